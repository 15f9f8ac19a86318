package com.zalnenex.blox.data.calculation;

/**
 * Marker interface for the operands of a calculation expression.
 */
public interface CalcOperand {

}
