package com.zalnenex.blox;

import com.zalnenex.util.i18n.ResourceManager;

import java.util.Locale;

/**
 * The UI texts for the ErrorBlox.
 */
class ErrorBloxUI {

    /**
     * Keys passed to the resource manager; they must match the entries of its bundle.
     */
    public static final int ERROR = 1;
    public static final int SHOW_DETAILS = 2;
    public static final int HIDE_DETAILS = 3;

    /**
     * Shared by all ErrorBlox instances.
     */
    static final ResourceManager resource = new ResourceManager(12);

    /**
     * Returns the specified string.
     *
     * @param key The string key
     * @param locale The desired locale
     * @return The string
     */
    static String getString(int key, Locale locale) {
        return resource.getString(key, locale);
    }
}
