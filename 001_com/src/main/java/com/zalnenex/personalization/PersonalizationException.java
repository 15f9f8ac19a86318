package com.zalnenex.personalization;

import com.zalnenex.util.LocalizedException;

/**
 * This exception is thrown by the Personalization Interface when an error occurrs
 * such as an invalid user name, or group name.
 * @see          com.zalnenex.personalization.PersonalizationManager
 */
public class PersonalizationException extends LocalizedException {
    /**
     * Constructs a PersonalizationException object with the given message
     *
     * @param key     a number identifying the message to retrieve
     * @param args    the arguments to format into the message
     */
    public PersonalizationException(int key, String[] args) {
        // key selects a localized message, and args fill its placeholders in order.
        super(key, args);
    }

    /**
     * Constructs a PersonalizationException object with the given message
     *
     * @param key         a number identifying the message to retrieve
     * @param args        the arguments to format into the message
     * @param nestedExc   the exception to nest in this exception
     */
    public PersonalizationException(int key, String[] args,
                                    Exception nestedExc) {
        // Also passes the underlying exception to LocalizedException, so the cause is not lost.
        super(key, args, nestedExc);
    }
}
