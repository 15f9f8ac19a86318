/*
 * Serializable ordered sequence of members, read by ordinal, by index range or whole. It is
 * extended in place by concat or prepend with another tuple and compared by range through
 * subTupleEquals.
 */
package com.zalnenex.server.data;

import java.io.Serializable;

public interface ITuple extends Serializable {
	IMember[] getMembers();
	IMember getMember(int ordinal);
	String getMemberName(int ordinal);
	int getMemberCount();
	void setMembers(IMember[] members);

	public ITuple getSubTuple(int startIndex, int endIndex);
	public void concat(ITuple tuple);
	public boolean subTupleEquals(ITuple tuple, int startIndex, int endIndex);
	public void prepend(ITuple tuple);

	IMember[] getSubMembers(int startIndex, int endIndex);

	IMember[] getMembersNoCopy();

	String getUniqueMemberName(int ordinal);
		
}
