package com.zalnenex.util.calculator;

/**
 * Divides each cell by groupTotal. Parameters are member, dimension, opposite member, generation
 * and grouping, at indexes 0 to 4.
 */
public class Percentoftotal extends FunctionMultiDim {

    /**
     * @see com.zalnenex.util.calculator.FunctionMultiDim#getResult(double[], int, int[])
     */
    public double getResult(double[] allValues, int paramIndex, int[] index) {
        // A missing cell stays missing instead of being counted as 0 percent. The value is a plain
        // ratio with no scaling by 100, so 25 out of a total of 200 gives 0.125.
        if (Double.isNaN(allValues[paramIndex]))
            return Double.NaN;
        else
            return allValues[paramIndex] / groupTotal;
    }

    /**
     * @return the name of the "own" dimension
     */
    String getDimension() {
        // The dimension is not usually a parameter that you need to
        // worry about.
        return (params.length > 1) ? params[1] : null;
    }

    /**
     * @return The name of generation to use.
     */
    String getGenerationString() {
        // The generation is not usually a parameter that you need to
        // worry about.
        return (params.length > 3) ? params[3] : null;
    }

    /**
     * @return Name to use when grouping, or null if tuples not explicitly grouped.
     */
    String getGrouping() {
        // The grouping is not usually a parameter that you need to
        // worry about.
        return (params.length > 4) ? params[4] : null;
    }

    /**
     * @return The name of the "own" parameter
     */
    String getMember() {
        // Getters return null when fewer parameters were given than the index needs.
        return (params.length > 0) ? params[0] : null;
    }

    /**
     * @return The name of the "opposite" parameter.
     */
    String getOppositeMember() {
        // The opposite is not usually a parameter that you need to
        // worry about.
        return (params.length > 2) ? params[2] : null;
    }

    /**
     * @return The index of the opposite dimension parameter.
     */
    public int getOppositeMemberParameterIndex() {
        return 2;
    }

    /**
     * @return The index of the generation parameter.
     */
    public int getGenerationParameterIndex() {
        return 3;
    }

    /**
     * @return THe index of the grouping parameter.
     */
    public int getGroupingParameterIndex() {
        return 4;
    }

    /**
     * @return The minimum number of allowable parameters (always 4).
     */
    int getMinimumParameterCount() {
        // Grouping at index 4 is optional; the first four are required.
        return 4;
    }

}
