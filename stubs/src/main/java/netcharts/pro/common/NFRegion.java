// Stand-in for the NetCharts chart library (a renderer): a box with a border, a fill colour and an image.
package netcharts.pro.common;

import java.awt.Color;
import java.awt.Image;

public class NFRegion {
    private int borderType;
    private Color borderColor;
    private int borderWidth;
    private Color fillColor;
    private Image image;
    private int imageFormat;
    private String imageURL;

    public void setBorderType(int borderType) { this.borderType = borderType; }
    public int getBorderType() { return borderType; }
    public void setBorderColor(Color borderColor) { this.borderColor = borderColor; }
    public Color getBorderColor() { return borderColor; }
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }
    public int getBorderWidth() { return borderWidth; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public Color getFillColor() { return fillColor; }
    public void setImage(Image image) { this.image = image; }
    public Image getImage() { return image; }
    public void setImageFormat(int imageFormat) { this.imageFormat = imageFormat; }
    public int getImageFormat() { return imageFormat; }
    public void setImageURL(String imageURL) { this.imageURL = imageURL; }
    public String getImageURL() { return imageURL; }
}
