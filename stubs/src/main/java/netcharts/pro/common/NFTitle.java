// Stand-in for the NetCharts chart renderer (not to be had): the header or footer of a chart.
package netcharts.pro.common;

import java.awt.Color;

public class NFTitle extends NFLabel {
	public void setActiveLabel(NFActiveLabel label) {
	}
	public void setFillColor(Color color) {
	}
	public void setRegion(NFRegion region) {
	}
	public void setTextAngle(int angle) {
	}
	public void setTextColor(Color color) {
	}
}
