/*
 * Signals a blox-layer error through ServerBloxException, passing each constructor's message,
 * numeric id, argument array or wrapped exception straight to that parent unchanged.
 */
package com.zalnenex.blox;

public class ServerBloxAlreadyExistsException extends ServerBloxException {

    public ServerBloxAlreadyExistsException(String message) {
        super(message);
    }

    public ServerBloxAlreadyExistsException(int id) {
        super(id);
    }

    public ServerBloxAlreadyExistsException(int id, Object[] args) {
        super(id, args);
    }

    public ServerBloxAlreadyExistsException(Exception ex) {
        super(ex);
    }

    public ServerBloxAlreadyExistsException(int id, Object[] args, Exception ex) {
        super(id, args, ex);
    }
}
