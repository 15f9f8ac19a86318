package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartDescriptor;
import com.zalnenex.internal.chart.ChartPropertySet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describes the NetCharts chart package: it draws PNG images, of every chart
 * blox type up to LAST_CHART_TYPE_3DG but the ones that have no chart of
 * their own (3, 8, 11, 15 and 16), and the DHTML default chart, with the
 * chart classes that its adapters build.
 */
public class NetChartsDescriptor extends ChartDescriptor {

	private static final int[] UNSUPPORTED_TYPES = { 3, 8, 11, 15, 16 };

	public String getDefaultChartMimeType() {
		return Chart.MIME_TYPE_PNG;
	}

	/**
	 * The DHTML default is accepted before the range check, so it passes even if its number lies
	 * outside 0..LAST_CHART_TYPE_3DG. Any other type must be in that range and not listed in
	 * UNSUPPORTED_TYPES.
	 */
	public boolean isValidChartType(int chartType) {
		if (chartType == ChartPropertySet.DEFAULT_GRAPH_TYPE_DHTML)
			return true;
		if (chartType < 0 || chartType > ChartPropertySet.LAST_CHART_TYPE_3DG)
			return false;
		for (int i = 0; i < UNSUPPORTED_TYPES.length; i++)
			if (UNSUPPORTED_TYPES[i] == chartType)
				return false;
		return true;
	}

	/**
	 * NetCharts knows the chart types by the names of the chart blox only, so
	 * no other name resolves.
	 *
	 * @return -1
	 */
	public int resolveChartClassFromString(String type) {
		return -1;
	}

	/**
	 * Built from isValidChartType, so the two always agree. The list is in ascending order, and it
	 * leaves out the DHTML default unless its number falls within 0..LAST_CHART_TYPE_3DG.
	 */
	public Integer[] getSupportedChartBloxTypes() {
		ArrayList types = new ArrayList();
		for (int i = 0; i <= ChartPropertySet.LAST_CHART_TYPE_3DG; i++)
			if (isValidChartType(i))
				types.add(new Integer(i));
		return (Integer[]) types.toArray(new Integer[types.size()]);
	}

	/**
	 * @return the chart classes that the NetCharts adapters draw: the class
	 * id (an Integer) to the name of the model class.
	 */
	public HashMap getSupportedChartClasses() {
		HashMap classes = new HashMap();
		classes.put(new Integer(Chart.CHART_CLASS_BAR), "com.zalnenex.blox.uimodel.core.chart.BarChart");
		classes.put(new Integer(Chart.CHART_CLASS_PIE), "com.zalnenex.blox.uimodel.core.chart.PieChart");
		classes.put(new Integer(Chart.CHART_CLASS_DIAL), "com.zalnenex.blox.uimodel.core.chart.dial.DialChart");
		classes.put(new Integer(Chart.CHART_CLASS_LINE), "com.zalnenex.blox.uimodel.core.chart.LineChart");
		classes.put(new Integer(Chart.CHART_CLASS_BUBBLE), "com.zalnenex.blox.uimodel.core.chart.BubbleChart");
		classes.put(new Integer(Chart.CHART_CLASS_RADAR), "com.zalnenex.blox.uimodel.core.chart.RadarChart");
		classes.put(new Integer(Chart.CHART_CLASS_SCATTER), "com.zalnenex.blox.uimodel.core.chart.ScatterChart");
		classes.put(new Integer(Chart.CHART_CLASS_HISTOGRAM), "com.zalnenex.blox.uimodel.core.chart.HistogramChart");
		classes.put(new Integer(Chart.CHART_CLASS_COMBO), "com.zalnenex.blox.uimodel.core.chart.ComboChart");
		classes.put(new Integer(Chart.CHART_CLASS_WATERFALL), "com.zalnenex.blox.uimodel.core.chart.WaterfallChart");
		// Pareto is drawn by the combo chart class, so two ids map to the same class name.
		classes.put(new Integer(Chart.CHART_CLASS_PARETO), "com.zalnenex.blox.uimodel.core.chart.ComboChart");
		classes.put(new Integer(Chart.CHART_CLASS_CONTRIBUTION), "com.zalnenex.blox.uimodel.core.chart.ContributionBarChart");
		return classes;
	}
}
