/*
 * Multiplies the non-missing values together; when no value is present it returns 0 rather than
 * NaN or the starting 1.
 */
package com.zalnenex.util.calculator;

public class Product extends Function {
    public Product() {
    }

    public double getResult(double[] doublesToUse) {
        double result = 1;
        int count = 0;
        for (int i = 0; i < doublesToUse.length; i++) {
            if (!Double.isNaN(doublesToUse[i])) {
                count++;
                result *= doublesToUse[i];
            }
        }
        return (count == 0) ? 0 : result;
    }
}
