// Stand-in for the NetCharts chart library (a renderer): the points of one series of an XY chart.
package netcharts.pro.charts.xy;

import netcharts.pro.common.NFLine;
import netcharts.pro.common.lineset.NFLineSetSymbol;
import netcharts.pro.common.rectangular.NFDataSet;

public class NFXYSet extends NFDataSet {
    private NFLine line;
    private NFLineSetSymbol symbol;

    /** A point at (x, y); the y values are the set's values. */
    public void addElement(Number x, Number y) {
        xValues.addElement(x);
        values.addElement(y);
    }

    /** The line joining the points; none when null. */
    public void setLine(NFLine line) { this.line = line; }
    public NFLine getLine() { return line; }
    public void setSymbol(NFLineSetSymbol symbol) { this.symbol = symbol; }
    public NFLineSetSymbol getSymbol() { return symbol; }
}
