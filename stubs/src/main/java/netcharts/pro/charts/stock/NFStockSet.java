// Stand-in for the NetCharts chart library (a renderer): the bars of a stock chart, each from a low to a high value.
package netcharts.pro.charts.stock;

import netcharts.pro.common.NFVector;
import netcharts.pro.common.rectangular.NFDataSet;

public class NFStockSet extends NFDataSet {
    private final NFVector lows = new NFVector();

    /** A bar from low to high; the high values are the set's values. */
    public void addElement(Number low, Number high) {
        lows.addElement(low);
        values.addElement(high);
    }

    public NFVector getLows() { return lows; }
}
