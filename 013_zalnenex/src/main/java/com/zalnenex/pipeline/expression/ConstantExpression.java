package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.IDataSet;

/**
 * Represents a constant member of an expression, such as a string or number. The argument is returned on calls to
 * eval. Here is an example usage:<br>
 * <br>
 *
 *         IEvaluatable ce = new ConstantExpression("A Sample String"); <br>
 *         System.out.println(ce.eval(ctx)); // Will print "A Sample String" to the stdout <br>
 * <br><br>

 * @see IEvaluatable <br>
 */

public class ConstantExpression implements IEvaluatable {
	/**
	 * The same object is returned on every eval, so a mutable value is shared by all callers.
	 */
	protected Object value;

	/**
	 * @param newvalue
	 * 		The value to be returned on evaluation.
	 */
	public ConstantExpression(Object newvalue) {
		value = newvalue;
	}

	/**
	 * Evaluates the expression.
	 * <br><br>

	 *
	 * @param ctx
	 * 		The context in which the expression is being evaluated.
	 * @return
	 * 		The value that the constant was constructed with.
	 */
	public Object eval(EvaluationContext ctx) {
		// The context is ignored; the result never depends on data or coordinates.
		return value;
	}

	/**
	 * Make sure that the expression is valid. A constant is always valid.
	 * <br><br>
	 *
	 * @param ds
	 * 		The IDataSet on which the expression is being evaluated.
	 * @param dimensionIndex
	 * 		If the index to the dimension on which the expression is being evaluated (row 1, column 0)
	 */
	public void validate(IDataSet ds, int dimensionIndex) {
		// do nothing - we are always valid
	}
}
