package com.zalnenex.rpc;

import com.zalnenex.util.error.Assertion;

/**
 * A named action together with its string arguments, delivered to an
 * {@link ICommandTarget}.
 */
public class Command implements ICommand {
	
	String 		action;
	String[]	args;
	
	public Command(String action, String[] args) {
		this.action = action;
		// The constructor asserts that args is non-null, so a command with no arguments needs an
		// empty array; action itself may be null.
		Assertion.isNotNull(args);
		this.args = args;
	}
	
	public String getAction() {
		return action;
	}

	public String[] getArguments() {
		return args;
	}

}
