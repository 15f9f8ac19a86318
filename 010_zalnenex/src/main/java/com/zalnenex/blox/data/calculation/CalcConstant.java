package com.zalnenex.blox.data.calculation;

/**
 * A numeric constant.
 */
public interface CalcConstant extends CalcOperand {

	/**
	 * Returns the constant as a double, even for whole numbers.
	 */
	public double getValue();
}
