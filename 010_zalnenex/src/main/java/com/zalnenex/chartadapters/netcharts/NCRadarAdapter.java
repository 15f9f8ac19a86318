package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.RadarChart;
import com.zalnenex.blox.uimodel.core.chart.RadialAxis;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IRadarAdapter;
import com.zalnenex.internal.util.NumericFormat;

import java.awt.Color;

import netcharts.pro.charts.radar.NFRadarchart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.lineset.NFLineSeries;
import netcharts.pro.common.lineset.NFLineSet;
import netcharts.pro.common.lineset.NFLineSetLine;
import netcharts.util.NFParamException;

/**
 * This class implements NetCharts adapter behavior for radar charts: one spoke per radial axis,
 * one closed line per data series. A radar chart has no rectangular axes or grids.
 */
public class NCRadarAdapter extends NCAbstractChartAdapter implements IRadarAdapter
{
	public NCRadarAdapter(NCChartObject ncObject) {
		super(ncObject);
	}

	private NFRadarchart getRadarChartApi() {
		return (NFRadarchart)getChartAPI();
	}

	protected void buildModel() throws ChartAdapterException {
		RadarChart chart = (RadarChart)model;
		getRadarChartApi().setCenterRadius(chart.getCenterRadius());
		setRadialAxes(chart.getAxisList());
		setDataSeries(chart.getAllDataSeries());
		super.buildModel();
	}

	/**
	 * The spoke names are the axis titles; all spokes share the scale that the chart builder
	 * gives every axis, and the values are scaled by the first axis's format mask.
	 */
	private void setRadialAxes(RadialAxis[] axes) {
		NFVector labels = new NFVector();
		for (int i = 0; i < axes.length; i++)
			labels.addElement(processString(axes[i].getAxisTitle().getDisplayText()));
		getRadarChartApi().setAxisLabels(labels);
		// The scale is set only when the first axis has a range of nonzero width. With no axes, or
		// an empty range, the chart keeps its own scale.
		if (axes.length > 0 && axes[0].getScaleMaximum() > axes[0].getScaleMinimum()) {
			NumericFormat nf = new NumericFormat(axes[0].getFormatMask(), getLocale());
			NFAxisRange range = new NFAxisRange();
			// The range ends go through the same format scaling as the plotted values, so the
			// spokes and the lines share one unit.
			range.setMin(getScaledValue(new Double(axes[0].getScaleMinimum()), nf).doubleValue());
			range.setMax(getScaledValue(new Double(axes[0].getScaleMaximum()), nf).doubleValue());
			getRadarChartApi().setScale(range);
		}
	}

	/**
	 * Series beyond getMaxSeriesLimit() are dropped and the chart is flagged as truncated.
	 */
	public void setDataSeries(SingleValueDataSeries[] dataSeries) throws ChartAdapterException {
		NFLineSeries lineSeries = getRadarChartApi().getLineSeries();
		int max = Math.min(dataSeries.length, getMaxSeriesLimit());
		if (max < dataSeries.length)
			setTruncated(true);
		RadialAxis[] axes = ((RadarChart)model).getAxisList();
		// With no axes, the values are scaled with a null mask.
		NumericFormat nf = new NumericFormat(axes.length > 0 ? axes[0].getFormatMask() : null, getLocale());
		for (int i = 0; i < max; i++) {
			// Every series must be a LineDataSeries; the chart builder makes line series for radar
			// charts.
			LineDataSeries lds = (LineDataSeries)dataSeries[i];
			NFLineSet set = new NFLineSet();
			set.setLegendName(processString(lds.getSeriesName()));
			Number[] values = lds.getData();
			for (int j = 0; j < values.length; j++) {
				set.addElement(getScaledValue(values[j], nf));
				NFActiveLabel label = new NFActiveLabel();
				String tip = processString(lds.getTooltip(j));
				if (tip != null) label.setLabel(tip);
				label.setTarget(makeActiveLabelUrl(lds.getUID(), j));
				set.addActiveLabel(label);
			}
			// A line colour set on the series wins. Otherwise the colour table entry for its
			// colour series index is used, for both the line and the set.
			Color color = lds.getLineColor() != null ? lds.getLineColor() : getColorFromTable(lds.getColorSeriesIndex());
			NFLineSetLine line = new NFLineSetLine();
			line.setColor(color);
			line.setThickness(lds.getLineThickness());
			line.setStyle(getNCLineTypeFromLineType(lds.getLineType()));
			set.setLine(line);
			set.setColor(color);
			lineSeries.setElementAt(set, i);
		}
		try {
			getRadarChartApi().setLineSeries(lineSeries);
		} catch (NFParamException e) {
			// Any rejection of the series by the chart is reported as adapter error -12102, with
			// the NetCharts exception as its cause.
			throw new ChartAdapterException(-12102, new Object[] {}, e);
		}
	}

	protected int getLegendItemCount(Chart chart) {
		return ((RadarChart)chart).getAllDataSeries().length;
	}
}
