// Stand-in for the NetCharts chart library (a renderer): the tooltips shown over the drawn elements.
package netcharts.pro.common;

public class NFDwell {
    private boolean dwellEnabled;

    public void setDwellEnabled(boolean dwellEnabled) { this.dwellEnabled = dwellEnabled; }
    public boolean isDwellEnabled() { return dwellEnabled; }
}
