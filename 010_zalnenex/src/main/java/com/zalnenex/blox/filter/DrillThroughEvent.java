package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;

/**
 * A drill-through request that filters can cancel. Unlike the others, it takes the axis before the
 * member name.
 */
public class DrillThroughEvent
	extends com.zalnenex.blox.event.DrillThroughEvent
	implements DataFilterEvent
	{

	/**
	 * is the event canceled
	 */
	private boolean isCanceled = false;

	/**
	 * Creates a new instance of DrillThroughEvent
	 * @param source DataBlox
	 * @param axisID int
	 * @param nestingGeneration int
	 * @param memberName String
	 * @param memberIndex int
	 */
	public DrillThroughEvent(DataBlox source, int axisID, int nestingGeneration, String memberName, int memberIndex) {
		super(source, axisID, nestingGeneration, memberName, memberIndex);
	}
	
	/**
	 * Cancels the event.
	 * @see DataFilterEvent
	 */
	public void cancelEvent() {
		// Once set, the cancel flag cannot be cleared.
		isCanceled = true;
	}

	/**
	 * If the event is cancelled.
	 * @return boolean
	 * @see DataFilterEvent
	 */
	public boolean isCanceled() {
		return isCanceled;
	}

}
