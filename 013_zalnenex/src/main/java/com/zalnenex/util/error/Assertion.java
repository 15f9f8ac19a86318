package com.zalnenex.util.error;

/**
 * Utility class for testing assertions.  Assertions are static methods
 * which can be called by other classes to allow other developers/administrators 
 * to verify their internal sanity.  Assertions are a way of checking an assumption
 * that is being made in the code.  Assumptions include
 * <ul>
 *  <li> Only a single thread reading and writing the variable x at any given time.
 *  <li> A given variable will not be null
 *  <li> A given variable will be a specific value
 * </ul>
 * Assertions should be added into the body of the code wherever an assumption is proven
 * to be correct, or not.
 */
public class Assertion {
	/** Used when signaling an Assertion */
	public static final String ASSERTION = "Assertion";
	
	/**
	 * Signals an assertion if the object is null
	 * @param object a value to non null assert on
	 */
	public static void isNotNull(Object object) throws AssertionException{
		if (object == null)
			throwAndLogException("Null object");
	}
	/**
	 * Signals an assertion if value is not within min and max
	 * @param value a value to range assert on
	 * @param min the min indicating the start of the range
	 * @param max the max indiciating the end of the range
	 */
	public static void isInRange(int value, int min, int max) throws AssertionException{
		// The range is half-open, so max itself fails. For example, isInRange(10, 0, 10) throws
		// with the text "0<=10<10".
		if ((value < min) || (value >= max))
			throwAndLogException(min + "<=" + value + "<" + max);		
	}
	/**
	 * Signals an assertion if value is not greater than compare value
	 * @param value a value to non greater assert on
	 * @param compareValue the value to compare against
	 */	
	public static void isGreaterThan(int value, int compareValue) throws AssertionException{
		// The comparison is strict, so equal values fail.
		if (value <= compareValue)
			throwAndLogException(value + ">" + compareValue);
	}
	/**
	 * Signals an assertion if value is not equal to compare value
	 * @param value a value to equal assert on
	 * @param compareValue the value to compare against
	 */	
	public static void isEqual(int value, int compareValue) throws AssertionException{
		if (value != compareValue)
			throwAndLogException(value+ "==" + compareValue);
	}
	/**
	 * Signals an assertion if value is not equal to compare object
	 * @param value a value to equal assert on
	 * @param compareValue the value to compare against
	 */		
	public static void isEqual(Object value, Object compareValue) throws AssertionException{
		// value must be non-null or this throws NullPointerException before any
		// AssertionException.
		if (!value.equals(compareValue)){
			throwAndLogException("Objects not equal");
		}
	}
	/**
	 * Signals an assertion if value is not true
	 * @param value a value to true assert on
	 */	
	public static void isTrue(boolean value) throws AssertionException{
		if (!value)
			throwAndLogException("not true");
	}
	/**
	 * Signals an assertion that is code which shouldn't be reached
	 */	
	public static void willNotHappen() {
		// This always throws, but it is declared void. Callers that need a return value still
		// write one after the call, as Message.getLevelName does.
		AssertionException e = new AssertionException();
		logException(e);
		throw e;
	}
	/**
	 * Signals an assertion that is code which shouldn't be reached
	 * tags a cause exception onto Assertions Exception
	 */	
	public static void willNotHappen(Exception cause) {
		AssertionException e = new AssertionException(cause);
		logException(e);
		throw e;
	}
	
	/**
	 * logException runs before the throw, so any logging that is added sees every assertion even
	 * when the caller catches the exception.
	 */
	private static void throwAndLogException(String messageText) throws AssertionException{
		AssertionException e = new AssertionException(messageText);
		logException(e);
		throw e;
	}
	
	/**
	 * This is deliberately empty. Calling Log from here would make error and log depend on each
	 * other in a cycle.
	 */
	private static void logException(RuntimeException exception) {
		// We currently do not do logging from within the utility package.
	}	
}
