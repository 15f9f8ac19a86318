package com.zalnenex.pipeline;

/**
 * Represents a single member of a dimension.
 * Members are the "units" of a dimension.
 * <p>
 * The position of the member in the dimension is considered
 * to be the "ordered coordinate" for that member.  This
 * means that the all of the members of a dimension represents
 * the range of a given coordinate in that dimension.  For
 * example the members March, April, May, occupy positions
 * 0, 1, and 2 respectively.  At coordinate position 0 in
 * the TIME dimension is always a value associated with
 * March.
 * <p>
 * Members may or may not have "hierarchies" of members.
 * If so, a Parent method is implemented.  If not, then they
 * are always root nodes.
 *
 */
public interface IMember
{

	/**
	 * Unique names are the forms accepted by getMemberIndexByUniqueName.
	 */
	String getName();
	String getUniqueName();
	int getLevel();

	int getChildCount();
	IMember getChild(int i);
	boolean isLeafNode();

	Identifier getIdentifier();

	IMember getParent();

}
