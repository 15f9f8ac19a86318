package com.ibm.wbimonitor.web.report;

import java.util.ResourceBundle;

/**
 * A control chart: the mean of the values and the control limits three standard deviations above
 * and below it.
 */
public class ControlReport extends ChartExtender {

    public ControlReport(ResourceBundle bundle) {
        super(bundle);
    }

    protected String[] getLineKeys() {
        return new String[] { "chart.control.upper", "chart.control.mean", "chart.control.lower" };
    }

    protected double[][] analyse(double[] values) {
        double[] known = present(values);
        double mean = Double.NaN;
        double deviation = Double.NaN;
        // With no known values, mean and deviation stay NaN, so all three lines are gaps.
        if (known.length > 0) {
            double sum = 0;
            for (int i = 0; i < known.length; i++) {
                sum += known[i];
            }
            mean = sum / known.length;
            double squares = 0;
            for (int i = 0; i < known.length; i++) {
                squares += (known[i] - mean) * (known[i] - mean);
            }
            // Divides by n (population deviation). For example, values 2 and 4 give mean 3,
            // deviation 1 and limits 6 and 0.
            deviation = Math.sqrt(squares / known.length);
        }
        // The order upper, mean, lower must match getLineKeys.
        return new double[][] { level(mean + 3 * deviation, values.length), level(mean, values.length),
                level(mean - 3 * deviation, values.length) };
    }
}
