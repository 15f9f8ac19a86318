/*
 * Exception type that ICommandTarget.deliverCommand declares, built empty or around a cause.
 */
package com.zalnenex.rpc;

import com.zalnenex.util.error.NestedException;

public class CommandException extends NestedException {

	public CommandException() {
		super();
	}

	public CommandException(Exception ex) {
		super(ex);
	}

}
