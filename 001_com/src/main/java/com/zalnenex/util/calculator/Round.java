package com.zalnenex.util.calculator;

public class Round extends Function {
    public Round() {
    }

    /**
     * Math.round rounds halves up, so -2.5 gives -2.0; the long it returns widens back to double.
     */
    public double getResult(double[] doublesToUse) {
        if (doublesToUse.length > 0)
            return Math.round(doublesToUse[0]);

        return Double.NaN;
    }

    /**
     * @return The number of required parameters (always 1)
     * @see com.zalnenex.util.calculator.Function#getRequiredParameters()
     */
    public int getRequiredParameters() {
        // The value to round.
        return 1;
    }

}
