// Stand-in for the NetCharts chart renderer (not to be had): the style of a text.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Font;

public class NFTextStyle {
	public void setAngle(int angle) {
	}
	public void setColor(Color color) {
	}
	public void setFont(Font font) {
	}
}
