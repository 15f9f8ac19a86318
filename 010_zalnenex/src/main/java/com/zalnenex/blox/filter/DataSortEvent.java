package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/** 
 * DataSortEvent is an event occurred when data is sorted.
 */
public class DataSortEvent extends com.zalnenex.blox.event.DataSortEvent implements MultipleDataFilterEvent {
    /**
     * is the event canceled
     */
    private boolean isCanceled = false;

    /**
     * Creates a new instance of DataSortEvent.
     * @param source DataBlox
     * @param axisIDs int[]
     */
    public DataSortEvent(DataBlox source, int [] axisIDs) {
        // Axes only. No generations, indexes or sort modes are given.
        super (source, axisIDs);
    }

    /**
     * Creates a new instance of DataSortEvent.
     * @param source DataBlox
     * @param axisIDs int[]
     * @param nestingGenerations int[]
     * @param indixes int[]
     * @param ascendingModes boolean []
     * @param breakHierarchyModes boolean []
     */
    public DataSortEvent(DataBlox source, int [] axisIDs, int [] nestingGenerations, int [] indixes, boolean [] ascendingModes, boolean [] breakHierarchyModes ) {
        // All arrays are parallel. Entry i of each describes one sort key.
        super (source, axisIDs, nestingGenerations, indixes, ascendingModes, breakHierarchyModes);
    }

    /**
     * cancel the event
     */
    public void cancelEvent() {
        // Once set, the cancel flag cannot be cleared.
        isCanceled = true;
    }
    /**
     * If the event is cancelled
     */
    public boolean isCanceled(){
        return isCanceled;
    }


    /**
     * Not supported for sorting; always returns null.
     */
	public TupleMember[] getMember() throws ServerBloxException{
		// Sort events carry no tuple member, so callers must handle null.
		return null;
	}

    /**
     * Not supported for sorting; always returns null.
     */
	public TupleMember getMember(int index) throws ServerBloxException{
		return null;
	}
}
