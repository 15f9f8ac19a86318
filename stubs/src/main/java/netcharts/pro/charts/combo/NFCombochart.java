// Stand-in for the NetCharts chart library (a renderer): a chart of bars and lines.
package netcharts.pro.charts.combo;

import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFRegion;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.barset.NFBarSeries;
import netcharts.pro.common.barset.NFBarSet;
import netcharts.pro.common.lineset.NFLineSeries;
import netcharts.pro.common.lineset.NFLineSet;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.util.NFParamException;

public class NFCombochart extends NFDataChart {
    private NFBarSeries barSeries;
    private NFLineSeries lineSeries;
    private NFLine barBorder;
    private NFModalLabel barValueLabel;
    private NFRegion barValueLabelRegion;
    private int barWidth, barchartType, depth, barDepth, orientation, stackDisplayOrder, stackType;

    public NFCombochart() {}

    public NFCombochart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        barSeries = new NFBarSeries();
        lineSeries = new NFLineSeries();
        barBorder = null;
        barValueLabel = new NFModalLabel();
        barValueLabelRegion = null;
        barWidth = barchartType = depth = barDepth = orientation = stackDisplayOrder = stackType = 0;
    }

    /** The labels along the ordinal axis, each a string. */
    public void setDataLabels(NFVector dataLabels) throws NFParamException {
        for (int i = 0; i < dataLabels.size(); i++)
            if (dataLabels.elementAt(i) != null && !(dataLabels.elementAt(i) instanceof String))
                throw new NFParamException("Data label " + (i + 1) + " is not text");
        this.dataLabels = dataLabels;
    }

    public void setBarSeries(NFBarSeries barSeries) throws NFParamException {
        checkSeries(barSeries, NFBarSet.class);
        this.barSeries = barSeries;
    }

    public NFBarSeries getBarSeries() { return barSeries; }

    public void setLineSeries(NFLineSeries lineSeries) throws NFParamException {
        checkSeries(lineSeries, NFLineSet.class);
        this.lineSeries = lineSeries;
    }

    public NFLineSeries getLineSeries() { return lineSeries; }
    public void setBarBorder(NFLine barBorder) { this.barBorder = barBorder; }
    public NFLine getBarBorder() { return barBorder; }
    public void setBarValueLabel(NFModalLabel label) { this.barValueLabel = label; }
    public NFModalLabel getBarValueLabel() { return barValueLabel; }
    public void setBarValueLabelRegion(NFRegion region) { this.barValueLabelRegion = region; }
    public NFRegion getBarValueLabelRegion() { return barValueLabelRegion; }
    public void setBarWidth(int barWidth) { this.barWidth = barWidth; }
    public void setBarchartType(int type) { this.barchartType = type; }
    public void setDepth(int depth) { this.depth = depth; }
    public void setBarDepth(int barDepth) { this.barDepth = barDepth; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public void setStackDisplayOrder(int order) { this.stackDisplayOrder = order; }
    public void setStackType(int stackType) { this.stackType = stackType; }

    /** The bar sets, then the line sets. */
    protected Vector getDataSets() {
        Vector sets = present(barSeries);
        sets.addAll(present(lineSeries));
        return sets;
    }
}
