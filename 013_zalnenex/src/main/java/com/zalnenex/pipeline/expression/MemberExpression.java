/*
 * Resolves a member name to its index within one dimension, then reads the data value at the
 * current coordinates with that member selected. validate must run first, since it sets dim,
 * memberIdx and dimensionIdx; FunctionExpression reads memberIdx and dimensionIdx directly.
 */
package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.Identifier;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.util.error.Assertion;

public class MemberExpression implements IEvaluatable {

	String[] membername;
	IDimension dim;
	int memberIdx;
	int dimensionIdx;

	public MemberExpression(String[] membername) {
		this.membername = membername;
	}

	public Object eval(EvaluationContext e) throws EvaluationException, TransformationException {
		try {
			// This writes into the context's own coords array rather than a copy, so the member
			// index stays set after eval returns.
			e.coords[dimensionIdx] = memberIdx;
			return e.data.getValue(e.coords);
		} catch (CoordinateOutOfBoundsException cOOBE) {
			//This should not happen. If it does, it is a fault in the validate method.
			Assertion.willNotHappen(cOOBE);
		}
		return null;
	}

	public void validate(IDataSet data,int dimensionIdx) throws ValidationException, TransformationException {
		dim = data.getDimension(dimensionIdx);

		// Look up name manually
		Assertion.isNotNull(membername);
		memberIdx = dim.getMemberIndexByIdentifier(new Identifier(membername));
		this.dimensionIdx = dimensionIdx;

		// A negative index means the identifier was not found; the error names only the first part
		// of the name.
		if (memberIdx < 0)
			throw new ValidationException(6, new String[] { membername[0] });
	}

}
