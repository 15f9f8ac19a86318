/*
 * Wraps a double for a calculation tree; toString uses Java's default double text, so 2 prints as
 * 2.0.
 */
package com.zalnenex.blox.data.calculation;

/**
 * A numeric constant.
 */

public class CalcConstantImpl implements CalcConstant {
	
	private double value;
	
	public CalcConstantImpl(double value)  {
		this.value = value;
	}
	
	public double getValue() { 
		return value;
	}
	

	
	public String toString() {
		return "" + value;
	}
}
