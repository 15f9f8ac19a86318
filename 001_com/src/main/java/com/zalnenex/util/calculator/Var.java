/*
 * Returns the sample variance of non-missing values from running sums, (n·Σx² − (Σx)²)/(n(n−1)),
 * NaN below two values; for 1, 2, 3: (42 − 36)/6 = 1.
 */
package com.zalnenex.util.calculator;

public class Var extends Function {
    public Var() {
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
            return ((n * sxx - sx * sx) / (n * (n - 1)));

    }
}
