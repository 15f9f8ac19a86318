/*
 * Drill-down event on one member that may carry its own drill option. getDrillDownOption returns
 * that option only when it is between 1 and 5.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;

public class DrillDownEvent extends SingleDataListenerEvent {

    /**
     * The five-argument constructor leaves this at 0, which is out of range, so the blox decides;
     * an option of 3 is returned as 3.
     */
    private int drillOption = 0;

    public DrillDownEvent(DataBlox blox, String memberName, int axisID, int nestingGeneration, int memberIndex){
	super(blox, memberName, axisID, nestingGeneration, memberIndex);
    }

    public DrillDownEvent(DataBlox blox, String memberName, int axisID, int nestingGeneration, int memberIndex, int drillOption){
	super(blox, memberName, axisID, nestingGeneration, memberIndex);
	this.drillOption = drillOption;
    }


    public int getDrillDownOption() throws ServerBloxException {

	// Options outside 1..5 fall back to the blox's own setting.
	if ((drillOption >= 1) &&
	    (drillOption <= 5)) {
	    return drillOption;
	}

	return getDataBlox().getDrillDownOption();
    }

}
