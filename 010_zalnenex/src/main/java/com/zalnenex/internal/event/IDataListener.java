package com.zalnenex.internal.event;

import java.util.EventListener;

/**
 * interface implemented by all java objects that want to listen to a
 * DataEvent
 *
 */
public interface IDataListener extends EventListener {

    /**
     * @param e the DataEvent that was fired.
     */
    public void dataUpdated(DataEvent e);
}
