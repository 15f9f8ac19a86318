package com.zalnenex.installer.exception;

/**
 * This exception is thrown when a patch installation is not valid.
 */
public class InvalidPatchInstallationException extends Exception {
    /**
     * The message is passed unchanged to Exception, so getMessage returns it as given.
     */
    public InvalidPatchInstallationException(String s) {
        super(s);
    }
}
