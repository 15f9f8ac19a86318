package com.zalnenex.blox.filter;

import com.zalnenex.blox.Blox;

/**
 * Contract for events that filters may cancel before the action runs. The implementations shown
 * here never clear a cancellation.
 */
public interface FilterEvent {

    /**
     * Return the object that fired this event
     */
    public Object getSource();
    
    /**
     * Return the Blox that fired this event
     * 
     * @return Blox
     */
    public Blox getBlox();

    /**
     * Set the blox
     * 
     * @param blox Blox
     */
    public void setBlox(Blox blox);

    /**
     * Cancel the event
     */
    public void cancelEvent();
    
    /**
     * Return whether the event is cancelled
     */
    public boolean isCanceled();
}
