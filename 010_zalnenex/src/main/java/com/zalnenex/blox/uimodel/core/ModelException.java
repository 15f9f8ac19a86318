package com.zalnenex.blox.uimodel.core;

import com.zalnenex.util.LocalizedException;

/**
 * Localized exception thrown by the UI model components.
 *
 *
 * @see IModelDispatcher
 */
public class ModelException extends LocalizedException
{
    /**
     * Return a new ModelException with the specified message
     */
    public ModelException(String message) {
        // Plain-text messages are wrapped in fixed message key 99, with the text as the only
        // argument.
        super(99, new String[] { message });
    }
    
    /**
     * Return a new ModelException from another exception
     */
    public ModelException(Exception e) {
        super(e);
    }
    
    /**
     * Return a new ModelException with the specified arguments
     */
    public ModelException(int messageKey, Object[] args) {
        super(messageKey, args);
    }
    /**
     * Return a new ModelException with the specified arguments
     */
    public ModelException(int messageKey) {
        super(messageKey);
    }
    /**
     * Return a new ModelException with the specified arguments
     */
    public ModelException(int messageKey, Object[] args, Exception e) {
        super(messageKey, args, e);
    }
    
}
