/*
 * A JNDI NamingException whose message, localized text and string form all come from a
 * LocalizedExceptionDelegate built from a message id and an argument array. The cause is recorded
 * first through the overridden initCause, and each message method then passes that cause to the
 * delegate along with the id and arguments.
 */
package com.zalnenex.jndisp;

import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.LocalizedExceptionDelegate;

import java.util.Locale;

import javax.naming.NamingException;

public class RepositoryNamingException extends NamingException implements ILocalizedException {
    private LocalizedExceptionDelegate delegate = null ;

    public RepositoryNamingException (int messageId) {
        this(messageId, (Object[])null, null) ;
    }

    public RepositoryNamingException (int messageId, Object[] args) {
        this(messageId, args, null) ;
    }

    /**
     * With only a cause, the message id is 0 and there are no arguments.
     */
    public RepositoryNamingException (Exception cause) {
        this(0, (Object[])null, cause) ;
    }
    
    public RepositoryNamingException (int messageId, Object[] args, Exception cause) {
	    // A null or non-Exception cause is ignored here, so the cause stays unset and can still be
	    // set once later.
	    initCause(cause) ;

        delegate = new LocalizedExceptionDelegate(messageId, args) ;
    }

    public void setLocales (Locale[] locales) {
        // The cast cannot fail, because initCause only ever stores an Exception; with no cause,
        // getCause gives null.
        delegate.setLocales((Exception)getCause(), locales) ;
    }

    public String getMessage () {
        return delegate.getLocalizedMessage((Exception)getCause()) ;
    }

    public String getLocalizedMessage () {
        return delegate.getLocalizedMessage((Exception)getCause()) ;
    }

    public String getLocalizedMessage (Locale[] locales) {
        return delegate.getLocalizedMessage((Exception)getCause(), locales) ;
    }
    
    public Object[] getArgumentList() {
  	  return delegate.getArgumentList();
    }
    
    public int getMessageId() {
  	  return delegate.getMessageId();
    }

    public String toString () {
        return delegate.toString((Exception)getCause()) ;
    }
    
	public synchronized Throwable initCause(Throwable exception) {
	    // only Exceptions are accepted as causes; anything else is ignored
	    if (!(exception instanceof Exception))
	        return null;

	    //call super's initCause
		return super.initCause(exception);
	}    
    
}
