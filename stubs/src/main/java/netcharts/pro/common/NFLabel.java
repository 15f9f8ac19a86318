// Stand-in for the NetCharts chart library (a renderer): a text label, shown or hidden.
package netcharts.pro.common;

public class NFLabel extends NFTextStyle {
    private String text;
    private boolean state = true;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setState(boolean state) { this.state = state; }
    public boolean isState() { return state; }
}
