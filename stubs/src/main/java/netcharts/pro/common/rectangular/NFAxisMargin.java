// Stand-in for the NetCharts chart renderer (not to be had): the margins of an axis.
package netcharts.pro.common.rectangular;

public class NFAxisMargin {
	public void setBeginMargin(int margin) {
	}
	public void setEndMargin(int margin) {
	}
}
