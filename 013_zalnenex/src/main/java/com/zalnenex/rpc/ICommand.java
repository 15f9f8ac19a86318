/*
 * Read access to a command's action and arguments, plus the request parameter names.
 */
package com.zalnenex.rpc;

public interface ICommand {

	static final String		TARGET	= "target";
	static final String		ACTION  = "action";
	
	String getAction();
	String[] getArguments();
	
}
