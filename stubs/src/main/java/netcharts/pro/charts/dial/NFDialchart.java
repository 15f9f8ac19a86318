// Stand-in for the NetCharts chart renderer (not to be had): a chart of dials.
package netcharts.pro.charts.dial;

import netcharts.pro.common.NFGraph;

public class NFDialchart extends NFGraph {
	public void addDial(NFDial dial) {
	}
	public void setDialSize(int minWidth, int minHeight, int maxWidth, int maxHeight) {
	}
}
