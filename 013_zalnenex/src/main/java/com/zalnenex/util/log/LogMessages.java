package com.zalnenex.util.log;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * A resource facility for localized Log Framework messages.
 */
class LogMessages {
    // message numbers of the log level names
    static final int ASSERTION  = 1;
    /**
     * These are message numbers within UtilMessages, not Message level values. For example,
     * Message.DEBUG is 1 but maps to number 2 here.
     */
    static final int DEBUG      = 2;
    static final int VERBOSE    = 3;
    static final int INFO       = 4;
    static final int WARNING    = 5;
    static final int ERROR      = 6;
    static final int FATAL      = 7;
    static final int UNKNOWN    = 8;

    /**
     * Building this loads the UTIL bundle for the default locale. It runs on first use of
     * LogMessages and throws AssertionException if the bundle is missing.
     */
    static final ResourceManager resource = new ResourceManager(ResourceManager.UTIL);

    static String getString(int number) {
        return resource.getString(number);
    }
    static String getString(int number, String[] arguments) {
        return resource.getString(number, arguments);
    }
}
