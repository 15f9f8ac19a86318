// Stand-in for the NetCharts chart library (a renderer): a radar chart, one spoke per axis label.
package netcharts.pro.charts.radar;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.lineset.NFLineSeries;
import netcharts.pro.common.lineset.NFLineSet;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.pro.common.rectangular.NFDataSet;
import netcharts.util.NFParamException;

public class NFRadarchart extends NFDataChart {
    private NFLineSeries lineSeries;
    private NFVector axisLabels;
    private NFAxisRange scale;
    private int centerRadius;

    public NFRadarchart() {}

    public NFRadarchart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        lineSeries = new NFLineSeries();
        axisLabels = new NFVector();
        scale = null;
        centerRadius = 0;
    }

    /** The series: value i of each set lies on spoke i. */
    public void setLineSeries(NFLineSeries lineSeries) throws NFParamException {
        checkSeries(lineSeries, NFLineSet.class);
        this.lineSeries = lineSeries;
    }

    public NFLineSeries getLineSeries() { return lineSeries; }
    /** The names of the spokes. */
    public void setAxisLabels(NFVector labels) { this.axisLabels = labels; }
    public NFVector getAxisLabels() { return axisLabels; }
    /** The scale of every spoke; from the values when null. */
    public void setScale(NFAxisRange scale) { this.scale = scale; }
    public NFAxisRange getScale() { return scale; }
    /** The empty centre, in percent of the radius. */
    public void setCenterRadius(int percent) { this.centerRadius = percent; }
    public int getCenterRadius() { return centerRadius; }

    protected Vector getDataSets() {
        return present(lineSeries);
    }

    /** The spokes with their names, then a polygon per set. */
    protected void drawData(Graphics2D g, Rectangle plot, Vector map) {
        Vector sets = getDataSets();
        int spokes = axisLabels.size();
        for (int k = 0; k < sets.size(); k++) spokes = Math.max(spokes, ((NFDataSet) sets.elementAt(k)).getValues().size());
        if (spokes == 0) return;
        double[] range = valueRange(sets);
        if (scale != null && scale.getMin() != null) range[0] = scale.getMin().doubleValue();
        if (scale != null && scale.getMax() != null) range[1] = Math.max(scale.getMax().doubleValue(), range[0] + 1);
        double cx = plot.getCenterX(), cy = plot.getCenterY(), r = Math.min(plot.width, plot.height) / 2.0 - 12;
        double r0 = r * centerRadius / 100;
        g.setColor(Color.gray);
        for (int i = 0; i < spokes; i++) {
            double a = Math.PI / 2 - 2 * Math.PI * i / spokes;
            g.drawLine((int) cx, (int) cy, (int) (cx + r * Math.cos(a)), (int) (cy - r * Math.sin(a)));
            if (i < axisLabels.size() && axisLabels.elementAt(i) != null)
                g.drawString(String.valueOf(axisLabels.elementAt(i)), (int) (cx + (r + 4) * Math.cos(a)), (int) (cy - (r + 4) * Math.sin(a)));
        }
        for (int k = 0; k < sets.size(); k++) {
            NFDataSet set = (NFDataSet) sets.elementAt(k);
            Polygon shape = new Polygon();
            for (int i = 0; i < set.getValues().size(); i++) {
                Object v = set.getValues().elementAt(i);
                double share = v instanceof Number ? (((Number) v).doubleValue() - range[0]) / (range[1] - range[0]) : 0;
                double d = r0 + (r - r0) * Math.max(0, Math.min(1, share)), a = Math.PI / 2 - 2 * Math.PI * i / spokes;
                int x = (int) (cx + d * Math.cos(a)), y = (int) (cy - d * Math.sin(a));
                shape.addPoint(x, y);
                addMapElement(map, new Rectangle(x - 3, y - 3, 6, 6), set.getActiveLabel(i));
            }
            g.setColor(colorOf(set, -1, k));
            g.draw(shape);
        }
    }
}
