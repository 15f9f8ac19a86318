/*
 * Returns the largest value present, skipping NaN entries; the first non-missing value seeds max,
 * and NaN is returned when none exist.
 */
package com.zalnenex.util.calculator;

public class Max extends Function {

    public Max() {
    }

    public double getResult(double[] doublesToUse) {
        double max = Double.NaN;
        for (int i = 0; i < doublesToUse.length; i++) {
            if (!Double.isNaN(doublesToUse[i])) {
                max = (Double.isNaN(max)) ? doublesToUse[i] : Math.max(max, doublesToUse[i]);
            }
        }

        return max;
    }
}
