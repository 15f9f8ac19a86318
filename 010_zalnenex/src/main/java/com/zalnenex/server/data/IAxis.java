package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * Description of either a Tuple axis or a collection of Member axes.
 * <p/>
 * To retrieve the axis type use the getAxisType method.
 */

public interface IAxis extends Serializable {
	// axis type
	public static final int TUPLES = 0;
	/**
	 * Selects getMemberSets. TUPLES selects getAllTuples and getTuple instead.
	 */
	public static final int MEMBER_SETS = 1;
	/**
	 * Neither accessor group applies until a type is set.
	 */
	public static final int NOT_SET = 2;

	public int getAxisType();

	// only used with axis type MEMBER_SETS
	public IMemberSet[] getMemberSets();

	public IMemberSet getMemberSet(int cursor);

	// only used with axis type TUPLES
	public ITuple[] getAllTuples();

	/**
	 * The index is 0-based and runs up to getTupleCount() minus 1.
	 */
	public ITuple getTuple(int index);

	public int getTupleCount();

	// Allows IAxis to return a Cross product without tuples or
	// IAxis's around each IMemberSet
	public int getNestedDimensionCount();

	public IDimension[] getDimensions();
}
