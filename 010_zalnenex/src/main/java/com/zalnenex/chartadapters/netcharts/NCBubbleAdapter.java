/*
 * Copies a BubbleChart model onto a NetCharts bubble chart. buildModel first creates native X and
 * Y axes, then turns each model series into an NFBubbleSet, then delegates to the superclass. The
 * axes must exist first, because each set is bound to them by location and index through
 * setAxisOnDataSet. With log scale on, bubble sizes and the bubble scale are moved into
 * natural-log space.
 */
package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.BubbleChart;
import com.zalnenex.blox.uimodel.core.chart.BubbleDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IBubbleAdapter;
import com.zalnenex.internal.util.NumericFormat;

import java.awt.Color;

import netcharts.pro.charts.bubble.NFBubbleSeries;
import netcharts.pro.charts.bubble.NFBubbleSet;
import netcharts.pro.charts.bubble.NFBubblechart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFFillPattern;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.util.NFParamException;

/** 
 * This class implements NetCharts adapter behavior for bubble charts.
 * 
 */
public class NCBubbleAdapter extends NCAbstractRectangularAdapter implements IBubbleAdapter
{
	/**
	 * Constructs a <code>NCBubbleAdapter</code> object.
	 * 
	 * @param ncObject the associated NetCharts wrapper object
	 */
	public NCBubbleAdapter(NCChartObject ncObject) {
		super(ncObject);
	}
	
	/**
	 * Applies the settings from the AbleViews chart model to the chart <b><code>api</code></b> object.
	 * 
	 * @throws ChartAdapterException if any error is encountered
	 */
	protected void buildModel() throws ChartAdapterException {
		BubbleChart chart = (BubbleChart)model;
		
		// Axes precede data series because getNCBubbleSet looks up native axes in the chart's axis
		// series by index.
		setXAxes(chart.getAllXAxes());
		setYAxes(chart.getAllYAxes());
		setDataSeries(chart.getAllDataSeries());	
		
		super.buildModel();
	}
	
	private NFBubblechart getBubbleChartApi() {
		return (NFBubblechart)getChartAPI();
	}

	/**
	 * Each model axis gets a new NFAxis. setAxisOnChart places it from the model axis.
	 */
	public void setXAxes(NumericAxis[] axes) throws ChartAdapterException {
		for (int i = 0; i < axes.length; i++) {
			NFAxis nativeAxis = new NFAxis();
			setAxisOnChart(axes[i], nativeAxis);
		}
	}

	public void setYAxes(NumericAxis[] axes) throws ChartAdapterException {
		for (int i = 0; i < axes.length; i++) {
			NFAxis nativeAxis = new NFAxis();
			setAxisOnChart(axes[i], nativeAxis);
		}
	}	
	
	public void setDataSeries(BubbleDataSeries[] dataSeries) throws ChartAdapterException {
		NFBubbleSeries nativeBubbleSeries = getBubbleChartApi().getBubbleSeries();
		
		for (int i = 0; i < dataSeries.length; i++) 
			nativeBubbleSeries.setElementAt(getNCBubbleSet(dataSeries[i]), i);
		
		try	{
			getBubbleChartApi().setBubbleSeries(nativeBubbleSeries);
		}	catch (NFParamException e)	{
			// NetCharts parameter errors are wrapped with this error code and an empty argument
			// list, keeping the original exception as cause.
			throw new ChartAdapterException(-12102, new Object[] {}, e);
		}
	}
	
	private NFBubbleSet getNCBubbleSet(BubbleDataSeries abxSeries) throws ChartAdapterException {
		NFBubbleSet bubbleSet = new NFBubbleSet();
		
		NumericFormat xFormat = getFormat(abxSeries.getXAxis());
		NumericFormat yFormat = getFormat(abxSeries.getYAxis());
		// The log flag is chart-wide and applies to every series.
		boolean logScale = ((BubbleChart)model).isLogScale();
		
		bubbleSet.setLegendName(processString( abxSeries.getSeriesName()));
				
		// Point i and active label i are added in the same pass, so the labels line up with the
		// points by index.
		for (int i = 0; i < abxSeries.size(); i++)	{
			Number z = abxSeries.getBubbleSize(i);
			
			/* Use log values for bubble sizes on a log scale */
			if (logScale && (z != null))	z = new Double(Math.log(z.doubleValue()));
			
			bubbleSet.addElement(
					getScaledValue(abxSeries.getXValue(i), xFormat),
					getScaledValue(abxSeries.getYValue(i), yFormat),
			       			z);
			
			NFActiveLabel theAL = new NFActiveLabel();
			String tip = processString( abxSeries.getTooltip(i));

			if (tip != null) theAL.setLabel(tip);

			// The link target pairs the series UID with the point index.
			theAL.setTarget(makeActiveLabelUrl( abxSeries.getUID(), i));
			bubbleSet.addActiveLabel(theAL);
		}
		
		double min = abxSeries.getBubbleScaleMin();
		double max = abxSeries.getBubbleScaleMax();

		/* Use log values for the bubble scale on a log scale */
		if (logScale)	{
			// A non-positive minimum is clamped to 0 instead of taking its log. A minimum of 10
			// becomes about 2.303.
			if (min <= 0)	min = 0;
			else			min = Math.log(min);
			
			max = Math.log(max);
		}
		
		bubbleSet.setZScale(min, max);	
		
		ChartSymbol symbol = abxSeries.getSymbol();
		// The symbol is set only when the model gives one, built on top of the set's current
		// symbol.
		if (symbol != null)	bubbleSet.setSymbol(getNetChartsLineSetSymbol(symbol, bubbleSet.getSymbol()));
		
		// Set the fill if specified. The fill pattern takes precedence over the series color.
		ChartFillPattern fillPattern = abxSeries.getBubbleFillPattern();
		
		if (fillPattern != null) {
			// A solid fill sets a color directly. Any other fill type becomes a NetCharts fill
			// pattern, applied only if conversion gives non-null.
			if (fillPattern.getFillType() == ChartFillPattern.TYPE_SOLID)	{
				Color solidColor = fillPattern.getPrimaryColor();
				
				if (solidColor != null)	{
					bubbleSet.setFillColor(solidColor);
				}
				else	{
					// The fallback color is indexed by the current size of the chart's bubble
					// series. For example, with two sets already present, model color list entry 2
					// is used.
					int totBubbleSets = getBubbleChartApi().getBubbleSeries().size();
					bubbleSet.setFillColor( (Color)model.getColorList().get(totBubbleSets) );
				}
				
			}
			else {
				NFFillPattern nativeFillPatter = getNetChartsFillPattern(fillPattern, bubbleSet.getFillPattern());
				
				if (nativeFillPatter != null)
					bubbleSet.setFillPattern(nativeFillPatter);
			}
		}
		else {
			// Without a fill pattern, the series' own color wins. Otherwise the color table entry
			// for its color-series index is used.
			if (abxSeries.getColor() != null) {
				bubbleSet.setColor(abxSeries.getColor());
			}
			else {
				bubbleSet.setColor( getColorFromTable(abxSeries.getColorSeriesIndex()) );
			}
		}
		
		// Both calls bind the set to native axes. The inherited method swaps left and right in RTL
		// layout and ignores a null axis.
		this.setAxisOnDataSet(abxSeries.getXAxis(), bubbleSet);
		this.setAxisOnDataSet(abxSeries.getYAxis(), bubbleSet);
		
		return bubbleSet;
	}
	
	/**
	 * @exclude
	 */
	protected int getLegendItemCount(Chart chart) {
		// One legend item is counted per data series.
		return ((BubbleChart)chart).getAllDataSeries().length;
	}	
}
