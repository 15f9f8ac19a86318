// Stand-in for the NetCharts chart library (a renderer): a bubble chart.
package netcharts.pro.charts.bubble;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.util.NFParamException;

public class NFBubblechart extends NFDataChart {
    private NFBubbleSeries bubbleSeries;

    public NFBubblechart() {}

    public NFBubblechart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        bubbleSeries = new NFBubbleSeries();
    }

    public void setBubbleSeries(NFBubbleSeries bubbleSeries) throws NFParamException {
        checkSeries(bubbleSeries, NFBubbleSet.class);
        this.bubbleSeries = bubbleSeries;
    }

    public NFBubbleSeries getBubbleSeries() { return bubbleSeries; }

    protected Vector getDataSets() {
        return present(bubbleSeries);
    }

    /** Each bubble at its x and y, its radius growing with its size within the set's size scale. */
    protected void drawData(Graphics2D g, Rectangle plot, Vector map) {
        Vector sets = getDataSets();
        double[] xr = xRange(sets);
        double xMin = xr[0], xMax = xr[1];
        double[] range = valueRange(sets);
        Rectangle inner = drawAxes(g, plot, range, 0);
        for (int k = 0; k < sets.size(); k++) {
            NFBubbleSet set = (NFBubbleSet) sets.elementAt(k);
            for (int i = 0; i < set.getValues().size(); i++) {
                Object x = set.getXValues().elementAt(i), y = set.getValues().elementAt(i), z = set.getZValues().elementAt(i);
                if (!(x instanceof Number) || !(y instanceof Number)) continue;
                double share = z instanceof Number && set.getZMax() > set.getZMin()
                        ? (((Number) z).doubleValue() - set.getZMin()) / (set.getZMax() - set.getZMin()) : 0.5;
                double r = 3 + Math.max(0, Math.min(1, share)) * Math.min(inner.width, inner.height) / 10.0;
                double cx = inner.x + (((Number) x).doubleValue() - xMin) / (xMax - xMin) * inner.width;
                double cy = yOf(((Number) y).doubleValue(), range, inner);
                Ellipse2D bubble = new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
                g.setColor(colorOf(set, i, k));
                g.fill(bubble);
                addMapElement(map, bubble, set.getActiveLabel(i));
            }
        }
    }
}
