package com.zalnenex.internal.data.peer;

import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.HiddenMemberInfo;
import com.zalnenex.internal.data.HiddenTupleInfo;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.MergedHeaderInfo;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MemberSet;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Extended OLAP-specific ResultSet interface.
 */
public interface IExtendedResultSet extends IResultSet
{
    /**
     * Dimension names used when the result set comes from a relational source instead of a cube.
     */
    public final String RDB_RESULTSET_DIMNAME_ROWS = "Record #";
    public final String RDB_RESULTSET_DIMNAME_COLUMNS = "Columns";


    /**
     * Returns a reference to the extended ResultSet being used.
     */
    public IResultSet getBaseResultSet();
    
    /**
     * Tells whether the data has changed; how that state is cleared is left to the implementation.
     */
    public boolean hasDataChanged();
    /**
     * Returns the page dimensions of the ResultSet.
     */
    public IDimension[] getPageDimensions();

	/**
	 * Returns the list of dimensions that are warehoused.
	 */
	public IDimension[] getWarehousedDimensions();
	
	/**
	 * Gets the active dimensions of the specified axis
	 * @param axis is the axis of the dimensions
	 * @return IDimension[]
	 */
	public IDimension[] getDimensions(int axis) ;
	
	/**
	 * Unlike getDimensions, returns the dimensions of the axis without limiting them to the active
	 * ones.
	 */
	public IDimension[] getDimensionsRaw(int axis) ;
	
	/**
	 * Gets the dimension display names for a specified axis
	 * @param axis is the axis of the dimensions
	 * @return String
	 */
	public String[] getDimensionDisplayNames(int axis) ;

	/**
	 * Returns an array of slicerDimension selections.
	 * 
	 * @return a array of slicerDimension selections
	 */
	public String[] getPageDimensionSelections();
    
	/**
	 * Returns an array of selected MemberInfo objects that define the slicer dimensions.
	 * @return an array of selected MemberInfo objects that define the slicer dimensions
	 */
	public MemberInfo[] getPageDimensionSelectedMembers();

    /**
     * Same as the axis form, but for a caller-supplied array of dimensions; the result holds one
     * name per dimension, in the same order.
     */
    public String[] getDimensionDisplayNames(IDimension[] dims);
    
    /**
     * Maps a dimension position within the active dimensions of an axis to its position among the
     * raw dimensions of that axis.
     */
    public int getRawDimensionIndex(int axis, int dim);

    /**
     * Returns an array of MemberInfo objects that define the dimension indices of the
     * other dimensions that are not currently in the matrix.
     */
    public MemberInfo[] getOtherDimensionSelectedMembers();
    
    /**
     * Gets the display name of the specified member.
     * @param member is the IMember to get the display name
     * @return String
     */
    public String getIMemberDisplayName(IMember member);
	

	/**
	 * Gets the meta data
	 * @return IMDMetaData
	 */
	public IMDMetaData getMDMetaData();

	/**
	 * Drops cached data, so later calls have to fetch it again.
	 */
	public void clearCache();

	/**
	 * Get the root member of the given dimension
	 */
	public MemberInfo[] getDimensionRoots(String dimName)
		throws CouldNotCreateException, NotFoundException, BadConnectionException;

	/**
	 * Returns whether a dimension has a root specification, which indicates that its root members
	 * have changed from their default value.
	 */
	public boolean isDimensionReRooted(IDimension dim);

	/**
	 * Returns a string of roots separated by comma for this dimension.
	 */
	public String getDimensionRootNames(String dimName)
		throws InvalidPropertyException, CouldNotCreateException, NotFoundException, BadConnectionException;


	/**
	 * Reroots a dimension.  The root names need to be in unique name format.
	 */
	public DimensionInfo setDimensionRoot(String dimension, String[] rootNames)
		throws Exception;

	/**
	 * Reroots several dimensions in one call; each key is a dimension name and each value holds
	 * that dimension's roots.
	 */
	public void setDimensionRoots(Map dimension2RootsMap);

	/**
	 * The flag selects whether current-member expressions are produced in place of plain member
	 * expressions.
	 */
	public IMemberExpression[] getMemberExpressions(String dimension, String[] members, boolean setCurrentMemberExpressions)
		throws IllegalArgumentException, NotFoundException, BadConnectionException, CouldNotCreateException;

	/**
	 * Returns a list of MemberInfo for the children of the specified member.
	 * 
	 * @param dimensionUniqueName the unique name of the dimension
	 * @param memberUniqueName the unique name of the member to be expanded
	 * 
	 * @return a list of MemberInfo for the children of the specified member
	 */
	public MemberInfo[] getChildren(String dimensionUniqueName, String memberUniqueName)
		throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException;

	/**
	 * Returns an array of MemberInfo objects that define the children of the specified member.
	 * 
	 * @param dimensionUniqueName the unique name of the dimension
	 * @param memberUniqueName the unique name of the member to get the children of
	 * 
	 * @return an array of MemberInfo objects that define the children of the member
	 */
	public MemberInfo[] getChildrenOfMember(String dimensionUniqueName, String memberUniqueName) throws BadConnectionException, NotFoundException, CouldNotCreateException;
	
	/**
	 * Returns a IDimension object at the specified index or name.
	 * @throws NotFoundException 
	 */
	public IDimension getIDimension(String index) throws NotFoundException	; 

	/**
	 * 
	 * @param dimensionUniqueName
	 * @param memberUniqueName
	 * @param self
	 * @param ancestors
	 * @param descendants
	 * @param siblings
	 * @param parent
	 * @return
	 */
	public MemberInfo[] getRelatedMembers(String dimensionUniqueName, String memberUniqueName, boolean self, boolean ancestors, boolean descendants, boolean siblings, boolean parent) throws CouldNotCreateException, NotFoundException, BadConnectionException;
	/**
	 * Returns the depth of the member in its dimension hierarchy.
	 * @param uniqueName is the member's unique name
	 * @return an integer representing the depth
	 */
	public int getGeneration(String uniqueName) throws NotFoundException, BadConnectionException, CouldNotCreateException; 

	/**
	 * Returns a list of all descendents for the member or null if the member
	 * had no children.
	 */
	public Hashtable getAllDescendents(String dimName, String memName)
			throws BadConnectionException, NotFoundException, CouldNotCreateException;

	/**
	 * For a member set, return the MemberInfos of the members in that set
	 */
	public MemberInfo[] getMembers(MemberSet ms)
		throws NotFoundException, BadConnectionException;

	/**
	 * Returns the children of the specified member.
	 * 
	 * @param im the member that is to be expanded.
	 * 
	 * @return the children of the specified member
	 */
	public IMember[] getChildren(IMember im)
		throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException;

	/**
	 * Looks up a single member by dimension name and member name; a name that cannot be resolved
	 * is reported by throwing NotFoundException.
	 */
	public IMember findMember(String dimName, String memName)
			throws NotFoundException, BadConnectionException, CouldNotCreateException;

	/**
	 * Takes an array of 1-tuple, 2-level MDX and returns an array of corresponding current member MDX.
     * Dimension name is returned if some members are null.
     * @throws CouldNotCreateException 
	 */
	public String[] setCurrentMemberSetExpressions(
			IDimension dim, String[] memberNames) throws CouldNotCreateException;

	/**
	 * Takes an vector of member names and returns an array of corresponding current member expressions.
     * Dimension name is returned if some members are null.
     * @throws NotFoundException 
     * @throws BadConnectionException 
     * @throws CouldNotCreateException 
	 */
	public String[] getCurrentMemberExpressions(String dimName, Vector memNames) throws CouldNotCreateException, NotFoundException, BadConnectionException;
	
	/**
	 * Gets the DimensionInfo at a specified position
	 * @param axis is the axis to get the DimensionInfo
	 * @param position is the position (index) to get the DimensionInfo
	 * @return DimensionInfo
	 */
	public DimensionInfo getDimensionInfo(int axis, int position) throws CouldNotCreateException, NotFoundException;

	/**
	 * Gets the dimension info of a specified dimension name
	 * @param dimension is the name of the dimension to get to dimension info
	 * @return DimensionInfo
	 */
	public DimensionInfo getDimensionInfo(String dimension) throws CouldNotCreateException, NotFoundException;

	/**
	 * Resolves the names of the dimensions on the axes.
	 *
	 * @param axesDims is the dimensions of the axes
	 * @param excludeWarehoused is whether to exclude warehoused dimensions
	 * @return the resolved dimension names
	 */
	public String[] getResolvedDimensionNames(String[] axesDims, boolean excludeWarehoused);
	
	/**
	 * Gets a string representation of the current members as a JavaScript array.
	 * @param axis the axis number
	 * @param start the starting index
	 * @param length the number of elements to return
	 * @param label the javascript variable label
	 * @return the current members in JavaScript format
	 */
	public String getCurrentMembersAsJSArray(int axis, int start, int length, String label);
	
	/**
	 * Gets a string representation of the preview members as a JavaScript array.
	 * @param label the javascript variable label
	 * @return the preview members in JavaScript format
	 */
	public String getPreviewMembersAsJSArray(int axis, int position, String dimension, String label);
	
	/**
	 * Gets a string representation of a member tree as a JavaScript array.
	 * @param dimension the dimension hierarchical name
	 * @param start the starting index
	 * @param length the number of elements to return
	 * @param depth the number of levels to return
	 * @param expand whether to expand all the first children
	 * @param label the javascript variable label
	 * @return the member tree in JavaScript format
	 */
	public String getMemberTreeAsJSArray(String dimension, int start, int length, int depth, boolean expand, String label);
	
	/**
	 * Gets a string representation of a member tree as a JavaScript array.
	 * @param rowStart the starting row index
	 * @param rowEnd the ending row index
	 * @param colStart the starting column index
	 * @param colEnd the ending column index
	 * @param dimDepth the depth of the dimension
	 * @param expand whether to expand all the first children
	 * @param label the javascript variable label
	 * @return the member tree in JavaScript format
	 */
	public String getInitialMemberTreeAsJSArray(int rowStart, int rowEnd, int colStart, int colEnd, int dimIndex, int dimDepth, boolean expand, String label);

	/**
	 * Shows only the  specified member in the specified dimension and axis (used for both selector and facade).
     * @param axis the axis (0 = columns, 1 = rows)
     * @param dimIndex the index of the dimension
     * @param position the position (index) of the member to show
     * @throws IndexOutOfBoundsException when there is no member at the passed in position
     * @throws BadConnectionException the server is not available
     */
	public void showOnly(int axis, int dimIndex, int position) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

	/**
	 * Shows only the  specified member in the specified dimension and axis (used for both selector and facade).
     * @param axes the axes (0 = columns, 1 = rows)
     * @param dimIndex the index of the dimension
     * @param position the position (index) of the member to show
     * @throws IndexOutOfBoundsException when there is no member at the passed in index
     * @throws BadConnectionException the server is not available
     * @throws NotSupportedException
     */
	public void showOnly(int axes[], int dimIndex[], int position[]) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;
	
	/**
	 * Hides only the  member in the specified dimension and axis.
     * @param axis the axis (0 = columns, 1 = rows)
     * @param dimIndex the index of the dimension
     * @param memIndex the index of the member to hide
     * @throws IndexOutOfBoundsException when there is no member at the passed in position
     * @throws BadConnectionException the server is not available
     */
	public void hideOnly(int axis, int dimIndex, int memIndex) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

	/**
	 * Hides only the  member in the specified dimension and axis.
     * @param axis the axis (0 = columns, 1 = rows)
     * @param dimIndex the index of the dimension
     * @param memIndex the index of the member to hide
     * @throws IndexOutOfBoundsException when there is no member at the passed in position
     * @throws BadConnectionException the server is not available
     */
	public void hideOnly(int axis[], int dimIndex[], int memIndex[]) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

	/**
	 * Shows all members in the specified dimension and axis.
	 * 
     * @param axis the axis (0 = columns, 1 = rows)
     * @param dimIndex the index of the dimension
     * @throws IndexOutOfBoundsException when there is no member at the passed in position
     * @throws BadConnectionException the server is not available
     * @throws NotSupportedException 
	 */
	public void showAll(int axis, int dimIndex)throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

	/**
	 * Shows all members in the specified dimensions and axes.
	 * 
     * @param axis the axis (0 = columns, 1 = rows)
     * @param dimIndex the index of the dimension
     * @throws IndexOutOfBoundsException when there is no member at the passed in position
     * @throws BadConnectionException the server is not available
     * @throws NotSupportedException 
	 */
	public void showAll(int axis[], int dimIndex[])throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

	/**
	 * keepParent and the property list steer the refresh; the result tells whether a refresh
	 * actually took place.
	 */
	public boolean refresh(boolean keepParent, ArrayList properties)
			throws DataException, BadConnectionException;

	/**
	 * Asks the ResultSet whether it has changed data properties that needs a data
	 * refresh.
     *
	 * @return true if a data refresh is required since the change
	 */
	public boolean dataPropertyChanged(String propertyName);

	/**
	 * Returns whether the specified position on the specified axis is a
	 * calculated member (unmanaged).
	 */
	public boolean isCalculatedMember(int axis, int position)
				throws IllegalArgumentException;
	
	/**
	 * Returns whether the specified position on the specified axis is a
	 * calculated member (unmanaged).
	 * @param axis The axis index
	 * @param position The position index on the axis
	 * @param dimPos The dimension position
	 * @return True if the specified position on the axis is a calculated member (unmanaged).
	 */
	public boolean isCalculatedMember(int axis, int position, int dimPos)
				throws IllegalArgumentException;
	
	/**
	 * Returns the merged dimensions of the two axes
	 * @return an array including both logical dimensions and unmanaged ones
	 */
	public String[] getMergedDimensions();
	
	/**
	 * Returns the merged dimensions of the two axes for multiple hierarchies
	 * @return an array including both logical dimensions and unmanaged ones
	 */
	public String[] getMergedDimensionsWithMultHier();
	
	/**
	 * Takes column and row headings along with their logical mappings and produces one merged
	 * heading list; mergedHeaderIndex is an output array filled with positions.
	 */
	public String [] mergedUnusedHeadings(Vector columnUsedHeadings, String []rawColumnHeadings, String []rawColmunLogicalMapping, String [] rowUsedHeadings, String []rawRowHeadings, String []rawRowLogicalMapping, int [] mergedHeaderIndex); 
	
	/**
	 * Gets the logical dimension name for the passed in dimension name
	 * @param dimension the name of dimension, either a logical dimension or the real dimension mapped to a logical dimension, 
	 * or a unmapped real dimension
	 * @return String the logical dimension name 
	 */
	public String getLogicalDimensionName(String dimension);

	/**
	 * For a logical dimension,  returns a list of MemberInfo objects that define the root members of that dimension.
	 * 
	 * @return a list of MemberInfo objects that define the root members of that dimension
	 */
	public MemberInfo[] getDimensionRootsForLogicalDimension(String logicalDimension, Locale locale) ;
	
	/**
	 * For a logical dimension,  returns a list of MemberInfo objects that define the fake root members of that dimension.
	 * 
	 * @return a list of MemberInfo objects that define the fake root members of that dimension
	 */
	public MemberInfo[] getFakeDimensionRootsForLogicalDimension(String logicalDimension, Locale locale);
	
	/**
	 * Returns a list of all descendents for the member or null if the member
	 * had no children in a logical dimension.
	 */
	public Hashtable getAllDescendentsInLogicalDimension(String logicalDimension, MemberInfo memInfo, Locale locale)
			throws BadConnectionException, NotFoundException, CouldNotCreateException;
		

	/**
	 * Given a dimension and a member, return the member and all its parents
	 */
	public MemberInfo getMemberTree(String dimName, MemberInfo member)
		throws BadConnectionException, NotFoundException, CouldNotCreateException;

	/**
	 * Given a dimension and a member, return the member and all its parents
	 */
	public MemberInfo getMemberTree(String dimName, String mem)
		throws BadConnectionException, NotFoundException, CouldNotCreateException;


    /**
     * @param axis is the index of the axis to get hidden ordinals for
     * @return a sorted array of HiddenTupleInfo objects that contain hidden ordinal information
     */
    public HiddenTupleInfo[] getHiddenTupleInfo(int axis);

    /**
     * @param axis is the index of the axis
     * @param dimension is the dimension index
     * @return an array of hidden members  and their ordinal positions
     */
    public HiddenMemberInfo[] getHiddenMemberInfo(int axis, int dimension);
    
    /**
     * @return the merged header info for hiding only dimension
     */
    public MergedHeaderInfo getMergedHeaderInfo();
    
    /**
	 * Returns the calculations.
	 */
    public Calculation[] getCalculations(); 
    
	/**
	 * Gets the raw tuple for a specified axis
	 *  
	 * @param axis
	 *            the index of the axis
	 * @param tupleIndex -
	 *            the tuple index
	 * @return ITuple
	 */
	public ITuple getRawTuple(int axis, int tupleIndex);
	
	/**
	 * Gets the strictMemberMode status.
	 * @return whether strictMemberMode is on.
	 */
	public boolean isStrictMemberMode();

	/**
	 * Sets whether strictMemberMode is on.
	 * @param isRS whether strictMemberMode is on.
	 */
	public void setStrictMemberMode(boolean isRS);
   
}
