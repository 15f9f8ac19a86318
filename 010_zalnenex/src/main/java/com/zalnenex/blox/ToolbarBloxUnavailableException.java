/*
 * A ServerBloxException subtype whose four constructors forward a message, id, arguments or cause
 * unchanged. A message string becomes argument of id 99 in the parent.
 */
package com.zalnenex.blox;

public class ToolbarBloxUnavailableException extends ServerBloxException {

    public ToolbarBloxUnavailableException(String message) {
        super(message);
    }

    public ToolbarBloxUnavailableException(int id) {
        super(id);
    }

    public ToolbarBloxUnavailableException(int id, Object[] args) {
        super(id, args);
    }

    public ToolbarBloxUnavailableException(int id, Object[] args, Exception ex) {
        super(id, args, ex);
    }
}
