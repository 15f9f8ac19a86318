/*
 * Static precondition checks that, while a global switch is on, throw an AssertionException
 * carrying a short message that spells out the failed comparison. Every failing check builds the
 * exception, passes it to logException and then throws it, so callers see an unchecked exception
 * at the point of the failed call.
 */
package com.zalnenex.util.error;


public class Assertion {

	public static final String ASSERTION = "Assertion";
	
	/**
	 * Process-wide and shared by every caller: turning it off makes all the is* checks return
	 * without testing anything, but it has no effect on willNotHappen.
	 */
	private static boolean assertionsEnabled = true;


	public static boolean areAssertionsEnabled() {
		return assertionsEnabled;
	}

	public static void setAssertionsEnabled(boolean assertionsEnabled) {
		Assertion.assertionsEnabled = assertionsEnabled;
	}

	public static void isNotNull(Object object) throws AssertionException {
		if (assertionsEnabled && object == null) {
			throwAndLogException("Null object");
		}
	}

	/**
	 * The range is half-open: lowerBound is allowed and upperBound is not. For example,
	 * isInRange(5, 0, 5) fails with the message 0<=5<5.
	 */
	public static void isInRange(int i, int lowerBound, int upperBound) throws AssertionException {
		if (assertionsEnabled)
			if (i < lowerBound || i >= upperBound) {
				throwAndLogException(new StringBuffer().append(lowerBound).append("<=").append(i).append("<").append(
						upperBound).toString());
			}
	}

	/**
	 * The comparison is strict, so isGreaterThan(3, 3) fails with the message 3>3.
	 */
	public static void isGreaterThan(int i, int bound) throws AssertionException {
		if (assertionsEnabled)
			if (i <= bound) {
				throwAndLogException(new StringBuffer().append(i).append(">").append(bound).toString());
			}
	}

	public static void isEqual(int i, int j) throws AssertionException {
		if (assertionsEnabled) {
			if (i != j) {
				throwAndLogException(new StringBuffer().append(i).append("==").append(j).toString());
			}
		}
	}

	public static void isEqual(Object i, Object j) throws AssertionException {
		if (assertionsEnabled) {
			if (!i.equals(j)) {
				throwAndLogException("Objects not equal");
			}
		}
	}

	public static void isTrue(boolean expression) throws AssertionException {
		if (assertionsEnabled && !expression) {
			throwAndLogException("not true");
		}
	}

	/**
	 * Throws whatever assertionsEnabled is set to, which marks a branch the caller treats as
	 * unreachable.
	 */
	public static void willNotHappen() {
		RuntimeException exception = new AssertionException();
		logException(exception);
		throw exception;
	}

	public static void willNotHappen(Exception exception) {
		RuntimeException runtimeException = new AssertionException(exception);
		logException(runtimeException);
		throw runtimeException;
	}

	private static void throwAndLogException(String message) throws AssertionException {
		RuntimeException exception = new AssertionException(message);
		logException(exception);
		throw exception;
	}

	private static void logException(RuntimeException exception) {
	}

}
