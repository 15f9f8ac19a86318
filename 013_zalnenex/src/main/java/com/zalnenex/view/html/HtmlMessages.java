package com.zalnenex.view.html;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * This class is a container for exception messages.
 */
public class HtmlMessages {
	
	/**
	 * Message number within the bundle held by resource.
	 */
	public static final int INVALID_CSS = 1; 

	/**
	 * The bundle number passed here tells these messages apart from those of other modules, such
	 * as the dialog UI strings.
	 */
	final static ResourceManager resource =
		new ResourceManager(10);

	/**
	 * Get a string with no substitution from a list of predefined error
	 * messages.
	 */
	public static String getString(int codeNumber) {
		return resource.getString(codeNumber);
	}

	/**
	 * Get a substituted string from a list of predefined error messages.
	 */
	static String getString(int codeNumber, String[] argList) {
		return resource.getString(codeNumber, argList);
	}
}
