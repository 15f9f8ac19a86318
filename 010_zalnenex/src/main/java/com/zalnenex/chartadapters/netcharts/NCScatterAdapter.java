package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ScatterChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IScatterAdapter;
import com.zalnenex.internal.util.NumericFormat;

import netcharts.pro.charts.xy.NFXYSet;
import netcharts.pro.charts.xy.NFXYchart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.util.NFParamException;

/**
 * This class implements NetCharts adapter behavior for scatter charts, on the NFXYchart class.
 */
public class NCScatterAdapter extends NCAbstractRectangularAdapter implements IScatterAdapter
{
	public NCScatterAdapter(NCChartObject ncObject) {
		super(ncObject);
	}

	/**
	 * Axes go on the chart before the data series, because each point set is bound to chart
	 * axes by index.
	 */
	protected void buildModel() throws ChartAdapterException {
		ScatterChart chart = (ScatterChart)model;
		setXAxes(chart.getAllXAxes());
		setYAxes(chart.getAllYAxes());
		setDataSeries(chart.getAllDataSeries());
		super.buildModel();
	}

	private NFXYchart getXYChartApi() {
		return (NFXYchart)getChartAPI();
	}

	public void setXAxes(NumericAxis[] axes) throws ChartAdapterException {
		for (int i = 0; i < axes.length; i++)
			setAxisOnChart(axes[i], new NFAxis());
	}

	public void setYAxes(NumericAxis[] axes) throws ChartAdapterException {
		for (int i = 0; i < axes.length; i++)
			setAxisOnChart(axes[i], new NFAxis());
	}

	/**
	 * Series beyond getMaxSeriesLimit() are dropped and the chart is flagged as truncated.
	 */
	public void setDataSeries(ScatterDataSeries[] dataSeries) throws ChartAdapterException {
		NFVector series = getXYChartApi().getXYSeries();
		int max = Math.min(dataSeries.length, getMaxSeriesLimit());
		if (max < dataSeries.length)
			setTruncated(true);
		for (int i = 0; i < max; i++)
			series.setElementAt(getNCXYSet(dataSeries[i]), i);
		try {
			getXYChartApi().setXYSeries(series);
		} catch (NFParamException e) {
			// The chart's rejection of the series becomes adapter error -12102, with the NetCharts
			// exception as its cause.
			throw new ChartAdapterException(-12102, new Object[] {}, e);
		}
	}

	private NFXYSet getNCXYSet(ScatterDataSeries series) throws ChartAdapterException {
		NFXYSet set = new NFXYSet();
		// X and Y values are each scaled by the format of their own axis, and the two formats may
		// differ.
		NumericFormat xFormat = getFormat(series.getXAxis());
		NumericFormat yFormat = getFormat(series.getYAxis());
		set.setLegendName(processString(series.getSeriesName()));
		for (int i = 0; i < series.size(); i++) {
			// Point i, its tooltip and its link index share one position, so a click maps back to
			// the series value.
			set.addElement(getScaledValue(series.getXValue(i), xFormat), getScaledValue(series.getYValue(i), yFormat));
			NFActiveLabel label = new NFActiveLabel();
			String tip = processString(series.getTooltip(i));
			if (tip != null) label.setLabel(tip);
			label.setTarget(makeActiveLabelUrl(series.getUID(), i));
			set.addActiveLabel(label);
		}
		// A colour set on the series wins over the colour table entry for its colour series index.
		set.setColor(series.getColor() != null ? series.getColor() : getColorFromTable(series.getColorSeriesIndex()));
		// A series drawn as a line joins its points in order, in the series colour.
		if (series.isLine()) {
			NFLine line = new NFLine();
			setLineStyle(series.getLineType(), line);
			line.setThickness(series.getLineThickness());
			// The set colour is assigned above, so the line takes the same final colour.
			line.setColor(set.getColor());
			set.setLine(line);
		}
		if (series.getSymbol() != null)
			set.setSymbol(getNetChartsLineSetSymbol(series.getSymbol(), set.getSymbol()));
		// The set is bound to both of its axes here. Those axes were placed on the chart earlier
		// in buildModel.
		setAxisOnDataSet(series.getXAxis(), set);
		setAxisOnDataSet(series.getYAxis(), set);
		return set;
	}

	/**
	 * There is one legend item per data series.
	 */
	protected int getLegendItemCount(Chart chart) {
		return ((ScatterChart)chart).getAllDataSeries().length;
	}
}
