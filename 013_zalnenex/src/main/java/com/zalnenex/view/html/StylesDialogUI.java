package com.zalnenex.view.html;

import com.zalnenex.util.i18n.ResourceManager;

import java.util.Locale;

/**
 * The constants are resource ids in bundle 11 and must stay in step with that bundle's entries.
 */
class StylesDialogUI
{
	/* constant ids for the UI resource strings */
	public static final int STYLES_DIALOG_TITLE = 1;
	/**
	 * Ids have to be unique within the bundle.
	 */
	public static final int OK_BUTTON = 2;
	public static final int CANCEL_BUTTON = 3;
	public static final int APPLY_BUTTON = 4;
	public static final int TEXT_COLOR_LABEL = 5;
	public static final int BACKGROUND_COLOR_LABEL = 6;
	public static final int ALIGN_GROUP_LABEL = 7;
	public static final int ALIGN_LEFT = 8;
	public static final int ALIGN_CENTER = 9;
	public static final int ALIGN_RIGHT = 10;
	public static final int SCOPE_GROUP_LABEL = 11;
	public static final int SCOPE_DATA= 12;
	public static final int SCOPE_SELECTED_DATA= 13;
	public static final int SCOPE_COLUMN_HEADERS = 14;
	public static final int SCOPE_GROUP_HEADERS = 15;
	/**
	 * No dialog checkbox uses this id.
	 */
	public static final int SCOPE_GROUP_FOOTERS = 16;
	public static final int SCOPE_GROUP_TOTALS = 17;
	public static final int SCOPE_SELECTED_COLUMN_HEADER = 18;
	public static final int FONT_BOLD = 19;
	public static final int FONT_ITALIC = 20;
	public static final int COLOR_WHITE = 21;
	public static final int COLOR_BLACK = 22;
	public static final int COLOR_RED = 23;
	public static final int COLOR_GREEN = 24;
	public static final int COLOR_BLUE = 25;
	public static final int COLOR_MAGENTA = 26;
	public static final int COLOR_CYAN = 27;
	public static final int COLOR_YELLOW = 28;
	public static final int COLOR_GRAY = 29;
	
	
	/**
	 * The bundle number chooses which message set is loaded.
	 */
	final static ResourceManager resource =
		 new ResourceManager(11);
	
   /**
     * Get a UI string for a particular locale.
	 * @param id ID of the string.
	 * @param locale Locale.
	 */
	static String getString(int id, Locale locale) {
		return resource.getString( id, locale );
	}

	/**
	 * Get a UI string.
	 */
	static String getString(int id) {
		// Without a locale argument, the manager decides which locale is used.
		return resource.getString( id );
	}

    /**
     * Get a substituted UI string for a particular locale.
	 * @param argList Array of replacement objects.
	 * @param id ID of the string.
	 * @param locale Locale.
	 */
	static String getString(int id, String[] argList, Locale locale) {
		return resource.getString( id, argList, locale );
	}

	/**
	 * Get a substituted UI string.
	 */
	static String getString(int id, String[] argList) {
		return resource.getString( id, argList );
	}
	
	
}
