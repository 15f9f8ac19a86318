package com.zalnenex.blox.data.mdb;

import com.zalnenex.server.data.ITuple;

/**
 * Internal implementation of Tuple.
 * This class inherits from java.lang.Object, implements com.zalnenex.blox.data.mdb.Tuple.
 */
public class TupleImpl implements Tuple {

	ITuple tuple;
	Axis containingAxis;
	
	int index;
	TupleMember[] tupleMembers;
	
	/** protected ctor */
	protected TupleImpl(ITuple tuple, int index, Axis containingAxis) {
		this.tuple = tuple;
		this.index = index;
		this.containingAxis = containingAxis;
		// The member array is sized once from the wrapped tuple and filled lazily by getMember, so
		// a null slot means not built yet.
		tupleMembers = new TupleMember[tuple.getMemberCount()];
	}
	
	/**
	 * @return the number of TupleMembers in this Tuple
	 */
	public int getMemberCount() {
		return tuple.getMemberCount();
	}
	
	/**
	 * @param i
	 * @return the TupleMember at i
	 */
	public TupleMember getMember(int i) {
		// Out-of-range indexes, including negative ones, return null rather than throwing.
		if(i >=0 && i < tupleMembers.length) {
			if(tupleMembers[i] == null) {
				// The member's dimension is looked up by the same position i on the containing
				// axis, so axis dimensions and tuple members must line up.
				tupleMembers[i] = new TupleMemberImpl(tuple.getMember(i), this, getAxis().getDimension(i));
			}
			return tupleMembers[i];
		}
		return null;
	}
	
	/**
	 * @return the array of TupleMembers in this Tuple
	 */
	public TupleMember[] getMembers() {
		// Forces every slot to be built so the returned array holds no null entries.
		int x = tupleMembers.length;
		for(int i = 0; i < x; i++) {
			getMember(i);
		}
		return tupleMembers;
	}
	
	/**
	 * @return the Axis that this tuple is a member of
	 */
	public Axis getAxis() {
		return containingAxis;
	}
	
	/**
	 * @return the index of this Tuple in the MDBAxis
	 */
	public int getIndex() {
		return index;
	}
	
	protected boolean equals(java.lang.String[] uniqueNames)	{
		if (uniqueNames.length != this.tupleMembers.length) {
			// size is different
			return false;
		}
		
		// otherwise, compare them
		for (int i = 0; i < this.tupleMembers.length; i++) {
			// Compares position by position, so the same names in a different order do not match.
			if (!this.getMember(i).getUniqueName().equals(uniqueNames[i])) {
				return false;
			}
		}
		
		return true;
	}

}
