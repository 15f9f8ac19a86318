// Stand-in for the NetCharts chart library (a renderer): an explicit axis scale.
package netcharts.pro.common;

public class NFAxisRange {
    private Double min, max, step;

    public void setMin(double min) { this.min = new Double(min); }
    public void setMax(double max) { this.max = new Double(max); }
    public void setStep(double step) { this.step = new Double(step); }

    /** The explicit minimum, maximum and step, or null where the scale is automatic. */
    public Double getMin() { return min; }
    public Double getMax() { return max; }
    public Double getStep() { return step; }
}
