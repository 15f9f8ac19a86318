package com.zalnenex.pipeline;

/**
 * An IDataSet is an N-Dimensional set of data that contains
 * an array of objects, with an IDimension for each dimension
 * of the data set.  The data set can be accessed using a "coordinate"
 * that selects a specific cell by indexing into each of the
 * dimensions.  The coordinates are specified as an array of
 * integers.
 * <p>
 * <img src="..\..\..\datamodel1.gif">
 * <p>
 * consider the diagram above of a simple data set with 3 dimension
 * (rows, content, and time).  There are a total of 24 cells (3*4*2).
 * The coordinate (0,0,0) would of course select the upper left cell.
 * <p>
 * An IDataSet is the fundamental "data transport" provided by
 * the pipeline.  Every IProducer will provide an IDataSet
 * to further downstream IProducers as the data gets processed.
 * <p>
 * IDataSet is only a container for data.  There is no "synchronous"
 * behavior.  Therefore, components are responsible for "snapshotting"
 * the original source data onto the data headed downstream.  This also
 * means that IDataSets will likely be garbage collected.  However,
 * when getting default converters in the OLAP section, all of the
 * pivoting is done against the original data, not the data downstream.
 * This DOES lead to some unexpected results.  For example, reversing the
 * pivot dimensions twice does not always give results that look the same
 * as the original data.
 * <p>
 * One further consequence of this behaviour is that there is no
 * risk associated with modifying an IDataSet after it is passed
 * into a component.  For example, if a component hands you a data
 * set, you don't have to worry about modifying it.  If you
 * create a data set and pass the same object into two components,
 * one is guaranteed not to affect the other.  The cost is the
 * extra HeapSegments.
 *
 */
public interface IDataSet
{
	/**
	 * Use this aliased type when comparing for missing values
	 * or initializing sparse data sets.
	 */
	MissingValue MISSING_VALUE = MissingValue.getValue();

	/**
	 * Returns the value at a given coordinate of this object.
	 * The Object returned is guaranteed to never be null, in order
	 * to not allow sparse data sets.
	 * @return an Object that represents the contents of a cell
	 * at the given coordinate.  May also be a MISSING_VALUE, in
	 * which case it should be considered as such. A copy
	 * of the internal data is not created.
	 */
	Object getValue(int[] coordinates) throws CoordinateOutOfBoundsException, TransformationException;

	/**
	 * Returns the contents of a cell as a double precision
	 * floating point value.  This avoids requiring the
	 * overhead of creating a new Double object.  However,
	 * in the case where the data is missing, will yield
	 * a java Double.NaN value.
	 * @param coordinates The coordinates of the cell we wish to
	 * know the value of.
	 */
	double getDoubleValue(int[] coordinates) throws CoordinateOutOfBoundsException, TransformationException;

	/**
	 * Gets the number of dimensions of this object.
	 */
	int getDimensionCount();

	/**
	 * Gets the specified dimension.
	 */
	IDimension getDimension(int index) throws TransformationException;

	/**
	 * Finds a dimension by name
	 */
	IDimension getDimension(String name) throws TransformationException, NoSuchDimensionException;
	
	/**
	 * Case-insensitive lookup; returns -1 when no dimension matches.
	 */
	int getDimensionIndex(String name) throws TransformationException;

	/**
	 * Returns whether all dimensions of this dataset are empty or not
	 */
	boolean isEmpty() throws TransformationException;

	/**
	 * Use this function to compare any value obtained from a 
	 * a data set and uses the MissingValue Constant provided on this
	 * interface.
	 * @return true if the value matches the constant <code>IDataSet.MISSING_VALUE</code>
	 */
	boolean isMissingValue(Object value);
}
