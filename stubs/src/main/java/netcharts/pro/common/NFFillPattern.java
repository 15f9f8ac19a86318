// Stand-in for the NetCharts chart library (a renderer): a fill pattern.
package netcharts.pro.common;

import java.awt.Color;

public class NFFillPattern {
    private int type;
    private Color foreground;
    private Color background;
    private String imageURL;

    public void setType(int type) { this.type = type; }
    public int getType() { return type; }
    public void setForeground(Color foreground) { this.foreground = foreground; }
    public Color getForeground() { return foreground; }
    public void setBackground(Color background) { this.background = background; }
    public Color getBackground() { return background; }
    public void setImageURL(String imageURL) { this.imageURL = imageURL; }
    public String getImageURL() { return imageURL; }
}
