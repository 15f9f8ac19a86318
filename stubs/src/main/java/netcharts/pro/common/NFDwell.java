// Stand-in for the NetCharts chart renderer (not to be had): the tooltips shown over a chart.
package netcharts.pro.common;

public class NFDwell {
	public void setDwellEnabled(boolean enabled) {
	}
}
