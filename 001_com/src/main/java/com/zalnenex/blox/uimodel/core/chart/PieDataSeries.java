package com.zalnenex.blox.uimodel.core.chart;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This class implements a pie data series for a PieChart.
 */

public class PieDataSeries extends SingleValueDataSeries
{
	private ArrayList indexList;
	private ArrayList colorList;
	private int       otherIndex = -1;
	private int[]     groupedIndices = null;
	
	/**
	 * Returns indices that should be grouped.
	 * 
	 * @return the grouped indices
	 */
	public int[] getGroupedIndices() {
		return groupedIndices;
	}
	
	/**
	 * Sets indices that should be grouped.
	 * 
	 * @param groupedIndices the grouped indices
	 */
	public void setGroupedIndices(int[] groupedIndices) {
		this.groupedIndices = groupedIndices;
	}
		
	/**
	 * Gets other index of pie slice.
	 *
	 * @return the other index
	 */
	public int getOtherIndex()
	{
		return otherIndex;
	}
	
	/**
	 * Sets other index of pie slice.
	 *
	 * @param newOtherIndex the new other index
	 */
	public void setOtherIndex(int newOtherIndex)
	{
		this.otherIndex = newOtherIndex;
	}
	  
    
    /* (non-Javadoc)
     * @see com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries#setColorSeriesIndex()
     */
	public void setColorSeriesIndex() {
		
	}

	
    /* (non-Javadoc)
     * @see com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries#getColorSeriesIndex()
     */
	public int getColorSeriesIndex() {
		// The pie series keeps no single color series index; colors are tracked per slice instead.
		return -1;
	}		

	/**
	 * Returns series index of a pie slice.
	 *
	 * @param index
	 * @return the slice color series index
	 */
	public int getSliceColorSeriesIndex(int index)
	{
		if (indexList == null)
			return -1;
		
		// An index past the end of the list, or a slot never set, yields -1 rather than throwing;
		// a negative index still throws from the list.
		if (index > indexList.size() - 1)
			return -1;
		
		if (indexList.get(index)!= null){
			return ((Integer)indexList.get(index)).intValue();
		}else{
		
			return -1; 
		}
	}

	/**
	 * Set series index of a pie slice.
	 *
	 * @param index
	 * @param newSeriesIndex
	 */
	public void setSliceColorSeriesIndex(int index, int newSeriesIndex)
	{
		if (indexList == null)
		{
			indexList = new ArrayList(index+1);
		}

		// Pads with null slots so that set() can write at any index; setting index 3 on an empty
		// list first adds four nulls, and slots 0 to 2 then read back as -1.
		while (indexList.size() < index + 1)
		{
			indexList.add(null);
		}

		indexList.set(index, new Integer(newSeriesIndex));
	}

	/**
	 * Set color of a pie slice.
	 *
	 * @param index
	 * @param newColor
	 */
	public void setSliceColor(int index, Color newColor)
	{
		if (colorList == null)
			colorList = new ArrayList(index+1);

		// Same padding as the series index list; unset slots read back as a null color.
		while (colorList.size() < index + 1)
			colorList.add(null);

		colorList.set(index, newColor);
	}

	/**
	 * Get color of a pie slice.
	 *
	 * @param index
	 *
	 * @return the slice color
	 */
	public Color getSliceColor(int index)
	{
		if (colorList == null)
			return null;
		// Asking beyond the stored colors returns null instead of throwing.
		if (index > colorList.size() - 1)
			return null;
		return (Color) colorList.get(index);
	}
}
