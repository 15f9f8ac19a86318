package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

public class KeepOnlyEvent extends MultipleDataEvent {

    public KeepOnlyEvent(DataBlox blox, String[] memberNames, int[] axisID, int[] nestingGeneration, int[] memberIndex){
	super(blox, memberNames, axisID, nestingGeneration, memberIndex);
    }

}
