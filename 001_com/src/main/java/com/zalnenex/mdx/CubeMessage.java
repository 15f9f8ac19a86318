package com.zalnenex.mdx;

import com.ibm.icu.util.ULocale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The cubing engine's texts: cube states and error messages, from the CubeMessages bundle.
 */
public class CubeMessage {

    private static final String BUNDLE = "com.zalnenex.mdx.CubeMessages";

    private CubeMessage() {
    }

    /** The text for a key, or the key itself when the bundle has none. */
    public static String getString(String key, ULocale locale) {
        // A null locale falls back to the JVM default locale, both for the bundle lookup here and
        // for MessageFormat below.
        Locale loc = locale == null ? Locale.getDefault() : locale.toLocale();
        try {
            return ResourceBundle.getBundle(BUNDLE, loc).getString(key);
        }
        catch (MissingResourceException e) {
            // The key itself stands in for a missing text, so a lookup never fails the caller.
            return key;
        }
    }

    /** The text for a key with its arguments filled in. */
    public static String format(String key, Object[] args, ULocale locale) {
        String text = getString(key, locale);
        // Without arguments the text is returned unparsed, so quotes and braces in it are not read
        // as MessageFormat syntax.
        if (args == null || args.length == 0)
            return text;
        return new MessageFormat(text, locale == null ? Locale.getDefault() : locale.toLocale()).format(args);
    }

    static String format(String key, Object[] args) {
        return format(key, args, null);
    }
}
