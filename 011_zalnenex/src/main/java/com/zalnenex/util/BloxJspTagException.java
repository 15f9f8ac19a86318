package com.zalnenex.util;

import java.util.Locale;

import javax.servlet.jsp.JspTagException;

/**
 * An exception to describe a problem with Blox JSP tag processing.
 */

public class BloxJspTagException extends JspTagException implements ILocalizedException {

	/**
	 * Same pattern as BloxJspException, with JspTagException as the base class instead.
	 */
	private LocalizedExceptionDelegate ld = null;
    
	/**
     * Creates a new BloxJspTagException with the specified message ID
     * @param messageId The message ID of the message text which describes the exception.
     */
	public BloxJspTagException (int messageId) {
		this(messageId, null, null);
	}
	
	/**
     * Creates a new BloxJspTagException with the specified message ID and arguments
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
	public BloxJspTagException (int messageId, Object[] messageArgs) {
		this(messageId, messageArgs, null);
	}
	 
    /**
     * Creates a new BloxJspTagException with the specified exception
     * @param cause The underlying exception if any.
     */
	public BloxJspTagException (Exception cause) {
		// Message id 0 makes the messages come from the cause.
		this(0, null, cause);		
	} 
	
	/**
     * Creates a new BloxJspTagException with the specified exception and message.
     * @param messageId The messageId of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     * @param cause The underlying exception if any.
     **/
	public BloxJspTagException (int messageId, Object[] messageArgs, Exception cause) {
		// The cause must be set before the delegate is used. Non-Exception causes are dropped.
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
		// The locales are also passed on to a localized cause.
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
	 * Returns the argument list associated with this exception.
	 * @return The list of arguments associated with this exception.
	 */
	public Object[] getArgumentList() {
		return ld.getArgumentList();
	}
    
	/**
     * Return the message id associated with this exception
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
	
	/**
	 * Restricting causes to Exception keeps the casts of getCause to Exception valid.
	 */
	public synchronized Throwable initCause(Throwable cause) {
		if (!(cause instanceof Exception))
			return null;
		return super.initCause(cause);	
	}	
}
