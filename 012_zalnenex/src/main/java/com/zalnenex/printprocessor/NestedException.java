package com.zalnenex.printprocessor;

/**
 * Base for exceptions that carry an optional cause and print that cause's message in toString.
 */
abstract public class NestedException extends Exception {
    
    public NestedException(String message) {
        // A null cause is dropped by the overridden initCause, so no cause is recorded.
        this(message, null);
    }

    public NestedException(Exception e) {
        // Uses an empty message, so toString shows only the class name followed by the cause's
        // message.
        this("", e);
    }

    public NestedException(String message, Exception e) {
        super(message);
        // This goes through the override below, so a cause that is an Error or other non-Exception
        // Throwable is silently not recorded.
        this.initCause(e);
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        
        final Throwable ey = this.getCause();
        if (ey != null) {
            // Appends the cause's localized message, giving for example "Name: msg ( cause msg )".
            sb.append(" ( ").append(ey.getLocalizedMessage()).append(" )");
        }
        
        return sb.toString();
    }
    
    /**
     * This slightly modified version of initCause() only
     * allows initializing Exceptions and sub-classes;
     * any other cause is ignored and null is returned.
     */
    public synchronized Throwable initCause(Throwable cause) {
        // Throwable allows initCause only once, so a second call with an Exception still throws
        // IllegalStateException from the superclass.
        if (!(cause instanceof Exception)) {
            return null;
        } else {
            return super.initCause(cause);
        }
    }
}
