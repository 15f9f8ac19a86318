/*
 * Resolves a named operand to a value in one of three ways, chosen by setMembers, which must run
 * before getValue. A name matching an axis member gives that member's position in the values row.
 * A name with a colon, such as Region:East;Product:Tea, becomes a coordinate that fixes those
 * dimensions to those members and takes the rest from the current cell. Otherwise index is left
 * one past the last member position, which getValue treats as missing when outside the values row.
 * For a MergedResultSet the super schema and raw dimensions stand in for the result set's own.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.blox.data.calculation.CalcVariableImpl;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.data.peer.MergedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.util.CouldNotCreateException;

class Variable extends Operand {	
	protected boolean missingIsZero;
	/**
	 * A member position in the values row, -1 for a coordinate reference, or the member count when
	 * unresolved.
	 */
	int index;
	protected String name;

	private IExtendedResultSet resultSet;
	/**
	 * Per axis and dimension position, the member a coordinate reference fixes, or null where the
	 * current cell's member is kept.
	 */
	private IMember memberNames[][];

	Variable(String name, boolean missingIsZero) {
		this.name = name;
		this.missingIsZero = missingIsZero;
	}

	public void setMembers(IExtendedResultSet resultSet, String axis, IMember[] axisMembers, int[] memberIndices) throws CouldNotCreateException {
		this.resultSet = resultSet;

		// Find the index of the member in the axismembers
		for (index = 0; index < axisMembers.length; index++) {
			if (axisMembers[index].getUniqueName().equalsIgnoreCase(this.name)
					|| axisMembers[index].getName().equalsIgnoreCase(this.name)) {
				break;
			}
		}

		// The loop leaves index at the member count when no member matched.
		if (index == axisMembers.length) {
			// check dimension:[tuple] names
			if (name.indexOf(':') >= 0) {
				index = -1;
				// Look in the schema for member names
				ISchema schema = resultSet instanceof MergedResultSet ? 
						((MergedResultSet)resultSet).getSuperSchema() : resultSet.getSchema();
				this.memberNames = new IMember[schema.getAxisCount()][];
				for (int i = 0; i < memberNames.length; i++) {
					memberNames[i] = new IMember[schema.getAxisDescription(i).getDimensions().length];
				}

				// The name splits on ; into dim:member pairs, each tried on axis 0 and then axis
				// 1; a pair matching neither axis is skipped.
				String dimTuples[] = BloxUtils.stringToArray(name, ";", true);

				for (int i = 0; i < dimTuples.length; i++) {
					// Parse [dim:[memberName]];[dim:[memberName]] pairs
					String dimTuple[] = BloxUtils.stringToArray(dimTuples[i], ":",
							true);
					// A malformed pair means this is no coordinate reference, so the value is missing.
					if (dimTuple.length != 2) {
						// malformed - give up
						index = axisMembers.length;
						return;
					}
					boolean foundAxis = false;
					for (int axis2 = 0; axis2 < 2 && !foundAxis; axis2++) {
						foundAxis = setMembersForAxis(axis2, dimTuple[0],
								dimTuple[1]);
					}
				}
			}
		}
	}

	/**
	 * Matches the dimension by name or unique name, then records the member at that dimension's
	 * position from the first tuple on the axis carrying a matching member; returns whether one
	 * was recorded.
	 */
	private boolean setMembersForAxis(int axis, String dimension, String memberName) {
		IDimension[] dimensions = resultSet instanceof MergedResultSet ? 
				((MergedResultSet)resultSet).getRawDimensions(axis) : resultSet.getDimensions(axis);
		ISchema schema = resultSet instanceof MergedResultSet ? 
				((MergedResultSet)resultSet).getSuperSchema() : resultSet.getSchema();
		for (int i = 0; i < dimensions.length; i++) {			
			if (dimensions[i].getName().equalsIgnoreCase(dimension)
					|| dimensions[i].getUniqueName().equalsIgnoreCase(dimension)) {
				ITuple tuples[] = schema.getAxisDescription(axis).getAllTuples();
				for (int k = 0; k < tuples.length; k++) {
					if (tuples[k].getMember(i).getName().equalsIgnoreCase(memberName)
							|| tuples[k].getMember(i).getUniqueName().equalsIgnoreCase(memberName)) {
						memberNames[axis][i] = tuples[k].getMember(i);
						return true;
					}
				}
			}
		}
		return false;
	}

	double getValue(double[] values, int[] memberIndices) {
		double value = Double.NaN;

		// memberIndices holds the current cell's tuple position on each axis; e.g. {3, 5} rebuilds
		// tuple 3 of axis 0 and tuple 5 of axis 1 with the fixed members swapped in, then looks up
		// that cell.
		if (index < 0) {
			ITuple[] tuples = new ITuple[memberIndices.length];
			for (int i = 0; i < tuples.length; i++) {
				tuples[i] = getTupleForIndex(i, memberIndices[i]);
			}
			value = getValueForTuples(tuples);
		} else if (index < values.length) { //index within range
			value =  values[index];
		}
		// Only this class's missing rule applies here; a NaN stays NaN unless missingIsZero is
		// set.
		if (missingIsZero && Double.isNaN(value)) {
			value = 0.0;
		}

		return value;
	}

	/**
	 * Reads memberNames, so it needs a coordinate-style setMembers to have run first.
	 */
	ITuple getTupleForIndex(int axis, int index) {
		// get the tuple at the given position, with the parsed members substituted
		ISchema schema = resultSet instanceof MergedResultSet ?
				((MergedResultSet)resultSet).getSuperSchema() : resultSet.getSchema();
		ITuple tuple = schema.getAxisDescription(axis).getTuple(index);

		IMember[] newMembers = new IMember[tuple.getMembers().length];
		for (int i = 0; i < newMembers.length; i++) {
			newMembers[i] = (memberNames[axis][i] == null) ? 
					tuple.getMember(i) : memberNames[axis][i];
		}
		return new Tuple(newMembers);
	}

	/**
	 * Finds each tuple's position by comparing it against every tuple on its axis; a tuple with no
	 * match gives a missing value.
	 */
	double getValueForTuples(ITuple tuples[]) {
		double value = Double.NaN;

		int[] memberIndices = new int[tuples.length];
		ISchema schema = resultSet instanceof MergedResultSet ? 
				((MergedResultSet)resultSet).getSuperSchema() : resultSet.getSchema();
				for (int i = 0 ; i < tuples.length ; i++) {
					ITuple[] allTuples = schema.getAxisDescription(i).getAllTuples();
					memberIndices[i] = -1;
					for (int j = 0 ; j < allTuples.length ; j++) {
						if (allTuples[j].equals(tuples[i])) {
							memberIndices[i] = j;
							break;
						}
					}
					if (memberIndices[i] < 0) {
						return value;
					}
				}
				// Any value that is not a Number leaves the result NaN.
				Object valueObj = resultSet.getValue(memberIndices);
				if (valueObj instanceof Number) {
					value = ((Number)valueObj).doubleValue();
				}
				return value;
	}

	boolean isValid() {
		return true;
	}

	CalcOperand getOperand() {
		return new CalcVariableImpl(name);
	}

	public String toString() {
		return name;		
	}
}
