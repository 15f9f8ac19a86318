// Stand-in for the NetCharts chart renderer (not to be had): a text of a chart.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Font;

public class NFLabel {
	public void setText(String text) {
	}
	public void setFont(Font font) {
	}
	public void setColor(Color color) {
	}
	public void setAngle(int angle) {
	}
}
