// Stand-in for the NetCharts chart library (a renderer): the symbol drawn at each point of a line set.
package netcharts.pro.common.lineset;

import java.awt.Color;

public class NFLineSetSymbol {
    private int type;
    private int style;
    private int size;
    private Color outlineColor;
    private int outlineWidth;
    private String imageURL;

    public void setType(int type) { this.type = type; }
    public int getType() { return type; }
    public void setStyle(int style) { this.style = style; }
    public int getStyle() { return style; }
    public void setSize(int size) { this.size = size; }
    public int getSize() { return size; }
    public void setOutlineColor(Color outlineColor) { this.outlineColor = outlineColor; }
    public Color getOutlineColor() { return outlineColor; }
    public void setOutlineWidth(int outlineWidth) { this.outlineWidth = outlineWidth; }
    public int getOutlineWidth() { return outlineWidth; }
    public void setImageURL(String imageURL) { this.imageURL = imageURL; }
    public String getImageURL() { return imageURL; }
}
