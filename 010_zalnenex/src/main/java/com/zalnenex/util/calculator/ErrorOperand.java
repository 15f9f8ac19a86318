package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcErrorImpl;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

/**
 * An operand that holds an error text: it binds nothing, evaluates to NaN, is never valid, and
 * carries the text into the CalcErrorImpl it converts to.
 */
public class ErrorOperand extends Operand {
		protected String error;

		ErrorOperand(String error) {
			this.error = error;
		}
		public void setMembers (IExtendedResultSet rs,String dimension,IMember[] members,int[] dimensionIndexes ) throws CouldNotCreateException {}
		/**
		 * NaN carries through any arithmetic that uses this operand.
		 */
		double getValue(double[] data,int[] memberIndexes) {return Double.NaN;}
		boolean isValid() {return false;}
		CalcOperand getOperand () {
			return new CalcErrorImpl(error);
		}
	}
