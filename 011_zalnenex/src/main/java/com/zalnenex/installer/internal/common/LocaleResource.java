/*
 * Serves localized strings from one resource bundle, optionally filled in with MessageFormat
 * arguments. The locale and bundle are static: initialize sets them, and every lookup goes through
 * getBundle, which falls back to the JVM default locale when nothing is loaded yet. A later
 * initialize call replaces the bundle for all following lookups.
 */
package com.zalnenex.installer.internal.common;

import com.zerog.ia.api.pub.VariableAccess;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *  <code>LocaleResource</code> is a utility class for getting and formating locale
 *  specific resources.
 */
public class LocaleResource
{
    private static final String MESSAGE_BUNDLE = "locales/message_strings";
    private static ResourceBundle rb = null;
    private static Locale locale = null;

    public static void initialize( VariableAccess variableAccess )
    {
        if( variableAccess != null ) {
            String localestr = variableAccess.substitute("$INSTALLER_LOCALE$");

            // Parse language and country options from the INSTALLER_LOCALE variable
            StringTokenizer st = new StringTokenizer(localestr, "_", false);
            // The first underscore-separated token is the language and a second token is the
            // country, so "en_US" gives en/US and "fr" gives fr with an empty country. Any later
            // tokens are ignored.
            String language = st.nextToken();
            String country = "";
            if(st.hasMoreTokens()) {
                country = st.nextToken();
            }

            locale = new Locale(language, country);
        } else {
            // default to the JVM locale language and country
            locale = Locale.getDefault();
        }

        // Get the relevant resource bundle
        rb = ResourceBundle.getBundle(MESSAGE_BUNDLE, locale);
    }

    public static String getResource( String key )
    {
        return getBundle().getString( key );
    }

    public static ResourceBundle getBundle()
    {
        // A caller that needs the installer's locale must call initialize with variables before
        // the first lookup.
        if( rb == null ) { initialize( null ); }
        return rb;
    }

    public static String getResource( String key, Object arg1 )
    {
        return getResource( key, new Object[] { arg1 } );
    }

    public static String getResource( String key, Object arg1, Object arg2 )
    {
        return getResource( key, new Object[] { arg1, arg2 } );
    }

    public static String getResource( String key, Object arg1, Object arg2, Object arg3 )
    {
        return getResource( key, new Object[] { arg1, arg2, arg3 } );
    }

    public static String getResource( String key, Object[] args )
    {
        // Placeholders such as {0} are filled from args in order, and a missing key throws
        // MissingResourceException.
        return MessageFormat.format( getBundle().getString( key ), args );
    }

    public static boolean doesResourceExist( String key )
    {
        boolean rv = true;

        // Any failure here, including a bundle that cannot load, yields false instead of
        // propagating.
        try {
            getBundle().getString( key );
        }
        catch (Throwable t) {
            rv = false;
        }

        return rv;
    }
    
    public static Locale getLocale() {
    	// Null until initialize has run, either directly or through the first lookup.
    	return locale;
    }
}
