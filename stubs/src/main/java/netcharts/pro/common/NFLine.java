// Stand-in for the NetCharts chart library (a renderer): a line style.
package netcharts.pro.common;

import java.awt.Color;

public class NFLine {
    private Color color;
    private int style;
    private int thickness;

    public void setColor(Color color) { this.color = color; }
    public Color getColor() { return color; }
    public void setStyle(int style) { this.style = style; }
    public int getStyle() { return style; }
    public void setThickness(int thickness) { this.thickness = thickness; }
    public int getThickness() { return thickness; }

    public NFLine() { thickness = 1; }
}
