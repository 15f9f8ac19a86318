/*
 * Parses an infix arithmetic text into a tree of Operand objects. parse scans once, alternating
 * between expecting an operand and expecting a binary operator, and keeps an OperandStack in which
 * everything below the top entry is an Expression still waiting for its right operand. Operators
 * are folded by precedence as they arrive and the rest of the stack is joined at the end. Syntax
 * errors raise CouldNotCreateException code -237 with the failing position.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

public class ArithmeticExpression{
	protected Operand expression;
	protected boolean missingIsZero;
	protected String dimension;
	
	/**
	 * Yields an expression that is never valid and evaluates to NaN, with the text as its error.
	 */
	public ArithmeticExpression (String text){
		expression = new ErrorOperand(text);
	}
	
	public ArithmeticExpression (String text,boolean missingIsZero,String dimension) throws CouldNotCreateException {
		this.missingIsZero = missingIsZero;
		this.dimension = dimension;

		expression = parse(text);
		
	}

private static final int INITIAL_STATE = 0,WAIT_FOR_OPERAND=1,WAIT_FOR_OPERATOR=2;


	  Operand parse(String str) throws CouldNotCreateException{
		// A binary operator pops as much as it pushes and every other push consumes at least one
		// character, so the input length is enough capacity.
		OperandStack stack = new OperandStack(str.length());
		Operand compositeExpression = null;
		Operand myOp = null;
		String token;  // Any variable or constant
		int i = 0,ls,state;
		char c;
		
		i = 0;
		state = WAIT_FOR_OPERAND;
		
		for (ls = str.length()  ; i < ls ; i++) {
			c = str.charAt(i) ;
			
			switch(state) {
			case WAIT_FOR_OPERAND:
			
				switch(c) {
				case '+' : 
				case '-' : stack.push(new UnaryExpression(c)); continue;
				case '*':
				case '/':
				case ')': 
					throw new CouldNotCreateException(-237,
							BloxUtils.makeSyntaxError(str,i)); 
				case 'i':
				case 'I':
				if ( (i + 11 <= str.length()) && 
					 (str.substring(i,i+11).equalsIgnoreCase("ifNotNumber")) )	{
					token = BloxUtils.findCloseParen(str,i+11);	
					myOp = createNotNumberFunc(token);
					i += 11 + 1 + token.length();
					
				}
				}
				
					// Reached by falling out of the inner switch, so an 'i' that doesn't start
					// ifNotNumber is read as a name.
					if (myOp == null) {
					
						if (Character.isJavaIdentifierStart(c)) {
							Function f = Function.findFunction(str,i);
							if (f != null) {
								myOp = f;
								token = str.substring(str.indexOf('(',i) + 1,i += BloxUtils.findCloseParen(str,i).length() + 1).trim();
								f.setDimension(dimension);
								f.setMissingIsZero(missingIsZero);
								f.setParam(token);
							} else {
								// Names run to the next + - * / or comma outside double quotes and
								// may contain spaces: "Net Sales*2" yields Net Sales.
								token = findVariable(str,i);
								myOp = new Variable(token,missingIsZero);
								i += token.length() - 1;
							}
						}
						else if(c == '[') {
							// Takes a bracketed name up to a ']' not followed by '.', so [A].[B]
							// is one variable.
							token = findUniqueVariable(str,i);
							myOp = new Variable(token,missingIsZero);

							i += token.length() - 1;
						}
						else if (c == '"') {
							token = findQuotedVariable(str,i);
							myOp = new Variable(token,missingIsZero);
							i += token.length() - 1 + 2;
						}
						else if (Character.isDigit(c) || (c == '.')) {
							// Any run of digits and dots; a run like 1.2.3 makes Double.valueOf
							// throw NumberFormatException rather than a syntax error.
							token = findConstant(str,i);
							i += token.length() - 1;
							myOp = new Constant(Double.valueOf(token).doubleValue());
						}	
						else if (c == '(') {
							token = BloxUtils.findCloseParen(str,i);
							i += token.length() + 1;
							myOp = parse(token);
						}
						else if (!Character.isWhitespace(c)) {
							throw new CouldNotCreateException(-237,
									BloxUtils.makeSyntaxError(str,i)); 
						}
			
				}
				
				if (myOp != null) {
					stack.push(myOp);
					state = WAIT_FOR_OPERATOR;
					myOp = null;
				}
				

				break;
			case WAIT_FOR_OPERATOR:
				switch(c) {
				case '+' : 
				case '-' : 
				case '*' :
				case '/' : 
					BinaryExpression expression = new BinaryExpression(c);
					// The top operand goes to whichever operator binds it: a pending expression of
					// strictly lower precedence keeps waiting and the new operator takes the
					// operand as its left side; otherwise the pending one takes it as its right
					// side and, now complete, is retried as the operand, so equal precedence
					// groups to the left. In 1-2-3 the first - completes as (1-2) and becomes the
					// left of the second.
					for (;;) {
						Operand operand = stack.pop();
						Expression subExpression = (Expression) stack.pop();
						if (subExpression == null) {
							expression.setLeftOperand(operand);
							stack.push(expression);
							break;
						}
						if (subExpression.getPrecedence() < expression.getPrecedence()) {
							expression.setLeftOperand(operand);
							stack.push(subExpression);
							stack.push(expression);
							break;
						}
						subExpression.setRightOperand(operand);
						stack.push(subExpression);
					}
					state = WAIT_FOR_OPERAND;
					myOp = null;
					break;
				default: 
					if (!Character.isWhitespace(c)) {
						throw new CouldNotCreateException(-237,
								BloxUtils.makeSyntaxError(str,i)); 
					}
				}
				break;
			}
		}
		
		compositeExpression = stack.pop();
		// Input ending on an operator leaves an incomplete Expression on top, which isValid
		// rejects, and empty input pops null; both report the last position.
		if (compositeExpression == null || !compositeExpression.isValid()) {
			throw new CouldNotCreateException(-237,
					BloxUtils.makeSyntaxError(str,Math.max(str.length() - 1, 0))); 
		}
		

		// Everything left is an Expression waiting for a right operand, so each takes the tree
		// built so far: for 1+2*3, 3 goes into * and the product into +.
		while ((myOp = stack.pop()) != null) {
			((Expression) myOp).setRightOperand(compositeExpression);
			compositeExpression = myOp;
		}
		
		return compositeExpression;
	}


	public CalcOperand getExpression (){
		return expression == null ? null : expression.getOperand();
	}

	/**
	 * Reads ifNotNumber's argument text: a name, plain or in double quotes, then a comma and a
	 * numeric default. If the text starts with a double or single quote the comma is searched
	 * after the closing quote, so "A,B", 0 keeps A,B as the name. No comma, or a digit or stray
	 * character before it, is a syntax error.
	 */
	Operand createNotNumberFunc(String str) throws CouldNotCreateException {
		String o = "" ;
		double def = 0;
		char c = ' ';
		char fc = ' ';
		int endOfObject = 0 ;
		int j = 0;
		// used to determine the end of the object
		// there may be commas inside the string

		NotNumberFunction it = null;
		fc = str.charAt(0);

		if (fc == '"')
			endOfObject = str.indexOf("\"",1);

		if (fc == '\'')
			endOfObject = str.indexOf("'",1);

		j = str.indexOf(",",endOfObject);

		if (j > 0) {
			def = Double.valueOf( str.substring(j + 1,str.length()) .trim()).doubleValue();

			for (int i = 0, ls = j  ; i < ls ; i++) {
				c = str.charAt(i) ;
				
				if (Character.isJavaIdentifierStart(c)) {
					o = findVariable(str,i);
					it = new NotNumberFunction(def,o);
					i += o.length() - 1; // - 1 —compensation for loop index incrementor.
				}	
				
				else if (c == '"') {
					o = findQuotedVariable(str,i);
					it = new NotNumberFunction(def,o);
					i += o.length() + 1 ;
				}
				
				else if (Character.isDigit(c) || (c == '.')) {
					throw new CouldNotCreateException(-237,
							BloxUtils.makeSyntaxError(str,i)); 
				}
				else if (!Character.isWhitespace(c)) {
					throw new CouldNotCreateException(-237,
							BloxUtils.makeSyntaxError(str,i)); 
				}
			}
		} 
		
		else {
			throw new CouldNotCreateException(-237,
					BloxUtils.makeSyntaxError(str,0)); 
		}
		return it;
	}

	private String findVariable(String str, int start) {
		char c;
		boolean insideQuotes = false;
		int i, ls;
		for (i = start, ls = str.length()  ; i < ls ; i++) {
			c = str.charAt(i);
			if ( c == '"' ) {
				insideQuotes = !insideQuotes;
			}
			if ( insideQuotes ) continue;
			if ((c == '+') || (c == '-') || (c == '*') || (c == '/') ||(c == ',') ) {
				break;
			}
		}
		return str.substring(start, i).trim();

	}
	private String findUniqueVariable(String str,int start) {
		char c;
		int i, ls;
		for (i = start, ls = str.length()  ; i < ls ; i++) {
			c = str.charAt(i);
			if (c == ']') {
				if ( i+1 == ls ) {
					break;
				} else if ( str.charAt(i+1) != '.') {
					break;
				}
			}
		}
		
		return str.substring(start,i+1);
		
	}
	private String findQuotedVariable(String str,int start) throws CouldNotCreateException {
		char c;
		int i, ls;
		for (i = start + 1, ls = str.length()  ; i < ls ; i++) {
			c =  str.charAt(i);
			if ( c == '\"' ) {
				return str.substring(start+1,i);
			}
		}
		throw new CouldNotCreateException(-237,
				BloxUtils.makeSyntaxError(str,i)); 
	
	}

	private String findConstant(String str,int start) {
		char c;
		int i, ls;
		for (i = start, ls = str.length()  ; i < ls ; i++) {
			c = str.charAt(i);
			if ( !Character.isDigit(c) && c != '.' ) break;
		}
		return str.substring(start,i);
		
	}

	public void setMembers (IExtendedResultSet rs,String dimension,IMember[] members,int[] dimensionIndexes ) throws CouldNotCreateException{
		expression.setMembers(rs,dimension,members,dimensionIndexes);
	}
	
	public double getValue (double[] data,int[] memberIndexes){
		
		double value = expression.getValue(data,memberIndexes);
	
		// 0.0 == -0.0 holds and Math.max treats -0.0 as smaller than 0.0, so a negative zero
		// result comes back as 0.0.
		if ( value == 0 ) {
			value = Math.max(value,0.);
		}
		return value;
	}
	
	
public String toString(){
	return expression.toString();
}

class OperandStack {
	Operand stack[];
	int index = 0;
	
	OperandStack(int lengthOfExpression) {
		stack = new Operand[lengthOfExpression];
	}
	
	void push(Operand op) {
		stack[index++] = op;
	}
	
	Operand pop() {
		// Returns null when empty; parse relies on this as the bottom marker.
		return index > 0 ? stack[--index] : null;
	}
	}

}
