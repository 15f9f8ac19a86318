/*
 * Exception type whose two constructors hand a message number, with or without message arguments,
 * unchanged to LocalizedException's constructors.
 */
package com.zalnenex.internal.util;

import com.zalnenex.util.LocalizedException;

public class MissingPropertyException extends LocalizedException {
	public MissingPropertyException(int messageNumber) {
		super(messageNumber);
	}
	public MissingPropertyException(int messageNumber, Object args[]) {
		super(messageNumber, args);
	}
}
