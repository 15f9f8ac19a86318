/*
 * Declares a named calculation on a dimension. It covers the expression text and its parsed
 * operand, a scope, generation settings and a missing-is-zero flag, plus text rendering and
 * cloning.
 */
package com.zalnenex.blox.data.calculation;

import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.util.CouldNotCreateException;

public interface Calculation {
	public String getName();

	public void setName(String name);

	public String getDimension();

	public void setDimension(String dimension);
	
	/**
	 * The two overloads check this calculation's dimension name against either a server IDimension
	 * or an AxisDimension.
	 */
	public boolean isEqualDimension(IDimension dimension);
	
	public boolean isEqualDimension(AxisDimension dimension);
	
	public CalcScope getScope();
	
	public void setScope(CalcScope scope);
	
	public boolean isMissingIsZero();
	
	public void setMissingIsZero(boolean flag);
	
	public String getRelativeMemberName();
	
	public void setRelativeMemberName(String newRelativemembername);
	
	public int getGeneration();
	
	public void setGeneration(int newGeneration);
	
	public int getRelativeGeneration();
	
	public void setRelativeGeneration(int relativeGeneration);
	
	public String getExpression();
	
	/**
	 * May throw CouldNotCreateException, so callers must be ready for the expression text to be
	 * rejected.
	 */
	public void setExpression(String definition) throws CouldNotCreateException;
	
	public CalcOperand getOperand();

	public void setOperand(CalcOperand newCalcOperand);

	public String toString();
	
	public Object clone();
}
