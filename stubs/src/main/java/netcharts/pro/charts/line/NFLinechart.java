// Stand-in for the NetCharts chart renderer (not to be had): a line chart.
package netcharts.pro.charts.line;

import netcharts.pro.common.lineset.NFLineSeries;
import netcharts.pro.common.rectangular.NFDataChart;

public class NFLinechart extends NFDataChart {
	private NFLineSeries lineSeries = new NFLineSeries();

	public NFLineSeries getLineSeries() {
		return lineSeries;
	}

	public void setLineSeries(NFLineSeries series) {
		lineSeries = series;
	}

	public void setLinechartType(int type) {
	}
}
