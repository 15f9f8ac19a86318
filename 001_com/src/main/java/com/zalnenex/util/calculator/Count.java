package com.zalnenex.util.calculator;

public class Count extends Function {

	/**
	 * return the number of non-NaN values, or NaN if there are none
	 */
	public double getResult(double[] values) {
		// An empty array also yields NaN, not zero.
		int count = 0;
		int len = values.length;
		for (int i = 0; i < len; i++)
			if (!Double.isNaN(values[i]))
				count++;
		return count == 0 ? Double.NaN : count;
	}
	
	

}
