// Stand-in for the NetCharts chart renderer (not to be had): a text of a chart that can be shown or hidden.
package netcharts.pro.common;

public class NFModalLabel extends NFLabel {
	public void setState(boolean shown) {
	}
}
