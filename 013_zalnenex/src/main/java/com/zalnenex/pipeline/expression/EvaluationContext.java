package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.IDataSet;

/**
 * Creates an evaluation context object for use with the different methods of evaluating expressions.
 */
public class EvaluationContext {
	public final IDataSet data;
	public final int dimensionIndex;
	/**
	 * The array reference is kept as passed, so later changes by the caller are seen here.
	 */
	public final int[] coords;

	/**
	 * Creates a evaluation context.
	 * @param dataSet
	 * 		The IDataSet context on which the expression is being evaluated. This IDataSet is used to check the actual
	 *         data.
	 * @param dimensionIndex
	 *             The index of the axis of the tuple being evaluated (row 1, column 0)
	 * @param coordinates
	 * 		The coordinates within the IDataSet on which the expression is being evaluated.
	 */
	public EvaluationContext(IDataSet dataSet, int dimensionIndex, int[] coordinates) {
		this.data = dataSet;
		this.dimensionIndex = dimensionIndex;
		this.coords = coordinates;
	}

}
