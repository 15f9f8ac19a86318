package com.zalnenex.util;

import java.util.Locale;

/**
 * Locale independent representation of an exception.
 * Locale independent implementation can be done by implementing
 * this interface or by passing setLocale call to the underlying 
 * exception which the LocalizedException wraps.
 * 
 */
public interface ILocalizedException {
    
    /**
     * Sets the locale needed to format the message.  It should 
     * be set before calling getMessage
     * 
     * @param locales The locale to be used to format the message.
     */
    public void setLocales (Locale[] locales);
    
    /**
     * If message ID is not 0, then it returns the message described by the messageID.
     * The specified locale is used to format the message.  If messageID is 0 and
     * no underlying exception is set, it returns an empty string.
     * @param locales The locale to be used to format the message.
     * @return The localized error message.
     */
    public String getLocalizedMessage (Locale[] locales);
    
    /**
     * Return the message id associated with this LocalizedException
     * @return The id of the message associated with this exception.
     */
    public int getMessageId();

    /**
     * Returns the argument list associated with this LocalizedException.
     * @return The list of arguments associated with this exception.
     */
    public Object[] getArgumentList();
}
