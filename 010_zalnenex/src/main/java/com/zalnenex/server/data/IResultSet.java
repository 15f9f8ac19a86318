/*
 * Declares the contract for a multidimensional query result. A caller runs a query with
 * executeNewQuery or refresh, then reads the schema, the result size and cell values by integer
 * coordinate arrays. The same object is then reshaped in place by drill, pivot, keep, remove,
 * show, hide and swap calls, and by sort and filter settings. Cell values are written back through
 * separate lock, setValue, commit and unlock methods. The interface itself enforces no call order.
 */
package com.zalnenex.server.data;

import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotSupportedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public interface IResultSet {

	/**
	 * The sixteen constants below have distinct values from 1 through 16, so each code compared by
	 * value identifies exactly one of these names.
	 */
	static public final int PIVOTING = 1;
	static public final int DRILLING = 2;
	static public final int SORTING = 3;
	static public final int FILTERING = 4;
	static public final int KEEP_AND_REMOVE_ONLY = 5;
	static public final int DIMENSION_EXPLORING = 6;
	static public final int WRITEBACK = 7;
	static public final int RECALC_DB = 8;
	static public final int MD_RESULTSETS = 9;
	static public final int SUPPRESS_ZERO = 10;
	public final static int SUPPRESS_MISSING_AND_NOACCESS = 11;
	public final static int ALIASES = 12;
	public final static int SWAP_ROWS_AND_COLUMNS = 13;
	public final static int CHANGE_PAGE_FILTER = 14;
	public final static int PARENT_FIRST_LAST = 15;
	public final static int DRILLTHROUGH_ENABLED = 16;
	
	/**
	 * Data source parameters are passed as a raw ArrayList, here and in generateSyncronizedQuery
	 * and refresh, so element types are not checked at compile time.
	 */
	public void executeNewQuery(IQuery ModelingQuery, ArrayList DataSourceParameters) throws DataException, BadConnectionException;

	public ISchema getSchema();

	/**
	 * getResultCubeSize and getValue both work with plain int arrays; getValue declares
	 * IndexOutOfBoundsException for a coordinate it cannot resolve.
	 */
	public int[] getResultCubeSize();
	public Object getValue(int[] integers) throws IndexOutOfBoundsException;
	public Object[] getAllValues();

	public String[] getAvailableSyncronizedQueryTypes();
	public IQuery generateSyncronizedQuery(String queryTypeName, ArrayList DataSourceParameters) throws CouldNotCreateException;
	public void refresh(ArrayList DataSourceParameters) throws DataException, BadConnectionException;

	/**
	 * drillDown and drillUp take (groupingTuple, axis, ordinalPosition), but collapse below takes
	 * (axis, groupingTuple, ordinalPosition). All of these are ints, so the compiler cannot catch
	 * a swapped argument.
	 */
	public void drillDown(int groupingTuple, int axis, int ordinalPosition)
		throws BadConnectionException, DataException, NotSupportedException;
	public void drillUp(int groupingTuple, int axis, int ordinalPosition)
		throws BadConnectionException, DataException, NotSupportedException;

	public void collapse(int axis, int groupingTuple, int ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;
	public void pivot(int axis0, int ordinalPos0, int axis1, int ordinalPos1)
		throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;
	public void keepOnly(int axisPosition, int dimension, int ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;
	/**
	 * Each array overload takes three int arrays that play the same roles as the int arguments of
	 * its single-value form.
	 */
	public void keepOnly(int[] axisPosition, int[] dimension, int[] ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;
	public void removeOnly(int axisPosition, int dimension, int ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;
	public void removeOnly(int[] axisPosition, int[] dimension, int[] ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException;	
	/**
	 * Unlike keepOnly and removeOnly, the showOnly, hideOnly and showAll methods declare no
	 * DataException, so a caller needs no DataException handling for them.
	 */
	public void showOnly(int axisPosition, int dimension, int ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;
	public void showOnly(int[] axisPosition, int[] dimension, int[] ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;
	public void hideOnly(int axisPosition, int dimension, int ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;
	public void hideOnly(int[] axisPosition, int[] dimension, int[] ordinalPosition)
		throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;
	public void showAll(int axisPosition, int dimension)
		throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;
	public void showAll(int[] axisPosition, int[] dimension)
		throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException;

	public void swapRowAndColumnAxes() throws DataException, BadConnectionException, NotSupportedException;

	/**
	 * Sorting is set per axis, and getDataSort reads back the sort held for one axis.
	 */
	public void applyDataSort(int axis, IDataSort dataSort) throws DataException, NotSupportedException;
	public IDataSort getDataSort(int axis);
	public void setSortingAllowed(boolean newValue);
	public boolean isSortingAllowed();

	/**
	 * applyFilters receives the whole filter array in one call, which getFilters returns.
	 */
	public void applyFilters(IFilter[] filters) throws DataException, NotSupportedException;
	public IFilter[] getFilters();

	/**
	 * Only lockCurrentDataSet declares NotAuthorizedException and CantLockDataBaseException.
	 * setValue declares only DataException and takes a Locale for interpreting newValue.
	 */
	public void lockCurrentDataSet() throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, NotSupportedException;
	public void setValue(int[] coordinate, Object newValue, Locale locale) throws DataException;
	public void commitData() throws DataException, BadConnectionException, NotSupportedException;
	public void unlockAll() throws DataException, BadConnectionException, NotSupportedException;
	/**
	 * The calc methods take either a command string or the name of a stored script, and
	 * getNamedDBCalcScriptContents returns that script's text.
	 */
	public void executeDBCalcCommand(String calcCommand) throws DataException, BadConnectionException, NotSupportedException;
	public void executeNamedDBCalcScript(String calcScriptName) throws DataException, BadConnectionException, NotSupportedException;
	public String getNamedDBCalcScriptContents(String calcScriptName) throws DataException, BadConnectionException, NotSupportedException;

	public boolean isFunctionSupported(int function);
	public boolean getIsParentFirst();
	public boolean isUseOptimiziedDrillDown();
	public void setUseOptimiziedDrillDown(boolean useOptimizedDrillDown);
	public ICube[] getSourceCubes();
	
	public String  getUniqueIdentifierForResultSetDimension(int axis, int dim) throws IndexOutOfBoundsException, DataException, BadConnectionException;
    /**
     * drillThrough returns an RDBResultSet from another package rather than an IResultSet.
     */
    public RDBResultSet drillThrough(String cubeName, int coordinate, int axis, int offset) throws DataException,BadConnectionException;
	public String[] getDrillThroughReportNames(int coordinate, int axis)throws BadConnectionException, DataException;
	
    /**
     *  Sets the MDX to use for dimensions.
     *  @param dimMDX Mapping from dimensions to MDX names.
     */
    public void setMDXForDimensions(HashMap dimMDX);
    
    /**
     *  Returns a mapping of dimensions to MDX names for dimensions.
     *  @return Mapping from dimensions to MDX names.
     */
    public HashMap getMDXForDimensions();
}
