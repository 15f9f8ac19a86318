// Stand-in for the NetCharts chart renderer (not to be had): the axes on one side of a chart.
package netcharts.pro.common.rectangular;

import java.util.Hashtable;
import java.util.Vector;

public class NFAxisSeries extends Vector {
	public NFAxisSeries() {
	}

	public NFAxisSeries(Hashtable settings, String side) {
	}

	public int getSize() {
		return size();
	}
}
