// Stand-in for the NetCharts chart renderer (not to be had): the legend of a chart.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class NFLegend {
	public void addActiveLabel(NFActiveLabel label) {
	}
	public void setFont(Font font) {
	}
	public void setLegendEnabled(boolean enabled) {
	}
	public void setLegendItems(NFVector items) {
	}
	public void setLocation(int location) {
	}
	public void setMaxSize(Dimension size) {
	}
	public void setOrientation(int orientation) {
	}
	public void setRegion(NFRegion region) {
	}
	public void setText(String text) {
	}
	public void setTextAngle(int angle) {
	}
	public void setTextColor(Color color) {
	}
}
