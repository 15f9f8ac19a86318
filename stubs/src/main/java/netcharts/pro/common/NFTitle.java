// Stand-in for the NetCharts chart library (a renderer): a chart title.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Font;

public class NFTitle {
    private String text;
    private Color textColor;
    private Font font;
    private Color fillColor;
    private int textAngle;
    private NFRegion region;
    private NFActiveLabel activeLabel;
    private int textMaxLineAdvance;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setTextColor(Color textColor) { this.textColor = textColor; }
    public Color getTextColor() { return textColor; }
    public void setFont(Font font) { this.font = font; }
    public Font getFont() { return font; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public Color getFillColor() { return fillColor; }
    public void setTextAngle(int textAngle) { this.textAngle = textAngle; }
    public int getTextAngle() { return textAngle; }
    public void setRegion(NFRegion region) { this.region = region; }
    public NFRegion getRegion() { return region; }
    public void setActiveLabel(NFActiveLabel activeLabel) { this.activeLabel = activeLabel; }
    public NFActiveLabel getActiveLabel() { return activeLabel; }
    public void setTextMaxLineAdvance(int textMaxLineAdvance) { this.textMaxLineAdvance = textMaxLineAdvance; }
    public int getTextMaxLineAdvance() { return textMaxLineAdvance; }
}
