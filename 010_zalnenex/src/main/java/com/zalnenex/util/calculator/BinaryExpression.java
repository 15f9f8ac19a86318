/*
 * Represents one of the four binary operators over two operands, supplying its precedence to the
 * parser and evaluating or converting both sides recursively.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcBinaryExpressionImpl;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

class BinaryExpression extends Expression {
		Operand leftOperand,rightOperand;
		char operator;
		
		/**
		 * Only + - * / are accepted, so the switches below never reach their default branches for
		 * a constructed instance.
		 */
		BinaryExpression(char operator) {
			
			switch(operator) {
			case '+':
			case '-':
			case '*':
			case '/': 
				this.operator = operator; break;
			default:
				throw new IllegalArgumentException("Invalid Operator : " + operator);
			}
		}
		void setLeftOperand(Operand op) {
			leftOperand = op;
		}
		void setRightOperand(Operand op) {
			rightOperand = op;
		}
		
		public void setMembers (IExtendedResultSet rs,String dimension,IMember[] members,int[] dimensionIndexes ) throws CouldNotCreateException{
			leftOperand.setMembers(rs,dimension,members,dimensionIndexes);
			rightOperand.setMembers(rs,dimension,members,dimensionIndexes);
		}
		double getValue(double[] data,int[] memberIndexes) {
			double leftValue = leftOperand.getValue(data,memberIndexes);
			double rightValue = rightOperand.getValue(data,memberIndexes);
			double result;

			switch(operator) {
			case '+':
				result = leftValue + rightValue;
				break;
			case '-':
				result = leftValue - rightValue;
				break;
			case '*':
				result = leftValue * rightValue;
				break;
			case '/':
				// Plain double division: 1/0 gives Infinity and 0/0 gives NaN, with no exception.
				result = leftValue / rightValue;
				break;
			default:
				throw new ArithmeticException("Invalid Operator");
			}
			return result;
		}
		/**
		 * Multiplication and division bind tighter than addition and subtraction; parse only
		 * compares these values.
		 */
		int getPrecedence() {
			switch(operator) {
			case '+':
			case '-':
				return 5;
			case '*':
			case '/': 
				return 6;
			default:
				throw new ArithmeticException("Invalid Operator");
			}
		}
		/**
		 * Checks only that both sides are set, not that they are valid themselves; parse uses it
		 * to catch a trailing operator.
		 */
		boolean isValid() {
			return leftOperand!= null && rightOperand != null;
		}
		CalcOperand getOperand () {
			return new CalcBinaryExpressionImpl(leftOperand.getOperand(),rightOperand.getOperand(),operator);
		}
		public String toString(){
			return "( "+leftOperand+ " " +operator+" "+rightOperand+" "+")";
		}
	}
