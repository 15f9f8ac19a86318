// Stand-in for the NetCharts chart renderer (not to be had): a fill pattern.
package netcharts.pro.common;

import java.awt.Color;

public class NFFillPattern {
	public void setType(int type) {
	}
	public void setForeground(Color color) {
	}
	public void setBackground(Color color) {
	}
	public void setImageURL(String url) {
	}
}
