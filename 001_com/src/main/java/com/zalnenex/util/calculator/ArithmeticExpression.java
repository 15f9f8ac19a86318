/*
 * Parses an arithmetic formula into a tree of Operand nodes that is then evaluated against an
 * array of values. The parser is a two-state scanner: it alternates between expecting an operand
 * and expecting a binary operator. Operands are signs, names, bracketed or quoted names, numbers,
 * function calls and parenthesised subexpressions. Pending operators and operands sit on an
 * OperandStack, are combined by precedence as each operator arrives, and are folded right to left
 * at the end. The missingIsZero and dimension fields are handed to the variables and functions it
 * builds.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

public class ArithmeticExpression {

	private static final int INITIAL_STATE = 0;
	/**
	 * In WAIT_FOR_OPERAND the scanner accepts signs and operands; in WAIT_FOR_OPERATOR it accepts
	 * only whitespace or one of + - * /.
	 */
	private static final int WAIT_FOR_OPERAND = 1;
	private static final int WAIT_FOR_OPERATOR = 2;

	/**
	 * Root of the parsed tree; getExpression, setMembers, getValue and toString delegate to it.
	 */
	protected Operand expression;
	protected boolean missingIsZero;
	protected String dimension;
	
	
	
	/**
	 * Does not parse str; it only wraps it in an ErrorOperand.
	 */
	public ArithmeticExpression(String str) {
		super();

		this.expression = new ErrorOperand(str);
	}


	public ArithmeticExpression(String str, boolean missingIsZero, String dimension)
		throws CouldNotCreateException {
		
		super();

		this.missingIsZero = missingIsZero;
		this.dimension = dimension;
		// An offset of -1 disables the early stop in parse, so the whole string is parsed.
		this.expression = parse(str, -1);
	}
	
	/**
	 * Parsing stops once the scan passes offset, and the operand then on top of the stack is
	 * returned.
	 */
	public CalcOperand getOperandAt(String str, int offset) throws CouldNotCreateException {
		Operand view = parse(str, offset);
		if (view == null)
			return null;
		else
			return view.getOperand();
	}

	/**
	 * length is an offset cutoff, not a string length; a negative value parses to the end.
	 */
	Operand parse(String str, int length) throws CouldNotCreateException {

		int state = WAIT_FOR_OPERAND;
		OperandStack stack = new OperandStack(str.length());

		int i = 0;
		Operand newOperand = null;

		for (; i < str.length(); i++) {
			char chFirst = str.charAt(i);
			switch (state) {
				case WAIT_FOR_OPERAND:
					switch(chFirst) {
						case '-':
							// A sign keeps the state at WAIT_FOR_OPERAND, so "--a" stacks two
							// unary expressions before a.
							stack.push(new UnaryExpression(chFirst));
							break;
						case '+':
							stack.push(new UnaryExpression(chFirst));
							break;
						case '*':
							throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, i));
						case '/':
							throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, i));
						case 'i':
						case 'I':
							// The 11-character name is matched case-insensitively; any other word
							// starting with i falls through to the identifier branch below.
							if ((i + 11 <= str.length()) && (str.substring(i, i + 11).equalsIgnoreCase("ifNotNumber"))) {
								// ifNotNumber(variable, default)
								String func = BloxUtils.findCloseParen(str, i + 11);
								newOperand = createNotNumberFunc(func);
								i += func.length() + 12;
							}
							break;
					}
					
					if (newOperand == null) {
						if (Character.isJavaIdentifierStart(chFirst)) {
							// A name that findFunction recognises becomes a configured Function;
							// otherwise it becomes a Variable.
							Function function = Function.findFunction(str, i);
							if (function != null) {
								newOperand = function;
								int start = str.indexOf('(', i);
								String fullFuncText = BloxUtils.findCloseParen(str, i);
								i += fullFuncText.length() + 1;
								String fullFuncParam = str.substring(start + 1, i).trim();
								function.setDimension(dimension);
								function.setMissingIsZero(missingIsZero);
								function.setParam(fullFuncParam);
							} else {
								String var = findVariable(str, i);
								newOperand = new Variable(var, missingIsZero);
								// findVariable trims its result, so i lands on the name's last
								// letter, and any spaces after it are skipped in
								// WAIT_FOR_OPERATOR.
								i += var.length() - 1;
							}
						}
						else if (chFirst == '[') {
							String var = findUniqueVariable(str, i);
							newOperand = new Variable(var, missingIsZero);
							// The returned text keeps both brackets, so i ends on the closing ']'.
							i += var.length() - 1;
						}
						else if (chFirst == '"') {
							String var = findQuotedVariable(str, i);
							newOperand = new Variable(var, missingIsZero);
							// The name excludes both quotes, hence +1, which lands i on the
							// closing quote.
							i += var.length() + 1;
						}
						else if (Character.isDigit(chFirst) || chFirst == '.') {
							String constantValue = findConstant(str, i);
							i += constantValue.length() - 1; // i gets incremented at end of loop
							newOperand = new Constant(Double.valueOf(constantValue));
						}
						else if (chFirst == '(') {
							String subExpression = BloxUtils.findCloseParen(str, i);
							int newLength = length - i;
							i += subExpression.length() + 1;
							// A non-negative offset is shifted to be relative to the '(' position.
							newOperand = parse(subExpression, length < 0 ? length : newLength);
						}
						else if (Character.isWhitespace(chFirst) || chFirst == '-' || chFirst == '+') {
							// Skip spaces, and unary signs already pushed above
						}
						else {
							throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, i));
						}
					}
					if (newOperand != null) {
						stack.push(newOperand);
						state = WAIT_FOR_OPERATOR;
						newOperand = null;
					}
					break;
					

				case WAIT_FOR_OPERATOR: {
					switch(chFirst) {
						case '-':
						case '+':
						case '/':
						case '*': {
							BinaryExpression newExpr = new BinaryExpression(chFirst);

							// An operator of equal or higher precedence takes the popped operand
							// as its right side and becomes the operand for the next round, which
							// gives left associativity. The loop stops at the bottom or at a
							// lower-precedence operator. For a-b+c, '+' completes a-b, reaches the
							// bottom and takes a-b as its left.
							while (true) {
								Operand thisOperand = stack.pop();
								Expression thisExpression = (Expression)stack.pop();

								if (thisExpression == null) {
									newExpr.setLeftOperand(thisOperand);
									stack.push(newExpr);
									break;
								}
								else if (thisExpression.getPrecedence() < newExpr.getPrecedence()) {
									newExpr.setLeftOperand(thisOperand);
									stack.push(thisExpression);
									stack.push(newExpr);
									break;
								}
								else {
									thisExpression.setRightOperand(thisOperand);
									stack.push(thisExpression);
								}
							}
							state = WAIT_FOR_OPERAND;
							newOperand = null;
							break;
						}
						default:
							// Only whitespace may appear between an operand and an operator.
							if (!Character.isWhitespace(chFirst)) {
								throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, i));
							}
							break;
					}
					break;
				}
			}
			
			// This is the early exit used by getOperandAt: the current top is returned without
			// folding the rest.
			if ((length >= 0) && (length < i))
				return stack.pop();
		}
		
		Operand topLevel = stack.pop();
		// The error is placed at the last character of str.
		if (topLevel != null && !topLevel.isValid()) {
			throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, str.length() - 1));
		}
		Operand thisExpr = null;
		// Folds the remaining operators, each taking the tree so far as its right operand. For
		// a+b*c the stack ends as [+, *, c]: c becomes the right of *, then b*c the right of +.
		while ((thisExpr = stack.pop()) != null) {
			Expression newTopLevel = (Expression)thisExpr;
			newTopLevel.setRightOperand(topLevel);
			topLevel = newTopLevel;
		}
		return topLevel;
	}

	/**
	 * Returns the expression.
	 * @return CalcOperand
	 */
	public CalcOperand getExpression() {
		return (expression == null ? null : expression.getOperand());
	}
	
	/**
	 * Parses the text inside ifNotNumber, a name, a comma and a numeric default. When the text
	 * starts with a quote, the comma search begins after the matching quote. Double.valueOf throws
	 * on a non-numeric default.
	 */
	Operand createNotNumberFunc(String str) throws CouldNotCreateException {
		
		String majorityVal = "";
		double defaultResult = 0;		
		NotNumberFunction nnFunc = null;
		
		char chFirst = str.charAt(0);
		int start = 0;
		if (chFirst == '"')
			start = str.indexOf("\"", 1);
		
		if (chFirst == '\'')
			start = str.indexOf("'", 1);		
		
		int end = str.indexOf(",", start);
		// A missing comma, or a comma as the first character, is a syntax error.
		if(end <= 0)
			throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, 0));
		String strVal = str.substring(end+1, str.length()).trim();
		defaultResult = Double.valueOf(strVal.trim()).doubleValue();
		
		// Only the text before the comma is scanned; digits or other symbols there are rejected.
		for(int i=0;i<end;i++) {
			chFirst = str.charAt(i);
			
			if (Character.isJavaIdentifierStart(chFirst)) {
					String var = findVariable(str, i);
					nnFunc = new NotNumberFunction(defaultResult, var);
					i += var.length() - 1;
			}
			else if (chFirst == '"') {
				String var = findQuotedVariable(str, i);
				nnFunc = new NotNumberFunction(defaultResult, var);
				i += var.length() + 1;
			}		
			else if (Character.isDigit(chFirst) || chFirst == '.') {
				throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, i));
			} else if (Character.isWhitespace(chFirst)) {
				// Skip spaces
			} else {
				throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, i));
			}			
		}
		return nnFunc;
	}
	
	/**
	 * Scans to the first + - * / or comma outside double quotes and trims the result, so "Sales -
	 * Cost" from 0 gives "Sales".
	 */
	private String findVariable(String str, int start) {
		int end = start;
		boolean quote = false;
		do {
			char c = str.charAt(end);
			if (c == '"')
				quote = !quote;
			if (!quote && ((c == '+') || (c == '-') || (c == '*') || (c == '/') || (c == ',')))
				break;
			end++;
		} while (end < str.length());
		return str.substring(start, end).trim();
	}
	
	/**
	 * Ends at a ']' that is not followed by '.', ':' or ';', so "[A].[B]+1" gives "[A].[B]".
	 */
	private String findUniqueVariable(String str, int start) {
		int end = start;
		do {			
			char c = str.charAt(end);

			if (c != ']')
				end++;
			else if ((end + 1 != str.length()) && ((str.charAt(end + 1) == '.') || (str.charAt(end + 1) == ':') || (str.charAt(end + 1) == ';')))
				end++;
			else
				break;
		} while (end < str.length());
		return str.substring(start, end + 1);
	}

	/**
	 * An unterminated quote is a syntax error at the end of the string.
	 */
	private String findQuotedVariable(String str, int start) throws CouldNotCreateException {
		int end;
		for (end = start + 1; end < str.length(); end++) {
			if (str.charAt(end) == '"')
				return str.substring(start + 1, end);
		}
		throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(str, end));
	}
	
	/**
	 * Takes the longest run of digits and dots, so "1.5*2" gives "1.5".
	 */
	private String findConstant(String str, int start) {
		int end = start;
		do {
			char c = str.charAt(end);
			if (Character.isDigit(c) || (c == '.'))
				end++;
			else
				break;
		} while (end < str.length());
		return str.substring(start, end);
	}

	public void setMembers(IExtendedResultSet rs, String viewName, IMember[] members, int[] memberOffsets) throws CouldNotCreateException {
		expression.setMembers(rs, viewName, members, memberOffsets);
	}

	public double getValue(double[] values, int[] aliasIndex) {
		double value = expression.getValue(values, aliasIndex);
		// turns -0.0 into 0.0
		if (value == 0)
			value = Math.max(value, 0.0);
		return value;
	}
		public String toString() {
			return expression.toString();
		}
	
	/**
	 * An array-backed stack whose pop returns null when empty; parse uses that null to detect the
	 * bottom.
	 */
	class OperandStack
	{
		Operand[] stack;
		int index = 0;
		
		OperandStack(int length) {
			stack = new Operand[length];
		}
		
		void push(Operand operand) {
			stack[index++] = operand;
		}
		
		Operand pop() {
			return (index > 0 ? stack[--index] : null);
		}
	}
	
}
