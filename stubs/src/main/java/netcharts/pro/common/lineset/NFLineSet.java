// Stand-in for the NetCharts chart renderer (not to be had): a set of line points.
package netcharts.pro.common.lineset;

import java.awt.Color;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFColorTable;
import netcharts.pro.common.NFFillPattern;
import netcharts.pro.common.rectangular.NFDataSet;

public class NFLineSet extends NFDataSet {
	private NFLineSetLine line = new NFLineSetLine();
	private NFLineSetSymbol symbol = new NFLineSetSymbol();
	private NFFillPattern fillPattern = new NFFillPattern();

	public NFLineSetLine getLine() {
		return line;
	}

	public void setLine(NFLineSetLine line) {
		this.line = line;
	}

	public NFLineSetSymbol getSymbol() {
		return symbol;
	}

	public void setSymbol(NFLineSetSymbol symbol) {
		this.symbol = symbol;
	}

	public NFFillPattern getFillPattern() {
		return fillPattern;
	}

	public void setFillPattern(NFFillPattern pattern) {
		fillPattern = pattern;
	}

	public void addActiveLabel(NFActiveLabel label) {
	}
	public void addElement(Number value) {
	}
	public void addElement(Number value, Integer x) {
	}
	public void setColor(Color color) {
	}
	public void setColorTable(NFColorTable table) {
	}
	public void setFillColor(Color color) {
	}
	public void setLegendName(String name) {
	}
}
