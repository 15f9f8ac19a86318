// Stand-in for the NetCharts chart library (a renderer): a pie chart.
package netcharts.pro.charts.pie;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFGraph;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFVector;

public class NFPiechart extends NFGraph {
    private NFSliceLabel sliceLabel;
    private NFLine sliceBorder;
    private NFVector dataSet, dataLabels, activeLabels, sliceColors;
    private int angle, depth;

    public NFPiechart() {}

    public NFPiechart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        sliceLabel = new NFSliceLabel();
        sliceBorder = null;
        dataSet = new NFVector();
        dataLabels = new NFVector();
        activeLabels = new NFVector();
        sliceColors = new NFVector();
        angle = depth = 0;
    }

    /** Takes a definition as {@link #getCDL()} writes it, that is the chart's own state: nothing changes. */
    public void initializeFromString(String cdl) {}

    public void setSliceLabel(NFSliceLabel sliceLabel) { this.sliceLabel = sliceLabel; }
    public NFSliceLabel getSliceLabel() { return sliceLabel; }
    public void setSliceBorder(NFLine sliceBorder) { this.sliceBorder = sliceBorder; }
    public NFLine getSliceBorder() { return sliceBorder; }
    public void setDataSet(NFVector values) { this.dataSet = values; }
    public NFVector getDataSet() { return dataSet; }
    public void setDataLabels(NFVector labels) { this.dataLabels = labels; }
    public NFVector getDataLabels() { return dataLabels; }
    public void setActiveLabels(NFVector labels) { this.activeLabels = labels; }
    public NFVector getActiveLabels() { return activeLabels; }
    public void setSliceColors(NFVector colors) { this.sliceColors = colors; }
    public NFVector getSliceColors() { return sliceColors; }
    public void setAngle(int angle) { this.angle = angle; }
    public int getAngle() { return angle; }
    public void setDepth(int depth) { this.depth = depth; }
    public int getDepth() { return depth; }

    public NFVector getDefaultData() {
        return new NFVector(dataSet);
    }

    protected void appendData(StringBuffer cdl) {
        cdl.append("DataSet = ").append(dataSet).append('\n').append("DataLabels = ").append(dataLabels).append('\n');
    }

    protected Vector getLegendEntries() {
        Vector entries = new Vector();
        for (int i = 0; i < dataLabels.size(); i++) entries.addElement(new Object[] { String.valueOf(dataLabels.elementAt(i)), colorOf(i) });
        return entries;
    }

    private Color colorOf(int i) {
        return i < sliceColors.size() && sliceColors.elementAt(i) instanceof Color ? (Color) sliceColors.elementAt(i) : getSeriesColor(i);
    }

    /** One slice a positive value, from the start angle on. */
    protected void drawData(Graphics2D g, Rectangle plot, Vector map) {
        double total = 0;
        for (int i = 0; i < dataSet.size(); i++)
            if (dataSet.elementAt(i) instanceof Number) total += Math.max(0, ((Number) dataSet.elementAt(i)).doubleValue());
        if (total <= 0) return;
        int d = Math.min(plot.width, plot.height) - 4;
        double x = plot.x + (plot.width - d) / 2.0, y = plot.y + (plot.height - d) / 2.0, start = angle;
        for (int i = 0; i < dataSet.size(); i++) {
            if (!(dataSet.elementAt(i) instanceof Number)) continue;
            double extent = Math.max(0, ((Number) dataSet.elementAt(i)).doubleValue()) / total * 360;
            Arc2D slice = new Arc2D.Double(x, y, d, d, start, extent, Arc2D.PIE);
            g.setColor(colorOf(i));
            g.fill(slice);
            if (sliceBorder != null && sliceBorder.getColor() != null) {
                g.setColor(sliceBorder.getColor());
                g.draw(slice);
            }
            addMapElement(map, slice, i < activeLabels.size() ? (NFActiveLabel) activeLabels.elementAt(i) : null);
            start += extent;
        }
    }
}
