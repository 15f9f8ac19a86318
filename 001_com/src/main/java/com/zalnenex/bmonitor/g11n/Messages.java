/*
 * Looks up a localized string in the messages bundle for a locale, and gives the key wrapped in
 * exclamation marks when the bundle lacks that key.
 */
package com.zalnenex.bmonitor.g11n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = "com.zalnenex.bmonitor.g11n.messages";

    public static String getStringForLocale(String key, Locale locale)
    {
        // Only a missing key is caught; if the bundle itself cannot be found, getBundle throws
        // before the try.
        ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale);
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            return '!' + key + '!';
        }
    }

}
