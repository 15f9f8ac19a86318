/*
 * Gives an IOException localizable text by handing the message id and arguments to a
 * LocalizedExceptionDelegate while keeping the cause in the Throwable chain. Each text accessor
 * passes the current cause to the delegate, so the message, the localized message and toString all
 * come from it rather than from IOException. The shorter constructors funnel into the
 * three-argument one, using id 0 when only a cause is given.
 */
package com.zalnenex.util;

import java.io.IOException;
import java.util.Locale;

/**
 * An exception class that supports localized messages for standard
 * IOException.
 * 
 */
public class ServerIOException extends IOException implements ILocalizedException {
    
    /**
     * Assigned only in the main constructor, so every accessor below can call it directly.
     */
    private LocalizedExceptionDelegate ld =  null;
    
    public ServerIOException(int messageId)
    {
        this(messageId, null, null);
    }

    public ServerIOException(int messageId, Object[] argList) 
    {
        this(messageId, argList, null);
    }

    public ServerIOException(Exception e)
    {
        this(0, null, e);
    }

    public ServerIOException(int messageId, Object[] argList, Exception e)
    {
        // Through the override at the end, a null or non-Exception cause is skipped and getCause()
        // stays null.
        initCause(e);
        ld = new LocalizedExceptionDelegate(messageId, argList);
    }

    // From ILocalizedExcpetion

    public void setLocales(Locale[] localeArray)
    {
        ld.setLocales( (Exception) getCause(), localeArray );
    }

    public String getMessage()
    {
        // Plain getMessage returns the same delegate text as getLocalizedMessage.
        return ld.getLocalizedMessage( (Exception) getCause() );
    }

    public String getLocalizedMessage()
    {
        return ld.getLocalizedMessage( (Exception) getCause() );
    }

    public String getLocalizedMessage(Locale[] localeArray)
    {
        return ld.getLocalizedMessage( (Exception) getCause(), localeArray );
    }

    public Object[] getArgumentList()
    {
        return ld.getArgumentList();
    }

    public int getMessageId()
    {
        return ld.getMessageId();
    }

    public String toString() 
    {
        return ld.toString((Exception)getCause());
    }

    public synchronized Throwable initCause(Throwable cause) 
    {
        // Only Exception causes are linked, which keeps the (Exception) casts above from failing;
        // any other cause is dropped and null is returned.
        if ( !(cause instanceof Exception) ) return null;
        return (super.initCause(cause));
    }
}
