package com.zalnenex.util.calculator;

/**
 * This accepts a tuple of values indicating the count of data cells in the row
 * and their corresponding results. Then counts the number of valid
 * data cells in the row(on the fly user selected filtering does NOT affect the
 * count of data), and looks up the result in the matrix of values provided.
 */
public class Lookupcount extends FunctionLookup {

    /**
     * @return The return value
     * @see com.zalnenex.util.calculator.FunctionLookup#getResult(double[])
     */
    public double getResult(double[] values) {
        // Any exception, such as an empty or short lookup table, becomes NaN.
        try {
            int count = 0;
            for (int i = 0; i < values.length; i++) {
                if (!Double.isNaN(values[i]))
                    count++;
            }

            // Row 0 of lookupValues holds the counts and row 1 the results. For values {3, NaN, 5}
            // the count is 2, and the result paired with 2 is returned. The first match wins.
            for (int i = 0; i < lookupValues[0].length; i++) {
                if (lookupValues[0][i] == count) {
                    return lookupValues[1][i];
                }
            }

            // No count in the table matches.
            return Double.NaN;
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    public int getParamCount() {

        return 2;
    }

}
