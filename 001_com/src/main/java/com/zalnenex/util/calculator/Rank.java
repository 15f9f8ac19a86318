/*
 * Ranks the cells of one dimension slice. The call with paramIndex 0 sorts the values, ranks every
 * cell and stores the ranks into the inherited allValues at each cell's index. Every call,
 * including that one, returns the stored rank for its own cell. Parameters give member, dimension,
 * generation, order and grouping, with an optional sixth that caps the ranks.
 */
package com.zalnenex.util.calculator;

public class Rank extends FunctionMultiDim {

    private double[] results;

    public double getResult(double[] allValues, int paramIndex, int[] index) {

        // Within the ranking dim, calculate Rank for every cell on the first call
        // and cache the results

        if (paramIndex == 0) {

            results = new double[allValues.length];

            boolean asc = true;

            // Any order other than DESC, compared ignoring case, ranks ascending, so the smallest
            // value gets rank 1.
            if (getOrder().equalsIgnoreCase("DESC"))
                asc = false;

            double[] sorted = sortValues(allValues, asc); // Sorted from best to
            // worst

            int bottomRank = sorted.length;
            // An optional sixth parameter limits how many ranks are given; text that is not an
            // integer leaves the limit at the slice size.
            if (params.length > 5) {
                try {
                    bottomRank = Integer.parseInt(params[5]);
                } catch (NumberFormatException e) {

                }

            }

            for (int i = 0; i < allValues.length; i++) {

                if (!Double.isNaN(allValues[i])) {
                    for (int m = 0; m < sorted.length; m++) {
                        // Each value takes the first sorted position it equals, so ties share the
                        // best rank: ascending [5, 3, 5] sorts to [3, 5, 5] and ranks 2, 1, 2.
                        // Positions at or beyond bottomRank give NaN.
                        if (allValues[i] == sorted[m]) {
                            if (m < bottomRank) {

                                results[i] = m + 1; // Assign the Rank
                                break;
                            } else {
                                results[i] = Double.NaN;
                                break;
                            }
                        }
                    }
                } else {
                    results[i] = Double.NaN;
                }

                this.allValues[index[i]] = results[i];

            }
        }

        return this.allValues[index[paramIndex]];

    }

    int getMinimumParameterCount() {
        return 4;
    }

    String getMember() {
        return (params.length > 0) ? params[0] : null;
    }

    String getOppositeMember() {
        return null;
    }

    String getDimension() {
        return (params.length > 1) ? params[1] : null;
    }

    String getGenerationString() {
        return (params.length > 2) ? params[2] : null;
    }

    String getOrder() {
        return (params.length > 3) ? params[3] : null;
    }

    String getGrouping() {
        return (params.length > 4) ? params[4] : null;
    }

    public int getOrderParameterIndex() {
        return 3;
    }

    public int getGroupingParameterIndex() {
        return 4;
    }

    /**
     * Bubble sorts the non-missing values; missing values are placed at the end.
     */
    double[] sortValues(double[] vals, boolean asc) {
        double[] tempVals = new double[vals.length];
        int vNum = 0;
        for (int i = 0; i < vals.length; i++) {
            if (!Double.isNaN(vals[i])) {
                tempVals[vNum++] = vals[i];
            }
        }
        for (int i = vNum; i < vals.length; i++) {
            tempVals[i] = Double.NaN;
        }
        boolean bDidSwap = true;
        // Each pass bubbles the extreme value to position nLen within the vNum non-missing values
        // only, and it stops early once a pass makes no swap.
        for (int nLen = vNum - 1; bDidSwap && nLen >= 1; nLen--) {
            bDidSwap = false;
            for (int i = 0; i <= nLen - 1; i++) {
                if (((asc) && (tempVals[i] > tempVals[i + 1]))
                        || ((!asc) && (tempVals[i] < tempVals[i + 1]))) {
                    double dTemp = tempVals[i]; // ... and swap them if
                    // necessary
                    tempVals[i] = tempVals[i + 1];
                    tempVals[i + 1] = dTemp;
                    bDidSwap = true;
                }
            }
        }
        return tempVals;
    }
}
