// Stand-in for the NetCharts chart renderer (not to be had): a set of bubbles.
package netcharts.pro.charts.bubble;

import java.awt.Color;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFFillPattern;
import netcharts.pro.common.lineset.NFLineSetSymbol;
import netcharts.pro.common.rectangular.NFDataSet;

public class NFBubbleSet extends NFDataSet {
	private NFLineSetSymbol symbol = new NFLineSetSymbol();
	private NFFillPattern fillPattern = new NFFillPattern();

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
	public void addElement(Number x, Number y, Number size) {
	}
	public void setColor(Color color) {
	}
	public void setFillColor(Color color) {
	}
	public void setLegendName(String name) {
	}
	public void setZScale(double min, double max) {
	}
}
