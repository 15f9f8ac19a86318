package com.zalnenex.server.event;

import java.util.EventListener;

/**
* The listener interface for receiving status events.
*
* @see StatusEvent for accessing the event info
*/
public interface StatusListener extends EventListener {

    /**
    * Fired when the status of a source changes.
    */
    public void statusChanged(StatusEvent event);
}
