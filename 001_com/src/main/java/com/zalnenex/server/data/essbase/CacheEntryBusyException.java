/*
 * Checked exception that carries only a message.
 */
package com.zalnenex.server.data.essbase;

public class CacheEntryBusyException extends Exception
{
    public CacheEntryBusyException(String msg)
    {
        super(msg);
    }
}
