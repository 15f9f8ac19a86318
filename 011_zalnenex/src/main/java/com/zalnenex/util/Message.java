package com.zalnenex.util;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * An object that sends and builds messages. A message consists of the following:
 * <table border=1>
 * <tr><td>Time</td><td>Type</td><td>Msg. ID</td><td>Source</td><td>Text</td></tr>
 * </table>
 * 
 */
public class Message {
    /**
     * Localized type names are looked up at this id plus the type value, so INTERNAL uses 900 and
     * ASSERTION uses 908.
     */
    private static final int MESSAGE_TYPE_BASE = 900;


    // public message types
    public static final int INTERNAL = 0;
    public static final int DEBUG = 1;
    public static final int VERBOSE = 2;
    public static final int INFO = 3;
    public static final int SYSTEM = 4;
    public static final int WARNING = 5;
    public static final int ERROR = 6;
    public static final int FATAL = 7;
    public static final int ASSERTION = 8;

    // Public range for message types
    public static final int FIRST = INTERNAL;
    /**
     * FIRST and LAST bound the contiguous range 0..8; a new type outside it also needs a case in
     * both type-name switches.
     */
    public static final int LAST = ASSERTION;

    private static boolean debugEnabled_ = false;
    /**
     * Type used for assertTrue messages; setAssertionLevel keeps it at FATAL or ERROR.
     */
    private static int assertionLevel_ = FATAL;

    private int msgType_;
    private int msgId_;
    private long msgTimestamp_;
    private String msgSource_;
    private ZalneNex.ComponentName compSource_;
    private Object[] msgArgs_;
    private Throwable msgThrowable_;
    private String msgInfo_;
    private String msgText_ = null;
    private String fullMsgText_ = null;

    // TODO: Make listeners thread safe??
    private static Vector listeners_ = new Vector();

    // Standard locale unspecifc date formatter for format the timestamp when
    // sending the message. Some applications desire full date and time, while
    // others only need the time with some format others want a DateTime format.
    private static DateFormat dateFormatter_ = null;
    /**
     * These styles are reused whenever the formatter is rebuilt, so setDefaultLocale keeps the
     * styles last given to setFormats.
     */
    private static int dateFmt_ = DateFormat.SHORT;
    private static int timeFmt_ = DateFormat.MEDIUM;
    
    /**
     * The static block reassigns this, and it is replaced again only through setDefaultLocale.
     */
    static private Locale DEFAULT_LOCALE = Locale.getDefault();
    
    static {
        // Use the platform default locale.
        DEFAULT_LOCALE = Locale.getDefault();
    
        // The formatter is shared by every message; toString locks on it because DateFormat is not
        // thread-safe.
        dateFormatter_ = DateFormat.getDateTimeInstance(dateFmt_, timeFmt_, DEFAULT_LOCALE);
        dateFormatter_.setTimeZone(TimeZone.getDefault());
    }
    
    /**
     * Rebuilds the shared formatter for the new locale. Instances already created keep the locale
     * array captured in their locales field, so component names on them are not affected.
     */
    public static void setDefaultLocale(Locale loc){
    	DEFAULT_LOCALE  = loc;
    	
    	dateFormatter_ = DateFormat.getDateTimeInstance(dateFmt_, timeFmt_, DEFAULT_LOCALE);
        dateFormatter_.setTimeZone(TimeZone.getDefault());
    }

    // If for some reason messages are stored before being listened to, then
    // this information is lost. Applications will want it.
    // TODO: Queue up messages until listeners are added!
    public static void setListener(IMessageListener listener) {
        // The same listener added twice is held twice and receives each message twice. Messages
        // sent before any listener is added go nowhere.
        listeners_.addElement(listener);
    }

    public static void removeListener(IMessageListener listener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        listeners_.removeElement(listener);
    }

    /**
     * Returns the fixed English name, or null for a value outside FIRST..LAST.
     */
    public static String getTypeName(int msgType) {
        switch (msgType) {
            case INTERNAL:
                return "INTERNAL";
            case DEBUG:
                return "DEBUG";
            case VERBOSE:
                return "VERBOSE";
            case INFO:
                return "INFO";
            case SYSTEM:
                return "SYSTEM";
            case WARNING:
                return "WARNING";
            case ERROR:
                return "ERROR";
            case FATAL:
                return "FATAL";
            case ASSERTION:
                return "ASSERTION";
        }
        return null;
    }

    // TODO: Build localization through message id methods?
    public static String getLocalizedTypeName(int msgType) {
        // Uses the locale current at call time, not the one captured by an instance.
        Locale[] locales = new Locale[]{DEFAULT_LOCALE};
        return getLocalizedTypeName(msgType, locales);
    }

    /**
     * Returns null for an unknown type, which toString then appends as the text "null".
     */
    public static String getLocalizedTypeName(int msgType, Locale[] locales) {
        switch (msgType) {
            case INTERNAL:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+0);
            case DEBUG:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+1);
            case VERBOSE:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+2);
            case INFO:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+3);
            case SYSTEM:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+4);
            case WARNING:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+5);
            case ERROR:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+6);
            case FATAL:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+7);
            case ASSERTION:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE+8);
        }
        return null;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled_ = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled_;
    }

    public static int getAssertionLevel() {
        return assertionLevel_;
    }

    /**
     * Sets the level used for reporting assertion messages. The default
     * assertion level is FATAL.
     * 
     * @param level ERROR or FATAL
     */
    public static void setAssertionLevel(int level) {
        // Any value other than FATAL becomes ERROR, so for example 3 (INFO) is stored as ERROR.
        assertionLevel_ = level;
        if (assertionLevel_ != FATAL) // Only accept FATAL and ERROR levels
            assertionLevel_ = ERROR;
    }

    /**
     * Changes the default date and time format for this message. By default
     * the formats are DateFormat.SHORT for date and DateFormat.MEDIUM for
     * time.
     * 
     * @param dateFmt
     *            a DateFormat
     * @param timeFmt
     *            a DateFormat
     * 
     * @see java.text.DateFormat#getDateTimeInstance
     */
    public static void setFormats(int dateFmt, int timeFmt) {
        // Takes effect for every message formatted afterwards, including those created earlier,
        // because the formatter is shared.
        dateFmt_ = dateFmt;
        timeFmt_ = timeFmt;
        dateFormatter_ = DateFormat.getDateTimeInstance(dateFmt, timeFmt,
                DEFAULT_LOCALE);
        dateFormatter_.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Creates a new message.
     * 
     * @param type
     *            The type of the message, that is one of the static constants
     *            the message API defines.
     * @param msgSource
     *            The name of the application that created the message.
     * @param msgId
     *            The ID of the message, which will be replaced with the
     *            localized message text.
     * @param msgArgs
     *            The optional arguments to be included in the message run-time
     *            parameters, which may or may not be used by the localized
     *            message.
     * 
     * @see ZalneNex.ComponentName
     */
    public Message(int type, String msgSource, int msgId, Object[] msgArgs) {
        // Built from a string source, so compSource_ stays null and getSource returns null.
        msgSource_ = msgSource;
        msgType_ = type;
        msgId_ = msgId;
        msgArgs_ = msgArgs;
        // The timestamp is taken at construction, not when the message is sent.
        msgTimestamp_ = System.currentTimeMillis();
    }

    /**
     * Creates a new message.
     * @param type The type of the message, that is one of the static constants
     *	the message API defines.
     * @param msgSource The name of the application that created the message.
     * @param msgId The ID of the message, which will be replaced with the
     *	localized message text.
     * 
     * @see ZalneNex.ComponentName
     */

    public Message(int type, String msgSource, int msgId) {
        this(type, msgSource, msgId, (Object[]) null);
    }

    /**
     * Creates a new message.
     * @param type The type of the message, that is one of the static constants
     *	the message API defines.
     * @param msgSource The name of the application that created the message.
     * @param msgId The ID of the message, which will be replaced with the
     *	localized message text.
     * @param msgArgs The optional arguments to be included in the message
     *	run-time parameters, which may or may not be used by the localized message.
     * @param msgThrowable The optional Throwable instance that contains
     *  additional information about the exception being reported.
     * 
     * @see ZalneNex.ComponentName
     */
    public Message(int type, String msgSource, int msgId, Object[] msgArgs,
                   Throwable msgThrowable) {
        this(type, msgSource, msgId, msgArgs);
        msgThrowable_ = msgThrowable;
    }

    /**
     * Creates a new message with a throwable exception.
     */
    public Message(int type, String msgSource, Throwable msgThrowable) {
        // Id 0 means no catalog text; getText then uses only the info and throwable text.
        this(type, msgSource, (int) 0, (Object[]) null, msgThrowable);
    }

    /* Creates a new message with a given message string. */
    public Message(int type, String msgSource, String info) {
        // Id 0 skips the catalog lookup, so the info string alone forms the text.
        this(type, msgSource, (int) 0, (Object[]) null);
        this.msgInfo_ = info;
    }

    /* Creates a new message with a given message string and a throwable
     * exception.
     */
    public Message(int type, String msgSource, String info,
                   Throwable msgThrowable) {
        this(type, msgSource, (int) 0, (Object[]) null, msgThrowable);
        this.msgInfo_ = info;
    }

    /**
     * Creates a new message.
     * @param type The type of the message, that is one of the static constants
     *	the message API defines.
     * @param msgSource The name of the application that created the message.
     * @param msgId The ID of the message, which will be replaced with the
     *	localized message text.
     * @param msgArgs The optional arguments to be included in the message
     *	run-time parameters, which may or may not be used by the localized message.
     * 
     * @see ZalneNex.ComponentName
     */
    public Message(int type, ZalneNex.ComponentName msgSource, int msgId,
                   Object[] msgArgs) {
        // The null here binds to the Throwable parameter of the ComponentName constructor.
        this(type, msgSource, msgId, msgArgs, null);
    }

    /**
     * Creates a new message.
     * @param type The type of the message, that is one of the static constants
     *	the message API defines.
     * @param msgSource The name of the application that created the message.
     * @param msgId The ID of the message, which will be replaced with the
     *	localized message text.
     * 
     * @see ZalneNex.ComponentName
     */
    public Message(int type, ZalneNex.ComponentName msgSource, int msgId) {
        this(type, msgSource, msgId, null, null);
    }

    /**
     * Creates a new message with a throwable exception.
     */
    public Message(int type, ZalneNex.ComponentName msgSource, Throwable msgThrowable) {
        this(type, msgSource, (int) 0, (Object[]) null, msgThrowable);
    }

    /**
     * Creates a new message.
     * 
     * @param type
     *            The type of the message, that is one of the static constants
     *            the message API defines.
     * @param msgSource
     *            The name of the application that created the message.
     * @param msgId
     *            The ID of the message, which will be replaced with the
     *            localized message text.
     * @param msgArgs
     *            The optional arguments to be included in the message
     *            run-time parameters, which may or may not be used by the
     *            localized message.
     * @param msgThrowable
     *            The optional Throwable instance that contains
     *            additional information about the exception being reported.
     * 
     * @see ZalneNex.ComponentName
     */
    public Message(int type, ZalneNex.ComponentName msgSource, int msgId,
                   Object[] msgArgs, Throwable msgThrowable) {
        // A component source and a string source are exclusive; this constructor clears the string
        // source.
        compSource_ = msgSource;
        msgType_ = type;
        msgId_ = msgId;
        msgArgs_ = msgArgs;
        msgTimestamp_ = System.currentTimeMillis();
        msgThrowable_ = msgThrowable;
        msgInfo_ = null;
        msgSource_ = null;
    }

    /**
     * Sends a message to all listeners, without requiring a message instance.
     * 
     * @param type
     *            The type of the message, that is one of the static constants
     *            the message API defines.
     * @param msgSource
     *            The name of the application that created the message.
     * @param msgId
     *            The ID of the message, which will be replaced with the
     *            localized message text.
     * @param msgArgs
     *            The optional arguments to be included in the message
     *            run-time parameters, which may or may not be used by the
     *            localized message.
     */
    public static void sendMessage(int type, ZalneNex.ComponentName msgSource, int msgId,
                                   Object[] msgArgs) {
        Message msg = new Message(type, msgSource, msgId, msgArgs);
        msg.send();
    }

    /**
     * Sends a message to all listeners, without requiring a message instance.
     * 
     * @param type
     *            The type of the message, that is one of the static constants
     *            the message API defines.
     * @param msgSource
     *            The name of the application that created the message.
     * @param msgId
     *            The ID of the message, which will be replaced with the
     *            localized message text.
     */
    public static void sendMessage(int type, ZalneNex.ComponentName msgSource, int msgId) {
        Message msg = new Message(type, msgSource, msgId);
        msg.send();
    }

    /**
     * Sends a message to all listeners, without requiring a message instance.
     * 
     * @param type
     *            The type of the message, that is one of the static constants
     *            the message API defines.
     * @param msgSource
     *            The name of the application that created the message.
     * @param msgId
     *            The ID of the message, which will be replaced with the
     *            localized message text.
     * @param msgArgs
     *            The optional arguments to be included in the message
     *            run-time parameters, which may or may not be used by the
     *            localized message.
     * @param ex
     *            The optional Exception instance that contains
     *            additional information about the exception being reported.
     */
    public static void sendMessage(int type, ZalneNex.ComponentName msgSource, int msgId,
                                   Object[] msgArgs, Exception ex) {
        Message msg = new Message(type, msgSource, msgId, msgArgs, ex);
        msg.send();
    }
    public static void sendMessage(int type, ZalneNex.ComponentName msgSource, Exception ex) {
        Message msg = new Message(type, msgSource, ex);
        msg.send();
    }

    /** Sends a message to the given listener. */
    public void send(IMessageListener listener) {
        // A null listener is silently ignored.
        if (listener != null)
            listener.dispatchMessage(this);
    }

    /** Sends a message to all listeners. */
    public void send() {
        // Vector.elements is not fail-fast. A listener that removes itself during dispatch can
        // cause the next listener to be skipped.
        Enumeration enu = listeners_.elements();
        while (enu.hasMoreElements()) {
            IMessageListener listener = (IMessageListener) enu.nextElement();
            send(listener);
        }
    }

    private Exception altStackTrace_ = null;

    /**
     * Sends a message to all listeners with the current stack trace.
     */
    public void sendTrace() {
    	// The new Exception only captures the current call stack for getStackTrace; it is never
    	// thrown. It stays on the message, so later send calls still carry this trace.
    	altStackTrace_ = new Exception();

        Enumeration enu = listeners_.elements();
        while (enu.hasMoreElements()) {
            IMessageListener listener = (IMessageListener) enu.nextElement();
            send(listener);
        }
    }

    /** Gets the message type. */
    public int getType() {
        return msgType_;
    }

    /** Gets the message ID. */
    public int getMsgID() {
        return msgId_;
    }

    /** Gets the time that the message was created. */
    public long getTime() {
        return msgTimestamp_;
    }

    /** Gets the source of the message. */
    public ZalneNex.ComponentName getSource() {
        return compSource_;
    }

    /**
     * Captured once per instance from the default locale at creation time; later setDefaultLocale
     * calls do not change it.
     */
    Locale[] locales = new Locale[] { DEFAULT_LOCALE };

    /**
     * Gets the text of the message, not including the time, type,
     * or source.
     */
    public String getText() {
        // The first result is cached, so changing the catalog or locale afterwards has no effect
        // on this message. setText overrides the cache directly.
        if (msgText_ != null)
            return msgText_;
        StringBuffer txt = new StringBuffer(256);
        // Id 0 is the "no catalog message" marker.
        if (msgId_ != 0) {
            if (msgArgs_ != null) {
                txt.append(Messages.getDefaultMessage(msgId_, msgArgs_));
            } else {
                txt.append(Messages.getDefaultMessage(msgId_));
            }
        }

        if (msgInfo_ != null) {
            if (txt.length() > 0)
                txt.append("\r\n\t");
            txt.append(msgInfo_);
        }
        if (msgThrowable_ != null) {
            Throwable t = msgThrowable_;
            // Walks the whole cause chain. After the first non-empty part, each level is appended
            // in parentheses, for example "Load failed (disk full) (io error)".
            while (t != null) {
                String str = t.getLocalizedMessage();
                if (str == null)
                    str = t.toString(); // we have to make sure the
                                        // exception name is
                                        // included in the output
                if (str != null && str.length() > 0) {
                    if (txt.length() > 0) {
                        txt.append(" (");
                        txt.append(str);
                        txt.append(")");
                    } else
                        txt.append(str);
                }
                t = t.getCause();
            }
        }

        msgText_ = txt.toString();
        return msgText_;
    }

    /**
     * Sets the text of the message.
     */
    public void setText(String text) {
        msgText_ = text;
    }

    /**
     * Gets the Throwable instance for this message.
     */
    public Throwable getThrowable() {
        return msgThrowable_;
    }

    /**
     * Gets the stack trace during which this message was created
     */
    public String getStackTrace() {
    	String stackTrace = null;
    	// A real throwable takes precedence over the trace captured by sendTrace.
    	Throwable t = (msgThrowable_ != null) ? msgThrowable_ : altStackTrace_;
    	
    	if (t == null)
    		return null;
    	
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter ps = new PrintWriter(os);
        t.printStackTrace(ps);
        ps.flush();
        try {
            // PrintWriter over a raw stream encodes with the platform charset, so decoding as
            // UTF-8 can alter non-ASCII text on other platforms.
            stackTrace = os.toString("UTF-8"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            stackTrace= os.toString();
        }
        
        // Drop the leading lines up to the frames of this class
        int i = stackTrace.indexOf("(Message.java");
        while (i != -1) {
            int j = stackTrace.indexOf("\r\n", i);
            if (j != -1)
                stackTrace = stackTrace.substring(j+2);
            else
                break;
            i = stackTrace.indexOf("(Message.java");
        }
    	return stackTrace;
    }

    /**
     * Gets the full message, which includes the time stamp,
     * the type, and the message origin.
     */
    public String toString() {
        return toString(new Date(this.getTime()));
    }

    /**
     * Gets the full message, which includes the time stamp,
     * the type, and the message origin.
     */
    public String toString(Date timestamp) {
        // The cache is bypassed when a throwable exists, and also whenever the timestamp argument
        // differs. A non-throwable message always returns its first formatted text, even if a
        // different date is passed later.
        if (fullMsgText_ != null && msgThrowable_ == null)
            return fullMsgText_;
        StringBuffer txt = new StringBuffer(256);
        synchronized (dateFormatter_) {
            txt.append(dateFormatter_.format(timestamp));
        }
        txt.append(" [");
        txt.append(getLocalizedTypeName(msgType_));
        // The id is printed only when non-zero, for example "[ERROR 42] ".
        if (msgId_ != 0) {
        	txt.append(" ");
        	txt.append(msgId_);
        }
        txt.append("] ");
        // A component source takes precedence over a string source. When neither is set, the text
        // follows "] " directly.
        if (compSource_ != null) {
        	txt.append(compSource_.getName(locales));
        	txt.append(": ");
        } else if (msgSource_ != null) {
            txt.append(msgSource_);
            txt.append(": ");
        }        
        txt.append(getText());
        if (msgThrowable_ != null || altStackTrace_ != null) {
        	txt.append("\r\n\r\n");
        	txt.append(getStackTrace());
        }
        
        fullMsgText_ = txt.toString();
        return fullMsgText_;
    }

    /**
     * Returns true when the assertion failed and a message was sent. It returns false, and sends
     * nothing, when the predicate holds.
     */
    public static boolean assertTrue(boolean predicate) {
        if (predicate)
            return false;
        
        Thread thread = Thread.currentThread();

        // The sending thread's name serves as the message source.
        Message msg = new Message(assertionLevel_,
                                  thread.getName(),
                                  -226 );
        msg.sendTrace();
        return true;
    }

}
