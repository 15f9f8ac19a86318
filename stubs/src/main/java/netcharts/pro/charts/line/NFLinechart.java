// Stand-in for the NetCharts chart library (a renderer): a line chart.
package netcharts.pro.charts.line;

import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.lineset.NFLineSeries;
import netcharts.pro.common.lineset.NFLineSet;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.util.NFParamException;

public class NFLinechart extends NFDataChart {
    private NFLineSeries lineSeries;
    private int depth, linechartType;

    public NFLinechart() {}

    public NFLinechart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        lineSeries = new NFLineSeries();
        depth = linechartType = 0;
    }

    public void setLineSeries(NFLineSeries lineSeries) throws NFParamException {
        checkSeries(lineSeries, NFLineSet.class);
        this.lineSeries = lineSeries;
    }

    public NFLineSeries getLineSeries() { return lineSeries; }
    public void setDepth(int depth) { this.depth = depth; }
    public int getDepth() { return depth; }
    public void setLinechartType(int type) { this.linechartType = type; }
    public int getLinechartType() { return linechartType; }

    protected Vector getDataSets() {
        return present(lineSeries);
    }
}
