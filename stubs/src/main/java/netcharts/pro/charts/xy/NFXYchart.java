// Stand-in for the NetCharts chart library (a renderer): a chart of points placed by their x and y values.
package netcharts.pro.charts.xy;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFVector;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.util.NFParamException;

public class NFXYchart extends NFDataChart {
    private NFVector xySeries;

    public NFXYchart() {}

    public NFXYchart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        xySeries = new NFVector();
    }

    public void setXYSeries(NFVector series) throws NFParamException {
        checkSeries(series, NFXYSet.class);
        xySeries = series;
    }

    public NFVector getXYSeries() { return xySeries; }

    protected Vector getDataSets() {
        return present(xySeries);
    }

    /** Each point at its x and y, joined in order where the set has a line. */
    protected void drawData(Graphics2D g, Rectangle plot, Vector map) {
        Vector sets = getDataSets();
        double[] xr = xRange(sets);
        double xMin = xr[0], xMax = xr[1];
        double[] range = valueRange(sets);
        Rectangle inner = drawAxes(g, plot, range, 0);
        for (int k = 0; k < sets.size(); k++) {
            NFXYSet set = (NFXYSet) sets.elementAt(k);
            int px = -1, py = -1;
            for (int i = 0; i < set.getValues().size(); i++) {
                Object x = set.getXValues().elementAt(i), y = set.getValues().elementAt(i);
                if (!(x instanceof Number) || !(y instanceof Number)) continue;
                int cx = inner.x + (int) ((((Number) x).doubleValue() - xMin) / (xMax - xMin) * inner.width);
                int cy = yOf(((Number) y).doubleValue(), range, inner);
                g.setColor(colorOf(set, i, k));
                if (set.getLine() != null && px >= 0) g.drawLine(px, py, cx, cy);
                Rectangle point = new Rectangle(cx - 3, cy - 3, 6, 6);
                g.fill(point);
                addMapElement(map, point, set.getActiveLabel(i));
                px = cx;
                py = cy;
            }
        }
    }
}
