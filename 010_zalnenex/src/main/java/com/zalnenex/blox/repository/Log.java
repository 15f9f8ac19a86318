package com.zalnenex.blox.repository;

import com.zalnenex.util.Message;

/**
 * This class contains a number of static methods used to send log messages to the server
 */
public class Log { 

	 	
	/**
	 * An integer representing the level of debug messages. 
	 * 
	 */
	public final static int MESSAGE_LEVEL_DEBUG = 1;
	/**
	 * Levels grow with severity, and the send methods filter by comparing numbers, so the order of
	 * these values matters.
	 */
	public final static int MESSAGE_LEVEL_VERBOSE = 2;
	public final static int MESSAGE_LEVEL_INFO = 3;
	public final static int MESSAGE_LEVEL_SYSTEM = 4;
	public final static int MESSAGE_LEVEL_WARNING = 5;
	public final static int MESSAGE_LEVEL_ERROR = 6;

	/**
	 * Send a non-exception message
	 * @param level	Level of message (debug, info, etc.)
	 * @param topic	Topic of message (blox name)
	 * @param content	Message contents
	 */
	 public static void sendMessage(int level, String topic, String content) {
		// only send messages greater than or equal to the current minimum message level
		if (level < getMinimumServerMessageLevel())
			return;
		// The minimum-level check above runs on the caller's raw level; the level is corrected
		// only after a message has already passed that check.
		level = correctMessageLevel(level);
		Message msg = new Message(level, topic, content);
		msg.send();
		msg = null;
	}

	/**
	 * Send a message containing an exception
	 * @param level Level of message (debug, info, etc.)
	 * @param topic	Topic of message (blox name)
	 * @param ex	  Exception to be included in message
	 */
	public static void sendException (int level, String topic, Exception ex) {
		// only send messages greater than or equal to the current minimum message level
		if (level < getMinimumServerMessageLevel())
			return;
		level = correctMessageLevel(level);
		Message msg = new Message(level, topic, ex);
		msg.send();
		msg = null;
	}

	/**
	 * Gets the minimum message level
	 */
	public static int getMinimumServerMessageLevel() {
		return com.zalnenex.server.Server.getServer().getMinimumMessageLevel();
	}

	/**
	* Clamps negative levels to debug and levels above 8 to error
	* 
	* @return the corrected constant value
	*/
	private static int correctMessageLevel(int level) {
		// Levels 0 through 8 pass unchanged; for example -3 becomes MESSAGE_LEVEL_DEBUG (1) and 9
		// becomes MESSAGE_LEVEL_ERROR (6).
		if (level < 0)  
			level = Log.MESSAGE_LEVEL_DEBUG;
		else if (level > 8)
			level = Log.MESSAGE_LEVEL_ERROR;
		return level;
	}
	
}
