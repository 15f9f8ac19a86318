// Stand-in for the NetCharts chart library (a renderer): a number format for labels.
package netcharts.pro.common;

public class NFFormat {
    private int formatType;
    private String format;

    public void setFormatType(int formatType) { this.formatType = formatType; }
    public int getFormatType() { return formatType; }
    public void setFormat(String format) { this.format = format; }
    public String getFormat() { return format; }

    public NFFormat() {}

    public NFFormat(int formatType, String format) {
        this.formatType = formatType;
        this.format = format;
    }
}
