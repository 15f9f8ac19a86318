package com.ibm.wbimonitor.admin.command.alphablox;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The messages of the monitor's Zalnenex commands, by key, from the bundle beside this class.
 */
public class Messages {

    private static final String BUNDLE_NAME = "com.ibm.wbimonitor.admin.command.alphablox.messages";

    public static String getString(String key) {
        // Looked up on each call in the default locale; an unknown key throws
        // MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
    }

    /** The message with its {0}, {1}, ... filled in from the arguments. */
    public static String getString(String key, Object[] arguments) {
        // A single quote in the message must be doubled to show.
        return MessageFormat.format(getString(key), arguments);
    }
}
