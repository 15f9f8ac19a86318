// Stand-in for the NetCharts chart renderer (not to be had): an entry of a legend.
package netcharts.pro.common;

import java.awt.Color;

public class NFLegendItem {
	private NFFillPattern fillPattern = new NFFillPattern();

	public NFLegendItem() {
	}

	public NFLegendItem(String text, int symbolType, Color color) {
	}

	public NFFillPattern getFillPattern() {
		return fillPattern;
	}

	public void setFillPattern(NFFillPattern pattern) {
		fillPattern = pattern;
	}

	public void setFillColor(Color color) {
	}
	public void setLineColor(Color color) {
	}
	public void setLineType(int type) {
	}
	public void setLineWidth(int width) {
	}
	public void setSymbolSize(int size) {
	}
	public void setSymbolStyle(int style) {
	}
	public void setSymbolType(int type) {
	}
	public void setText(String text) {
	}
}
