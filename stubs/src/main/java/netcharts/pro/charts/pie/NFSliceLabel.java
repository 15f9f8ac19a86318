// Stand-in for the NetCharts chart library (a renderer): the labels of pie slices.
package netcharts.pro.charts.pie;

import netcharts.pro.common.NFFormat;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;

public class NFSliceLabel {
    private int[] content;
    private String contentDelimiter;
    private NFFormat format;
    private NFModalLabel label;
    private NFLine line;
    private double radialPosition;
    private boolean sliceLabelEnabled = true;
    private int style;

    public void setContent(int[] content) { this.content = content; }
    public int[] getContent() { return content; }
    public void setContentDelimiter(String delimiter) { this.contentDelimiter = delimiter; }
    public String getContentDelimiter() { return contentDelimiter; }
    public void setFormat(NFFormat format) { this.format = format; }
    public NFFormat getFormat() { return format; }
    public void setLabel(NFModalLabel label) { this.label = label; }
    public NFModalLabel getLabel() { return label; }
    public void setLine(NFLine line) { this.line = line; }
    public NFLine getLine() { return line; }
    public void setRadialPosition(double position) { this.radialPosition = position; }
    public double getRadialPosition() { return radialPosition; }
    public void setSliceLabelEnabled(boolean enabled) { this.sliceLabelEnabled = enabled; }
    public boolean isSliceLabelEnabled() { return sliceLabelEnabled; }
    public void setStyle(int style) { this.style = style; }
    public int getStyle() { return style; }
}
