/*
 * Applies a unary plus or minus to a single right operand, which must be set through
 * setRightOperand before getValue runs; isValid reports whether it has been.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.blox.data.calculation.CalcUnaryExpressionImpl;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

class UnaryExpression extends Expression {
	
	/*
	 * Contains the operator for the UnaryExpression:
	 * Can be + or -
	 */
	char operator;
	
	Operand operand;

	/**
	 * Rejects any other operator up front, so the default branches below cannot be reached by a
	 * constructed instance.
	 */
	UnaryExpression(char op) {
		switch (op) {
			case '+' :
			case '-' :
				operator = op;
				break;
			default :
				throw new IllegalArgumentException("Invalid Operator : " + op);			
		}
	}
	
	public void setMembers(
			IExtendedResultSet resultSet, 
			String axis, 
			IMember[] members, 
			int[] memberIndices) throws CouldNotCreateException {}

	void setRightOperand(Operand operand) {
		this.operand = operand;
	}
	
	double getValue(double[] values, int[] memberIndices) {
		double value = operand.getValue(values, memberIndices);
		switch (operator) {
			case '+' :
				return value;				
			case '-' :
				return -value;				
			default :
				throw new ArithmeticException("Invalid Operator");
		}
	}

	int getPrecedence() {
		//Returns the precedence for the operator
		switch (operator) {
			case '+' :
			case '-' :
				return 7;				
			default :
				throw new ArithmeticException("Invalid Operator");
		}		
	}	

	boolean isValid() {
		return operand != null;
	}

	/**
	 * A missing operand is passed on as null rather than failing.
	 */
	public CalcOperand getOperand() {
		return new CalcUnaryExpressionImpl(operand == null ? null : operand.getOperand(), operator);
	}
	
	/**
	 * Renders, e.g., ( - x ) for minus applied to a variable named x.
	 */
	public String toString() {
		return "( " + operator + " " + operand + " " + ")";
	}
}
