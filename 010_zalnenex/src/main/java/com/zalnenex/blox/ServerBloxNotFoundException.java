/*
 * A ServerBloxException subtype whose constructors forward a message, an id, an id with arguments,
 * or a wrapped exception to the parent unchanged.
 */
package com.zalnenex.blox;

public class ServerBloxNotFoundException extends ServerBloxException {

    public ServerBloxNotFoundException(String message) {
        super(message);
    }

    public ServerBloxNotFoundException(int id) {
        super(id);
    }

    public ServerBloxNotFoundException(int id, Object[] args) {
        super(id, args);
    }

    public ServerBloxNotFoundException(Exception ex) {
        super(ex);
    }
}
