package com.zalnenex.blox.data.mdb;

import com.zalnenex.server.data.IMember;

/**
 * Internal implementation of TupleMember.
 * This class inherits from java.lang.Object, implements com.zalnenex.blox.data.mdb.TupleMember.
 */
public class TupleMemberImpl implements TupleMember {

	private IMember member;
	private AxisDimension dimension;
	private Tuple tuple;
	/**
	 * -1 marks span and spanIndex as not yet computed; both are cached after the first call.
	 */
	private int span = -1;
	private int spanIndex = -1;
	
	protected TupleMemberImpl(IMember m, Tuple t, AxisDimension dim) {
		member = m;
		dimension = dim;
		tuple = t;
	}
	
	/**
	 * @return the Dimension this member belongs to
	 */
	public AxisDimension getDimension() {
		return dimension;
	}
	
	/**
	 * @return the Tuple this member belongs to
	 */
	public Tuple getTuple() {
		return tuple;
	}
	
	/**
	 * @return the index of this member in the tuple
	 */
	public int getIndex() {
		return dimension.getIndex();
	}
	
	/**
	 * @return spanIndex
	 */
	public int getSpanIndex() {
		if (spanIndex == -1) {
			int i = getIndex ();
			// The last member of a tuple is never merged with neighbours, so its spanIndex is 0.
			if (i == getTuple().getMemberCount() - 1)
				spanIndex = 0; //right most member is always 0
			else {
				spanIndex = 0;
				java.lang.String uniqueName = getTuple().getMember(i).getUniqueName();
				int ctr = getTuple().getIndex();
				Axis a = getTuple().getAxis ();
				// Walks backwards from the previous tuple and stops at the first differing name,
				// counting only the directly adjacent run. Example: names A,A,A at tuples 3,4,5
				// give tuple 5 a spanIndex of 2.
				for (int j = ctr - 1; j > -1; j --) {
					Tuple tup = a.getTuple(j);
					java.lang.String un = tup.getMember(i).getUniqueName();
					if (un.equals(uniqueName))
						spanIndex ++;
					else
						break;
				}
			}
		}
		return spanIndex;
	}

	/**
	 * @return the number of adjacent tuples on the axis sharing this member
	 */
	public int getSpan() {
		if (span == -1) {
			int i = getIndex ();
			// The last member of a tuple always has a span of 1.
			if (i == getTuple().getMemberCount() - 1)
				span = 1; //right most member is always 1
			else {
				span = 1;
				// Counts this tuple plus the adjacent equal names after it and then before it.
				// Example: A at tuples 2..5 gives each of them a span of 4.
				java.lang.String uniqueName = this.getUniqueName();
				int ctr = getTuple().getIndex();
				Axis a = getTuple().getAxis ();
				int j = ctr + 1;
				while (j < a.getTupleCount()) {
					Tuple tup = a.getTuple(j);
					java.lang.String un = tup.getMember(i).getUniqueName();
					if (un.equals(uniqueName)) {
						span ++;
						j++;
					}
					else
						break;
				}
				j = ctr - 1;
				while (j > -1) {
					Tuple tup = a.getTuple(j);
					java.lang.String un = tup.getMember(i).getUniqueName();
					if (un.equals(uniqueName)) {
						span ++;
						j--;
					}
					else
						break;
				}
			}
		}
		return span;
	}
		
	/**
	 * @return the unique name of this member
	 */
	public java.lang.String getUniqueName() {
		return member.getUniqueName();
	}
	
	/**
	 * @return the display name of this member
	 */
	public java.lang.String getDisplayName() {
		return member.getName();
	}
	  
	/**
	 * @return 1 is top level member.
	 */
	public int getGenerationLevel() {
		return member.getGenerationLevel();
	}

	/** for olap properties. Return true for leaf, false for anscestor */
	public boolean isLeaf() {
		return member.getIsLeaf();
	}

	/**
	 * @return true if this is a calculated member
	 */
	public boolean isCalculatedMember () {
		// Member types 1 and 3 are both treated as calculated.
		return member.getType() == 1 || member.getType() == 3;
	}
}
