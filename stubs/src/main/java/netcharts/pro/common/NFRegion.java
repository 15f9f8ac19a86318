// Stand-in for the NetCharts chart renderer (not to be had): a framed area of a chart.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Image;

public class NFRegion {
	private int borderType;

	public int getBorderType() {
		return borderType;
	}

	public void setBorderType(int type) {
		borderType = type;
	}

	public void setBorderColor(Color color) {
	}
	public void setBorderWidth(int width) {
	}
	public void setFillColor(Color color) {
	}
	public void setImage(Image image) {
	}
	public void setImageFormat(int format) {
	}
	public void setImageURL(String url) {
	}
}
