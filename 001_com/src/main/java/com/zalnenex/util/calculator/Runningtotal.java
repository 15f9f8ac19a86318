package com.zalnenex.util.calculator;

/**
 * Builds cumulative sums along a dimension. Parameters are member, dimension, generation and
 * grouping.
 */
public class Runningtotal extends FunctionMultiDim {

    private double[] results;

    /**
     * Computes the running totals for all cells on the first call and returns the
     * cached value for the requested cell.
     */
    public double getResult(double[] allValues, int paramIndex, int[] index) {

        // Every running total is computed when paramIndex is 0 and written back into
        // this.allValues; later indexes only read that store.
        if (paramIndex == 0) {

            double runningTotal = 0;

            results = new double[allValues.length];

            // Within the summing dim, calculate runningTotal for every cell
            for (int j = 0; j < allValues.length; j++) {

                // A missing cell adds nothing but still takes the running total so far. For {2,
                // NaN, 3} this gives {2, 2, 5}, and a leading NaN gives 0.
                if (!Double.isNaN(allValues[j])) {
                    runningTotal += allValues[j];
                }

                results[j] = runningTotal;

                this.allValues[index[j]] = results[j];
            }
        }

        return this.allValues[index[paramIndex]];
    }

    /**
     * @return The name of the dimension
     */
    String getDimension() {
        // The dimension is not usually a parameter that you need to
        // worry about.
        return (params.length > 1) ? params[1] : null;
    }

    /**
     * @return The name of the generation to use.
     */
    String getGenerationString() {
        // The generation is not usually a parameter that you need to
        // worry about.
        return (params.length > 2) ? params[2] : null;
    }

    /**
     * @return The name to use when grouping, or null if there is no grouping set.
     */
    String getGrouping() {
        // The grouping is not usually a parameter that you need to
        // worry about.
        return (params.length > 3) ? params[3] : null;
    }

    /**
     * @return The name of the "own" parameter.
     */
    String getMember() {
        return (params.length > 0) ? params[0] : null;
    }

    /**
     * @return The name of the "opposite" parameter
     */
    String getOppositeMember() {
        // Running totals use one dimension only, so there is no opposite member.
        return null;
    }

    /**
     * @return THe index of the grouping parameter.
     */
    public int getGroupingParameterIndex() {
        return 3;
    }

    /**
     * @return The minimum number of parameters allowed.
     */
    int getMinimumParameterCount() {
        // Grouping at index 3 is optional.
        return 3;
    }

}
