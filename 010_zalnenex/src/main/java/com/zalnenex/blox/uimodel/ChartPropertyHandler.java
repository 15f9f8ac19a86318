/*
 * Applies the chart property set, held by the controller, to the chart object that the controller
 * owns. generateChart picks a chart class and has the builder registered for that class fill a new
 * chart from the peer's result set. It hands the chart to the controller and then runs the apply
 * methods in a fixed order: series and layout settings, default colors, styles and fills,
 * trendlines, axis scales, and last the override map and direction. Each public apply method can
 * also be called alone after one property changes. It fetches the current chart from the
 * controller, changes only the parts that fit the chart's runtime class, and calls changed() on
 * the chart. Many of them return without changes when the peer has no result set or no chart
 * exists.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BarChart;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BubbleChart;
import com.zalnenex.blox.uimodel.core.chart.BubbleDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ComboChart;
import com.zalnenex.blox.uimodel.core.chart.LineChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.NumericChart;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.PieDataSeries;
import com.zalnenex.blox.uimodel.core.chart.PieSliceLabelOptions;
import com.zalnenex.blox.uimodel.core.chart.RadarChart;
import com.zalnenex.blox.uimodel.core.chart.RadialAxis;
import com.zalnenex.blox.uimodel.core.chart.RectangularChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterDataSeries;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.chart.WaterfallDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisScale;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartGrid;
import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.Legend;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.dial.Dial;
import com.zalnenex.blox.uimodel.core.chart.dial.DialChart;
import com.zalnenex.blox.uimodel.internal.IChartBuilder;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.blox.uimodel.internal.chartbuilder.AbstractChartBuilder;
import com.zalnenex.blox.uimodel.internal.trending.TrendlineBuilder;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.NumericFormat;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.render.Theme;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds no chart of its own: every call reads the chart, property set, model and peer through the
 * controller. Changes the controller makes between calls are therefore seen by the next call.
 */
public class ChartPropertyHandler {

	private ChartBrixController controller;
	/**
	 * Pixel size that a marker size of 100 percent maps to. setLineSymbols and applySizeToSeries
	 * scale percentages against it, so 50 gives round(0.5 * 30) = 15 pixels.
	 */
	private final int MARKER_SIZE_CONVERSION = 30;

	/**
	 * Marker shapes cycled through series by index when the property set gives none. The seventh
	 * series (index 6) gets 6 % 6 = 0, which is the first entry again.
	 */
	public final static int[] DEFAULT_DHTML_SHAPES = { 1, 2, 3, 4, 5, 6 };

	public ChartPropertyHandler(ChartBrixController controller) {
		this.controller = controller;
	}

	protected Chart generateChart(ChartPeerResultSet result) throws Exception {
		ChartBrixModel chartBrixModel = getChartBrix();
		ChartPropertySet propSet = getChartPropertySet();
		int chartType = propSet.getChartType();
		// Maps the stored chart type to one of the Chart.CHART_CLASS_* values; the builder is
		// later looked up by that class.
		int chartClass = ChartBrixModel.chartTypeToChartClass(chartType);
		// Bar and line charts become combo charts when any series has a non-zero combo type, and
		// bar charts also do when trendlines exist. The class is stored on the model before
		// building, so later checks of getChartClass see the promoted value.
		if ((chartClass == Chart.CHART_CLASS_BAR || chartClass == Chart.CHART_CLASS_LINE)
				&& hasComboSeries()) {
			chartClass = Chart.CHART_CLASS_COMBO;
		}
		if (chartClass == Chart.CHART_CLASS_BAR && hasTrendlines())
			chartClass = Chart.CHART_CLASS_COMBO;
		chartBrixModel.setChartClass(chartClass);
		// buildChart throws when no builder is registered for the class. An unknown class
		// therefore stops generation before anything is added to the model or the controller.
		Chart chart = buildChart(chartClass, chartType, chartBrixModel, result);
		chart.setDocumentBase(this.getContextPath());
		chart.setHeight(-100);
		chart.setWidth(-100);
		chart.setSetBusyAfterEvent(true);
		// The chart is added to the model and set on the controller before any apply call. Those
		// calls reach the chart only through getChart(), which asks the controller.
		chartBrixModel.add(chart);

		controller.setChart(chart);

		makeFootnoteWithAbsolute();
		applyDataTextDisplay();
		applyDepthRadius();
		applyComboLineDepth();
		applyDwellLabelsEnabled();
		applyLegendPosition();
		setLineSymbols();
		applyLineWidth();
		applyRiserWidth();
		applySeriesFill();
		applyShowSeriesBorder();
		applyTitle();
		// Applies the stored rotation type with a custom rotation of 0. A type of 1 still turns
		// the labels to 90 degrees. A custom rotation from the override group is applied later,
		// through applyFormatProperties.
		applyXAxisTextRotation(getChartPropertySet().getXAxisLabelRotation(), 0);
		applyX1FormatMask();
		applyY1FormatMask();
		applyY2FormatMask();

		applyGridLinesVisible();
		// Default colors are pushed into the chart after the grids exist and before the style,
		// fill and color-list methods run.
		setDefaultColors();

		applyFootnoteStyle();
		applyTitleStyle();
		applyLegendStyle();
		applyGridLineColor();
		applyChartFill();
		applyBackgroundFill();
		applySeriesColorList();
		applyLabelStyle();
		applyAxisTitleStyle();
		// Trendlines are added only for line, combo and scatter charts, and before the scales are
		// set, so the scale calculation runs with them in place.
		if (chartClass == Chart.CHART_CLASS_LINE
				|| chartClass == Chart.CHART_CLASS_COMBO
				|| chartClass == Chart.CHART_CLASS_SCATTER) {
			addTrendlinesToChart(chart);
		}
		// Scales are set after the builder and the trendline pass, because chartSpansZero reads
		// the data series to decide on which side of zero the axis is pinned.
		setY1Scale();
		setY2Scale();
		setX1Scale();
		applyPieFeelerTextDisplay();
		this.applyLogScaleBubbles();
		// Overrides from the property set run after the ordinary properties. Where both touch the
		// same setting (legend visibility, label rotation, series color or symbol), the override
		// is applied last.
		this.applyFormatProperties();
		applyBrixDirection();

		return getChart();

	}

	/**
	 * Sets the first value axis title from the result set. Ordinal charts use their first numeric
	 * axis, bubble charts their first left axis and scatter charts their first Y axis. The flag
	 * passed is false here, where applyX1AxisTitle passes true. For each class that matches, the
	 * chart is marked changed even when no axis exists.
	 */
	public void applyY1AxisTitle() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof OrdinalChart) {
					NumericAxis[] axes = ((OrdinalChart) getChart())
							.getNumericAxes();
					if (axes.length >= 1) {
						AbstractChartBuilder.setAxisTitleFromResultSet(axes[0],
								0, result, false, this.getChartPropertySet());
					}
					getChart().changed();
				}
				if (getChart() instanceof BubbleChart) {
					Axis[] axes = ((NumericChart) getChart())
							.getAxes(Axis.LEFT);
					if (axes.length >= 1) {
						AbstractChartBuilder.setAxisTitleFromResultSet(axes[0],
								0, result, false, this.getChartPropertySet());
					}
					getChart().changed();
				}
				if (getChart() instanceof ScatterChart) {
					NumericAxis[] axes = ((NumericChart) getChart())
							.getAllYAxes();
					if (axes.length >= 1) {
						AbstractChartBuilder.setAxisTitleFromResultSet(axes[0],
								0, result, false, this.getChartPropertySet());
					}
					getChart().changed();
				}
			}

		}
	}

	/**
	 * Same lookup as applyY1AxisTitle, but for the second axis of each kind at index 1. It acts
	 * only when at least two such axes exist, so a single-axis chart gets just the changed() call.
	 */
	public void applyY2AxisTitle() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof OrdinalChart) {
					NumericAxis[] axes = ((OrdinalChart) getChart())
							.getNumericAxes();
					if (axes.length >= 2) {
						AbstractChartBuilder.setAxisTitleFromResultSet(axes[1],
								1, result, false, this.getChartPropertySet());
					}
					getChart().changed();
				}
				if (getChart() instanceof BubbleChart) {
					Axis[] axes = ((NumericChart) getChart())
							.getAxes(Axis.LEFT);
					if (axes.length >= 2) {
						AbstractChartBuilder.setAxisTitleFromResultSet(axes[1],
								1, result, false, this.getChartPropertySet());
					}
					getChart().changed();
				}
				if (getChart() instanceof ScatterChart) {
					NumericAxis[] axes = ((NumericChart) getChart())
							.getAllYAxes();
					if (axes.length >= 2) {
						AbstractChartBuilder.setAxisTitleFromResultSet(axes[1],
								1, result, false, this.getChartPropertySet());
					}
					getChart().changed();
				}
			}

		}
	}

	/**
	 * Sets the ordinal axis title of ordinal and pie charts from the result set, using index 0 and
	 * the false flag.
	 */
	public void applyO1AxisTitle(Theme theme) throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof OrdinalChart)
					AbstractChartBuilder.setAxisTitleFromResultSet(
							((OrdinalChart) getChart()).getOrdinalAxis(), 0,
							result, false, this.getChartPropertySet());
				if (getChart() instanceof PieChart)
					AbstractChartBuilder.setAxisTitleFromResultSet(
							((PieChart) getChart()).getOrdinalAxis(), 0,
							result, false, this.getChartPropertySet());

			}

		}
		getChart().changed();

	}

	/**
	 * Only numeric charts have an X value axis. Their first one gets its title with the true flag,
	 * the one title method in this class that passes it.
	 */
	public void applyX1AxisTitle(Theme theme) throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof NumericChart) {
					NumericAxis[] axes = ((NumericChart) getChart())
							.getAllXAxes();
					if (axes.length >= 1) {
						AbstractChartBuilder.setAxisTitleFromResultSet(axes[0],
								0, result, true, this.getChartPropertySet());
					}
					getChart().changed();
				}
			}

		}
	}

	/**
	 * Tests the chart class stored on the model, not the chart's runtime type. After generateChart
	 * this is the class, possibly promoted, that the chart was built with.
	 */
	public void applySmallValuePercentage() throws Exception {
		if (getChart() != null) {
			// Applies only to the pie chart class, which is cast to PieChart; the chart is marked
			// changed whatever the class.
			if (this.getChartBrix().getChartClass() == Chart.CHART_CLASS_PIE)
				((PieChart) getChart()).setSmallValuePercentage(this
						.getChartPropertySet().getSmallValuePercentage());
			getChart().changed();
		}
	}

	/**
	 * Like applySmallValuePercentage, this copies the group-small-values flag only when the
	 * model's chart class is pie, and marks any chart changed.
	 */
	public void applyGroupSmallValues() throws Exception {
		if (getChart() != null) {
			if (this.getChartBrix().getChartClass() == Chart.CHART_CLASS_PIE)
				((PieChart) getChart()).setGroupSmallValues(this
						.getChartPropertySet().getGroupSmallValues());
			getChart().changed();
		}
	}

	/*
	 * Sets up, or removes, the quadrant lines of the bubble chart. They are
	 * drawn by a grid on the top X axis and the right Y axis.
	 */
	private void setQuadrantLines(BubbleChart chart) throws ModelException {
		// The quadrant grid is recognized by position alone: an X axis at TOP index 0 paired with
		// a Y axis at RIGHT index 0. getChartGridCount and applyGridLinesVisible use the same
		// test, so the ordinary grid logic skips this grid.
		ChartPropertySet prop = getChartPropertySet();
		boolean qDisplay = prop.getQuadrantLineDisplay();
		int qCountX = prop.getQuadrantLineCountX();
		int qCountY = prop.getQuadrantLineCountY();

		// When display is off, the first grid at the quadrant positions is removed and the method
		// returns. The helper TOP and RIGHT axes stay on the chart.
		if (qDisplay == false) {
			// find and remove the quadrant line grid instead
			ChartGrid[] grids = chart.getAllChartGrids();
			int qIndex = 0;

			for (int i = 0; i < grids.length; i++) {
				Axis yAxis = grids[i].getYAxis();
				Axis xAxis = grids[i].getXAxis();

				if (xAxis.getAxisLocation().equals(Axis.TOP)
						&& xAxis.getIndexAtLocation() == 0
						&& yAxis.getAxisLocation().equals(Axis.RIGHT)
						&& yAxis.getIndexAtLocation() == 0) {
					qIndex = i;
					chart.removeChartGrid(qIndex);
					return;
				}
			}
			return;
		}

		NumericAxis topXAxis;
		NumericAxis rightYAxis;
		ChartGrid gridLine;

		// TOP is needed to support quadrant lines
		if (chart.getAxes(Axis.TOP).length > 0)
			topXAxis = chart.getXAxis(Axis.TOP, 0);
		else
			topXAxis = new NumericAxis();

		chart.setXAxis(topXAxis, Axis.TOP, 0);

		// RIGHT is needed to support quadrant lines
		if (chart.getAxes(Axis.RIGHT).length > 0)
			rightYAxis = chart.getYAxis(Axis.RIGHT, 0);
		else
			rightYAxis = new NumericAxis();

		chart.setYAxis(rightYAxis, Axis.RIGHT, 0);

		// setup the quadrant lines
		topXAxis.setScale(0.0, qCountX + 1, 1.0);
		rightYAxis.setScale(0.0, qCountY + 1, 1.0);

		// The helper axes exist only to place the quadrant lines, so their tick labels are hidden.
		topXAxis.setTicLabelsVisible(false);
		rightYAxis.setTicLabelsVisible(false);

		// A new grid is used unless one already bound to exactly these two axis objects is found
		// below. A grid found that way is reused and restyled in place.
		gridLine = new ChartGrid();
		ChartGrid[] grids = chart.getAllChartGrids();

		int foundGridId = -1;

		for (int i = 0; i < grids.length; i++) {
			Axis yAxis = grids[i].getYAxis();
			Axis xAxis = grids[i].getXAxis();

			// Identity comparison finds the grid bound to these very axis objects. A grid at the
			// same TOP 0 / RIGHT 0 positions but bound to other axis objects has its index
			// recorded for removal instead.
			if (xAxis == topXAxis && yAxis == rightYAxis) {
				gridLine = grids[i];
			} else if (xAxis.getAxisLocation().equals(Axis.TOP)
					&& xAxis.getIndexAtLocation() == 0
					&& yAxis.getAxisLocation().equals(Axis.RIGHT)
					&& yAxis.getIndexAtLocation() == 0) {
				foundGridId = i;
			}
		}

		gridLine.setXAxis(topXAxis);
		gridLine.setYAxis(rightYAxis);
		gridLine.setLineColor(Color.black);
		gridLine.setLineThickness(2);
		gridLine.setLineLayout(ChartGrid.LAYOUT_BOTH);
		gridLine.setLineType(ChartGrid.LINE_SOLID);

		gridLine.getBackground().setBorderEnabled(false);

		// Removal happens after the scan, so the recorded index still refers to the grid array
		// read above.
		if (foundGridId != -1)
			chart.removeChartGrid(foundGridId);

		if (qDisplay == true)
			chart.addChartGrid(gridLine);

	}

	/**
	 * The three quadrant apply methods each rebuild the quadrant grid from the current display
	 * flag and both counts. Changing any one property therefore reapplies all three.
	 */
	public void applyQuadrantLineDisplay() throws Exception {
		if (getChart() != null && getChart() instanceof BubbleChart) {
			setQuadrantLines(((BubbleChart) getChart()));
			getChart().changed();
		}
	}

	public void applyQuadrantLineCountX() throws Exception {
		if (getChart() != null && getChart() instanceof BubbleChart) {
			setQuadrantLines(((BubbleChart) getChart()));
			getChart().changed();
		}
	}

	public void applyQuadrantLineCountY() throws Exception {
		if (getChart() != null && getChart() instanceof BubbleChart) {
			setQuadrantLines(((BubbleChart) getChart()));
			getChart().changed();
		}
	}

	/**
	 * Applies one width to every LineDataSeries of an ordinal chart; other series kinds are
	 * skipped. Per-series linewidth overrides, applied later through applyFormatProperties,
	 * replace this value for the series they name.
	 */
	public void applyLineWidth() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null && getChart() instanceof OrdinalChart) {
				int lineWidth = this.getChartPropertySet().getLineWidth();
				SingleValueDataSeries[] series = ((OrdinalChart) getChart())
						.getAllDataSeries();
				for (int i = 0; i < series.length; i++)
					if (series[i] instanceof LineDataSeries)
						((LineDataSeries) series[i]).setLineThickness(lineWidth);
				getChart().changed();
			}

		}
	}

	/**
	 * Marker shape, default marker size and use-series-shapes all feed setLineSymbols. Each change
	 * rebuilds every symbol from all three properties.
	 */
	public void applyMarkerShape() throws Exception {
		setLineSymbols();
	}

	public void applyMarkerSizeDefault() throws Exception {
		setLineSymbols();
	}

	public void applyUseSeriesShapes() throws Exception {
		setLineSymbols();
	}

	/**
	 * Copies the riser width property to the bar width of a BarChart. Other chart kinds are left
	 * unchanged and not marked changed.
	 */
	public void applyRiserWidth() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null && getChart() instanceof BarChart) {
				((BarChart) getChart()).setBarWidth(this
						.getChartPropertySet().getRiserWidth());
				getChart().changed();
			}

		}
	}

	/**
	 * Returns the text after the last dot, or null for null or dotless input. 'a/b.png' gives
	 * 'png', and 'a.b/c' gives 'b/c'.
	 */
	private static String getExtension(String urlString) {
		if (urlString == null)
			return null;
		int lastDot = urlString.lastIndexOf(".");
		if (lastDot == -1)
			return null;
		return urlString.substring(lastDot + 1);
	}

	/**
	 * Only png, gif and jpg are recognized, in any letter case. 'LOGO.PNG' counts as an image,
	 * 'x.jpeg' does not.
	 */
	private static boolean looksLikeImage(String str) {
		String ext = getExtension(str);
		if (ext == null)
			return false;

		return (ext.equalsIgnoreCase("png"))
				|| (ext.equalsIgnoreCase("gif"))
				|| ext.equalsIgnoreCase("jpg");
	}

	/**
	 * Any slash counts, so a relative path such as 'img/bg' is treated as a URL even without a
	 * scheme.
	 */
	private static boolean looksLikeURL(String str) {
		if (str == null)
			return false;
		return str.startsWith("http:") || str.startsWith("file:")
				|| (str.indexOf("/") != -1);
	}

	/**
	 * Parses a comma-separated fill spec into a ChartFillPattern. A first part that looks like a
	 * URL or image makes an image fill. Otherwise the parts are one color, or up to two colors
	 * plus an optional gradient order that picks the fill type and which color is primary. An
	 * InvalidPropertyException from a color setter is swallowed, leaving the fill as far as it
	 * got.
	 */
	protected static void parseFill(ChartFillPattern fill, String fillSpec) {

		String fillParts[] = BloxUtils.commaSeparatedStringToArray(fillSpec);
		if (looksLikeURL(fillParts[0]) || looksLikeImage(fillParts[0])) {
			int rendering = 30;
			// With one part, the whole spec is the URL. With more parts, the first part, trimmed,
			// is the URL, and the second picks the image mode: 'stretch' gives 32 and anything
			// else keeps 30.
			String urlString = fillSpec;
			if (fillParts.length > 1) {
				String renderingStr = fillParts[1];
				if (renderingStr.equalsIgnoreCase("stretch"))
					rendering = 32;
				urlString = fillParts[0].trim();
			}

			fill.setFillType(16);
			fill.setImageMode(rendering);
			fill.setImageUrl(urlString);

			return;
		}

		// Colors: a single color, or up to two colors optionally followed by
		// a gradient order number.

		try {
			// The order stays 13 when the last part is not a number, and 13 lands in the default
			// case of the switch below.
			int order = 13;
			int paramCount = fillParts.length;
			// A spec with one part sets fill type 18 with that one color as primary and stops.
			if (fillParts.length < 2) {
				fill.setFillType(18);
				fill.setPrimaryColor(fillParts[0]);
				return;
			}

			try {
				// A numeric last part is the order, not a color, so it is dropped from the color
				// count. Values outside 1 to 13 become 1. Example: 'red,blue,3' gives order 3 with
				// two colors, while 'red,blue,20' gives order 1, which is handled by the default
				// case.
				order = Integer.parseInt(fillParts[fillParts.length - 1].trim());
				if (order < 1 || order > 13)
					order = 1;
				paramCount--;
			} catch (NumberFormatException e) {
			}

			String startColor = null;
			String endColor = null;
			// Only the leading color parts are kept. 'red,blue' keeps both as start and end colors
			// with order 13. 'red,5' keeps just 'red', so endColor stays null.
			String params[] = new String[paramCount];
			for (int i = 0; i < paramCount; i++)
				params[i] = fillParts[i].trim();
			if (paramCount > 0 && params[0] != null)
				startColor = params[0];
			if (paramCount > 1 && params[1] != null)
				endColor = params[1];

			// Each order selects a fill type and whether the start or the end color is primary.
			// Pairs such as 3 and 4, 5 and 8, and 6 and 7 share a type with the colors swapped.
			// Order 1, orders 9 to 13, and anything else reach the default.
			switch (order) {
			case 2: {
				fill.setFillType(13);
				fill.setPrimaryColor(startColor);
				fill.setSecondaryColor(endColor);
				break;
			}
			case 3: {
				fill.setFillType(12);
				fill.setPrimaryColor(endColor);
				fill.setSecondaryColor(startColor);
				break;
			}
			case 4: {
				fill.setFillType(12);
				fill.setPrimaryColor(startColor);
				fill.setSecondaryColor(endColor);
				break;
			}
			case 5: {
				fill.setFillType(14);
				fill.setPrimaryColor(endColor);
				fill.setSecondaryColor(startColor);
				break;
			}
			case 6: {
				fill.setFillType(15);
				fill.setPrimaryColor(startColor);
				fill.setSecondaryColor(endColor);
				break;
			}
			case 7: {
				fill.setFillType(15);
				fill.setPrimaryColor(endColor);
				fill.setSecondaryColor(startColor);
				break;
			}
			case 8: {
				fill.setFillType(14);
				fill.setPrimaryColor(startColor);
				fill.setSecondaryColor(endColor);
				break;
			}
			default: {
				fill.setFillType(13);
				fill.setPrimaryColor(endColor);
				fill.setSecondaryColor(startColor);
				break;
			}
			}

		} catch (InvalidPropertyException ignore) {
		}
	}

	/**
	 * Matches fill specs to series by array position: entry i goes to series i. Missing, null or
	 * empty entries leave that series as it is. Bar and line series of ordinal charts, and bubble
	 * series, get a fill pattern created on first use, which is then parsed in place.
	 */
	public void applySeriesFill() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				getChartPropertySet().getSeriesFillSize();
				String seriesFillArray[] = getChartPropertySet()
						.getSeriesFillArray();
				if (seriesFillArray != null) {
					if (getChart() instanceof OrdinalChart) {
						SingleValueDataSeries series[] = ((OrdinalChart) getChart())
								.getAllDataSeries();
						for (int i = 0; i < series.length; i++) {
							if (i >= seriesFillArray.length
									|| seriesFillArray[i] == null
									|| "".equals(seriesFillArray[i]))
								continue;
							SingleValueDataSeries s = series[i];
							if (s instanceof BarDataSeries) {
								BarDataSeries bar = (BarDataSeries) s;
								ChartFillPattern fill = bar
										.getSeriesFillPattern();
								if (fill == null) {
									fill = new ChartFillPattern();
									bar.setSeriesFillPattern(fill);
								}
								parseFill(fill, seriesFillArray[i]);
							}
							if (s instanceof LineDataSeries) {
								LineDataSeries line = (LineDataSeries) s;
								ChartFillPattern fill = line
										.getSeriesFillPattern();
								if (fill == null) {
									fill = new ChartFillPattern();
									line.setSeriesFillPattern(fill);
								}
								parseFill(fill, seriesFillArray[i]);
							}
						}
					}
					if (getChart() instanceof BubbleChart) {
						BubbleDataSeries series[] = ((BubbleChart) getChart())
								.getAllDataSeries();
						for (int i = 0; i < series.length; i++) {
							if (i >= seriesFillArray.length
									|| seriesFillArray[i] == null
									|| "".equals(seriesFillArray[i]))
								continue;
							BubbleDataSeries s = series[i];
							ChartFillPattern fill = s.getBubbleFillPattern();
							if (fill == null) {
								fill = new ChartFillPattern();
								s.setBubbleFillPattern(fill);
							}
							parseFill(fill, seriesFillArray[i]);
						}
					}

				}

				getChart().changed();
			}
		}
	}

	/**
	 * A null title leaves the current title text as it is; an empty string does replace it.
	 */
	public void applyTitle() throws Exception {
		String chartTitle = getChartPropertySet().getTitle();
		if (getChart() != null && chartTitle != null) {
			getChart().getChartTitle().setDisplayText(chartTitle);
			getChart().changed();
		}
	}

	/**
	 * Turns series borders on or off and colors them with the grid line color decoded for the
	 * peer's locales. Bar, combo and pie charts get line style type 1 or 0. Line-based, scatter
	 * and bubble series get symbol style 12 or 10. A null color leaves the existing border color,
	 * except on scatter series, which receive the color as it is.
	 */
	public void applyShowSeriesBorder() throws Exception {
		Color borderColor = ColorDecoder.decodeColor(getChartPropertySet()
				.getGridLineColor(getChartPeer().getLocales()));
		boolean seriesBorder = getChartPropertySet().isShowSeriesBorder();
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {

				if (getChart() instanceof BarChart) {
					BarChart barChart = (BarChart) getChart();
					ChartLineStyle borderStyle = barChart.getBarBorder();
					if (borderStyle == null) {
						borderStyle = new ChartLineStyle();
						barChart.setBarBorder(borderStyle);
					}
					borderStyle
							.setType(seriesBorder ? 1
									: 0);
					if (borderColor != null) {
						borderStyle.setColor(borderColor);
					}
				}
				if (getChart() instanceof LineChart) {
					LineChart lineChart = (LineChart) getChart();
					SingleValueDataSeries[] series = lineChart
							.getAllDataSeries();

					// cast everything to LineDataSeries and set the symbol
					// style
					for (int i = 0; i < series.length; i++) {
						// Every series of a line chart is cast to LineDataSeries, so a series of
						// another kind there throws ClassCastException.
						LineDataSeries lineSeries = (LineDataSeries) series[i];
						ChartSymbol symbol = lineSeries.getSymbol();
						if (symbol == null) {
							symbol = new ChartSymbol();
						}
						symbol.setStyle(seriesBorder ? 12
								: 10);
						if (borderColor != null) {
							symbol.setBorderColor(borderColor);
						}
						lineSeries.setSymbol(symbol);
					}
				}
				if (getChart() instanceof ComboChart) {
					ComboChart comboChart = (ComboChart) getChart();
					ChartLineStyle borderStyle = comboChart.getBarBorder();
					if (borderStyle == null) {
						borderStyle = new ChartLineStyle();
						comboChart.setBarBorder(borderStyle);
					}
					borderStyle
							.setType(seriesBorder ? 1
									: 0);
					if (borderColor != null) {
						borderStyle.setColor(borderColor);
					}
					SingleValueDataSeries[] series = comboChart
							.getAllDataSeries();

					// set the symbol style of the line series
					for (int i = 0; i < series.length; i++) {
						// Only the line series of a combo chart carry symbols. The bar series take
						// the bar border style set just above.
						if (series[i] instanceof LineDataSeries) {
							LineDataSeries lineSeries = (LineDataSeries) series[i];
							ChartSymbol symbol = lineSeries.getSymbol();
							if (symbol == null) {
								symbol = new ChartSymbol();
							}
							symbol.setStyle(seriesBorder ? 12
									: 10);
							if (borderColor != null) {
								symbol.setBorderColor(borderColor);
							}
							lineSeries.setSymbol(symbol);
						}
					}
				}
				if (getChart() instanceof RadarChart) {
					RadarChart radarChart = (RadarChart) getChart();
					SingleValueDataSeries[] series = radarChart
							.getAllDataSeries();

					// cast everything to LineDataSeries and set the symbol
					// style
					for (int i = 0; i < series.length; i++) {
						LineDataSeries lineSeries = (LineDataSeries) series[i];
						ChartSymbol symbol = lineSeries.getSymbol();
						if (symbol == null) {
							symbol = new ChartSymbol();
						}
						symbol.setStyle(seriesBorder ? 12
								: 10);
						if (borderColor != null) {
							symbol.setBorderColor(borderColor);
						}
					}
				}
				if (getChart() instanceof ScatterChart) {
					ScatterChart scatterChart = (ScatterChart) getChart();
					ScatterDataSeries[] series = scatterChart
							.getAllDataSeries();

					for (int i = 0; i < series.length; i++) {
						ScatterDataSeries s = series[i];
						ChartSymbol symbol = s.getSymbol();
						if (symbol == null) {
							symbol = new ChartSymbol();
						}
						symbol.setStyle(seriesBorder ? 12
								: 10);
						symbol.setBorderColor(borderColor);
						s.setSymbol(symbol);
					}
				}
				if (getChart() instanceof BubbleChart) {
					BubbleChart bubbleChart = (BubbleChart) getChart();
					BubbleDataSeries series[] = bubbleChart.getAllDataSeries();

					for (int i = 0; i < series.length; i++) {
						BubbleDataSeries s = series[i];
						ChartSymbol symbol = s.getSymbol();
						if (symbol == null) {
							symbol = new ChartSymbol();
							// A bubble series without a symbol gets one of size 40 before styling,
							// the same size that setLineSymbols passes for bubbles.
							symbol.setSize(40);
						}
						symbol.setStyle(seriesBorder ? 12
								: 10);
						if (borderColor != null) {
							symbol.setBorderColor(borderColor);
						}
						s.setSymbol(symbol);
					}
				}
				if (getChart() instanceof PieChart) {
					PieChart pie = (PieChart) getChart();
					ChartLineStyle border = pie.getSliceBorder();
					if (border == null) {
						border = new ChartLineStyle();
						pie.setSliceBorder(border);
					}
					border.setType(seriesBorder ? 1
							: 0);
					if (borderColor != null) {
						border.setColor(borderColor);
					}
				}
				getChart().changed();
			}
		}

	}

	/**
	 * Creates a symbol when none exists, then sets its shape and size. With shapes on, the series
	 * index picks markerShapes[counter % length], so with the six default shapes index 7 gets the
	 * second entry. With shapes off, the shape is 0. The scatter and bubble callers treat shape 0
	 * as no symbol at all.
	 */
	private ChartSymbol getChartSymbol(boolean shape_flag, ChartSymbol symbol,
			int[] markerShapes, int counter, int adjustedSize) {
		if (symbol == null) {
			symbol = new ChartSymbol();
		}

		if (shape_flag) {
			// set the shape of the marker, cycling through the shapes
			symbol.setShape(markerShapes[counter % markerShapes.length]);
			symbol.setSize(adjustedSize);

		} else {
			// code to set up for no symbols
			symbol.setShape(0);
			symbol.setSize(adjustedSize);
		}
		return symbol;

	}

	/**
	 * Rebuilds marker symbols for line, bubble, scatter and combo charts from the property set.
	 * Example: a default marker size of 50 gives round(50 / 100 * 30) = 15 pixels. Bubble symbols
	 * are given size 40 instead. Scatter and bubble series whose shape comes out 0 get a null
	 * symbol.
	 */
	private void setLineSymbols() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				// get props
				ChartPropertySet propertyMap = getChartPropertySet();
				boolean sShapes = propertyMap.getUseSeriesShapes();
				int[] markerShapes = propertyMap.getMarkerShapes();

				// the default marker size is a percentage of a 30 pixel
				// maximum
				int markerSize = (int) Math.round(propertyMap
						.getMarkerSizeDefault()
						/ 100.00 * MARKER_SIZE_CONVERSION);

				// A null shape list from the property set falls back to DEFAULT_DHTML_SHAPES.
				if (markerShapes == null)
					markerShapes = DEFAULT_DHTML_SHAPES;

				// 1. line chart
				if (getChart() instanceof LineChart) {
					LineChart lineChart = (LineChart) getChart();
					SingleValueDataSeries[] series = lineChart
							.getAllDataSeries();

					// cast everything to LineDataSeries and set the symbol
					// style
					for (int i = 0; i < series.length; i++) {
						LineDataSeries lineSeries = (LineDataSeries) series[i];
						lineSeries.setSymbol(getChartSymbol(sShapes,
								lineSeries.getSymbol(), markerShapes, i,
								markerSize));
					}
					getChart().changed();
				}

				// 2. bubble chart
				if (getChart() instanceof BubbleChart) {
					BubbleChart bubbleChart = (BubbleChart) getChart();
					BubbleDataSeries series[] = bubbleChart.getAllDataSeries();

					for (int i = 0; i < series.length; i++) {
						BubbleDataSeries s = series[i];
						ChartSymbol symbol = getChartSymbol(sShapes,
								s.getSymbol(), markerShapes, i, 40);

						if (symbol.getShape() == 0)
							symbol = null;

						s.setSymbol(symbol);
					}
					getChart().changed();
				}

				// 3. scatter chart
				if (getChart() instanceof ScatterChart) {
					ScatterChart scatterChart = (ScatterChart) getChart();
					ScatterDataSeries[] series = scatterChart
							.getAllDataSeries();
					for (int i = 0; i < series.length; i++) {
						ScatterDataSeries s = series[i];
						ChartSymbol symbol = getChartSymbol(sShapes,
								s.getSymbol(), markerShapes, i, markerSize);

						if (symbol.getShape() == 0)
							symbol = null;

						s.setSymbol(symbol);
					}
					getChart().changed();
				}

				// 4. set the symbol style of the line series of a combo chart
				if (getChart() instanceof ComboChart) {
					ComboChart comboChart = (ComboChart) getChart();
					SingleValueDataSeries[] series = comboChart
							.getAllDataSeries();

					for (int i = 0; i < series.length; i++) {
						// The counter passed is the index among all combo series, bars included.
						// If series 0 is a bar and series 1 a line, the line gets markerShapes[1].
						if (series[i] instanceof LineDataSeries) {
							LineDataSeries lineSeries = (LineDataSeries) series[i];
							lineSeries.setSymbol(getChartSymbol(sShapes,
									lineSeries.getSymbol(), markerShapes, i,
									markerSize));
						}
					}
					getChart().changed();
				}

			}
		}
	}

	/*
	 * -1 hides the legend, 0 to 3 pick its position and layout.
	 */
	public void applyLegendPosition() throws Exception {
		if (getChart() != null) {
			Legend legend = getChart().getLegend();
			int legendPosition = getChartPropertySet().getLegendPositionAsInt();
			// Values other than the four known positions and LEGEND_NONE only make the legend
			// visible, keeping its previous position and layout.
			if (legendPosition == ChartPropertySet.LEGEND_NONE)
				legend.setVisible(false);
			else {
				legend.setVisible(true);
				if (legendPosition == ChartPropertySet.LEGEND_BOTTOM) {
					legend.setPosition(Legend.LEGEND_POSITION_BOTTOM);
					legend.setLayout(Legend.LEGEND_LAYOUT_HORIZONTAL);
				} else if (legendPosition == ChartPropertySet.LEGEND_RIGHT) {
					legend.setPosition(Legend.LEGEND_POSITION_RIGHT);
					legend.setLayout(Legend.LEGEND_LAYOUT_VERTICAL);
				} else if (legendPosition == ChartPropertySet.LEGEND_TOP) {
					legend.setPosition(Legend.LEGEND_POSITION_TOP);
					legend.setLayout(Legend.LEGEND_LAYOUT_HORIZONTAL);
				} else if (legendPosition == ChartPropertySet.LEGEND_LEFT) {
					legend.setPosition(Legend.LEGEND_POSITION_LEFT);
					legend.setLayout(Legend.LEGEND_LAYOUT_VERTICAL);
				}
			}
			getChart().changed();
		}
	}

	/**
	 * When data text is on, bar series of bar and combo charts, and every waterfall series, get
	 * data label position 4. Turning the flag off does not reset the position here.
	 */
	public void applyDataTextDisplay() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChartPropertySet().getDataTextDisplay()) {
					if (getChart() instanceof BarChart
							|| getChart() instanceof ComboChart) {
						SingleValueDataSeries[] series = ((OrdinalChart) getChart())
								.getAllDataSeries();
						for (int i = 0; i < series.length; i++)
							if (series[i] instanceof BarDataSeries)
								((BarDataSeries) series[i])
										.setDataLabelPosition(4);
						getChart().changed();
					}
					if (getChart() instanceof WaterfallChart) {
						SingleValueDataSeries[] series = ((WaterfallChart) getChart())
								.getAllDataSeries();
						for (int i = 0; i < series.length; i++)
							((WaterfallDataSeries) series[i])
									.setDataLabelPosition(4);
						getChart().changed();
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the footnote text from the footnote property. When the chart is absolute, it
	 * appends a newline and the absolute warning for the peer's locales. Because it starts from
	 * the property each time, repeated calls do not stack warnings.
	 */
	private void makeFootnoteWithAbsolute() throws Exception {
		if (getChart() != null) {
			ChartStatic footnote = getChart().getFootnote();
			StringBuffer text = new StringBuffer(getChartPropertySet()
					.getFootnote());
			if (getChartPropertySet().getChartAbsolute()) {
				if (text.length() > -1)
					text.append("\n");
				text
						.append(getChartPropertySet()
								.getAbsoluteWarning(getChartPeer().getLocales()));
			}
			footnote.setDisplayText(text.toString());
			getChart().changed();
		}
	}

	public void applyDwellLabelsEnabled() throws Exception {
		if (getChart() != null) {
			getChart().setDwellLabelsEnabled(
					getChartPropertySet().getDwellLabelsEnabled());
			getChart().changed();
		}
	}

	/**
	 * Footnote and absolute warning changes both rebuild the whole footnote text through
	 * makeFootnoteWithAbsolute.
	 */
	public void applyFootnote() throws Exception {
		this.makeFootnoteWithAbsolute();
	}

	public void applyAbsoluteWarning() throws Exception {
		this.makeFootnoteWithAbsolute();
	}

	/**
	 * Only combo charts take the combo line depth, but any chart is marked changed.
	 */
	public void applyComboLineDepth() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				int depth = getChartPropertySet().getComboLineDepth();
				if (getChart() instanceof ComboChart) {
					((ComboChart) getChart()).setDepth(depth);
				}
				getChart().changed();
			}

		}
	}

	/**
	 * A depth of 0, on a chart type whose 3D effect is not -1, uses the effect value as the depth
	 * instead. Bar and line charts set depth, and combo charts set bar depth. Pie charts take the
	 * plain depth, 0 included. Example: depth 0 with effect value e gives e; depth 20 gives 20
	 * whatever the effect.
	 */
	public void applyDepthRadius() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				int depth = getChartPropertySet().getDepthRadius();
				int theEffect = ChartBrixModel
						.chartTypeTo3dEffect(getChartPropertySet()
								.getChartType());
				if (getChart() instanceof BarChart) {
					BarChart chart_ = (BarChart) getChart();
					if ((theEffect != -1) && (depth == 0))
						chart_.setDepth(theEffect);
					else
						chart_.setDepth(depth);
				}
				if (getChart() instanceof ComboChart) {
					ComboChart chart_ = (ComboChart) getChart();
					if ((theEffect != -1) && (depth == 0))
						chart_.setBarDepth(theEffect);
					else
						chart_.setBarDepth(depth);
				}
				if (getChart() instanceof LineChart) {
					LineChart chart_ = (LineChart) getChart();
					if ((theEffect != -1) && (depth == 0))
						chart_.setDepth(theEffect);
					else
						chart_.setDepth(depth);
				}
				if (getChart() instanceof PieChart) {
					PieChart chart_ = (PieChart) getChart();
					chart_.setDepth(depth);
				}
				getChart().changed();
			}

		}
	}

	/*
	 * rotationType selects the label layout; type 1 forces a 90 degree
	 * rotation, otherwise the label is rotated by rotation.
	 */
	public void applyXAxisTextRotation(int rotationType, int rotation)
			throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				// The axis is the ordinal axis for ordinal, pie and waterfall charts, the first X
				// axis for scatter charts, and the first bottom axis for bubble charts. The
				// branches are tried in that order, so a chart matching an earlier type never
				// reaches a later branch.
				Axis axis = null;
				if (getChart() instanceof OrdinalChart)
					axis = ((OrdinalChart) getChart()).getOrdinalAxis();
				else if (getChart() instanceof PieChart)
					axis = ((PieChart) getChart()).getOrdinalAxis();
				else if (getChart() instanceof ScatterChart) {
					ScatterChart chart = (ScatterChart) getChart();
					if (chart.getAllXAxes().length > 0) {
						axis = ((ScatterChart) getChart()).getAllXAxes()[0];
					}
				} else if (getChart() instanceof BubbleChart) {
					axis = ((BubbleChart) getChart()).getBottomAxes()[0];
				} else if (getChart() instanceof WaterfallChart) {
					axis = ((WaterfallChart) getChart()).getOrdinalAxis();
				}

				if (axis != null) {
					// Types 0 and 1 share layout 3, type 2 gives layout 2, and type 3 gives layout
					// 0. Other types keep the current layout but still get the rotation. Example:
					// type 1 with rotation 45 still rotates the labels to 90.
					if (rotationType == 0) {
						axis.setAxisLabelLayout(3);
					} else if (rotationType == 1) {
						rotation = 90;
						axis.setAxisLabelLayout(3);
					} else if (rotationType == 2) {
						axis.setAxisLabelLayout(2);
					} else if (rotationType == 3) {
						axis.setAxisLabelLayout(0);
					}

					axis.getAxisLabelStyle().setTextRotation(rotation);

				}
				getChart().changed();
			}

		}
	}

	/**
	 * Only numeric charts have an X value axis to format. Passing -1 makes
	 * setFormatMaskFromResultSet read the X1 mask.
	 */
	public void applyX1FormatMask() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		boolean changed = false;
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof NumericChart) {
					NumericAxis[] axes = ((NumericChart) getChart())
							.getAllXAxes();
					if (axes.length >= 1) {
						setFormatMaskFromResultSet(axes[0], -1);
						changed = true;
					}
				}
				if (changed)
					getChart().changed();
			}

		}
	}

	/**
	 * Formats the first value axis of ordinal and numeric charts with the Y1 mask. Dial charts
	 * have no such axis, so for each dial without its own format mask, the existing tick label
	 * texts are parsed back into numbers and reformatted.
	 */
	public void applyY1FormatMask() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		boolean changed = false;
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof OrdinalChart) {
					NumericAxis[] numericAxes = ((OrdinalChart) getChart())
							.getNumericAxes();
					if (numericAxes.length >= 1) {
						setFormatMaskFromResultSet(numericAxes[0], 0);
					}
					changed = true;
				}
				if (getChart() instanceof NumericChart) {
					NumericAxis[] numericAxes = ((NumericChart) getChart())
							.getAllYAxes();
					if (numericAxes.length >= 1) {
						setFormatMaskFromResultSet(numericAxes[0], 0); // 0 for
																	   // Y1
																	   // and 1
																	   // for Y2
						changed = true;
					}
				}
				if (getChart() instanceof DialChart) {
					ArrayList dials = ((DialChart) getChart()).getDials();
					for (int i = 0; i < dials.size(); i++) {
						Dial dial = (Dial) dials.get(i);
						Label[] ticLabels = dial.getTicLabels();
						// Labels whose stripped text does not parse as a Double are left
						// unchanged. Example: '$1,234.5' strips to '1234.5' before formatting,
						// while 'abc' strips to '' and is skipped.
						if (dial.getFormatMask() == null) {
							String numberString = getChartPropertySet().getY1FormatMask();
							for (int j = 0; j < ticLabels.length; j++) {
								Label label = ticLabels[j];
								try {									
									Double number = new Double(numbersOnly(label
											.getDisplayText()));
									NumericFormat f;
									if ((numberString == null)
											|| ("".equals(numberString))) {
										// An empty or null Y1 mask falls back to the fixed pattern
										// '#,###.##' here, not the locale-built default of
										// setFormatMaskFromResultSet.
										f = new NumericFormat("#,###.##");
									} else {
										f = new NumericFormat(numberString);
									}
									label.setDisplayText(f
											.format(number));

								} catch (NumberFormatException e) {
								}
							}
						}
					}
					changed = true;
				}
				if (changed)
					getChart().changed();
			}

		}
	}

	/**
	 * Keeps only digits, '-' and '.', in their original order. '-$1,200.50' gives '-1200.50'.
	 * '12-3' stays '12-3', which the caller's Double parse then rejects.
	 */
	private String numbersOnly(String numString) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < numString.length(); i++) {
			char thisChar = numString.charAt(i);
			if (Character.isDigit(thisChar)) {
				sb.append(thisChar);
			} else if (thisChar == '-') {
				sb.append(thisChar);
			} else if (thisChar == '.') {
				sb.append(thisChar);
			}
		}
		return sb.toString();
	}

	/**
	 * Y2 is formatted only on the second numeric axis of an ordinal chart. The chart is marked
	 * changed only when that axis exists.
	 */
	public void applyY2FormatMask() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		boolean changed = false;
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof OrdinalChart) {
					NumericAxis[] axes = ((OrdinalChart) getChart())
							.getNumericAxes();
					if (axes.length >= 2) {
						setFormatMaskFromResultSet(axes[1], 1);
						changed = true;
					}
				}
				if (changed)
					getChart().changed();
			}

		}
	}

	/**
	 * An axisType of -1 selects the X1 mask, 1 the Y2 mask, and anything else the Y1 mask. An
	 * empty or null mask is replaced by a pattern built from the peer locale's separators. With
	 * ',' grouping and '.' decimal it reads '#,###.##'; with '.' and ',' it reads '#.###,##'.
	 */
	private void setFormatMaskFromResultSet(NumericAxis axis, int axisType) {
		String formatMask;
		if (axisType == -1)
			formatMask = getChartPropertySet().getX1FormatMask();
		else if (axisType == 1)
			formatMask = getChartPropertySet().getY2FormatMask();
		else
			formatMask = getChartPropertySet().getY1FormatMask();

		if ((formatMask == null) || (("".equals(formatMask)))) {
		
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(getChartPeer().getLocale());
			
			formatMask = new StringBuffer()
				.append("#").append(dfs.getGroupingSeparator()).append("###").append(dfs.getDecimalSeparator()).append("##")
				.toString();
		}
		axis.setFormatMask(formatMask);
	}

	/**
	 * Ensures every value axis of a rectangular chart has a grid, then shows or hides the grids.
	 * When fewer grids exist than value axes, makeChartGrids adds the missing ones, and the
	 * existing grids are not touched on this call. Otherwise each grid, except the bubble quadrant
	 * grid, gets layout none or its orientation-based layout.
	 */
	public void applyGridLinesVisible() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof RectangularChart) {
					RectangularChart chart = (RectangularChart) getChart();

					String gridlineColorStr = getChartPropertySet()
							.getGridLineColor(getChartPeer().getLocales());
					boolean gridlineVisible = getChartPropertySet()
							.isGridLinesVisible();

					ChartGrid[] grids = chart.getAllChartGrids();
					int gridCount = getChartGridCount(chart, grids);

					Axis[] numericAxes;
					// Ordinal charts list their value axes directly; other rectangular charts use
					// their left axes as the value axes.
					if (chart instanceof OrdinalChart)
						numericAxes = ((OrdinalChart) chart).getNumericAxes();
					else
						numericAxes = chart.getAxes(Axis.LEFT);

					if (gridCount < numericAxes.length)
						makeChartGrids(chart, grids, numericAxes,
								gridlineColorStr, gridlineVisible);
					else {
						for (int i = 0; i < grids.length; i++) {
							// leave the bubble chart's quadrant line grid alone
							if ((chart instanceof BubbleChart)
									&& grids[i].getXAxis().getAxisLocation()
											.equals(Axis.TOP)
									&& grids[i].getXAxis().getIndexAtLocation() == 0
									&& grids[i].getYAxis().getAxisLocation()
											.equals(Axis.RIGHT)
									&& grids[i].getYAxis().getIndexAtLocation() == 0) {
								continue;
							}
							if (gridlineVisible == false) {
								grids[i].setLineLayout(ChartGrid.LAYOUT_NONE);
							} else {
								setChartGridLines(chart, grids[i]);
							}
						}
					}

					getChart().changed();
				}
			}
		}
	}

	/**
	 * Adds a grid for each value axis that no existing grid is bound to, comparing axes with
	 * equals. New grids take the grid line color when one is given. When grid lines are hidden,
	 * their layout is replaced with none after setChartGridLines has set it.
	 */
	private void makeChartGrids(RectangularChart chart, ChartGrid[] grids,
			Axis[] numericAxes, String colorStr, boolean gridlineVisible)
			throws InvalidPropertyException, ModelException {
		for (int i = 0; i < numericAxes.length; i++) {
			Axis axis = numericAxes[i];
			boolean found = false;
			for (int j = 0; j < grids.length; j++) {
				Axis gridAxis;
				// Horizontal orientation makes the value axes horizontal, so the grid is matched and
				// bound through its X axis instead of its Y axis.
				if (chart instanceof OrdinalChart
						&& ((OrdinalChart) chart).getChartOrientation() == Chart.HORIZONTAL_ORIENTATION)
					gridAxis = grids[j].getXAxis();
				else
					gridAxis = grids[j].getYAxis();

				if (gridAxis.equals(axis)) {
					found = true;
				}
			}
			if (found == false) {
				ChartGrid grid = new ChartGrid();
				if (chart instanceof OrdinalChart
						&& ((OrdinalChart) chart).getChartOrientation() == Chart.HORIZONTAL_ORIENTATION)
					grid.setXAxis(axis);
				else
					grid.setYAxis(axis);

				if (colorStr != null)
					grid.setLineColor(colorStr);
				setChartGridLines(chart, grid);
				if (gridlineVisible == false)
					grid.setLineLayout(ChartGrid.LAYOUT_NONE);
				chart.addChartGrid(grid);
			}
		}

	}

	/**
	 * Counts grids, leaving out those of a bubble chart at the quadrant positions. A bubble chart
	 * with one value grid and one quadrant grid counts 1, which the callers compare with its
	 * number of left axes.
	 */
	private int getChartGridCount(RectangularChart chart, ChartGrid[] grids) {
		int actualGridCount = grids.length;

		// in case it is a bubble chart, the quadrant line grids don't count
		if (chart instanceof BubbleChart) {
			int qlCount = 0;
			for (int i = 0; i < grids.length; i++) {
				ChartGrid gridLine = grids[i];

				Axis xAxis = gridLine.getXAxis();
				Axis yAxis = gridLine.getYAxis();

				if (xAxis.getAxisLocation().equals(Axis.TOP)
						&& xAxis.getIndexAtLocation() == 0
						&& yAxis.getAxisLocation().equals(Axis.RIGHT)
						&& yAxis.getIndexAtLocation() == 0) {
					qlCount++;
				}

			}
			actualGridCount = grids.length - qlCount;
		}
		return actualGridCount;
	}

	/**
	 * Ordinal charts draw lines across the value axis only: vertical lines when horizontal,
	 * horizontal lines otherwise. Other rectangular charts get lines in both directions.
	 */
	private void setChartGridLines(RectangularChart chart, ChartGrid grid) {
		if (chart instanceof OrdinalChart) {
			if (((OrdinalChart) chart).getChartOrientation() == Chart.HORIZONTAL_ORIENTATION)
				grid.setLineLayout(ChartGrid.LAYOUT_VERTICAL);
			else
				grid.setLineLayout(ChartGrid.LAYOUT_HORIZONTAL);
		} else
			grid.setLineLayout(ChartGrid.LAYOUT_BOTH);
	}

	/**
	 * Pushes the theme foreground color from the controller into each chart object that takes a
	 * default foreground color, skipping null entries. Each object that takes a default background
	 * color is given null.
	 */
	private void setDefaultColors() {
		Color themeFgColor = getForegroundColorFromTheme(getChartPeer());

		IChartForegroundDefaultColor[] fgChartObjs = getChart()
				.getForegroundDefaultColors();
		for (int i = 0; i < fgChartObjs.length; i++) {
			if (fgChartObjs[i] != null)
				fgChartObjs[i].setDefaultForegroundColor(themeFgColor);
		}

		Color themeBgColor = null;
		IChartBackgroundDefaultColor[] bgChartObjs = getChart()
				.getBackgroundDefaultColors();
		for (int i = 0; i < bgChartObjs.length; i++) {
			if (bgChartObjs[i] != null)
				bgChartObjs[i].setDefaultBackgroundColor(themeBgColor);
		}
	}

	public void applyFootnoteStyle() throws Exception {
		this.applyFootnoteStyle(null);
	}

	/**
	 * With a theme, only the theme's foreground color for the text and background color for the
	 * region are set. Without one, the stored footnote style is translated into the footnote text
	 * style. The no-argument form used by generateChart always takes the second path.
	 */
	public void applyFootnoteStyle(Theme theme) throws Exception {
		if (getChart() != null) {
			if (theme != null) {
				getChart().getFootnote().getTextStyle().setForegroundColor(
						theme.getFgColorString());
				getChart().getFootnote().getRegionStyle().setBackgroundColor(
						theme.getBgColorString());
			} else {
				ChartStatic footnote = getChart().getFootnote();
				BloxStyle bloxStyle = getChartPropertySet().getFootnoteStyle();
				ModelUtils.translateBloxStyle(getChart(), bloxStyle,
						2, footnote
								.getTextStyle());
			}
			getChart().changed();
		}
	}

	public void applyTitleStyle() throws Exception {
		this.applyTitleStyle(null);
	}

	/**
	 * Works like applyFootnoteStyle(Theme), but on the chart title.
	 */
	public void applyTitleStyle(Theme theme) throws Exception {
		if (getChart() != null) {
			if (theme != null) {
				getChart().getChartTitle().getTextStyle().setForegroundColor(
						theme.getFgColorString());
				getChart().getChartTitle().getRegionStyle()
						.setBackgroundColor(theme.getBgColorString());
			} else {
				ChartStatic chartTitle = getChart().getChartTitle();
				BloxStyle bloxStyle = getChartPropertySet().getTitleStyle();
				ModelUtils.translateBloxStyle(getChart(), bloxStyle,
						2, chartTitle
								.getTextStyle());

			}
			getChart().changed();
		}
	}

	/**
	 * Translates the stored legend style into the legend's text style, with the same argument 2
	 * that the title and footnote calls use.
	 */
	public void applyLegendStyle() throws Exception {
		if (getChart() != null) {
			Legend legend = getChart().getLegend();
			BloxStyle bloxStyle = getChartPropertySet().getLegendStyle();
			ModelUtils.translateBloxStyle(getChart(), bloxStyle,
					2, legend.getTextStyle());

			getChart().changed();
		}
	}

	/**
	 * Recolors every grid of a rectangular chart, including the bubble quadrant grid, which
	 * setQuadrantLines colors black. Whichever of the two runs last decides that grid's color. A
	 * null color string changes nothing.
	 */
	public void applyGridLineColor() throws Exception {
		String colorStr = getChartPropertySet().getGridLineColor(
				getChartPeer().getLocales());
		if (colorStr != null) {
			if (getChart() != null) {
				if (getChart() instanceof RectangularChart) {
					RectangularChart chart = (RectangularChart) getChart();
					ChartGrid[] grids = chart.getAllChartGrids();
					for (int i = 0; i < grids.length; i++) {
						grids[i].setLineColor(colorStr);
					}
					getChart().changed();
				}
			}
		}
	}

	/**
	 * For rectangular charts, first makes sure each value axis has a grid, then applies the chart
	 * fill to each grid's background region. For dial charts, the first dial gets the first color
	 * of the fill, or null when the fill starts with http or file.
	 */
	public void applyChartFill() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChartPropertySet().getChartFill() != null) {
					if (getChart() instanceof RectangularChart) {
						RectangularChart chart = (RectangularChart) getChart();

						ChartGrid[] grids = chart.getAllChartGrids();

						String colorStr;

						int numericAxes = getChartGridCount(chart, grids);
						colorStr = getChartPropertySet().getGridLineColor(
								getChartPeer().getLocales());
						Axis[] axes;
						if (chart instanceof OrdinalChart)
							axes = ((OrdinalChart) chart).getNumericAxes();
						else
							axes = chart.getAxes(Axis.LEFT);

						if (numericAxes < axes.length) {
							makeChartGrids(chart, grids, axes, colorStr,
									getChartPropertySet().isGridLinesVisible());
							// Re-read so the grids just added also receive the fill.
							grids = chart.getAllChartGrids();
						}

						for (int i = 0; i < grids.length; i++) {
							ChartGrid grid = grids[i];
							ChartRegionStyle style = grid.getBackground();
							if (style == null)
								style = new ChartRegionStyle();
							parseFillForChartRegion(style,
									getChartPropertySet().getChartFill());
						}
						chart.changed();
					} else if (getChart() instanceof DialChart) {
						if (((DialChart) getChart()).getDials().size() > 0) {
							Dial dial = (Dial) ((DialChart) getChart())
									.getDials().get(0);
							dial.setFillColor(parseFillForColor(getChartPropertySet().getChartFill()));
						}
					}
				}
			}
		}
	}

	/**
	 * Region counterpart of parseFill. Image specs set the region's image mode and URL the same
	 * way, but colors use only the first part, so gradients and order numbers are dropped.
	 * Example: 'red,blue,2' gives background 'red'. An invalid color is ignored.
	 */
	protected void parseFillForChartRegion(ChartRegionStyle style,
			String fillStr) {
		String fillParts[] = BloxUtils.commaSeparatedStringToArray(fillStr);
		if (looksLikeURL(fillParts[0]) || looksLikeImage(fillParts[0])) {
			int rendering = 30;
			String urlString = fillStr;

			if (fillParts.length > 1) {
				String renderingStr = fillParts[1];
				if (renderingStr.equalsIgnoreCase("stretch"))
					rendering = 32;
				urlString = fillParts[0].trim();
			}

			style.setImageMode(rendering);
			style.setImageUrl(urlString);

			return;
		}

		// only the first color is used for a region
		try {
			style.setBackgroundColor(fillParts[0]);
		} catch (InvalidPropertyException ignore) {
		}
	}
	
	/**
	 * Returns the first comma-separated part as a color string, or null when the spec starts with
	 * http or file in any letter case. Lower-casing with Locale.ENGLISH keeps the test independent
	 * of the default locale.
	 */
	protected String parseFillForColor(String fillStr) {
		if (fillStr.toLowerCase(Locale.ENGLISH).startsWith("http")
				|| fillStr.toLowerCase(Locale.ENGLISH)
						.startsWith("file")) {
			return null;
		}
		String fillParts[] = BloxUtils.commaSeparatedStringToArray(fillStr);
		return fillParts[0];
	}

	/**
	 * A null background fill removes the chart's fill pattern. Otherwise an existing pattern is
	 * reused and parsed again in place, so fields that parseFill does not set for this kind of
	 * spec keep their earlier values.
	 */
	public void applyBackgroundFill() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				String bgFill = getChartPropertySet().getBackgroundFill();
				if (bgFill != null) {
					ChartFillPattern fill = getChart().getFillPattern();
					if (fill == null) {
						fill = new ChartFillPattern();
						getChart().setFillPattern(fill);
					}
					parseFill(fill, bgFill);
				} else
					getChart().setFillPattern(null);
				getChart().changed();
			}

		}
	}

	/**
	 * Decodes each color string and replaces the chart's color list with the ones that decode. A
	 * bad entry is dropped, so later colors move up one place. Example: [c1, bad, c2] gives the
	 * two-entry list [c1, c2].
	 */
	public void applySeriesColorList() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				String[] colorStrs = getChartPropertySet().getSeriesColorList();
				if (colorStrs != null) {
					ArrayList newColors = new ArrayList();
					for (int i = 0; i < colorStrs.length; i++) {
						try {
							newColors.add(ColorDecoder.decodeColor(colorStrs[i]));
						} catch (Exception e) {
							// ignore the bad color
						}
					}
					getChart().setColorList(newColors);
					getChart().changed();
				}
			}
		}
	}

	/**
	 * Translates one stored label style into the tick label style of every axis the chart reports.
	 */
	public void applyLabelStyle() throws Exception {
		if (getChart() != null) {
			Axis[] axes = getChart().getAllAxes();
			if (axes != null) {
				BloxStyle bloxStyle = getChartPropertySet().getLabelStyle();
				for (int i = 0; i < axes.length; i++) {
					Axis axis = axes[i];
					ModelUtils.translateBloxStyle(getChart(), bloxStyle,
							2, axis
									.getAxisLabelStyle());
				}
				getChart().changed();
			}
		}
	}

	public void applyAxisTitleStyle() throws Exception {
		if (getChart() != null) {
			Axis[] axes = getChart().getAllAxes();
			if (axes != null) {
				for (int i = 0; i < axes.length; i++) {
					Axis axis = axes[i];
					BloxStyle bloxStyle = getChartPropertySet()
							.getAxisTitleStyle();
					ModelUtils.translateBloxStyle(getChart(), bloxStyle,
							2, axis
									.getAxisTitle().getTextStyle());
				}
				getChart().changed();
			}
		}
	}

	/**
	 * Builds trendlines for the given chart from the peer and property set, passing the controller
	 * to the builder.
	 */
	void addTrendlinesToChart(Chart chartToAddTo) throws Exception {
		TrendlineBuilder trendlineBuilder = new TrendlineBuilder(chartToAddTo, getChartPeer(),
				getChartPropertySet());
		trendlineBuilder.addTrendlines(controller);
	}

	/**
	 * Applies the Y1 minimum, maximum, auto flags, log flag and include-zero to the first value
	 * axis of ordinal, bubble and scatter charts. Radar charts have no numeric axis; each radial
	 * axis gets the explicit bounds directly, and its step is recomputed only when a bound
	 * actually changed.
	 */
	public void setY1Scale() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		boolean changed = false;
		if (result != null) {
			if (getChart() != null) {
				int chartClass = getChartBrix().getChartClass();
				boolean maxAuto = getChartPropertySet().getY1ScaleMaxAuto();
				boolean minAuto = getChartPropertySet().getY1ScaleMinAuto();
				double max = getChartPropertySet().getY1ScaleMax();
				double min = getChartPropertySet().getY1ScaleMin();
				boolean includeZero = getChartPropertySet().getMustIncludeZero();
				boolean logScale = getChartPropertySet().isY1LogScale();
				// An explicit minimum above zero clears include-zero, so setAxisScale keeps that
				// minimum on a log scale instead of replacing it with 1.0. Example: min 5 with log
				// on keeps 5.
				if (!minAuto && min > 0)
					includeZero = false;

				if (getChart() instanceof OrdinalChart) {
					// Pareto and histogram charts keep their builder's Y1 scale untouched.
					if (chartClass == Chart.CHART_CLASS_PARETO
							|| chartClass == Chart.CHART_CLASS_HISTOGRAM)
						return;
					OrdinalChart chart = (OrdinalChart) getChart();
					NumericAxis[] axes = chart.getNumericAxes();
					if (axes.length >= 1) {
						boolean[] chartSpansZero = chartSpansZero(axes[0],
								chart.getAllDataSeries());
						setAxisScale(axes[0], includeZero, minAuto, maxAuto,
								min, max, logScale, chartSpansZero);
						changed = true;
					}
				}
				if (getChart() instanceof BubbleChart) {
					BubbleChart chart = (BubbleChart) getChart();
					Axis[] axes = chart.getAxes(Axis.LEFT);
					if (axes.length >= 1) {
						boolean[] chartSpansZero = chartSpansZero(
								(NumericAxis) axes[0], chart.getAllDataSeries());
						setAxisScale((NumericAxis) axes[0], includeZero,
								minAuto, maxAuto, min, max, logScale,
								chartSpansZero);
						changed = true;
					}

				}
				if (getChart() instanceof ScatterChart) {
					ScatterChart chart = (ScatterChart) getChart();
					Axis[] axes = chart.getAxes(Axis.LEFT);
					if (axes.length >= 1) {
						boolean[] chartSpansZero = chartSpansZero(
								(NumericAxis) axes[0], chart.getAllDataSeries());
						setAxisScale((NumericAxis) axes[0], includeZero,
								minAuto, maxAuto, min, max, logScale,
								chartSpansZero);
						changed = true;
					}

				}

				if (getChart() instanceof RadarChart) {
					RadarChart chart = (RadarChart) getChart();
					// Example: auto max off with max 200, on an axis scaled 0 to 100, sets the
					// maximum to 200. The step becomes calculateRadialScaleStep(200, 0, 4) =
					// round(66.67 * 100) / 100 = 66.67.
					for (int i = 0; i < chart.getAxisList().length; i++) {
						RadialAxis axis = chart.getAxisList()[i];
						double origMax = axis.getScaleMaximum();
						double origMin = axis.getScaleMinimum();

						if (maxAuto != true && max != axis.getScaleMaximum()) {
							axis.setScaleMaximum(max);
						}

						if (minAuto != true && min != axis.getScaleMinimum()) {
							axis.setScaleMinimum(min);
						}

						if (origMin != axis.getScaleMinimum()
								|| origMax != axis.getScaleMaximum())
							axis.setScaleStep(calculateRadialScaleStep(axis
									.getScaleMaximum(), axis.getScaleMinimum(),
									5 - 1));
					}
					changed = true;
				}

				if (changed)
					getChart().changed();
			}

		}
	}

	/**
	 * Y2 counterpart of setY1Scale, using the second value axis. Bubble and scatter charts take it
	 * only when the chart type is dual: bubble charts use their second left axis, scatter charts
	 * their first right axis.
	 */
	public void setY2Scale() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		boolean changed = false;
		if (result != null) {
			if (getChart() != null) {
				boolean maxAuto = getChartPropertySet().getY2ScaleMaxAuto();
				boolean minAuto = getChartPropertySet().getY2ScaleMinAuto();
				double max = getChartPropertySet().getY2ScaleMax();
				double min = getChartPropertySet().getY2ScaleMin();
				boolean includeZero = getChartPropertySet().getMustIncludeZero();
				boolean logScale = getChartPropertySet().isY2LogScale();
				if (!minAuto && min > 0)
					includeZero = false;

				if (getChart() instanceof OrdinalChart) {
					OrdinalChart chart = (OrdinalChart) getChart();
					NumericAxis[] axes = chart.getNumericAxes();
					if (axes.length >= 2) {
						boolean[] chartSpansZero = chartSpansZero(axes[1],
								chart.getAllDataSeries());
						setAxisScale(axes[1], includeZero, minAuto, maxAuto,
								min, max, logScale, chartSpansZero);
						changed = true;
					}
				}
				if (getChart() instanceof BubbleChart
						&& ChartBrixModel.isChartTypeDual(getChartPropertySet()
								.getChartType())) {
					BubbleChart chart = (BubbleChart) getChart();
					Axis[] axes = chart.getAxes(Axis.LEFT);
					if (axes.length >= 2) {
						boolean[] chartSpansZero = chartSpansZero(
								(NumericAxis) axes[1], chart.getAllDataSeries());
						setAxisScale((NumericAxis) axes[1], includeZero,
								minAuto, maxAuto, min, max, logScale,
								chartSpansZero);
						changed = true;
					}

				}
				if (getChart() instanceof ScatterChart
						&& ChartBrixModel.isChartTypeDual(getChartPropertySet()
								.getChartType())) {
					ScatterChart chart = (ScatterChart) getChart();
					Axis[] axes = chart.getAxes(Axis.RIGHT);
					if (axes.length > 0) {
						boolean[] chartSpansZero = chartSpansZero(
								(NumericAxis) axes[0], chart.getAllDataSeries());
						setAxisScale((NumericAxis) axes[0], includeZero,
								minAuto, maxAuto, min, max, logScale,
								chartSpansZero);
						changed = true;
					}

				}
				if (changed)
					getChart().changed();
			}

		}
	}
	
	public double calculateRadialScaleStep(double maxScale, double minScale, int labelCount) {
		// Evenly spaces labelCount labels over the range and rounds to two decimals. Example:
		// max 100, min 0, labelCount 4 gives delta 33.333, returned step 33.33. A zero-width
		// range gives a step of 0.
		double delta = (maxScale - minScale == 0) ? 0 : (maxScale - minScale) / (labelCount - 1);
		double stepSize = Math.round(delta * 100) / 100d;
		return stepSize;
	}

	/**
	 * Pairs one value axis with one series, so chartSpansZero can ask whether the series plots
	 * against that axis and then read those values. thisIsTheAxis must run before getData, because
	 * for bubble and scatter series it sets isXAxis, which decides whether X or Y values are
	 * returned.
	 */
	private class AxisHelper {

		NumericAxis _axis;
		AbstractDataSeries _series;
		boolean isXAxis = false;

		AxisHelper(NumericAxis numericAxis, AbstractDataSeries series) {
			_axis = numericAxis;
			_series = series;
		}

		/**
		 * Single-value series match only when bound to this numeric axis. Bubble and scatter
		 * series always match and only record whether this axis is their X axis; otherwise their Y
		 * values are read.
		 */
		boolean thisIsTheAxis() {
			if (_series instanceof SingleValueDataSeries)
				return this._axis == ((SingleValueDataSeries) _series)
						.getNumericAxis();
			else if (_series instanceof BubbleDataSeries) {
				isXAxis = this._axis == ((BubbleDataSeries) _series).getXAxis();
				return true;
			} else if (_series instanceof ScatterDataSeries) {
				isXAxis = this._axis == ((ScatterDataSeries) _series)
						.getXAxis();
				return true;
			}
			return false;
		}

		/**
		 * Returns the series' own data for single-value series. For bubble and scatter series it
		 * returns a new array of their X or Y values by index. Other series kinds give null.
		 */
		Number[] getData() {
			if (_series instanceof SingleValueDataSeries)
				return ((SingleValueDataSeries) _series).getData();
			else if (_series instanceof BubbleDataSeries) {
				BubbleDataSeries bubbles = (BubbleDataSeries) _series;
				Number[] data = new Number[bubbles.size()];
				for (int i = 0; i < bubbles.size(); i++) {
					data[i] = isXAxis ? bubbles.getXValue(i) : bubbles
							.getYValue(i);
				}
				return data;
			} else if (_series instanceof ScatterDataSeries) {
				ScatterDataSeries scatters = (ScatterDataSeries) _series;
				Number[] data = new Number[scatters.size()];
				for (int i = 0; i < scatters.size(); i++) {
					data[i] = isXAxis ? scatters.getXValue(i) : scatters
							.getYValue(i);
				}
				return data;
			}
			return null;
		}
	}

	/**
	 * Returns {hasPositive, hasNegative} over every non-null value plotted against the axis,
	 * checking between series whether both are already found. Zeros count as neither, so values
	 * {0, 3} give {true, false}, and an all-zero or empty axis gives {false, false}.
	 */
	private boolean[] chartSpansZero(NumericAxis axis,
			AbstractDataSeries[] series) {
		boolean hasPositive = false, hasNegative = false;

		if (series != null && series.length > 0) {
			for (int i = 0; i < series.length; i++) {
				if (hasPositive && hasNegative)
					break;

				AxisHelper helper = new AxisHelper(axis, series[i]);
				if (helper.thisIsTheAxis()) {
					Number[] data = helper.getData();
					for (int j = 0; j < data.length; j++) {
						if (data[j] != null) {
							double d = data[j].doubleValue();
							if (d < 0)
								hasNegative = true;
							if (d > 0)
								hasPositive = true;
						}
					}

				}
			}
		}
		return new boolean[] { hasPositive, hasNegative };
	}
	
	/**
	 * True when the data has values on both sides of zero.
	 */
	private boolean crossesOrigin(boolean[] chartSpansZero) {
		return chartSpansZero[0] && chartSpansZero[1];
	}

	/**
	 * Example: {false, true} gives true. {false, false}, when there is no nonzero data, gives
	 * false, and setAxisScale then takes the positive branch and pins the minimum.
	 */
	private boolean allNegative(boolean[] chartSpansZero) {
		// ignoring the case where all values are zero.  
		// tests for all postive first.
		return !chartSpansZero[0] && chartSpansZero[1];
	}

	/**
	 * Builds a new AxisScale from the requested bounds and replaces the axis scale, keeping only
	 * the old step size and step-auto flag. With include-zero on and data not crossing zero, an
	 * auto bound on the zero side is pinned to 0.0: all-negative data gets maximum 0, otherwise
	 * minimum 0. Example: data from 5 to 80 with auto min gives minimum 0.0, min-auto off, and the
	 * maximum from the properties.
	 */
	private void setAxisScale(NumericAxis axis, boolean includeZero,
			boolean minAuto, boolean maxAuto, double min, double max,
			boolean logScale, boolean[] chartSpansZero) {
		AxisScale existingScale = axis.getScale();
		AxisScale scale = new AxisScale();

		// convert values in case one is NaN
		Double justMax = new Double(max);
		Double justMin = new Double(min);

		// NaN bounds are treated as auto. Double.equals is used because it treats NaN as equal to
		// NaN, while the primitive == comparison would be false.
		Double nan = new Double(Double.NaN);
		// if one is NaN, deal with it by using Auto for that value
		if (nan.equals(justMin))
			minAuto = true;
		if (nan.equals(justMax))
			maxAuto = true;

		// handle the scale's minimum, maximum, and 'use zero' explicitly
		// instead of scale.setZeroAuto
		if (includeZero && !crossesOrigin(chartSpansZero)) {
			if (allNegative(chartSpansZero)) {
				// assuming that all negative values, so set the max to 0
				// unless it hard coded
				if (maxAuto) {
					scale.setMaximum(0.0);
					scale.setMaxAuto(false);
				} else {
					scale.setMaximum(max);
					scale.setMaxAuto(maxAuto);
				}

				scale.setMinimum(min);
				scale.setMinAuto(minAuto);

			} else // all positives, so set the min to 0 unless it is hard coded
			{
				if (minAuto) {
					scale.setMinimum(0.0);
					scale.setMinAuto(false);
				} else {
					scale.setMinimum(min);
					scale.setMinAuto(minAuto);
				}
				scale.setMaximum(max);
				scale.setMaxAuto(maxAuto);
			}
		} else {
			scale.setMinimum(min);
			scale.setMinAuto(minAuto);
			scale.setMaximum(max);
			scale.setMaxAuto(maxAuto);
		}

		if (existingScale != null) {
			scale.setStepSize(existingScale.getStepSize());
			scale.setStepAuto(existingScale.isStepAuto());
		} else {
			scale.setStepAuto(true);
		}

		// A log scale turns every auto flag off and uses the given maximum. With include-zero on
		// and an explicit minimum, the minimum becomes 1.0, since a log axis cannot reach 0.
		// Example: include-zero, a typed minimum of 0 and log on give a scale from 1.0 to the
		// maximum.
		if (logScale) {
			if (includeZero && !minAuto)
				scale.setMinimum(1.0);
			scale.setMaximum(max);
			scale.setMinAuto(false);
			scale.setMaxAuto(false);
			scale.setStepAuto(false);
		}
		axis.setScale(scale);
		if (logScale)
			axis.setScaleMode(11);
		else
			axis.setScaleMode(10);
	}

	/**
	 * Applies the X1 properties to the first bottom axis of a numeric chart. Unlike the Y methods,
	 * an explicit positive minimum does not clear include-zero here. Zero spanning is tested over
	 * all abstract series, whose X values are read when a bubble or scatter series is bound to
	 * this axis.
	 */
	public void setX1Scale() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof NumericChart) {
					boolean maxAuto = getChartPropertySet().getX1ScaleMaxAuto();
					boolean minAuto = getChartPropertySet().getX1ScaleMinAuto();
					double max = getChartPropertySet().getX1ScaleMax();
					double min = getChartPropertySet().getX1ScaleMin();
					boolean includeZero = getChartPropertySet().getMustIncludeZero();
					boolean logScale = getChartPropertySet().isX1LogScale();

					NumericChart chart = (NumericChart) getChart();
					Axis[] axes = chart.getAxes(Axis.BOTTOM);
					if (axes.length >= 1) {
						boolean[] chartSpansZero = chartSpansZero(
								(NumericAxis) axes[0], chart
										.getAllAbstractDataSeries());
						setAxisScale((NumericAxis) axes[0], includeZero,
								minAuto, maxAuto, min, max, logScale,
								chartSpansZero);
					}
					getChart().changed();
				}
			}

		}
	}

	/**
	 * Each Y1 scale property rebuilds the whole Y1 scale, because setAxisScale constructs the axis
	 * scale from all of its properties at once.
	 */
	public void applyY1ScaleMaxAuto() throws Exception {
		setY1Scale();
	}

	public void applyY1ScaleMax() throws Exception {
		setY1Scale();
	}

	public void applyY1ScaleMinAuto() throws Exception {
		setY1Scale();
	}

	public void applyY1ScaleMin() throws Exception {
		setY1Scale();
	}

	public void applyY1LogScale() throws Exception {
		setY1Scale();
	}

	/**
	 * The Y2 scale properties likewise rebuild the whole Y2 scale.
	 */
	public void applyY2ScaleMaxAuto() throws Exception {
		setY2Scale();
	}

	public void applyY2ScaleMax() throws Exception {
		setY2Scale();
	}

	public void applyY2ScaleMinAuto() throws Exception {
		setY2Scale();
	}

	public void applyY2ScaleMin() throws Exception {
		setY2Scale();
	}

	public void applyY2LogScale() throws Exception {
		setY2Scale();
	}

	/**
	 * The X1 scale properties likewise rebuild the whole X1 scale.
	 */
	public void applyX1ScaleMaxAuto() throws Exception {
		setX1Scale();
	}

	public void applyX1ScaleMax() throws Exception {
		setX1Scale();
	}

	public void applyX1ScaleMinAuto() throws Exception {
		setX1Scale();
	}

	public void applyX1ScaleMin() throws Exception {
		setX1Scale();
	}

	public void applyX1LogScale() throws Exception {
		setX1Scale();
	}

	/**
	 * Include-zero feeds all three scales, so each one is rebuilt.
	 */
	public void applyMustIncludeZero() throws Exception {
		setY1Scale();
		setY2Scale();
		setX1Scale();
	}

	/**
	 * Histogram options are applied by building the whole chart again from the current result set,
	 * which replaces the controller's chart.
	 */
	public void applyHistogramOptions() throws Exception {
		generateChart((ChartPeerResultSet) this.getChartResultSet());
	}

	/**
	 * Changing the chart type only refreshes the trendline menu item here; this call does not
	 * rebuild the chart.
	 */
	public void applyChartType() throws Exception {

		getBrixController().enableTrendlinesMenuItem();

	}

	private ChartBrixController getBrixController() {
		return this.controller;
	}

	/**
	 * Values 0 to 3 are passed to setDisplaySliceLabel unchanged. Any other value leaves the slice
	 * label setting as it was, though the chart is still marked changed.
	 */
	public void applyPieFeelerTextDisplay() throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				if (getChart() instanceof PieChart) {
					switch (getChartPropertySet().getPieFeelerTextDisplay()) {
					case 0:
						((PieChart) getChart())
								.setDisplaySliceLabel(0);
						break;

					case 1:
						((PieChart) getChart())
								.setDisplaySliceLabel(1);
						break;
					case 2:
						((PieChart) getChart())
								.setDisplaySliceLabel(2);
						break;
					case 3:
						((PieChart) getChart())
								.setDisplaySliceLabel(3);
						break;
					}
				}
				getChart().changed();
			}
		}
	}

	/**
	 * Copies the log-scale-bubbles flag to bubble charts only; changed() is called whatever the
	 * chart kind.
	 */
	public void applyLogScaleBubbles() throws ModelException {
		if (getChart() instanceof BubbleChart)
			((BubbleChart) getChart()).setLogScale(getChartPropertySet()
					.isLogScaleBubbles());
		getChart().changed();
	}

	/**
	 * Applies the override map. Series groups keyed 'series_<type>_<n>' come first, then the
	 * 'chart' group for legend visibility, axis settings, X and Y label rotation and, for
	 * waterfall charts, series colors. An empty map does nothing, and without a 'chart' group only
	 * the series overrides run.
	 */
	public void applyFormatProperties() throws Exception {
		OverrideMap formatPropertyMap = getChartPropertySet().getOverrides();

		if (!formatPropertyMap.isEmpty()) {
			OverrideSet chartGroup = null;

			if (formatPropertyMap.containsKey("chart")) {
				chartGroup = formatPropertyMap.get("chart");
			}
			applySeriesOverrides(formatPropertyMap);

			if (chartGroup != null) {
				if (chartGroup.containsKey("legendHidden")) {
					// apply this property
					applyLegendHiddenOverride(chartGroup);
				}
				applyAxisOverrides(chartGroup);
				applyXAxisTextRotationOverride(chartGroup);
				applyYAxisTextRotationOverride(chartGroup);
				if (getChart() instanceof WaterfallChart)
					applyWaterfallColorOverrides(chartGroup);
			}

		}

	}

	/**
	 * Always asks the controller, so after generateChart replaces the chart, every method here
	 * sees the new one.
	 */
	private Chart getChart() {
		return this.controller.getChart();
	}

	/**
	 * Applies the stored X rotation type again, this time with the custom rotation from the chart
	 * group. It does nothing when no custom rotation is given. A type of 1 still forces 90 degrees
	 * over the custom value.
	 */
	private void applyXAxisTextRotationOverride(OverrideSet formatProps)
			throws Exception {
		// get the key
		if (!formatProps.containsKey("X1AxisCustomRotation"))
			return;

		String key = "X1AxisCustomRotation";
		// if not there, use 0 and if there, use the specified value
		int rotation = 0;

		if (formatProps.containsKey(key)) {
			rotation = formatProps.getIntProperty(key);
		}

		applyXAxisTextRotation(getChartPropertySet().getXAxisLabelRotation(),
				rotation);
	}

	/**
	 * Y label rotations come only from the override group. Y1 and Y2 are each applied only when
	 * their rotation type is present and at least 0. A missing custom rotation stays -1 and is
	 * passed to setTextRotation as it is, unless the type is 1, which forces 90.
	 */
	public void applyYAxisTextRotationOverride(OverrideSet formatProps)
			throws Exception {
		// get the key
		int rotationType = -1;
		int customRotation = -1;

		// Y1
		String key = "Y1AxisTextRotation";
		if (formatProps.containsKey(key)) {
			rotationType = formatProps.getIntProperty(key);
		}

		key = "Y1AxisCustomRotation";
		if (formatProps.containsKey(key)) {
			customRotation = formatProps.getIntProperty(key);
		}

		if (rotationType > -1)
			applyYAxisTextRotation(rotationType, customRotation,
					0);

		// Y2

		rotationType = -1;
		customRotation = -1;

		String key1 = "Y2AxisTextRotation";
		if (formatProps.containsKey(key1)) {
			rotationType = formatProps.getIntProperty(key1);
		}

		key1 = "Y2AxisCustomRotation";
		if (formatProps.containsKey(key1)) {
			customRotation = formatProps.getIntProperty(key1);
		}

		if (rotationType > -1)
			applyYAxisTextRotation(rotationType, customRotation,
					1);

	}

	/**
	 * Picks the value axis at axisIndex (0 for Y1, 1 for Y2) from ordinal, numeric or waterfall
	 * charts, skipping charts with too few axes. It then applies the same type-to-layout mapping
	 * as applyXAxisTextRotation.
	 */
	public void applyYAxisTextRotation(int rotationType, int customRotation,
			int axisIndex) throws Exception {
		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {
				Axis axis = null;
				Object chartTypeGroup = null;
				if (getChart() instanceof OrdinalChart) {
					OrdinalChart chart1 = (OrdinalChart) getChart();
					if (chart1.getNumericAxes().length > axisIndex)
						axis = ((OrdinalChart) getChart()).getNumericAxes()[axisIndex];
				} else if (getChart() instanceof NumericChart) {
					NumericChart chart1 = (NumericChart) getChart();
					// Uses the Y axis only when the chart has one at the given index.
					if (chart1.getAllYAxes().length > axisIndex)
						axis = ((NumericChart) getChart()).getAllYAxes()[axisIndex];
				} else if (getChart() instanceof WaterfallChart) {
					WaterfallChart chart = (WaterfallChart) getChart();
					if (chart.getNumericAxes().length > axisIndex)
						axis = ((WaterfallChart) getChart()).getNumericAxes()[axisIndex];
				}

				if (axis != null) {
					if (rotationType == 0)
						axis.setAxisLabelLayout(3);
					else if (rotationType == 1) {
						customRotation = 90;
						axis.setAxisLabelLayout(3);
					} else if (rotationType == 2)
						axis.setAxisLabelLayout(2);
					else if (rotationType == 3)
						axis.setAxisLabelLayout(0);
					axis.getAxisLabelStyle().setTextRotation(customRotation);
				}
				getChart().changed();
			}

		}
	}

	/**
	 * Applies step size, title and margin overrides to each axis. The axis result location
	 * reported by the axis, X, Y1 or Y2, picks the x1, y1 or y2 key names. Keys absent from the
	 * group leave that setting alone.
	 */
	private void applyAxisOverrides(OverrideSet dialGroup) throws Exception {
		if (getChart() != null) {
			Axis[] axesList = getChart().getAllAxes();
			if (axesList != null) {

				// the override keys for the current axis
				String title = null;
				String scale = null;
				String begin = null;
				String end = null;
				String scaleAuto = null;

				for (int i = 0; i < axesList.length; i++) {
					// Get title
					Axis aAxis = axesList[i];
					if ("X".equals(aAxis.getAxisResultLocation())) {
						title = "x1AxisTitle";
						scale = "x1Scale";
						scaleAuto = "x1ScaleAuto";
						begin = "x1AxisBeginMargin";
						end = "x1AxisEndMargin";
					} else if ("Y1".equals(aAxis.getAxisResultLocation())) {
						title = "y1AxisTitle";
						scale = "y1Scale";
						scaleAuto = "y1ScaleAuto";
						begin = "y1AxisBeginMargin";
						end = "y1AxisEndMargin";
					} else if ("Y2".equals(aAxis.getAxisResultLocation())) {
						title = "y2AxisTitle";
						scale = "y2Scale";
						scaleAuto = "y2ScaleAuto";
						begin = "y2AxisBeginMargin";
						end = "y2AxisEndMargin";
					}
					if (aAxis instanceof NumericAxis) {
						NumericAxis numericAxis = (NumericAxis) aAxis;
						AxisScale axisScale = numericAxis.getScale();
						if (axisScale == null) {
							axisScale = new AxisScale();
						}
						// The step override applies only when the effective step-auto flag is off,
						// taken from the scaleAuto key if present, otherwise from the axis scale.
						// An empty step string switches back to auto step; any other value is read
						// as the step size. Example: y1ScaleAuto false and y1Scale '25' give a
						// fixed step of 25.
						boolean autoStepSize = axisScale.isStepAuto();
						// check to see if the setting has been overridden.
						if (scaleAuto != null
								&& dialGroup.containsKey(scaleAuto)) {
							autoStepSize = dialGroup.getBooleanProperty(scaleAuto);
						}

						if (!autoStepSize) {
							if (aAxis instanceof NumericAxis) {
								if (scale != null
										&& dialGroup.containsKey(scale)) {
									if (axisScale == null) {
										axisScale = new AxisScale();
									}
									axisScale.setStepAuto(false);
									if (dialGroup.getStringProperty(scale)
											.equals("")) {
										axisScale.setStepAuto(true);
									} else {
										axisScale
												.setStepSize(dialGroup.getDoubleProperty(scale));
									}
									numericAxis.setScale(axisScale);
								}
							}
						}
					}
					if (title != null && dialGroup.containsKey(title)) {
						applyAxisTitleOverride(dialGroup, title, aAxis);
					}
					if (begin != null && dialGroup.containsKey(begin)) {
						applyAxisBeginMarginOverride(dialGroup, begin, aAxis);
					}
					if (end != null && dialGroup.containsKey(end)) {
						applyAxisEndMarginOverride(dialGroup, end, aAxis);
					}
				}
			}
		}
	}

	/**
	 * The margin and title helpers each call changed() themselves; applyAxisOverrides does not
	 * call it on its own paths.
	 */
	private void applyAxisEndMarginOverride(OverrideSet dialGroup, String end,
			Axis axis) throws ModelException {
		axis.setEndMargin(dialGroup.getIntProperty(end));
		getChart().changed();
	}

	private void applyAxisBeginMarginOverride(OverrideSet dialGroup,
			String begin, Axis axis) throws ModelException {
		axis.setBeginMargin(dialGroup.getIntProperty(begin));
		getChart().changed();
	}

	private void applyAxisTitleOverride(OverrideSet dialGroup, String title,
			Axis axis) throws Exception {
		axis.getAxisTitle().setDisplayText(dialGroup.getStringProperty(title));
		getChart().changed();
	}

	/**
	 * The legendHidden override sets visibility directly, replacing what applyLegendPosition set
	 * earlier in generateChart.
	 */
	private void applyLegendHiddenOverride(OverrideSet chartGroup)
			throws ModelException {
		if (getChart() != null) {
			Legend legend = getChart().getLegend();
			if (chartGroup.getBooleanProperty("legendHidden") == true)
				legend.setVisible(false);
			else
				legend.setVisible(true);

			getChart().changed();
		}
	}

	/**
	 * Reads a four-entry color array from the chart group. Each entry not equal to 'null', in any
	 * letter case, is decoded with Color.decode and set as the waterfall series color at the same
	 * index. '#00FF00' and '0x00FF00' decode, but color names do not.
	 */
	private void applyWaterfallColorOverrides(OverrideSet chartGroup) {
		if (getChart() != null) {
			WaterfallChart chart = (WaterfallChart) getChart();

			if (chartGroup.containsKey("waterfallColorArray")) {
				String[] waterfallArray = chartGroup
						.getStringArrayProperty("waterfallColorArray");

				if (!waterfallArray[2].equalsIgnoreCase("null"))
					chart.setSeriesColor(2, Color.decode(waterfallArray[2]));
				if (!waterfallArray[3].equalsIgnoreCase("null"))
					chart.setSeriesColor(3, Color.decode(waterfallArray[3]));
				if (!waterfallArray[0].equalsIgnoreCase("null"))
					chart.setSeriesColor(0, Color.decode(waterfallArray[0]));
				if (!waterfallArray[1].equalsIgnoreCase("null"))
					chart.setSeriesColor(1, Color.decode(waterfallArray[1]));
			}
		}
	}

	/**
	 * For each color series type of the chart, scans every override key containing
	 * 'series_<type>_' and reads the text after it as the series number. Example: key
	 * 'series_bar_2' with type 'bar' targets the third bar series (id 2), counted by
	 * getSeriesOfType. The chart is marked changed once at the end if any color, shape, size,
	 * width or type helper reported a change.
	 */
	private void applySeriesOverrides(OverrideMap formatPropertyMap)
			throws Exception {
		boolean refresh = false;
		int i = 0;
		int j = 0;

		ChartPeerResultSet result = (ChartPeerResultSet) this
				.getChartResultSet();
		if (result != null) {
			if (getChart() != null) {

				for (i = 0; i < getChart().getColorSeriesTypes().length; i++) {
					String seriesTypeValue = getChart().getColorSeriesTypes()[i];

					Iterator iterator = formatPropertyMap.keySet().iterator();
					String scgStr = "series_" + seriesTypeValue + "_";
					while (iterator.hasNext()) {
						String ridStr = (String) iterator.next();
						if (ridStr.indexOf(scgStr) != -1) {
							// A key such as 'series_bar_x' makes parseInt throw
							// NumberFormatException, which propagates out of
							// applyFormatProperties.
							int id = Integer
									.parseInt(ridStr.substring(ridStr
											.indexOf(scgStr) + scgStr.length()));
							OverrideSet rowProps = formatPropertyMap
									.get(ridStr);

							// apply font color
							String fontColor = rowProps
									.getStringProperty("foreground");
							if (fontColor != null) {
								if (applyColorToSeries(fontColor, id,
										seriesTypeValue))
									refresh = true;

							}

							// apply marker shape
							String shape = rowProps
									.getStringProperty("markershape");
							if (shape != null) {
								if (applyShapeToSeries(shape, id,
										seriesTypeValue))
									refresh = true;
							}

							// apply size for line and xy chart
							String size = rowProps
									.getStringProperty("markersize");
							if (size != null) {
								if (applySizeToSeries(size, id,
										seriesTypeValue))
									refresh = true;
							}

							// apply line width
							String lineWidth = rowProps
									.getStringProperty("linewidth");
							if (lineWidth != null) {
								if (applyLineWidthToSeries(lineWidth, id,
										seriesTypeValue))
									refresh = true;
							}

							// apply line type
							Integer lineType = null;
							try {
								lineType = rowProps
										.getIntegerProperty("lineType");

							} catch (NullPointerException ex) {
							}
							// lineType stays -1 when absent. 0 reaches applyLineTypeToSeries but
							// changes nothing, since that method acts only on values above 0.
							int lT = -1;
							if (lineType != null)
								lT = rowProps.getIntegerProperty("lineType");

							if (lT > -1) {
								if (applyLineTypeToSeries(lT, id,
										seriesTypeValue))
									refresh = true;

							}

							// pie slice label override properties
							String pieSliceLabel1 = rowProps
									.getStringProperty("pieSliceLabel1");
							String pieSliceLabel2 = rowProps
									.getStringProperty("pieSliceLabel2");
							String pieSliceLabel3 = rowProps
									.getStringProperty("pieSliceLabel3");
							if (pieSliceLabel1 != null
									|| pieSliceLabel2 != null
									|| pieSliceLabel3 != null) {
								// Label parts not given are passed as -1. These pie keys, and the
								// two below, cast the chart to PieChart.
								int[] labelParts = new int[3];
								for (int k = 0; k < 3; k++) {
									labelParts[k] = -1; // ignore those label
														// parts if not present
								}
								PieSliceLabelOptions options_ = ((PieChart) getChart())
										.getSliceLabelOptions();
								if (pieSliceLabel1 != null)
									labelParts[0] = (new Integer(
											pieSliceLabel1)).intValue();
								if (pieSliceLabel2 != null)
									labelParts[1] = (new Integer(
											pieSliceLabel2)).intValue();
								if (pieSliceLabel3 != null)
									labelParts[2] = (new Integer(
											pieSliceLabel3)).intValue();
								options_.setLabelParts(labelParts);
								((PieChart) getChart())
										.setSliceLabelOptions(options_);
							}
							String pieSlicePercentWithDecimal = rowProps
									.getStringProperty("pieSlicePercentFormat");
							if (pieSlicePercentWithDecimal != null) {
								PieSliceLabelOptions options_ = ((PieChart) getChart())
										.getSliceLabelOptions();
								// The percent format text is read by Boolean's string rule: 'true'
								// in any letter case is true, and everything else is false.
								options_.setPercentWithDecimal(new Boolean(
										pieSlicePercentWithDecimal));
								((PieChart) getChart())
										.setSliceLabelOptions(options_);
							}
							String pieSliceDataFormat = rowProps
									.getStringProperty("pieSliceDataFormat");
							if (pieSliceDataFormat != null) {
								PieSliceLabelOptions options_ = ((PieChart) getChart())
										.getSliceLabelOptions();
								options_.setDataFormat(pieSliceDataFormat);
								((PieChart) getChart())
										.setSliceLabelOptions(options_);
							}

						}

					}

				}
			}

		}

		if (refresh) {
			getChart().changed();
		}
	}

	/**
	 * Maps the shape name onto the symbol of one series. Line series of ordinal and radar charts,
	 * and scatter series, are found as the id-th series of the type through getSeriesOfType.
	 * Bubble charts take the series at position id among all series. Returns true when a symbol
	 * was set.
	 */
	private boolean applyShapeToSeries(String shape, int id,
			String seriesTypeValue) {
		boolean refresh = false;
		// line series of ordinal and radar charts
		if (getChart() instanceof OrdinalChart
				|| getChart() instanceof RadarChart) {
			SingleValueDataSeries[] allDatas;
			if (getChart() instanceof OrdinalChart)
				allDatas = ((OrdinalChart) getChart()).getAllDataSeries();
			else
				allDatas = ((RadarChart) getChart()).getAllDataSeries();

			// find the correct seriesgroup id in the array of series

			SingleValueDataSeries allData = (SingleValueDataSeries) getSeriesOfType(
					allDatas, id, seriesTypeValue);

			if (allData != null) {
				if (allData instanceof LineDataSeries) {
					ChartSymbol symbolData = ((LineDataSeries) allData)
							.getSymbol();
					if (symbolData == null) {
						symbolData = new ChartSymbol();
					}
					mapShape(shape, symbolData);
					((LineDataSeries) allData).setSymbol(symbolData);
					refresh = true;
				}
			}
		}

		if (getChart() instanceof ScatterChart) {

			ScatterChart schart = (ScatterChart) getChart();
			ScatterDataSeries sreesValue = (ScatterDataSeries) getSeriesOfType(
					schart.getAllDataSeries(), id, seriesTypeValue);

			if (sreesValue != null) {
				ChartSymbol symbolData = sreesValue.getSymbol();
				if (symbolData == null) {
					symbolData = new ChartSymbol();
				}
				mapShape(shape, symbolData);
				sreesValue.setSymbol(symbolData);
				refresh = true;
			}
		}

		if (getChart() instanceof BubbleChart) {
			BubbleDataSeries seriesValue = (BubbleDataSeries) getSeriesOfType(
					((BubbleChart) getChart()).getAllDataSeries(), id,
					seriesTypeValue);

			BubbleChart bChart = (BubbleChart) getChart();
			BubbleDataSeries bs = bChart.getDataSeries(id);

			if (bs != null) {
				ChartSymbol symbolData = bs.getSymbol();
				if (symbolData == null) {
					symbolData = new ChartSymbol();
				}
				mapShape(shape, symbolData);
				bs.setSymbol(symbolData);
				refresh = true;
			}

		}

		return refresh;
	}

	private void mapShape(String property, ChartSymbol symbol) {
		// known values (case insensitive):
		// plus
		// square
		// circle
		// diamond
		// triangleDown
		// triangleUp
		// anything else means no shape
		if (property.equalsIgnoreCase("square"))
			symbol.setShape(1);
		else if (property.equalsIgnoreCase("plus"))
			symbol.setShape(4);
		else if (property.equalsIgnoreCase("circle"))
			symbol.setShape(2);
		else if (property.equalsIgnoreCase("triangledown"))
			symbol.setShape(5);
		else if (property.equalsIgnoreCase("triangleup"))
			symbol.setShape(6);
		else if (property.equalsIgnoreCase("diamond"))
			symbol.setShape(3);
		else
			symbol.setShape(0);
	}

	/**
	 * Returns the id-th series, counting from 0, whose color series name equals the type, or null
	 * when there are not that many. Example: names [bar, line, bar] with type 'bar' and id 1
	 * return the third series.
	 */
	private AbstractDataSeries getSeriesOfType(AbstractDataSeries[] allDatas,
			int id, String seriesTypeValue) {
		int target = 0;

		for (int z = 0; z < allDatas.length; z++) {
			if (allDatas[z].getColorSeriesName().equals(seriesTypeValue)) {
				if (target == id)
					return allDatas[z];
				else
					target++;
			}
		}
		return null;
	}

	/**
	 * Sets the override color on one series, according to chart kind. Ordinal line series get the
	 * color and, if they already have a fill pattern, a single-color fill of type 18. Bar series
	 * drop their fill pattern before taking the color. Waterfall series get a fill, created if
	 * needed. Pie charts color slice id directly, not by series type, and radar fills use the
	 * color at alpha 64.
	 */
	private boolean applyColorToSeries(String colorString, int id,
			String seriesTypeValue) throws InvalidPropertyException {
		boolean refresh = false;
		if (getChart() instanceof OrdinalChart) {

			// get all of the SingleValueDataSeries that belong to this
			// chart
			SingleValueDataSeries seriesValue = (SingleValueDataSeries) getSeriesOfType(
					((OrdinalChart) getChart()).getAllDataSeries(), id,
					seriesTypeValue);

			if (seriesValue != null) {
				if (seriesValue instanceof LineDataSeries) {
					((LineDataSeries) seriesValue).setColor(colorString);
					ChartFillPattern cfp = ((LineDataSeries) seriesValue)
							.getSeriesFillPattern();
					if (cfp != null) {
						cfp.setPrimaryColor(colorString);
						cfp.setSecondaryColor(colorString);
						cfp.setFillType(18);
						((LineDataSeries) seriesValue)
								.setSeriesFillPattern(cfp);
					}
					refresh = true;
				} else if (seriesValue instanceof BarDataSeries) {
					((BarDataSeries) seriesValue).setSeriesFillPattern(null);
					((BarDataSeries) seriesValue).setColor(colorString);
					refresh = true;
				} else if (seriesValue instanceof WaterfallDataSeries) {

					ChartFillPattern cfp = ((WaterfallDataSeries) seriesValue)
							.getSeriesFillPattern();
					if (cfp == null)
						cfp = new ChartFillPattern();
					cfp.setPrimaryColor(colorString);
					cfp.setSecondaryColor(colorString);
					cfp.setFillType(18);
					((WaterfallDataSeries) seriesValue)
							.setSeriesFillPattern(cfp);
					refresh = true;
				}

			}

		} else if (getChart() instanceof PieChart) {
			PieChart pChart = (PieChart) getChart();
			PieDataSeries ps = pChart.getDataSeries();
			if (ps != null)
				try {
					ps.setSliceColor(id, ColorDecoder
							.decodeColor(colorString));
					refresh = true;
				} catch (InvalidPropertyException e) {
					// report the exception rather than rethrow it
					e.printStackTrace();
				}
		} else if (getChart() instanceof RadarChart) {

			// get all of the SingleValueDataSeries that belong to this
			// chart

			SingleValueDataSeries seriesValue = (SingleValueDataSeries) getSeriesOfType(
					((RadarChart) getChart()).getAllDataSeries(), id,
					seriesTypeValue);

			if (seriesValue != null && seriesValue instanceof LineDataSeries) {
				((LineDataSeries) seriesValue).setColor(colorString);

				refresh = true;
				ChartFillPattern cfp = ((LineDataSeries) seriesValue)
						.getSeriesFillPattern();
				if (cfp != null) {
					// Radar fills use the series color at alpha 64 over the full color. The
					// color is decoded the same way as other series colors.
					Color cl = ColorDecoder.decodeColor(colorString);
					cfp.setPrimaryColor(new Color(cl.getRed(), cl.getGreen(),
							cl.getBlue(), 64));
					cfp.setSecondaryColor(cl);
					cfp.setFillType(18);
					((LineDataSeries) seriesValue).setSeriesFillPattern(cfp);
				}

			}
		} else if (getChart() instanceof ScatterChart) {

			ScatterDataSeries seriesValue = (ScatterDataSeries) getSeriesOfType(
					((ScatterChart) getChart()).getAllDataSeries(), id,
					seriesTypeValue);
			if (seriesValue != null) {
				seriesValue.setColor(colorString);
				refresh = true;
			}
		} else if (getChart() instanceof BubbleChart) {
			BubbleDataSeries seriesValue = (BubbleDataSeries) getSeriesOfType(
					((BubbleChart) getChart()).getAllDataSeries(), id,
					seriesTypeValue);
			if (seriesValue != null) {
				seriesValue.setBubbleFillPattern(null);
				seriesValue.setColor(colorString);
				refresh = true;
			}
		} else if (getChart() instanceof DialChart) {
			// nothing to apply for dial charts
		}

		return refresh;
	}

	// this method sets the line width only for line series
	private boolean applyLineWidthToSeries(String size, int id,
			String seriesTypeValue) {
		boolean refresh = false;

		// A width that does not parse stays -1 and, like 0, changes nothing, so only positive
		// integers apply. Example: '3' sets thickness 3 on a matching line series, while '2.5' is
		// ignored.
		int integerSize = -1;
		try {
			integerSize = Integer.parseInt(size);
		} catch (Exception e) {

		}
		// support only for line series
		if ((getChart() instanceof OrdinalChart || getChart() instanceof RadarChart)
				&& integerSize > 0) {
			SingleValueDataSeries[] allDatas;
			if (getChart() instanceof OrdinalChart)
				allDatas = ((OrdinalChart) getChart()).getAllDataSeries();
			else
				allDatas = ((RadarChart) getChart()).getAllDataSeries();

			SingleValueDataSeries seriesValue = (SingleValueDataSeries) getSeriesOfType(
					allDatas, id, seriesTypeValue);

			if (seriesValue != null) {
				if (seriesValue instanceof LineDataSeries) {

					((LineDataSeries) seriesValue).setLineThickness(integerSize);
					refresh = true;
				}
			}
		}
		return refresh;
	}

	// this method sets the line type only for line series
	private boolean applyLineTypeToSeries(int size, int id,
			String seriesTypeValue) {
		// Only positive types reach setLineType, and only for line series of ordinal and radar
		// charts found through getSeriesOfType.
		boolean refresh = false;

		// support only for line series
		if ((getChart() instanceof OrdinalChart || getChart() instanceof RadarChart)
				&& size > 0) {
			SingleValueDataSeries[] allDatas;
			if (getChart() instanceof OrdinalChart)
				allDatas = ((OrdinalChart) getChart()).getAllDataSeries();
			else
				allDatas = ((RadarChart) getChart()).getAllDataSeries();

			SingleValueDataSeries seriesValue = (SingleValueDataSeries) getSeriesOfType(
					allDatas, id, seriesTypeValue);

			if (seriesValue != null) {
				if (seriesValue instanceof LineDataSeries) {

					((LineDataSeries) seriesValue).setLineType(size);
					refresh = true;
				}
			}
		}
		return refresh;
	}

	// this method set the size for XY and Line Chart
	private boolean applySizeToSeries(String size, int id,
			String seriesTypeValue) {
		boolean refresh = false;

		// Sizes are percentages of MARKER_SIZE_CONVERSION: '50' gives round(0.5 * 30) = 15 pixels,
		// and '10' gives 3. Non-numeric or non-positive sizes are ignored. Scatter series are
		// found by plain position through getDataSeries(id), not by series type.
		int integerSize = -1;
		try {
			integerSize = Integer.parseInt(size);
		} catch (Exception e) {

		}
		// line series of ordinal and radar charts
		if ((getChart() instanceof OrdinalChart || getChart() instanceof RadarChart)
				&& integerSize > 0) {
			SingleValueDataSeries[] allDatas;
			if (getChart() instanceof OrdinalChart)
				allDatas = ((OrdinalChart) getChart()).getAllDataSeries();
			else
				allDatas = ((RadarChart) getChart()).getAllDataSeries();

			// find the correct seriesgroup id in the array of series
			SingleValueDataSeries seriesValue = (SingleValueDataSeries) getSeriesOfType(
					allDatas, id, seriesTypeValue);

			if (seriesValue != null) {
				if (seriesValue instanceof LineDataSeries) {

					ChartSymbol mySymbol = ((LineDataSeries) seriesValue)
							.getSymbol();

					double pxSize = Math
							.round(integerSize
									/ 100.00
									* MARKER_SIZE_CONVERSION);

					if (mySymbol == null) {
						mySymbol = new ChartSymbol();
					}

					mySymbol.setSize((int) pxSize);
					((LineDataSeries) seriesValue).setSymbol(mySymbol);
					refresh = true;
				}
			}
		}

		if (getChart() instanceof ScatterChart && integerSize > 0) {

			ScatterChart schart = (ScatterChart) getChart();
			ScatterDataSeries sreesValue = schart.getDataSeries(id);

			if (sreesValue != null) {
				ChartSymbol symbolData = sreesValue.getSymbol();
				if (symbolData == null) {
					symbolData = new ChartSymbol();
				}
				double pxSize = Math
						.round(integerSize
								/ 100.00
								* MARKER_SIZE_CONVERSION);
				symbolData.setSize((int) pxSize);
				sreesValue.setSymbol(symbolData);
				refresh = true;
			}
		}

		return refresh;
	}

	/**
	 * Runs last in generateChart, after every other property has been applied.
	 */
	public void applyBrixDirection() throws ModelException {
		getChart().setDirection(
				getChartPropertySet().getBrixDirection());
		getChart().changed();
	}

	protected Color getForegroundColorFromTheme(ChartPeer peer) {
		return controller.getForegroundColorFromTheme(this.getChartPeer());
	}

	protected String getContextPath() {
		return controller.getContextPath();
	}

	private ChartPropertySet getChartPropertySet() {
		return controller.getChartPropertySet();
	}

	private ChartBrixModel getChartBrix() {
		return controller.getChartBrix();
	}

	/**
	 * Each combo info entry is an Object array whose third element is an Integer series type; any
	 * non-zero type counts as combo. A null list counts as none.
	 */
	private boolean hasComboSeries() {
		ArrayList comboSeries = getChartPeer().getComboTypesInfo();
		for (int index = 0; comboSeries != null && index < comboSeries.size(); index++) {
			Object vals[] = (Object[]) comboSeries.get(index);
			Integer seriesType = (Integer) vals[2];
			if (seriesType.intValue() != 0)
				return true;
		}
		return false;
	}

	private ChartPeer getChartPeer() {
		return controller.getChartPeer();
	}

	/**
	 * Any non-null, non-empty trendline array counts, whatever its entries contain.
	 */
	private boolean hasTrendlines() {
		String[] trendLines = getChartPropertySet().getTrendLines();
		return trendLines != null && trendLines.length > 0;
	}

	/**
	 * Looks up the builder registered for the chart class, creates an empty chart named 'chart'
	 * through the controller and lets the builder populate it. With no builder it throws
	 * InvalidBloxStateException with code -13430.
	 */
	Chart buildChart(int chartClass, int chartType, ChartBrixModel chartBrixModel,
			ChartPeerResultSet result) throws Exception {
		Integer key = new Integer(chartClass);
		IChartBuilder builder = controller.getChartBuilder(key);
		if (builder != null) {
			Chart theChart = createChart("chart", chartClass);
			builder.build(theChart, chartType, chartBrixModel, getChartPeer(),
					result);
			return theChart;
		}
		throw new InvalidBloxStateException(-13430);
	}
	
	/**
	 * buildChart passes the chart class as the second argument.
	 */
	protected Chart createChart(String name, int chartType) throws ModelException {
		return controller.createChart(name, chartType);
	}
	
	/**
	 * Returns the peer's result set, cast to ChartPeerResultSet. Callers cast it again and test it
	 * for null to decide whether to apply a property at all.
	 */
	private IPeerResultSet getChartResultSet() throws Exception {
		return (ChartPeerResultSet)this.getChartPeer().getResultSet();
	}

}
