// Stand-in for the NetCharts chart renderer (not to be had): a grid of a chart.
package netcharts.pro.common.rectangular;

public class NFGrid {
	public void setBackground(NFGridBackground background) {
	}
	public void setGridLine(NFGridLine line) {
	}
	public void setXAxis(NFAxis axis) {
	}
	public void setYAxis(NFAxis axis) {
	}
}
