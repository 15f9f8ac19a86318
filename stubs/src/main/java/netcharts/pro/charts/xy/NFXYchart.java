// Stand-in for the NetCharts chart library (a renderer): the chart class that the factory loads by name; no adapter fills it here.
package netcharts.pro.charts.xy;

import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.rectangular.NFDataChart;

public class NFXYchart extends NFDataChart {
    public NFXYchart() {}

    public NFXYchart(Properties props) {
        super(props);
    }

    protected Vector getDataSets() {
        return new Vector();
    }
}
