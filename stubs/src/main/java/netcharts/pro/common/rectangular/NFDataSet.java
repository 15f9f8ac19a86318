// Stand-in for the NetCharts chart renderer (not to be had): a set of data of a chart.
package netcharts.pro.common.rectangular;

public class NFDataSet {
	public void setXAxis(NFAxis axis) {
	}
	public void setYAxis(NFAxis axis) {
	}
}
