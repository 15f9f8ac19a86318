/*
 * Builds on ServerRuntimeException instead of ServerBloxException, so handlers for
 * ServerBloxException do not catch it; it takes a cause, an id, or an id with arguments.
 */
package com.zalnenex.blox;

import com.zalnenex.util.ServerRuntimeException;

public class ServerBloxRuntimeException extends ServerRuntimeException {

    public ServerBloxRuntimeException(Exception ex) {
        super(ex);
    }

    public ServerBloxRuntimeException(int id) {
        super(id);
    }

    public ServerBloxRuntimeException(int id, Object[] args) {
        super(id, args);
    }

    public ServerBloxRuntimeException(int id, Object[] args, Exception ex) {
        super(id, args, ex);
    }
}
