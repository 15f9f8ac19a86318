package com.zalnenex.util;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Locale Sensitive Exception Class.  LocalizedException 
 * wraps the underlying exception.  If message ID is not 0, the message will point 
 * to a message described by the Message ID.  Otherwise, get message calls refer
 * to the underlying exception's get message calls.  
 * The MessageArguments are used to include parameterized data (ie. strings) into messages. 
 * <br><br>
 * LocalizedException forwards its localization methods to a
 * LocalizedExceptionDelegate.
 * 
 * @see LocalizedExceptionDelegate
 */
public class LocalizedException extends Exception implements ILocalizedException {

    /**
     * Fixed so that serialized forms stay compatible when the class changes.
     */
    static final long serialVersionUID = -4623653201617319861L;
    // used exclusively to store the string representation of the stack trace
    private String stackTrace = null;
    /**
     * Holds the message id, the arguments and the locales. It is never null after construction.
     */
    private LocalizedExceptionDelegate ld = null;
    
	/**
     * Creates a new LocalizedException with the specified message ID
     * @param messageId The message ID of the message text which describes the exception.
     */
	public LocalizedException (int messageId) {
		this(messageId, null, null);
	}
	
	/**
     * Creates a new LocalizedException with the specified message ID and arguments
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
	public LocalizedException (int messageId, Object[] messageArgs) {
		this(messageId, messageArgs, null);
	}
	 
    /**
     * Creates a new LocalizedException with the specified exception
     * @param cause The underlying exception if any.
     */
	public LocalizedException (Exception cause) {
		// Message id 0 makes all message methods fall back to the cause.
		this(0, null, cause);		
	} 
	
	/**
     * Creates a new LocalizedException with the specified exception and message.
     * @param messageId The messageId of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     * @param cause The underlying exception if any.
     **/
	public LocalizedException (int messageId, Object[] messageArgs, Exception cause) {
		// A null or non-Exception cause is silently dropped by the initCause override.
		initCause(cause);
		ld = new LocalizedExceptionDelegate (messageId, messageArgs);
	}
	
	/**
	 * Sets the locale needed to format the message.  It should 
	 * be set before calling getMessage
	 * 
	 * @param locales The locale to be used to format the message.
	 */
	public void setLocales (Locale[] locales) {
		// The locales are also passed down to a localized cause, so its message uses the same
		// locales.
		ld.setLocales((Exception)this.getCause(), locales);
	}
	
	/** No locale is needed to be specified.  If message ID is 0,
     * then the underlying exception's message will be returned.  If no underlying 
     * exception is set, an empty String will be returned.
     * @return The localized error message.
   	 */
	public String getMessage() {
		return ld.getLocalizedMessage((Exception)this.getCause());
	}
	
	/** No locale is needed to be specified.  If message ID is 0,
	 * then the underlying exception's message will be returned.  If no underlying 
	 * exception is set, an empty String will be returned.
	 * @return The localized error message.
	 */
	public String getLocalizedMessage() {
		return ld.getLocalizedMessage((Exception)this.getCause());
	}


	/** If message ID is not 0, then it returns the message described by the messageID.
	 * The specified locale is used to format the message.  If messageID is 0 and
	 * no underlying exception is set, it returns an empty string.
	 * @param locales The locale to be used to format the message.
	 * @return The localized error message.
 	*/
	public String getLocalizedMessage (Locale[] locales) {
		return ld.getLocalizedMessage((Exception)this.getCause(), locales);
	}
	
	/**
	 * Returns the argument list associated with this LocalizedException.
	 * @return The list of arguments associated with this exception.
	 */
	public Object[] getArgumentList() {
		return ld.getArgumentList();
	}
    
	/**
     * Return the message id associated with this LocalizedException
     * @return The id of the message associated with this exception.
     */
    public int getMessageId() {
        return ld.getMessageId();
    }
	
	
	/**
	 * Returns the string representation of the exception.  If
	 * message id is not 0, then the string representation of the
	 * exception will contain the actual message.  If this was
	 * constructed with a cause, its message will appear at the end of the
	 * string.  If no cause was specified, then the string
	 * representation will contain only the message associated
	 * with the message id.
	 */
	public String toString() {
		return ld.toString((Exception)this.getCause());
	}
	
	/* Only Exception causes are accepted; anything else is ignored. */
	public synchronized Throwable initCause(Throwable cause) {
		if (!(cause instanceof Exception))
			return null;
		return super.initCause(cause);
	}
	
    /**
     * Returns the string representation of the stack trace
     * contained by this exception.
     */
    public String getStackTraceAsString() {
        // Computed once and cached. Later changes to the stack trace are not reflected, and a
        // string given to setStackTrace takes precedence.
        if (stackTrace == null) {
            CharArrayWriter writer = new CharArrayWriter();
            printStackTrace(new PrintWriter(writer));
            stackTrace = writer.toString();
        }
        return stackTrace;
    }
    
    /**
     * Does not reset stackTrace in the Java Throwable -- 
     * this method is only used for storing the string representation
     * of the stack trace returned later by getStackTraceAsString.
     */
    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }
}
