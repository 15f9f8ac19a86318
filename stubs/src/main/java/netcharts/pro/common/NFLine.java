// Stand-in for the NetCharts chart renderer (not to be had): a line style.
package netcharts.pro.common;

import java.awt.Color;

public class NFLine {
	public void setColor(Color color) {
	}
	public void setStyle(int style) {
	}
	public void setThickness(int thickness) {
	}
}
