// Stand-in for the NetCharts chart library (a renderer): a hand of a dial.
package netcharts.pro.charts.dial;

import java.awt.Color;

import netcharts.pro.common.NFActiveLabel;

public class NFDialHand {
    private NFActiveLabel activeLabel;
    private int endStyle, length = 100, shaftWidth = 1, tipWidth;
    private Color shaftColor, tipColor;
    private double value;

    public void setActiveLabel(NFActiveLabel label) { this.activeLabel = label; }
    public NFActiveLabel getActiveLabel() { return activeLabel; }
    public void setEndStyle(int style) { this.endStyle = style; }
    public int getEndStyle() { return endStyle; }
    /** The length in percent of the dial's radius. */
    public void setLength(int length) { this.length = length; }
    public int getLength() { return length; }
    public void setShaftWidth(int width) { this.shaftWidth = width; }
    public int getShaftWidth() { return shaftWidth; }
    public void setTipWidth(int width) { this.tipWidth = width; }
    public int getTipWidth() { return tipWidth; }
    public void setShaftColor(Color color) { this.shaftColor = color; }
    public Color getShaftColor() { return shaftColor; }
    public void setTipColor(Color color) { this.tipColor = color; }
    public Color getTipColor() { return tipColor; }
    public void setValue(double value) { this.value = value; }
    public double getValue() { return value; }
}
