/*
 * Receives commands; CommandServlet calls deliverCommand on the blox a request names.
 */
package com.zalnenex.rpc;

public interface ICommandTarget {
	
	void deliverCommand(ICommand command) throws CommandException;
	
}
