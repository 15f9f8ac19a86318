package com.zalnenex.util.calculator;

import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

/**
 * Abstract function for functions that take constants as parameters.
 * 
 * <p>
 * Subclasses implement getParamCount(), the number of parameters to the
 * lookup function, and getResult(double[]), which returns a result calculated
 * from the row values and the lookup values.
 * </p>
 * 
 * @see Function
 */
public abstract class FunctionLookup extends Function {
	/**
	 * The values associated with the parameter at index i. If the function
	 * accepts a single parameter, the lookup values are specified in the first
	 * parameter.
	 */
	protected double[][] lookupValues;

	/**
	 * Return the number of parameters the lookup function expects.
	 */
	public abstract int getParamCount();

	/**
	 * Parse the list of parameters and store them in lookupValues. If there's
	 * only one parameter, then each parsed value is a lookup value. If there
	 * are more, then each parameter holds a comma-separated list of values.
	 */
	void setParam(String param) throws CouldNotCreateException {
		// The count decides the layout. With 1, each parsed parameter is a single lookup value.
		// With more than 1, row i holds the list given in parameter i.
		int count = getParamCount();

		lookupValues = new double[count][];
		params = BloxUtils.parseExpression(param, true);

		if (count == 1) {
			lookupValues[0] = new double[params.length];
			for (int i = 0; i < params.length; i++) {
				try {
					lookupValues[0][i] = Double.parseDouble(params[i]
							.toString());
				} catch (NumberFormatException xe) {
					// Text that is not numeric becomes NaN instead of failing the whole parse.
					lookupValues[0][i] = Double.NaN;
				}
			}
		} else {
			// With more than one parameter, the count must match exactly, otherwise a syntax error
			// at position 0 is raised.
			if (params.length != count) {
				throw new CouldNotCreateException(-237,
					BloxUtils.makeSyntaxError(param, 0));
			}

			for (int i = 0; i < params.length; i++) {
				String[] s = BloxUtils
						.commaSeparatedStringToArray((String) params[i]);
				// A single element may itself be a comma list, for example a quoted "1,2,3", so it
				// is split again.
				if (s.length == 1) {
					s = BloxUtils.commaSeparatedStringToArray(s[0]);
				}
				lookupValues[i] = new double[s.length];
				for (int j = 0; j < s.length; j++) {
					try {
						lookupValues[i][j] = Double.parseDouble(s[j].toString());
					} catch (NumberFormatException xe) {
						lookupValues[i][j] = Double.NaN;
					}
				}
			}
		}
	}

	/**
	 * Do nothing. Don't pick up the members from the parameter list as Function
	 * would.
	 */
	public void setMembers(IExtendedResultSet rs, String calcStringWithMembers, IMember[] members, int[] axes)
			throws CouldNotCreateException {
	}

	/**
	 * Return the result of this function by dispatching to getResult(double[]).
	 * The indices array parameter is ignored here.
	 */
	double getValue(double[] rowParams, int[] indices) {
		// rowParams here is the whole row, passed unchanged.
		return getResult(rowParams);
	}
}
