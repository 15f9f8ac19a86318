package com.zalnenex.util.log;

import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.i18n.ResourceManager;

/**
 * Class which allows messages to be handled and displayed with a severity level for the given
 * message.  Messages can be localized and given severeness levels.
 */
public class Message {
	// low message levels
	/** Message level indicate debugging messages provided to the calling application. */
	public static final int DEBUG      = 1;     
	/** Message level indicate verbose messages provided to the calling application. */
	public static final int VERBOSE    = 2;
	/** Message level indicate informative messages provided to the calling application. */
	public static final int INFO       = 3;
	/** Message level indicate warning messages provided to the calling application. */
	public static final int WARNING    = 5;
	/** Message level indicate error messages provided to the calling application. */
	public static final int ERROR      = 6;
	/** Message level indicate fatal messages provided to the calling application. */
	public static final int FATAL      = 7;
	/** Message level indicate assertion messages provided internally to unit testing */
	public static final int ASSERTION  = 8;

	//
	// Set up so that we can reuse a formatter
	private static final MessageFormatter FORMATTER = new MessageFormatter();

	/** the level of the message ERROR, FATAL, INFO */
	private int level       = ERROR;
	/** the itme of the message creation */
	private long time       = System.currentTimeMillis(); 
	// message numbers
	private ResourceManager resource;
	private int number;
	private String[] arguments;
	private Exception exception;
	/**
	 * Set the message level for this message so we can sort then at a later date.
	 * @param level the message level of the message
	 */
	public void setLevel(int level){
		// The level values are not contiguous because 4 is unused. Any value outside this list,
		// including 4, throws and leaves the level unchanged.
		switch (level){
			case DEBUG:
			case VERBOSE:
			case INFO:
			case WARNING:
			case ERROR:
			case FATAL:
			case ASSERTION:
				break;
			default:
				Assertion.willNotHappen();
		}
		this.level = level;
	}
	/** 
	 * Get the message level for the message 
	 * @return the message's level 
	 */
	public int getLevel(){
		// This defaults to ERROR when setLevel was never called.
		return level;
	}
	/** 
	 * Get the message level for the message in a localized human readable string.
	 * @return the localized message level of the message
	 */
	public String getLevelName() {
	// case error number to message
		switch (level) {
			// Each level maps to its own LogMessages number because the two numberings differ.
			case DEBUG:     // debug
				return LogMessages.getString(LogMessages.DEBUG);
			case VERBOSE:   // verbose
				return LogMessages.getString(LogMessages.VERBOSE);
			case INFO:      // info
				return LogMessages.getString(LogMessages.INFO);
			case WARNING:    //  warning
				return LogMessages.getString(LogMessages.WARNING);
			case ERROR:     // error
				return LogMessages.getString(LogMessages.ERROR);      
			case FATAL:     // fatal
				return LogMessages.getString(LogMessages.FATAL);      
			case ASSERTION: // assertion
				return LogMessages.getString(LogMessages.ASSERTION);  
			default:
				// This is unreachable as long as level changes only through setLevel.
				Assertion.willNotHappen();
				return "";
		}
	}
	/**
	 * Set the message number for this message so we can later on retrieve the message
	 * @param resource the resource manager holding the message text
	 * @param number the number for the message
	 */
	public void setMessageNumber(ResourceManager resource, int number){
		// This throws on a null resource before anything is changed, so a message never holds a
		// number without a manager.
		Assertion.isNotNull(resource);
		this.resource = resource;
		this.number = number;
	}
	/**
	 * Gets the message number so we can identify the message with our printed
	 * message strings
	 * @return the message number for this message
	 */
	public int getMessageNumber(){
		return number;
	}
	/**
	 * Gets the globally unique message number, or 0 when no resource manager is set
	 * @return the unique message number for this message
	 */
	public int getUniqueMessageNumber(){
		// A message with no manager reports 0, which matches the 0 meaning "no message" in
		// ResourceManager.
		return (resource == null) ? 0 : resource.getUniqueMessageNumber(number);
	}
	/**
	 * Gets the message text for the message number
	 * @return the message text for the message number
	 */
	public String getMessageText(){
		// The result is empty without a manager. With arguments it goes through the formatting
		// overload, which replaces null entries in the arguments array.
		return (resource != null) ? (arguments != null ) ? resource.getString(number,arguments) : resource.getString(number) : "";
	}
	/**
	 * Sets the arguments to format into the localized message text
	 * @param arguments the arguments for the message text
	 */
	public void setArguments(String[] arguments){
		this.arguments = arguments;
	}
	/**
	 * Gets the arguments used when formatting the message text
	 * @return the array of string used for message formatter pieces
	 */
	public String[] getArguments(){
		return arguments;
	}
	/**
	 * Sets the exception for the message.
	 * @param exception the excpetion to be logged with this message
	 */
	public void setException(Exception exception){
		this.exception = exception;
	}
	/**
	 * Gets the exception for the message.
	 * @return the exception to be logged with the message
	 */
	public Exception getException(){
		return exception;
	}
	/**
	 * Gets the creation time of the message.
	 * @return the time of the message
	 */
	public long getTime(){
		return time;
	}
	/**
	 * Calls into a formatter for formatting the Message in a string friendly format
	 * @param formatter the formatter to use to format the message
	 * @return return the formated string
	 */
	public String format(MessageFormatter formatter){
		// formatter must be non-null.
		return formatter.format(this);
	}
	/**
	 * Formats the message into a human readable string for logging
	 * @return the formatting string to write to the log
	 */
	public String toString(){
		// this uses a static formatter for simple string conversion
		return format(FORMATTER);
	}
}
