/*
 * Checked exception for print-processor failures, holding a message and optionally a wrapped
 * Exception as its cause.
 */
package com.zalnenex.printprocessor;

public class PrintProcessorException extends NestedException {


    public PrintProcessorException(String message) {
        super(message);
    }

    /**
     * Leaves the message empty, but toString still appends the cause's localized message in
     * parentheses.
     */
    public PrintProcessorException(Exception e) {
        super(e);
    }
    
    public PrintProcessorException(String message, Exception e) {
        super(message,e);
    }
}
