/*
 * Base type for calculator expression nodes: setMembers binds a node to a result set axis, after
 * which getValue evaluates it for one row of values and getOperand describes it as a CalcOperand.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

abstract class Operand {
	public abstract void setMembers(
					IExtendedResultSet resultSet, 
					String axis, 
					IMember[] members, 
					int[] memberIndices) throws CouldNotCreateException;
	
	abstract double getValue(double[] values, int[] memberIndices);	

	abstract boolean isValid();

	abstract CalcOperand getOperand();
}
