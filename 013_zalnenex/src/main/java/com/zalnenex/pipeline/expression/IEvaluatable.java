package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.TransformationException;

/**
 * Node of the expression parse tree.
 */
public interface IEvaluatable {

	/**
	 * Reads and may overwrite the coordinates in the context.
	 */
	public Object eval(EvaluationContext e) throws EvaluationException, TransformationException;

	/* validate the accuracy of the expression parse tree */
	public void validate(IDataSet data,int dimensionIdx) throws ValidationException, TransformationException;
}
