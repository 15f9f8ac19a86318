package com.zalnenex.util.i18n;

import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.log.Log;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides a mechanism for formatting text messages.
 */
public class ResourceManager
{

    /** Contains the root for all of our resource bundles.*/
    private static final String  RESOURCE_LOCATION = "com.zalnenex.resources";

    /** Message # boundary delineating between classes of message numbers */
    private static final int MESSAGE_LIMIT_PER_BUNDLE = 10000;

    // resource bundles, everyone should have one, even if empty.
    public static final int TEST                    = 0;
    /**
     * Each value is an index into RESOURCE_BUNDLES and also sets the message number band used by
     * getUniqueMessageNumber, so existing values must not be renumbered.
     */
    public static final int PIPELINE                = 1;
    public static final int SQL                     = 2;
    public static final int UTIL                    = 3;
    public static final int BLOX                    = 4;
    public static final int EXPRESSION              = 5;
    public static final int RPC                     = 6;
    public static final int REPORT                  = 7;
    public static final int VIEW                    = 8;
    public static final int TAG                     = 9;
    public static final int HTML                    = 10;
    public static final int STYLES_DIALOG           = 11;
    public static final int ERRORBLOX               = 12;
    public static final int REPOSITORY              = 13;
    public static final int RDBRESULTSETDATABLOX    = 14;

    /** This array associates resource kit with the resource bundles
    *   the ordering of this array must match the order of the declaration
    *   above for the appropriate kit resource
    */
    private static final String RESOURCE_BUNDLES[] =
    {

        "TestMessages",                 //  0
        "PipelineMessages",             //  1
        "SQLMessages",                  //  2
        "UtilMessages",                 //  3
        "BloxMessages",                 //  4
        "ExpressionMessages",           //  5
        "RPCMessages",                  //  6
        "ReportBloxUI",                 //  7
        "ViewMessages",                 //  8
        "TagMessages",                  //  9
        "HtmlMessages",                 // 10
        "StylesDialogUI",               // 11
        "ErrorBloxUI",                  // 12
        "RepositoryMessages",           // 13
        "RDBResultSetDataBloxMessages", // 14

    };

    /** The "default locale", currently the current default Java identified
    *   Locale from the Locale.getDefault()
    */
    private final Locale DEFAULT_LOCALE = Locale.getDefault();

    /**
    * bundles caches the loaded resource bundles per locale
    */
    private Hashtable bundles = new Hashtable();

    /**
    * packageIndex is which package this resource manager is managing
    */
    private int packageIndex;

    /**
    * formatter handles formatting of the message strings
    */
    private final static MessageFormat formatter = new MessageFormat("");

    /**
    * Construct a ResourceManager for the specified index.
    */
    public ResourceManager(int packageIndex)
    {

        // Any other index makes getBundleName throw ArrayIndexOutOfBoundsException during the
        // bundle load below.
        this.packageIndex                    = packageIndex;

        // validate default locale exists, we need this to handle most
        // errors and to be set up per manager
        this.loadResourceBundle(DEFAULT_LOCALE);

    }

    /**
     * Construct the full class based bundle name
     */
    private String getBundleName()
    {
        StringBuffer buffer = new StringBuffer();

        //  build qualified resource path
        buffer.append(RESOURCE_LOCATION);
        buffer.append('.');
        // For example, UTIL gives "com.zalnenex.resources.UtilMessages".
        buffer.append(RESOURCE_BUNDLES[this.packageIndex]);

        return buffer.toString();
    }

    /**
     * Converts a local message number to a global unique one.
     * @param messageNumber
     */
    public int getUniqueMessageNumber(int messageNumber)
    {
        // 0 is kept as 0 to mean "no message". Any other number is moved into the band for its
        // package. For example, UTIL (index 3) with 12 gives 4*10000+12 = 40012. Local numbers at
        // or above 10000 spill into the next band.
        if (messageNumber != 0)
        {
            messageNumber = ((this.packageIndex+1) * MESSAGE_LIMIT_PER_BUNDLE) + messageNumber;
        }

        return messageNumber;
    }

    /**
     * Gets the message using Locale.getDefault().
     */
    public String getString(int number)
    {
        return this.getString(number, DEFAULT_LOCALE);
    }

    /**
     * Retrieves the resource bundle based on the locale.
     */
    private ResourceBundle loadResourceBundle(Locale locale)
    {

        // if we accidentally call with Null, get the default
        if (locale == null)
        {
            locale = DEFAULT_LOCALE;
        }

        // Hashtable is synchronized, but two threads can still both miss here and load the bundle
        // twice. The second put simply replaces the first.
        ResourceBundle bundle = (ResourceBundle)bundles.get(locale);

        if (bundle == null)
        {
            try
            {
                // getBundle falls back through parent locales. A bundle found this way is cached
                // under the requested locale.
                bundle = ResourceBundle.getBundle(this.getBundleName(), locale);
                bundles.put(locale, bundle);
            }
            catch (MissingResourceException e)
            {
                // couldn't find locale, log error and return null
                Log.log("Missing bundle: " + this.getBundleName() + "_" + locale.toString());
                // This always throws AssertionException, so the return null below is never
                // reached. The constructor therefore fails when the default bundle is missing.
                Assertion.willNotHappen(e);
                return null;
            }
        }

        return bundle;
    }

    /**
     * Returns a string from the default location that pertains to the
     * number specified.
     * @param the specific text string to retrieve
     * @param the default locale
     */
    public String getString(int number, Locale locale)
    {

        String text = null;

        ResourceBundle bundle = this.loadResourceBundle(locale);

        if (bundle != null)
        {
            try
            {
                // Bundle keys are the decimal message numbers as strings, for example "12".
                text = bundle.getString(Integer.toString(number));
            }
            catch (MissingResourceException e)
            {
                // couldn't find number, log error
                Log.log("Message " +  number + " missing from bundle - " +
                        this.getBundleName() + " '" + locale.toString() +"'");
            }
        }

        // return the unique message number if we couldn't find the text
        if (text == null)
        {
            // A missing text still yields an identifying string. For example, UTIL number 12 gives
            // "#40012".
            text = "#" + getUniqueMessageNumber(number);
        }

        return text;
    }

    /**
     * Returns a string from the default location that pertains to the
     * number specified.
     * @param the number of the message to retrieve
     * @param array of string pieces to format into the string
     */
    public String getString(int number, String[] pieces)
    {
        return getString(number, pieces, DEFAULT_LOCALE);
    }

    /**
     * Returns a string from the location specified by Locale pertaining to the message
     * number specified. Be sure you call for strings in the correct locales.
     * @param the number of the message to retrieve
     * @param array of string pieces to format into the string
     * @param the Locale to look in for the string
     */
    public String getString(int number, String[] arguments, Locale locale)
    {
        StringBuffer result = new StringBuffer();

        // if there were arguments passed in, set their values
        if (arguments != null)
        {
            // replace null arguments with the text "null"
            for (int i=0; i < arguments.length; i++)
            {
                if (arguments[i] == null)
                {
                    // This mutates the caller's array in place. It keeps MessageFormat from
                    // printing a null element differently from the literal "null".
                    arguments[i] = "null";
                }
            }
        }

        // do the actual substitution
        try
        {
            String format = getString(number, locale);
            if ((arguments == null) || (arguments.length == 0))
            {
                return format;
            }
            else
            {
                // The one shared MessageFormat is not thread-safe, so applyPattern and format must
                // run together under this lock.
                synchronized (formatter)
                {
                    formatter.applyPattern(format);
                    formatter.format(arguments, result, null);
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            //
            //  this comes out of the formatter when the formatting
            //  is off, no need to report this because we can localize
            //  these errors once they are found.
            //
        }
        catch (Exception e)
        {
            //
            //  any other error is ignored as well
            //
        }

        // If formatting throws, this returns whatever had been appended so far, which can be
        // empty, never the raw pattern.
        return result.toString();
    }



    public static String[] getResourceBundles()
    {
        // This returns the internal array itself, so a caller that writes to it changes bundle
        // names for every manager.
        return RESOURCE_BUNDLES;
    }

}
