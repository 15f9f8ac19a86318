// Stand-in for the NetCharts chart renderer (not to be had): a hand of a dial.
package netcharts.pro.charts.dial;

import java.awt.Color;
import netcharts.pro.common.NFActiveLabel;

public class NFDialHand {
	public void setActiveLabel(NFActiveLabel label) {
	}
	public void setEndStyle(int style) {
	}
	public void setLength(int length) {
	}
	public void setShaftColor(Color color) {
	}
	public void setShaftWidth(int width) {
	}
	public void setTipColor(Color color) {
	}
	public void setTipWidth(int width) {
	}
	public void setValue(double value) {
	}
}
