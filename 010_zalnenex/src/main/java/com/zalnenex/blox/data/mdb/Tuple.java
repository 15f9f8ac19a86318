package com.zalnenex.blox.data.mdb;

/**
 * An element along an Axis.
 */
public interface Tuple {
	/**
	 * Gets the number of members in the tuple
	 */
	public int getMemberCount();

	/**
	 * Gets the tuple member at the specified ordinal of the tuple.
	 * @param index
	 * @return TupleMember for the specified index
	 */
	public TupleMember getMember(int index);
	
	/**
	 * Gets an array of the TupleMembers for the tuple
	 * @return array of TupleMembers
	 */
	public TupleMember[] getMembers();
	
	/**
	 * @return Axis that owns the Tuple
	 */
	public Axis getAxis();
	
	/**
	 * A 0-based position along the MDBAxis that contains tuple
	 * @return the index of the tuple
	 */
	public int getIndex();
}
