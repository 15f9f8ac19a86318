/*
 * Turns message ids into display text. getString looks the id up in the MDXMessageBundle resource
 * bundle for a locale, and getFormattedString substitutes arguments into that text with
 * MessageFormat, falling back to a built description if lookup or formatting fails. MDXException
 * stores only an id and arguments and calls getFormattedString when its message is read. Bundles
 * are cached lazily in static fields: one for the JVM default locale and a map for explicit
 * locales. The class also quotes identifiers in bracket form, renders elapsed times as
 * hours:minutes:seconds.millis and formats dates.
 */
package com.ibm.cubeservices.mdx.common;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message Logging facility for Java Code
 */

public class MDXMessage {

    // Severity Codes for logging:
    public final static int SEV_DEBUG = 1;

    public final static int SEV_VERBOSE = 2;

    public final static int SEV_PERFORMANCE = 3;

    public final static int SEV_INFO = 4;

    public final static int SEV_WARNING = 5;

    public final static int SEV_ERROR = 6;

    public static final String BUNDLE = "com.ibm.cubeservices.mdx.common.MDXMessageBundle";

    /**
     * Bundles for explicitly requested locales, keyed by Locale; created on the first such request
     * and filled one locale at a time.
     */
    private static HashMap mResourceBundles = null;

    /**
     * Bundle used when no locale is given. It is loaded on first use with the default locale at
     * that moment and reused afterwards, so a later Locale.setDefault does not change it.
     */
    private static ResourceBundle mDefaultResourceBundle = null;

    // Message IDs:
    public final static String MDX_UNKNOWN_ERROR = "MDX_UNKNOWN_ERROR";

    // MDXAPI base api messages
    public final static String MDXAPI_NOT_CUBING_ENGINE_DATASOURCE = "MDXAPI_NOT_CUBING_ENGINE_DATASOURCE";

    public final static String MDXAPI_UNKNOWN_ERROR = "MDXAPI_UNKNOWN_ERROR";

    public final static String MDXAPI_INTERNAL_ERROR = "MDXAPI_INTERNAL_ERROR";

    public final static String MDXAPI_SERVER_ERROR = "MDXAPI_SERVER_ERROR";

    public final static String MDXAPI_CANT_GET_DATASOURCES = "MDXAPI_CANT_GET_DATASOURCES";

    public final static String MDXAPI_NOT_A_CALULATED_MEMBER = "MDXAPI_NOT_A_CALULATED_MEMBER";

    public final static String MDXAPI_STALE_CUBE_HANDLE = "MDXAPI_STALE_CUBE_HANDLE";

    public final static String MDXAPI_NO_SUCH_CUBE_METADATA_OBJECT = "MDXAPI_NO_SUCH_CUBE_METADATA_OBJECT";

    public final static String MDXAPI_CLOSED_CONNECTION = "MDXAPI_CLOSED_CONNECTION";

    public final static String MDXAPI_CLOSED_RESULTSET = "MDXAPI_CLOSED_RESULTSET";

    public final static String MDXAPI_CLOSED_STATEMENT = "MDXAPI_CLOSED_STATEMENT";

    public final static String MDXAPI_INVALID_LOCATION_OR_ORDINAL = "MDXAPI_INVALID_LOCATION_OR_ORDINAL";

    public final static String MDXAPI_INVALID_METADATA_OBJECT_NAME = "MDXAPI_INVALID_METADATA_OBJECT_NAME";

    public final static String MDXAPI_STMT_RESULTSET_OPEN = "MDXAPI_STMT_RESULTSET_OPEN";

    public final static String MDXAPI_END_OF_ROWS_FOR_DRILLTHROUGH_RESULTSET = "MDXAPI_END_OF_ROWS_FOR_DRILLTHROUGH_RESULTSET";

    public final static String MDXAPI_CUBE_NOT_RUNNING = "MDXAPI_CUBE_NOT_RUNNING";

    public final static String MDXAPI_AUTH_ERROR = "MDXAPI_AUTH_ERROR";

    public final static String MDXAPI_AUTH_NO_CUBES = "MDXAPI_AUTH_NO_CUBES";

    public final static String MDXAPI_AUTH_NO_USER = "MDXAPI_AUTH_NO_USER";

    // MDXXMLA
    public final static String MDXXMLA_DUPLICATE_RESTRICTION = "MDXXMLA_DUPLICATE_RESTRICTION";

    public final static String MDXXMLA_INVALID_RESTRICTION = "MDXXMLA_INVALID_RESTRICTION";

    public final static String MDXXMLA_INVALID_REQUEST_TYPE = "MDXXMLA_INVALID_REQUEST_TYPE";

    public final static String MDXXMLA_INVALID_PROPERTY = "MDXXMLA_INVALID_PROPERTY";

    public final static String MDXXMLA_INVALID_PROPERTY_VALUE = "MDXXMLA_INVALID_PROPERTY_VALUE";

    public final static String MDXXMLA_DUPLICATE_PROPERTY = "MDXXMLA_DUPLICATE_PROPERTY";

    public final static String MDXXMLA_SESSION_HEADER_NOT_FOUND = "MDXXMLA_SESSION_HEADER_NOT_FOUND";

    public final static String MDXXMLA_INVALID_SESSION_HEADER = "MDXXMLA_INVALID_SESSION_HEADER";

    public final static String MDXXMLA_MORE_THAN_ONE_SESSION_HEADER = "MDXXMLA_MORE_THAN_ONE_SESSION_HEADER";

    public final static String MDXXMLA_PARSE_ERROR = "MDXXMLA_PARSE_ERROR";

    /**
     * Joins the quoted parts with dots, e.g. {"Sales", "a]b"} gives [Sales].[a]]b]; an empty array
     * gives an empty string.
     */
    public static String QuoteIdentifier(String[] ident) {
        StringBuffer sb = new StringBuffer(100);
        QuoteIdentifier(ident, sb);
        return sb.toString();
    }

    public static void QuoteIdentifier(String[] ident, StringBuffer sb) {
        for (int idx = 0; idx < ident.length; idx++) {
            QuoteIdentifier(ident[idx], sb);
            // A dot goes only between parts, none after the last.
            if (idx < (ident.length - 1)) {
                sb.append('.');
            }
        }
    }

    /**
     * The initial capacity covers the two brackets; each doubled ']' just grows the buffer.
     */
    public static String QuoteIdentifier(String ident) {
        int identlen = ident.length();
        StringBuffer sb = new StringBuffer(identlen + 2);
        QuoteIdentifier(ident, sb);
        return sb.toString();
    }

    /**
     * Wraps the name in brackets and doubles each ']' inside it, so a ']' in the name cannot be
     * read as the closing bracket: a]b becomes [a]]b].
     */
    public static void QuoteIdentifier(String ident, StringBuffer sb) {
        sb.append('[');
        for (int idx = 0; idx < ident.length(); idx++) {
            char ch = ident.charAt(idx);
            if (ch == ']') {
                sb.append(']');
            }
            sb.append(ch);
        }
        sb.append(']');
    }

    public static String getString(String msgId) {
        return getString(msgId, null);
    }

    public static String getString(String msgId, Locale locale) {
        try {
            ResourceBundle thisResourceBundle;
            // A null locale and an explicit Locale.getDefault() use different caches: the first
            // goes to mDefaultResourceBundle, the second to the map.
            if (locale == null) {
                if (mDefaultResourceBundle == null) {
                    // use default locale as determined by JVM.
                    mDefaultResourceBundle = ResourceBundle.getBundle(
                            BUNDLE, Locale.getDefault());
                }
                thisResourceBundle = mDefaultResourceBundle;
            } else {
                // use locale as spec'd by caller.
                if (mResourceBundles == null) {
                    mResourceBundles = new HashMap();
                }
                thisResourceBundle = (ResourceBundle) mResourceBundles
                        .get(locale);
                if (thisResourceBundle == null) {
                    thisResourceBundle = ResourceBundle.getBundle(BUNDLE,
                            locale);
                    mResourceBundles.put(locale, thisResourceBundle);
                }
            }

            // A missing bundle and a missing key both raise MissingResourceException, which is
            // caught below.
            return thisResourceBundle.getString(msgId);

        } catch (MissingResourceException mre) {
            // Instead of throwing, a missing id returns readable text naming it, which
            // getFormattedString then passes through MessageFormat like any bundle text.
            return new StringBuffer().append("Unknown string id \"").append(
                    msgId).append("\"").toString();
        }
    }

    public static String getFormattedString(Locale locale, String msgId,
            Object[] args) {
        try {
            // Null arguments become an empty array so exceptions built with null still format;
            // placeholders with no matching argument stay in the text as written.
            if (args == null) {
                args = new Object[0];
            }

            String message = getString(msgId, locale);
            return MessageFormat.format(message, args);
        } catch (Exception e) {
            // Any failure, such as an IllegalArgumentException from a malformed pattern in the
            // bundle text, yields a diagnostic string instead of an exception.
            return formatUnknownMessage(e, msgId, args);
        }
    }

    /**
     * Builds a text naming the exception message and the id, then each argument in double quotes
     * separated by commas, e.g. Arguments were {"a", "b"}.
     */
    private static String formatUnknownMessage(Exception e, String msgId,
            Object[] args) {
        StringBuffer sb = new StringBuffer(
                "Unexpected internal error occurred: ");
        sb.append(e.getMessage()).append(13).append("messageId \"").append(
                msgId).append("\". Arguments were {");
        if (args != null) {
            for (int idx = 0; idx < args.length; idx++) {
                if (idx != 0) {
                    sb.append(", ");
                }
                sb.append('"').append(args[idx]).append('"');
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Shared formatter for the time part of getElapsedTimeString; MessageFormat instances are not
     * thread-safe, so every use is inside a synchronized block.
     */
    private static final MessageFormat mMessageFormat;

    static {
        final String NumberPattern = "{0,number,0}:{1,number,00}:{2,number,00}.{3,number,000}";
        mMessageFormat = new MessageFormat(NumberPattern);
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and millis. For 3723456: ms is 456, 3723 s
     * leaves seconds 3, 62 min leaves minutes 2 and hours 1, formatted as 1:02:03.456. Hours are
     * not wrapped at 24.
     */
    public static String getElapsedTimeString(String msgId, long elapsedTime,
            Object[] args) {
        int ms = (int) (elapsedTime % 1000);
        elapsedTime /= 1000;
        int seconds = (int) (elapsedTime % 60);
        elapsedTime /= 60;
        int minutes = (int) (elapsedTime % 60);
        elapsedTime /= 60;
        long hours = elapsedTime;
        String time;
        synchronized (mMessageFormat) {
            time = mMessageFormat.format(new Object[] {new Long(hours),
                    new Integer(minutes), new Integer(seconds),
                    new Integer(ms)});
        }

        Object[] tmpArgs;
        // The time is appended as the last argument, so the bundle text for msgId refers to it as
        // {n}, where n is the number of caller arguments, or {0} when there are none.
        if (args == null || args.length == 0) {
            tmpArgs = new Object[] {time};
        } else {
            tmpArgs = new Object[args.length + 1];
            System.arraycopy(args, 0, tmpArgs, 0, args.length);
            tmpArgs[args.length] = time;
        }
        // Passes Locale.getDefault() explicitly, so this lookup goes through the per-locale map
        // rather than the default bundle field.
        return getFormattedString(Locale.getDefault(), msgId, tmpArgs);
    }

    public static String dateToString(Date d) {
        // A new formatter on each call, with the default pattern and locale, means no
        // SimpleDateFormat instance is shared across threads.
        SimpleDateFormat formatter = new SimpleDateFormat();
        return formatter.format(d);
    }

}
