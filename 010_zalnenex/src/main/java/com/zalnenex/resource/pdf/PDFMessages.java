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
 * The message bundle for the PDF report server. Messages are looked up by number;
 * the number also determines the prefix and log level of a message.
 */
public class PDFMessages {

    public static final String BUNDLE = "com.zalnenex.resource.pdf.PDFMessages";

    public static PDFMessages thisBundle;
    private ResourceBundle bundle;

    public static final String STRING_FOR_NULL = "null";
    private static final MessageFormat formatter = new MessageFormat("");
    private static DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
	    DateFormat.MEDIUM);
    private static Hashtable bundles = new Hashtable();
    protected static boolean isRemote = false;
    private static File file = null;
    private static Object fileLock = new Object();
    private static final String LINEFEED = System.getProperty("line.separator");
    private static boolean isFirstMessage = true;
    private static Locale DEFAULT_LOCALE = Locale.getDefault();
    private static String logFileEncoding = "UTF-8";

    public static final int CONV_TIME = 1000;
    public static final int SHTDOWN = 1002;
    public static final int REQUEST_WAIT = 1003;
    public static final int PROCESS_TIME = 1005;
    public static final int INFO_RESPONSE_TO_STRING = 1006;
    public static final int CONV_TIME_COMPRESSED = 1007;
    public static final int PROCESS_TIME_COMPRESSED = 1008;
    public static final int SERVER_SOCKET_CLOSED = 1009;
    public static final int NO_MESSAGE = 1010;
    public static final int COPYRIGHT = 2000;
    public static final int SERVER_VERSION = 2001;
    public static final int DISPLAY_NAME_IS_MISSING = 3;
    public static final int SHUTDOWN_BEFORE_READ = 5;
    public static final int PDF_UNAVAILABLE = 6;
    public static final int CANNOT_DELETE_TEMP = 7;
    public static final int BFO_WARNING = 9;
    public static final int UNKNOWN_ACTION = -1;
    public static final int NO_PRINT_REQUEST = -2;
    public static final int PRINT_JOB_NOT_NULL = -3;
    public static final int DOCUMENT_AND_XML_NOT_NULL = -4;
    public static final int XML_NOT_NULL = -5;
    public static final int RESOURCEURL_NOT_NULL = -6;
    public static final int NOT_EXIST_NOT_FILE = -7;
    public static final int INVALID_PATH = -8;
    public static final int WRONG_UNIT = -10;
    public static final int VALUE_MUST_BE_NUMERIC = -11;
    public static final int UNKNOWN_PAGE_TYPE = -12;
    public static final int INVALID_PORT = -20;
    public static final int COULD_NOT_GEN_REPORT = -21;
    public static final int COULD_NOT_MODIFY_REPORT = -22;
    public static final int COULD_NOT_ADD_FOOTER = -23;
    public static final int COULD_NOT_COMPRESS = -24;
    public static final int COULD_NOT_DECOMPRESS = -25;
    public static final int INCOMPATIBLE_OBJECT = -27;
    public static final int NO_THEMES = -31;
    public static final int NO_XERCES = -35;
    public static final int ABNORMAL_SHUTDOWN = -36;
    public static final int NO_ICU4J = -37;
    public static final int NO_BFO = -38;

    public PDFMessages(Locale l) {
	this.bundle = getResourceBundle(l);
	thisBundle = this;
    }

    public PDFMessages() {
	this(DEFAULT_LOCALE);
	thisBundle = this;
    }

    public static void setDefaultLocale(Locale l) {
	DEFAULT_LOCALE = l;
    }

    public static boolean isRemote() {
	return isRemote;
    }

    public static void setIsRemote(boolean newRemote) {
	isRemote = newRemote;
    }

    /**
     * Gets the message, but does nothing else
     */
    public static String get(int messageNumber) {
	String ret = get(messageNumber, true);
	return ret;
    }

    public static String get(int messageNumber, boolean withPrefixInfo) {
	String ret = null;
	String prefixInfo = null;
	ret = getThisBundle().getMessage(messageNumber);

	if (withPrefixInfo) {
	    prefixInfo = getPrefix(messageNumber);
	    StringBuffer sb = new StringBuffer();
	    sb.append(prefixInfo).append(ret); // Leave size to default
	    ret = sb.toString();
	}
	return ret;

    }

    public static String get(Locale l, int messageNumber, boolean withPrefixInfo) {
	ResourceBundle bundle = getResourceBundle(l);
	String code = Integer.toString(messageNumber);
	String ret = null;
	try {
	    // When this locale lacks the key, the lookup falls back to the shared default-locale
	    // bundle.
	    ret = bundle.getString(code);
	} catch (Exception e) {
	    return get(messageNumber, withPrefixInfo);
	}

	if (withPrefixInfo) {
	    String prefixInfo = getPrefix(messageNumber);
	    StringBuffer sb = new StringBuffer();
	    sb.append(prefixInfo).append(ret); // Leave size to default
	    ret = sb.toString();
	}
	return ret;
    }

    public static String get(int messageNumber, Object[] arguments) {
	String prefixInfo = getPrefix(messageNumber);
	String ret = getThisBundle().getMessage(messageNumber, arguments);
	StringBuffer sb = new StringBuffer();
	sb.append(prefixInfo).append(ret); // Leave size to default
	ret = sb.toString();
	return ret;
    }

    /**
     * Logs this message without arguments.
     */
    public static void log(int messageNumber) {
	log(messageNumber, null);
    }

    /**
     * If processing a remote call logs messageNumber. If processing a local call, sends
     * this message to System.
     */
    public static void log(int messageNumber, Object[] arguments) {

	// Remote calls go to stdout and the log file with prefix; local calls send an unprefixed
	// message at a level derived from the number.
	if (isRemote()) {
	    log(get(messageNumber, arguments));
	} else {
	    String message = getThisBundle().getMessage(messageNumber, arguments);
	    int level;
	    // Level follows the message number range: 1000 and above gets 3, 0 to 999 gets 5,
	    // negatives get 6, matching the INFO, WARNING and ERROR bands of getPrefix.
	    if (messageNumber >= 1000) {
		level = 3;
	    } else if (messageNumber >= 0) {
		level = 5;
	    } else {
		level = 6;
	    }

	    new com.zalnenex.util.Message(level, "PDF Report Server", message).send();
	}
    }

    /**
     * Logs the exception and, for nested and SAX parse exceptions, the chain of causes
     * (up to a fixed depth), each with its stack trace.
     * 
     * @see com.zalnenex.printprocessor.NestedException
     */
    public static void log(Throwable tw) {
	if (tw == null)
	    return;
	logException(tw);

	// follow nested exception chain
	if (tw instanceof NestedException || tw instanceof SAXParseException) {
	    final int MAXDEPTH = 10;

	    // The depth limit stops the walk after ten causes, so a cyclic or very long cause chain
	    // cannot loop forever.
	    for (int nestedLevel = 0; nestedLevel < MAXDEPTH; nestedLevel++) {
		Throwable nested = null;
		// SAXParseException keeps its wrapped exception in getException rather than getCause, so
		// each type is followed through its own accessor.
		if (tw instanceof SAXParseException) {
		    Exception cause = ((SAXParseException) tw).getException();
		    nested = cause;
		} else {
		    Throwable cause = tw.getCause();
		    nested = cause;
		}

		if (nested == null)
		    break;
		logException(nested);
		tw = nested;
	    }
	}
    }

    private static void logException(Throwable tw) {
	StringWriter stringWriter = new StringWriter();
	PrintWriter printWriter = new PrintWriter(stringWriter);

	StringBuffer sb = new StringBuffer();
	sb.append(getNow()).append(" [EXCEPTION]");
	printWriter.println(sb.toString());
	tw.printStackTrace(printWriter);
	printWriter.flush();
	printWriter.close();

	// Close writers
	stringWriter.flush();
	try {
	    stringWriter.close();
	} catch (IOException ex) {
	    // swallow exception
	}

	log(stringWriter.toString());
    }

    /**
     * Creates and returns to be thrown a PrintProcessorException based on messageNumber.
     */
    public static PrintProcessorException getException(int messageNumber) {
	return new PrintProcessorException(getThisBundle().getMessage(messageNumber, null));
    }

    /**
     * Creates and returns to be thrown a PrintProcessorException based on messageNumber.
     */
    public static PrintProcessorException getException(int messageNumber, Object[] arguments) {
	return new PrintProcessorException(getThisBundle().getMessage(messageNumber, arguments));
    }

    public static PrintProcessorException getException(int messageNumber, Object[] arguments,
	    Exception wrappedException) {
	return new PrintProcessorException(getThisBundle().getMessage(messageNumber, arguments),
		wrappedException);
    }

    /**
     * Prints string to stdout when remote, and writes it to the log file.
     */
    public static void log(String s) {

	if (isRemote()) {
	    System.out.println(s);
	}
	logfile(s);
    }

    public static File getFile() {
	return file;
    }

    public static void setFile(File newFile) {
	file = newFile;
    }

    private static void logfile(String aMessage) {
	// Only remote processing with a file set writes here; otherwise the message is silently
	// dropped from the file.
	if (file == null || !isRemote())
	    return;

	// All writers share one lock so lines from concurrent threads are not interleaved and the
	// first-message flag is tested and cleared once.
	synchronized (fileLock) {
	    Writer aWriter = null;

	    try {
		// The file is reopened in append mode for every message and closed in the finally block,
		// so no handle stays open between calls.
		aWriter = getWriter();

		// the first message written is preceded by an empty line
		if (isFirstMessage) {
		    isFirstMessage = false;
		    aWriter.write("" + LINEFEED);
		}

		aWriter.write(aMessage + LINEFEED);
		aWriter.flush();
	    } catch (IOException ioe) {
		ioe.printStackTrace();
	    } finally {
		if (aWriter != null) {
		    try {
			aWriter.close();
		    } catch (Exception e) {
			// ignore
		    }
		}
	    }
	}
    }

    private static Writer getWriter() throws IOException {
	if (file == null) {
	    throw new RuntimeException("LogFile file property is not set");
	}

	// set up codec based on encoding
	FileOutputStream fos = new FileOutputStream(file.getPath(), true);
	return new OutputStreamWriter(fos, logFileEncoding);
    }

    /**
     * Gets the prefix information for a given messageNumber. If messageNumber is greater than or
     * equal to 2000, then prefix information is suppressed for that message.
     */
    private static String getPrefix(int messageNumber) {

	// 2000's get no prefix
	if (messageNumber >= 2000) {
	    return "";
	}

	StringBuffer sb = new StringBuffer();
	sb.append(getNow());
	sb.append(" [");

	if (messageNumber >= 1000)
	    sb.append(INFO);
	else if (messageNumber >= 0)
	    sb.append(WARNING);
	else
	    sb.append(ERROR);

	sb.append(messageNumber).append("] ");
	return sb.toString();
    }

    /**
     * Gets current date and time; the prefix information that goes with logged messages.
     */
    private static String getNow() {

	Calendar now = Calendar.getInstance();
	synchronized (dateFormatter) {
	    return dateFormatter.format(now.getTime());
	}

    }

    /**
     * These are declared after getPrefix but are compile-time constants, so their textual position
     * does not matter.
     */
    private static final String INFO = "INFO ";
    private static final String WARNING = "WARNING ";
    private static final String ERROR = "ERROR ";

    private static PDFMessages getThisBundle() {
	// The shared instance uses the default locale current at first use; later setDefaultLocale
	// calls affect only new instances. Each constructor also replaces thisBundle.
	if (thisBundle == null)
	    thisBundle = new PDFMessages();

	return thisBundle;
    }

    private static ResourceBundle getResourceBundle(Locale l) throws MissingResourceException {
	// Bundles are cached per locale in a nested table keyed by bundle name; Hashtable makes each
	// get and put synchronized, though two threads may both load a missing bundle.
	Hashtable bundlesForLocale = (Hashtable) bundles.get(PDFMessages.BUNDLE);
	ResourceBundle b = null;
	if (bundlesForLocale != null) {
	    b = (ResourceBundle) bundlesForLocale.get(l);
	    if (b != null)
		return b;
	}

	// didn't find it, so we need to get the bundle for the first time
	b = ResourceBundle.getBundle(PDFMessages.BUNDLE, l);
	if (bundlesForLocale == null) {
	    bundlesForLocale = new Hashtable();
	    bundles.put(PDFMessages.BUNDLE, bundlesForLocale);
	}
	bundlesForLocale.put(l, b);
	return b;
    }

    private String getMessage(int messageNumber) {
	return getString(Integer.toString(messageNumber));
    }

    private String getMessage(int messageNumber, Object[] arguments) {
	return getString(Integer.toString(messageNumber), arguments);
    }

    /**
     * If the key is not found in the current bundle, returns a diagnostic message to that effect.
     */
    private String getString(String key) {
	try {
	    return bundle.getString(key);
	} catch (Exception e) {
	    // A missing key yields a readable placeholder rather than an exception, so logging never
	    // fails on an unknown number.
	    return "< Cannot find message for key : " + key + " >";
	}
    }

    /**
     * Looks up the pattern for the key and formats it with the inputs. Null inputs are
     * replaced by STRING_FOR_NULL; formatting errors yield an empty string.
     */
    private String getString(String key, Object[] inputs) {
	StringBuffer formattedMessageBuffer = new StringBuffer();

	if (inputs != null) {
	    for (int i = 0; i < inputs.length; i++) {
		// The caller's array is modified in place: null entries are replaced with "null" and stay
		// that way after return.
		if (inputs[i] == null)
		    inputs[i] = PDFMessages.STRING_FOR_NULL;
	    }
	}
	try {
	    String patternToUse = getString(key);

	    // quick deliver the value of the key, if message has no arguments
	    if (inputs == null || inputs.length == 0)
		return patternToUse;

	    // The single static MessageFormat holds state between applyPattern and format, so both
	    // must run under the same lock.
	    synchronized (formatter) {
		formatter.applyPattern(patternToUse);
		formatter.format(inputs, formattedMessageBuffer, null);
	    }
	} catch (IllegalArgumentException iae) {
	    // ignore
	} catch (Exception e) {
	    // ignore
	}

	// If formatting throws, the partly filled buffer is returned, which is usually empty.
	return formattedMessageBuffer.toString();
    }
}
