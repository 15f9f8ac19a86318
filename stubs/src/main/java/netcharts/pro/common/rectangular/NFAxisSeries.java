// Stand-in for the NetCharts chart library (a renderer): the axes on one side of a data chart.
package netcharts.pro.common.rectangular;

import java.util.Hashtable;

import netcharts.pro.common.NFVector;

public class NFAxisSeries extends NFVector {
    private Hashtable params = new Hashtable();
    private String side;

    public NFAxisSeries() {}

    /** The axes of a side, with their parameters (such as "LeftAxesGaps"). */
    public NFAxisSeries(Hashtable params, String side) {
        this.params = params;
        this.side = side;
    }

    public int getSize() { return size(); }
    public String getSide() { return side; }
    public Hashtable getParams() { return params; }
}
