/*
 * A ServerBloxException subtype; each constructor hands its message, id, arguments or cause
 * straight to the parent, so all localization happens there.
 */
package com.zalnenex.blox;

public class ServerBloxNotSupportedException extends ServerBloxException {

    public ServerBloxNotSupportedException(String message) {
        super(message);
    }

    public ServerBloxNotSupportedException(int id) {
        super(id);
    }

    public ServerBloxNotSupportedException(int id, Object[] args) {
        super(id, args);
    }

    public ServerBloxNotSupportedException(Exception ex) {
        super(ex);
    }

    public ServerBloxNotSupportedException(int id, Object[] args, Exception ex) {
        super(id, args, ex);
    }
}
