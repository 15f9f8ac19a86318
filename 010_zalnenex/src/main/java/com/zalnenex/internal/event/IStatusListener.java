package com.zalnenex.internal.event;

import java.util.EventListener;

/**
 * Interface implemented by all java classes that want to listen to a
 * StatusEvent
 *
 */
public interface IStatusListener extends EventListener {

    /**
     * @param e the StatusEvent that was fired
     */
    public void initialized(StatusEvent e);

    /**
     * @param e the StatusEvent that was fired
     */
    public void started(StatusEvent e);

    /**
     * @param e the StatusEvent that was fired
     */
    public void stopped(StatusEvent e);

    /**
     * @param e the StatusEvent that was fired
     */
    public void destroyed(StatusEvent e);
}
