package com.zalnenex.blox.uimodel.core.chart;

import java.awt.Color;
import java.util.ArrayList;

/**
 * PieDataSeries is a subclass of SingleValueDataSeries, it also supports color setting for each sector.
 */
public class PieDataSeries extends SingleValueDataSeries {

	private ArrayList indexList;
	private ArrayList colorList;

	public int getSliceColorSeriesIndex(int sliceIndex){
		// A slice never given an index, or given none so far, reports -1.
		if(indexList == null || sliceIndex > indexList.size() - 1){
			return -1;
		}
		else{
			if(indexList.get(sliceIndex) != null){
				return ((Integer)indexList.get(sliceIndex)).intValue(); 
			}
			else{
				return -1;
			}
		}
	}

	public void setSliceColorSeriesIndex(int sliceIndex, int colorSeriesIndex){
		if(indexList == null){
			// The list grows with null gaps so any slice index can be set out of order; a negative
			// index throws.
			indexList = new ArrayList(sliceIndex+1);
		}

		while(indexList.size()<sliceIndex+1){
			indexList.add(null);
		}

		indexList.set(sliceIndex,
			new Integer(colorSeriesIndex));
	}

	public void setSliceColor(int sliceIndex, Color color){
		if(colorList == null){
			colorList = new ArrayList(sliceIndex+1);
		}

		// Slices below sliceIndex that were never set hold null, which getSliceColor returns as
		// "no color".
		while(colorList.size()<sliceIndex+1){
			colorList.add(null);
		}

		colorList.set(sliceIndex, color);

	}

	public Color getSliceColor(int sliceIndex){
		if(colorList == null || sliceIndex > colorList.size() - 1){
			return null;
		}
		else{
			return (Color)colorList.get(sliceIndex);
		}
	}

	/**
	 * Does nothing; a pie series has its color series index set per slice.
	 */
	public void setColorSeriesIndex() {
		//Nothing to do here, color series index is always -1;
	}

	/**
	 * A pie series always reports -1, because colors are chosen per slice instead.
	 */
	public int getColorSeriesIndex() {
		return -1;
	}
}
