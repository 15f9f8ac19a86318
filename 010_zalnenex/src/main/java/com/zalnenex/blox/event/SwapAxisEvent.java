package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

/** 
 * SwapAxisEvent is an event occurred when two dimensions in different axes switch positions in a query.
 */
public class SwapAxisEvent extends DataEvent {

    /**
     * Creates a new instance of SwapAxisEvent.
     * @param source an DataBlox object
     */
    public SwapAxisEvent(DataBlox source) {
        // Carries no extra data beyond its DataBlox source.
        super (source);
    }
}
