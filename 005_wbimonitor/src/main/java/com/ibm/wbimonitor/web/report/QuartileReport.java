package com.ibm.wbimonitor.web.report;

import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * A quartile chart: the lower quartile, the median and the upper quartile of the values, each
 * between the two values it falls between in sorted order.
 */
public class QuartileReport extends ChartExtender {

    public QuartileReport(ResourceBundle bundle) {
        super(bundle);
    }

    protected String[] getLineKeys() {
        return new String[] { "chart.quartile.upper", "chart.quartile.median", "chart.quartile.lower" };
    }

    protected double[][] analyse(double[] values) {
        double[] sorted = present(values);
        // present() must run before sorting, because Arrays.sort puts NaN last, where quantile
        // would pick it up.
        Arrays.sort(sorted);
        return new double[][] { level(quantile(sorted, 0.75), values.length), level(quantile(sorted, 0.5), values.length),
                level(quantile(sorted, 0.25), values.length) };
    }

    /** The quantile of sorted values, for example 2.5 as the median of 1, 2, 3 and 4. */
    static double quantile(double[] sorted, double p) {
        // No values gives NaN, which ChartExtender draws as a gap.
        if (sorted.length == 0) {
            return Double.NaN;
        }
        // Interpolates linearly between neighbouring ranks. For 1, 2, 3, 4 and p = 0.25: position
        // 0.75, result 1 + 0.75 × (2 − 1) = 1.75.
        double position = p * (sorted.length - 1);
        int below = (int) Math.floor(position);
        int above = (int) Math.ceil(position);
        // When the position is whole, below equals above and the element is returned exactly.
        return sorted[below] + (position - below) * (sorted[above] - sorted[below]);
    }
}
