// Stand-in for the NetCharts chart library (a renderer): the values of one bar series.
package netcharts.pro.common.barset;

import netcharts.pro.common.rectangular.NFDataSet;

public class NFBarSet extends NFDataSet {
    private int barStyle;
    private int barValueLabelStyle;

    public void setBarStyle(int barStyle) { this.barStyle = barStyle; }
    public int getBarStyle() { return barStyle; }
    public void setBarValueLabelStyle(int style) { this.barValueLabelStyle = style; }
    public int getBarValueLabelStyle() { return barValueLabelStyle; }
}
