/*
 * Looks up user-facing text in the locales.message_strings bundle, which is loaded once when the
 * class initialises. The formatting overloads pass the text through MessageFormat, so placeholders
 * such as {0} are filled from the given value or array.
 */
package com.zalnenex.installer.deployment;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceManager {

  private static ResourceBundle bundle = ResourceBundle.getBundle("locales.message_strings");

  public ResourceManager() {
  }

  /**
   * A missing key makes ResourceBundle.getString throw MissingResourceException.
   */
  public static String getResource(String resourceName) {
    return bundle.getString(resourceName);
  }

  public static String getResource(String resourceName, Object val) {
    return MessageFormat.format(getResource(resourceName), val);
  }

  public static String getResource(String resourceName, Object[] val) {
    return MessageFormat.format(getResource(resourceName), val);
  }
}
