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
 * Builds a typed, timestamped message and fans it out to the static listener list; text and full
 * formatted text are built lazily and cached per instance.
 */
public class Message {
	// private constants:
	private static final int	MESSAGE_TYPE_BASE = 900;	
																					
//	Message types:
			
	public static final int INTERNAL =				0;
	public static final int DEBUG =						1;
	public static final int VERBOSE =						2;
	public static final int INFO =							3;
	public static final int SYSTEM =						4;
	public static final int WARNING =						5;
	public static final int ERROR =						6;
	public static final int FATAL =						7;
	public static final int ASSERTION =					8;
	
	public static final int FIRST = INTERNAL;
	public static final int LAST = ASSERTION;
	
	private static int dateFormat = DateFormat.SHORT;
	private static int timeFormat = DateFormat.MEDIUM;
	
	private static boolean debugEnabled = false;
	
	private static int assertionLevel = Message.FATAL;

	private int	msgType;
	private int	msgId;
	private long msgTimestamp;
	private String msgSource;
	private ZalneNex.ComponentName compSource;
	private Object[] msgArgs;
	private Throwable msgThrowable;
	private String msgInfo;
	private String msgText = null;
	private String fullMsgText = null;

	// Message listener registration:
	private static Vector listeners = new Vector();

	private static DateFormat dateFormatter = null;
	
	private Exception altStackTrace = null;
	
	//  Default Locale for all messages in this Class
	Locale[] locales = { DEFAULT_LOCALE };	
    /**
     * Initialized after the instance field above in textual order, but being static it is set
     * before any instance exists, so locales sees the current default.
     */
    private static Locale DEFAULT_LOCALE = Locale.getDefault();

	static {
		// The formatter is shared by all messages; every place that replaces it re-applies the
		// default time zone so output stays in local time.
		dateFormatter =  DateFormat.getDateTimeInstance(dateFormat, timeFormat, DEFAULT_LOCALE );
		dateFormatter.setTimeZone(TimeZone.getDefault());
	}
    
	public static void setDefaultLocale(Locale defaultLocale) {
		DEFAULT_LOCALE = defaultLocale;
		dateFormatter =  DateFormat.getDateTimeInstance(dateFormat, timeFormat, DEFAULT_LOCALE );
		dateFormatter.setTimeZone(TimeZone.getDefault());
	}

	/** Adds a message listener, to which messages will be sent.
	 *
	 *  @param	listener The listener function
	 */
	public static void setListener(IMessageListener listener) {
		listeners.addElement(listener);
	}

	/** 
	 * Removes the message listener
	 *  @param	listener The listener function
	 */
	public static void removeListener(IMessageListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Returns a string for the type of message
	 *
	 * @param	type the message's type
	 */
	public static String getTypeName(int type) {
		switch (type) {
			case Message.INTERNAL:
				return "INTERNAL";
			case Message.DEBUG:
				return "DEBUG";
			case Message.VERBOSE:
				return "VERBOSE";
			case Message.INFO:
				return "INFO";
			case Message.SYSTEM:
				return "SYSTEM";
			case Message.WARNING:
				return "WARNING";
			case Message.ERROR:
				return "ERROR";
			case Message.FATAL:
				return "FATAL";
			case Message.ASSERTION:
				return "ASSERTION";
			default:
				return null;
		}
	}

	/**
	 * Returns a localized String for the type of message, using the
	 * default locale.
	 *
	 * @param   type of the message
	 * @return  String  the localized name of the type of message
	 */
	public static String getLocalizedTypeName(int type) {
        return getLocalizedTypeName(type, new Locale[] { DEFAULT_LOCALE });
    }
		
	/**
	 * Returns a localized String for the type of message.
	 *
	 * @param   locales in which the message is to be translated
	 * @param   type of the message
	 * @return  String  the localized name of the type of message
	 */
	public static String getLocalizedTypeName(int type, Locale[] locales) {
		switch (type) {
			case Message.INTERNAL:
                // Localized type names are resource ids 900 plus the type constant, e.g. WARNING
                // (5) maps to id 905.
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + INTERNAL);
			case Message.DEBUG:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + DEBUG);
			case Message.VERBOSE:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + VERBOSE);
			case Message.INFO:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + INFO);
			case Message.SYSTEM:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + SYSTEM);
			case Message.WARNING:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + WARNING);
			case Message.ERROR:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + ERROR);
			case Message.FATAL:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + FATAL);
			case Message.ASSERTION:
                return Messages.getLocalizedMessage(locales, MESSAGE_TYPE_BASE + ASSERTION);
			default:
				return null;
		}
	}

	/** Enables/disables debug messages
	 *
	 *  @param	enableIt Whether debug is enabled
	 */
	public static void setDebugEnabled(boolean enableIt) {
		debugEnabled = enableIt;
	}

	/** Checks if debug is enabled.
	 *
	 *  @return	true if debug is enabled.
	 */
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/** Returns the level for assertion failures.
	 *
	 *  @return	the level for assertion failures.
	 */
	public static int getAssertionLevel() {
		return assertionLevel;
	}

	/** Sets the level for assertion failures.
	 *
	 *  @param	level The desired level for assertion failures.
	 */
	public static void setAssertionLevel(int level) {
		assertionLevel = level;
		// Only FATAL is kept; any other level, including INTERNAL or DEBUG, collapses to ERROR.
		if ( assertionLevel != Message.FATAL)
			assertionLevel = Message.ERROR;
	}

	/**
	 * Rebuilds the shared formatter so later toString calls use the new styles; messages already
	 * formatted keep their cached text.
	 */
	public static void setFormats(int newDateFormat, int newTimeFormat) {
		dateFormat = newDateFormat;
		timeFormat = newTimeFormat;
		dateFormatter =  DateFormat.getDateTimeInstance(dateFormat, timeFormat, DEFAULT_LOCALE );
		dateFormatter.setTimeZone(TimeZone.getDefault());
	}

	public Message (int msgType, String msgSource,int msgId, Object[] msgArgs) {
		this.msgSource = msgSource;
		this.msgType = msgType;
		this.msgId = msgId;
		this.msgArgs = msgArgs;
		msgTimestamp = System.currentTimeMillis();
	}

	public Message(int msgType, String msgSource, int msgId) {
		this(msgType, msgSource, msgId, null);
	}

	public Message(int msgType, String msgSource, int msgId, Object[] msgArgs, Throwable throwable) {
		this(msgType, msgSource, msgId, msgArgs);
		msgThrowable = throwable;
	}

	public Message(int msgType, String msgSource, Throwable throwable) {
		this(msgType, msgSource, 0 /* msg id */, null /* msg args */, throwable);
	}

	public Message(int msgType, String msgSource, String msgInfo) {
		this(msgType, msgSource, 0 /* msg id */, null /* msg args */);
		this.msgInfo = msgInfo;
	}

	public Message(int msgType, String msgSource, String msgInfo, Throwable throwable) {
		this(msgType, msgSource, 0 /* msg id */, null /* msg args */, throwable);
		this.msgInfo = msgInfo;
	}

	public Message (int msgType, ZalneNex.ComponentName compSource, int msgId, Object[] msgArgs) {
		this(msgType, compSource, msgId, msgArgs, null);
	}

	public Message(int msgType, ZalneNex.ComponentName compSource, int msgId) {
		this(msgType, compSource, msgId, null /* msg args */);
	}

	public Message(int msgType, ZalneNex.ComponentName compSource, Throwable throwable) {
		this(msgType, compSource, 0, (Object[])null, throwable);
	}

	/**
	 * Component-sourced messages never carry free text or a string source, so msgInfo and
	 * msgSource are forced to null.
	 */
	public Message (int msgType, ZalneNex.ComponentName compSource, int msgId, Object[] msgArgs, Throwable throwable) {
		this.compSource = compSource;
		this.msgType = msgType;
		this.msgId = msgId;
		this.msgArgs = msgArgs;
		msgTimestamp = System.currentTimeMillis();
		msgThrowable = throwable;
		msgInfo = null;
		msgSource = null;
	}

	public static void sendMessage(int msgType, ZalneNex.ComponentName compSource, int msgId, Object[] msgArgs) {
		new Message(msgType, compSource, msgId, msgArgs).send();
	}
	
	public static void sendMessage(int msgType, ZalneNex.ComponentName compSource, int msgId) {
		new Message(msgType, compSource, msgId).send();
	}
	
	public static void sendMessage(int msgType, ZalneNex.ComponentName compSource, int msgId, Object[] msgArgs, Exception ex) {
		new Message(msgType, compSource, msgId, msgArgs, ex).send();
	}
	
	public static void sendMessage(int msgType, ZalneNex.ComponentName compSource, Exception ex) {
		new Message(msgType, compSource, ex).send();
	}
	
	/** Sends the message to a particular listener, has no effect if
	 *  the listener is null.
	 * 
	 *  @param	listener Message recipient.
	 */
	public void send(IMessageListener listener) {
		if (listener != null) {
			listener.dispatchMessage(this);
		}
	}

	/** Sends the message to all interested parties
	 *
	 */
	public void send() {
		// Iterating the Vector's elements is not snapshotted, so a listener that registers or
		// removes listeners during dispatch can make delivery skip or repeat entries.
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			IMessageListener listener = (IMessageListener)e.nextElement();
			send(listener);
		}
	}

	/** Sends the message to all registered listeners.  This method adds
	 *  the current stack trace to the message, which can be useful for
	 *  debugging.
	 */
	public void sendTrace() {
		// A fresh exception captures the caller's stack, which getStackTrace falls back to when
		// the message has no throwable.
		altStackTrace = new Exception();
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			IMessageListener listener = (IMessageListener)e.nextElement();
			send(listener);
		}
	}

	/** Gets the type of the message
	 *
	 *  @param	return type of the message
	 */
	public int getType() {
		return msgType;
	}

	/** Gets the id of the message
	 *
	 *  @param	return id of the message
	 */
	public int getMsgID() {
		return msgId;
	}

	/** Gets the time that the message was created
	 *
	 *  @param	return time message was created
	 */
	public long getTime() {
		return msgTimestamp;
	}

	/** Gets the message source
	 *
	 *  @param	return message's source
	 */
	public ZalneNex.ComponentName getSource() {
		return compSource;
	}

	/** Sets the text of the message, in place of the text made from its id and arguments.
	 *
	 *  @param	text the message's text
	 */
	public void setText(String text) {
		msgText = text;
	}

	/** Gets the message
	 *
	 *  @param	return message's text
	 */
	public String getText() {
		// The result is cached on first call; later changes to the message fields are not
		// reflected.
		if (msgText != null) {
			return msgText;
		}
		StringBuffer sb = new StringBuffer(256);
		// An id of 0 means "no catalog message", which is why the String and Throwable
		// constructors pass 0.
		if (msgId != 0) {
			if (msgArgs != null) {
				sb.append(Messages.getDefaultMessage(msgId, msgArgs));
			} else {
				sb.append(Messages.getDefaultMessage(msgId));
			}
		}
		if (msgInfo != null) {
			if (sb.length() > 0) {
				sb.append("\r\n\t");
			}
			sb.append(msgInfo);
		}
		if (msgThrowable != null) {
			Throwable t = msgThrowable;
			// Walks the whole cause chain, appending each cause in parentheses once some text
			// exists, e.g. "Load failed (timeout) (socket closed)".
			while (t != null) {
				String th = t.getLocalizedMessage();
                if (th == null) 
                {
                    th = t.toString();
                }
				if (th != null && th.length() > 0) {
					if (sb.length() > 0) {
						sb.append(" (");
						sb.append(th);
						sb.append(")");
					} else {
						sb.append(th);
					}
				}
				t = t.getCause();
			}
		}
		msgText = sb.toString();
		return msgText;
	}

	/** Gets the throwable that was associated with this message
	 *
	 *  @param	return message's throwable
	 */
	public Throwable getThrowable() {
		return msgThrowable;
	}

	/** Gets the stack trace
	 *
	 *  @param	return message's associated exception
	 */
	public String getStackTrace() {
		Throwable throwable = null;
		if (msgThrowable != null) {
			throwable = msgThrowable;
		} else {
			throwable = altStackTrace;
		}
		if (throwable == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(baos);
		throwable.printStackTrace(pw);
		pw.flush();
		String result;
		try {
			result = baos.toString("UTF-8");			
		}
		catch(UnsupportedEncodingException ex) {
			result = baos.toString();
		}

		// remove lines related to Message.java stack trace:
		while (result.indexOf("(Message.java") != -1) {
			int startIndex = result.indexOf("(Message.java");
			int endIndex = result.indexOf("\r\n", startIndex);
			if (endIndex != -1) {
				result = result.substring( endIndex + 2 ) ;
			} else {
				break;
			}
		}

		return result;
	}

	/** Returns a string representation of this object.
	 *
	 *  @param	Return this message in human-readable form.
	 */
	public String toString() {
		return toString(new Date(getTime()));
	}	

	public String toString(Date date) {
		// if there is no exception, can use one copy
		// if an exception does exist, the stack trace changes
		if ((fullMsgText != null) && (msgThrowable == null)) {
			return fullMsgText;
		}
		StringBuffer text = new StringBuffer(256);
		// DateFormat is not thread-safe and the formatter is shared, so formatting is serialized
		// on it.
		synchronized(dateFormatter) {
			text.append(dateFormatter.format(date));
		}
		text.append(" [");
		text.append(getLocalizedTypeName(msgType));
		if (msgId != 0) {
			text.append(" ").append(msgId);
		}
		text.append("] ");
	    
		if (compSource != null) {
			text.append(compSource.getName(locales)).append(": ");
		} else if (msgSource != null) {
			text.append(msgSource).append(": ");
		}
		text.append(getText());

		if ((msgThrowable != null) || (altStackTrace != null)) {
			text.append("\r\n\r\n").append(getStackTrace());
		}
		
		fullMsgText = text.toString();
		return fullMsgText;
	}

	/**
	 * Returns true when the assertion failed, so callers can write "if (assertTrue(x)) return;".
	 * The failure is sent with a stack trace at the configured assertion level.
	 */
	public static boolean assertTrue(boolean condition) {
		if (condition) {
			return false;
		}
		new Message(getAssertionLevel(), Thread.currentThread().getName(), -226).sendTrace();
		return true;
	}

}
