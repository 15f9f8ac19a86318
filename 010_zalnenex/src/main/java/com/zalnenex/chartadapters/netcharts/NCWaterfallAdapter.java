package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.chart.WaterfallDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IWaterfallAdapter;
import com.zalnenex.internal.util.NumericFormat;

import java.awt.Color;

import netcharts.pro.charts.stock.NFStockSet;
import netcharts.pro.charts.stock.NFStockchart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFColorTable;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.util.NFParamException;

/**
 * This class implements NetCharts adapter behavior for waterfall charts, on the stock chart class:
 * each point is a bar that floats from the running total before it to the running total after it.
 */
public class NCWaterfallAdapter extends NCAbstractOrdinalAdapter implements IWaterfallAdapter
{
	public NCWaterfallAdapter(NCChartObject ncObject) {
		super(ncObject);
	}

	private NFStockchart getStockChartApi() {
		return (NFStockchart)getChartAPI();
	}

	protected void buildModel() throws ChartAdapterException {
		WaterfallChart chart = (WaterfallChart)model;
		setBarWidth(chart.getBarWidth());
		// setHorizontal comes before the axis and series steps, which read isReversed() for the
		// category order.
		setHorizontal(chart.getChartOrientation() == Chart.HORIZONTAL_ORIENTATION);
		setChartOrientation(chart.getChartOrientation());
		setOrdinalAxis(chart.getOrdinalAxis());
		setNumericAxes(chart.getNumericAxes());
		setDataSeries(chart.getAllDataSeries());
		setDataSeriesLayout(chart.getDataSeriesLayout());
		super.buildModel();
	}

	public void setOrdinalAxis(OrdinalAxis axis) throws ChartAdapterException {
		NFAxis nativeAxis = new NFAxis();
		NFVector labelsAcross = new NFVector();
		NFVector activeLabels = new NFVector();
		Label[] labels = axis.getLabels();
		// Labels are reversed in the same way as the bars below, so each label stays under its
		// bar.
		if (isReversed())
			labels = reverseLabels(labels);
		for (int i = 0; i < labels.length; i++) {
			labelsAcross.addElement(processString(labels[i].getDisplayText()));
			NFActiveLabel label = new NFActiveLabel();
			if (labels[i].getTooltip() != null) label.setLabel(processString(labels[i].getTooltip()));
			label.setTarget(makeActiveLabelUrl(axis.getUID(), i));
			activeLabels.addElement(label);
		}
		getStockChartApi().setDataLabels(labelsAcross);
		nativeAxis.setActiveLabels(activeLabels);
		setAxisOnChart(axis, nativeAxis);
	}

	/**
	 * Only the first series is drawn (the chart builder makes one). A relative point adds its
	 * value to the running total, an absolute point (a total) starts again from zero; the colours
	 * are the chart's four series colours for rising, falling, positive and negative total bars.
	 */
	public void setDataSeries(SingleValueDataSeries[] dataSeries) throws ChartAdapterException {
		NFVector series = getStockChartApi().getStockSeries();
		if (dataSeries.length > 0) {
			WaterfallDataSeries wds = (WaterfallDataSeries)dataSeries[0];
			Color[] colors = ((WaterfallChart)model).getSeriesColors();
			NumericFormat nf = getFormat(wds.getNumericAxis());
			Number[] values = wds.getData();
			int[] types = wds.getPointTypes();
			NFStockSet set = new NFStockSet();
			NFColorTable colorTable = new NFColorTable();
			set.setLegendName(processString(wds.getSeriesName()));
			double total = 0;
			// Running totals are computed first, in data order, so drawing the bars reversed does
			// not change them. Example: values 10, -4 and an absolute 6 give ends 10, 6, 6 and
			// bars 0–10, 6–10 and 0–6.
			double[] ends = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				// A null value counts as zero, which draws a bar of no height at the current
				// total.
				double v = values[i] == null ? 0 : getScaledValue(values[i], nf).doubleValue();
				// A missing or short types array makes the remaining points relative.
				boolean absolute = types != null && i < types.length && types[i] == WaterfallDataSeries.PLOT_ABSOLUTE;
				total = absolute ? v : total + v;
				ends[i] = total;
			}
			for (int n = 0; n < values.length; n++) {
				// n is the drawing position and i the data index; values, tooltips and link
				// indexes all use i.
				int i = isReversed() ? values.length - 1 - n : n;
				double v = values[i] == null ? 0 : getScaledValue(values[i], nf).doubleValue();
				boolean absolute = types != null && i < types.length && types[i] == WaterfallDataSeries.PLOT_ABSOLUTE;
				// The first relative point starts from zero.
				double from = absolute ? 0 : (i > 0 ? ends[i - 1] : 0);
				total = ends[i];
				// The set takes a low and a high value, so a falling bar is stored with its ends
				// swapped.
				set.addElement(new Double(Math.min(from, total)), new Double(Math.max(from, total)));
				// The colour follows the sign of the point's own value, not that of the total. In
				// the example the bars are rising, falling and positive total.
				colorTable.addElement(colors[absolute ? (v < 0 ? WaterfallChart.ABSNEG : WaterfallChart.ABSPOS)
						: (v < 0 ? WaterfallChart.RELNEG : WaterfallChart.RELPOS)]);
				NFActiveLabel label = new NFActiveLabel();
				String tip = processString(wds.getTooltip(i));
				if (tip != null) label.setLabel(tip);
				label.setTarget(makeActiveLabelUrl(wds.getUID(), i));
				set.addActiveLabel(label);
			}
			set.setColorTable(colorTable);
			setAxisOnDataSet(wds.getOrdinalAxis(), set);
			setAxisOnDataSet(wds.getNumericAxis(), set);
			// Only the first series slot is filled.
			series.setElementAt(set, 0);
		}
		// The series is passed to the chart even when there is no data series.
		try {
			getStockChartApi().setStockSeries(series);
		} catch (NFParamException e) {
			throw new ChartAdapterException(-12102, new Object[] {}, e);
		}
	}

	/** The bars stand one to a category, whatever the layout. */
	public void setDataSeriesLayout(int seriesLayout) {
	}

	/** The bars are drawn upright; a horizontal chart only reverses the category order. */
	public void setChartOrientation(int chartOrientation) {
	}

	public void setDepth(int depth) {
		getStockChartApi().setDepth(depth);
	}

	public void setBarWidth(int width) {
		getStockChartApi().setBarWidth(width);
	}

	/** The stock chart draws no value labels on its bars, so their style has nowhere to go. */
	public void setDataLabelsStyle(ChartTextStyle style, ChartRegionStyle regionStyle) {
	}
}
