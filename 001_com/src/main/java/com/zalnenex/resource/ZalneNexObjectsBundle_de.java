package com.zalnenex.resource;

import java.util.ListResourceBundle;

/**
 * A resource bundle of sizing values for the server pages.
 */
public class ZalneNexObjectsBundle_de extends ListResourceBundle {

	/**
	 * Keys missing here are resolved from the base bundle. Sizes stay Strings and field sizes stay
	 * Integers, matching the base types.
	 */
	static final Object[][] contents = {

			/* Distance between context help and nav pane horiz */
			{ "ADMINCONTEXTHELPWIDTHADMIN", "260" },

			/* Distance between context help and nav pane horiz */
			{ "ADMINCONTEXTHELPWIDTHOTHER", "200" },

			/* Intro page height */
			{ "INTROHEIGHT", "480" },

			/* Width of user profile input box */
			{ "HTMLUSERPROFILEWIDTH", "150" },

			/* Long user profile field size */
			{ "HTMLUSERPFLONGSIZE", new Integer(46) },

			/* Short user profile field size */
			{ "HTMLUSERPFSHORTSIZE", new Integer(30) },

			/* Email view height */
			{ "EMAILVIEWHEIGHT", "300" },

			/* Email view width */
			{ "EMAILVIEWWIDTH", "550" },

			/* Width of publishing dialog */
			{ "PUBLISHWIDTH", "965" } };

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
