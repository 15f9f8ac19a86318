/*
 * Returns the smallest value present, skipping NaN entries; the first non-missing value seeds min,
 * and NaN is returned when none exist.
 */
package com.zalnenex.util.calculator;

public class Min extends Function {

    public Min() {
    }

    public double getResult(double[] doublesToUse) {
        double min = Double.NaN;
        for (int i = 0; i < doublesToUse.length; i++) {
            if (!Double.isNaN(doublesToUse[i])) {
                min = (Double.isNaN(min)) ? doublesToUse[i] : Math.min(min, doublesToUse[i]);
            }
        }

        return min;
    }
}
