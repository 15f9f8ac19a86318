package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.render.view.dhtml.core.chart.PieChartView;

import java.util.ArrayList;

/** This class represents a pie chart.  A PieChart is a chart in which the numerical data, which is stored in a PieDataSeries,
 *  is drawn in slices of a circular pie. */
public class PieChart extends Chart {
	public static final int COLOR_MODE_TRANSPARENT = 0;
	public static final int COLOR_MODE_SLICE = 1;
	private OrdinalAxis ordinalAxis;
	private PieDataSeries dataSeries;
	private int depth= 0;
	private int displaySliceLabel= 1;
	private boolean slicesClockwise= true;
	private int sliceStartAngle= 0;
	private String numericFormat= null;
	private boolean groupSmallValues= false;
	/**
	 * The default threshold of 10.0 is compared as a percentage, not a fraction.
	 */
	private double smallValuePercentage= 10.0f;
	private PieSliceLabelOptions sliceLabelContents = new PieSliceLabelOptions();
	private ChartLineStyle sliceBorder;
	public static final int SLICE_LABEL_SIDES= 1;
	public static final int SLICE_LABEL_RADIAL= 2;
	public static final int SLICE_LABEL_ONSLICE= 3;
	public static final int SLICE_LABEL_NONE = 0;

	public PieSliceLabelOptions getSliceLabelOptions(){
		return sliceLabelContents;
	}

	public void setSliceLabelOptions(PieSliceLabelOptions options){
		this.sliceLabelContents = options;
	}

	public PieChart(String name) {
		super(name);
		// Pie charts draw with anti-aliasing on by default.
		this.setAntiAlias(true);
	}

	/**Sets the one and only ordinalAxis on the pie chart.*/
	public void setOrdinalAxis(OrdinalAxis axis) throws ModelException {
		// The old axis is unregistered before the new one is stored, so only one ordinal axis
		// stays registered.
		if (this.ordinalAxis != null) unregisterChartComponent(this.ordinalAxis);
		this.ordinalAxis = axis;
		registerChartComponent(this.ordinalAxis);
	}
	/**Returns the one and only ordinal axis for a pie chart */
	public OrdinalAxis getOrdinalAxis() {
		return ordinalAxis;
	}
	/**Returns an array containing all the axes in the chart*/
	public Axis[] getAllAxes() {
		// The array always has one entry, which is null until an ordinal axis is set.
		return new Axis[] {ordinalAxis};
	}

	public PieDataSeries getDataSeries() {
		return this.dataSeries;
	}

	public void setDataSeries(PieDataSeries dataSeries) {
		if (this.dataSeries != null)			
			unregisterChartComponent(this.dataSeries);
		this.dataSeries= dataSeries;
		// Passing null unregisters the old series and leaves the chart without one.
		registerChartComponent(this.dataSeries);
	}

	public boolean isGroupSmallValues() {
		return this.groupSmallValues;
	}

	public void setGroupSmallValues(boolean groupSmallValues) {
		this.groupSmallValues= groupSmallValues;
	}

	public double getSmallValuePercentage() {
		return this.smallValuePercentage;
	}

	public void setSmallValuePercentage(double smallValuePercentage) {
		this.smallValuePercentage= smallValuePercentage;
	}
	
	/**Returns the depth of the pie chart*/
	public int getDepth() {
		return depth;
	}

	/**sets the depth of the pie chart*/
	public void setDepth(int depth) {
		this.depth= depth;
	}

	/**return how to display slice label contents*/
	public int getDisplaySliceLabel() {
		return displaySliceLabel;
	}

	/**Sets how slice labels contents should be displayed. */
	public void setDisplaySliceLabel(int sliceLabel) {
		this.displaySliceLabel= sliceLabel;
	}

	public ChartLineStyle getSliceBorder(){
		return this.sliceBorder;
	}
	
	public void setSliceBorder(ChartLineStyle sliceLine){
		this.sliceBorder = sliceLine;
	}

	/**Returns whether the slices of a pie chart are clockwise, or false if the slices are counterclockwise*/
	public boolean isSlicesClockwise() {
		return slicesClockwise;
	}

	/**Sets whether pie chart slices are clockwise or counterclockwise*/
	public void setSlicesClockwise(boolean slicesClockwise) {
		this.slicesClockwise= slicesClockwise;
	}

	/**Returns the angle at which the first slice should be drawn*/
	public int getSliceStartAngle() {
		return sliceStartAngle;
	}

	/**
	 * Sets the angle at which the first slice of the pie is drawn
	 * @param sliceStartAngle: slice starting angle
	 */
	public void setSliceStartAngle(int sliceStartAngle) {
		this.sliceStartAngle= sliceStartAngle;
	}
	
	/**Return the numeric format for slice labels */
	public String getNumericFormat() {
		return numericFormat;
	}

	/**Sets the slice label number format. */
	public void setNumericFormat(String numericFormat) {
		this.numericFormat= numericFormat;
	}

	public void clear() {
		super.clear();
		this.ordinalAxis= null;
		this.dataSeries= null;
	}

	/**Returns the default foreground colors of the chart, its axes and the slice border*/
	public IChartForegroundDefaultColor[] getForegroundDefaultColors(){
		ArrayList colors = new ArrayList();
		IChartForegroundDefaultColor[] colors2 = super.getForegroundDefaultColors();
		// The base colors come first, then axis colors, then slice border colors; a null array
		// from the base class is skipped.
		for (int j=0; colors2!=null && j<colors2.length; j++) colors.add(colors2[j]);
		for (int i = 0; i < this.getAllAxes().length; i++) {
			Axis ax = this.getAllAxes()[i];
			if (ax == null) continue;
			colors2 = ax.getForegroundDefaultColors();
			for (int j=0; ax!=null && j<colors2.length; j++) colors.add(colors2[j]);
		}
		if(this.sliceBorder != null){
			colors2 = sliceBorder.getForegroundDefaultColors();
			for(int i=0;i<colors2.length;i++){
				colors.add(colors2[i]);
			}
		}
		return (IChartForegroundDefaultColor[])colors.toArray(new IChartForegroundDefaultColor[colors.size()]);
	}

	/**Returns the default background colors of the chart, its axes and the slice border*/
	public IChartBackgroundDefaultColor[] getBackgroundDefaultColors(){
		ArrayList colors = new ArrayList();
		IChartBackgroundDefaultColor[] colors2 = super.getBackgroundDefaultColors();
		// Unlike the foreground version, this assumes the base class never returns null.
		for (int j=0; j<colors2.length; j++) colors.add(colors2[j]);
		for (int i = 0; i < this.getAllAxes().length; i++) {
			Axis ax = this.getAllAxes()[i];
			if (ax == null) continue;
			colors2 = ax.getBackgroundDefaultColors();
			for (int j=0; ax!=null && j<colors2.length; j++) colors.add(colors2[j]);
		}
		if(this.sliceBorder != null){
			colors2 = sliceBorder.getBackgroundDefaultColors();
			for(int i=0;i<colors2.length;i++){
				colors.add(colors2[i]);
			}
		}
		return (IChartBackgroundDefaultColor[])colors.toArray(new IChartBackgroundDefaultColor[colors.size()]);
	}

	public int getSeriesMaxLength() {
		// Throws NullPointerException when no data series has been set.
		return this.getDataSeries().size();
	}

	protected Class getViewClass() {
		return PieChartView.class;
	}
}
