package com.zalnenex.resource;

import java.util.ListResourceBundle;

/**
 * A resource bundle of sizing values for the server pages.
 */
public class ZalneNexObjectsBundle extends ListResourceBundle {

	/**
	 * Values mix types: sizes are Strings, and field sizes are Integers. Read the Integer entries
	 * with getObject, because getString on them throws ClassCastException.
	 */
	static final Object[][] contents = {

			/* Distance between context help and nav pane horiz */
			{ "ADMINCONTEXTHELPWIDTHADMIN", "280" },

			/* Distance between context help and nav pane horiz */
			{ "ADMINCONTEXTHELPWIDTHOTHER", "200" },

			/* Distance between context help and nav pane horiz */
			{ "ADMINCONTEXTHELPWIDTHNETSCAPE", "280" },

			/* Intro page height */
			{ "INTROHEIGHT", "390" },

			/* Width of user profile input box */
			{ "HTMLUSERPROFILEWIDTH", "227" },

			/* Long user profile field size */
			{ "HTMLUSERPFLONGSIZE", new Integer(46) },

			/* Short user profile field size */
			{ "HTMLUSERPFSHORTSIZE", new Integer(30) },

			/* Email view height */
			{ "EMAILVIEWHEIGHT", "350" },

			/* Email view width */
			{ "EMAILVIEWWIDTH", "490" },

			/* Width of publishing dialog */
			{ "PUBLISHWIDTH", "740" } };

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
