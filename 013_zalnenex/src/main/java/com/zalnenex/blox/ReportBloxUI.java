/*
 * Holds the keys for the report blox's localisable interface texts, such as menu labels, summary
 * function names and the loading and no-data notices. It looks them up for a given locale through
 * a shared resource manager.
 */
package com.zalnenex.blox;

import com.zalnenex.util.i18n.ResourceManager;

import java.util.Locale;

class ReportBloxUI {
    public static final int NO_DATA = 1;
    public static final int HIDE = 2;

    public static final int SHOW_ALL = 3;
    public static final int ADD_GROUP = 4;
    public static final int CLEAR_GROUPS = 5;
    public static final int CLEAR_GROUP = 6;
    public static final int SORT = 7;
    public static final int RENAME = 8;
    public static final int STYLE = 9;
    public static final int SUM = 10;
    public static final int COUNT = 11;
    public static final int AVERAGE = 12;
    public static final int MIN = 13;
    public static final int MAX = 14;
    public static final int FIRST = 15;
    public static final int LAST = 16;
    public static final int NONE = 17;
    public static final int LOADING = 18;
    public static final int EDIT_TEXT = 19;
    public static final int NO_DATA_DUE_TO_ERROR = 20;
    public static final int MOVE_LEFT = 21;
    public static final int MOVE_RIGHT = 22;
    
    private static final ResourceManager resource = new ResourceManager(7);
    
    /**
     * Returns the text for one of the keys above in the given locale, as supplied by the shared
     * resource manager.
     */
    static String getString(int key, Locale locale) {
        return resource.getString(key, locale);
    }
}
