/*
 * Reports a blox-layer error through ServerBloxException, forwarding the message, id, arguments or
 * cause given to each constructor without change.
 */
package com.zalnenex.blox;

public class ServerBloxMissingResourceException extends ServerBloxException {

    /**
     * The string ends up as the sole argument of id 99 in ServerBloxException.
     */
    public ServerBloxMissingResourceException(String message) {
        super(message);
    }

    public ServerBloxMissingResourceException(int id) {
        super(id);
    }

    public ServerBloxMissingResourceException(int id, Object[] args) {
        super(id, args);
    }

    public ServerBloxMissingResourceException(Exception ex) {
        super(ex);
    }

    public ServerBloxMissingResourceException(int id, Object[] args, Exception ex) {
        super(id, args, ex);
    }
}
