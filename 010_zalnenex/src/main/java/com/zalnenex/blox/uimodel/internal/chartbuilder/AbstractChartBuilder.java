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
	 * Formats a number with a format mask (see NumericFormat) in the given locale; any other
	 * value is written as it is, and no value as an empty string.
	 */
	public static String getFormattedValue(String mask, Object value, Locale locale) {
		if (value instanceof Number)
			return new NumericFormat(mask, locale).format(((Number) value).doubleValue());
		return value == null ? "" : value.toString();
	}

	/**
	 * Builds the series of one result set series over all the groups, for an ordinal or radar
	 * chart: line series for line and radar charts, bar series otherwise. Values that are not
	 * numbers are added as null, so the points stay lined up with the groups.
	 *
	 * @param axisIndex 0 for a series on the first numeric axis, 1 for the second
	 */
	protected SingleValueDataSeries getDataSeriesFromResultSet(int series, ChartPeerResultSet resultSet, Chart chart,
			int axisIndex) {
		SingleValueDataSeries dataSeries = (chart instanceof LineChart || chart instanceof RadarChart)
				? (SingleValueDataSeries) new LineDataSeries() : new BarDataSeries();
		dataSeries.setSeriesName(resultSet.getSeriesLabel(series));
		dataSeries.setNativeSeriesIndex(new Integer(series));
		String mask = fixupMaskScale(axisIndex == 1 ? getChartPropertySet().getY2FormatMask()
				: getChartPropertySet().getY1FormatMask());
		for (int group = 0; group < resultSet.getGroupCount(); group++) {
			ChartDataPointImpl point = resultSet.getDataPoint(series, group);
			Object value = point == null ? null : point.getValue(0);
			String tooltip = resultSet.getSeriesLabel(series) + "\\u000d" + resultSet.getGroupLabel(group) + "\\u000d"
					+ getFormattedValue(mask, value, peer.getLocale());
			dataSeries.add(value instanceof Number ? (Number) value : null, tooltip, point);
		}
		return dataSeries;
	}

	/**
	 * The tooltip of a point: its series, its group and its value in the first numeric axis's
	 * format, one to a line.
	 */
	protected String makePieSliceTooltip(ChartPeerResultSet resultSet, Object dataValue, int seriesIndex, String groupLabel) {
		StringBuffer sb = new StringBuffer(resultSet.getSeriesLabel(seriesIndex));
		if (sb.length() > 0)
			sb.append("\\u000d");
		sb.append(groupLabel).append("\\u000d");
		sb.append(getFormattedValue(fixupMaskScale(getChartPropertySet().getY1FormatMask()), dataValue, peer.getLocale()));
		return sb.toString();
	}

	/**
	 * The tooltip of a point with several values (x and y, bubble size): its series label, its
	 * group, then each value with its unit (the title of its axis), one to a line.
	 *
	 * @param data for each value, the value and its unit
	 */
	protected StringBuffer makeMultiValueTooltip(ChartPeerResultSet resultSet, int group, String seriesLabel, Object[][] data) {
		StringBuffer sb = new StringBuffer(seriesLabel == null ? "" : seriesLabel);
		sb.append("\\u000d").append(resultSet.getGroupLabel(group));
		for (int i = 0; i < data.length; i++) {
			sb.append("\\u000d").append(getFormattedValue(fixupMaskScale(null), data[i][0], peer.getLocale()));
			if (data[i][1] != null && data[i][1].toString().length() > 0)
				sb.append(' ').append(data[i][1]);
		}
		return sb;
	}

	/**
	 * The series and group that a scope names: the scope is a tuple of member names, such as
	 * "{East;Sales}" (the braces may be left out), matched against the series and group labels.
	 * A coordinate that no name matches is -1; null when the scope matches neither.
	 */
	protected int[] getScopedValueCoords(ChartPeerResultSet resultSet, String scope) {
		String[] names = scope.replace('{', ' ').replace('}', ' ').trim().split("\\s*;\\s*");
		int[] coords = { indexOf(names, resultSet, true), indexOf(names, resultSet, false) };
		return (coords[0] == -1 && coords[1] == -1) ? null : coords;
	}

	private static int indexOf(String[] names, ChartPeerResultSet resultSet, boolean series) {
		int count = series ? resultSet.getSeriesCount() : resultSet.getGroupCount();
		for (int i = 0; i < count; i++) {
			String label = series ? resultSet.getSeriesLabel(i) : resultSet.getGroupLabel(i);
			for (int n = 0; n < names.length; n++)
				if (names[n].equals(label))
					return i;
		}
		return -1;
	}

	/**
	 * The value at the cell that a scope names (a coordinate it leaves open is the first), or
	 * null when the scope matches nothing or the cell holds no number.
	 */
	protected Double getScopedValue(ChartPeerResultSet resultSet, String scope) {
		int[] coords = getScopedValueCoords(resultSet, scope);
		if (coords == null)
			return null;
		Object value = resultSet.getValue(Math.max(coords[0], 0), Math.max(coords[1], 0));
		return value instanceof Number ? new Double(((Number) value).doubleValue()) : null;
	}

	/**
	 * Returns the pattern of the locale's default number format.
	 */
	public static String getDefaultFormat(Locale locale) {
		return ((DecimalFormat) NumberFormat.getNumberInstance(locale)).toPattern();
	}
}
