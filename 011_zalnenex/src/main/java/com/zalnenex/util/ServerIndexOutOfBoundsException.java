/*
 * Same shape as ServerIOException, but as an unchecked IndexOutOfBoundsException: the message id
 * and arguments go to a LocalizedExceptionDelegate, the cause goes into the Throwable chain, and
 * each text method asks the delegate with that cause. Constructors without a cause pass null, and
 * the cause-only one uses message id 0.
 */
package com.zalnenex.util;

import java.util.Locale;

public class ServerIndexOutOfBoundsException extends IndexOutOfBoundsException implements ILocalizedException {
    
    private LocalizedExceptionDelegate ld =  null;
    
    public ServerIndexOutOfBoundsException(int messageId)
    {
        this(messageId, null, null);
    }

    public ServerIndexOutOfBoundsException(int messageId, Object[] argList) 
    {
        this(messageId, argList, null);
    }

    public ServerIndexOutOfBoundsException(Exception e)
    {
        this(0, null, e);
    }

    public ServerIndexOutOfBoundsException(int messageId, Object[] argList, Exception e)
    {
        // Runs before the delegate exists; the override below ignores null and non-Exception
        // causes, leaving getCause() null.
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
        // Returns the localized delegate text instead of the superclass detail message, so both
        // getters agree.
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
        // Restricting causes to Exception is what makes the casts to Exception in each accessor
        // hold.
        if ( !(cause instanceof Exception) ) return null;
        return (super.initCause(cause));
    }
}
