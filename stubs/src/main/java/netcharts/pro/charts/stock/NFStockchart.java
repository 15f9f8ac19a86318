// Stand-in for the NetCharts chart library (a renderer): a chart of bars that float from a low to a high value.
package netcharts.pro.charts.stock;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFVector;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.util.NFParamException;

public class NFStockchart extends NFDataChart {
    private NFVector stockSeries;
    private int barWidth, depth;

    public NFStockchart() {}

    public NFStockchart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        stockSeries = new NFVector();
        barWidth = depth = 0;
    }

    public void setStockSeries(NFVector series) throws NFParamException {
        checkSeries(series, NFStockSet.class);
        stockSeries = series;
    }

    public NFVector getStockSeries() { return stockSeries; }
    public void setDataLabels(NFVector dataLabels) { this.dataLabels = dataLabels; }
    /** The width of each bar in pixels; 0 fills most of its slot. */
    public void setBarWidth(int barWidth) { this.barWidth = barWidth; }
    public int getBarWidth() { return barWidth; }
    public void setDepth(int depth) { this.depth = depth; }
    public int getDepth() { return depth; }

    protected Vector getDataSets() {
        return present(stockSeries);
    }

    /** Each bar from its low to its high value, in the centre of its slot. */
    protected void drawData(Graphics2D g, Rectangle plot, Vector map) {
        Vector sets = getDataSets();
        int categories = 0;
        for (int k = 0; k < sets.size(); k++) categories = Math.max(categories, ((NFStockSet) sets.elementAt(k)).getValues().size());
        double[] range = valueRange(sets);
        Rectangle inner = drawAxes(g, plot, range, categories);
        if (categories == 0) return;
        double slot = inner.width / (double) categories;
        int w = barWidth > 0 ? Math.min(barWidth, (int) slot) : (int) (slot * 0.8);
        for (int k = 0; k < sets.size(); k++) {
            NFStockSet set = (NFStockSet) sets.elementAt(k);
            for (int i = 0; i < set.getValues().size(); i++) {
                Object lo = set.getLows().elementAt(i), hi = set.getValues().elementAt(i);
                if (!(lo instanceof Number) || !(hi instanceof Number)) continue;
                int y0 = yOf(((Number) lo).doubleValue(), range, inner), y1 = yOf(((Number) hi).doubleValue(), range, inner);
                Rectangle r = new Rectangle(inner.x + (int) (slot * (i + 0.5)) - w / 2, Math.min(y0, y1), Math.max(w, 1), Math.max(Math.abs(y0 - y1), 1));
                g.setColor(colorOf(set, i, k));
                g.fill(r);
                addMapElement(map, r, set.getActiveLabel(i));
            }
        }
    }
}
