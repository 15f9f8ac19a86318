/*
 * A variable reference that replaces a missing (NaN) value with a fixed substitute rather than
 * with zero.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcNotNumberFunctionImpl;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.server.data.ITuple;

class NotNumberFunction extends Variable { 	
	double substituteValue;
	
	NotNumberFunction(double substituteValue, String name) {
		super(name, false);
		this.substituteValue = substituteValue;
	}

	/*
	 * Returns the referenced value, or the substitute value when it is not a number
	 */
	double getValue(double[] values, int[] memberIndices) {
		double value = Double.NaN;
		
		// A coordinate reference (index -1) is looked up from the current cell's tuples; an index
		// past the values row stays NaN and so also receives the substitute.
		if (index < 0) {				
			ITuple[] tuples = new ITuple[memberIndices.length];
			for (int i = 0; i < tuples.length; i++) {
				tuples[i] = getTupleForIndex(i, memberIndices[i]);
			}				
			value = getValueForTuples(tuples);
		} else if (index < values.length) { //index within range
			value =  values[index];
		}
		
		if (Double.isNaN(value)) {
			value = substituteValue;
		}
		
		return value;
	}
	
	CalcOperand getOperand() {
		return new CalcNotNumberFunctionImpl(name, substituteValue);
	}
}
