// Stand-in for the NetCharts chart library (a renderer): the lines of a grid.
package netcharts.pro.common.rectangular;

import java.awt.Color;

public class NFGridLine {
    private Color color;
    private int layout;
    private int style;
    private int thickness;

    public void setColor(Color color) { this.color = color; }
    public Color getColor() { return color; }
    public void setLayout(int layout) { this.layout = layout; }
    public int getLayout() { return layout; }
    public void setStyle(int style) { this.style = style; }
    public int getStyle() { return style; }
    public void setThickness(int thickness) { this.thickness = thickness; }
    public int getThickness() { return thickness; }
}
