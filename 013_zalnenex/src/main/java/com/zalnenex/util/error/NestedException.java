package com.zalnenex.util.error;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * Framework exception that allows exceptions to be nested.
 */
public class NestedException extends Exception {
	/**
	 * resource stays null until setErrorNumber is called. While it is null, getMessage returns an
	 * empty string rather than a super message.
	 */
	private ResourceManager resource;
	private int    number;
	private String[]  args = null;

	/**
	 * Default constructor.
	 */
	public NestedException() {
		super();
		number = 0;
	}

	/**
	 * Constructor that takes a "nested" exception.
	 */
	public NestedException(Exception e) {
		// number keeps its default of 0 here. With number 0, getUniqueMessageNumber returns 0 as
		// well.
		super();		
		initCause(e);
	}

	/**
	 * Sets the error number of this exception.  Use ResourceManager.getString()
	 * to get the error text associated with the error number.
	 * @param resource   provides the mapping from the error number to the actual error.
	 * @param number   the error number of this exception
	 */
	public void setErrorNumber(ResourceManager resource, int number) {
		this.resource = resource;
		this.number = number;
	}

	/**
	 * Sets any arguments to the error string to use when formatting this exception's
	 * text.  It is the responsibility of the code doing the throwing to make sure that any arguments
	 * to the error string are set in this NestedException.
	 * @param args   Strings to use when formatting the resource of this exception.
	 */
	public void setArguments(String[] args) {
		// The array is stored by reference. ResourceManager.getString later overwrites null
		// entries in it with "null".
		this.args = args;
	}

	/**
	 * Formats the resource for this exception
	 */
	public String getMessage() {
		// The output has the form "text (unique)". For example, number 5 with a UTIL manager gives
		// "... (40005)".
		StringBuffer result = new StringBuffer();

		// check if we were given a resource manager
		if (resource != null) {
			// get the text for this exception
			result.append(resource.getString(number, args));
			result.append(' ');
			result.append('(');
			result.append(resource.getUniqueMessageNumber(number));
			result.append(')');
		}

		// return the formatted exception
		return result.toString();
	}
}
