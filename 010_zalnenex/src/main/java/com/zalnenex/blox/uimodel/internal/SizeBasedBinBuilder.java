package com.zalnenex.blox.uimodel.internal;

import java.math.BigDecimal;

/**
 * Splits the range from min to max into bins of a fixed size and picks a number format for the bin
 * labels.
 */
public class SizeBasedBinBuilder implements BinBuilder {

    private double binSize;
    private String format = "00.##";
    private double min;
    private double max;
    private double roundMin;
    private long binCount;

    public SizeBasedBinBuilder(double min, double max, double binSize) {
        this.min = min;
        this.max = max;

        BinResult result = getBinCount(min, max, binSize);

        this.binSize = result.binSize;
        this.roundMin = result.roundMin;
        this.binCount = result.binCount;

        // Determine format based on binSize
        if (result.orderOfMagnitude > 1) {
            this.format = "#,##0";
        } else {
            // One '#' per decimal place of the bin size, e.g. 0.25 gives "0.##".
            this.format = "0." + getHash(Math.max(1, BigDecimal.valueOf(result.binSize).stripTrailingZeros().scale()));
        }
    }

    private BinResult getBinCount(double min, double max, double binSize) {
        BinResult result = new BinResult();

        // A whole-number min is lowered by one, so the lowest bin starts strictly below min. For
        // example, 3.0 gives 2.0 and 3.5 gives 3.0.
        result.roundMin = Math.floor(min);
        if (min == result.roundMin) {
            result.roundMin--;
        }
        result.binSize = binSize;
        // Uses the ceiling of log10, so a size of 50 gives 2 and 0.5 gives 0. A size of zero or
        // less makes the loop below never end.
        result.orderOfMagnitude = (int) Math.ceil(logBaseN(binSize, 10));

        double currentBin = result.roundMin;
        int binIteration = 0;
        // Counts bin starts up to and past max. With roundMin 2, size 1 and max 5, the loop runs 5
        // times, so binCount is 4.
        while (currentBin <= max) {
            currentBin = result.roundMin + (binIteration * binSize);
            binIteration++;
        }
        result.binCount = binIteration - 1;

        return result;
    }

    private String getHash(int orderOfMagnitude) {
        int number = Math.abs(orderOfMagnitude);
        String hash = "";
        for (int i = 0; i < number; i++) {
            hash += "#";
        }
        return hash;
    }

    private static double logBaseN(double value, int base) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * Returns the size of the bin.
     * @return bin size
     */
    public double getBinSize() {
        return binSize;
    }

    /**
     * Returns the format of the bin labels.
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * Returns the minimum value given to this builder.
     * @return minimum value
     */
    public double getMin() {
        return min;
    }

    /**
     * Returns the maximum value given to this builder.
     * @return maximum value
     */
    public double getMax() {
        return max;
    }

    /**
     * Returns the minimum value rounded down to a whole number, lowered by one
     * when the minimum already is a whole number.
     * @return rounded minimum value
     */
    public double getRoundMin() {
        return roundMin;
    }

    public String toString() {
        return "SizeBasedBinBuilder{" +
            "binSize=" + binSize +
            ", format='" + format + "'" +
            ", min=" + min +
            ", max=" + max +
            ", roundMin=" + roundMin +
            "}";
    }

    private class BinResult {
        public int orderOfMagnitude;
        public double binSize;
        public double roundMin;
        public int binCount;
    }

    public long getBinCount() {
        return binCount;
    }
}
