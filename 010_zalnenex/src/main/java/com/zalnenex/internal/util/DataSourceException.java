/*
 * Exception type whose two constructors pass a message number, and optional message arguments,
 * straight to LocalizedException.
 */
package com.zalnenex.internal.util;

import com.zalnenex.util.LocalizedException;

public class DataSourceException extends LocalizedException {
	public DataSourceException(int messageNumber) {
		super(messageNumber);
	}
	public DataSourceException(int messageNumber, Object args[]) {
		super(messageNumber, args);
	}
}
