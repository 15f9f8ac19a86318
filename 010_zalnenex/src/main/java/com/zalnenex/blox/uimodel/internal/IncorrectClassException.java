/*
 * Localized exception whose message, id -9103, gets the given class's fully qualified name as its
 * argument, optionally wrapping a nested exception.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.util.LocalizedException;

public class IncorrectClassException extends LocalizedException {

    public IncorrectClassException(Class clazz) {
        super(-9103, new Object[] { clazz.getName() });
    }

    public IncorrectClassException(Class clazz, Exception nested) {
        super(-9103, new Object[] { clazz.getName() }, nested);
    }

}
