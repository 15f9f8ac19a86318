// Stand-in for the NetCharts chart library (a renderer): the points of one bubble series.
package netcharts.pro.charts.bubble;

import java.awt.Color;

import netcharts.pro.common.NFVector;
import netcharts.pro.common.lineset.NFLineSetSymbol;
import netcharts.pro.common.rectangular.NFDataSet;

public class NFBubbleSet extends NFDataSet {
    private final NFVector zValues = new NFVector();
    private double zMin, zMax;
    private NFLineSetSymbol symbol;
    private Color fillColor;

    /** A bubble at (x, y) of size z; the y values are the set's values. */
    public void addElement(Number x, Number y, Number z) {
        xValues.addElement(x);
        values.addElement(y);
        zValues.addElement(z);
    }

    public NFVector getZValues() { return zValues; }

    public void setZScale(double min, double max) {
        zMin = min;
        zMax = max;
    }

    public double getZMin() { return zMin; }
    public double getZMax() { return zMax; }
    public void setSymbol(NFLineSetSymbol symbol) { this.symbol = symbol; }
    public NFLineSetSymbol getSymbol() { return symbol; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public Color getFillColor() { return fillColor; }

    public Color getColorAt(int i) {
        return fillColor != null ? fillColor : super.getColorAt(i);
    }
}
