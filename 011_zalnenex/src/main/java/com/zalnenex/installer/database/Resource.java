package com.zalnenex.installer.database;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Manage resource strings which are stored in .properties files.
 *
 */
public class Resource {

  /**
   * Path and file name, without the .properties, of the file.
   */
  private static final String MESSAGE_BUNDLE = "locales/message_strings";

  /**
   * ResourceBundle objects to look up strings.
   */
  private static ResourceBundle rb = null;

  /**
   * Locale to get the right properties file
   */
  private static Locale locale = null;

  /**
   * Initialize the resource strings.
   *
   * @param locstr - The locale, or null for the default locale
   */
  public static void initialize(String locstr) {
    // A null locale string falls back to the JVM default; the bundle is loaded for that default as
    // well.
    if (locstr == null) {
      locale = Locale.getDefault();
    } else {
      // Splits on "_" only, so "en_US" gives language "en" and country "US", and any further token
      // is ignored. An empty string has no token and throws.
      StringTokenizer st = new StringTokenizer(locstr, "_", false);
      String lang = st.nextToken();
      String country = "";
      if (st.hasMoreTokens())
        country = st.nextToken();
      locale = new Locale(lang, country);
    }
    // Throws MissingResourceException when no bundle exists for this base name, leaving rb null so
    // a later getBundle tries again.
    rb = ResourceBundle.getBundle(MESSAGE_BUNDLE, locale);
  }

  /**
   * Get a String resource by key.
   * @param key - Look-up key
   * @return The string
   */
  public static String getResource(String key) {
    // Returns the raw text with no MessageFormat step, so single quotes come back as written.
    return getBundle().getString(key);
  }

  /**
   * Get the ResourceBundle object.
   * @return The bundle
   */
  public static ResourceBundle getBundle() {
    // Initializes lazily with the default locale when initialize was never called.
    if (rb == null)
      initialize(null);
    return rb;
  }
  
  /**
   * Get a String resource by key and use the object as a single replacement token.
   * @param key - Look-up key
   * @param arg - 1st replacement value
   * @return The string
   */
  public static String getResource(String key, Object arg) {
    return getResource(key, new Object[] {arg});
  }

  /**
   * Get a String resource by key and use the objects as replacement tokens.
   * @param key - Look-up key
   * @param arg0 - 1st replacement value
   * @param arg1 - 2nd replacement value
   * @return The string
   */
  public static String getResource(String key, Object arg0, Object arg1) {
    return getResource(key, new Object[] {arg0, arg1});
  }

  /**
   * Get a String resource by key and use the objects as replacement tokens.
   * @param key - Look-up key
   * @param arg0 - 1st replacement value
   * @param arg1 - 2nd replacement value
   * @param arg2 - 3rd replacement value
   * @return The string
   */
  public static String getResource(String key, Object arg0, Object arg1, Object arg2) {
    return getResource(key, new Object[] {arg0, arg1, arg2});
  }
  
  /**
   * Get a String resource by key and use the objects as replacement tokens.
   * @param key - Look-up key
   * @param args - Replacement values
   * @return The string
   */
  public static String getResource(String key, Object[] args) {
    // Quotes are doubled before formatting so a literal apostrophe in the text survives
    // MessageFormat, where a single quote would begin quoting.
    return MessageFormat.format(fixSingleQuotes(getBundle().getString(key)), args);
  }

  /**
   * Double each single-quote character for input to MessageFormat.format().
   * @param str - The String
   * @return The corrected String.
   */
  private static String fixSingleQuotes(String str) {
    // Works from the end so that each insert leaves the earlier indices in the original string
    // unchanged.
    int quoteIndex = str.lastIndexOf('\''); // start at end to make things easy
    if (quoteIndex == -1)
      return str;

    StringBuffer sb = new StringBuffer(str);
    while (quoteIndex >= 0) {
      sb.insert(quoteIndex, '\'');
      // Searches the unmodified str, not sb. For "it's" the quote at 2 becomes "it''s", then the
      // search from index 1 finds nothing.
      quoteIndex = str.lastIndexOf('\'', --quoteIndex);
    }

    return sb.toString();
  }

  /**
   * Test if a resource string exists
   * @param key - Look-up key
   * @return true if the object exists, false if not.
   */
  public static boolean doesResourceExist(String key) {
    // Any failure, whether a missing key, a missing bundle or a non-string value, is reported as
    // absent.
    try {
      getBundle().getString(key);
      return true;
    }
    catch (Throwable t) {
      return false;
    }
  }
  
  /**
   * Returns the computed <code>Locale</code> object.  If this is null,
   * the locale has not been initialized yet.
   * @return the locale used for the messages.properties file
   */
  public static Locale getLocale() {
    return locale;
  }
}
