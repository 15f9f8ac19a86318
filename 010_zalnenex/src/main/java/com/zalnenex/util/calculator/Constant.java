package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcConstantImpl;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IMember;

/**
 * A fixed numeric operand that ignores the data and member indexes it is given and is always
 * valid.
 */
class Constant extends Operand {
		double value;
		
		Constant(double value) {
			this.value = value;
		}
		double getValue(double[] d,int[] menberCount) {
			return value;
		}
		/**
		 * Nothing to bind, since the value doesn't depend on any member.
		 */
		public void setMembers (IExtendedResultSet rs,String dimension,IMember[] members,int[] dimensionIndexes ) {}
		boolean isValid() {return true;}
		CalcOperand getOperand () {
			return new CalcConstantImpl(value);
		}
		/**
		 * The header argument is not used.
		 */
		String toString(String[] header) {
			return Double.toString(value);
		}
		public String toString(){
			return Double.toString(value);
		}
	}
