// Stand-in for the NetCharts chart renderer (not to be had): a text of a chart element with a tooltip and a link.
package netcharts.pro.common;

public class NFActiveLabel extends NFLabel {
	public NFActiveLabel() {
	}

	public NFActiveLabel(String label, String target, String frame) {
	}

	public void setLabel(String label) {
	}
	public void setTarget(String target) {
	}
}
