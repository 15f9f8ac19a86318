package com.zalnenex.blox.data.mdb;

/**
 * Contains methods to get information about a dimension on an Axis
 */
public interface AxisDimension {
	
	/** Unknown dimension type */
	int UNKNOWN_DIMENSION_TYPE = -1;
	
	/** Normal dimension type */
	int NORMAL_DIMENSION = 0;

	/** Measures dimension type */
	int MEASURES_DIMENSION = 1;

	/** Time dimension type */
	int TIME_DIMENSION = 2;

	/** Attribute dimension type */
	int ATTR_DIMENSION = 6;  
	
	/** Calculated Attribute dimension type */
	int CALC_ATTR_DIMENSION = 7;  
	
	/**
	 *  Gets the axis on which this dimension exists
	 *
	 *	@return the Axis containing this dimension
	 *	@see Axis
	 */
	Axis getAxis();
	
	/**
	 *  Gets the ordinal index of this dimension
	 *
	 *	@return the index of this dimension
	 */
	int getIndex();
	
	/**
	 *  Gets the unique name of this dimension
	 *
	 *	@return name of this dimension
	 */
	String getUniqueName();
	
	/**
	 *  Gets the display name of this dimension
	 *
	 *	@return name of this dimension
	 */
	String getDisplayName();

	/**
	 *  Gets the dimension type
	 * @see IDimension
	 */
	int getType();
	
	/**
	 * Determines whether the input name is equivalent to the unique name of this dimension
	 * @param name the name to check
	 * @return true if the name is equivalent to the dimension name
	 */
	boolean isEqualDimension(String name);
}
