// Stand-in for the NetCharts chart renderer (not to be had): a set of bars.
package netcharts.pro.common.barset;

import java.awt.Color;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFColorTable;
import netcharts.pro.common.NFFillPattern;
import netcharts.pro.common.rectangular.NFDataSet;

public class NFBarSet extends NFDataSet {
	public void addActiveLabel(NFActiveLabel label) {
	}
	public void addElement(Number value) {
	}
	public void setBarStyle(int style) {
	}
	public void setBarValueLabelStyle(int style) {
	}
	public void setColor(Color color) {
	}
	public void setColorTable(NFColorTable table) {
	}
	public void setFillPattern(NFFillPattern pattern) {
	}
	public void setLegendName(String name) {
	}
}
