/*
 * Looks up localized strings by key in one bundle loaded at class initialization, and fills a
 * one-argument pattern from them.
 */
package com.ibm.zalnenex.plugins.resources;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.zalnenex.plugins.resources.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw; key X comes back as !X!, so the gap shows up in the
			// UI.
			return '!' + key + '!';
		}
	}

	public static String formatMessage(String key, String value) {
		return MessageFormat.format(getString(key), value);
	}

}
