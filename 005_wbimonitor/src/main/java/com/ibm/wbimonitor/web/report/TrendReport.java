package com.ibm.wbimonitor.web.report;

import java.util.ResourceBundle;

/**
 * A trend chart: the values smoothed exponentially with the report's weighting factor, which tells
 * how much each new value counts against the trend so far (1 follows the values, 0 keeps the
 * first one). A missing value keeps the trend where it was.
 */
public class TrendReport extends ChartExtender {

    private double weight;

    public TrendReport(double weight, ResourceBundle bundle) {
        super(bundle);
        this.weight = weight;
    }

    protected String[] getLineKeys() {
        return new String[] { "chart.trend" };
    }

    protected double[][] analyse(double[] values) {
        double[] trend = new double[values.length];
        // Stays NaN until the first value that is not NaN, so leading missing values give NaN in
        // the trend.
        double current = Double.NaN;
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                // With weight 0.5, the values 10, NaN, 20 give the trend 10, 10, 15.
                current = Double.isNaN(current) ? values[i] : weight * values[i] + (1 - weight) * current;
            }
            trend[i] = current;
        }
        return new double[][] { trend };
    }
}
