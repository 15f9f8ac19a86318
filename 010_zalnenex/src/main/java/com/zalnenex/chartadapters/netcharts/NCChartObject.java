package com.zalnenex.chartadapters.netcharts;

import java.awt.Dimension;
import java.awt.Graphics;

import netcharts.graphics.NFGraphObserver;
import netcharts.pro.common.NFGraph;

/**
 * Wrapper of each NetCharts chart object.  Implements NFGraphObserver so we can
 * know if the chart is too small to draw.
 */
public class NCChartObject implements NFGraphObserver {
	private NFGraph nfGraph;
	
	private int maxSeriesLength;
	
	private boolean isTooSmall;

	
	public NCChartObject(NFGraph nfGraph, int maxSeriesLength) {
		this.nfGraph = nfGraph;
		
		// The observer is registered in the constructor, so graphTooSmall callbacks can set the
		// flag as soon as the graph reports it.
		this.nfGraph.addGraphObserver(this);
		
		this.maxSeriesLength = maxSeriesLength;
	}

	public NFGraph getNfGraph() {
		return nfGraph;
	}

	public int getMaxSeriesLength() {
		return maxSeriesLength;
	}

	//----- NFGraphObserver Implementation
	
	public void graphDrawn(Graphics g) 	{}
	
	public void graphTooSmall(Dimension d) 	{
		// The flag is only ever set here and never cleared on a later draw; callers reset it
		// through setTooSmall.
		isTooSmall = true;
	}

	/**
	 * Returns whether the graph reported that it is too small to draw.
	 * 
	 * @return true if the graph is too small
	 */	 
	public boolean isTooSmall() {
		return isTooSmall;
	}
	
	/**
	 * Sets whether the graph is too small to draw.
	 */
	public void setTooSmall(boolean tooSmall) {
		this.isTooSmall = tooSmall;
	}
	
	/**
	 * Unregister the chart from the observer.
	 */
	public void finalize() {
		// This deregisters the observer on finalization, but only if the garbage collector runs
		// finalize.
		nfGraph.removeGraphObserver(this);
	}
}
