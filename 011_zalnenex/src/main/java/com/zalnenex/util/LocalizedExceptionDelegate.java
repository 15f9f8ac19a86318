package com.zalnenex.util;

import com.zalnenex.resource.Messages;

import java.util.Locale;

/**
 * Delegate class for LocalizedException class.  Exception classes that
 * have to extend another exception class (for example BloxJspException)
 * can hold a delegate and forward their localization methods to it,
 * passing their cause along.
 * <br><br>
 * @see ILocalizedException
 * @see LocalizedException
 */
public class LocalizedExceptionDelegate {
	
	/**
	 * Message id 0 means the message comes from the cause.
	 */
	private int messageId = 0;
	private Object[] args = null;
	private Locale[] locales = null;

    /**
     * Creates a new delegate with the specified message.
     * @param messageId The messageId of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
	public LocalizedExceptionDelegate (int messageId, Object[] messageArgs) {
		this.messageId = messageId;
		this.args = messageArgs;
		this.locales = null;
	}
	
	/**
	 * Sets the locale needed to format the message.  It should 
	 * be set before calling getLocalizedMessage
     * @param cause The underlying exception, which also receives the locales if it is localized.
     * @param locales The locale to be used to format the message.
	 */
	public void setLocales (Exception cause, Locale[] locales) {
		this.locales = locales;
		// The locales pass down a chain of nested localized causes, one level per call.
		if (cause instanceof ILocalizedException) {
			((ILocalizedException)cause).setLocales(this.locales);
		}
	}
	
	/* No locale is needed to be specified.  If message ID is 0,
    * then the underlying exception's message will be returned.  If no underlying 
    * exception is set, an empty String will be returned.
    * @return The localized error message.
    */
	public String getLocalizedMessage(Exception cause) {
		return getLocalizedMessage(cause, locales);
	}

	/**
     * If message ID is not 0, then it returns the message described by the messageID.
     * The specified locale is used to format the message.  If message ID is 0 and
     * no underlying exception is set, it returns an empty string.
     * @param locales The locale to be used to format the message.
     * @return The localized error message.
 	*/
	public String getLocalizedMessage(Exception cause, Locale[] locales) {
		
		// A nonzero id always uses the message table and ignores the cause's message. A zero id
		// with no cause gives an empty string.
		if (messageId == 0) {
			if (cause != null) {
				if (cause instanceof ILocalizedException)
					return ((ILocalizedException)cause).getLocalizedMessage(locales);
				return cause.getLocalizedMessage();
			}
		} else {
			// without locales the default message is used
			if (locales == null)
				return Messages.getDefaultMessage(messageId, args);
			return Messages.getLocalizedMessage(locales, messageId, args);
		}
		return "";
	}

	/**
	 * Returns the message id associated with this LocalizedException.
	 * @return The id of the message associated with this exception.
	 */
	public int getMessageId() {
        return messageId;
    }

	/**
	 * Returns the argument list associated with this LocalizedException.
	 * @return The list of arguments associated with this exception.
	 */
	public Object[] getArgumentList() {
        return args;
    }

	/**
	 * For example, the message "M" with a cause whose message is "C" gives "M ( C )". With id 0,
	 * the cause's message appears twice.
	 */
	public String toString(Exception cause) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getLocalizedMessage(cause));
		if (cause != null) {
			buffer.append (" ( ");
			buffer.append (cause.getLocalizedMessage());
			buffer.append (" )");
		}
		return buffer.toString();
	}
}
