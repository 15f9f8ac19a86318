package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ITuple;

/**
 * An Axis interface which represents an axis in a Data Peer.
 * This interface defines how from an external point of view (An end-user point of view) the axis information can be extracted from the axis object. 
 */
public interface  IMultiDimensionalAxis extends IXmlConstants
{
	/**
	 * @return result set value assigned to this axis
	 */
	public IExtendedResultSet getResultSet();
	
	/**
	 * Sets the result set for the axis to work with.
	 * 
	 * @param resultSetValue
	 *            the resultSet to set
	 **/
	public void setResultSet(IExtendedResultSet resultSetValue);

    /**
     * Tuple elements of an axis.
     * An axis is composed of a few tuples, which are arrays, which each consists of the set of filled members for that tuple.
     * *Important - this is a reference to the tuples array, do not directly modify!
     * 
     * @return the tuples
     */
    public ITuple[] getTuples();
    
    /**
	 * Retrieves the dimension objects that compose the tuple array.
	 * 
	 * @return an array of dimension objects of the axis.
	 */
	public IDimension[] getDimensions();

	
    /**
     * Index of the axis.
     * 
     * @return Returns the axisIndex.
     */
	public int getAxisIndex();
    /**
     * Sets the index of the axis.
     * @param axisIndexValue - the index
     */
    public void setAxisIndex( int axisIndexValue );

    /**
     * Size of the axis, composed of the number of tuples this axis has.
     * @return tuple size
     */
	public int getAxisSize();

    /**
     * Retreives the axis name i.e: columns, rows, pages, sections, chapters, books, libraries, or axis name in case of "AnotherAxis".
     * Axis name is the name of the axis, that this class represents.
     * 
     * @return The name of the axis - Columns, rows, etc.
     */
    public String getAxisName();
    
    
    /**
     * Sets the axis name i.e: columns, rows, pages, sections, chapters, books, libraries, or axis name in case of "AnotherAxis".
     * Sets this name to this axis.
     * 
     * @param axisNameValue - the axis name, 'rows', 'columns', 'axis(7)', etc.
     */
    public void setAxisName(String axisNameValue);
    
    /**
     * The name of the tuples in the current axis.
     * 
     * @return the tuple real name of this axis - For all the defined axes: Columns, rows, pages, sections, chapters, books, libraries, and default another axis implementation at this point returns the string 'axisCells'.
     */
    public String getAxisTupilRealName();
    
    
    /**
     * Sets the axis tulpe real name , for example 'columns' -> 'column' or 'row'-> 'row'
     * @param axisTupleRealNameValue - the tuple real name of the axis.
     */
    public void setAxisTupilRealName(String axisTupleRealNameValue);
    
    /**
     * Calculate the span (number of horizontally aligned cells a member spans across) of a member in its current tuple.
     * For example for: [0] A [1] B [2] A [3] A 
     * The span of member A in tuple [2] is 2 (tuples 2 and 3).
     * For member B which is not spanned the span will be 1. 
     * 
     * @param key - The key of the given tuple-member combination, extracted using getKey(IMember member, int tupleIndex, int memberIndex)
     * @param getInHierarchy - whether to take into account the whole hierarchy of the dimension (e.g Year->Quarter->Month), and calculate the span of the member only in the context of the dimension which the member belongs to.
     * @return The span of the member inside its dimension 
     */
    public int getMemberSpan( String key, boolean getInHierarchy);
    
    /**
     * Calculate the span index of a member, within its given span (what parallel cell/tuple it 'spans across' the axis).
     * For example for: [0] A [1] B [2] A [3] A, the span index of A at index 0 is 0, and at index 2 & 3 its 0 and 1 respectively.
     * and the span index of B at index 1 is 0 since its span is 1.
     * 
     * @param key - The key of the given tuple-member combination, extracted using getKey(IMember member, int tupleIndex, int memberIndex)
     * @param getInHierarchy - whether to take into account the whole hierarchy of the dimension (e.g Year->Quarter->Month), and calculate the span of the member only in the context of the dimension which the member belongs to.
     * @return The span index of the member inside its dimension ( the member index in its span cells)
     */
    public int getMemberSpanIndex( String key, boolean getInHierarchy);
    
    /**
     * Generates (and returns) a unique key for a given tuple-member combination.
     * the unique key can be used for retrieving span/span index of a member (getMemberSpan/getMemberSpanIndex)
     * 
     * @param member - IMember object
     * @param tupleIndex - Integer index of the tuple which this member belongs to (for other methods of the class, like getTuples[tupleIndex])
     * @param memberIndex - Integer index of the tuple's members which this member is part of (for other methods like getTuples[tupleIndex].getMembers()[memberIndex]
     * @return a String key uniquely identifies the tuple-member combination. 
     */
    public String getKey(IMember member, int tupleIndex, int memberIndex);
    
	/**
	 * Indicates whether the axis has data.
	 * @return <b>true</b> if the axis has data, otherwise <b>false</b>.
	 */
	public boolean hasData();
	
	/**
	 * Sets whether the axis has data.
	 * @param hasDataValue <b>true</b> to indicate the axis has data, otherwise <b>false</b>.
	 */
	public void setHasData(boolean hasDataValue);

	
	 /**
     * Builds the URL of the member at the given tuple and member index.
     * 
     * @param peer - the data peer
     * @param tupleIndex - the index of the tuple
     * @param memberIndex - the index of the member in the tuple
     * @return A URL String for the member.
     */
    public String buildMemberUrl(DataPeer peer, int tupleIndex, int memberIndex);
}
