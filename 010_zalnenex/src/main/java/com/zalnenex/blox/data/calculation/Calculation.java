/*
 * Describes a named calculation on a dimension: its expression text, parsed operand tree, scope
 * and generation settings.
 */
package com.zalnenex.blox.data.calculation;

/**
 * A calculation
 */
public interface Calculation {

	public String getName();
	
	public String getDimension();
	public CalcScope getScope();
	public boolean isMissingIsZero();
	public String getRelativeMemberName();	
	public int getGeneration();	
	public int getRelativeGeneration();	
	public String getExpression();
	public CalcOperand getOperand();	

	public String toString();
}
