/*
 * Returns the sample standard deviation of non-missing values from running sums, sqrt((n·Σx² −
 * (Σx)²)/(n(n−1))), NaN below two values; for 2, 4: sqrt(4/2) = √2.
 */
package com.zalnenex.util.calculator;

public class Stdev extends Function {
    public Stdev() {
    }

    public double getResult(double[] doublesToUse) {
        double sxx = 0;
        double sx = 0;
        int n = 0;
        for (int i = 0; i < doublesToUse.length; i++) {
            if (!Double.isNaN(doublesToUse[i])) {
                n++;
                sxx += doublesToUse[i] * doublesToUse[i];
                sx += doublesToUse[i];
            }
        }
        if (n < 2)
            return Double.NaN;
        else
            return Math.sqrt((n * sxx - sx * sx) / (n * (n - 1)));

    }
}
