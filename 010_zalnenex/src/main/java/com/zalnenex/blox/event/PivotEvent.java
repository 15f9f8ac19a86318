/*
 * Records a pivot on a DataBlox as eight ints: the axis and nest level before and after the move,
 * each given for both the data position and the display position. Every getter returns its
 * constructor argument unchanged.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

public class PivotEvent extends DataEvent {
    
    /**
     * Every -1 default is overwritten by the only constructor, so the getters return only what the
     * caller passed.
     */
    private int oldAxisIndex = -1;
    private int oldNestLevel = -1;
    private int newAxisIndex = -1;
    private int newNestLevel = -1;
    private int oldDisplayAxisIndex = -1;
    private int oldDisplayNestLevel = -1;
    private int newDisplayAxisIndex = -1;
    private int newDisplayNestLevel = -1;
    
    /**
     * The argument order is old before new and data before display; swapping oldAxis with newAxis
     * would reverse the move that listeners see.
     */
    public PivotEvent(DataBlox blox, int oldAxis, int oldNestLevel, int newAxis, int newNestLevel, int oldDisplayAxis,
            int oldDisplayNestLevel, int newDisplayAxis, int newDisplayNestLevel) {
	super(blox);
	
	oldAxisIndex = oldAxis;
	this.oldNestLevel = oldNestLevel;
	newAxisIndex = newAxis;
	this.newNestLevel = newNestLevel;
	oldDisplayAxisIndex = oldDisplayAxis;
	this.oldDisplayNestLevel = oldDisplayNestLevel;
	newDisplayAxisIndex = newDisplayAxis;
	this.newDisplayNestLevel = newDisplayNestLevel;
    }
    
    public int getOldAxis() {
	return oldAxisIndex;
    }
    
    public int getOldNestLevel() {
	return oldNestLevel;
    }
    
    public int getNewAxis() {
	return newAxisIndex;
    }
    
    public int getNewNestLevel() {
	return newNestLevel;
    }
    
    public int getOldDisplayAxis() {
	return oldDisplayAxisIndex;
    }
    
    public int getOldDisplayNestLevel() {
	return oldDisplayNestLevel;
    }
    
    public int getNewDisplayAxis() {
	return newDisplayAxisIndex;
    }
    
    public int getNewDisplayNestLevel() {
	return newDisplayNestLevel;
    }
}
