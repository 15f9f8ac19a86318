// Stand-in for the NetCharts chart library (a renderer): a series of values drawn against an axis pair.
package netcharts.pro.common.rectangular;

import java.awt.Color;

import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFColorTable;
import netcharts.pro.common.NFFillPattern;
import netcharts.pro.common.NFVector;

public class NFDataSet {
    private String legendName;
    private Color color;
    private NFColorTable colorTable;
    private NFFillPattern fillPattern;
    private NFAxis xAxis, yAxis;
    protected final NFVector values = new NFVector();
    /** The x values of sets whose points are placed by x and y. */
    protected final NFVector xValues = new NFVector();
    private final NFVector activeLabels = new NFVector();

    public void addElement(Number value) { values.addElement(value); }
    public NFVector getValues() { return values; }
    public NFVector getXValues() { return xValues; }
    public void addActiveLabel(NFActiveLabel label) { activeLabels.addElement(label); }
    public NFActiveLabel getActiveLabel(int i) { return i < activeLabels.size() ? (NFActiveLabel) activeLabels.elementAt(i) : null; }

    public void setLegendName(String legendName) { this.legendName = legendName; }
    public String getLegendName() { return legendName; }
    public void setColor(Color color) { this.color = color; }
    public Color getColor() { return color; }
    public void setColorTable(NFColorTable colorTable) { this.colorTable = colorTable; }
    public NFColorTable getColorTable() { return colorTable; }
    public void setFillPattern(NFFillPattern fillPattern) { this.fillPattern = fillPattern; }
    public NFFillPattern getFillPattern() { return fillPattern; }
    public void setXAxis(NFAxis xAxis) { this.xAxis = xAxis; }
    public NFAxis getXAxis() { return xAxis; }
    public void setYAxis(NFAxis yAxis) { this.yAxis = yAxis; }
    public NFAxis getYAxis() { return yAxis; }

    /** The colour of value i: its colour table entry, else the set's colour, else the fill pattern's. */
    public Color getColorAt(int i) {
        if (colorTable != null && i < colorTable.size() && colorTable.elementAt(i) instanceof Color)
            return (Color) colorTable.elementAt(i);
        if (color == null && fillPattern != null) return fillPattern.getForeground();
        return color;
    }
}
