package com.zalnenex.server.data;

import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.server.data.mdxquery.MDXQueryModel;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotSupportedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Result of executing a query against a data source, with navigation, filtering, sorting and
 * writeback operations.
 */
public interface IResultSet
{
    /** Constant indicating that the Pivoting function is supported by this ResultSet.  Used as the
     * parameter value for method isFunctionSupported
     */
    static final int PIVOTING = 1;
    /**
     * DRILLING to KEEP_AND_REMOVE_ONLY are further codes for isFunctionSupported; each code must
     * stay distinct.
     */
    static final int DRILLING = 2;
    static final int SORTING = 3;
    static final int FILTERING = 4;
    static final int KEEP_AND_REMOVE_ONLY = 5;
    /** <code>{@value}</code> */
    public static final int DIMENSION_EXPLORING = 6;
    /** <code>{@value}</code> */
    public static final int WRITEBACK = 7;
    /** <code>{@value}</code> */
    public static final int RECALC_DB = 8;
    /** <code>{@value}</code> */
    public static final int MD_RESULTSETS = 9;
    /** <code>{@value}</code> */
    public static final int SUPPRESS_ZERO = 10;
    /** <code>{@value}</code>  */
    public static final int SUPPRESS_MISSING_AND_NOACCESS = 11;
    /** <code>{@value}</code> */
    public static final int ALIASES = 12;
    /** Indicates that this implemenation can handle the "swapRowAndColumn(...)" method */
    public static final int SWAP_ROWS_AND_COLUMNS = 13;
    /** Indicates that this implemenation can handle the "change constraints on the page axis" method */
    public static final int CHANGE_PAGE_FILTER = 14;
    /** <code>{@value}</code> */
    public static final int PARENT_FIRST_LAST = 15;
    /** <code>{@value}</code> */
    public static final int DRILLTHROUGH_ENABLED = 16;

    /**
    *   Use this method to get a new result set.
    *   Use clearCache to remove all of the x axis and y axis
    *   items from a query.  This changes your query prior
    *   to executing it.  False is zero row and zero col axis.
    */
    public void executeNewQuery(IQuery query , ArrayList queryAxis)
        throws DataException, BadConnectionException ;

    /**
    *   Get the axis array that this result set was executed against
    */
    public ISchema getSchema();


    /**
     * Returns the number of entries on each axis of the result.
     */
    public int[] getResultCubeSize();


    /** Returns the value represented at the corresponding row, column indexes passed in.
     *   <P><B>Note</B><br>
     *   The caller is responsible for putting off the row offsets if
     *      there is a slicer like location [Time = time:2] to force
     *      the start row index to be two.
     *   <PRE>
     *   .    colIndex        colIndex
     *   .     0     1          2     3
     *   .   +-----+-----+-----+-----+
     *   A 0 |  0  |  1  |  2  |  3  |
     *   x   +-----+-----+-----+-----+
     *   i 1 |  4  |  5  |  6  |  7  |
     *   s   +-----+-----+-----+-----+
     *       |           |           |
     *     2 | 16  | 17  | 18  | 19  |
     *       |           |           |
     *   r   +-----+-----+-----+-----+
     *   o 3 | 20  | 21  | 22  | 23  |
     *   w   +-----+-----+-----+-----+
     *   </PRE>
     *
     *  @param indecies -- index on each axis, each expressed as a value from [0, n-1]
     *                     where there are n entries on that axis
     **/
    public Object getValue( int[] indecies) throws IndexOutOfBoundsException ;


    /** CAUTION: Accessing all values is not recommended because the entire
     *  result set is returned. Any sort or keep/remove is maintained.
     */
    public Object[] getAllValues();

    /**
    *  Return a list of synchronized queries supported.
    */
    public String[] getAvailableSyncronizedQueryTypes();

    /**
    *  Returns a query of a type from list above, and clears any
    *  previous query settings.
    */
    public IQuery generateSyncronizedQuery(String type, ArrayList filter) throws CouldNotCreateException;

    /** Reexecute a query in order to refresh the data
    */
    public void refresh( ArrayList filter ) throws DataException, BadConnectionException;

    /**
     * invokes the drilldown functionality on the server.
     */
    public void drillDown(int axis,int index,int level)
        throws BadConnectionException, DataException, NotSupportedException;
    /**
    * invokes the drillup functionality on the server.
    */
   public void drillUp(int axis,int index,int level)
        throws BadConnectionException, DataException, NotSupportedException;

    /**
    @method collapse, collapses the level at index to the parent level.
    @param int axis, one of 0(column) or 1(row)
    @param int index, index of the column or row to collapse
    @param int level, level in the dimension to collapse to
    */
    public void collapse( int axis, int index, int level )
        throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;

    /**
    @method pivot
    @param int axis, one of 0(column) or 1 (row)
    @param int index, column/row to pivot
    */
    public void pivot( int axis, int index, int level, int newIdx ) throws
            IndexOutOfBoundsException, BadConnectionException, DataException,
            NotSupportedException;

    /**
    @method keepOnly
    @param int axis, one of 0(column) or 1(row)
    @param int index, column/row index
    */
    public void keepOnly( int axis, int index, int level ) throws
            IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;

    /**
    @method keepOnly
    @param int axisArray, array of axes(one of 0(column) or 1(row)
    @param int index, array of column or rows to filter upon
    */
    public void keepOnly( int[] axisArray, int[] indexArray, int[] levelArray ) throws
            IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;

    /**
    @method removeOnly
    @param int axis, one of 0(column) or 1(row)
    @param int index, column/row index
    */
    public void removeOnly( int axis, int index, int level ) throws
            IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;

    /**
    @method removeOnly
    @param int axisArray, array of axes(one of 0(column) or 1(row)
    @param int index, array of columns or rows to filter upon
    */
    public void removeOnly( int[] axisArray, int[] indexArray, int[] levelArray) throws
            IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;


    /**
     * @method showOnly
     * @param int axis, one of 0(column) or 1(row)
     * @param int index, column/row index
     * @param int level, the level in a dimension that will remain when the hide operation is perfomed 
     */
    public void showOnly( int axis, int index, int level ) throws
            IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * @method showOnly
     * @param int axisArray, array of axes(one of 0(column) or 1(row)
     * @param int index, array of columns or rows to filter upon
     * @param int levelArray, array specifying a level in a dimension in which the hide operation is performed. 
     */
    public void showOnly( int[] axisArray, int[] indexArray, int[] levelArray) throws
            IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * @method hideOnly
     * @param int axis, one of 0(column) or 1(row)
     * @param int index, column/row index
     * @param int level, the level in a dimension that will remain when the hide operation is perfomed 
     */
    public void hideOnly( int axis, int index, int level ) throws
            IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * @method hideOnly
     * @param int axisArray, array of axes(one of 0(column) or 1(row)
     * @param int index, array of columns or rows to filter upon
     * @param int levelArray, array specifying a level in a dimension in which the hide operation is performed. 
     */
    public void hideOnly( int[] axisArray, int[] indexArray, int[] levelArray) throws
            IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * @method showAll
     * @param int axis, one of 0(column) or 1(row)
     * @param int level, the level in a dimension that will remain when the show operation is perfomed 
     */
    public void showAll( int axis, int level ) throws
            IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
     * @method showAll
     * @param int axisArray, array of axes(one of 0(column) or 1(row)
     * @param int levelArray, array specifying a level in a dimension in which the hide operation is performed. 
     */
    public void showAll( int[] axisArray, int[] levelArray ) throws
            IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

    /**
    @method swap rows and columns
    */
    public void swapRowAndColumnAxes() throws
            DataException, BadConnectionException, NotSupportedException;

    /**
    @method applyDataSort, sorts items in the axis, optional function
    @param int axis, one of 0(not applied), 1(column) or 2(row)
    @param IDataSort sort, IDataSort instance with sort parameters
    */
    public void applyDataSort(int axis, IDataSort sort) throws DataException, NotSupportedException;
    /**
     * Returns the sort applied on the given axis, using the same axis numbering as applyDataSort.
     */
    public IDataSort getDataSort(int axis );
    /**
    * Sets whether sorting is allowed.
    * Lock is required before calling this function
    */
    public void setSortingAllowed( boolean value );
    /**
    * Returns true if sorting is allowed
    */
    public boolean isSortingAllowed( );

    /**
     * Allows for the application of filters
     */
    public void applyFilters(IFilter[] filters) throws DataException, NotSupportedException;
    /**
     * Retrieves the currently applied filters.
     */
    public IFilter[] getFilters();


    /**
    *  For us to know if a function can be executed on this resultset
    */
    public boolean isFunctionSupported(int FUNCTION_NAME);

    /**
     * Reports whether parent members are placed before their children, as selected by
     * PARENT_FIRST_LAST.
     */
    public boolean getIsParentFirst();

// ********* WRITEBACK  Methods ***************
    /** Locks the current set of cell values to ready for writeback to the datasource.
     *  <p>When this method is called, cell values that can be "locked" for writeback will be locked.
     *  Cell values may or may not be locked depending on the datasource.
     *  For multidimensional datasources, cell values are only locked if the value is a leaf
     *  node in the set (that is, the cell value will not be locked if it is a parent value).</p>
     *  <p>Once the cells have been locked, they can be modified through setValue().
     *  Changes to cells are persisted back to the database by calling the commitData method.</p>
     *
     * @throws DataException
    */
    public void lockCurrentDataSet() throws DataException,
            NotAuthorizedException, CantLockDataBaseException,
            BadConnectionException, NotSupportedException;

    /**
     * Changes a cell at the given axis position; lockCurrentDataSet must be called first, and the
     * locale governs how value is parsed when given as text.
     */
    public void setValue( int[] position, Object value, Locale locale) throws DataException;

    /**
    *   After setting all existing writable values in the result
    *   set, writes these items to the database server.
    *   <P><B>Pre-Conditions:</B>
    *   <BR>The lockCurrentDataSet() method was called prior to
    *       making any changes to the data.  Any values changed
    *       after calling commit will not be written to the
    *       data source.
    *   <P><B>Post-Conditions:</B>
    *   <BR>All new and existing values are written to the
    *       database or to a keeper table.  An exception
    *       is thrown if this fails
    */
    public void commitData() throws DataException, BadConnectionException, NotSupportedException;

    /**
     * Relinquishes all data locks, performs a roll back and restores the original data values for cells that were modified.
     *
     * @throws DataException
     * @throws BadConnectionException
     * @throws NotSupportedException
     */
    public void unlockAll() throws DataException ,BadConnectionException, NotSupportedException;

    /**
     * Runs a calculation command on the data source; RECALC_DB reports whether this is supported.
     */
    public void executeDBCalcCommand(String command) throws DataException, BadConnectionException, NotSupportedException;
    /**
     * Runs a calculation script stored on the server under the given name.
     */
    public void executeNamedDBCalcScript(String scriptName) throws DataException, BadConnectionException, NotSupportedException;
    /**
     * Returns the text of the named calculation script.
     */
    public String getNamedDBCalcScriptContents(String scriptName) throws DataException, BadConnectionException, NotSupportedException;

// ******* END WRITEBACK  Methods ***********

    /**
     * True if drilling uses getValue(y*width+x), else the slower getValue(IQueryAxis[], IQueryAxis[]).
     */
    public boolean isUseOptimiziedDrillDown();

    /**
     * Controls if drilling uses x*y or (IQueryAxis[],IQueryAxis[]).
     * @param useOptimizedDrillDown - true to use the x*y method
     */
    public void setUseOptimiziedDrillDown(boolean useOptimizedDrillDown);

    /**
     * Returns the cubes that were used in this result set.
     */
    ICube[] getSourceCubes();

    /**
     * returns the uniqueName for the corresponding dimension
     * the resultset doesn't have to be MD resultset.
     * @param axis 0 for column and 1 for row
     * @param idx ordinal of the dimension
     * @exception IndexOutOfBoundsException
     */
    public String getUniqueIdentifierForResultSetDimension(int axis, int idx) throws IndexOutOfBoundsException, DataException, BadConnectionException;


    /**
     * Returns relational rows behind the cell at the given axis and index from the named report,
     * capped at maxRows rows.
     */
    public RDBResultSet drillThrough(String reportName,int axis,int index, int maxRows) throws DataException, BadConnectionException;


    /**
     * Lists the drill-through report names available for the given axis position; names come from
     * here for drillThrough.
     */
    public String[] getDrillThroughReportNames(int axis, int index) throws BadConnectionException, DataException ;

    /**
     * Sets the MDX for dimension.
     * @param mdxByDimension HashMap with Key = IQueryAxis object and Value = MDX for dimension (String)
     */
    public void setMDXForDimensions(HashMap mdxByDimension);

    /**
     * Gets the MDX for dimension.
     * @return HashMap with Key = IQueryAxis object and Value = MDX for dimension (String)
     */
    public HashMap getMDXForDimensions();

    /**
     * Replaces the query with the given MDX query model.
     */
    public void setMDXQueryModel(MDXQueryModel model) throws DataException;

    /**
     * Builds an MDX query model describing the current query.
     */
    public MDXQueryModel generateMDXQueryModel() throws CouldNotCreateException;
    
    /**
     * Controls whether a symmetric query is forced on each axis.
     */
    public void setForceSymmetricQueryForAxis(boolean setting);
    
    public boolean isForceSymmetricQueryForAxis();

}
