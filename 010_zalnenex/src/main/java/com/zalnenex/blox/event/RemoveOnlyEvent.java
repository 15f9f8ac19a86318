package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

/**
 * RemoveOnlyEvent is an event occurred when one or more must-remain members of
 * any data axis are removed at the request of user's action.
 */
public class RemoveOnlyEvent extends MultipleDataEvent {

    /**
     * 
     * Creates a new instance of RemoveOnlyEvent.
     * 
     * @param source DataBlox
     * @param memberNames String[]
     * @param axisIDs int[]
     * @param nestingGenerations int[]
     * @param memberIndixes int[]
     */
    public RemoveOnlyEvent(DataBlox source, String [] memberNames, int[] axisIDs, int[] nestingGenerations, int[] memberIndixes) {
        // Member names, axis IDs, nesting generations and member indexes are handed on unchanged
        // to MultipleDataEvent.
        super (source,memberNames,axisIDs,nestingGenerations,memberIndixes);
    }
}
