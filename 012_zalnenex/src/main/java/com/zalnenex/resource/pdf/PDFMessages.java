/*
 * Turns numeric message codes into text from a per-locale resource bundle and routes that text
 * into exceptions, prefixed display strings or log output. The static methods do their lookups
 * through a shared instance (thisBundle), which is created on first use with the default locale.
 * get(Locale, ...) instead reads a cached bundle for the given locale directly. The code's range
 * picks the prefix and the log type: 2000 and above have no prefix, 1000–1999 are INFO, 0–999 are
 * WARNING and negative codes are ERROR. In remote mode log text goes to standard output and, when
 * a file is set, is appended to that file; otherwise it is sent as a Message.
 */
package com.zalnenex.resource.pdf;

import com.zalnenex.printprocessor.NestedException;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.util.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.xml.sax.SAXParseException;

/**
 * The messages for Major apis. This class is used for
 * <ul> <li> Createing exceptions. This class returns PrintProcessesorExceptions which
 * is a sub class of Exception (={@link com.zalnenex.printprocessor.PrintProcessorException})
 * <li> Building user visible messages </li>
 * <li> Loging messages </li> </ul>
 * This class also has the capability of loading specific resource bundles carried with the jar
 * files.
 */
public class PDFMessages {	

    /**
     * Base name of the resource bundle, and also the outer key of the bundles cache.
     */
    public static final String BUNDLE = "com.zalnenex.resource.pdf.PDFMessages";    
    /**
     * Every constructor call replaces this shared instance, so the last constructed instance
     * serves all later static lookups.
     */
    public static PDFMessages thisBundle;
    private ResourceBundle bundle;
    
    /* Strings to use in place of null arguments */
    public static final String STRING_FOR_NULL = "null";
    /**
     * One MessageFormat is shared by all calls and gets a new pattern on each use, so getString
     * locks on it while it applies the pattern and formats.
     */
    private static final MessageFormat formatter = new MessageFormat("");
	/**
	 * DateFormat instances are not thread-safe, which is why getNow synchronizes on this object.
	 */
	private static DateFormat dateFormatter = 
	        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    
    /**
     * Two-level cache: BUNDLE maps to a Hashtable, and that Hashtable maps each Locale to its
     * loaded ResourceBundle.
     */
    private static Hashtable bundles = new Hashtable();      
    /**
     * Chooses the logging path: true prints to standard output and the log file, false sends
     * Message objects.
     */
    protected static boolean isRemote = false;

    private static File file = null;
    /**
     * Makes sure appends to the log file from different threads never interleave.
     */
    private static Object fileLock = new Object();
    private static final String LINEFEED = System.getProperty("line.separator");
    /**
     * Cleared after the first write, so only the first write of the process puts a blank line
     * before earlier file contents.
     */
    private static boolean isFirstMessage = true;
    /**
     * Read only when an instance is constructed, so changing it later does not affect a shared
     * instance that already exists.
     */
    private static Locale DEFAULT_LOCALE = Locale.getDefault();
    
    private static String logFileEncoding = "UTF-8";

    /**
     * Codes 1000–1999 are informational; getPrefix marks them INFO and log(int, Object[]) gives
     * them type 3.
     */
    public static final int CONV_TIME		 	        = 1000;
    public static final int SHTDOWN 			        = 1002; 
    public static final int REQUEST_WAIT		 		= 1003; 
    public static final int PROCESS_TIME 		        = 1005;
    public static final int INFO_RESPONSE_TO_STRING 	= 1006;
    public static final int CONV_TIME_COMPRESSED 	    = 1007;
    public static final int PROCESS_TIME_COMPRESSED 	= 1008;
    public static final int SERVER_SOCKET_CLOSED        = 1009;
    public static final int NO_MESSAGE                  = 1010;
    
    /**
     * Codes of 2000 and above get no timestamp or type prefix at all.
     */
    public static final int COPYRIGHT		 		    = 2000;
    public static final int SERVER_VERSION              = 2001;

    /**
     * Codes 0–999 are warnings and log as type 5.
     */
    public static final int DISPLAY_NAME_IS_MISSING		= 3;
    public static final int SHUTDOWN_BEFORE_READ        = 5;
    public static final int PDF_UNAVAILABLE             = 6;
    public static final int CANNOT_DELETE_TEMP          = 7;
    public static final int BFO_WARNING                 = 9;

    /**
     * Negative codes are errors and log as type 6.
     */
    public static final int UNKNOWN_ACTION              = -1;
    public static final int NO_PRINT_REQUEST            = -2;
    public static final int PRINT_JOB_NOT_NULL          = -3;
    public static final int DOCUMENT_AND_XML_NOT_NULL   = -4;
    public static final int XML_NOT_NULL                = -5;
    public static final int RESOURCEURL_NOT_NULL        = -6;
    public static final int NOT_EXIST_NOT_FILE          = -7;
    public static final int INVALID_PATH                = -8;
    public static final int WRONG_UNIT                  = -10;
    public static final int VALUE_MUST_BE_NUMERIC       = -11;
    public static final int UNKNOWN_PAGE_TYPE           = -12;
    public static final int INVALID_PORT                = -20;
    public static final int COULD_NOT_GEN_REPORT        = -21;
    public static final int COULD_NOT_MODIFY_REPORT     = -22;
    public static final int COULD_NOT_ADD_FOOTER        = -23;
    public static final int COULD_NOT_COMPRESS          = -24;
    public static final int COULD_NOT_DECOMPRESS        = -25;
    public static final int INCOMPATIBLE_OBJECT         = -27;
    public static final int NO_THEMES                   = -31;
    public static final int NO_XERCES                   = -35;
    public static final int ABNORMAL_SHUTDOWN           = -36;
    public static final int NO_ICU4J                    = -37;
    public static final int NO_BFO                      = -38;
    public static final int NO_XALAN                    = -39;
    public static final int WIDTH_FACTOR_LESS_THAN_ONE  = -40;
    
    // Message type prefixes, chosen from the message ID
    private static final String INFO    = "INFO ";
    private static final String WARNING = "WARNING ";
    private static final String ERROR   = "ERROR ";

    /**
     * create a PDFMessages bundle for the specified Locale 
     * The bundle searching and loading is done henceforth from the Locale alone.
     */
    public PDFMessages(Locale locale) {           	    
        // Goes through the cache; if no bundle exists for the base name, ResourceBundle.getBundle
        // throws MissingResourceException.
        bundle = getResourceBundle(locale);
        thisBundle = this;
    }

    public PDFMessages() {    	
        // The locale is read when the constructor runs, so a later setDefaultLocale call does not
        // affect this instance.
        this(DEFAULT_LOCALE);
        thisBundle = this;
    }
    
    public static void setDefaultLocale(Locale DEFAULT_LOCALE)
    {
        PDFMessages.DEFAULT_LOCALE = DEFAULT_LOCALE;
    }

    public static boolean isRemote() {
        return isRemote;
    }

    public static void setIsRemote(boolean isRemote) {
        PDFMessages.isRemote = isRemote;
    }
    
    public static String get(int code) {
        return get(code, true);
    }

    /* Get the full error message for the specified code */
    public static String get(int code, boolean includePrefix) {
        // A missing key does not throw here; it returns the "Cannot find message" placeholder text
        // instead.
        String errorMsg = getThisBundle().getMessage(code);
        if(includePrefix) {
            String msgTypePrefix = getPrefix(code);
            // For example, get(-21) returns the current date and time, then "[ERROR -21] ", then
            // the bundle text.
            return new StringBuffer().append(msgTypePrefix).append(errorMsg).toString();
        } else {
            return errorMsg;
        }
    }

    /** Get the full error message for the specified error code in the specified locale */
    public static String get(Locale locale, int code, boolean includePrefix) {
        // This call is outside the try, so a missing bundle for the locale still throws. Only a
        // missing key falls back below.
        ResourceBundle rb = getResourceBundle(locale);
        String key = Integer.toString(code);
        String message;
        try {
            // If the key is absent in this locale, the default-locale shared instance is used
            // instead.
            message = rb.getString(key);
        } catch(Exception e) {
            // okay, get the error message in the default locale.
            return get(code, includePrefix);
        }
        if (includePrefix) {
            String prefix = getPrefix(code);
            return new StringBuffer().append(prefix).append(message).toString();
        } else {
            return message;
        }
    }
    
    public static String get(int code, Object args[]) {
        String prefix = getPrefix(code);
        // Any null entries in the caller's args array are replaced in place with "null" before
        // formatting.
        String message = getThisBundle().getMessage(code, args);
        return new StringBuffer().append(prefix).append(message).toString();
    }

    /* ------------------------------------------------------------------------------
     * Formatted Message functions
     * ------------------------------------------------------------------------------ */
    public static void log(int code) {
        log(code, null);
    }

    public static void log(int code, Object[] arguments) {
        if (isRemote()) {
            // Remote mode prefixes the text and hands it to log(String), which prints it and may
            // append it to the file.
            log(get(code, arguments));
        } else {
        	String message = getThisBundle().getMessage(code, arguments);
        	// Codes of 1000 and above log as type 3, other non-negative codes as type 5, negative
        	// codes as type 6; for example 1005 gives 3 and -21 gives 6.
        	int type = 6;
        	if( code >= 1000 )
        		type = 3;
        	else if ( code >= 0 )
        		type = 5;
            // In non-remote mode the log file is never written; the unprefixed text goes out
            // through Message.
            new Message(type, "PDF Report Server", message).send();
        }
    }

    /**
     * Logs the throwable itself and then walks up to ten levels of its nested causes.
     */
    public static void log(Throwable t){
        if(t == null){
            return;
        }
        logException(t);
        // Only these two types have their cause chain followed; any other throwable is logged by
        // itself.
        if (!(t instanceof NestedException || t instanceof SAXParseException)) {
            return;
        }
        // this is NestedException or SAXParseException so nested
        for (int i=0; i<10; i++) {// to prevent unlikely infinite looping
            Throwable cause;
            if (t instanceof SAXParseException) {
                // For SAXParseException the cause is taken from getException(), the exception it
                // wraps, and not from getCause().
                cause = ((SAXParseException)t).getException();
            }else{
                cause = t.getCause();
            }
            if (cause == null) {
                return; // no more nested.
            }
            logException(cause);
            t = cause;
        }
    }
    
    /**
     * Builds a timestamped "[EXCEPTION]" header followed by the stack trace and passes it to
     * log(String). Because log(String) only writes in remote mode, exceptions produce no output
     * when not remote.
     */
    private static void logException(Throwable t){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println(getNow() + " [EXCEPTION]");    
        t.printStackTrace(pw);
        pw.flush();
        pw.close();                   
        sw.flush();
        try {
            sw.close();
        } catch (IOException e1) {
        }
        log(sw.toString());
    }

    public static PrintProcessorException getException(int code) {
        // With null arguments the bundle text is returned without MessageFormat processing, so any
        // quotes or braces appear exactly as written.
        return new PrintProcessorException(getThisBundle().getMessage(code, null));
    }

    public static PrintProcessorException getException(int code, Object[] arguments) {
        return new PrintProcessorException(getThisBundle().getMessage(code, arguments));
    }
    
    public static PrintProcessorException getException(int code, Object[] arguments, Exception cause) {
        return new PrintProcessorException(getThisBundle().getMessage(code, arguments), cause);
    }

    /* -----------------------------------------------------------
     * Logging Functions
     * ----------------------------------------------------------- */
    public static void log(String message){
        // Standard output is used only in remote mode, and logfile repeats the same remote check.
        if ( isRemote() ) {
        	System.out.println(message);
		}
	   	logfile(message);
    }
    
    public static File getFile() {
        return file;
    }

    public static void setFile(File outputfile) {
        PDFMessages.file = outputfile;
    }    

    /**
     * For remote PDF, appends the message to the log file
     */    
	private static void logfile(String message){
	    // Both a configured file and remote mode are required; if either is missing, the message
	    // is dropped here.
	    if (file != null && isRemote()) {
	        synchronized(fileLock) {    		
	            Writer writer = null;
	            try {
	                // Each message opens the file, appends to it and closes it again in the
	                // finally block, so no handle stays open between calls.
	                writer = getWriter();
	                if (isFirstMessage) {        				
	                    isFirstMessage = false;
	                    writer.write("" + LINEFEED);
	                }
	                writer.write(message + LINEFEED);
	                writer.flush();
	            } catch(IOException e) {
	                // I/O failures are printed and swallowed, so logging never throws to the
	                // caller.
	                e.printStackTrace();
	            } finally {
	                if(writer != null)
	                    try {
	                        writer.close();
	                    } catch(Exception ee) {}
	            }
	        }
	    }
	}

    private static Writer getWriter() throws IOException {
        // if logFile did not initialize
        if(file == null) {
            // logfile checks file before calling this method, so this exception only fires for a
            // caller that skips that check.
            throw new RuntimeException("LogFile file property is not set");
        }
        
        // The true flag opens the file in append mode, keeping earlier log contents.
        FileOutputStream fos = new FileOutputStream(file.getPath(), true);
        return new OutputStreamWriter(fos, logFileEncoding);
    }
    
    /* -----------------------------------------------------------
     * Private utility functions 
     * ----------------------------------------------------------- */

    // 2000 and above have no prefix, 1000 series are info messages,
    // other non-negative codes are warnings, negative codes are errors
    private static String getPrefix(int code) {
        // For example, code 2001 (SERVER_VERSION) returns an empty prefix.
        if (code >= COPYRIGHT) {
            return "";
        }    	
        StringBuffer prefix = new StringBuffer();
        String now = getNow();   	
        prefix.append(now);
        prefix.append(" [");
        // Examples: 1005 gives "<now> [INFO 1005] ", 5 gives "<now> [WARNING 5] " and -8 gives
        // "<now> [ERROR -8] ".
        if (code >= CONV_TIME) {
            prefix.append(INFO);
        } else if (code >= 0) {
            prefix.append(WARNING);
	    } else {
            prefix.append(ERROR);
	    }
        prefix.append(code).append("] ");
        return prefix.toString();
    }

    private static String getNow() {
		Date date = Calendar.getInstance().getTime();
        synchronized (dateFormatter) {
            return dateFormatter.format(date);
        }
    }
    
    private static PDFMessages getThisBundle() {
        // Created lazily with the default locale the first time any static lookup runs.
        if ( thisBundle==null ) {
            thisBundle = new PDFMessages();
        }
        return thisBundle;
    }
    
    // Bundles are cached per locale
    private static ResourceBundle getResourceBundle(Locale locale) throws MissingResourceException {
        ResourceBundle res;
        // check if the bundle is present in the cache
        Hashtable localeBundles = (Hashtable) bundles.get(BUNDLE);
        // A cache hit returns at once; on a miss, getBundle loads the bundle and the result is
        // stored under its locale.
        if ( localeBundles != null && (res = (ResourceBundle) localeBundles.get(locale)) != null ) {
            // retriveved from cache
            return res;
        } else if ( (res = ResourceBundle.getBundle(BUNDLE, locale)) != null ) {
            // bundle obtained, cache it
            if (localeBundles == null ) {
                // The first bundle ever loaded creates the inner per-locale table.
                bundles.put(BUNDLE, (localeBundles=new Hashtable()));
            } 
            localeBundles.put(locale, res);
        }
        return res;
    }

    // This is used by only Message funcitons in this class
    private String getMessage(int code) {
        return getString(Integer.toString(code));
    }


    private String getMessage(int code, Object arguments[]) {
        return getString(Integer.toString(code), arguments);
    }

    /* -------------------------------------------------------------------------------
     * Interface to resource bundle
     * ------------------------------------------------------------------------------ */
    /**
     * Special method for getting keys whose contents are not to be replaced with
     * parameters
     */
    private String getString(String key) {
        try {
            return bundle.getString(key);
        } catch(Exception e) { 
            // For example, an unknown code 42 yields "< Cannot find message for key : 42 >".
            return "< Cannot find message for key : "+key +" >";
        }
    }


    private String getString(String key, Object arguments[]) {
        StringBuffer buff = new StringBuffer();
     
        // Convert any null arguments to the string, "null"
        if (arguments != null && arguments.length > 0) {
            // Writes into the caller's array, so the caller sees the "null" replacements after the
            // call.
            for (int i=0; i< arguments.length; i++) {
                if( arguments[i] == null ) {
                    arguments[i] = STRING_FOR_NULL;
                }
            }
        }
        
        // A message that cannot be formatted yields an empty string
        try {
            String message = getString(key);
            // Without arguments the raw text is returned unformatted, matching the single-argument
            // getString.
            if (arguments == null || arguments.length == 0) {
                return message;
            }
            synchronized (formatter) {
                formatter.applyPattern(message);
                formatter.format(arguments, buff, null);
            }    		    	
        } catch(IllegalArgumentException iae) {
        } catch(Exception e) {	
        }
        return buff.toString();
    }
}
