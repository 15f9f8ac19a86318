/*
 * Sort request over a DataBlox whose parallel arrays give, for each position, the axis, nest
 * level, member index, ascending flag and hierarchy flag. Member names are always passed up as an
 * empty array. An empty ascending array marks the request as removing the data sort.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

public class DataSortEvent extends MultipleDataEvent {

    private boolean[] ascending, preserveHierarchy;

    /**
     * In the removal form only axisID is kept, so getSize reports axisID.length while every other
     * array is empty and isRemoveDataSort returns true.
     */
    public DataSortEvent(DataBlox blox, int[] axisID){
	super(blox, new String[0], axisID, new int[0], new int[0]);
	ascending = new boolean[0];
	preserveHierarchy = new boolean[0];
    }    

    public DataSortEvent(DataBlox blox, int[] axisID, int[] nestingGeneration, 
			 int[] memberIndex, boolean[] ascending, boolean[] preserveHierarchy){
	super(blox, new String[0], axisID, nestingGeneration, memberIndex);
	this.ascending = ascending;
	this.preserveHierarchy = preserveHierarchy;
    }

    public boolean[] getAscending(){
	return ascending;
    }

    public boolean getAscending(int index){
	return ascending[index];
    }

    public boolean[] getPreserveHierarchy(){
	return preserveHierarchy;
    }

    public boolean getPreserveHierarchy(int index){
	return preserveHierarchy[index];
    }

    /**
     * This method will return <code>true</code> if the default (no) data sort is being
     * requested, that is when <code>getAscending().length == 0</code>.
     */
    public boolean isRemoveDataSort(){
	return ascending.length == 0;
    }
}
