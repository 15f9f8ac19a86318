// Stand-in for the NetCharts chart library (a renderer): the chart class that the factory loads by name; no adapter fills it here.
package netcharts.pro.charts.stock;

import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.rectangular.NFDataChart;

public class NFStockchart extends NFDataChart {
    public NFStockchart() {}

    public NFStockchart(Properties props) {
        super(props);
    }

    protected Vector getDataSets() {
        return new Vector();
    }
}
