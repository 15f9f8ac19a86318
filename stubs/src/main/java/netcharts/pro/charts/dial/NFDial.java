// Stand-in for the NetCharts chart library (a renderer): one dial of a dial chart.
package netcharts.pro.charts.dial;

import java.awt.Color;

import netcharts.pro.common.NFAxisRange;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFTextStyle;
import netcharts.pro.common.NFVector;

public class NFDial {
    private final NFVector hands = new NFVector(), sectors = new NFVector();
    private int startAngle = 225, stopAngle = -45, radiusPercent = 100, ticPosition, ticWidth = 1;
    private boolean drawBorderToCenter, showTicLabels = true;
    private Color fillColor, ticColor;
    private NFLine borderLine;
    private NFAxisRange scale;
    private NFTextStyle ticLabelStyle;
    private NFVector ticLabels;
    private double ticLength;

    public void addHand(NFDialHand hand) { hands.addElement(hand); }
    public NFVector getHands() { return hands; }
    public void addSector(NFDialSector sector) { sectors.addElement(sector); }
    public NFVector getSectors() { return sectors; }
    /** The angles in degrees, counter-clockwise from three o'clock. */
    public void setStartAngle(int angle) { this.startAngle = angle; }
    public int getStartAngle() { return startAngle; }
    public void setStopAngle(int angle) { this.stopAngle = angle; }
    public int getStopAngle() { return stopAngle; }
    public void setRadiusPercent(int percent) { this.radiusPercent = percent; }
    public int getRadiusPercent() { return radiusPercent; }
    public void setTicPosition(int position) { this.ticPosition = position; }
    public int getTicPosition() { return ticPosition; }
    public void setTicWidth(int width) { this.ticWidth = width; }
    public int getTicWidth() { return ticWidth; }
    public void setTicLength(double length) { this.ticLength = length; }
    public double getTicLength() { return ticLength; }
    public void setTicColor(Color color) { this.ticColor = color; }
    public Color getTicColor() { return ticColor; }
    public void setDrawBorderToCenter(boolean on) { this.drawBorderToCenter = on; }
    public boolean isDrawBorderToCenter() { return drawBorderToCenter; }
    public void setShowTicLabels(boolean show) { this.showTicLabels = show; }
    public boolean isShowTicLabels() { return showTicLabels; }
    public void setFillColor(Color color) { this.fillColor = color; }
    public Color getFillColor() { return fillColor; }
    public void setBorderLine(NFLine line) { this.borderLine = line; }
    public NFLine getBorderLine() { return borderLine; }
    public void setScale(NFAxisRange scale) { this.scale = scale; }
    public NFAxisRange getScale() { return scale; }
    public void setTicLabelStyle(NFTextStyle style) { this.ticLabelStyle = style; }
    public NFTextStyle getTicLabelStyle() { return ticLabelStyle; }
    public void setTicLabels(NFVector labels) { this.ticLabels = labels; }
    public NFVector getTicLabels() { return ticLabels; }
}
