package com.zalnenex.resource;

import com.zalnenex.util.Message;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides a generic way to access resource bundles. Provides functionality in this order:
 *
 * - Searching for the appropriate bundle for the Locale passed in using the default search rule.
 * - Returning strings from the resource bundle or formatting message strings with
 *   MessageFormat.
 */
public class Resource {
    /**
     * The ResourceBundle containing this object's resource strings.
     */
    private ResourceBundle bundle;

	/**
	 * Value to use to display a null parameter value
	 */
	private static final String STRING_FOR_NULL="null";


    /**
     * Retrieves the appropriate resource bundle given the base name and the locale, using the
     * default search rules.
     *
     * @param baseName  The base name of the resource - e.g. "com.zalnenex.resource.Messages"
     * @param locale    The locale to use
     * @return The retrieved ResourceBundle
     * @exception MissingResourceException
     */

    private ResourceBundle getResourceBundle(String baseName, Locale locale) throws MissingResourceException
    {
	return ResourceBundle.getBundle(baseName, locale);
    }

    /**
     * Sets the default locale to use for the system.
     *
     * @param locale The locale to set as the default
     */
    public static void setDefaultLocale(Locale locale)
    {
	    // This changes a static value, so it affects every Resource in the process, including ones
	    // already built.
	    DEFAULT_LOCALE = locale;
    }

    /**
	  * Holds the default locale.
	  */
	 protected static Locale DEFAULT_LOCALE = Locale.getDefault();

    /**
      * Creates the object and initializes the resource from the base name and the locale
      * passed in.
      *
      * @param baseName  The base name of the resource - e.g. "com.zalnenex.resource.Messages"
      * @param locale    The locale of the resource.
     */

    public Resource(String baseName, Locale locale) throws MissingResourceException {
		  bundle = getResourceBundle(baseName, locale);
		  // The shared formatter uses the locale of the bundle actually found, which can differ
		  // from the requested locale after fallback.
		  formatter = new MessageFormat("", bundle.getLocale());
		  formatterInUse = false;
	}

    /**
     * Retrieves the locale of the bundle, or null if no bundle is loaded. A bundle locale
     * without a language is reported as Locale.US.
     */
    public Locale getLocale() {
		if (bundle == null) {
		    return null;
		} else {
			Locale retLocale = bundle.getLocale();
			// The root bundle has an empty language, and callers get Locale.US for it instead of
			// an empty locale.
			if (retLocale.getLanguage().length() == 0) {
				retLocale = Locale.US;
			} 
            return retLocale;
		}
    }

    /**
     * Retrieves the resourcebundle entry whose key is the passed in string and that contains substitution parameters.
     * Replaces each occurrence of {0} with arg[0], {1} with arg[1] etc.
     *
     * @param key   The key to use when searching the table
     * @param arg   The array of Strings containing the substitution parameters
     * @return The localized User Interface String
     */

    public String getString(String key, Object [] arg) {
		StringBuffer result = new StringBuffer();
		String localizedString = "";

		// Replace null arguments with a displayable value.
		if (arg != null) {
			for ( int i = 0; i < arg.length; i++ ) {
				if ( arg[i] == null ) {
					// Null entries are replaced in the caller's array, not in a copy, so "null" is
					// what gets formatted.
					arg[i] = STRING_FOR_NULL;
				}
			}
		}

		try {
			localizedString = loadResource (key);
			if (arg == null || arg.length == 0) {
				// No point in calling MessageFormat without arguments.
				return localizedString;
			} else {
				// The shared formatter is only used under this lock; if it is already marked in
				// use, a throwaway MessageFormat is made instead.
				synchronized (formatter) {
					if (formatterInUse) {
						// Only allocate on use - if you need to.
						MessageFormat messageFormat = new MessageFormat(localizedString, bundle.getLocale());
						messageFormat.format(arg, result, null);
					} else {
						formatterInUse = true;
						try {
							formatter.applyPattern(localizedString);
							formatter.format(arg, result, null);
						} finally {
							// The flag is cleared even when formatting throws, otherwise the
							// shared formatter would never be used again.
							formatterInUse = false;
						}
					}
				}
			}
		}
		catch (IllegalArgumentException e) {
			// It's okay to catch exceptions when calling MessageFormat
			// format() since the format may be bad. You should just catch
			// exceptions so they don't propagate all the way up.
		}
		catch (MissingResourceException e)
		{
			new Message(Message.ERROR, "Resource", "Can't find resource string "+key+" in bundle "+getClass().getName(),e).send();
			return "< Cannot find message for key : " + key + " >";
		}
		catch (Exception e) {
			new Message(Message.ERROR, "Resource", "The resource string '"+localizedString +
				"' (key: " + key + ", bundle: "+getClass().getName()+") could not be formatted.",e).send();
			return "< Cannot format message for key : " + key + " >";
		}
		// If the pattern is malformed, the IllegalArgumentException is swallowed and whatever text
		// was formatted so far is returned, which may be empty.
		return result.toString();
	}

    /**
     * Retrieves the resource table entry whose key is the passed in string
     *
     * @param key   The key to use when searching the table
     *
     * @return The localized User Interface String
     */

    public String getString(String key)
    {
	    try{
		    return bundle.getString(key);
	    }
	    catch(Exception e){
		    new Message(Message.ERROR, "Resource", "Can't find resource string "+key+" in bundle "+getClass().getName(),e).send();
		    // Callers always get a placeholder string in place of an exception, so a missing key
		    // never ends the call.
		    return "< Cannot find message for key : " + key + " >";
	    }
    }


    /**
     * Retrieves the resource table entry whose key is the passed in string
	 * from the loaded resource table. This is a worker method used by getString()
     *
     * @param key   The key to use when searching the table
     *
     * @return The localized User Interface String
     */

   public String loadResource(String key) throws Exception
   {
	   return bundle.getString(key);
   }


    /**
     * Find out what keys are loaded
     *
     */

	public Enumeration getKeys()
	{
		return bundle.getKeys();
	}

	/**
	 * The MessageFormat object to use to retrieve the message.
	 */
	private MessageFormat formatter;

	/**
	 * Flag indicating whether the formatter is in use.
	 */
	private boolean formatterInUse;
}
