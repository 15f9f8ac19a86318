/*
 * A ServerBloxException subtype whose constructors pass the message, id, argument array or wrapped
 * exception through to the parent without change.
 */
package com.zalnenex.blox;

public class ServerBloxRenderException  extends ServerBloxException {

    public ServerBloxRenderException(String message) {
        super(message);
    }

    public ServerBloxRenderException(int id) {
        super(id);
    }

    public ServerBloxRenderException(int id, Object[] args) {
        super(id, args);
    }

    public ServerBloxRenderException(Exception ex) {
        super(ex);
    }

    public ServerBloxRenderException(int id, Object[] args, Exception ex) {
        super(id, args, ex);
    }
}
