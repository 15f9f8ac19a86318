// Stand-in for the NetCharts chart library (a renderer): the margins at the ends of an axis.
package netcharts.pro.common.rectangular;

public class NFAxisMargin {
    private int beginMargin;
    private int endMargin;

    public void setBeginMargin(int beginMargin) { this.beginMargin = beginMargin; }
    public int getBeginMargin() { return beginMargin; }
    public void setEndMargin(int endMargin) { this.endMargin = endMargin; }
    public int getEndMargin() { return endMargin; }
}
