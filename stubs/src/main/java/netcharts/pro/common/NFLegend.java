// Stand-in for the NetCharts chart library (a renderer): the chart legend.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Dimension;

public class NFLegend {
    private boolean legendEnabled;
    private String text;
    private Color textColor;
    private Font font;
    private int textAngle;
    private int location;
    private int orientation;
    private NFRegion region;
    private Dimension maxSize;
    private NFVector legendItems;
    private NFVector activeLabels;

    public void setLegendEnabled(boolean legendEnabled) { this.legendEnabled = legendEnabled; }
    public boolean isLegendEnabled() { return legendEnabled; }
    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setTextColor(Color textColor) { this.textColor = textColor; }
    public Color getTextColor() { return textColor; }
    public void setFont(Font font) { this.font = font; }
    public Font getFont() { return font; }
    public void setTextAngle(int textAngle) { this.textAngle = textAngle; }
    public int getTextAngle() { return textAngle; }
    public void setLocation(int location) { this.location = location; }
    public int getLocation() { return location; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public int getOrientation() { return orientation; }
    public void setRegion(NFRegion region) { this.region = region; }
    public NFRegion getRegion() { return region; }
    public void setMaxSize(Dimension maxSize) { this.maxSize = maxSize; }
    public Dimension getMaxSize() { return maxSize; }
    public void setLegendItems(NFVector legendItems) { this.legendItems = legendItems; }
    public NFVector getLegendItems() { return legendItems; }
    public void setActiveLabels(NFVector activeLabels) { this.activeLabels = activeLabels; }
    public NFVector getActiveLabels() { return activeLabels; }

    public void addActiveLabel(NFActiveLabel label) {
        if (activeLabels == null) activeLabels = new NFVector();
        activeLabels.addElement(label);
    }
}
