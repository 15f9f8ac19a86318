/*
 * Returns the absolute value of the first argument, or NaN when no argument is passed.
 */
package com.zalnenex.util.calculator;

public class Abs extends Function {

    public double getResult(double[] result) {
        if (result.length > 0) {
            return Math.abs(result[0]);
        }
        return Double.NaN;
    }

    public int getRequiredParameters() {
        return 1;
    }
}
