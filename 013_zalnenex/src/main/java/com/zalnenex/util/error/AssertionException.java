package com.zalnenex.util.error;

/**
 * Assertion Exception 
 */
public class AssertionException extends java.lang.RuntimeException {
    /** Contains message to display in failure */
    private String message;
    /**
     * Contructor for an assertion that should never be hit
     */
    public AssertionException() {
        // Every message starts with Assertion.ASSERTION. The string constructors add ": " and then
        // the detail text.
        message = Assertion.ASSERTION;
    }
    /**
     * Contructor for an assertion with a cause exception attached to it
     * @param cause the cause exception for this exception
     */    
    public AssertionException(Exception cause) {
        // initCause may be called only once per Throwable. This constructor uses it up, so callers
        // must not call initCause again.
        message = Assertion.ASSERTION;
        // initialize why cause for this exception
        initCause(cause);
    }
    /**
     * Contructor for an assertion that failed with an error text
     * @param messageText what actual error has occurred
     */
    public AssertionException(String messageText) {
        message = Assertion.ASSERTION + ": " + messageText;
    }
    /**
     * Contructor for an assertion that failed with an error text and a cause exception
     * @param messageText what actual error has occurred
     * @param cause the cause exception for this exception
     */    
    public AssertionException(String messageText, Exception cause) {
        message = Assertion.ASSERTION + ": " + messageText;
        // initialize why cause for this exception
        initCause(cause);
    }
    /**
     * Returns the message fort the assertion exception
     * @return the message for the assertion
     */
    public String getMessage() {
        // return message that was stored in assertion constructor
        return message;
    }
}
