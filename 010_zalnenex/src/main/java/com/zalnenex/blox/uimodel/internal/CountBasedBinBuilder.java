package com.zalnenex.blox.uimodel.internal;

public class CountBasedBinBuilder implements BinBuilder {

    private double binSize;
    private String format = "00.##";
    private double min;
    private double max;
    private double roundMin;

    /**
     * These are candidate bin sizes, scaled so that the bin width falls in 10..100. They are tried
     * in ascending order to round the width up to a "nice" value.
     */
    private static final int[] MAGIC = new int[]{10, 12, 15, 16, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90, 100};
    private long binCount;


    public CountBasedBinBuilder(double min, double max, long binCount) {
        this.min = min;
        this.max = max;
        this.binCount = binCount;
        // A single bin spans the whole range, rounded up to a whole number, and the unrounded min
        // is kept.
        if (binCount == 1) {
            this.binSize = Math.ceil(max-min);
            return;
        }
        else {
            // Min is pulled just below two significant digits so the first bin starts under the
            // data. For example, 347 gives 330.
            this.min = roundMin = roundFloorN(min, 2);

            // All values are equal, so one bin of width 2 is used.
            if (min == max) {
                this.binCount = 1;
                this.binSize = 2;
                return;
            }
            //Optimum number of bins should be attempted to be found by looking for the smallest number you can
            //divide your data up into and still have more bins.

            BinResult binSize = getBinSize(roundMin, max, binCount, 0);
            this.binSize = binSize.binSize;
            // Wide bins get grouped integer formatting. Otherwise one '#' is added per order of
            // magnitude below two, e.g. order -2 gives "0.####".
            if (binSize.orderOfMagnitude > 1)
                format = "#,##0";
            else
                format = "0." + getHash(2 - binSize.orderOfMagnitude);
        }
    }

    private BinResult getBinSize(double min, double max, long binCount, double minBinSize) {
        assert min <= max;
        BinResult result = new BinResult();
        // If min equals max, the width is 0, the log is -infinity and the scaling is undefined.
        // The constructor avoids this for min == max.
        double binWidth = (max-min)/binCount;
        // calculate order of magnitude of binWidth
        result.orderOfMagnitude = (int) Math.ceil(logBaseN(binWidth, 10));
        // scale up to an integer

        double pow = Math.pow(10, 2 - result.orderOfMagnitude);
        // For example, width 0.37 has order 0 and pow 100, so scaled is 37; bin is 40, giving a
        // size of 0.4.
        int scaled = (int) (binWidth*pow);
        //choose the rounded up bin size.

        int bin;
        // When scaled is 100 or more, no candidate is larger, so the largest is used.
        bin = MAGIC[MAGIC.length - 1]; //largest candidate, used when none fits
        for (int i = 0; i < MAGIC.length; i++) {
            if (scaled < MAGIC[i]&& MAGIC[i]/pow > minBinSize ) {
                bin = MAGIC[i];
                break;
            }
        }

        result.binSize = bin/pow;
        return result;
    }

    private String getHash(int count) {
        count = Math.abs(count);
        String hash = "";
        for (int i = 0; i < count; i++) {
            hash += "#";
        }
        return hash;
    }

    private static double logBaseN(double x, int n) {
        return Math.log(x)/Math.log(n);
    }

    public double getBinSize() {
        return binSize;
    }

    public String getFormat() {
        return format;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * Truncate value to the given number of significant digits and step one unit below it
     * @param value Value to round down
     * @param digitsToKeep Digits to keep
     * @return Rounded down value, or -0.1 for zero
     */
    private double roundFloorN(double value, int digitsToKeep) {
        // log(0) is undefined, so zero is handled separately.
        if (value == 0)
            return -0.1;

        //calculate what power to bump up by.
        int orderOfMagnitude = (int) Math.ceil(logBaseN(Math.abs(value), 10));
        double pow = Math.pow(10, digitsToKeep - orderOfMagnitude);
        int scaled = (int) (value*pow);
        // For negative values the truncation rounds toward zero, so subtracting one still lands
        // below the value.
        scaled--;      //first one is just under
        return scaled/pow;
    }

    public double getRoundMin() {
        return roundMin;
    }

    public long getBinCount() {
        return binCount;
    }

    public String toString() {
        return "CountBasedBinBuilder{" +
                "binSize=" + binSize +
                ", format='" + format + '\'' +
                ", min=" + min +
                ", max=" + max +
                ", roundMin=" + roundMin +
                '}';
    }

    private class BinResult {
        public int orderOfMagnitude;
        public double binSize;
    }
}
