/*
 * Collapse variant of SingleDataListenerEvent that adds nothing to the member name, axis, nest
 * level and index it forwards.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

public class CollapseEvent extends SingleDataListenerEvent {

    public CollapseEvent(DataBlox blox, String memberName, int axisID, int nestingGeneration, int memberIndex){
	super(blox, memberName, axisID, nestingGeneration, memberIndex);
    }

}
