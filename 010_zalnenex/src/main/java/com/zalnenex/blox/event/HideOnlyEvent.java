package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

public class HideOnlyEvent extends MultipleDataEvent {

    public HideOnlyEvent(DataBlox blox, String[] memberNames, int[] axisID, int[] nestingGeneration, int[] memberIndex){
	super(blox, memberNames, axisID, nestingGeneration, memberIndex);
    }

}
