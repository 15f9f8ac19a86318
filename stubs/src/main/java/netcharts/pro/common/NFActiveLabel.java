// Stand-in for the NetCharts chart library (a renderer): a label with a tooltip and a link target, attached to a drawn element.
package netcharts.pro.common;

public class NFActiveLabel {
    private String label;
    private String url;
    private String target;

    public void setLabel(String label) { this.label = label; }
    public String getLabel() { return label; }
    public void setUrl(String url) { this.url = url; }
    public String getUrl() { return url; }
    public void setTarget(String target) { this.target = target; }
    public String getTarget() { return target; }

    public NFActiveLabel() {}

    public NFActiveLabel(String label, String url, String target) {
        this.label = label;
        this.url = url;
        this.target = target;
    }
}
