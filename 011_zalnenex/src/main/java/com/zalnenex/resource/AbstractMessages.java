package com.zalnenex.resource;

import java.util.Locale;

/**
 * Base messages file using ZalneNex resource class
 */
public abstract class AbstractMessages extends Resource {

    /**
     * Constructor
     *
     * @param baseName The base name of the resource - e.g. "com.zalnenex.resource.Messages"
     * @param locale The locale of the resource.
     */
    public AbstractMessages(String baseName, Locale locale) {
        super(baseName, locale);
    }

    /**
     * Retrieves the message for the given id.
     * @param id  The id of the message.
     * @return The message.
     */
    public String getMessage(int id) {
        // Message ids are stored as bundle keys in decimal text, so id 42 is looked up under the
        // key "42".
        return getString(Integer.toString(id));
    }

    /**
     * Retrieves the message for the given id, taking an optional Object array.
     * @param id  The id of the message.
     * @param args An array of Objects, passed to MessageFormat for formatting.
     * @return The message.
     */
    public String getMessage(int id, Object[] args) {
        // The args array is passed through to Resource.getString, which replaces null entries in
        // it with "null" in place, so the caller's array is changed.
        return getString(Integer.toString(id), args);
    }
}
