package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.RadarChart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.internal.IChartBuilder;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.data.peer.MemberSetEvaluator;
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
	 * Formats a value of the result set: a number with the mask, anything else
	 * as its text (nothing for a missing value).
	 */
	public static String getFormattedValue(String mask, Object value, Locale locale) {
		if (value instanceof Number)
			return getFormattedValue(mask, ((Number) value).doubleValue(), locale);
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Builds the data series of one series of the result set for an ordinal or
	 * radar chart: lines for line and radar charts, bars for the others, with a
	 * value per group (null where the cell is missing or not a number) and its
	 * tooltip, formatted with the mask of the series' Y axis.
	 *
	 * @param axisIndex 0 for a series on the first Y axis, 1 for the second
	 */
	protected SingleValueDataSeries getDataSeriesFromResultSet(int series, ChartPeerResultSet resultSet, Chart chart,
			int axisIndex) {
		SingleValueDataSeries dataSeries = (chart instanceof LineChart || chart instanceof RadarChart)
				? (SingleValueDataSeries) new LineDataSeries() : new BarDataSeries();
		dataSeries.setSeriesName(resultSet.getSeriesLabel(series));
		dataSeries.setNativeSeriesIndex(new Integer(series));
		String mask = fixupMaskScale(axisIndex == 0 ? getChartPropertySet().getY1FormatMask()
				: getChartPropertySet().getY2FormatMask());
		for (int group = 0; group < resultSet.getGroupCount(); group++) {
			ChartDataPointImpl dataPoint = resultSet.getDataPoint(series, group);
			Object value = (dataPoint == null) ? null : dataPoint.getValue(0);
			String tooltip = makeTooltip(resultSet, series, resultSet.getGroupLabel(group),
					getFormattedValue(mask, value, getChartPeer().getLocale()));
			dataSeries.add((value instanceof Number) ? (Number) value : null, tooltip, dataPoint);
		}
		return dataSeries;
	}

	/**
	 * The tooltip of a value: the series label (when there is one), the group
	 * label and the formatted value, one a line.
	 */
	private static String makeTooltip(ChartPeerResultSet resultSet, int series, String groupLabel, String value) {
		StringBuffer sb = new StringBuffer();
		sb.append(resultSet.getSeriesLabel(series));
		if (sb.length() > 0)
			sb.append("\\u000d");
		sb.append(groupLabel);
		sb.append("\\u000d");
		sb.append(value);
		return sb.toString();
	}

	/**
	 * Generates the tooltip of a single value: series, group and the value
	 * formatted with the chart's Y1 mask.
	 */
	protected String makePieSliceTooltip(ChartPeerResultSet resultSet, Object dataValue, int seriesIndex,
			String groupLabel) {
		String mask = fixupMaskScale(getChartPropertySet().getY1FormatMask());
		return makeTooltip(resultSet, seriesIndex, groupLabel,
				getFormattedValue(mask, dataValue, getChartPeer().getLocale()));
	}

	/**
	 * Generates the tooltip of a point with several values: the name, the label
	 * of the group and a line per value, each followed by its unit (an axis
	 * title).
	 *
	 * @param data pairs of a value and its unit
	 */
	protected StringBuffer makeMultiValueTooltip(ChartPeerResultSet resultSet, int group, String name, Object[][] data) {
		StringBuffer sb = new StringBuffer();
		sb.append(name);
		if (sb.length() > 0)
			sb.append("\\u000d");
		sb.append(resultSet.getGroupLabel(group));
		for (int i = 0; i < data.length; i++) {
			sb.append("\\u000d");
			sb.append(getFormattedValue(fixupMaskScale(getChartPropertySet().getY1FormatMask()), data[i][0],
					getChartPeer().getLocale()));
			if (data[i][1] != null && data[i][1].toString().length() > 0)
				sb.append(' ').append(data[i][1]);
		}
		return sb;
	}

	/**
	 * Finds the cell that a member set scope (see MemberSetEvaluator) selects.
	 *
	 * @return the series and group of the first cell of the result set in the
	 *         scope, or null when none is
	 */
	protected int[] getScopedValueCoords(ChartPeerResultSet resultSet, String scope) {
		MemberSetEvaluator evaluator = new MemberSetEvaluator(scope);
		evaluator.setResultSet(resultSet.getExtendedResultSet());
		for (int series = 0; series < resultSet.getSeriesCount(); series++) {
			for (int group = 0; group < resultSet.getGroupCount(); group++) {
				if (resultSet.getDataPoint(series, group) != null
						&& evaluator.isMember(resultSet.getActualIndex(group, series, 1),
								resultSet.getActualIndex(group, series, 0)))
					return new int[] { series, group };
			}
		}
		return null;
	}

	/**
	 * Returns the value of the cell that a member set scope selects, or null
	 * when no cell is in the scope or its value is not a number.
	 */
	protected Double getScopedValue(ChartPeerResultSet resultSet, String scope) {
		int[] coords = getScopedValueCoords(resultSet, scope);
		Object value = (coords == null) ? null : resultSet.getValue(coords[0], coords[1]);
		return (value instanceof Number) ? new Double(((Number) value).doubleValue()) : null;
	}

	/**
	 * Returns the pattern of the locale's default number format.
	 */
	public static String getDefaultFormat(Locale locale) {
		return ((DecimalFormat) NumberFormat.getNumberInstance(locale)).toPattern();
	}
}
