// Stand-in for the NetCharts chart library (a renderer): a value range.
package netcharts.pro.common;

public class NFRange {
    private double min;
    private double max;

    public void setMin(double min) { this.min = min; }
    public double getMin() { return min; }
    public void setMax(double max) { this.max = max; }
    public double getMax() { return max; }

    public NFRange() {}

    public NFRange(double min, double max) {
        this.min = min;
        this.max = max;
    }
}
