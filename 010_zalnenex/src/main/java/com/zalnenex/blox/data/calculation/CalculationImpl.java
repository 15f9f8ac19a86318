/*
 * Holds one calculation's settings and its parsed operand tree, which is taken from the
 * ArithmeticExpression at construction, and renders them in the text form given in toString's
 * comment. getExpression returns the definition string as it was supplied, while toString rebuilds
 * the expression from the operand tree, so the two texts can differ.
 */
package com.zalnenex.blox.data.calculation;

import com.zalnenex.util.calculator.ArithmeticExpression;

/**
 * A calculation
 */

public class CalculationImpl implements Calculation {

	private String dimension;
	private CalcScope scope;
	private String displayName;
	private boolean missingIsZero;
	private String relativeMemberName;
	private String definition;
	private int generation;
	private int relativeGeneration;
	private CalcOperand operand;
	
	public CalculationImpl(String dimension,
						   String displayName, 
						   String definition, 
						   ArithmeticExpression expression, 
						   boolean missingIsZero,
						   String relativeMemberName,
						   int generation,
   					       int relativeGeneration,
                           CalcScope scope) {
		this.dimension = dimension;
		this.displayName = displayName;
		this.definition = definition;
		// Only the operand tree is kept from the expression; a null expression throws
		// NullPointerException here.
		this.operand = expression.getExpression();
		this.missingIsZero = missingIsZero;
		this.relativeMemberName = relativeMemberName;
		this.generation = generation;
		this.relativeGeneration = relativeGeneration;
		this.scope = scope;
	}

	public String getName() {
		return displayName;
	}

	public String getDimension() {
		return dimension;
	}

	public CalcScope getScope() {
		return scope;
	}

	public boolean isMissingIsZero() {
		return missingIsZero;
	}

	public String getRelativeMemberName() {
		return relativeMemberName;
	}

	public int getGeneration() {
		return generation;
	}
	  
	public int getRelativeGeneration() {
		return relativeGeneration;
	}
		
	public CalcOperand getOperand() {
		return operand;
	}
		
	public String getExpression() {
		return definition;
	}
	
	public String toString() {
		/* 
		 * <dim>:<calc name>[{<relative member>:<generation>:MissingIsZero}] = <calc expression><scope>
		 */

		StringBuffer sb = new StringBuffer();
		sb.append(dimension);
		sb.append(":");
		sb.append(displayName);
		
		// The braces appear only when some setting differs from the defaults: no relative member,
		// relative generation 0, generation 1 and MissingIsZero off.
		if (missingIsZero || (relativeMemberName != null) || (relativeGeneration != 0) || (generation != 1)) {
			sb.append('{');
			boolean addColon = false;
			if (relativeMemberName != null) {
				sb.append(relativeMemberName); 
				addColon = true;
			}
			// A nonzero relative generation takes the place of the absolute generation and is
			// printed with its sign, so member Q with relative generation 2 and MissingIsZero on
			// gives {Q:+2:MissingIsZero}.
			if (relativeGeneration != 0) {
				if (addColon) sb.append(':');
				if (relativeGeneration > 0) sb.append('+');
				sb.append(relativeGeneration); 
				addColon = true;	
			} else if (generation > 1) {
				if (addColon) sb.append(':');
				sb.append(generation); 
				addColon = true;
			}
			if (missingIsZero) {
				if (addColon) sb.append(':');
				sb.append("MissingIsZero"); 
			}
			sb.append('}');
		}
		sb.append(" = ");
		sb.append(operand.toString());
		
		// The scope text is appended directly, with no separator; a null scope is left off.
		if (scope != null) sb.append(scope.toString());
		
		return sb.toString();
	}
}
