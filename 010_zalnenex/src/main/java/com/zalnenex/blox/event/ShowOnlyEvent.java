package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

/**
 * ShowOnlyEvent is an event occurred when one or multiple non show-all members of
 * any data axis are expanded at the request of user's action.
 */
public class ShowOnlyEvent extends MultipleDataEvent {

    /**
     * 
     * Creates a new instance of ShowOnlyEvent.
     * 
     * @param source DataBlox
     * @param memberNames String[]
     * @param axisIDs int[]
     * @param nestingGenerations int[]
     * @param memberIndixes int[]
     */
    public ShowOnlyEvent(DataBlox source, String [] memberNames, int[] axisIDs, int[] nestingGenerations, int[] memberIndixes) {
        // Arguments are passed through unchanged to MultipleDataEvent.
        super (source,memberNames,axisIDs,nestingGenerations,memberIndixes);
    }
}
