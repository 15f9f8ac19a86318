/*
 * Thrown when a verify-repair method runs before init(); each constructor only forwards its code,
 * values or cause to LocalizedException.
 */
package com.zalnenex.util.convert.verify;

import com.zalnenex.util.LocalizedException;

/**
 * Indicates that init() has not yet been done
 */
public class NotInitializedException extends LocalizedException {

	public NotInitializedException(int msgCode) {
		super(msgCode);
	}

	/**
	 * The repair classes call this with code -353 and their own class name.
	 */
	public NotInitializedException(int msgCode, Object[] values) {
		super(msgCode, values);
	}

	public NotInitializedException(int msgCode, Object[] values, Exception baseException) {
		super(msgCode, values, baseException);
	}

	public NotInitializedException(Exception e) {
		super(e);
	}

}
