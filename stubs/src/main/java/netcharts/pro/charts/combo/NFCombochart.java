// Stand-in for the NetCharts chart library (a renderer): a chart of bars and lines.
package netcharts.pro.charts.combo;

import java.util.Properties;
import java.util.Vector;

import netcharts.pro.charts.bar.NFBarchart;
import netcharts.pro.common.lineset.NFLineSeries;

public class NFCombochart extends NFBarchart {
    private NFLineSeries lineSeries;
    private int barDepth, stackType;

    public NFCombochart() {}

    public NFCombochart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        lineSeries = new NFLineSeries();
        barDepth = stackType = 0;
    }

    public void setLineSeries(NFLineSeries lineSeries) { this.lineSeries = lineSeries; }
    public NFLineSeries getLineSeries() { return lineSeries; }
    public void setBarDepth(int barDepth) { this.barDepth = barDepth; }
    public int getBarDepth() { return barDepth; }
    public void setStackType(int stackType) { this.stackType = stackType; }
    public int getStackType() { return stackType; }

    protected Vector getDataSets() {
        Vector sets = super.getDataSets();
        for (int i = 0; i < lineSeries.size(); i++) if (lineSeries.elementAt(i) != null) sets.addElement(lineSeries.elementAt(i));
        return sets;
    }
}
