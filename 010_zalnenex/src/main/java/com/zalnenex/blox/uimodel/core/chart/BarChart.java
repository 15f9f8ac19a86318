package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;

import java.util.ArrayList;
import java.util.List;

/**
 * BarChart is for displaying data for multiple series as bars on a two-dimensional coordinate
 * system. It has one axis for quantitative values and another axis that divides the quantitative
 * axis into individual entries.
 * <ul>
 * <li>The y axis of the chart is a quantitative axis, and the x axis is divided into "panels" by
 * labels.</li>
 * <li>You can apply bar depth effect to create 3d bars.</li>
 * <li>You can specify bar border and data labels style.</li>
 * </ul>
 * 
 * @blox.define name="barChart"
 */
public class BarChart extends OrdinalChart {		
	private static final long serialVersionUID = -8294834855348076122L;

	/**
	 * Zero means flat bars; the value is stored and returned as given, with no range check in
	 * setDepth.
	 */
	private int barDepth = 0;
	/**
	 * Default of 85 matches the documented property default and falls inside the 0 to 100 range
	 * that setBarWidth enforces.
	 */
	private int barWidth = 85;
	private ChartRegionStyle dataLabelsBoxStyle;
	private ChartTextStyle dataLabelsStyle;
	private ChartLineStyle barBorder;
	/**
	 * Default of 1 is the ABOVE constant; setBorderStyle accepts only 0 to 4.
	 */
	private int borderStyle = 1;
	
	/**
	 * Constructs a bar chart with a name.
	 * 
	 * @param name the bar chart name.
	 */
	public BarChart(String name) {
		super(name);	
		// The layout must be set after super(name), which runs first, so this value replaces
		// whatever the parent constructor chose.
		setDataSeriesLayout(12);
		// Only the label text style gets a default; the label box style and bar border stay null
		// until set, and every caller below must allow for that.
		dataLabelsStyle = new ChartTextStyle();
		dataLabelsStyle.setFontSize(11);
		dataLabelsStyle.setFont("SansSerif");
		dataLabelsStyle.setForegroundColor(ChartTextStyle.DEFAULT_COLOR);
	}
	
	/**
	 * Gets depth of the bar chart.
	 * 
	 * @return the depth of the bar chart
	 * 
	 * @blox.property 	defaultValue="0"
	 * @blox.property.side 		client
	 */
	public int getDepth() {
		return barDepth;
	}
	
	/**
	 * Sets depth of the bars in a bar chart.
	 * 
	 * @param barDepth the depth to set
	 */
	public void setDepth(int barDepth) {
		this.barDepth = barDepth;
	}
	
	/**
	 * BarWidth is a percentage representing how much of the available width is taken up by bars. A 100 would have no space between bars, while 0 would have a bar that is only one pixel wide.
	 * 
	 * @return the percentage of the available width that each bar takes on the graph.
	 * 
	 * @blox.property 	defaultValue="85"
	 * @blox.property.side 		client
	 */
	public int getBarWidth() {
		return barWidth;
	}
	
	/**
	 * Sets width of the bars in a bar chart.  A 100 would have no space between bars, while 0 would have a bar that is only one pixel wide.
	 * 
	 * @param barWidth width of the bars 
	 */
	public void setBarWidth(int barWidth) {
		// Both ends are inclusive: 0 and 100 are accepted, while 101 or -1 throws and leaves the
		// old width in place.
		if ((barWidth >= 0) && (barWidth <= 100)){
			this.barWidth = barWidth;
		} else{
			throw new IllegalArgumentException("BarChart: Invalid bar width " + barWidth + ". Value must be between 0 and 100");
		}
	}
	
	/**
	 * Gets the border style of the bars on a bar chart
	 * 
	 * @return the bar border style
	 * 
	 * @blox.property.interface  com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor
	 * @blox.property.interface  com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor
	 * @blox.property.side 		client
	 */
	public ChartLineStyle getBarBorder() {
		return barBorder;
	}
	
	/**
	 * Sets the border style of the bars on a bar chart
	 * 
	 * @param barBorder bar border style
	 */
	public void setBarBorder(ChartLineStyle barBorder) {
		this.barBorder = barBorder;
	}
	
	/**
	 * Gets a value for the type of border to draw around each bar.
	 * 
	 * @return int value for the border style of the bars on a bar chart
	 * 	
	 * @blox.property 	defaultValue="1" restrictToConstants="true"
	 * @blox.property.side 		client
	 */
	public int getBorderStyle() {
		return borderStyle;
	}
	
	/**
	 * Sets int value for the border style of the bars on a bar chart.  Valid values are between 0 and 4
	 * 
	 * @param borderStyle bar border style
	 * @blox.property.constant	name="NO_BORDER" value="0"
	 * @blox.property.constant	name="ABOVE" value="1"
	 * @blox.property.constant	name="BELOW" value="3"
	 * @blox.property.constant	name="DATA" value="4"
	 */
	public void setBorderStyle(int borderStyle) {
		// Any value from 0 to 4 passes, including 2, which has no named constant; 5 or -1 throws
		// and keeps the current style.
		if ((borderStyle >= 0) && (borderStyle <= 4)) {
			this.borderStyle = borderStyle;
		} else {
			throw new IllegalArgumentException("BarChart: Invalid border style " + borderStyle + ". Value must be between 0 and 4");
		}
	}
	
	/**
	 * Gets the data label box style.
	 * 
	 * @return the data label box style
	 * 
	 * @blox.property.interface  com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor
	 * @blox.property.interface  com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor
	 * @blox.property.side 		client
	 */
	public ChartRegionStyle getDataLabelsBoxStyle() {
		return dataLabelsBoxStyle;
	}
	
	/**
	 * Sets the data label box style.
	 * 
	 * @param dataLabelsBoxStyle the data label box style to set
	 */
	public void setDataLabelsBoxStyle(ChartRegionStyle dataLabelsBoxStyle) {
		this.dataLabelsBoxStyle = dataLabelsBoxStyle;
	}
	
	/**
	 * Gets text style of the data labels on the chart
	 * 
	 * @return text style of the data labels
	 *	
	 * @blox.property.interface  com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor
	 * @blox.property.side 		client
	 */
	public ChartTextStyle getDataLabelsStyle() {
		
		return dataLabelsStyle;
	}
	
	/**
	 * Sets text style of the data labels on the chart
	 * 
	 * @param dataLabelsStyle text style of the data labels
	 */
	public void setDataLabelsStyle(ChartTextStyle dataLabelsStyle) {
		this.dataLabelsStyle = dataLabelsStyle;
	}
	
	/**
	 * Returns a cloned instance of this BarChart
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone() already copies primitive fields, so the explicit barDepth copy has no
		// further effect; the style objects are copied below so the copy does not share mutable
		// styles with this chart.
		BarChart copy = (BarChart)super.clone();
		copy.barDepth = barDepth;
		// A null style stays null in the copy, because super.clone() carried over the null
		// reference.
		if (dataLabelsBoxStyle != null) {
			copy.dataLabelsBoxStyle = (ChartRegionStyle)dataLabelsBoxStyle.clone();
		}
		if (dataLabelsStyle != null) {
			copy.dataLabelsStyle = (ChartTextStyle)dataLabelsStyle.clone();
		}
		if (barBorder != null) {
			copy.barBorder = (ChartLineStyle)barBorder.clone();
		}
		return copy;
	}
	
	/**
	 * @see ChartComponent#getForegroundDefaultColors()
	 */
	public IChartForegroundDefaultColor[] getForegroundDefaultColors() {
		// Colours are gathered in a fixed order: inherited ones first, then label box, label text
		// and bar border, each skipped when null.
		List list = new ArrayList();
		IChartForegroundDefaultColor[] subComps = super.getForegroundDefaultColors();
		// A null result from the parent counts as empty, so the result is a zero-length array
		// rather than null.
		int size = subComps == null ? 0 : subComps.length;
		for (int i = 0; i < size; i++) {
			list.add(subComps[i]);
		}
		if (dataLabelsBoxStyle != null) {
			// size is reset before each lookup so that a null array from one style does not reuse
			// the previous style's length.
			size = 0;
			subComps = dataLabelsBoxStyle.getForegroundDefaultColors();
			if (subComps != null) {
				size = subComps.length;
			}
			for (int i = 0; i < size; i++) {
				list.add(subComps[i]);
			}
		}
		if (dataLabelsStyle != null) {
			size = 0;
			subComps = dataLabelsStyle.getForegroundDefaultColors();
			if (subComps != null) {
				size = subComps.length;
			}
			for (int i = 0; i < size; i++) {
				list.add(subComps[i]);
			}
		}
		if (barBorder != null) {
			size = 0;
			subComps = barBorder.getForegroundDefaultColors();
			if (subComps != null) {
				size = subComps.length;
			}
			for (int i = 0; i < size; i++) {
				list.add(subComps[i]);
			}
		}
		
		// The returned array is never null; with nothing collected it has length 0.
		return (IChartForegroundDefaultColor[])(list.toArray(new IChartForegroundDefaultColor[list.size()]));
	}
	
	/**
	 * @see ChartComponent#getBackgroundDefaultColors()
	 */
	public IChartBackgroundDefaultColor[] getBackgroundDefaultColors() {
		List list = new ArrayList();
		// The parent method is called again on each pass; it should return the same array every
		// time for this loop to be consistent.
		for (int i = 0; super.getBackgroundDefaultColors() != null && i < super.getBackgroundDefaultColors().length; i++) {
			list.add(super.getBackgroundDefaultColors()[i]);
		}
		if (dataLabelsBoxStyle != null) {
			IChartBackgroundDefaultColor[] rs = dataLabelsBoxStyle.getBackgroundDefaultColors();
			for (int i = 0; rs != null && i < rs.length; i++) {
				list.add(rs[i]);
			}
		}
		if (dataLabelsStyle != null) {
			IChartBackgroundDefaultColor[] rs = dataLabelsStyle.getBackgroundDefaultColors();
			for (int i = 0; rs != null && i < rs.length; i++) {
				list.add(rs[i]);
			}
		}
		if (barBorder != null) {
			IChartBackgroundDefaultColor[] rs = barBorder.getBackgroundDefaultColors();
			for (int i = 0; rs != null && i < rs.length; i++) {
				list.add(rs[i]);
			}
		}
		// As with the foreground colours, the order is inherited, label box, label text, bar
		// border, and an empty result is a zero-length array.
		return (IChartBackgroundDefaultColor[])(list.toArray(new IChartBackgroundDefaultColor[list.size()]));
	}	
	
    /**
     * This method returns the max number of bars bar chart that has any data.  
     
     * @return the max number of bars in bar chart that has any data
     */
    public int getSeriesMaxLength(){
        // Returns the length of the longest series. With no series the result is 0; series of
        // sizes 3, 5 and 2 give 5.
        int noBars = 0; 
        SingleValueDataSeries[] dataSeries = this.getAllDataSeries();
        for(int i = 0; i < dataSeries.length; i++){            	
            SingleValueDataSeries seri = dataSeries[i];
            noBars = noBars < seri.size() ? seri.size() : noBars;
        } 
        
        return noBars;
    }
    
    /**
     * Return the class that is responsible for rendering this BarChart.
     * @return the responsible class
     */protected Class getViewClass() {
		return com.zalnenex.render.view.dhtml.core.chart.BarChartView.class;
	}
}
