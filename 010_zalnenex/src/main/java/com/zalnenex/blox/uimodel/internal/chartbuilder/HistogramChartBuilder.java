/*
 * Turns the first numeric value of each data point in a chart result set into a histogram chart:
 * per-bin counts drawn as bars, with an optional cumulative-percentage line. build parses the
 * histogram options and calls buildHistogramChart. That method first runs buildHistogram to
 * collect the values, pick a bin builder, create automatic or manual bins and fill their counts.
 * It then creates a bin-label ordinal axis, a frequency axis and, if asked, a percent axis, and
 * adds the series. The fields histogram and builder carry this state from buildHistogram into the
 * chart step, which uses the builder's number format for the bin labels.
 */
package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.HistogramChart;
import com.zalnenex.blox.uimodel.core.chart.HistogramData;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisScale;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.blox.uimodel.internal.BinBuilder;
import com.zalnenex.blox.uimodel.internal.CountBasedBinBuilder;
import com.zalnenex.blox.uimodel.internal.HistogramOptions;
import com.zalnenex.blox.uimodel.internal.SizeBasedBinBuilder;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.resource.ZalneNex;
import com.ibm.icu.text.DecimalFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class HistogramChartBuilder extends AbstractChartBuilder
{
	/**
	 * Set by buildHistogram on each build and read by buildHistogramChart, so it reflects the most
	 * recent result set only.
	 */
	private HistogramData	histogram;
	/**
	 * Kept even when manual bins are used, because its format pattern drives both the histogram's
	 * format and every axis label.
	 */
	private BinBuilder		builder;
	
	public void build(Chart inChart, int inChartType, ChartBrixModel inBrixModel,
			ChartPeer inChartPeer, ChartPeerResultSet inPeerResultSet) throws Exception
	{
		setPeer(inChartPeer);
		setResultSet(inPeerResultSet);
		int orientation = ChartBrixModel.chartTypeToOrientation(inChartType);
		
		// A null options string means nothing was configured, so default HistogramOptions are used
		// instead of parsing.
		String optionsString = getChartPropertySet().getHistogramOptions();
		HistogramOptions options;
		if(optionsString == null)
		{
			options = new HistogramOptions();
		}
		else
		{
			options = HistogramOptions.create(optionsString);
		}
		
		buildHistogramChart((HistogramChart)inChart, inPeerResultSet, options, orientation);
	}
	
	/**
	 * Values are collected once and used twice: for the auto builder's min/max and for the bin
	 * counts.
	 */
	private void buildHistogram(ChartPeerResultSet inResultSet, HistogramOptions inOptions) {
		double[] values = collectAllNumericValues(inResultSet);
		builder = getAutoBuilder(inOptions, values);
		
		// Manual bins are used only when auto binning is off and at least one manual value exists;
		// a null or empty list falls back to automatic bins.
		if(inOptions.isAutoBin() || inOptions.getHistogramValues()==null || inOptions.getHistogramValues().length==0) {
			histogram = buildAutoBins(inOptions, builder);
		} else {
			histogram = buildManualBins(inOptions);
		}
		histogram.setFormat(builder.getFormat());
		// With no usable values the bins stay empty, and loadHistogramCounts' zero-range
		// adjustment is skipped as well.
		if(values.length > 0) {
			loadHistogramCounts(histogram, values);
		}
	}

	protected void buildHistogramChart(HistogramChart inHostChart, ChartPeerResultSet inPeerResultSet, HistogramOptions inOptions, int inOrientation) throws ModelException {
		buildHistogram(inPeerResultSet, inOptions);
		inHostChart.setHistogram(histogram);

		// Now we've got the data from the result set to build the histogram.
		HistogramData.Bin[] bins = histogram.getAllBins();
		// Sorting happens before the loop, so labels, bars and the cumulative line all follow
		// descending count order rather than value order.
		if(inOptions.isSorted()) {
			// Sort the bins by the number of elements
			Arrays.sort(bins, new BinCountComparator());
		}

		// set chart orientation
		inHostChart.setChartOrientation(inOrientation);

		/*create axes, one ordinal and up to two numerics*/

		// Add ordinal axis (bins)
		OrdinalAxis oa = new OrdinalAxis();
		ChartStatic axisTitle = oa.getAxisTitle();
		axisTitle.setDisplayText(ZalneNex.getLocalizedString(getChartPeer().getLocales(), "MODEL_CHART_HGRAM_BINS_AXIS_TITLE"));
		
		// The orientation codes come from chartTypeToOrientation
		if(inOrientation == Chart.HORIZONTAL_ORIENTATION)
		{
			// In horizontal charts the bin axis runs vertically, so its title is rotated to match.
			axisTitle.getTextStyle().setTextRotation(90);
		}
		
		inHostChart.setOrdinalAxis(oa);		
		
		// Add numeric axis
		NumericAxis numa = new NumericAxis();
		inHostChart.registerChartComponent(numa);
		// The frequency axis reads result location Y1; the cumulative axis below uses Y2.
		numa.setAxisResultLocation("Y1");
		AxisScale scale = new AxisScale();
		// histogram always start at zero. 
		scale.setMinimum(0);
		numa.setScale(scale);
		numa.getScale().setMinimum(0);
		axisTitle = numa.getAxisTitle();
		axisTitle.setDisplayText(ZalneNex.getLocalizedString(getChartPeer().getLocales(), "MODEL_CHART_HGRAM_FREQ_AXIS_TITLE"));
		if(inOrientation == Chart.VERTICAL_ORIENTATION)
		{
			axisTitle.getTextStyle().setTextRotation(90);
		}
		if(inOrientation == Chart.VERTICAL_ORIENTATION)
		{
			// The frequency axis goes beside the bars: left when bars are vertical, bottom when
			// horizontal.
			inHostChart.setNumericAxis(numa, Axis.LEFT, 0);
		}
		else
		{
			inHostChart.setNumericAxis(numa, Axis.BOTTOM, 0);
		}		
		
		NumericAxis numCum = null;
		if(inOptions.isAddCumulative())
		{
			numCum = new NumericAxis();
			inHostChart.registerChartComponent(numCum);
			numCum.setAxisResultLocation("Y2");
			// The quoted percent sign is literal text, so the 0–100 values from incrementCumLine
			// are shown as, for example, 80% without further scaling.
			numCum.setFormatMask("#0'%'");
			axisTitle = numCum.getAxisTitle();
			axisTitle.setDisplayText(ZalneNex.getLocalizedString(getChartPeer().getLocales(), "MODEL_CHART_HGRAM_CUMPCT_AXIS_TITLE"));
			if(inOrientation == Chart.VERTICAL_ORIENTATION)
			{
				// The right-hand axis title is turned the other way (270) from the left-hand one
				// (90), so each reads toward its chart edge.
				axisTitle.getTextStyle().setTextRotation(270);
			}

			if(inOrientation == Chart.VERTICAL_ORIENTATION)
			{
				inHostChart.setNumericAxis(numCum, Axis.RIGHT, 0);
			}
			else
			{
				inHostChart.setNumericAxis(numCum, Axis.TOP, 0);
			}
		}
		
		// Add data series
		BarDataSeries bars = new BarDataSeries();
		bars.setSeriesName(ZalneNex.getLocalizedString(getChartPeer().getLocales(), "MODEL_CHART_HGRAM_FREQ_SERIES_NAME"));
		bars.setColorSeriesIndex(getColorSeriesIndex(inHostChart, bars.getColorSeriesName()));
		
		LineDataSeries cumulative = null;
		int runningTotal = 0;
		int totalSize = 0;
		
		if(inOptions.isAddCumulative())
		{
			cumulative = new LineDataSeries();
			cumulative.setSeriesName(ZalneNex.getLocalizedString(getChartPeer().getLocales(), "MODEL_CHART_HGRAM_CUMPCT_SERIES_NAME"));
			cumulative.setColorSeriesIndex(getColorSeriesIndex(inHostChart, cumulative.getColorSeriesName()));
			// The total is taken over all bins, including skipped open-ended ones; those are
			// skipped only when their count is zero, so they add nothing.
			totalSize = sumOfBins(bins);
		}
		
		// loop through bins, populate ordinal axis, and data series
		for(int k = 0; k < bins.length; ++k) 
		{
			HistogramData.Bin bin = bins[k];
			boolean addLabel = false;
			
			// Bounded bins are always shown, even when empty, so the range stays continuous;
			// open-ended bins appear only when they hold values.
			if(bin.getRange().getStart() != Double.NEGATIVE_INFINITY && bin.getRange().getEnd() != Double.POSITIVE_INFINITY)
			{
				addLabel = true;
			}
			else if(bin.getCount() != 0)
			{
				addLabel = true;
			}

			if(addLabel)
			{
				// Bars, labels and cumulative points are appended together, which keeps the three
				// lists aligned by index.
				bars.add(new Double(bin.getCount()));
				Label label = new Label();
				String format = builder.getFormat();	
				label.setDisplayText(getLabelText(bin, format));
				oa.addLabel(label);
				if(cumulative != null)
				{
					runningTotal = incrementCumLine(bin, runningTotal, cumulative, totalSize);					
				}
			}
		}

		inHostChart.addDataSeries(bars, numa);
		if(inOptions.isAddCumulative()) {
			AxisScale histScale = new AxisScale();
			histScale.setMinimum(0);
			histScale.setMaximum(totalSize+1);
			numa.setScale(histScale);
		}
		if(cumulative != null)
		{
			inHostChart.addDataSeries(cumulative, numCum);
		}
		// Titles from the result set are applied after the series are added; only the ordinal axis
		// passes true.
		setAxisTitleFromResultSet(oa, 0, inPeerResultSet, true);
		setAxisTitleFromResultSet(numa, 0, inPeerResultSet, false);
		if(inOptions.isAddCumulative())
		{
			setAxisTitleFromResultSet(numCum, 0, inPeerResultSet, false);
		}
	}
	
	/**
	 * Builds "less than X" for a bin open at the bottom, "X and more" for one open at the top, and
	 * "X to Y" otherwise, formatting with an ICU DecimalFormat built from the builder's pattern.
	 */
	private String getLabelText(HistogramData.Bin inBin, String inFormat)
	{
		DecimalFormat format = new DecimalFormat(inFormat);
		if(inBin.getRange().getStart() == Double.NEGATIVE_INFINITY)
		{
			return new StringBuffer().append("less than ").
					   append(format.format(inBin.getRange().getEnd())).toString();
		}
		else if(inBin.getRange().getEnd() == Double.POSITIVE_INFINITY)
		{
			return new StringBuffer().append(format.format(inBin.getRange().getStart())).
					   append(" and more").toString();
		}
		
		return new StringBuffer().append(format.format(inBin.getRange().getStart())).
				   append(" to ").
				   append(format.format(inBin.getRange().getEnd())).toString();
	}
	
	/**
	 * Returns the new running total so the caller can thread it through the loop. For counts 3, 5
	 * and 2 with a total of 10, it adds 30, 80 and 100. A zero total makes the double division
	 * produce NaN.
	 */
	private int incrementCumLine(HistogramData.Bin inBin, int inRunningTotal, LineDataSeries inLineSeries, int inTotalSize)
	{
		inRunningTotal += inBin.getCount();
		
		double percent = ((double)inRunningTotal / (double)inTotalSize) * 100.0;
		
		inLineSeries.add(new Double(percent));
		
		return inRunningTotal;
	}
	
	private int sumOfBins(HistogramData.Bin[] bins)
	{
		int result = 0;
		for(int counter = 0; counter < bins.length; ++ counter)
		{
			result += bins[counter].getCount();
		}
		
		return result;
	}
	
	/**
	 * Values for which getBinForValue returns null fall outside every bin and are dropped without
	 * error.
	 */
	public static void loadHistogramCounts(HistogramData histogram, double[] values) {
		// The histogram should already be build.  Just fill it with values
		for(int i = 0; i < values.length; i++) {
			double value = values[i];
			HistogramData.Bin bin = histogram.getBinForValue(value);
			if(bin != null) {
				bin.addValue(value);
			}
		}
		// if there are only positive values, and the first bin contains a value of 0, then adjust the range to start at 0
		HistogramData.Bin[] bins = histogram.getAllBins();
		if(bins.length == 0) {
			return;
		}
		// With no bins (e.g. manual values with fewer than two entries) there is nothing to
		// adjust. Only the first bin's range is narrowed, and only when it straddles
		// zero and holds no negative value, so an axis label never shows a negative start that no
		// data reached.
		if(bins[0].getRange().getStart() < 0  && bins[0].getRange().getEnd() > 0) {
		
			boolean containsNegativeValues = false;
			// getValues is a map whose keys are the values placed in the bin, so checking only the
			// keys is enough for a sign test.
			Iterator iter = bins[0].getValues().keySet().iterator();
			
			while(iter.hasNext() && !containsNegativeValues) {
				double value = ((Double)iter.next()).doubleValue();
				if(value < 0) {
					containsNegativeValues = true;
				}
			}
			if(!containsNegativeValues) {
				// Example: a bin from -5 to 5 holding 1 and 2 becomes 0 to 5, so its label reads
				// "0 to 5".
				bins[0].getRange().setStart(0);
				histogram.setAllBins(bins);
			}
		}
		// likewise, if there are only negative values and the last bin contains a value of 0, then adjust the range to 0
		int index = bins.length - 1;
		if(bins[index].getRange().getEnd() > 0 && bins[index].getRange().getStart() < 0) {
			boolean containsPositiveValues = false;
			Iterator iter = bins[index].getValues().keySet().iterator();
			while(iter.hasNext() && !containsPositiveValues) {
				double value = ((Double)iter.next()).doubleValue();
				if(value > 0) {
					containsPositiveValues = true;
				}
			}
			if(!containsPositiveValues) {
				bins[index].getRange().setEnd(0);
				histogram.setAllBins(bins);
			}
		}
	}
	
	
	private static HistogramData buildManualBins(HistogramOptions inOptions) {
		return buildManualBins(inOptions.getHistogramValues());
	}
	
	/**
	 * Orders bins by count, largest first, by subtracting the counts. It is an inner class, so it
	 * needs an enclosing builder instance.
	 */
	public class BinCountComparator implements Comparator
	{
		public int compare(Object o1, Object o2) {
			// Sort by size (larger numbers come first)
			HistogramData.Bin bin1 = (HistogramData.Bin)o1;
			HistogramData.Bin bin2 = (HistogramData.Bin)o2;
			return bin2.getCount()-bin1.getCount();
		}
	}
	/**
	 * Sorts the passed array in place and pairs neighbours, so n values give n-1 bins. For
	 * example, {10, 0, 5} gives 0 to 5 and 5 to 10. Fewer than two values give no bins, and a
	 * duplicate value gives a zero-width bin.
	 */
	public static HistogramData buildManualBins(double[] inBinValues) {
		Arrays.sort(inBinValues);
		HistogramData histogram = new HistogramData();
		for(int i=0; i < inBinValues.length-1; i++) {
			double binStart = inBinValues[i];
			double binEnd = inBinValues[i+1];
			histogram.addBin(binStart, binEnd);
		}
		return histogram;
	}
	
	public static double[] collectAllNumericValues(ChartPeerResultSet inResultSet) {
		ArrayList list = new ArrayList();
		// simply collect all the numeric values from the result set so that we can determine simple bins (min, max, bins could be min, max, count)
		for(int i=0; i<inResultSet.getSeriesCount(); i++) {
			for(int j=0; j<inResultSet.getGroupCount(); j++) {
				// Points are read series by series, and only value index 0 of each point is used;
				// null points, non-numbers and invalid values are skipped.
				ChartDataPointImpl point = inResultSet.getDataPoint(i,j);
				if(point != null) {
					if(point.getValue(0) != null && point.getValue(0) instanceof Number && isValid(point.getValue(0))) {
						list.add(point.getValue(0));
					}
				}
			}
		}
		double[] values = new double[list.size()];
		for(int i=0; i < list.size() ;i++) {
			values[i] = ((Number)list.get(i)).doubleValue();
		}
		return values;
	}

	/**
	 * Checks to see if the value is valid (not NaN, etc)
	 * @param value The number to check
	 * @return <code>true</code> if the number is a valid number, any 'normal' number, <code>false</code> if the number is NaN, +Infinity, -Infinity
	 */
	private static boolean isValid(Object value) {
		// Only Double values are checked; any other Number passes. Double.equals compares bit
		// patterns, so, unlike ==, a NaN matches the NaN built here.
		if(value instanceof Double) {
			Double num = (Double)value;
			if(num.equals(new Double(Double.NaN))) {
				return false;
			} else if(num.equals(new Double(Double.POSITIVE_INFINITY))) {
				return false;
			} else if(num.equals(new Double(Double.NEGATIVE_INFINITY))) {
				return false;
			}
		}
		return true;
	}
	
	public static BinBuilder getAutoBuilder(HistogramOptions inOptions, double[] inValues) {
		// With no values, min stays positive infinity and max negative infinity unless the options
		// supply bounds.
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		
		// Determine the min and max of the data set
		for(int i=0; i < inValues.length; i++) {
			double value = inValues[i];
			if(value > max) {
				max = value;
			}
			if(value < min) {
				min = value;
			}
		}
		if(inOptions.isUseBinMin()) {
			min = inOptions.getBinMin();
		}
		if(inOptions.isUseBinMax()) {
			max = inOptions.getBinMax();
		}
		// A set bin size takes precedence over the bin count; otherwise the count-based builder
		// splits min to max into getBinCount bins.
		if(inOptions.isUseBinSize()) {
			return new SizeBasedBinBuilder(min, max, inOptions.getBinSize());
		} else {
			return new CountBasedBinBuilder(min, max, inOptions.getBinCount());
		}
	}
	
	public static HistogramData buildAutoBins(HistogramOptions inOptions, BinBuilder inBinBuilder) {
		double rangeStart = Double.NEGATIVE_INFINITY;
		if(inOptions.isUseBinMin()) {
			rangeStart = inOptions.getBinMin();
		} else {
			rangeStart = inBinBuilder.getRoundMin();
		}
		
		double binStart = rangeStart;
		
		HistogramData histogram = new HistogramData();
		for(int i=0; i<inBinBuilder.getBinCount(); i++) {
			double binEnd;
			if(i == inBinBuilder.getBinCount()-1 && inOptions.isUseBinMax()) {
				binEnd = inOptions.getBinMax();
			} else {
				// Each end is computed from rangeStart rather than by adding the size repeatedly,
				// so rounding error does not build up. With start 0, size 10 and 3 bins, the ends
				// are 10, 20 and 30, and a bin maximum of 25 turns the last end into 25.
				binEnd = rangeStart+(i+1)*inBinBuilder.getBinSize();
			}
			histogram.addBin(binStart, binEnd);
			binStart = binEnd;
		}
		// When bounds are given, bins wholly outside them are dropped, and bins that cross a bound
		// are clipped to it, with handleShrinkage called after each clip.
		if(inOptions.isUseBinMin() || inOptions.isUseBinMax()) {
			HistogramData.Bin[] bins = histogram.getAllBins();
			ArrayList list = new ArrayList(bins.length);
			for(int i=0; i<bins.length; i++) {
				HistogramData.Bin bin = bins[i];
				boolean useBin = true;
				if(inOptions.isUseBinMin()) {
					if(bin.getRange().getEnd() < inOptions.getBinMin()) {
						// discard the bin
						useBin = false;
					} else if(bin.getRange().getStart() < inOptions.getBinMin() && bin.getRange().getEnd() > inOptions.getBinMin()) {
						// adjust the start of the bin to match the minimum
						HistogramData.Range range = bin.getRange();
						range.setStart(inOptions.getBinMin());
						bin.setRange(range);
						bin.handleShrinkage();
					}
				}
				if(inOptions.isUseBinMax()) {
					if(bin.getRange().getStart() > inOptions.getBinMax()) {
						useBin = false;
					} else if(bin.getRange().getStart() < inOptions.getBinMax() && bin.getRange().getEnd() > inOptions.getBinMax()) {
						// adjust the end of the bin to match the maximum
						HistogramData.Range range = bin.getRange();
						range.setEnd(inOptions.getBinMax());
						bin.setRange(range);
						bin.handleShrinkage();
					}
				}
				if(useBin) {
					list.add(bin);
				}
			}
			bins = (HistogramData.Bin[])list.toArray(new HistogramData.Bin[list.size()]);
			histogram.setAllBins(bins);
		}
		return histogram;
	}
}
