package com.ibm.wbimonitor.web.report;

import java.util.Arrays;

/**
 * A failure of a dashboard (report, dimensional view), named by the key of its message, with the
 * values that the message names and the failure that caused it where there is one.
 */
public class DashboardException extends Exception {

    public DashboardException(String messageKey) {
        // The message is the key itself, not the text it stands for.
        super(messageKey);
    }

    public DashboardException(String messageKey, Throwable cause) {
        super(messageKey, cause);
    }

    public DashboardException(String messageKey, Object[] messageArgs, Throwable cause) {
        // The arguments follow as a list: key k with { "a", 2 } gives "k [a, 2]". messageArgs must
        // not be null.
        super(messageKey + " " + Arrays.asList(messageArgs), cause);
    }
}
