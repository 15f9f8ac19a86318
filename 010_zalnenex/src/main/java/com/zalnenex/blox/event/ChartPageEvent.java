/*
 * Event carrying a ChartBlox with a dimension name and a selection string, both stored as given;
 * getChartBlox casts the stored blox back to ChartBlox.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.ChartBlox;

public class ChartPageEvent extends BloxEvent {

    String dimension;
    String selection;

    public ChartPageEvent(ChartBlox blox, String dimension, String selection) {
	super(blox);
	this.dimension = dimension;
	this.selection = selection;
    }

    public ChartBlox getChartBlox(){
	return (ChartBlox)getBlox();
    }

    public String getDimension() {
	return dimension;
    }

    public String getSelection() {
	return selection;
    }

}
