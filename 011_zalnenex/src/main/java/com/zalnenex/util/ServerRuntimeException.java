/*
 * Carries a localizable message id, argument list and optional cause on an unchecked exception,
 * and serves as the base of SessionClosedException and UserNotAuthenticatedException. The delegate
 * builds all text from the id and arguments together with the cause, which is read back through
 * getCause() on each call. setLocales also hands that cause to the delegate along with the
 * locales.
 */
package com.zalnenex.util;

import java.util.Locale;

public class ServerRuntimeException extends RuntimeException implements ILocalizedException {
    
    private LocalizedExceptionDelegate ld =  null;
    
    public ServerRuntimeException(int messageId)
    {
        this(messageId, null, null);
    }

    public ServerRuntimeException(int messageId, Object[] argList) 
    {
        this(messageId, argList, null);
    }
    
    public ServerRuntimeException(Exception e)
    {
        // The cause-only form records message id 0 and no arguments alongside the cause.
        this(0, null, e);
    }

    public ServerRuntimeException(int messageId, Object[] argList, Exception e)
    {
        // Called before the delegate is built; because of the override below, a null or
        // non-Exception cause is not attached.
        initCause(e);
        ld = new LocalizedExceptionDelegate(messageId, argList);
    }
    
    // From ILocalizedExcpetion
    
    public void setLocales(Locale[] localeArray)
    {
        // Locales go to the delegate together with the current cause; the exception itself keeps
        // no locale field.
        ld.setLocales( (Exception) getCause(), localeArray );
    }
    
    public String getMessage()
    {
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
        // Returns null without linking anything for causes that are not Exception instances, so
        // each (Exception) cast above sees either null or an Exception.
        if ( !(cause instanceof Exception) ) return null;
        return (super.initCause(cause));
    }
}
