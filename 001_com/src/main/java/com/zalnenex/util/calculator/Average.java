/*
 * Averages only the non-NaN values, so {2, NaN, 4} gives 3; empty or all-NaN input gives NaN.
 */
package com.zalnenex.util.calculator;

public class Average extends Sum {

	public double getResult(double[] values) {
		double sum = 0.0;
		int counts = 0;
		int len =  values.length;
		for (int i = 0; i < len; i++) {
			if (!Double.isNaN(values[i])) {
				sum += values[i];
				counts++;
			}
		}
		return counts > 0 ? sum/counts : Double.NaN;
	}

}
