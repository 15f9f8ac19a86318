// Stand-in for the NetCharts chart library (a renderer): the chart class that the factory loads by name; no adapter fills it here.
package netcharts.pro.charts.radar;

import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.rectangular.NFDataChart;

public class NFRadarchart extends NFDataChart {
    public NFRadarchart() {}

    public NFRadarchart(Properties props) {
        super(props);
    }

    protected Vector getDataSets() {
        return new Vector();
    }
}
