package com.zalnenex.server.command;

/**
 * An exception that can be thrown by ICommand commands
 * to describe invalid arguments.
 */
public class InvalidCommandArgumentException extends CommandException {
    /**
     * Each constructor only forwards to the CommandException constructor with the same arguments,
     * so message ids and nesting behave identically.
     */
    public InvalidCommandArgumentException(int errorid) {
        super(errorid);
    }
    public InvalidCommandArgumentException(int errorid, Object[] args) {
        super(errorid, args);
    }
    public InvalidCommandArgumentException(Exception nestedException) {
        super(nestedException);
    }
    public InvalidCommandArgumentException(int errorid, Object[] args, Exception nestedException){
        super(errorid, args, nestedException);
    }
}
