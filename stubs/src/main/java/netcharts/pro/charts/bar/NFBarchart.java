// Stand-in for the NetCharts chart library (a renderer): a bar chart.
package netcharts.pro.charts.bar;

import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFRegion;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.barset.NFBarSeries;
import netcharts.pro.common.rectangular.NFDataChart;

public class NFBarchart extends NFDataChart {
    private NFBarSeries barSeries;
    private NFLine barBorder;
    private NFModalLabel barValueLabel;
    private NFRegion barValueLabelRegion;
    private int barWidth, barchartType, depth, orientation, stackDisplayOrder;

    public NFBarchart() {}

    public NFBarchart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        barSeries = new NFBarSeries();
        barBorder = null;
        barValueLabel = new NFModalLabel();
        barValueLabelRegion = null;
        barWidth = barchartType = depth = orientation = stackDisplayOrder = 0;
    }

    public void setDataLabels(NFVector dataLabels) { this.dataLabels = dataLabels; }
    public void setBarSeries(NFBarSeries barSeries) { this.barSeries = barSeries; }
    public NFBarSeries getBarSeries() { return barSeries; }
    public void setBarBorder(NFLine barBorder) { this.barBorder = barBorder; }
    public NFLine getBarBorder() { return barBorder; }
    public void setBarValueLabel(NFModalLabel label) { this.barValueLabel = label; }
    public NFModalLabel getBarValueLabel() { return barValueLabel; }
    public void setBarValueLabelRegion(NFRegion region) { this.barValueLabelRegion = region; }
    public NFRegion getBarValueLabelRegion() { return barValueLabelRegion; }
    public void setBarWidth(int barWidth) { this.barWidth = barWidth; }
    public int getBarWidth() { return barWidth; }
    public void setBarchartType(int type) { this.barchartType = type; }
    public int getBarchartType() { return barchartType; }
    public void setDepth(int depth) { this.depth = depth; }
    public int getDepth() { return depth; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public int getOrientation() { return orientation; }
    public void setStackDisplayOrder(int order) { this.stackDisplayOrder = order; }
    public int getStackDisplayOrder() { return stackDisplayOrder; }

    protected Vector getDataSets() {
        return present(barSeries);
    }
}
