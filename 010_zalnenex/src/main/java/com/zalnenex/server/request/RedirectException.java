package com.zalnenex.server.request;

/**
 * Thrown when handling a request wants the client sent to another page
 * (typically to log on a user).
 */
public class RedirectException extends Exception {

    private String location;

    /**
     * @param location the URL to redirect the client to.
     */
    public RedirectException(String location) {
        // The location is also the exception's message.
        super(location);
        this.location = location;
    }

    /**
     * @return the URL to redirect the client to.
     */
    public String getLocation() {
        return location;
    }
}
