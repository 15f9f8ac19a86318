// Stand-in for the NetCharts chart library (a renderer): a chart of data sets against axes, drawn plainly.
package netcharts.pro.common.rectangular;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFGraph;
import netcharts.pro.common.NFVector;
import netcharts.util.NFParamException;

public abstract class NFDataChart extends NFGraph {
    private NFAxisSeries leftAxisSeries, rightAxisSeries, topAxisSeries, bottomAxisSeries;
    private NFVector grids;
    /** The labels along the ordinal axis. */
    protected NFVector dataLabels;

    public NFDataChart() {}

    public NFDataChart(Properties props) {
        super(props);
    }

    /** Each side starts with one axis. */
    public void resetState() {
        super.resetState();
        leftAxisSeries = axes("Left");
        rightAxisSeries = axes("Right");
        topAxisSeries = axes("Top");
        bottomAxisSeries = axes("Bottom");
        grids = new NFVector();
        dataLabels = null;
    }

    private static NFAxisSeries axes(String side) {
        NFAxisSeries s = new NFAxisSeries(new java.util.Hashtable(), side);
        NFAxis axis = new NFAxis();
        axis.setSide(side);
        s.addElement(axis);
        return s;
    }

    public NFAxisSeries getLeftAxisSeries() { return leftAxisSeries; }
    public void setLeftAxisSeries(NFAxisSeries s) { leftAxisSeries = s; }
    public NFAxisSeries getRightAxisSeries() { return rightAxisSeries; }
    public void setRightAxisSeries(NFAxisSeries s) { rightAxisSeries = s; }
    public NFAxisSeries getTopAxisSeries() { return topAxisSeries; }
    public void setTopAxisSeries(NFAxisSeries s) { topAxisSeries = s; }
    public NFAxisSeries getBottomAxisSeries() { return bottomAxisSeries; }
    public void setBottomAxisSeries(NFAxisSeries s) { bottomAxisSeries = s; }
    public void setBottomAxis(NFAxis axis) { bottomAxisSeries.setElementAt(axis, 0); }
    public void addGrid(NFGrid grid) { grids.addElement(grid); }
    public NFVector getGrids() { return grids; }

    public NFVector getDataLabels() { return dataLabels; }

    /**
     * Checks a series of data sets: no more than MaxDataSets, each of the given type (or null).
     */
    protected void checkSeries(Vector series, Class type) throws NFParamException {
        if (series.size() > getMaxDataSets())
            throw new NFParamException(series.size() + " data sets are more than MaxDataSets (" + getMaxDataSets() + ")");
        for (int i = 0; i < series.size(); i++)
            if (series.elementAt(i) != null && !type.isInstance(series.elementAt(i)))
                throw new NFParamException("Data set " + (i + 1) + " is not a " + type.getName());
    }

    /** The sets of the series that are there, in order. */
    protected static Vector present(Vector series) {
        Vector sets = new Vector();
        for (int i = 0; i < series.size(); i++) if (series.elementAt(i) != null) sets.addElement(series.elementAt(i));
        return sets;
    }

    /** The data sets to draw, in order. */
    protected abstract Vector getDataSets();

    public NFVector getDefaultData() {
        return new NFVector(getDataSets());
    }

    protected void appendData(StringBuffer cdl) {
        Vector sets = getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            NFDataSet set = (NFDataSet) sets.elementAt(i);
            cdl.append("DataSet").append(i + 1).append(" = (\"").append(set.getLegendName()).append("\") ").append(set.getValues()).append('\n');
        }
        if (dataLabels != null) cdl.append("DataLabels = ").append(dataLabels).append('\n');
    }

    protected Vector getLegendEntries() {
        Vector entries = new Vector();
        Vector sets = getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            NFDataSet set = (NFDataSet) sets.elementAt(i);
            entries.addElement(new Object[] { set.getLegendName(), colorOf(set, -1, i) });
        }
        return entries;
    }

    /** The colour of value i of data set k. */
    protected Color colorOf(NFDataSet set, int i, int k) {
        Color c = set.getColorAt(i);
        return c != null ? c : getSeriesColor(k);
    }

    /**
     * The value range of the left axis: its explicit scale, else from the values, taking in zero.
     */
    protected double[] valueRange(Vector sets) {
        double min = 0, max = 0;
        for (int k = 0; k < sets.size(); k++) {
            NFVector values = ((NFDataSet) sets.elementAt(k)).getValues();
            for (int i = 0; i < values.size(); i++) {
                if (!(values.elementAt(i) instanceof Number)) continue;
                double v = ((Number) values.elementAt(i)).doubleValue();
                if (Double.isNaN(v) || Double.isInfinite(v)) continue;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        NFAxisRange scale = leftAxisSeries.size() > 0 && leftAxisSeries.elementAt(0) != null
                ? ((NFAxis) leftAxisSeries.elementAt(0)).getScale() : null;
        if (scale != null && scale.getMin() != null) min = scale.getMin().doubleValue();
        if (scale != null && scale.getMax() != null) max = scale.getMax().doubleValue();
        if (max <= min) max = min + 1;
        return new double[] { min, max };
    }

    /** The range of the x values of sets placed by x and y, taking in zero. */
    protected double[] xRange(Vector sets) {
        double min = 0, max = 0;
        for (int k = 0; k < sets.size(); k++) {
            NFVector xs = ((NFDataSet) sets.elementAt(k)).getXValues();
            for (int i = 0; i < xs.size(); i++) {
                if (!(xs.elementAt(i) instanceof Number)) continue;
                min = Math.min(min, ((Number) xs.elementAt(i)).doubleValue());
                max = Math.max(max, ((Number) xs.elementAt(i)).doubleValue());
            }
        }
        return new double[] { min, max <= min ? min + 1 : max };
    }

    /**
     * Draws the value axis with five tic labels and the ordinal axis with the data labels, and
     * returns the area left inside them.
     */
    protected Rectangle drawAxes(Graphics2D g, Rectangle plot, double[] range, int categories) {
        FontMetrics fm = g.getFontMetrics();
        int labelWidth = Math.max(fm.stringWidth(format(range[0])), fm.stringWidth(format(range[1])));
        Rectangle inner = new Rectangle(plot.x + labelWidth + 6, plot.y + fm.getAscent() / 2,
                plot.width - labelWidth - 6, plot.height - fm.getHeight() - 6);
        g.setColor(Color.black);
        g.drawLine(inner.x, inner.y, inner.x, inner.y + inner.height);
        g.drawLine(inner.x, inner.y + inner.height, inner.x + inner.width, inner.y + inner.height);
        for (int t = 0; t <= 4; t++) {
            double v = range[0] + (range[1] - range[0]) * t / 4;
            int y = inner.y + inner.height - (int) (inner.height * t / 4.0);
            String s = format(v);
            g.drawString(s, inner.x - 4 - fm.stringWidth(s), y + fm.getAscent() / 2);
            g.drawLine(inner.x - 2, y, inner.x, y);
        }
        for (int i = 0; dataLabels != null && categories > 0 && i < dataLabels.size() && i < categories; i++) {
            String s = String.valueOf(dataLabels.elementAt(i));
            int cx = inner.x + (int) (inner.width * (i + 0.5) / categories);
            g.drawString(s, cx - fm.stringWidth(s) / 2, inner.y + inner.height + fm.getAscent() + 3);
        }
        return inner;
    }

    /** The vertical position of a value in the area. */
    protected static int yOf(double v, double[] range, Rectangle inner) {
        return inner.y + inner.height - (int) Math.round((v - range[0]) / (range[1] - range[0]) * inner.height);
    }

    /** Bar sets side by side within each category, then line sets through the category centres. */
    protected void drawData(Graphics2D g, Rectangle plot, Vector map) {
        Vector sets = getDataSets();
        int categories = 0, bars = 0;
        for (int k = 0; k < sets.size(); k++) {
            NFDataSet set = (NFDataSet) sets.elementAt(k);
            categories = Math.max(categories, set.getValues().size());
            if (!(set instanceof netcharts.pro.common.lineset.NFLineSet)) bars++;
        }
        double[] range = valueRange(sets);
        Rectangle inner = drawAxes(g, plot, range, categories);
        if (categories == 0) return;
        double slot = inner.width / (double) categories;
        int bar = 0;
        for (int k = 0; k < sets.size(); k++) {
            NFDataSet set = (NFDataSet) sets.elementAt(k);
            NFVector values = set.getValues();
            if (set instanceof netcharts.pro.common.lineset.NFLineSet) {
                int px = -1, py = -1;
                for (int i = 0; i < values.size(); i++) {
                    if (!(values.elementAt(i) instanceof Number)) { px = -1; continue; }
                    int x = inner.x + (int) (slot * (i + 0.5));
                    int y = yOf(((Number) values.elementAt(i)).doubleValue(), range, inner);
                    g.setColor(colorOf(set, i, k));
                    if (px >= 0) g.drawLine(px, py, x, y);
                    Rectangle point = new Rectangle(x - 3, y - 3, 6, 6);
                    g.fill(point);
                    addMapElement(map, point, set.getActiveLabel(i));
                    px = x;
                    py = y;
                }
            } else {
                double width = slot * 0.8 / bars;
                for (int i = 0; i < values.size(); i++) {
                    if (!(values.elementAt(i) instanceof Number)) continue;
                    int x = inner.x + (int) (slot * i + slot * 0.1 + width * bar);
                    int y0 = yOf(Math.max(range[0], Math.min(0, range[1])), range, inner);
                    int y = yOf(((Number) values.elementAt(i)).doubleValue(), range, inner);
                    Rectangle r = new Rectangle(x, Math.min(y, y0), Math.max((int) width - 1, 1), Math.abs(y0 - y));
                    g.setColor(colorOf(set, i, k));
                    g.fill(r);
                    addMapElement(map, r, set.getActiveLabel(i));
                }
                bar++;
            }
        }
    }
}
