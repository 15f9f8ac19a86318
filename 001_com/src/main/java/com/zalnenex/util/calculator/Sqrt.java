package com.zalnenex.util.calculator;

public class Sqrt extends Function {
    public Sqrt() {
    }

    public double getResult(double[] doublesToUse) {
        // Negative input gives NaN from Math.sqrt; an empty array gives NaN too.
        if (doublesToUse.length > 0)
            return Math.sqrt(doublesToUse[0]);

        return Double.NaN;
    }

    /**
     * @return The number of required parameters (always 1)
     * @see com.zalnenex.util.calculator.Function#getRequiredParameters()
     */
    public int getRequiredParameters() {
        // The value to take the root of.
        return 1;
    }

}
