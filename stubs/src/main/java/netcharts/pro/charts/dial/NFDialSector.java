// Stand-in for the NetCharts chart library (a renderer): a coloured band of a dial.
package netcharts.pro.charts.dial;

import java.awt.Color;

import netcharts.pro.common.NFActiveLabel;

public class NFDialSector {
    private NFActiveLabel activeLabel;
    private Color fillColor;
    private int innerRadius, outerRadius = 100;
    private double startValue, stopValue;

    public void setActiveLabel(NFActiveLabel label) { this.activeLabel = label; }
    public NFActiveLabel getActiveLabel() { return activeLabel; }
    public void setFillColor(Color color) { this.fillColor = color; }
    public Color getFillColor() { return fillColor; }
    /** The radii in percent of the dial's radius. */
    public void setInnerRadius(int radius) { this.innerRadius = radius; }
    public int getInnerRadius() { return innerRadius; }
    public void setOuterRadius(int radius) { this.outerRadius = radius; }
    public int getOuterRadius() { return outerRadius; }
    public void setStartValue(double value) { this.startValue = value; }
    public double getStartValue() { return startValue; }
    public void setStopValue(double value) { this.stopValue = value; }
    public double getStopValue() { return stopValue; }
}
