// Stand-in for the NetCharts chart renderer (not to be had): a bar and line chart.
package netcharts.pro.charts.combo;

import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFRegion;
import netcharts.pro.common.barset.NFBarSeries;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.pro.common.lineset.NFLineSeries;

public class NFCombochart extends NFDataChart {
	private NFBarSeries barSeries = new NFBarSeries();
	private NFLine barBorder = new NFLine();
	private NFModalLabel barValueLabel = new NFModalLabel();
	private NFRegion barValueLabelRegion = new NFRegion();

	public NFBarSeries getBarSeries() {
		return barSeries;
	}

	public void setBarSeries(NFBarSeries series) {
		barSeries = series;
	}

	public NFLine getBarBorder() {
		return barBorder;
	}

	public void setBarBorder(NFLine line) {
		barBorder = line;
	}

	public NFModalLabel getBarValueLabel() {
		return barValueLabel;
	}

	public void setBarValueLabel(NFModalLabel label) {
		barValueLabel = label;
	}

	public NFRegion getBarValueLabelRegion() {
		return barValueLabelRegion;
	}

	public void setBarValueLabelRegion(NFRegion region) {
		barValueLabelRegion = region;
	}

	public void setBarWidth(int width) {
	}
	public void setBarchartType(int type) {
	}
	public void setStackDisplayOrder(int order) {
	}
	private NFLineSeries lineSeries = new NFLineSeries();

	public NFLineSeries getLineSeries() {
		return lineSeries;
	}

	public void setLineSeries(NFLineSeries series) {
		lineSeries = series;
	}

	public void setBarDepth(int depth) {
	}
	public void setStackType(int type) {
	}
}
