package com.zalnenex.blox.uimodel.core.chart.common;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class ChartStatic extends Label implements IChartDefaultColors, Serializable {

	/**
	 * The background, border, text style etc. of chart statics are grouped 
	 * together in these styles
	 */
	private ChartTextStyle textStyle = new ChartTextStyle();
	private ChartRegionStyle regionStyle = new ChartRegionStyle();
	
	
	/**
	 * default constructor
	 */
	public ChartStatic() {
		// The display text is null until one is set.
		this(null);
	}
	
	/**
	 * constructor taking a displayText
	 */
	public ChartStatic(String displayText) {
		super(displayText);
	}
	

    /**
	 * @return Returns the textStyle.
	 */
	public ChartTextStyle getTextStyle() {
		return textStyle;
	}

	/**
	 * @param textStyle The textStyle to set.
	 */
	public void setTextStyle(ChartTextStyle textStyle) {
		this.textStyle = textStyle;
	}

	/**
	 * @return Returns the regionStyle.
	 */
	public ChartRegionStyle getRegionStyle() {
		return regionStyle;
	}

	/**
	 * @param regionStyle The regionStyle to set.
	 */
	public void setRegionStyle(ChartRegionStyle regionStyle) {
		this.regionStyle = regionStyle;
	}
	
	/**
	 * provides a copy of the object with copies of its styles
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy gets its own style objects, so a change to a style through either object
		// does not show in the other.
		ChartStatic chartStatic = (ChartStatic)super.clone();
		chartStatic.textStyle = (this.textStyle == null) ? null : (ChartTextStyle)this.textStyle.clone();
		chartStatic.regionStyle = (this.regionStyle == null) ? null : (ChartRegionStyle)this.regionStyle.clone();
		return chartStatic;
	}

     public IChartForegroundDefaultColor[] getForegroundDefaultColors() {
     	ArrayList list = new ArrayList();
     	// A null style is skipped. Region entries come before text entries in the returned array.
     	for(int i = 0; regionStyle != null && i < regionStyle.getForegroundDefaultColors().length; i++) {
     		list.add(regionStyle.getForegroundDefaultColors()[i]);
     	}
     	for(int i = 0; textStyle != null && i < textStyle.getForegroundDefaultColors().length; i++) {
     		list.add(textStyle.getForegroundDefaultColors()[i]);
     	}
     	return (IChartForegroundDefaultColor[])list.toArray(new IChartForegroundDefaultColor[list.size()]);
    }

	public IChartBackgroundDefaultColor[] getBackgroundDefaultColors() {
		ArrayList list = new ArrayList();
     	// Only regionStyle adds an entry here, because ChartTextStyle returns an empty background
     	// array.
     	for(int i = 0; regionStyle != null && i < regionStyle.getBackgroundDefaultColors().length; i++) {
     		list.add(regionStyle.getBackgroundDefaultColors()[i]);
     	}
     	for(int i = 0; textStyle != null && i < textStyle.getBackgroundDefaultColors().length; i++) {
     		list.add(textStyle.getBackgroundDefaultColors()[i]);
     	}
     	return (IChartBackgroundDefaultColor[])list.toArray(new IChartBackgroundDefaultColor[list.size()]);
	}


}
