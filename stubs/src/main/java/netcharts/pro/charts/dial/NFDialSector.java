// Stand-in for the NetCharts chart renderer (not to be had): a sector of a dial.
package netcharts.pro.charts.dial;

import java.awt.Color;
import netcharts.pro.common.NFActiveLabel;

public class NFDialSector {
	public void setActiveLabel(NFActiveLabel label) {
	}
	public void setFillColor(Color color) {
	}
	public void setInnerRadius(int radius) {
	}
	public void setOuterRadius(int radius) {
	}
	public void setStartValue(double value) {
	}
	public void setStopValue(double value) {
	}
}
