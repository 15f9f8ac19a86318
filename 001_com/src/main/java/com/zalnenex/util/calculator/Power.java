/*
 * Raises the first value to the power of the second, ignoring any further values; fewer than two
 * values give NaN.
 */
package com.zalnenex.util.calculator;

public class Power extends Function {
    public Power() {
    }

    public double getResult(double[] doublesToUse) {
        if (doublesToUse.length < 2)
            return Double.NaN;

        return Math.pow(doublesToUse[0], doublesToUse[1]);
    }

    /**
     * @return The number of required parameters (always 2)
     * @see com.zalnenex.util.calculator.Function#getRequiredParameters()
     */
    public int getRequiredParameters() {
        return 2;
    }

}
