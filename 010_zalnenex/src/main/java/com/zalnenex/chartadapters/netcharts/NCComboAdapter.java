package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ComboChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IComboAdapter;

import java.util.ArrayList;

import netcharts.pro.charts.combo.NFCombochart;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.barset.NFBarSeries;
import netcharts.pro.common.lineset.NFLineSeries;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.util.NFParamException;

/**
 * Adapter for building a NetCharts chart based on the ZalneNex chart model. This adapter
 * applies to the NFCombochart class.
 */
public class NCComboAdapter extends NCAbstractOrdinalAdapter implements IComboAdapter {
	/* Maps legend item positions to the original data series indices, since bar and
	 * line series are held separately by the chart and the legend order differs from
	 * the order in the model.
	 */
	private int[] legendMap = null;
	
	/**
	 * Constructor.
	 * @param chart Chart object calling the constructor. All charts, including those that
	 * implement wrappers such as this one, must pass a NCChartObject class instance.
	 */
	public NCComboAdapter(NCChartObject chart) {
		super(chart);
	}

	/**
	 * This is the top-level buildModel method of the NCComboAdapter class.
	 *
	 * @exception ChartAdapterException When there is a problem
	 *     building the NetCharts model.
	 */
	public void buildModel() throws ChartAdapterException {
		// Several steps read isHorizontal(), so setHorizontal must run before setOrdinalAxis,
		// which reverses the labels when horizontal. HORIZONTAL_ORIENTATION is the value that
		// setChartOrientation maps to NetCharts orientation 2.
		ComboChart chart = (ComboChart)model;
		setBarDepth(chart.getBarDepth());
		setDepth(chart.getDepth());
		setHorizontal(chart.getChartOrientation() == Chart.HORIZONTAL_ORIENTATION);
		// Stack type 1 is always passed here, so the model gives no way to choose the combo line
		// stacking.
		setLineType(1);
		setStackOrder(chart.isStackTopDown());
		setBarWidth(chart.getBarWidth());
		setChartOrientation(chart.getChartOrientation());
		setDataLabelsStyle(chart.getDataLabelsStyle(), chart.getDataLabelsBoxStyle());
		setOrdinalAxis(chart.getOrdinalAxis());
		setNumericAxes(chart.getNumericAxes());
		setDataSeries(chart.getAllDataSeries());
		setDataSeriesLayout(chart.getDataSeriesLayout());
		setChartGrids(chart.getAllChartGrids());
		setBarBorder(chart.getBarBorder());
		super.buildModel();
	}

	/**
	 * Maps the model flag to the NetCharts stack display order: top-down gives 1, otherwise 0.
	 */
	public void setStackOrder(boolean stackTopDown) {
		int dir;
		if (stackTopDown) {
			dir = 1;
		} else {
			dir = 0;
		}
		getComboChartApi().setStackDisplayOrder(dir);
	}

	private void setLineType(int type) {
		getComboChartApi().setStackType(type);
	}

	/**
	 * Adds the bar and line series to the chart and records the legend ordering.
	 * @param dataSeries The SingleValueDataSeries objects from the ZalneNex model.
	 * @exception ChartAdapterException When the chart rejects the supplied series.
	 */
	public void setDataSeries(SingleValueDataSeries[] dataSeries) throws ChartAdapterException {

		NFBarSeries barSet = getComboChartApi().getBarSeries();
		NFLineSeries lineSet = getComboChartApi().getLineSeries();
		// Series past getMaxSeriesLimit() are dropped and the chart is flagged as truncated. For
		// example, 12 series with a limit of 10 keep indices 0 to 9.
		int max = dataSeries.length;
		if(dataSeries.length > getMaxSeriesLimit())
		{
			max = getMaxSeriesLimit();
			setTruncated(true);
		}
		ArrayList<Integer> lineIndexes = new ArrayList<Integer>();
		ArrayList<Integer> barIndexes = new ArrayList<Integer>();
		// Each series goes to the bar set or the line set in model order, and its model index is
		// kept. A series that is neither a bar nor a line is skipped and gets no legend entry.
		for (int i = 0; i < max; i++)
		{
			SingleValueDataSeries series = dataSeries[i];
			if (series instanceof BarDataSeries)
			{
				// Passing size() as the index appends to the end of the set. The model index i is
				// still passed so styling follows the original position.
				barSet.setElementAt(getNCBarSet(dataSeries[i], i), barSet.size());
				barIndexes.add(new Integer(i));
			}
			else if (series instanceof LineDataSeries)
			{
				lineSet.setElementAt(getNCLineSet((LineDataSeries)dataSeries[i], i), lineSet.size());
				lineIndexes.add(new Integer(i));
			}
		}

		try {
			getComboChartApi().setBarSeries(barSet);
			getComboChartApi().setLineSeries(lineSet);

			// line series come first in the legend, followed by the bar series
			lineIndexes.addAll(barIndexes);
			// legendMap is rebuilt on every call, so it always matches the last series set. If the
			// chart rejects the series, the old map stays.
			this.legendMap = new int[lineIndexes.size()]; // must store legend ordering
			for (int i=0; i < legendMap.length; i++) {
				this.legendMap[i] = lineIndexes.get(i).intValue();
			}
		} catch (NFParamException nfex) {
			throw new ChartAdapterException(-12102, new Object[] {}, nfex);
		}
	}

	/**
	 * Overrides super's implementation. All charts use this method for the legend
	 * display. For most charts, the order that this method returns the label should match the order
	 * that the series are configured. This is needed for charts such as this one because they
	 * internally reorder the data set.
	 * @param seriesIndex Index of desired legend item
	 * @return The original index of the series requested
	 */
	protected int getLegendSeriesIndex(int seriesIndex) {
		// The map is used only for positions it covers. Before setDataSeries, or past its length,
		// the index falls back to the superclass.
		if (legendMap != null) {
			if (seriesIndex < legendMap.length) {
				return legendMap[seriesIndex];
			}
		}

		return super.getLegendSeriesIndex(seriesIndex);
	}

	private NFCombochart getComboChartApi() {
		return (NFCombochart)getChartAPI();
	}

	/**
	 * Replaces the chart axes with the supplied axis.
	 * @param axis An axis from the ZalneNex model
	 * @exception ChartAdapterException If an exception occurs while constructing
	 *     the NCAxes or adding them to the chart.
	 */
	public void setOrdinalAxis(OrdinalAxis axis) throws ChartAdapterException {
		NFAxis ncAxis = new NFAxis();

		NFVector ticText = new NFVector();
		// Insert Active Labels into chart
		NFVector ncla = new NFVector();
		Label[] zalnenexLabels = axis.getLabels();
		// Horizontal charts reverse the category labels, so tic text and active label targets
		// follow the flipped order.
		if(isHorizontal()) {
			zalnenexLabels = reverseLabels(zalnenexLabels);
		}
		for (int i=0; i < zalnenexLabels.length; i++) {
			// The display text is used raw here, while the tooltip goes through processString.
			String labelText = zalnenexLabels[i].getDisplayText();
			ticText.addElement(labelText);
			NFActiveLabel curLa = new NFActiveLabel();

			String labelTooltip = zalnenexLabels[i].getTooltip();
			labelTooltip = processString(labelTooltip);
			if (labelTooltip != null) {
				curLa.setLabel(labelTooltip);
			}

			curLa.setTarget(makeActiveLabelUrl(axis.getUID(), i));

			ncla.addElement(curLa);
		}

		// A rejected label vector is only printed and does not stop the build, so the axis is
		// still set on the chart.
		try {
			getComboChartApi().setDataLabels(ticText);
		}
		catch (NFParamException nfex) {
			nfex.printStackTrace();
		}

		ncAxis.setActiveLabels(ncla);

		setAxisOnChart(axis, ncAxis);
	}

	/**
	 * Set the layout of the bar sets on the chart.
	 * @param newLayout Visual layout of the NetCharts bar sets
	 */
	public void setDataSeriesLayout(int newLayout) throws ChartAdapterException {
		// Only the model layouts 11, 14 and 12 are mapped. Any other value falls back to bar chart
		// type 1.
		int res = 1;
		if (newLayout == 11) {
			res = 2;
		} else if (newLayout == 14) {
			res = 1;
		} else if (newLayout == 12) {
			res = 3;
		}

		getComboChartApi().setBarchartType(res);
	}

	/**
	 * Used to set the orientation of the NetCharts chart.
	 *
	 * @param orientation Orientation of the chart, corresponding to
	 *   the ZalneNex IBarAdapter interface definition.
	 */
	public void setChartOrientation(int orientation) throws ChartAdapterException {
		// Unrecognised orientations keep the default of 1, the same as VERTICAL_ORIENTATION.
		int res = 1;
		if (orientation == Chart.VERTICAL_ORIENTATION) {
			res = 1;
		} else if (orientation == Chart.HORIZONTAL_ORIENTATION) {
			res = 2;
		}
		getComboChartApi().setOrientation(res);
	}

	public void setBarDepth(int depth) {
		getComboChartApi().setBarDepth(depth);
	}

	public void setDepth(int depth) {
		getComboChartApi().setDepth(depth);
	}

	/**
	 * Used to set the width of the data points, or for height in case
	 *  the bar chart orientation is horizontal
	 *
	 * @param width The width of the data points.
	 */
	public void setBarWidth(int width) {
		getComboChartApi().setBarWidth(width);
	}

	protected void lastChance() throws NFParamException {
		super.lastChance();
	}

	public void setBarBorder( ChartLineStyle newBarBorder) {
		// With a null style the chart keeps its existing bar border.
		if (newBarBorder != null) {
			NFLine line = new NFLine();
			this.setLineStyle(newBarBorder.getType(), line);

			line.setThickness(newBarBorder.getThickness());
			line.setColor(newBarBorder.getColor());
			getComboChartApi().setBarBorder(line);
		}
	}

	public void setDataLabelsStyle(ChartTextStyle newLabelStyle, ChartRegionStyle newBoxStyle) {
		// An existing bar value label is reused so its other settings survive. Only the font and
		// colour are replaced.
		NFModalLabel nfml = getComboChartApi().getBarValueLabel();
		if(nfml == null)
			nfml = new NFModalLabel();

		nfml.setFont(getNetChartsFont(newLabelStyle));
		nfml.setColor(resolveForegroundColor(newLabelStyle));
		getComboChartApi().setBarValueLabel(nfml);

		getComboChartApi().setBarValueLabelRegion(
				getNetChartsRegion(newBoxStyle, getComboChartApi().getBarValueLabelRegion()));
	}
}
