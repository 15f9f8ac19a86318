// Stand-in for the NetCharts chart library (a renderer): a text style.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Font;

public class NFTextStyle {
    private Color color;
    private Font font;
    private int angle;

    public void setColor(Color color) { this.color = color; }
    public Color getColor() { return color; }
    public void setFont(Font font) { this.font = font; }
    public Font getFont() { return font; }
    public void setAngle(int angle) { this.angle = angle; }
    public int getAngle() { return angle; }
}
