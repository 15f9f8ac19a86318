package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/** 
 * DrillDownEvent is an event occurred when third party web clients make drilling down request
 * thru API.
 */
public class DrillDownEvent extends com.zalnenex.blox.event.DrillDownEvent implements SingleDataFilterEvent {
    /**
     * is the event canceled
     */
    private boolean isCanceled = false;

    /**
     * Creates a new instance of DrillDownEvent.
     * @param source DataBlox
     * @param memberName String
     * @param axisID int
     * @param nestingGeneration int
     * @param memberIndex int
     */
    public DrillDownEvent(DataBlox source, String memberName, int axisID, int nestingGeneration, int memberIndex) {
        // Uses the parent's default drill depth.
        super (source, memberName, axisID, nestingGeneration, memberIndex);
    }

    /**
     * Creates a new instance of DrillDownEvent.
     * @param source DataBlox
     * @param memberName String
     * @param axisID int
     * @param nestingGeneration int
     * @param memberIndex int
     * @param drillDepth int
     */
    public DrillDownEvent(DataBlox source, String memberName, int axisID, int nestingGeneration, int memberIndex, int drillDepth) {
        // drillDepth says how many levels to drill in one request.
        super (source, memberName, axisID, nestingGeneration, memberIndex, drillDepth);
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
	 * Returns the member where the action was fired.
	 * @return TupleMember object
	 * @throws ServerBloxException
	 */
	public TupleMember getMember() throws ServerBloxException {
		// Resolved from the current result set. It can throw runtime error -10201.
		return getTupleMember();
	}
}
