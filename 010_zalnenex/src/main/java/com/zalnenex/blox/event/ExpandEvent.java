package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

public class ExpandEvent extends SingleDataListenerEvent {

    public ExpandEvent(DataBlox blox, String memberName, int axisID, int nestingGeneration, int memberIndex){
	super(blox, memberName, axisID, nestingGeneration, memberIndex);
    }

}
