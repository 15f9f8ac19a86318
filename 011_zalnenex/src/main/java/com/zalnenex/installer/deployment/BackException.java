package com.zalnenex.installer.deployment;

/**
 * Marker to indicate a user canceled.
 *
 */
public class BackException extends Exception {
	public BackException() {
		// Carries no message; callers catch it and return quietly.
		super();
	}
}
