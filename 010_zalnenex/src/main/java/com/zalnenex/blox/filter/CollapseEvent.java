package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * A collapse request that filters can cancel. The member is resolved from the current result set.
 */
public class CollapseEvent extends com.zalnenex.blox.event.CollapseEvent implements SingleDataFilterEvent {
	/**
	 * is the event canceled
	 */
	private boolean isCanceled = false;

	/**
	 * Creates a new instance of CollapseEvent.
	 * @param source DataBlox
	 * @param memberName String
	 * @param axisID int
	 * @param nestingGeneration int
	 * @param memberIndex int
	 */
	public CollapseEvent(DataBlox source, String memberName, int axisID, int nestingGeneration, int memberIndex) {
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
		// This hits the DataBlox result set and can throw runtime error -10201.
		return getTupleMember();
	}	
}
