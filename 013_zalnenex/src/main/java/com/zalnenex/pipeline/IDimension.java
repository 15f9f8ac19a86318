package com.zalnenex.pipeline;

/**
 * A dimension of an ICube.  A dimension is a "way" of dissecting a value
 * that is contained within the cube.  Some typical names for
 * dimensions would be "time", "location", "content", or other terms
 * that represent some idea of ".. with respect to..."
 * <p>
 * An IDimension also contains members for that dimension and
 * implement the IMember interface.  A Member represents the
 * fundamental unit that is being dissected.  This could be
 * days of the year, quarters of the year, unix servers,
 * pennsylvania sales, etc.
 * <p>
 * The position of the member in the dimension is considered
 * to be the "ordered coordinate" for that member.  This
 * means that the all of the members of a dimension represents
 * the range of a given coordinate in that dimension.  For
 * example the members March, April, May, occupy positions
 * 0, 1, and 2 respectively.  At coordinate position 0 in
 * the TIME dimension is always a value associated with
 * March.
 * <P>
 * Dimensions can be hierarchical.  The primary example of this
 * is a TIME dimension, that is hierarchical with levels
 * of years, quarters, and days, for example.  A hierarchical
 * dimension generally do not track all coordinates within
 * the dimension.  Rather, the ordered coordinate needs to be
 * tracked externally.
 * <p>
 * In a dimension the first member is considered the
 * ROOT member.  For a hierarchical dimension, the ROOT is
 * expected to be the parent of all other members.  The
 * non-hierarchical dimension can also publish a ROOT member
 * for consistency.  IDimension also instantiates an
 * IMemberIterator that implements a pre-order, depth-first
 * walking of the tree.  You must assert that there is a
 * root member before instantiating one.  For non-hierarchical
 * dimensions, this should always succeed.
 *
 */
public interface IDimension
{
	/**
	 * Well-known names and positions for the column and row dimensions of a two-dimensional set.
	 */
	public static final String COLUMN_DIMENSION_NAME = "Columns";
	public static final String ROW_DIMENSION_NAME = "Rows";

	public static final int COLUMN_DIMENSION_INDEX = 0;
	public static final int ROW_DIMENSION_INDEX = 1;

	String getName();
	int getMemberCount();
	IMember getMember(int index);
	/**
	 * Returns the coordinate in the current dimension for the
	 * member specified by the unique name, or -1 if the
	 * member is not found.
	 * <p>
	 */
	int getMemberIndexByUniqueName(String uniqueName);

	boolean isHierarchical();
	int getLevelCount();

	IMember getRoot();

	/**
	 * Returns -1 when no member has this identifier.
	 */
	int getMemberIndexByIdentifier(Identifier identifier);

	/**
	 * Returns teh position of the specified member in this
	 * dimension.  If the member is not in this dimension, -1
	 * will be returned.
	 * @param member The member whose coordinate is needed.
	 * @return the position of the supplied member, or -1 if the
	 * member is not found in this dimension.
	 */
	int getMemberCoordinate(IMember member);

	/**
	 * Walks the members in pre-order, depth first.
	 */
	IMemberIterator getMemberIterator();

}
