/*
 * Passes a numeric message key, optional format arguments and an optional cause to the localized
 * exception base; command handlers throw it for console errors.
 */
package com.zalnenex.server.command;

import com.zalnenex.util.LocalizedException;

/**
 * Command Exception class.
 */
public class CommandException extends LocalizedException {

	public CommandException(int key) {
		super(key);
	}

	public CommandException(int key, Object[] args) {
		super(key, args);
	}

	public CommandException(Exception e) {
		super(e);
	}

	public CommandException(int key, Object[] args, Exception e) {
		super(key, args, e);
	}

}
