package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.internal.IChartBuilder;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.util.NumericFormat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Base class of the builders that fill a chart of the UI model from the
 * result set of a chart peer: it keeps the peer, the result set and the
 * chart being built, and holds the helpers that the builders share for axis
 * titles, series colors and number formats.
 */
public abstract class AbstractChartBuilder implements IChartBuilder {

	/**
	 * Index in ChartPeerResultSet.getAxisTitles() of the first ordinal axis
	 * title, the first numeric (Y) axis title and the X axis title.
	 */
	private static final int O1_TITLE = 0;
	private static final int Y1_TITLE = 2;
	private static final int X1_TITLE = 4;

	private ChartPeer peer;
	private ChartPeerResultSet resultSet;
	private Chart chart;

	protected void setPeer(ChartPeer peer) {
		this.peer = peer;
	}

	protected ChartPeer getChartPeer() {
		return peer;
	}

	protected void setResultSet(ChartPeerResultSet resultSet) {
		this.resultSet = resultSet;
	}

	protected ChartPeerResultSet getChartResultSet() {
		return resultSet;
	}

	protected void setChart(Chart chart) {
		this.chart = chart;
	}

	protected Chart getChart() {
		return chart;
	}

	protected ChartPropertySet getChartPropertySet() {
		return peer.getChartPropertySet();
	}

	/**
	 * Reserves the next color of the named color series of the chart.
	 *
	 * @return the index of the reserved color
	 */
	protected int getColorSeriesIndex(Chart chart, String colorSeriesName) {
		int index = chart.getMaximumColorIndex(colorSeriesName);
		chart.setMaximumColorIndex(index + 1, colorSeriesName);
		return index;
	}

	/**
	 * Sets the title of an axis from the axis titles of the result set (the
	 * chart's own title for that axis, else the one taken from the data).
	 *
	 * @param axis an ordinal or numeric axis
	 * @param index 0 for the first axis of its kind, 1 for the second
	 * @param resultSet the chart's result set
	 * @param xAxis for a numeric axis, true if it is the chart's X axis
	 */
	public static void setAxisTitleFromResultSet(Axis axis, int index, ChartPeerResultSet resultSet, boolean xAxis) {
		setAxisTitleFromResultSet(axis, index, resultSet, xAxis, null);
	}

	/**
	 * As setAxisTitleFromResultSet(Axis, int, ChartPeerResultSet, boolean), with
	 * the title set in the given chart properties taking the place of the one
	 * that the result set was built with.
	 */
	public static void setAxisTitleFromResultSet(Axis axis, int index, ChartPeerResultSet resultSet, boolean xAxis,
			ChartPropertySet properties) {
		int slot = !(axis instanceof NumericAxis) ? O1_TITLE + index : (xAxis ? X1_TITLE : Y1_TITLE + index);
		String title = null;
		if (properties != null) {
			String[] titles = { properties.getO1AxisTitle(), properties.getO2AxisTitle(), properties.getY1AxisTitle(),
					properties.getY2AxisTitle(), properties.getX1AxisTitle() };
			title = titles[slot];
		}
		String[] titles = resultSet.getAxisTitles();
		if (title == null && titles != null && slot < titles.length)
			title = titles[slot];
		if (title != null)
			axis.getAxisTitle().setDisplayText(title);
	}

	/**
	 * Returns the mask that NumericFormat reads for a chart's number format:
	 * no mask stands for the locale's default format.
	 */
	public static String fixupMaskScale(String mask) {
		return (mask == null) ? "" : mask;
	}

	/**
	 * Formats a value with a format mask (see NumericFormat) in the given locale.
	 */
	public static String getFormattedValue(String mask, double value, Locale locale) {
		return new NumericFormat(mask, locale).format(value);
	}

	/**
	 * Returns the pattern of the locale's default number format.
	 */
	public static String getDefaultFormat(Locale locale) {
		return ((DecimalFormat) NumberFormat.getNumberInstance(locale)).toPattern();
	}
}
