// Stand-in for the NetCharts chart renderer (not to be had): the lines of a grid.
package netcharts.pro.common.rectangular;

import java.awt.Color;

public class NFGridLine {
	public void setColor(Color color) {
	}
	public void setLayout(int layout) {
	}
	public void setStyle(int style) {
	}
	public void setThickness(int thickness) {
	}
}
