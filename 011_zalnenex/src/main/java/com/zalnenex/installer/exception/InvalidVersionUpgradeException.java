package com.zalnenex.installer.exception;

/**
 * This exception is thrown when a version upgrade is not valid.
 */
public class InvalidVersionUpgradeException extends Exception {
    /**
     * The message is passed unchanged to Exception, so getMessage returns it as given.
     */
    public InvalidVersionUpgradeException(String s) {
        super(s);
    }
}
