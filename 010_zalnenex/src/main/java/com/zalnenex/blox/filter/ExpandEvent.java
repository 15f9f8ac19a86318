package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * ExpandEvent is an event occurred when third party web clients make expanding
 * request thru API.
 */
public class ExpandEvent extends com.zalnenex.blox.event.ExpandEvent implements SingleDataFilterEvent {
	/**
	 * is the event canceled
	 */
	private boolean isCanceled = false;

	/**
	 * Creates a new instance of ExpandEvent.
	 * @param source DataBlox
	 * @param memberName String
	 * @param axisID int
	 * @param nestingGeneration int
	 * @param memberIndex int
	 */
	public ExpandEvent(DataBlox source, String memberName, int axisID, int nestingGeneration, int memberIndex) {
		// Arguments are passed through unchanged to the expand event.
		super( source, memberName, axisID, nestingGeneration, memberIndex);
	}

	/**
	 * Cancels the event.
	 * @see SingleDataFilterEvent
	 */
	public void cancelEvent() {
		// Once set, the cancel flag cannot be cleared.
		isCanceled = true;
	}

	/**
	 * If the event is cancelled.
	 * @return boolean
	 * @see SingleDataFilterEvent
	 */
	public boolean isCanceled() {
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
