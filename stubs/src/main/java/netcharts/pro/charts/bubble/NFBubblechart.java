// Stand-in for the NetCharts chart renderer (not to be had): a bubble chart.
package netcharts.pro.charts.bubble;

import netcharts.pro.common.rectangular.NFDataChart;

public class NFBubblechart extends NFDataChart {
	private NFBubbleSeries bubbleSeries = new NFBubbleSeries();

	public NFBubbleSeries getBubbleSeries() {
		return bubbleSeries;
	}

	public void setBubbleSeries(NFBubbleSeries series) {
		bubbleSeries = series;
	}
}
