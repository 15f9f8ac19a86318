// Stand-in for the NetCharts chart renderer (not to be had): a dial.
package netcharts.pro.charts.dial;

import java.awt.Color;
import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFTextStyle;
import netcharts.pro.common.NFVector;

public class NFDial {
	private NFLine borderLine = new NFLine();
	private NFTextStyle ticLabelStyle = new NFTextStyle();

	public NFLine getBorderLine() {
		return borderLine;
	}

	public void setBorderLine(NFLine line) {
		borderLine = line;
	}

	public NFTextStyle getTicLabelStyle() {
		return ticLabelStyle;
	}

	public void setTicLabelStyle(NFTextStyle style) {
		ticLabelStyle = style;
	}

	public void addHand(NFDialHand hand) {
	}
	public void addSector(NFDialSector sector) {
	}
	public void setDrawBorderToCenter(boolean draw) {
	}
	public void setFillColor(Color color) {
	}
	public void setRadiusPercent(int percent) {
	}
	public void setScale(NFAxisRange range) {
	}
	public void setShowTicLabels(boolean show) {
	}
	public void setStartAngle(int angle) {
	}
	public void setStopAngle(int angle) {
	}
	public void setTicColor(Color color) {
	}
	public void setTicLabels(NFVector labels) {
	}
	public void setTicLength(double length) {
	}
	public void setTicPosition(int position) {
	}
	public void setTicWidth(int width) {
	}
}
