package com.zalnenex.util.calculator;

/**
 * Calculates the sum of all the cells with a result in a slice of the data.
 */
public class Sum extends Function {
    public Sum() {
    }

    /**
     * Missing cells are skipped. The result is NaN only when none is present, so {NaN, 0} sums to
     * 0.
     */
    public double getResult(double[] doublesToUse) {
        double result = 0;
        boolean noValidFound = true;
        for (int i = 0; i < doublesToUse.length; i++) {

            if (!Double.isNaN(doublesToUse[i])) {
                result += doublesToUse[i];
                noValidFound = false;
            }
        }

        return (noValidFound) ? Double.NaN : result;
    }
}
