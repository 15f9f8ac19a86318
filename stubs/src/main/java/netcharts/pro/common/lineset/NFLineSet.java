// Stand-in for the NetCharts chart library (a renderer): the values of one line series.
package netcharts.pro.common.lineset;

import java.awt.Color;

import netcharts.pro.common.NFVector;
import netcharts.pro.common.rectangular.NFDataSet;

public class NFLineSet extends NFDataSet {
    private final NFVector xPositions = new NFVector();
    private NFLineSetLine line;
    private NFLineSetSymbol symbol;
    private Color fillColor;

    public void addElement(Number value) { addElement(value, null); }

    /** Adds a value at an explicit position along the ordinal axis (null: after the previous one). */
    public void addElement(Number value, Integer xPosition) {
        values.addElement(value);
        xPositions.addElement(xPosition);
    }

    public Integer getXPosition(int i) { return (Integer) xPositions.elementAt(i); }
    public void setLine(NFLineSetLine line) { this.line = line; }
    public NFLineSetLine getLine() { return line; }
    public void setSymbol(NFLineSetSymbol symbol) { this.symbol = symbol; }
    public NFLineSetSymbol getSymbol() { return symbol; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public Color getFillColor() { return fillColor; }
}
