// Stand-in for the application server's admin command failure.
package com.ibm.websphere.management.cmdframework;

public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }
}
