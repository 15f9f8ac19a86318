/*
 * Copies a BarChart model onto a NetCharts bar chart. buildModel reads each model property and
 * calls one setter per property, then hands off to the superclass. Every setter writes through
 * getBarChartApi() to the same native chart. Order matters: the orientation flags are set before
 * the ordinal axis reads isReversed, and grids are set only after the axes and data series exist.
 */
package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.BarChart;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IBarAdapter;

import java.util.Hashtable;

import netcharts.pro.charts.bar.NFBarchart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.barset.NFBarSeries;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.pro.common.rectangular.NFAxisSeries;
import netcharts.util.NFParamException;

/** 
 * This class implements NetCharts adapter behavior for bar charts.
 * 
 */
public class NCBarAdapter extends NCAbstractOrdinalAdapter implements IBarAdapter
{
	/**
	 * Constructs a <code>NCBarAdapter</code> object.
	 * 
	 * @param ncObject the associated NetCharts wrapper object
	 */
	public NCBarAdapter(NCChartObject ncObject) {
		super(ncObject);
	}
	
	/**
	 * Applies the settings from the AbleViews chart model to the chart <b><code>api</code></b> object.
	 * 
	 * @throws ChartAdapterException if any error is encountered
	 */
	protected void buildModel() throws ChartAdapterException {
		BarChart chart = (BarChart)model;		
			
		// The horizontal flag is set before setOrdinalAxis runs, because setOrdinalAxis calls
		// isReversed to decide whether to reverse the labels.
		setDepth(chart.getDepth());
		setStackOrder(chart.isStackTopDown());		
		setBarWidth(chart.getBarWidth());
		setBarBorder(chart.getBarBorder());
		setHorizontal(chart.getChartOrientation() == Chart.HORIZONTAL_ORIENTATION);
		setChartOrientation(chart.getChartOrientation());
		setDataLabelsStyle(chart.getDataLabelsStyle(), chart.getDataLabelsBoxStyle());		
		// This runs before setOrdinalAxis and setNumericAxes. It installs a fresh axis series on
		// one side, so it goes ahead of the axis setters rather than after them.
		setAxisPadding();
		setOrdinalAxis(chart.getOrdinalAxis());
		setNumericAxes(chart.getNumericAxes());
		setDataSeries(chart.getAllDataSeries());
		setDataSeriesLayout(chart.getDataSeriesLayout());
		// Grids come last. The inherited setChartGrids looks up native axes by location and index,
		// and it throws IllegalStateException if those axes are not yet on the chart.
		setChartGrids(chart.getAllChartGrids());		
		
		super.buildModel();
	}
	
	/**
	 * Sets a gap of 10 on the left axes, or on the right axes in RTL layout.
	 */	
	private void setAxisPadding(){
		// In RTL layout the padded series is the right one, matching the left/right swap that
		// getEffectiveSide and setAxisOnDataSet apply.
		if (isRTLLayout()){
			Hashtable ht = new Hashtable();
			ht.put("RightAxesGaps", "10");
			// The gap is passed as a string parameter table keyed by side. The new NFAxisSeries
			// then replaces whatever series the chart held on that side.
			NFAxisSeries as = new NFAxisSeries(ht, "Right");
			
				
			getBarChartApi().setRightAxisSeries(as);
		}
		else {
			Hashtable ht = new Hashtable();
			ht.put("LeftAxesGaps", "10");
			NFAxisSeries as = new NFAxisSeries(ht, "Left");
			
			
			getBarChartApi().setLeftAxisSeries(as);
		}
	}
	
	/**
	 * @exclude */
	protected NFBarchart getBarChartApi() {		
		// The cast throws ClassCastException if the wrapped chart is not an NFBarchart.
		return (NFBarchart)getChartAPI();
	}
		
	//---------------------- setOrdinalAxis(OrdinalAxis) ----------------------
	
	/**
     * {@link IOrdinalAdapter#setOrdinalAxis(OrdinalAxis)}
     */
     public void setOrdinalAxis(OrdinalAxis axis) throws ChartAdapterException {
        NFAxis nativeAxis = new NFAxis();
	
        // labelsAcross carries the visible category text for the chart. activeLabels carries one
        // tooltip/link entry per label for the axis. Both get exactly one element per label.
        NFVector labelsAcross = new NFVector();
		NFVector activeLabels = new NFVector();
		
		Label[] labels = axis.getLabels();

        //Reverse the label order if this chart is horizontal or right to left
		if (isReversed())
			labels = reverseLabels(labels);

		for(int loop=0; loop<labels.length; loop++) {
			// Empty display text is sent as a single space. It skips processString, so the slot
			// still holds a visible entry.
			if(labels[loop].getDisplayText().equals(""))
				labelsAcross.addElement(" ");
			else
				labelsAcross.addElement(processString( labels[loop].getDisplayText()));
			
			NFActiveLabel theAL = new NFActiveLabel();
			String tip = labels[loop].getTooltip();
			// A null tooltip leaves the active label without text, but it still gets a target.
			if (tip != null) theAL.setLabel(processString( tip));
			
			// The target uses the loop index after any reversal. With three labels reversed, index
			// 0 points at what was the model's last label.
			theAL.setTarget(makeActiveLabelUrl( axis.getUID(), loop));

			activeLabels.addElement(theAL);
		}

        //Put the labels onto the chart and the active labels onto the axis

		getBarChartApi().setDataLabels(labelsAcross);
		nativeAxis.setActiveLabels(activeLabels);
		
		this.setAxisOnChart(axis, nativeAxis);
    }

	/**
	 * {@link IBarAdapter#setDataSeries(SingleValueDataSeries[])}
	 */
	public void setDataSeries(SingleValueDataSeries[] dataSeries) throws ChartAdapterException	{
		NFBarSeries nativeBarSeries = getBarChartApi().getBarSeries();
		
		int dataLength = dataSeries.length;

		// The series count is capped at getMaxSeriesLimit(). For example, with a limit of 5 and 8
		// model series, only series 0 to 4 are converted and the truncated flag is raised.
		if (dataSeries.length > this.getMaxSeriesLimit()) {
			dataLength = this.getMaxSeriesLimit();
			this.setTruncated(true);
		}

		for (int loop = 0; loop < dataLength; loop++)
			nativeBarSeries.setElementAt( getNCBarSet(dataSeries[loop], loop), loop);

		getBarChartApi().setBarSeries(nativeBarSeries);
	}
		
	/**
	 * {@link NCAbstractOrdinalAdapter#setDataSeriesLayout(int)}
	 */
	public void setDataSeriesLayout(int layout) throws ChartAdapterException {
			// Layout 11 maps to type 2 and 12 maps to type 3. Layout 14 and any other value fall
			// back to type 1.
			int	nativeConst = 1;
			
			// Map the model layout to the NetCharts bar chart type
			if (layout == 11)
				nativeConst = 2;
			else if (layout == 14)
				nativeConst = 1;
			else if (layout == 12)
				nativeConst = 3;
				
			getBarChartApi().setBarchartType(nativeConst);
	}
	
	/**
	 * {@link IBarAdapter#setChartOrientation(int)}
	 */
	public void setChartOrientation(int modelOrientation) throws ChartAdapterException {
			// Any orientation other than horizontal, including unknown values, yields 1.
			int orientation = 1;
			
			// Map the model orientation to the NetCharts orientation
			if (modelOrientation == Chart.VERTICAL_ORIENTATION)
				orientation = 1;
			else if (modelOrientation == Chart.HORIZONTAL_ORIENTATION)
				orientation = 2;
		
			getBarChartApi().setOrientation(orientation);
	}	


	
	//---------------------------- setDepth(int) ----------------------------

	/**
	 * {@link IBarAdapter#setDepth(int)}
	 */
	public void setDepth(int depth) {
		getBarChartApi().setDepth(depth);
	}
	
	//-------------------------- setStackOrder(boolean) --------------------------
	
    /**
     * {@link IBarAdapter#setStackOrder(boolean)}
     */
	public void setStackOrder(boolean stackTopDown) {
		// true maps to 1 and false maps to 0.
		getBarChartApi().setStackDisplayOrder( stackTopDown
									? 1
									: 0 );
	}


	
    /**
     * {@link IBarAdapter#setBarWidth(int)}
     */
	public void setBarWidth(int barWidth) {
		getBarChartApi().setBarWidth(barWidth);
	 }

	//------------------------- lastChance() -------------------------
	
	/**
	 * @exclude */
	protected void lastChance() throws NFParamException {
		// Only delegates, adding no bar-specific work.
		super.lastChance();
	}
    
    //---------------------------------------------------------------------------
    
    /**
	 * {@link IBarAdapter#setBarBorder(ChartLineStyle)}
	 */
	public void setBarBorder(ChartLineStyle style) {
		// A null style leaves the chart's current border untouched.
		if (style != null) {
		    NFLine nativeLineStyle = getBarChartApi().getBarBorder();
			
			// The chart's existing border object is reused when present, so properties not set
			// below keep their values.
			if (nativeLineStyle == null)				
				nativeLineStyle = new NFLine();
			
			setLineStyle(style.getType(), nativeLineStyle);
			nativeLineStyle.setThickness(style.getThickness());
			nativeLineStyle.setColor(resolveLineColor(style));
			getBarChartApi().setBarBorder(nativeLineStyle);
		}
	}
	

	/**
	 * {@link IBarAdapter#setDataLabelsStyle(ChartTextStyle, ChartRegionStyle)}
	 */
	public void setDataLabelsStyle(ChartTextStyle textStyle, ChartRegionStyle regionStyle) {
		// Text settings (for labels)
		NFModalLabel nativeLabel = getBarChartApi().getBarValueLabel();
		
		// The existing value label is reused if the chart has one. Only font and color are
		// overwritten.
		if (nativeLabel == null)
			nativeLabel = new NFModalLabel();
		
		nativeLabel.setFont(getNetChartsFont(textStyle));
		nativeLabel.setColor(resolveForegroundColor(textStyle));
		
		// The label's background region is built from the model region style on top of the chart's
		// current value-label region.
		getBarChartApi().setBarValueLabel(nativeLabel);		
		
		// Region settings (on label's background)
		getBarChartApi().setBarValueLabelRegion( getNetChartsRegion(regionStyle, getBarChartApi().getBarValueLabelRegion()) );
	}		
}
