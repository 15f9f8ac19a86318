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
 * @exclude
 *
 * Extensions to IResultSet.
 */
public interface IExtendedResultSet extends IResultSet {

    /**
     * Dimension names used for relational result sets.
     */
    static final String RDB_RESULTSET_DIMNAME_ROWS = "Record #";
    static final String RDB_RESULTSET_DIMNAME_COLUMNS = "Columns";

    /**
     * Returns the original 'unmodified' result set.
     */
    IResultSet getBaseResultSet();

    boolean hasDataChanged();

    IDimension[] getPageDimensions();

    IDimension[] getWarehousedDimensions();

    /**
     * Returns dimensions at a particular ordinal (0, 1, ...)
     */
    IDimension[] getDimensions(int ordinal);

    /**
      * Return the raw result set dimensions for an index.
      * @param index 0 for rows, 1 for columns
      */
    public IDimension[] getDimensionsRaw(int index);

    /**
      * Return the display names of the *RAW* result set dimensions for an index.
      *
      * @param index Number identifying which result set dimensions. 0 for rows, 1 for columns.
      */
    String[] getDimensionDisplayNames(int index);

    /**
     * Get the page dimension selections in "Name [UniqueName]" format
     */
    String[] getPageDimensionSelections();

    /**
      * Get the page dimension selected members.
      */
    MemberInfo[] getPageDimensionSelectedMembers();

    /**
     * Display names for a caller-supplied set of dimensions, unlike the index-based overload
     * above.
     */
    String[] getDimensionDisplayNames(IDimension dims[]);

    /**
     * Get the metadata for the cube so hierarchy information can be extracted.
     */
    IMDMetaData getMDMetaData();

    /**
     * Maps a raw axis index and nesting level to a dimension index.
     */
    int getRawDimensionIndex(int rawIndex, int level);

    /**
      * Returns the 'other' dimensions' members
      */
    MemberInfo[] getOtherDimensionSelectedMembers();

    /**
     * Get the display name of an IMember
     *
     */
    String getIMemberDisplayName(IMember member);

    /**
     * Clean out the cache
     */
    void clearCache();

    /**
     * Return MemberInfos for the roots of the dimension identified by fullName.
     *
     * @param fullName Dimension name in the Multi-Dimenional Language Full Name format.
     * @return Array of MemberInfo objects for the roots of the named dimension in the cube.
     */
    MemberInfo[] getDimensionRoots(String fullName) throws CouldNotCreateException, NotFoundException, BadConnectionException;

    /**
     * Get a comma delimited list of names of dimension roots in the form of
     * "Name [UniqueName]"
     */
    String getDimensionRootNames(String dimName) throws com.zalnenex.util.InvalidPropertyException, CouldNotCreateException, NotFoundException, BadConnectionException;


    /**
     * Set one root for a dimension.  The dimension must be a multi-root dimension.
     *
     * To reset a root, set the replacementRootName to an empty string ("").
     *
     * @param dimName Name of the dimension. The string of characters before the '.[' in the dimension name.
     * @param replacementRootName Name of the replacement root. Either the label inside the brackets '[]' or the value after the '].'.
     * @return DimensionInfo reflecting the new root hierarchy.
     */
    DimensionInfo setDimensionRoot(String dimName, String replacementRootName) throws Exception; 


    /**
     * Set all the roots for a dimension.  The dimension must be a multi-root dimension.
     *
     * To reset all roots to the original root set, set the map to be empty
     * (map = new HashMap()). Any dimension or roots in the map that is not
     * a multiple root dimension will be ignored.
     *
     * @param rootMemberIds Map containing the dimension labels (the string before the '.[') of the
     * array of the multiple roots you are changing.  To replace the root members of the
     * Date.[Years] dimension, the key would be "Date.[Years]". If the replacement members were
     * 1996, 1997, and 1998, you'd set the value of the map to
     * {"[Year].[1996]","[Year].[1997]","[Year].[1998]"}.
     * To clear a dimension from the warehouse roots map, set the corresponding key to null.
     * To again reset <b>all</b> root members for the multi-hierarchy dimensions, create a
     * new HashMap.
     */
    void setDimensionRoots(Map rootMemberIds); 

    /**
     * Convert a string array of member names into an
     * array of IMemberExpressions.
     * @param dimName Name of dimension that members are from in Full Name Syntax. Optional, you may pass in null. This could improve performance because a dimension search is not needed.
     * @param unknownMembers Array of unique member names to be converted. The unique member name may not include leading or trailing spaces and any embedded or terminating square brackets (]) must be doubled.
     * @param allowNoAccessMembers Set this to true if hidden members should be included. Normally you set this to false if you are allowing the user to select members for an operation like drill down.
     * @return Array of IMemberExpressions associated with members.     
     */
    IMemberExpression[] getMemberExpressions(String dimName, String[] unknownMembers, boolean allowNoAccessMembers) throws IllegalArgumentException, NotFoundException, BadConnectionException, CouldNotCreateException;

    /**
     * Return a list of child members for a previously retrieved member.
     *
     * This is intended for drilling down one generation.
     *
     * Returns null if no children.
     *
     * @param fullDimName Full name of dimension that memberUniqueName is in. Example: [Store].[Stores]
     * @param memberUniqueName Unique name of the member whose children are going to be retrieved.
     *
     * @return Array of child members.
     */
    MemberInfo[] getChildren(String fullDimName, String memberUniqueName) throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException;

    /**
     * Return the children of a previously retrieved member given a dimension name.
     *
     * Similar to getChildren(IMember)
     *
     * Returns null if no children.
     *
     * @param dimension Name of the dimension
     * @param parentUniqueName Unique name of the parent
     */
    MemberInfo[] getChildrenOfMember(String dimension, String parentUniqueName) throws BadConnectionException, NotFoundException, CouldNotCreateException;

    /**
     * Return a IDimension object referenced by a name
     *
     * @param dimName Name of the dimension
     */
    IDimension getIDimension(String dimName) throws NotFoundException;

    /**
     * Given a dimension and a member, find related members based on the parameters that
     * are supplied. This is useful when implementing drill down methods (e.g., sibling,
     * parent, etc).
     *
     * @param dimensionName Name of the dimension the member is in.
     * @param refMemberName Unique name of the member to get related names for.
     * @param includeSelf Include refMemberName in the result list.
     * @param includeParents Include the parent of this member
     * @param includeChildren Include the children of refMemberName in the result list.
     * @param includeSiblings Include all the siblings of refMemberName in the result list.
     * @param includeDescendants Include all the descendants of refMemberName in the result list.
     * @return An array of members that includes the requested members
     */
    MemberInfo[] getRelatedMembers(String dimensionName, String refMemberName, boolean includeSelf, boolean includeParents, boolean includeChildren, boolean includeSiblings,boolean includeDescendants) throws CouldNotCreateException, NotFoundException, BadConnectionException;

    /**
     * Return the generation number of the member identified by uname.
     *
     * @param uname Unique name of the member
     */
    int getGeneration(String uname) throws NotFoundException, BadConnectionException, CouldNotCreateException;

    /**
     * Find all the descendents of a member and return a hashtable with those descendants.
     *
     * @param dimName Name of the dimension parentUniqueName is in.
     * @param parentUniqueName String containing the unique name of the parent member.
     */
    Hashtable getAllDescendents(String dimName, String parentUniqueName) throws BadConnectionException, NotFoundException, CouldNotCreateException;

    /**
     * Return the members of a MemberSet.
     */
    MemberInfo[] getMembers(MemberSet set) throws NotFoundException, BadConnectionException;

    /**
     * Return a list of child members for a previously retrieved member.
     *
     * This is intended for drilling down one generation.
     *
     * Returns null if no children.
     *
     * @param member IMember whose children are going to be retrieved.
     *
     * @return Array of child members.
     */
    IMember[] getChildren(IMember member) throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException;

    /**
     * Find a member in the dimension and return a newly created IMember object
     */
    IMember findMember(String fullDimName, String uniqueName) throws NotFoundException, BadConnectionException, CouldNotCreateException;

    /**
     * Set the current selections of a quotient dimension to a new set of selections
     * based on member expressions.
     */
    String[] setCurrentMemberSetExpressions(IDimension quotient, String[] expressions) throws CouldNotCreateException;

    /**
  * Returns expressions for the current member selections for this dimension.
  *
  * @param dimName the name of the dimension
  */
    String[] getCurrentMemberExpressions(String dimName, Vector filterExps) throws CouldNotCreateException, NotFoundException, BadConnectionException;

    /**
     * Get the dimensions info
     */
    DimensionInfo getDimensionInfo(int rawIndex, int level) throws CouldNotCreateException, NotFoundException;

    /**
     * Get the dimension info for a dimension
     */
    DimensionInfo getDimensionInfo(String fullDimName) throws CouldNotCreateException, NotFoundException;

    /**
     * Resolve the fullDimName strings
     */
    public String[] getResolvedDimensionNames(String[] fullDimNames, boolean resolved);

    /**
     * Return the (potentially) large Javascript array string.
     */
    String getCurrentMembersAsJSArray(int startTuple, int endTuple, int startCol, String startMemberUName);

    /**
     * Builds the JavaScript member array for a preview of the given selection.
     */
    String getPreviewMembersAsJSArray(int startTuple, int endTuple, String selectedMembers, String possibleNextMember);

    /**
     * Return the (potentially) large Javascript array string.
     */
    String getMemberTreeAsJSArray(String fullDimName, int startIndex, int endIndex, int scrollDepth,boolean isRoot, String startMemberUName);

    /**
     * Return the initial member tree as a Javascript array string.
     */
    String getInitialMemberTreeAsJSArray(int startTuple, int endTuple, int startField, int endField, int aRowsBeforeCurrent, int aRowsAfterCurrent, boolean isRoot, String startMemberUName);




    /**
     * Apply a filter to data using 0-based indexing.
     */
    public void showOnly(int axis, int quotient, int start) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * Apply a filter to data using 0-based indexing.
     */
    public void showOnly(int axis[], int quotient[], int start[]) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * Apply a hide filter to data using 0-based indexing.
     */
    public void hideOnly(int axis, int quotient, int start) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * Apply a hide filter to data.
     */
    public void hideOnly(int axis[], int quotient[], int start[]) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * Reset the filtering of data
     * @param axis
     * @param starts
     */
    public void showAll(int axis[], int starts[]) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

        /**
     * Reset the filtering of data.
     * @param axis
     * @param startTuple
     */
    void showAll(int axis, int startTuple) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;


    /**
     * Refresh the result set.
     *
     * @param onlyRefreshIfChanged If true, the data is only refreshed if it has changed.
     * @param affectedBlox list of affected blox
     */
    boolean refresh(boolean onlyRefreshIfChanged, ArrayList affectedBlox) throws DataException, BadConnectionException;

    /**
     * Tells whether the named data property has changed.
     */
    boolean dataPropertyChanged(String propName);

    /**
     * Row and column overload; the other overload also takes a third coordinate, z.
     */
    boolean isCalculatedMember(int r, int c)
    throws java.lang.IllegalArgumentException;

    boolean isCalculatedMember(int r, int c, int z)
    throws java.lang.IllegalArgumentException;

    public String[] getMergedDimensions();
    public String[] getMergedDimensionsWithMultHier();
    /**
     * The arrays passed in receive the merged-heading details; each array is expected to be
     * parallel to newA.
     */
    public String[] mergedUnusedHeadings(Vector newA, String[] displayNames, String[] uniqueNames, String[] newNames, String[] oldStrings, String[] newStrings, int[] drillIndex);
    String getLogicalDimensionName(String fullDimName);
    MemberInfo[] getDimensionRootsForLogicalDimension(String ldn, Locale locale);
    MemberInfo[] getFakeDimensionRootsForLogicalDimension(String ldn, Locale locale);

    /**
     * Find all the descendents of a member and return a hashtable with those descendants.
     *
     * @param dimName Name of the dimension parentUN is in.
     * @param parentUN the parent member.
     */
    public Hashtable getAllDescendentsInLogicalDimension(String dimName, MemberInfo parentUN, Locale locale)
    throws BadConnectionException, NotFoundException, CouldNotCreateException;

    /**
     * Get the tree of MemberInfos starting with the member info
     * @param dimName name of the dimension
     * @param min member info to start at
     */
    public MemberInfo getMemberTree(String dimName, MemberInfo min) throws BadConnectionException, NotFoundException, CouldNotCreateException;

    /**
     * Get the tree of MemberInfos starting with the member name
     * @param dimName name of the dimension
     * @param fullMName name of the member
     */
    MemberInfo getMemberTree(String dimName, String fullMName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException;

    /**
     * Return information about the hidden tuples for a tuple axis.
     */
    HiddenTupleInfo[] getHiddenTupleInfo(int tupleIndex);

    /**
     * Retrieves information about the members in the specified tuple axis that are hidden.
     *
     * @param tupleIndex the zero based axis index value (0 = rows, 1 = columns)
     */
    HiddenMemberInfo[] getHiddenMemberInfo(int tupleIndex, int dimension);

    /**
     * Returns information about the members that are part of merged headers, and
     * the undelying actual members.
     */
    MergedHeaderInfo getMergedHeaderInfo();

    /**
     * Get the calculations applied to this result set.
     */
    public Calculation[] getCalculations();

    /**
     * Get the raw (w/o hidden dimensions) tuple for row and col.
     */
    public ITuple getRawTuple(int row, int col);

    /**
     * If enabled, this will impose strict member existence.
     */
    void setStrictMemberMode(boolean strictMemberMode);

    /**
     * If strict member mode, this is true
     */
    boolean isStrictMemberMode();
}
