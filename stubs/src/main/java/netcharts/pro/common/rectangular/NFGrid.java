// Stand-in for the NetCharts chart library (a renderer): a grid drawn behind the data.
package netcharts.pro.common.rectangular;

public class NFGrid {
    private NFGridBackground background;
    private NFGridLine gridLine;
    private NFAxis XAxis;
    private NFAxis YAxis;

    public void setBackground(NFGridBackground background) { this.background = background; }
    public NFGridBackground getBackground() { return background; }
    public void setGridLine(NFGridLine gridLine) { this.gridLine = gridLine; }
    public NFGridLine getGridLine() { return gridLine; }
    public void setXAxis(NFAxis XAxis) { this.XAxis = XAxis; }
    public NFAxis getXAxis() { return XAxis; }
    public void setYAxis(NFAxis YAxis) { this.YAxis = YAxis; }
    public NFAxis getYAxis() { return YAxis; }
}
