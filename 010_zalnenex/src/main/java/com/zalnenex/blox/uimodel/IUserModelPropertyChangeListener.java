/*
 * Callback receiving the BloxModel whose user model property changed; implementations may throw.
 */
package com.zalnenex.blox.uimodel;

public interface IUserModelPropertyChangeListener {

    public abstract void handleUserModelPropertyChange(BloxModel bloxmodel)
        throws Exception;
}
