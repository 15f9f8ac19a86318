/*
 * Resolves numeric message keys to localized text in the bundle chosen by the constructor's index,
 * filling placeholders with MessageFormat. The constructor loads the default-locale bundle at
 * once, so a missing bundle surfaces during construction. When a key is absent, the caller gets a
 * "#" marker whose number is made unique across bundles.
 */
package com.zalnenex.util.i18n;

import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.log.Log;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;



/**
 * Looks up numbered messages in one of the fixed bundles under com.zalnenex.resource, chosen by
 * packageIndex. Loaded bundles are cached per locale.
 */
public class ResourceManager {

	private static final String RESOURCE_LOCATION = "com.zalnenex.resource";
	private static final int MESSAGE_LIMIT_PER_BUNDLE = 10000;

	public static final int TEST = 0;
	public static final int PIPELINE = 1;
	public static final int SQL = 2;
	public static final int UTIL = 3;
	public static final int BLOX = 4;
	public static final int EXPRESSION = 5;
	public static final int RPC = 6;
	public static final int REPORT = 7;
	public static final int VIEW = 8;
	public static final int TAG = 9;
	public static final int HTML = 10;
	public static final int STYLES_DIALOG = 11;
	public static final int ERRORBLOX = 12;
	public static final int REPOSITORY = 13;
	public static final int RDBRESULTSETDATABLOX = 14;

	/**
	 * Each position must match the index constants above, because getBundleName indexes this array
	 * with packageIndex; for example, SQL (2) yields com.zalnenex.resource.SQLMessages.
	 */
	private static final String[] RESOURCE_BUNDLES = {"TestMessages", "PipelineMessages", "SQLMessages", "UtilMessages", "BloxMessages", "ExpressionMessages", "RPCMessages", "ReportBloxUI", "ViewMessages", "TagMessages", "HtmlMessages", "StylesDialogUI", "ErrorBloxUI", "RepositoryMessages", "RDBResultSetDataBloxMessages"};

	private final Locale DEFAULT_LOCALE = Locale.getDefault();
	private Hashtable bundles;

	private int packageIndex;
	
	/**
	 * A single formatter is shared by all instances, and MessageFormat is not thread-safe, so
	 * getString locks it around applyPattern and format.
	 */
	private static final MessageFormat formatter = new MessageFormat("");

	public ResourceManager(int packageIndex) {
		bundles = new Hashtable();
		this.packageIndex = packageIndex;
		loadResourceBundle(DEFAULT_LOCALE);
	}

	private String getBundleName() {
		return new StringBuffer().append(RESOURCE_LOCATION).append(".").append(RESOURCE_BUNDLES[packageIndex]).toString();
	}

	public int getUniqueMessageNumber(int messageNumber) {
		if(messageNumber == 0) return 0;
		// Offsets the number by bundle so numbers do not collide: for SQL (index 2), message 15
		// gives 3 * 10000 + 15 = 30015. Zero stays zero.
		return (packageIndex + 1) * MESSAGE_LIMIT_PER_BUNDLE + messageNumber;
	}

	public String getString(int messageNumber) {
		return getString(messageNumber, DEFAULT_LOCALE);
	}

	private ResourceBundle loadResourceBundle(Locale locale) {
		if (locale == null) {
			locale = DEFAULT_LOCALE;
		}

		// A null locale has already been replaced by the default above, so the Hashtable key is
		// never null.
		ResourceBundle bundle = (ResourceBundle) bundles.get(locale);
		try {
			if (bundle == null) {
				bundle = ResourceBundle.getBundle(getBundleName(), locale);
				bundles.put(locale, bundle);
			}
		} catch (MissingResourceException e) {
			Log.log(new StringBuffer().append("Missing bundle: ").append(getBundleName()).append("_")
					.append(locale.toString()).toString());
			// willNotHappen always throws, so the return below is never reached and the failure
			// leaves this method as an AssertionException wrapping the MissingResourceException.
			Assertion.willNotHappen(e);
			return null;
		}

		return bundle;
	}

	public String getString(int messageNumber, Locale locale) {

		ResourceBundle rb = loadResourceBundle(locale);

		if (rb != null) {
			try {
				return rb.getString(Integer.toString(messageNumber));
			} catch (MissingResourceException e) {
				Log.log(new StringBuffer().append("Message ").append(messageNumber).append(" missing from bundle - ")
						.append(getBundleName()).append(" '").append(locale).append("'").toString());
			}
		}

		// Reached when the bundle lacks the key; for example, SQL message 15 comes back as #30015.
		return new StringBuffer().append("#").append(getUniqueMessageNumber(messageNumber)).toString();
	}

	public String getString(int messageNumber, String value[]) {

		return getString(messageNumber, value, DEFAULT_LOCALE);
	}

	public String getString(int messageNumber, String value[], Locale locale) {

		StringBuffer formatted = new StringBuffer();

		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				// Null arguments are replaced inside the caller's own array, so the change is
				// visible to the caller afterwards.
				if (value[i] == null) {
					value[i] = "null";
				}
			}
		}

		try {
			String pattern = getString(messageNumber, locale);
			// With no arguments the pattern is returned raw, so MessageFormat's quote and brace
			// handling is not applied.
			if (value == null || value.length == 0) {
				return pattern;
			}
			synchronized (formatter) {
				formatter.applyPattern(pattern);
				formatter.format(value, formatted, null);
			}
		} catch (IllegalArgumentException badPatternExc) {
		} catch (Exception exc) {
		}

		return formatted.toString();
	}

	public static String[] getResourceBundles() {
		return RESOURCE_BUNDLES;
	}

}
