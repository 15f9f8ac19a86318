// Stand-in for the NetCharts chart library (a renderer): one legend entry.
package netcharts.pro.common;

import java.awt.Color;

public class NFLegendItem {
    private String text;
    private int symbolType;
    private int symbolStyle;
    private int symbolSize;
    private int lineType;
    private Color lineColor;
    private int lineWidth;
    private Color fillColor;
    private NFFillPattern fillPattern;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setSymbolType(int symbolType) { this.symbolType = symbolType; }
    public int getSymbolType() { return symbolType; }
    public void setSymbolStyle(int symbolStyle) { this.symbolStyle = symbolStyle; }
    public int getSymbolStyle() { return symbolStyle; }
    public void setSymbolSize(int symbolSize) { this.symbolSize = symbolSize; }
    public int getSymbolSize() { return symbolSize; }
    public void setLineType(int lineType) { this.lineType = lineType; }
    public int getLineType() { return lineType; }
    public void setLineColor(Color lineColor) { this.lineColor = lineColor; }
    public Color getLineColor() { return lineColor; }
    public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }
    public int getLineWidth() { return lineWidth; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public Color getFillColor() { return fillColor; }
    public void setFillPattern(NFFillPattern fillPattern) { this.fillPattern = fillPattern; }
    public NFFillPattern getFillPattern() { return fillPattern; }

    public NFLegendItem() {}

    public NFLegendItem(String text, int symbolType, Color fillColor) {
        this.text = text;
        this.symbolType = symbolType;
        this.fillColor = fillColor;
    }
}
