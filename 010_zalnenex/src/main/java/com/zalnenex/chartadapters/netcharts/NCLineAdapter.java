package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.ILineAdapter;

import netcharts.pro.charts.line.NFLinechart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.lineset.NFLineSeries;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.util.NFParamException;

/**
 * Adapter for building a NetCharts chart based on the ZalneNex chart model. This adapter
 * applies to the NFLinechart class.
 */
public class NCLineAdapter extends NCAbstractOrdinalAdapter implements ILineAdapter {
	/**
	 * Constructor.
	 * @param chart Chart object calling the constructor. All charts, including those that
	 * implement wrappers such as this one, must pass a NCChartObject class instance.
	 */
	public NCLineAdapter(NCChartObject chart) {
		super(chart);
	}

	private NFLinechart getLineChartApi() {
		return (NFLinechart)getChartAPI();
	}

	/**
	 * This is the top-level buildModel method of the NCLineAdapter class.
	 *
	 * @exception ChartAdapterException When there is a problem
	 *     building the NetCharts model.
	 */
	protected void buildModel() throws ChartAdapterException {
		LineChart chart = (LineChart)model;
		setDepth(chart.getDepth());

		// setHorizontal is set here, but setOrdinalAxis reverses the labels based on isReversed(),
		// not on orientation.
		setHorizontal(chart.getChartOrientation() == Chart.HORIZONTAL_ORIENTATION);
		setChartOrientation(chart.getChartOrientation());

		setNumericAxes(chart.getNumericAxes());
		setOrdinalAxis(chart.getOrdinalAxis());
		setDataSeries(chart.getAllDataSeries());
		setDataSeriesLayout(chart.getDataSeriesLayout());
		// The ordinal axis is applied again after super.buildModel(). This runs last, so those
		// labels and active labels are the ones that end up on the chart.
		super.buildModel();
		setOrdinalAxis(chart.getOrdinalAxis());
	}

	/**
	 * Replaces the line chart axes with the supplied axis.
	 * @param axis An axis from the ZalneNex model
	 * @exception ChartAdapterException If an exception occurs while constructing
	 *     the NCAxes or adding them to the chart.
	 */
	public void setOrdinalAxis(OrdinalAxis axis) throws ChartAdapterException {
		NFAxis nfAxis = new NFAxis();

		NFVector ticText = new NFVector();
		// Insert Active Labels into chart
		NFVector ncla = new NFVector();
		Label[] zalnenexLabels = axis.getLabels();
		if(isReversed())
			zalnenexLabels = reverseLabels(zalnenexLabels);
		for (int i=0; i < zalnenexLabels.length; i++) {
			String labelText = zalnenexLabels[i].getDisplayText();
			labelText = processString(labelText);
			ticText.addElement(labelText);
			NFActiveLabel curLa = new NFActiveLabel();

			String labelTooltip = zalnenexLabels[i].getTooltip();
			labelTooltip = processString(labelTooltip);
			// Unlike the combo adapter, the tooltip is set even when processString returns null.
			curLa.setLabel(labelTooltip);

			curLa.setTarget(makeActiveLabelUrl(axis.getUID(), i));

			ncla.addElement(curLa);
		}

		nfAxis.setTicLabels(ticText);
		nfAxis.setActiveLabels(ncla);

		setAxisOnChart(axis, nfAxis);
	}

	/**
	 * Adds the data set to the chart and creates the necessary line style
	 * @param dataSeries The SingleValueDataSeries objects from the ZalneNex model.
	 * @exception ChartAdapterException When the chart rejects the supplied series.
	 */
	public void setDataSeries(SingleValueDataSeries[] dataSeries) throws ChartAdapterException {
		NFLineSeries lineSet = getLineChartApi().getLineSeries();
		
		int max = dataSeries.length;
		// Series beyond getMaxSeriesLimit() are dropped and the chart is flagged as truncated.
		if(dataSeries.length > getMaxSeriesLimit())
		{
			max = getMaxSeriesLimit();
			setTruncated(true);
		}
		
		for (int i = 0; i < max; i++) {
			// Every series is cast to LineDataSeries, so a series of any other type throws
			// ClassCastException here. Each is stored at its model index, which keeps legend order
			// equal to model order.
			lineSet.setElementAt(getNCLineSet((LineDataSeries)dataSeries[i], i), i);
		}

		try {
			getLineChartApi().setLineSeries(lineSet);
		} catch (NFParamException npe) {
			throw new ChartAdapterException(-12102, new Object[] {}, npe);
		}
	}

	/**
	 * Set the layout of the line sets on the chart.
	 * @param newLayout Visual layout of the NetCharts line sets
	 */
	public void setDataSeriesLayout(int newLayout) throws ChartAdapterException {
		// Only the layouts 11, 14 and 13 are mapped. Any other value uses line chart type 1.
		int res = 1;
		if (newLayout == 11) {
			res = 2;
		} else if (newLayout == 14) {
			res = 1;
		} else if (newLayout == 13) {
			res = 3;
		}

		getLineChartApi().setLinechartType(res);
	}

	/**
	 * Used to set the orientation of the NetCharts chart.
	 * The orientation is not applied by this adapter.
	 * @param newDirection Orientation of the chart, corresponding to
	 *   the ZalneNex IBarAdapter interface definition.
	 */
	public void setChartOrientation(int newDirection) throws ChartAdapterException {

	}

	public void setDepth(int depth) {
		getLineChartApi().setDepth(depth);
	}
}
