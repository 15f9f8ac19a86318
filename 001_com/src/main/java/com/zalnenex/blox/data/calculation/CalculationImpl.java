/*
 * Holds a calculated member definition: dimension, name, expression text and its parsed operand,
 * plus scope, generation and missing-is-zero settings. The operand comes from an
 * ArithmeticExpression, either passed into the constructor or built in setExpression. toString
 * writes dimension:name{options} = operand followed by the scope text. clone parses the definition
 * again instead of reusing the operand.
 */
package com.zalnenex.blox.data.calculation;

import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.calculator.ArithmeticExpression;

public class CalculationImpl implements Calculation {
	
	public CalculationImpl(	String dimension, 
								String displayName, 
								String definition, 
								ArithmeticExpression calculator, 
								boolean missingIsZero,
	
								String relativeMemberName,
								int generation,
								int relativeGeneration,
								CalcScope scope) {
		
		this.dimension = dimension;
		this.displayName = displayName;
		this.definition = definition;
		// Only the parsed operand is kept from the calculator; a null calculator leaves the
		// operand null.
		this.operand = (calculator == null) ? null : calculator.getExpression();
		this.missingIsZero = missingIsZero;
		this.relativeMemberName = relativeMemberName;
		this.generation = generation;
		this.relativeGeneration = relativeGeneration;
		this.scope = scope;
	}

	public String getName() {
		return displayName;
	}

	public void setName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}
	
	public CalcScope getScope() {
		return scope;
	}
	
	public void setScope(CalcScope scope) {
		this.scope = scope;
	}
	
	public boolean isMissingIsZero() {
		return missingIsZero;
	}

	public void setMissingIsZero(boolean missingIsZero) {
		this.missingIsZero = missingIsZero;
	}
	
	public String getRelativeMemberName() {
		return relativeMemberName;
	}

	public void setRelativeMemberName(String relativeMemberName) {
		this.relativeMemberName = relativeMemberName;
	}
	
	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}
	
	public int getRelativeGeneration() {
		return relativeGeneration;
	}

	public void setRelativeGeneration(int relativeGeneration) {
		this.relativeGeneration = relativeGeneration;
	}
	
	public CalcOperand getOperand() {
		return operand;
	}

	public void setOperand(CalcOperand newCalcOperand) {
		operand = newCalcOperand;
	}

	public String getExpression() {
		return definition;
	}
	
	public void setExpression(String definition) throws CouldNotCreateException {
		this.definition = definition;
		// Parsing uses the current missingIsZero and dimension, so set those first; changing
		// either later does not parse again. definition is assigned before parsing, so if
		// ArithmeticExpression throws, the new text stays and operand keeps its previous value.
		this.operand = (definition == null) ?  null : new ArithmeticExpression(definition, missingIsZero, dimension).getExpression();
	}

	private String dimension;
	private String displayName;
	private String definition;
	private CalcOperand operand;
	private boolean missingIsZero;
	private String relativeMemberName;
	private int generation;
	private int relativeGeneration;
	private CalcScope scope;

	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append(dimension);
		result.append(":");
		result.append(displayName);
		
		// The braces are written only when some option differs from its default: missingIsZero
		// false, no relative member, relative generation 0, generation 1.
		if (this.missingIsZero || (this.relativeMemberName != null) || (this.relativeGeneration != 0) || (this.generation != 1)) {
			result.append('{');
			boolean needSemicolon = false;
			
			// Append the relative member name
			
			if (this.relativeMemberName != null) { 
				// Quotes are added when the name contains ':' and does not already start with a
				// quote. An empty name has no ':', so the check stops before charAt(0) is reached.
				boolean needQuotes = ((relativeMemberName.indexOf(':') >= 0) && (relativeMemberName.charAt(0) != '"'));
				if (needQuotes) {
					result.append('"');
				}
				String emittedRelativeMemberName = relativeMemberName;
				result.append(emittedRelativeMemberName);
				if (needQuotes) {
					result.append('"');
				}
				needSemicolon = true;
			}
			
			// Append the relative generation

			if (this.relativeGeneration != 0) { 
				if (needSemicolon) {
					result.append(':');
				}
				// A non-zero relative generation is written with its sign, for example 2 as +2 and
				// -1 as -1. In that case the absolute generation is left out.
				if (this.relativeGeneration > 0) {
					result.append('+');
				}
				result.append(relativeGeneration);
				needSemicolon = true;
			}
			else {
				// Append the absolute generation
				
				if (this.generation > 1) { 
					if (needSemicolon) {
						result.append(':');
					}
					result.append(generation);
					needSemicolon = true;
				}
			}
		
			// Append the MissingIsZero, if it is set
			
			if (this.missingIsZero) {
				if (needSemicolon) {
					// Two colons are written when the generation is 1 or less, one colon
					// otherwise. For example, relative member Q1 with generation 1 gives
					// {Q1::MissingIsZero}, while generation 3 alone gives {3:MissingIsZero}.
					if (this.generation <= 1) {
						result.append(':');
					}
					result.append(':');
				}
				result.append("MissingIsZero");
			}
			result.append('}');
		}
		result.append(" = ");
		if (operand != null) {
			result.append(operand.toString());
		}
		if (this.scope != null) {
			// The scope text is appended right after the operand, with no separator.
			result.append(this.scope.toString());
		}
		
		return result.toString();
	}
	
	
	
	/**
	 * Parses definition again with a new ArithmeticExpression, so an operand set directly through
	 * setOperand is not carried over. The scope is cloned when present. A CouldNotCreateException
	 * makes clone return null instead of throwing.
	 */
	public Object clone() {
		Object result = null;
		try {
			result = new CalculationImpl(dimension, displayName, definition, new ArithmeticExpression(definition, missingIsZero, dimension), missingIsZero, relativeMemberName, generation, relativeGeneration, (scope == null) ? null : (CalcScope)scope.clone());
		}
		catch (CouldNotCreateException ex) {
			result = null;
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.calculation.Calculation#isEqualDimension(com.zalnenex.server.data.IDimension)
	 */
	public boolean isEqualDimension(IDimension dimension) {
		// The comparison is delegated to the argument, which receives this calculation's dimension
		// name.
		return dimension.isEqualDimension(getDimension());
	}

	/**
	  * @see com.zalnenex.blox.data.calculation.Calculation#isEqualDimension(AxisDimension)
	  */
	public boolean isEqualDimension(AxisDimension dimension) {
		return dimension.isEqualDimension(getDimension());
	}
}
