/*
 * Carries render failures as localized exceptions identified by a numeric message ID, with
 * optional message parameters and a wrapped cause, all passed straight to LocalizedException.
 */
package com.zalnenex.render;

import com.zalnenex.util.LocalizedException;

public class RenderException extends LocalizedException {

    public RenderException(int errorMSgID) {
        super(errorMSgID);
    }

    public RenderException(int errorMSgID, Object[] params) {
        super(errorMSgID, params);
    }

    public RenderException(int errorMSgID, Object[] params, Exception e) {
        super(errorMSgID, params, e);
    }

    public RenderException(Exception e) {
        super(e);
    }
}
