/*
 * Base exception for the blox classes, built on LocalizedException, which carries a numeric
 * message id with optional arguments and a cause.
 */
package com.zalnenex.blox;

import com.zalnenex.util.LocalizedException;

public class ServerBloxException extends LocalizedException {
    public ServerBloxException(String message) {
        // A plain message becomes the single argument of message id 99, so it takes the same
        // id-plus-arguments path as the numbered constructors.
        super(99, new String[] { message } );
    }

    public ServerBloxException(int id) {
        super(id);
    }

    public ServerBloxException(int id, Object[] args) {
        super(id, args);
    }

    public ServerBloxException(int id, Object[] args, Exception ex) {
        super(id, args, ex);
    }

    public ServerBloxException(Exception ex) {
        super(ex);
    }
}
