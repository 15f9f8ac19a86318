// Stand-in for the NetCharts chart renderer (not to be had): an axis of a chart.
package netcharts.pro.common.rectangular;

import java.awt.Color;
import java.awt.Font;
import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFFormat;
import netcharts.pro.common.NFLabel;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFRegion;
import netcharts.pro.common.NFVector;

public class NFAxis {
	private NFModalLabel ticLabel = new NFModalLabel();
	private NFVector ticLabels = new NFVector();

	public NFModalLabel getTicLabel() {
		return ticLabel;
	}

	public void setTicLabel(NFModalLabel label) {
		ticLabel = label;
	}

	public NFVector getTicLabels() {
		return ticLabels;
	}

	public void setTicLabels(NFVector labels) {
		ticLabels = labels;
	}

	public void setActiveLabels(NFVector labels) {
	}
	public void setAxisMargins(NFAxisMargin margins) {
	}
	public void setAxisScaleBase(double base) {
	}
	public void setAxisScaleMode(int mode) {
	}
	public void setDrawMinorTics(boolean draw) {
	}
	public void setGap(int gap) {
	}
	public void setLineColor(Color color) {
	}
	public void setScale(NFAxisRange range) {
	}
	public void setScale(double min, double max, double step) {
	}
	public void setSide(String side) {
	}
	public void setSize(int size) {
	}
	public void setStaggerLevels(int levels) {
	}
	public void setTextColor(Color color) {
	}
	public void setTextFont(Font font) {
	}
	public void setTicFormat(NFFormat format) {
	}
	public void setTicLayoutMode(int mode) {
	}
	public void setTitleLabel(NFLabel label) {
	}
	public void setTitleRegion(NFRegion region) {
	}
}
