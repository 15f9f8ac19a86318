package com.zalnenex.util;

/**
 * Receives dispatched messages.
 */
public interface IMessageListener {
    /**
     * Called once for each message sent to this listener.
     */
    public void dispatchMessage(Message message);
}
