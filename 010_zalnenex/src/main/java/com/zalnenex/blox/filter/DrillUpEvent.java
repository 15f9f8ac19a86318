package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/** 
 * DrillUpEvent is an event occurred when third party web clients make drilling up
 * request thru API.
 */
public class DrillUpEvent extends com.zalnenex.blox.event.DrillUpEvent implements SingleDataFilterEvent {
    /**
     * is the event canceled
     */
    private boolean isCanceled = false;

    /**
     * Creates a new instance of DrillUpEvent.
     * @param source DataBlox
     * @param memberName String
     * @param axisID int
     * @param nestingGeneration int
     * @param memberIndex int
     */
    public DrillUpEvent(DataBlox source, String memberName, int axisID, int nestingGeneration, int memberIndex) {
        // Arguments are passed through unchanged to the drill-up event.
        super (source, memberName, axisID, nestingGeneration, memberIndex);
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
