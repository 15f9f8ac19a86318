package com.zalnenex.server.data;

import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.server.data.utils.DataQuickSort;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.server.data.utils.NoAccessValue;
import com.zalnenex.server.data.utils.SortIndirection;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.UniqueSet;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * The AbstractResultSet class is a base implementation of {@link com.zalnenex.server.data.IResultSet}.
 * The contained data includes the following items:
 * <ul>
 * <li>{@link com.zalnenex.server.data.IMDMetaData} Multidimensional meta data.</li>
 * <li>{@link com.zalnenex.server.data.IRDBMetaData} Relational meta data.</li>
 * <li>{@link com.zalnenex.internal.data.IMDBOptions} Multidimensional options.</li>
 * <li>{@link com.zalnenex.internal.data.IDBOptions} Relational database options.</li>
 * <li>{@link com.zalnenex.server.data.ISchema} Data schema.</li>
 * <li>{@link IDataSort} Column data sorting definition.</li>
 * <li>{@link IDataSort} Row data sorting definition.</li>
 * <li> Filter definition.</li>
 * <li>Data as an object array.</li>
 * <li>Row indentation level as an object array.</li>
 * <li>Column indentation level as an object array.</li>
 * <li>Cube size expressed as an integer array.</li>
 * <li>{@link com.zalnenex.server.data.IQuery} Query</li>
 * <li>{@link com.zalnenex.server.data.utils.SortIndirection} Sort indirection definition.</li>
 * <li><blockquote><pre>canPivot</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canDrillUpAndDown</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canSort</pre></blockquote>
 * a flag for determining functionality.
 * </li>
 * <li><blockquote><pre>canKeepAndRemove</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canFilter</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canExporeDimensions</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canWriteBack</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canRecalcDB</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canSwapRowsAndColumns</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>mdResultSets</pre></blockquote>
 * for determining the capabilities of the result sets.
 * </li>
 * <li><blockquote><pre>canSuppressZero</pre></blockquote>
 * for determining zero value suppression.
 * </li>
 * <li><blockquote><pre>canSuppressMissing_NoAccess</pre></blockquote>
 * for determining missing and no access value suppression.
 * </li>
 * <li><blockquote><pre>canUseAliases</pre></blockquote>
 * for determining use of aliases in cubes and dimensions.
 * </li>
 * <li><blockquote><pre>canChangePageFilter</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canParentFirstLast</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>canEnableDrillThrough</pre></blockquote>
 * for determining functionality.
 * </li>
 * <li><blockquote><pre>int[][] tupleIndirections</pre></blockquote>
 *     Maps the tuples of the displayed (suppressed) result set to the tuples of the raw result set.
 *     The <code>tupleIndirections</code> are used with the indirection array from {@link com.zalnenex.server.data.utils.SortIndirection} to determine which result set tuple is being displayed.
 * </li>
 * <li><blockquote><pre>ICube[] cubes
 * </pre></blockquote>
 * for each cube in the result set. The default state is an array of no
 * elements.
 * </li>
 * <li><blockquote><pre>String _forcePivotSelectedMemberName</pre></blockquote>
 *     When set, the member with this name is placed on the slicer by the next pivot to the slicer axis.
 * </li>
 * <li><blockquote><pre>Vector writeBackKeys</pre></blockquote>
 *     A <code>Vector</code> of names of keys for writing back changes.
 * </li>
 * <li><blockquote><pre>Vector writeBackValues</pre></blockquote>
 *     A <code>Vector</code> of values for writing back changes.
 * </li>
 * <li><blockquote><pre>optimizedDrillDown</pre></blockquote>
 *     When <code>true</code>, optimized drill downs are used.
 * </li>
 * <li><blockquote><pre>optimizedDimensionQuery</pre></blockquote>
 *     The MDX for selected dimensions.
 * </li>
 * </ul>
 *
 * @see ICube
 */
public abstract class AbstractResultSet implements IResultSet{

	protected IMDMetaData mdMetaData=null;
	protected IRDBMetaData rdbMetaData=null;
	
	
	
	protected IMDBOptions mdbOptions=null;
	protected IDBOptions rdbOptions=null;
	
	protected ISchema schema=null;
	protected IDataSort columnDataSort = null;
	protected IDataSort rowDataSort = null;
	protected IFilter[] filters = null;
	protected Object[] data = null;
	protected Object[] rowIndentLevels = null;
	protected Object[] columnIndentLevels = null;
	protected int[] cubeSize = null;
	protected IQuery query = null;
	protected SortIndirection sortIndirection = new SortIndirection();

	protected boolean canPivot = false;
	protected boolean canDrillUpAndDown = false;
	protected boolean canSort = false;
	protected boolean canKeepAndRemove = false;
	protected boolean canFilter = false;
	protected boolean canExporeDimensions = false;
	protected boolean canWriteBack = false;
	protected boolean canRecalcDB = false;
	protected boolean canSwapRowsAndColumns = false;
	protected boolean mdResultSets = false;
	protected boolean canSuppressZero = false;
	protected boolean canSuppressMissing_NoAccess = false;
	protected boolean canUseAliases = false;
	protected boolean canChangePageFilter = false;
	protected boolean canParentFirstLast = false;
	protected boolean canEnableDrillThrough = false;
	private int[][] tupleIndirections = null;		// Maps displayed tuple numbers to raw tuple numbers
	protected ICube[] cubes = new Cube[0];
	public String _forcePivotSelectedMemberName = null;
	protected Vector writeBackKeys = new Vector();
	protected Vector writeBackValues = new Vector();
	protected boolean optimizedDrillDown = true;
	protected boolean sortAllowed = true;
	protected HashMap optimizedDimensionQuery = new HashMap();
	protected boolean needToSyncMDQueryWithSchema = false;
	protected int parentHierarchyRelationship = -1;

	/**
	 * 
	 * Determine the name of the result set dimension for a specified row axis, column axis, or slicer axis.
	 * @param axis The specified axis.
	 * @param dimensionIndex Ordinal value.
	 * @return Unique identifier of the specified dimension used in the result set.
	 */
	public String getUniqueIdentifierForResultSetDimension(int axis, int dimensionIndex) throws IndexOutOfBoundsException, DataException, BadConnectionException {
		IDimension concernedDimension = null;
		if(axis == -1) {
			// The slicer axis is being addressed.
			ISlicerAxis slicerAxis = schema.getSlicerAxis();
			if ( slicerAxis == null) throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
			if ( dimensionIndex >= slicerAxis.getNestedDimensionCount() ) {
				throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
			}
			concernedDimension = slicerAxis.getDimensions()[dimensionIndex];
		} else {
			// A row axis or column axis is being addressed.
			ISchemaAxis axisDescription = schema.getAxisDescription(axis);
			if ( axisDescription == null ) throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
			if ( dimensionIndex >= axisDescription.getNestedDimensionCount() ) {
				throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
			}
			concernedDimension = axisDescription.getDimensions()[dimensionIndex];
		}

		return concernedDimension.getUniqueName();
	}

	protected void resetWriteBackData()	{
		// Keys and values are parallel vectors and are always cleared together, keeping their
		// indexes aligned.
		if ( writeBackKeys.size() > 0 ) {
			writeBackKeys.removeAllElements();
			writeBackValues.removeAllElements();
		}
	}

	protected void addWriteBackElement(String key, Object value){
		// Keys match case-insensitively. A matching entry is overwritten in place, yet the pair is
		// also appended, so a repeated key appears more than once; for example adding "A" then "a"
		// leaves keys ["a", "a"].
		int i;
		if ( writeBackKeys.size()==0 ) {
			writeBackKeys.addElement(key);
			writeBackValues.addElement(value);
		} else {
			for ( i=0; i<writeBackKeys.size();i++) {
				if ( ((String)writeBackKeys.elementAt(i)).equalsIgnoreCase(key)) {
					writeBackKeys.setElementAt(key,i);
					writeBackValues.setElementAt(value,i);
				}
			}
			writeBackKeys.addElement(key);
			writeBackValues.addElement(value);
		}
	}

	/**
	 * Execute a new query. If a query other than the current one fails, the previous query
	 * is restored and executed again before the error is rethrown.
	 * 
	 * @param query The query to execute.
	 * @param endgine Objects passed on to the query execution.
	 * @exception  DataException If the query fails.
	 * @exception  BadConnectionException If an error is returned from the data source.
	 */
	public void executeNewQuery(IQuery query, ArrayList endgine) throws DataException, BadConnectionException{
		IQuery oldQuery = null;
		// The previous query is cloned only when a different query object is passed; re-executing
		// the current query object has nothing to roll back to.
		if (query != this.query) oldQuery = (IQuery)this.query.clone();
		// Parent-first or parent-last ordering is forced into member-set queries unless disabled;
		// when it changes the query, cached per-dimension optimized queries are dropped because
		// they no longer match.
		if ((query instanceof MDQuery) && (!mdbOptions.getDisableParentFirst())) {
			boolean isApplied = ParentFirstLastEngine.forceParentFirstOrLastInMDQuery((IMDQuery)query, mdbOptions.getIsParentFirst(), mdMetaData);
			if ( isApplied) optimizedDimensionQuery.clear();
		}
		// On failure the previous query is restored and executed again so the result set matches
		// it, then the original error is rethrown. If that re-execution also fails, its exception
		// replaces the original one.
		try {
			executeQuery(query, endgine);
		}catch (Error e) {
			if (oldQuery != null) {
				this.query = oldQuery;
				executeQuery(oldQuery, endgine);
			}
			throw e;
		} catch (DataException e) {
			if (oldQuery != null) {
				this.query = oldQuery;
				executeQuery(oldQuery, endgine);
			}
			throw e;
		}
	}
	
	public boolean getIsParentFirst() {
		// When parent-first handling is disabled, the ordering found in the returned data wins
		// over the option, but only once determineParentHierarchyRelationship has recorded a value
		// other than -1.
		if ( (mdbOptions !=null) && (mdbOptions.getDisableParentFirst()) && (parentHierarchyRelationship != -1) ){
			return parentHierarchyRelationship == 1;
		 } else 
			return (mdbOptions == null) ? false : mdbOptions.getIsParentFirst();
	}
	
	/**
	 * Records the parent/child ordering of the first schema axis that yields descendant positions;
	 * the first non -1 position is taken as the relationship. Exceptions per axis are swallowed
	 * and the next axis is tried.
	 */
	protected void determineParentHierarchyRelationship() {
		if ((mdbOptions.getDisableParentFirst()) && (schema != null) && (mdMetaData != null)  ) {
			for ( int i=0; i<schema.getAxisCount(); i++) {
				ISchemaAxis schemaAxis = schema.getAxisDescription(i);
				int[] positions = null;
				try {
					if ( schemaAxis != null )	
						positions =  ParentFirstLastEngine.getDescendentPosition(schemaAxis, mdMetaData);
					if ( positions == null) continue;
					int relationOfHierarchy = -1; int j = 0;
					// Skips leading -1 entries; if all entries are -1 the relationship stays -1,
					// which getIsParentFirst treats as unknown.
					while ( ( relationOfHierarchy == -1) && (j< positions.length)  ) {
						relationOfHierarchy = positions[j++]; 
					}
					parentHierarchyRelationship = relationOfHierarchy;
					break;
				} catch (Exception e){}
			}
		}
	}
	

	/**
	 * Retrieve a list of source cubes in the current schema.
	 * @return A list of source data cube instances for the current result set.
	 */
	public ICube[] getSourceCubes(){
		return cubes;
	}

	/**
	 * Return the data schema for the current result set.
	 * @return One <code>ISchema</code> data structure describing the dimensions on the row, column, and slicer axis.
	*/
	public ISchema getSchema(){
		return schema;
	}

	/**
	 * Execute the specified query and build the result set.
	 * @param query The IQuery with the set of query instructions.
	 * @param endgine Objects used in the query.
	 * @throws <code>DataException</code>
	 * @throws <code>BadConnectionException</code>
	 */
	protected abstract void executeQuery(IQuery query, ArrayList endgine) throws DataException, BadConnectionException;

	/**
	 * Return the result cube size.
	 * @return Array of integers.
	 */
	public int[] getResultCubeSize(){
		return cubeSize;
	}

	/**
	 * Return the value of all cells in the result set.
	 * @return An array of objects containing one value for each cell in the cube represented by the sorted result set.
	 */
	public Object[] getAllValues(){
		return data;
	}

	/**
	 * Return the value for a particular cell in the result set.
	 * @param position Array describing the position of the cell, one index per axis. Positions are
		relative to the displayed result set.
	 * @return The value of the cell.
	 * @throws <code>IndexOutOfBoundsException</code>
	 * @see #getAllValues()
	 */
	public Object getValue(int[] position) throws IndexOutOfBoundsException{
		// Walks the nested arrays one axis at a time: position {2, 5} reads data[2][5]. An
		// out-of-range index on an inner level becomes IndexOutOfBoundsException; the last level
		// throws the array exception directly.
		int axisCount = position.length;
		int i = 0;
		Object[] returnVal = data;
		for (i = 0; i < axisCount-1; i++){
			try {
				returnVal = (Object[])returnVal[position[i]];
			} catch (ArrayIndexOutOfBoundsException e){
				throw new IndexOutOfBoundsException();
			}
		}
		return returnVal[position[i]];
	}

	/**
	 * Return the current filters in the result set.
	 * @return An array describing the current filtering in the result set.
	 */
	public IFilter[] getFilters(){
		return filters;
	}

	/**
	 * This method is not supported by this data connection.
	 * @throws <code>NotSupportedException</code>
	 */
	public void lockCurrentDataSet() throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, NotSupportedException{
		throw new NotSupportedException(-6036);
	}

	/**
	 * Drill through is not available here; this method returns <code>null</code>.
	 */
	public RDBResultSet drillThrough(String report, int numRows, int axis, int tupleIndex) throws DataException, BadConnectionException{
		return null;
	}

	/**
	 * Drill through reports are not available here; this method returns <code>null</code>.
	 * @param axis Axis that contains the dimension to be used for Drill Through.
	 * @param dimensionIndex Dimension within the axis containing the tuple on which Drill Through 
	 * has been requested.
	 * @return <code>null</code>
	 * @see #drillThrough(String, int, int, int)
	 */
	public String[] getDrillThroughReportNames(int axis, int dimensionIndex) throws BadConnectionException, DataException{
		return null;
	}
	/**
	* Sets the value for specific cell identified by parameter position.
	 *
	 * @param position Subscripts of the cell for which to set values.
	 * @param value Value of the cell at this position.
	 * @param locale Locale used to parse values given as text.
	 * @throws IndexOutOfBoundsException
	 * @throws DataException If the position does not address a cell of the result set.
	 */
	public void setValue(int[] position, Object value, Locale locale) throws IndexOutOfBoundsException, DataException{
		Object translatedValue = null;
		// Normalises the value to a Double or MissingValue: null and unparsable text become
		// MissingValue, any other Number is widened to Double.
		if (value == null) {
			translatedValue = new MissingValue();
		} else if (value instanceof Double ) {
			translatedValue = value;
		} else if (value instanceof Number) {
			translatedValue = new Double(((Number)value).doubleValue());
		} else if (value instanceof MissingValue) {
			translatedValue = value;
		} else {
			try {
				NumberFormat formatter = NumberFormat.getNumberInstance(locale);
				String editString = value.toString();
				// Spaces are turned into no-break spaces so text typed with plain spaces matches
				// locales whose grouping separator is a no-break space.
				editString = editString.replace(' ', '\u00A0');
				// For locales using the Arabic decimal and grouping separators, ASCII '.' and ','
				// are mapped onto them before parsing.
				if (((DecimalFormat)formatter).getDecimalFormatSymbols().getDecimalSeparator() == '\u066b')
					editString = editString.replace('.', '\u066b');
				if (((DecimalFormat)formatter).getDecimalFormatSymbols().getGroupingSeparator() == '\u066c')
					editString = editString.replace(',', '\u066c');
				translatedValue = new Double(formatter.parse(editString).doubleValue());
			} catch(ParseException e1) {
				translatedValue = new MissingValue();
			}
		}
		int axisCount = position.length;
		int i = 0;

		// A position must address every axis, or be a single index into the slicer-only data
		// array, or the schema must have no axes at all; anything else is rejected.
		if (axisCount != schema.getAxisCount() &&
			axisCount != 1 &&	// This is when we are setting an element in the data array of the slicer.
			schema.getAxisCount()!=0)    // The result set has no row or column axis ( just the slicer )
		{
			throw new DataException(-6045);
		}

		Object[] returnVal = data;
		// A bad index on any level is reported as DataException rather than an index exception.
		try {
			for (i = 0; i < axisCount-1; i++){

				returnVal = (Object[])returnVal[position[i]];

			}
			returnVal[position[i]] = translatedValue;
		} catch (ArrayIndexOutOfBoundsException e){
			throw new DataException(-6045);
		}
	}

	/**
	 * This method is not supported by this data connection.
	 * @throws NotSupportedException
	 */
	public void commitData() throws DataException, BadConnectionException, NotSupportedException{
		throw new NotSupportedException(-6036);
	}

	/**
	 * This method is not supported by this data connection.
	 * @throws NotSupportedException
	 */
	public void unlockAll() throws DataException, BadConnectionException, NotSupportedException{
		throw new NotSupportedException(-6036);
	}

	/**
	 * This is not supported by the direct data sources.
	 * @throws NotSupportedException
	 */
	public void executeDBCalcCommand(String calcCommand) throws DataException, BadConnectionException, NotSupportedException{
		throw new NotSupportedException(-6037);
	}


	/**
	 * This is not supported by the direct data sources.
	 * @throws NotSupportedException
	 */
	public void executeNamedDBCalcScript(String scriptName) throws DataException, BadConnectionException, NotSupportedException{
		throw new NotSupportedException(-6037);
	}

	/**
	 * There are no named calc scripts for direct data sources, so the method returns an empty string.
	 *
	 * @param scriptName This parameter is ignored.
	 * @return An empty string.
	 */
	public String getNamedDBCalcScriptContents(String scriptName) throws DataException, BadConnectionException, NotSupportedException{
		String returnVal = "";
		return returnVal;
	}

	/**
	 * Transpose the data by swapping the row and column axes of the query and swapping the row and column
	 * data sorts. If the swap does not complete, the data sorts are swapped back.
	 * 
	 * @throws DataException
	 * @throws BadConnectionException
	 * @throws NotSupportedException If {@link #canSwapRowsAndColumns} is false.
	 * @see #isFunctionSupported(int)
	 * 
	 */
	public void swapRowAndColumnAxes() throws DataException, BadConnectionException, NotSupportedException{

		// Function 13 is swap rows and columns.
		if (!isFunctionSupported(13)) throw new NotSupportedException(-6042);
		
		// The sorts are swapped before the query runs; the finally block swaps them back if
		// execution throws.
		IDataSort tempDS = columnDataSort;
		columnDataSort = rowDataSort;
		rowDataSort = tempDS;
		
		boolean queryChanged = false;
		try {
			MDQuery newQuery = (MDQuery)query.clone();

			IMDQuery mdQuery = (IMDQuery)query;
			// With a single axis, that axis becomes the row axis and the column slot is left null.
			if(mdQuery.getAxisCount() == 1){
				IQueryAxis[] axes = new QueryAxis[2];
				axes[0] = null;
				axes[1] = mdQuery.getAxisDescription(0);
				newQuery.setAxisDescriptions(axes);
				ArrayList endgine = new ArrayList();
				endgine.add("swapAxis");
				executeNewQuery(newQuery, endgine);
			}else if (newQuery.getAxisCount() > 1){
				IQueryAxis columnAxis = newQuery.getAxisDescription(0);

				// If there is no column axis, the row axis moves to the column position and the
				// axis array shrinks to one entry.
				if (columnAxis==null){
					IQueryAxis rowAxis = newQuery.getAxisDescription(1);
					newQuery.setAxisDescriptions(new IQueryAxis[]{rowAxis});
				} else {
					newQuery.setAxisDescription(0, newQuery.getAxisDescription(1));
					newQuery.setAxisDescription(1, columnAxis);
				}
				ArrayList endgine = new ArrayList();
				endgine.add("swapAxis");
				executeNewQuery(newQuery, endgine);

			}
			// Reached only when no exception was thrown, including when the query has no axes and
			// nothing was executed.
			queryChanged = true;

		}finally{
			if (!queryChanged){
				IDataSort tempDS1 = columnDataSort;
				columnDataSort = rowDataSort;
				rowDataSort = tempDS1;
			}

		}
	}

	/**
	 * Determine whether optimized drill downs are being used.
	 * @return <code>true</code> for optimized drill downs and <code>false</code> for non-optimized drill downs.
	 */
	public boolean isUseOptimiziedDrillDown(){
		return this.optimizedDrillDown;
	}

	/**
	 * Set the state of drill downs to use (<code>true</code>) or not use (<code>false</code>) optimized drill downs.
	 * @param b The value of the <code>optimizedDrillDown</code> class field.
	 */
	public void setUseOptimiziedDrillDown(boolean b){
		this.optimizedDrillDown = b;
	}
	/**
	* This function queries the state of the function requested to the data
	* source, and returns true if the data source supports it, and false if it
	* does not support it. Not all data sources support all advanced features.
	*
	* @return A <code>boolean</code> identifying whether the data source
	* supports the function requested.
	* @param row The <I>function identifier</I> of the function you are
	* querying: <p>
	* 1 pivot<br>
	* 2 drill up and drill down<br>
	* 3 sort<br>
	* 4 filter<br>
	* 5 keep and remove only<br>
	* 6 explore dimensions<br>
	* 7 write back<br>
	* 8 recalc DB<br>
	* 9 MDX result sets<br>
	* 10 suppress zero<br>
	* 11 suppress missing and no access<br>
	* 12 use aliases in cubes and dimensions<br>
	* 13 swap rows and columns<br>
	* 14 change page filter<br>
	* 15 parent first or last<br>
	* 16 drill through<br>
	*/
	public boolean isFunctionSupported(int row){
		boolean returnVal = false;
		switch(row){
			case 1: // Pivot
			returnVal = canPivot;
			break;

			case 2: // DrillUp/Down
			returnVal = canDrillUpAndDown;
			break;

			case 3: // Sort
			returnVal = canSort;
			break;

			case 4: // filter
			returnVal = canFilter;
			break;

			case 5: // Keep/Remove
			returnVal = canKeepAndRemove;
			break;

			case 6: // ExploreDims
			returnVal = canExporeDimensions;
			break;

			case 7: // WriteBack
			returnVal = canWriteBack;
			break;

			case 8: // RecalcDB
			returnVal = canRecalcDB;
			break;

			case 9: // MDXResultSets
			returnVal = mdResultSets;
			break;

			case 10: // Supress Zero
			returnVal = canSuppressZero;
			break;

			case 11: // Supress Missing And No Access
			returnVal = canSuppressMissing_NoAccess;
			break;

			case 12: // Use aliases in cubes and dimensions
			returnVal = canUseAliases;
			break;

			case 13: // Swap rows and columns
			returnVal = canSwapRowsAndColumns;
			break;

			case 14: // Change page filter
			returnVal = canChangePageFilter;
			break;

			case 15: // Parent first or last
			returnVal = canParentFirstLast;
			break;
			
			case 16: // Drill through
			returnVal = canEnableDrillThrough;
			break;
		}
		return returnVal;
	}

	/**
	 * Maps a displayed tuple to the raw result tuple in two steps: first undo the sort
	 * indirection, then undo suppression through tupleIndirections. Example: column indirection
	 * [2,0,1] and suppression map [0,3,4] map displayed tuple 0 to sorted 2 and then to raw 4.
	 * Indexes beyond either map pass through unchanged.
	 */
	protected int getTupleMappingFromDisplayedRStoRawRS(int axis, int tupleIndex) {
		int rawTupleIndex;
		// Reverse the sort
		if ((axis == 0) && (sortIndirection.getColumnIndirection() != null)) {
			if (tupleIndex < (sortIndirection.getColumnIndirection()).length)
				rawTupleIndex = sortIndirection.getColumnIndirection()[tupleIndex];
			else rawTupleIndex = tupleIndex;
		} else if ((axis == 1) && (sortIndirection.getRowIndirection() != null)) {
			if (tupleIndex < (sortIndirection.getRowIndirection()).length)
				rawTupleIndex = sortIndirection.getRowIndirection()[tupleIndex];
			else rawTupleIndex = tupleIndex;
		} else
			rawTupleIndex = tupleIndex;
		// Reverse the suppression
		if (tupleIndirections != null) {
			int[] indirections = tupleIndirections[axis];
			if (indirections != null && rawTupleIndex < indirections.length) {
				rawTupleIndex = indirections[rawTupleIndex];
			}
		}
		return rawTupleIndex;
	}

	/**
	 * Inverse of the displayed-to-raw mapping, done by linear search over displayed tuples. The
	 * slicer always maps to 0, and an unmatched raw index throws NotFoundException.
	 */
	protected int getTupleMappingFromRawRStoDisplayedRS(int axis, int tupleIndex) throws NotFoundException {
		ISchemaAxis schemaAxis = schema.getAxisDescription(axis);
		if (schemaAxis == null)        // The Slicer Axis
			return 0;
		int tupleCount = schemaAxis.getTupleCount();
		for (int i = 0; i < tupleCount; i++) {
			if (getTupleMappingFromDisplayedRStoRawRS(axis, i) == tupleIndex) {
				return i;
			}
		}
		throw new NotFoundException(-22701);
	}

	/**
	 * Undoes only the sort, not suppression. Returns -1 when the index lies beyond the indirection
	 * array; callers use -1 to drop the sort.
	 */
	protected int getTupleMappingFromDisplayedRStoSortedRawRS(int axis, int tupleIndex) {
		int rawTupleIndex;
		// Reverse the sort
		if ((axis == 0) && (sortIndirection.getColumnIndirection() != null)) {
			int[] indirections = sortIndirection.getColumnIndirection();
			if (indirections == null)
				return -1;
			if(indirections.length<=tupleIndex){
				return -1;
			}

			rawTupleIndex = indirections[tupleIndex];
		} else if ((axis == 1) && (sortIndirection.getRowIndirection() != null)) {
			int[] indirections = sortIndirection.getRowIndirection();
			if (indirections == null)
				return -1;
			if(indirections.length<=tupleIndex){
				return -1;
			}
			rawTupleIndex = indirections[tupleIndex];
		} else
			rawTupleIndex = tupleIndex;
		return rawTupleIndex;
	}

	protected int getTupleMappingFromSortedRawRStoDisplayedRS(int axis, int tupleIndex) throws NotFoundException {
		ISchemaAxis schemaAxis = schema.getAxisDescription(axis);
		if (schemaAxis == null)        // The Slicer Axis
			return 0;
		int tupleCount = schemaAxis.getTupleCount();
		for (int i = 0; i < tupleCount; i++) {
			if (getTupleMappingFromDisplayedRStoSortedRawRS(axis, i) == tupleIndex) {
				return i;
			}
		}
		throw new NotFoundException(-22701);
	}

	protected void stripDuplicateTuples() throws DataException {
		stripDuplicateTuples(null);
	}

	protected void stripDuplicateTuples(int[] limitsForAxes) throws DataException {
		// Does nothing unless duplicate-tuple suppression is enabled. Member-set axes are first
		// expanded into explicit tuples so duplicates can be detected.
		if (!mdbOptions.getSuppressDuplicateTuples())
			return;
		convertQueryFromMemberSetsToTuples();
		IMDQuery mdQuery = (MDQuery)query;
		UniqueSet uniqueTuples = new UniqueSet(500);
		for (int ii = 0; ii < mdQuery.getAxisCount(); ii++) {
			IQueryAxis axis = mdQuery.getAxisDescription(ii);
			if (axis != null) {
				ITuple[] tuples = axis.getAllTuples();
				ITuple[] newArr = null;
				// A limit of 0, or a missing entry for the axis, means unlimited. Exceeding a
				// limit raises an axis-specific error carrying the limit.
				int limit = limitsForAxes != null && ii < limitsForAxes.length ? limitsForAxes[ii] : 0;
				Vector tuplesV = new Vector();
				uniqueTuples.clear();
				// In parent-last order the scan runs backwards, so the last occurrence of a
				// duplicate is kept; the kept list is then reversed back into axis order. In
				// parent-first order the first occurrence is kept.
				if (!getIsParentFirst()) {
					for (int jj = tuples.length - 1; jj >= 0; jj--) {
						if (uniqueTuples.putUniqueValue(tuples[jj])) {
							tuplesV.addElement(tuples[jj]);
							if (limit > 0 && (tuplesV.size() > limit))
								throw new DataException(ii == 0 ? -22520 : -22519, new String[] {String.valueOf(limit)});
						}
					}
					newArr = new Tuple[tuplesV.size()];
					for (int ii2 = tuplesV.size(); ii2-- > 0;) {
						newArr[tuplesV.size() - ii2 - 1] = (ITuple)tuplesV.elementAt(ii2);
					}
				} else {
					for (int jj = 0; jj < tuples.length; jj++) {
						if (uniqueTuples.putUniqueValue(tuples[jj])) {
							tuplesV.addElement(tuples[jj]);
							if (limit > 0 && (tuplesV.size() > limit))
								throw new DataException(ii == 0 ? -22520 : -22519, new String[] {String.valueOf(limit)});
						}
					}
					newArr = new Tuple[tuplesV.size()];
					tuplesV.copyInto(newArr);
				}
				IQueryAxis newAxis = new QueryAxis();
				newAxis.setDimensions(axis.getDimensions());
				newAxis.setTuples(newArr);
				mdQuery.setAxisDescription(ii, newAxis);
			}
		}
	}


	/**
	 * Counts leaf cells assuming a rectangular cube, using the first element at each level.
	 * Example: a 3x4 nested array gives 12.
	 */
	private int determineDataCellCount(Object[] row, int cellCount) {
		if (row[0] instanceof Object[]) {
			Object[] subRow = (Object[])row[0];

			return determineDataCellCount(subRow, cellCount * row.length);
		} else
			cellCount*=row.length;
		return cellCount;
	}

	private int determineMissingValueCount(Object[] row1, int missingValueCount) {
		for (int ii = 0; ii < row1.length; ii++) {
			Object rowElement = row1[ii];
			if (rowElement instanceof Object[]) {
				missingValueCount = determineMissingValueCount((Object[])rowElement, missingValueCount);
			} else if (rowElement instanceof MissingValue) {
				missingValueCount++;
			}
		}
		return missingValueCount;
	}

	// Determine if all of the finest level values are MISSING.
	protected boolean isMissingDataColumn(Object val) {
		if (val instanceof MissingValue)
			return true;
		if (val instanceof Object[]) {
			Object[] arr = (Object[])val;
			int fineLevelCellCount = determineDataCellCount(arr, 1);
			int missingValueCount = determineMissingValueCount(arr, 0);
			return fineLevelCellCount == missingValueCount;
		}
		return false;
	}

	// Determine if all of the columns are MISSING.
	protected boolean isMissingDataRow(int ii) {
		boolean returnValue = true;
		int[] position = new int[schema.getAxisCount()];
		position[0] = 0;
		position[1] = ii;
		if (getValue(position) instanceof MissingValue) {
			for (int jj = 1; jj < cubeSize[0] && returnValue == true; jj++){
				position[0] = jj;
				if (!(getValue(position) instanceof MissingValue)) {
					returnValue = false;
					break;
				}
			}
		} else {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Removes rows whose cells are all missing and records kept raw row indexes in
	 * tupleIndirections[1]. Throws when no rows remain.
	 */
	private void doSuppressionOnRows(int[][] tupleIndirections) throws DataException {
		if (schema.getAxisCount() < 2)        // There are no rows
			return;
		ISchemaAxis rowAxis = schema.getAxisDescription(1);
		if (rowAxis == null)		// No row axis to suppress
			return;
		ArrayList tupleArray = new ArrayList();
		int tupleCount = rowAxis.getTupleCount();
		boolean[] canKeepTuple = new boolean[tupleCount];
		for (int ii = 0; ii < tupleCount; ii++)
			canKeepTuple[ii] = false;
		for (int ii = 0; ii < tupleCount; ii++) {
			if (!isMissingDataRow(ii)) {
				canKeepTuple[ii] = true;
				tupleArray.add(rowAxis.getTuple(ii));
			}
		}
		int numKeptTuples = tupleArray.size();
		if (numKeptTuples == 0) {
			throw new DataException(-6046);
		} else {
			Object[] newCube = new Object[cubeSize[0]];
			cubeSize[1] = numKeptTuples;
			tupleIndirections[1] = new int[numKeptTuples];
			int newIndex = 0;
			for (int ii = 0; ii < tupleCount; ii++) {
				if (canKeepTuple[ii])
					tupleIndirections[1][newIndex++] = ii;
			}
			copyDataIntoNewCube(data, newCube, canKeepTuple, cubeSize);
			ITuple[] tupleArr = (ITuple[])tupleArray.toArray(new ITuple[numKeptTuples]);
			SchemaAxis newRowAxis = new SchemaAxis(tupleArr, rowAxis.getDimensions());
			schema.setAxisDescription(1, newRowAxis);
			data = newCube;
		}
	}

	/**
	 * Removes whole columns whose leaf cells are all missing, recording kept indexes in
	 * tupleIndirections[0]. Throws when nothing remains.
	 */
	private void doSuppressionOnColumns(int[][] tupleIndirections) throws DataException {
		if (schema.getAxisCount() == 0)        // There are no columns
			return;
		ISchemaAxis columnAxis = schema.getAxisDescription(0);
		if (columnAxis == null)		// No column axis to suppress
			return;
		ArrayList tupleArray = new ArrayList();
		ArrayList dataArray = new ArrayList();
		int tupleCount = columnAxis.getTupleCount();
		boolean[] canKeepTuple = new boolean[tupleCount];
		for (int ii = 0; ii < tupleCount; ii++) {
			Object colData = data[ii];
			if (!isMissingDataColumn(colData)) {
				dataArray.add(colData);
				tupleArray.add(columnAxis.getTuple(ii));
				canKeepTuple[ii] = true;
			}
		}
		int numKeptTuples = tupleArray.size();
		if (numKeptTuples == 0) {
			throw new DataException(-6046);
		} else {
			Object[] newArr = dataArray.toArray(new Object[dataArray.size()]);
			ITuple[] tupleArr = (ITuple[])tupleArray.toArray(new ITuple[numKeptTuples]);
			SchemaAxis newColAxis = new SchemaAxis(tupleArr, columnAxis.getDimensions());
			tupleIndirections[0] = new int[numKeptTuples];
			int newIndex = 0;
			for (int ii = 0; ii < tupleCount; ii++) {
				if (canKeepTuple[ii])
					tupleIndirections[0][newIndex++] = ii;
			}
			schema.setAxisDescription(0, newColAxis);
			data = newArr;
			cubeSize[0] = numKeptTuples;
		}
	}

	/**
	 * The first pass handles the missing-only column or row options, but only when exactly one of
	 * the two is set. The generic pass then removes tuples with no kept cell and composes its map
	 * with the first pass's indirections.
	 */
	protected void doSuppression() throws DataException {
		int[][] tupleIndirections = new int[2][];
		if (mdbOptions.getSuppressMissingColumns() && !mdbOptions.getSuppressMissingRows())
			doSuppressionOnColumns(tupleIndirections);
		else if (!mdbOptions.getSuppressMissingColumns() && mdbOptions.getSuppressMissingRows())
			doSuppressionOnRows(tupleIndirections);

		boolean suppressMissing = mdbOptions.getSuppressMissing();
		boolean suppressNA = mdbOptions.getSupressNoAccessRows();
		boolean suppressZero = mdbOptions.getSupressZeroRows();
		int axisCount = schema.getAxisCount();

		if (axisCount == 0)		// There is no data in the result set. There is only the slicer
			return;

		int[] updatedCubeSize = new int[axisCount];
		boolean[][] canKeepTuple = new boolean[axisCount][];
		int[] nextToUse = new int[axisCount];
		for (int ii = 0; ii < schema.getAxisCount(); ii++) {

			ISchemaAxis axis = schema.getAxisDescription(ii);
			int axisLength = 0;
			if(axis==null)
					axisLength=0;
			else
				axisLength = axis.getTupleCount();
			canKeepTuple[ii] = new boolean[axisLength];
			for (int j = 0; j < axisLength; j++)
				canKeepTuple[ii][j] = false;
			nextToUse[ii] = 0;
			updatedCubeSize[ii] = 0;
		}
		// Marks, per axis, every tuple that contains at least one cell not suppressed by the
		// missing, no-access or zero options; updatedCubeSize receives the kept counts.
		inspectNextCellValue(0, nextToUse, updatedCubeSize, canKeepTuple, suppressMissing, suppressNA, suppressZero);
		SchemaAxis[] updatedAxes = new SchemaAxis[schema.getAxisCount()];
		boolean hasChanged = false;
		int[][] newTupleIndirections = new int[schema.getAxisCount()][];
		for (int ii = 0; ii < schema.getAxisCount(); ii++) {
			if(schema.getAxisDescription(ii)==null){
				updatedAxes[ii]=null;
			}else{
				int numTuples = updatedCubeSize[ii];
				if (updatedCubeSize[ii] != schema.getAxisDescription(ii).getTupleCount())
					hasChanged = true;
				ITuple[] tuples = new Tuple[numTuples];
				newTupleIndirections[ii] = new int[numTuples];
				int newIndex = 0;
				for (int j = 0; j < schema.getAxisDescription(ii).getTupleCount(); j++) {
					if (canKeepTuple[ii][j]) {
						tuples[newIndex] = schema.getAxisDescription(ii).getTuple(j);
						// Composes the maps: when the first pass already suppressed tuples, index
						// j is in that pass's numbering and is translated back to the raw index.
						if (tupleIndirections[ii] == null)
							newTupleIndirections[ii][newIndex] = j;
						else
							newTupleIndirections[ii][newIndex] = tupleIndirections[ii][j];
						newIndex++;
					}
				}
				updatedAxes[ii] = new SchemaAxis(tuples, schema.getAxisDescription(ii).getDimensions());
			}
		}
		int cubeDataLength = 0;
		for(int ii=0;ii<schema.getAxisCount();ii++){
			cubeDataLength+=updatedCubeSize[ii];
		}

		// A sum of zero means every axis lost all tuples; that is reported as an empty result set.
		if (cubeDataLength == 0)        // There will be no data in the result set.
			throw new DataException(-6046);
		// The data and schema are rebuilt only if some axis shrank. The indirections are stored
		// either way, so the mapping stays valid.
		if (hasChanged) {
			Object[] newData = new Object[updatedCubeSize[0]];
			copyDataIntoNewCube(0, data, newData, canKeepTuple, updatedCubeSize);
			schema = new Schema(updatedAxes, schema.getSlicerAxis());
			data = newData;
			cubeSize = updatedCubeSize;
		}
		this.tupleIndirections = newTupleIndirections;
	}

	/**
	 * Recursive walk over every cell, with one recursion level per axis. A null axis is treated as
	 * length 1 so that position 0 is still visited.
	 */
	private void inspectNextCellValue(int axisNumber, int[] nextToUse, int[] dimList, boolean[][] canKeepTuple, boolean suppressMissing, boolean suppressNA, boolean suppressZero) {
		int axisLength = 0;
			axisLength = schema.getAxisDescription(axisNumber)==null?1:schema.getAxisDescription(axisNumber).getTupleCount();
		for (int i = 0; i < axisLength; i++) {
			nextToUse[axisNumber] = i;
			if ((axisNumber + 1) < schema.getAxisCount()) {
				// Skips a subtree once all the current outer tuples are already kept; this is only
				// a shortcut and does not change the result.
				if (!getHasBeenKeptAlready(nextToUse, canKeepTuple))
					inspectNextCellValue(axisNumber + 1, nextToUse, dimList, canKeepTuple, suppressMissing, suppressNA, suppressZero);
			} else {
				Object cellValue = getValue(nextToUse);
				if ((cellValue instanceof MissingValue && suppressMissing)
							|| (cellValue instanceof NoAccessValue && suppressNA)
							|| ((cellValue instanceof Number && ((Number)cellValue).doubleValue() == 0.0
							&& suppressZero))) {
					continue;
				}
				for (int ii = 0; ii < schema.getAxisCount(); ii++) {
					// An empty keep-array marks a null axis; its size is forced to 1 so the
					// rebuilt cube still has one slot there.
					if (!(canKeepTuple[ii].length==0)) {// This means that there is no row axis
						if (!canKeepTuple[ii][nextToUse[ii]]) {
							canKeepTuple[ii][nextToUse[ii]] = true;
							dimList[ii]++;
						}
					} else  //This means the schemaAxis for axis ii is null. 
						dimList[ii]=1;
				}
	   		 }
	  	}
	}

	private boolean getHasBeenKeptAlready(int[] currListPosition, boolean[][] canKeepTuple) {
		for (int ii = 0; ii < schema.getAxisCount(); ii++) {
			if (!(canKeepTuple[ii].length==0)) {
				if (!canKeepTuple[ii][currListPosition[ii]])
					return false;
			}
		}
		return true;
	}

	/**
	 * Rebuilds a two-axis cube keeping only flagged rows inside each column; newCubeSize must
	 * already hold the kept counts.
	 */
	private void copyDataIntoNewCube(Object[] oldCube, Object[] newCube, boolean[] canKeepTuple, int[] newCubeSize) {
		for (int i = 0; i < newCubeSize[0]; i++) {
			Object[] curAxisVal = new Object[newCubeSize[1]];
			Object[] oldentry = (Object[])oldCube[i];
			int axisCounter = 0;
			for (int axisPos = 0; axisPos < canKeepTuple.length; axisPos++) {
				if (canKeepTuple[axisPos]) {
					curAxisVal[axisCounter++] = oldentry[axisPos];
				}
			}
			newCube[i] = curAxisVal;
		}
	}

	private void copyDataIntoNewCube(int axisNumber, Object[] oldCube, Object[] containerCube, boolean[][] canKeepTuple, int[] newCubeSize) {
		if (oldCube == null)
			return;
		int axisCounter = 0;
		for (int i = 0; i < oldCube.length; i++) {
			boolean keepValue;
			int length = oldCube.length;
			// A level of length 1 is always kept; this covers null axes and a single tuple, which
			// have no meaningful keep flags.
			if (length == 1) {
				keepValue = true;
			} else {
				keepValue = canKeepTuple[axisNumber][i];
			}
			if (keepValue) {
				if ((axisNumber + 1) < schema.getAxisCount()) {
					containerCube[axisCounter] = new Object[newCubeSize[axisNumber + 1]];
					copyDataIntoNewCube(axisNumber + 1, (Object[])oldCube[i], (Object[])containerCube[axisCounter], canKeepTuple, newCubeSize);
				} else {
					containerCube[axisCounter] = oldCube[i];
				}
				axisCounter++;
			}
		}
	}

	/**
	 * Drill up on the member at the specified axis, nest level and displayed tuple index, replacing it
	 * with its parent.
	 *
	 * @param axis The row or column axis that the member is on.
	 * @param dimNumber The dimension number within the axis.
	 * @param tupleIndex The displayed tuple index within the axis.
	 * @throws BadConnectionException
	 * @throws DataException
	 * @throws NotSupportedException If drilling is not supported.
	 */

	public void drillUp(int axis, int dimNumber, int tupleIndex) throws BadConnectionException, DataException, NotSupportedException {
		if (!isFunctionSupported(2))
			throw new NotSupportedException(-6038);
		long time = (new java.util.Date().getTime());

		// Pending write-back edits refer to the current layout, so they are discarded before the
		// layout changes.
		resetWriteBackData();
		IQuery oldQuery = (IQuery)query.clone();
		IMember memberToDrillUp;
		int trueTupleIndex;

		// Remove the data sort from the appropriate axis.
		if (axis == 0) {
			// The column axis is being drilled
					columnDataSort = null;
					((MDQuery) query).setDataSort(0, null);
		}
		else if (axis == 1) {
			// The row axis is being drilled
					rowDataSort = null;
					((MDQuery) query).setDataSort(1, null);
		}

		// Callers pass displayed indexes; the query is addressed by raw indexes, so the mapping
		// must happen before the tuples change.
		trueTupleIndex = getTupleMappingFromDisplayedRStoRawRS(axis, tupleIndex);

		convertQueryFromMemberSetsToTuples();
		IQueryAxis axisToDrillOn = ((MDQuery)query).getAxisDescription(axis);

		if ( axisToDrillOn == null ) throw new DataException(-41022);
		memberToDrillUp = axisToDrillOn.getTuple(trueTupleIndex).getMember(dimNumber);
		if (memberToDrillUp == null) {
			DataException e = new DataException(-41022);
			throw e;
		}

		// Make sure all the dimensional optimizedMDX are cleared
		IDimension dimension = memberToDrillUp.getHierarchy().getDimension();
		// The cached optimized query for this dimension no longer matches after the drill.
		clearOptimizedDimensionQuery(dimension.getUniqueName());
		
		
		IMember parent = null;
		try {

			parent = mdMetaData.getParentOfMember(memberToDrillUp);

		} catch (NotFoundException ee) {
		   throw new DataException(ee);
		}
	   // A member with no parent, the top of the hierarchy, leaves the query untouched and is not
	   // executed again.
	   if (parent != null) {
			if (mdbOptions.getPerformInAllNestedGroups() == true) {
				try {
					performNestedDrillUp(axis, dimNumber, memberToDrillUp, parent);
				}catch (Exception e) {
					// The query is restored only on failure; no re-execution happens, so the data
					// still reflects the old query.
					query = oldQuery;
					throw new DataException(e);
				}
			} else {
				performSingleDrillUp(axis, dimNumber, trueTupleIndex, memberToDrillUp, parent);
			}
			try {
				executeQuery(query, null);
			}catch (Error e){
				query = oldQuery;
				throw e;
			} catch (DataException e) {
				query = oldQuery;
				throw e;
			}
		}
	   if(Server.getServer().getMinimumMessageLevel()<=2)
	   Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22005, new Object[]{new Long((new java.util.Date().getTime())-time)});
	}

	/**
	 * Drill up collapses a level: the member at the specified position is collapsed by drilling up on
	 * one of its displayed children.
	 *
	 * @param axis   The row or column axis that the member is on.
	 * @param nestLevel  In dimensions, the level of nesting, starting from 0 (outermost). In measures, always 0.
	 * @param tupleIndex  Tuple to be collapsed.
	 * @throws IndexOutOfBoundsException  If axis or nestLevel are invalid.
	 * @throws BadConnectionException If an error is returned from the data source.
	 * @throws DataException If the drill up fails.
	 * @throws NotSupportedException If drilling is not supported.
	 */

	public void collapse(int axis, int nestLevel, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {

			// Drill-up-to is forced to 7 for the duration of the collapse and always restored in
			// finally, even on failure.
			int originalDrillUpValue = mdbOptions.getDrillUpTo();
			mdbOptions.setDrillUpTo(7);
			try {
				ISchemaAxis schemaAxis = schema.getAxisDescription(axis);
				ITuple[] tuples = schemaAxis.getAllTuples();
				IMember clickedMember = tuples[tupleIndex].getMember(nestLevel);
				IMember[] members = null;
				members = mdMetaData.getChildrenOfMember(clickedMember);
				int childPn = -1;
				for (int i = 0; i < members.length; i++) {
					// Collapse works by drilling up on the first displayed child that shares all
					// other nest members with the clicked tuple.
					childPn = findChildMemberIndex(tuples, members[i], nestLevel, tupleIndex);
					if (childPn != -1) {
						break;
					}
				}
				if (childPn == -1)
					throw new NotFoundException(-22500, new String[] {clickedMember.getName()});
				drillUp(axis, nestLevel, childPn);
			} catch (NotFoundException e) {
				Message ee = new Message(0, "ERROR: Collapse on member having no children! ", e);
				ee.send();

			} finally {
				mdbOptions.setDrillUpTo(originalDrillUpValue);
			}
	}


	/**
	 * Finds a tuple whose member at nestLevel equals member and whose other members all match the
	 * tuple at tupleIndex; returns -1 if none.
	 */
	private int findChildMemberIndex(ITuple[] tuples, IMember member, int nestLevel, int tupleIndex) {
		IMember[] currentTupleMembers = tuples[tupleIndex].getMembers();
		for (int i = 0; i < tuples.length;i++) {
			IMember[] curMembers = tuples[i].getMembers();
			if (curMembers[nestLevel].equals(member)) {
				boolean isGood = true;
				for (int j = 0; j < curMembers.length && isGood; j++) {
					if (j != nestLevel) {
						if (!(tuples[i].getMember(j).equals(currentTupleMembers[j])))
							isGood = false;
					}
				}
				if (isGood)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first index after tupleIndex whose outer members, 0 to nestLevel-1, differ, or
	 * the tuple count. At nest level 0 the whole axis is a single group.
	 */
	protected int findDrillInGroupLowerBoundary(IQueryAxis axis, int nestLevel, int tupleIndex) {
		IMember[] curSubMembers = axis.getTuple(tupleIndex).getSubMembers(0, nestLevel);
		if(curSubMembers.length==0){
			return axis.getTupleCount();
		}
		int i;
		for (i = tupleIndex; i < axis.getTupleCount(); i++) {
			if (areMembersEqual(curSubMembers, axis.getTuple(i).getSubMembers(0, nestLevel)) == false) {
				return i;
			}
		}
		return i;
	}

	/**
	 * Mirror of the lower bound: returns the last index before tupleIndex whose outer members
	 * differ, or -1.
	 */
	protected int findDrillInGroupUpperBoundary(IQueryAxis axis, int nestLevel, int tupleIndex) {
		IMember[] curSubMembers = axis.getTuple(tupleIndex).getSubMembers(0, nestLevel);
		if(curSubMembers.length==0){
			return -1;
		}
		int i;
		for (i = tupleIndex; i >= 0; i--) {
			if (areMembersEqual(curSubMembers, axis.getTuple(i).getSubMembers(0, nestLevel)) == false) {
				return i;
			}
		}
		return i;
	}

	private boolean areMembersEqual(IMember[] Arr, IMember[] otherArr) {
		if (Arr.length == otherArr.length) {
			for (int i = 0; i < Arr.length; i++) {
				if (Arr[i].equals(otherArr[i]) == false) return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Applies the drill-up in every nesting group. Group members that descend from the parent are
	 * replaced by a single parent tuple, unless the parent is already present in the group.
	 */
	private void performNestedDrillUp(int axis, int nestLevel, IMember memberToDrillUp, IMember parent) throws IndexOutOfBoundsException, BadConnectionException, NotFoundException {
		 if (parent == null) return;
		 int curTuple;
		 ITuple[] newTupleArr;
		 ArrayList tupleResultSet = new ArrayList();
		 HashMap tempMap = new HashMap();
		 IQueryAxis axisObj = ((MDQuery)query).getAxisDescription(axis);
		 if (getIsParentFirst()) {
			for (curTuple = 0;curTuple < axisObj.getTupleCount();) {
				int firstOccurrence = findDrillInGroupLowerBoundary(axisObj, nestLevel, curTuple);
				boolean alreadyAdded = false;
				for (int j = curTuple;j < firstOccurrence;j++) {
					IMember curMember = ((ITuple)axisObj.getTuple(j)).getMember(nestLevel);
					if (curMember.equals(parent) == true) {
						tupleResultSet.add(axisObj.getTuple(j));
						alreadyAdded = true;
						continue;
					}
					if (isAncestor(tempMap, parent, curMember) == false) {
						tupleResultSet.add(axisObj.getTuple(j));
					} else if (alreadyAdded == false) {
						ITuple parentTuple = generateParentTuple(axisObj.getTuple(j), nestLevel, parent);
						if (tupleResultSet.contains(parentTuple) == false) {
							tupleResultSet.add(parentTuple);
						}
					}
				}
				curTuple = firstOccurrence;
			}
			newTupleArr = (ITuple[])tupleResultSet.toArray(new ITuple[tupleResultSet.size()]);
		} else {
			// In parent-last order groups are walked from the end and the collected list is
			// reversed at the end, so the parent is placed after its descendants.
			for (curTuple = axisObj.getTupleCount() - 1;curTuple >= 0;) {
				int firstOccurrence = findDrillInGroupUpperBoundary(axisObj, nestLevel, curTuple);
				boolean alreadyAdded = false;
				for (int j = curTuple;j > firstOccurrence;j--) {
					IMember curMember = ((ITuple)axisObj.getTuple(j)).getMember(nestLevel);
					if (curMember.equals(parent) == true) {
						tupleResultSet.add(axisObj.getTuple(j));
						alreadyAdded = true;
						continue;
					}
					if (isAncestor(tempMap, parent, curMember) == false) {
						tupleResultSet.add(axisObj.getTuple(j));
					} else if (alreadyAdded == false) {
						ITuple parentTuple = generateParentTuple(axisObj.getTuple(j), nestLevel, parent);
						if (tupleResultSet.contains(parentTuple) == false) {
							tupleResultSet.add(parentTuple);
						}
					}
				}
				curTuple = firstOccurrence;
			}
			newTupleArr = new ITuple[tupleResultSet.size()];
			for (int i = 0;i < newTupleArr.length;i++) {
				newTupleArr[i] = (ITuple)tupleResultSet.get(newTupleArr.length - 1 - i);
			}
		}
		((MDQuery)query).setAxisDescription(axis, new QueryAxis(newTupleArr, axisObj.getDimensions()));
	}

	/**
	 * Walks up the parent chain, caching child-to-parent lookups in tempMap for reuse across the
	 * loop.
	 */
	protected boolean isAncestor(HashMap tempMap, IMember possibleAncestor, IMember curMember) throws BadConnectionException, NotFoundException {
		assert possibleAncestor != null;
		assert curMember != null;
		if (mdMetaData == null)
			return false;
		IMember parent = (IMember)tempMap.get(curMember);
		if (parent == null) {
			parent = mdMetaData.getParentOfMember(curMember);
			if (parent != null)
				tempMap.put(curMember, parent);
		}
		if (parent == null)
			return false;
		if (parent.equals(possibleAncestor)) return true;
		return isAncestor(tempMap, possibleAncestor, parent);
	}

	/**
	 * Relies on getMembers returning an array that may be changed freely; the member at nestLevel
	 * is replaced by the parent.
	 */
	protected ITuple generateParentTuple(ITuple childTuple, int nestLevel, IMember parent) {
		IMember[] memberArr = childTuple.getMembers();
		memberArr[nestLevel] = parent;
		return new Tuple(memberArr);
	}

	/**
	 * Replaces the contiguous run of tuples that belong to the drilled member's family with parent
	 * tuples, one per distinct inner combination, keeping first-seen order.
	 */
	private void performSingleDrillUp(int axis, int nestLevel, int tupleIndex, IMember memberToDrillUp, IMember parent) throws IndexOutOfBoundsException {
	 	IQueryAxis axisObj = ((MDQuery)query).getAxisDescription(axis);
		if (parent == null)
			return;

		int lowerBoundry = findDrillUpGroupLowerBoundry(axisObj, nestLevel, tupleIndex, memberToDrillUp, parent);
		int upperBoundry = findDrillUpGroupUpperBoundry(axisObj, nestLevel, tupleIndex, memberToDrillUp, parent);
		ITuple[] tupleArr = axisObj.getAllTuples();

		HashMap map = new HashMap();
		Vector children = new Vector();
		for (int i = lowerBoundry; i <= upperBoundry; i++) {
			// The map removes repeated inner sub-tuples, so each inner combination appears once
			// under the parent.
			ITuple childTuple = tupleArr[i].getSubTuple(nestLevel + 1, axisObj.getNestedDimensionCount() - (nestLevel + 1));
		   	if (map.put(childTuple, childTuple) == null) {
				children.addElement(childTuple);
			}
		}
		IMember[] parentSubMembers = tupleArr[tupleIndex].getSubTuple(0, nestLevel + 1).getMembers();
		parentSubMembers[nestLevel] = parent;
		ITuple[] newGroupSubTuples = new ITuple[children.size()];
		for (int i = 0; i < children.size(); i++) {
			IMember[] newSubMembers = new Member[axisObj.getNestedDimensionCount()];
			System.arraycopy(parentSubMembers, 0, newSubMembers, 0, parentSubMembers.length);
			IMember[] childArr = ((ITuple)children.elementAt(i)).getMembers();
			System.arraycopy(childArr, 0, newSubMembers, nestLevel + 1, childArr.length);
			newGroupSubTuples[i] = new Tuple(newSubMembers);
		}

		// New length = old length minus the replaced run plus the new tuples. Example: 10 tuples
		// with run 3..6 replaced by 2 gives 10-4+2 = 8.
		ITuple[] newTuples = new ITuple[(tupleArr.length - (upperBoundry - lowerBoundry + 1)) + newGroupSubTuples.length];
		System.arraycopy(tupleArr, 0, newTuples, 0, lowerBoundry);
		System.arraycopy(newGroupSubTuples, 0, newTuples, lowerBoundry, newGroupSubTuples.length);
		if (tupleArr.length > upperBoundry + 1) {
			System.arraycopy(tupleArr, upperBoundry + 1, newTuples, lowerBoundry + newGroupSubTuples.length, tupleArr.length - (upperBoundry + 1));
		}
		((MDQuery)query).setAxisDescription(axis, new QueryAxis(newTuples, axisObj.getDimensions()));
	}



	/**
	 * Drill down drills down on a member at the axis and tupleIndex. The specific action taken is contingent upon the drillDownTo
	 * parameter.
	 *
	 * @param axis  The row or column axis that the member is on.
	 * @param nestLevel  In dimensions, the level of nesting, starting from 0 (outermost). In measures, always 0.
	 * @param tupleIndex  Tuple to be drilled.
	 * @throws IndexOutOfBoundsException If axis or nestLevel are invalid.
	 * @throws BadConnectionException If an error is returned from the data source.
	 * @throws DataException If the member cannot be found, or the drillDownTo option is invalid.
	 * @throws NotSupportedException If drilling is not supported.
	 */
	public void drillDown(int axis, int nestLevel, int tupleIndex) throws BadConnectionException, DataException, NotSupportedException {
		if (!isFunctionSupported(2))
			throw new NotSupportedException(-6038);
		long time = (new java.util.Date().getTime());

		resetWriteBackData();
		IQuery oldQuery = (IQuery)query.clone();
		// Remove the data sort from the appropriate axis.
		if (axis == 0) {
			// The column axis is being drilled down
					columnDataSort = null;
					((MDQuery) query).setDataSort(0, null);
		}
		else if (axis == 1) {
			// The row axis is being drilled down
					rowDataSort = null;
					((MDQuery) query).setDataSort(1, null);
		}
		// Converted before the query is changed, while the indirections still match the current
		// display.
		int trueTupleIndex = getTupleMappingFromDisplayedRStoRawRS(axis, tupleIndex);

			convertQueryFromMemberSetsToTuples();

			IQueryAxis axisObj = ((MDQuery)query).getAxisDescription(axis);

			if ( axisObj == null ) throw new DataException(-41022);
			IMember member = (axisObj.getTuple(trueTupleIndex)).getMember(nestLevel);
			if (member == null) {
				throw new DataException(-41022, null);
			}

			IMember[] members = null;
			int option = mdbOptions.getDrillDownTo();

			// drillDownTo option: 1 children, 2 descendants, 3 leaves, 4 siblings, 5 the whole
			// generation of the member; any other value is an error.
			try {
				switch (option) {
					case 1: // Children
						members = mdMetaData.getChildrenOfMember(member);
						break;
					case 2: // Descendants
						members = mdMetaData.getDescendantsOfMember(member);
						break;
					case 3: // Leaves
						members = mdMetaData.getLeafDescendantsOfMember(member);
						break;
					case 4: // Siblings
						members = mdMetaData.getSiblingsOfMember(member);
						break;
					case 5: // Level
						IGeneration[] gen = mdMetaData.getGenerations(mdMetaData.getHierarchyOfMember(member));
						// Generation levels are 1-based and the generations array is 0-based,
						// hence the -1.
						members = mdMetaData.getMembers(gen[member.getGenerationLevel() - 1]);
						break;
					default:
						throw new DataException(-22548);
				}
			} catch (NotFoundException ce) {
				throw new DataException(ce);
			}

			// Nothing to expand: returns without running the query again and without the timing
			// message.
			if (members == null || members.length == 0) return ;
			try {
				if (mdbOptions.getPerformInAllNestedGroups() == true) {
					performNestedDrillDown(axis, nestLevel, member, members);
				} else {
					performSingleDrillDown(axis, nestLevel, trueTupleIndex, member, members);
				}
				executeQuery(query, null);
			} catch (Error e) {
				query = oldQuery;
				throw e;
			}
			catch (DataException e) {
				query = oldQuery;
				throw e;
			}
	  if(Server.getServer().getMinimumMessageLevel()<=2)
	   Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22011, new Object[]{new Long((new java.util.Date().getTime())-time)});

	}

	public void performNestedDrillDown(int axis, int nestLevel, IMember memberToDrillDown, IMember[] drillDownMembers) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {

		// When the selected member is kept it goes before its children in parent-first order and
		// after them otherwise.
		if (mdbOptions.getKeepSelectedMemberOnDrillDown() == true){
			int length = drillDownMembers.length;
			IMember[] membersArr = new IMember[length + 1];
			if (getIsParentFirst()) {
				System.arraycopy(drillDownMembers, 0, membersArr, 1, length);
				membersArr[0] = memberToDrillDown;
			}
			else {
				System.arraycopy(drillDownMembers, 0, membersArr, 0, length);
				membersArr[length] = memberToDrillDown;
			}
			drillDownMembers = membersArr;
		}

		int tupleIndex = ((MDQuery)query).getAxisDescription(axis).getTupleCount() - 1;
		IQueryAxis axisObj = ((MDQuery)query).getAxisDescription(axis);
		Vector tupleResultSet = new Vector();
		ITuple[] tupleArr = axisObj.getAllTuples();
		// Scans backwards and jumps to the start of each group just handled, so each group is
		// expanded once. Tuples are collected in reverse and flipped at the end.
		for (;tupleIndex >= 0;) {
			ITuple curTuple = axisObj.getTuple(tupleIndex);
			IMember curMember = curTuple.getMember(nestLevel);
			if (curMember.equals(memberToDrillDown)) {

				int groupLowerBoundry = findNestingGroupLowerBoundry(axisObj, nestLevel, tupleIndex);
				int groupUpperBoundry = findNestingGroupUpperBoundry(axisObj, nestLevel, tupleIndex);

				int groupMemberLoweBoundry = findNestingDrillGroupLowerBoundry(axisObj, nestLevel, tupleIndex, memberToDrillDown, groupLowerBoundry);
				int groupMemberUpperBoundry = findNestingDrillGroupUpperBoundry(axisObj, nestLevel, tupleIndex, memberToDrillDown, groupUpperBoundry);

				int groupNumber = groupMemberUpperBoundry - groupMemberLoweBoundry + 1;

				// Each drilled member is combined with every inner sub-tuple of the member's run.
				// Example: a run of 2 tuples and 3 members gives 6 tuples, grouped by member.
				ITuple[] newTupleSet = new ITuple[groupNumber * drillDownMembers.length];
				IMember[] parentSMArr = tupleArr[tupleIndex].getMembersNoCopy();
				for (int curMember2 = 0;curMember2 < drillDownMembers.length;curMember2++) {
					for (int curTuple2 = 0;curTuple2 < groupNumber;curTuple2++) {
						IMember[] newMemberArr = new IMember[axisObj.getNestedDimensionCount()];
						System.arraycopy(parentSMArr, 0, newMemberArr, 0, nestLevel);
						newMemberArr[nestLevel] = drillDownMembers[curMember2];
						IMember[] memberArr = tupleArr[groupMemberLoweBoundry + curTuple2].getMembersNoCopy();
						System.arraycopy(memberArr, nestLevel + 1, newMemberArr, nestLevel + 1, memberArr.length - (nestLevel + 1));
						newTupleSet[(curMember2 * groupNumber) + curTuple2] = new Tuple(newMemberArr);
					}
				}
				if (mdbOptions.getRemoveUnselectedMembersOnDrillDown() == true) {
					for (int i = newTupleSet.length;i-- > 0;) {
						tupleResultSet.addElement(newTupleSet[i]);
					}
				} else {
					for (int i = newTupleSet.length;i-- > 0;) {
						tupleResultSet.addElement(newTupleSet[i]);
					}

					// Tuples before the drilled member within its group are kept, but tuples after
					// it in the same group are not re-added here.
					for (int i = groupMemberLoweBoundry - groupLowerBoundry;i-- > 0;) {
						tupleResultSet.addElement(tupleArr[groupLowerBoundry + i]);
					}
				}
				tupleIndex = groupLowerBoundry;
			} else {
				if (mdbOptions.getRemoveUnselectedMembersOnDrillDown() == false) {
					tupleResultSet.addElement(curTuple);
				}
			}
			tupleIndex--;
		}

		ITuple[] newTupleArr = new Tuple[tupleResultSet.size()];
		for (int i = tupleResultSet.size();i-- > 0;) {
			newTupleArr[tupleResultSet.size() - i - 1] = (ITuple)tupleResultSet.elementAt(i);
		}
		((MDQuery)query).setAxisDescription(axis, new QueryAxis(newTupleArr, axisObj.getDimensions()));
	}

	//we return the lowerBoundry. So the new drillDown tuple should start from this lowerBoundry
	public int performSingleDrillDown(int axis, int nestLevel, int tupleIndex, IMember memberToDrillDown, IMember[] drillDownMembers) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {

		IQueryAxis axisObj = ((MDQuery)query).getAxisDescription(axis);
		ITuple[] tupleArr = axisObj.getAllTuples();

		//First find the group boundries related to an unoptimized tuple set
		int groupLowerBoundry = findNestingGroupLowerBoundry(axisObj, nestLevel, tupleIndex);
		int groupUpperBoundry = findNestingGroupUpperBoundry(axisObj, nestLevel, tupleIndex);

		//Now find the boundries for drillDownMember specifically
		int groupMemberLoweBoundry = findNestingDrillGroupLowerBoundry(axisObj, nestLevel, tupleIndex, memberToDrillDown, groupLowerBoundry);
		int groupMemberUpperBoundry = findNestingDrillGroupUpperBoundry(axisObj, nestLevel, tupleIndex, memberToDrillDown, groupUpperBoundry);

		ITuple[] previousTuples = getPreviousTuplesInNestingGroup(tupleArr, groupLowerBoundry, groupMemberLoweBoundry);
		ITuple[] followingTuples = getFollowingTuplesInNestingGroup(tupleArr, groupUpperBoundry, groupMemberUpperBoundry);
		if (mdbOptions.getKeepSelectedMemberOnDrillDown() == true) {
			int length = drillDownMembers.length;
			IMember[] membersArr = new IMember[length + 1];
			if (getIsParentFirst()) {
				System.arraycopy(drillDownMembers, 0, membersArr, 1, length);
				membersArr[0] = memberToDrillDown;
			}
			else {
				System.arraycopy(drillDownMembers, 0, membersArr, 0, length);
				membersArr[length] = memberToDrillDown;
			}
			drillDownMembers = membersArr;
		}

		//Now get all the submembers under the drilldown group boundaries as an array of arrays of members
		IMember[][] subMembers = getSubMembersUnderDrillGroup(tupleArr, nestLevel, groupMemberLoweBoundry, groupMemberUpperBoundry);
		ITuple[] newTupleSet = new ITuple[subMembers.length * drillDownMembers.length];

		IMember[] parentSMArr = tupleArr[tupleIndex].getSubMembers(0, nestLevel);
		for (int curMember2 = 0;curMember2 < drillDownMembers.length;curMember2++) {
			for (int curTuple2 = 0;curTuple2 < subMembers.length;curTuple2++) {
				IMember[] newMemberArr = new Member[axisObj.getNestedDimensionCount()];
				System.arraycopy(parentSMArr, 0, newMemberArr, 0, parentSMArr.length);
				newMemberArr[nestLevel] = drillDownMembers[curMember2];
				System.arraycopy(subMembers[curTuple2], 0, newMemberArr, nestLevel + 1, subMembers[curTuple2].length);
				newTupleSet[(curMember2 * subMembers.length) + curTuple2] = new Tuple(newMemberArr);
			}
		}

		// With unselected-member removal on, the axis keeps only the new tuples and everything
		// else on it is dropped.
		if (mdbOptions.getRemoveUnselectedMembersOnDrillDown() == true) {
			((MDQuery)query).setAxisDescription(axis, new QueryAxis(newTupleSet, axisObj.getDimensions()));
			return groupLowerBoundry;
		}

		//Now put the new set of tuples in between the boundaries and set the axis description
		ITuple[] newTupleArr = new ITuple[previousTuples.length + followingTuples.length + newTupleSet.length];
		System.arraycopy(previousTuples, 0, newTupleArr, 0, previousTuples.length);
		System.arraycopy(newTupleSet, 0, newTupleArr, previousTuples.length, newTupleSet.length);
		System.arraycopy(followingTuples, 0, newTupleArr, previousTuples.length + newTupleSet.length, followingTuples.length);

		// Size = tuples before the group + the rebuilt group + tuples after the group.
		Tuple[] tmpArr = new Tuple[groupLowerBoundry + newTupleArr.length + ((axisObj.getTupleCount() - 1) - groupUpperBoundry)];
		System.arraycopy(tupleArr, 0, tmpArr, 0, groupLowerBoundry);
		System.arraycopy(newTupleArr, 0, tmpArr, groupLowerBoundry, newTupleArr.length);
		if (groupUpperBoundry < axisObj.getTupleCount() - 1) {
			System.arraycopy(tupleArr, groupUpperBoundry + 1, tmpArr, groupLowerBoundry + newTupleArr.length, axisObj.getTupleCount() - (groupUpperBoundry + 1));
		}
		((MDQuery)query).setAxisDescription(axis, new QueryAxis(tmpArr, axisObj.getDimensions()));
		return groupLowerBoundry;
	}

	/**
	 * Moves back while the outer members 0 to nestLevel-1 still match; at nest level 0 the group
	 * is the whole axis.
	 */
	protected int findNestingGroupLowerBoundry(IQueryAxis axisObj, int nestLevel, int tupleIndex) {
		ITuple curTuple = axisObj.getTuple(tupleIndex);
		int i = tupleIndex;
		while ((i >= 0) && (curTuple.subTupleEquals(axisObj.getTuple(i), 0, nestLevel))) i--;
		return i + 1;
	}

	protected int findNestingGroupUpperBoundry(IQueryAxis axisObj, int nestLevel, int tupleIndex) {
		ITuple curTuple = axisObj.getTuple(tupleIndex);
		int i = tupleIndex;
		while ((i <= (axisObj.getTupleCount() - 1)) && (curTuple.subTupleEquals(axisObj.getTuple(i), 0, nestLevel))) i++;
		return i - 1;
	}

	/**
	 * Bounds of the contiguous run where the member at nestLevel equals curMember, limited to the
	 * nesting group.
	 */
	protected int findNestingDrillGroupLowerBoundry(IQueryAxis axisObj, int nestLevel, int tupleIndex, IMember curMember, int startIndex) {
		int i = tupleIndex;
		while ((i >= startIndex) && (axisObj.getTuple(i).getMember(nestLevel).equals(curMember))) i--;
		return i + 1;
	}

	protected int findNestingDrillGroupUpperBoundry(IQueryAxis axisObj, int nestLevel, int tupleIndex, IMember curMember, int endIndex) {
		int i = tupleIndex;
		while ((i <= endIndex) && (axisObj.getTuple(i).getMember(nestLevel).equals(curMember))) i++;
		return i - 1;
	}

	private ITuple[] getPreviousTuplesInNestingGroup(ITuple[] tupleArr, int groupLowerBoundry, int groupMemberLoweBoundry) {
		Tuple[] previousTuples = new Tuple[groupMemberLoweBoundry - groupLowerBoundry];
		System.arraycopy(tupleArr, groupLowerBoundry, previousTuples, 0, previousTuples.length);
		return previousTuples;
	}

	private ITuple[] getFollowingTuplesInNestingGroup(ITuple[] tupleArr, int groupUpperBoundry, int groupMemberUpperBoundry) {
		Tuple[] followingTuples = new Tuple[groupUpperBoundry - groupMemberUpperBoundry];
		System.arraycopy(tupleArr, groupMemberUpperBoundry + 1, followingTuples, 0, followingTuples.length);
		return followingTuples;
	}

	private IMember[][] getSubMembersUnderDrillGroup(ITuple[] tupleArr, int nestLevel, int groupMemberLoweBoundry, int groupMemberUpperBoundry) {
		IMember[][] subMembers = new IMember[groupMemberUpperBoundry - groupMemberLoweBoundry + 1][];
		for (int i = groupMemberLoweBoundry;i <= groupMemberUpperBoundry;i++) {
			subMembers[i - groupMemberLoweBoundry] = tupleArr[i].getSubMembers(nestLevel + 1, tupleArr[i].getMemberCount() - (nestLevel + 1));
		}
		return subMembers;
	}



	/**
	 * Scans back from tupleIndex over tuples that belong to the drilled family. It stops at a
	 * sibling of the parent, at a deeper member not descended from the parent, or past the run of
	 * parent tuples themselves.
	 */
	private int findDrillUpGroupLowerBoundry(IQueryAxis axisObj, int nestLevel, int tupleIndex, IMember curMember, IMember parent) {
		int i = tupleIndex - 1;
		ITuple curTuple = null;
		if (nestLevel > 0 && i >= 0) {
			curTuple = axisObj.getTuple(tupleIndex);
		}
		while (i >= 0 && (nestLevel <= 0 || (axisObj.getTuple(i).subTupleEquals(curTuple, 0, nestLevel)))) {
			Member checkthis = (Member)axisObj.getTuple(i).getMember(nestLevel);
			if (checkthis.getGenerationLevel() >= curMember.getGenerationLevel() && !checkthis.equals(parent)) {
				if (checkthis.getGenerationLevel() == parent.getGenerationLevel())
					break;
				if (checkthis.getGenerationLevel() > parent.getGenerationLevel()) {
					if (!isDescendant(checkthis, parent)) break;
				}
			} else {
				if (checkthis.equals(parent)) {
					while (i >= 0 && parent.equals(checkthis)) {
						i--;
						if (i >= 0) {
							if (nestLevel > 0 && !axisObj.getTuple(i).subTupleEquals(curTuple, 0, nestLevel)) {
								break;
							}
							checkthis = (Member)axisObj.getTuple(i).getMember(nestLevel);
						}
					}
				}
				break;
			}
			i--;
		}

		return i + 1;
	}

	/**
	 * Compares ancestors at the level of possibleAncestor; metadata failures are treated as "not a
	 * descendant".
	 */
	private boolean isDescendant(IMember descendant, IMember possibleAncestor) {
		try {
			if (mdMetaData == null)
				return false;
			IMember immediateParent = mdMetaData.getParentOfMember(descendant);
			if (immediateParent == null)
				return false;
			if (immediateParent.getGenerationLevel() == possibleAncestor.getGenerationLevel())
				return immediateParent.equals(possibleAncestor);
			else return isDescendant(immediateParent, possibleAncestor);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Forward mirror of the lower-bound scan.
	 */
	private int findDrillUpGroupUpperBoundry(IQueryAxis axisObj, int nestLevel, int tupleIndex, IMember curMember, IMember parent) {

		int i = tupleIndex + 1;
		ITuple curTuple = null;
		int axisLength = axisObj.getTupleCount();
		if (nestLevel > 0 && i < axisLength) {
			curTuple = axisObj.getTuple(tupleIndex);
		}
		while (i < axisLength && (nestLevel <= 0 || (axisObj.getTuple(i).subTupleEquals(curTuple, 0, nestLevel)))) {
			Member checkthis = (Member)axisObj.getTuple(i).getMember(nestLevel);
			if (checkthis.getGenerationLevel() >= curMember.getGenerationLevel() && !checkthis.equals(parent)) {

				if (checkthis.getGenerationLevel() == parent.getGenerationLevel())
					break;
				if (checkthis.getGenerationLevel() > parent.getGenerationLevel()) {
					if (!isDescendant(checkthis, parent)) break;
				}
			} else {
				if (checkthis.equals(parent)) {
					while (i < axisLength && parent.equals(checkthis)) {
						i++;
						if (i < axisLength) {
							if (nestLevel > 0 && !axisObj.getTuple(i).subTupleEquals(curTuple, 0, nestLevel)) {
								break;
							}
							checkthis = (Member)axisObj.getTuple(i).getMember(nestLevel);
						}
					}
				}
				break;
			}
			i++;
		}
		return i - 1;
	}

	/**
	 * Pivot moves the dimension at the axis and nestLevel to the target axis and targetNestLevel position.
	 * If axis is given as -1, the slicer axis is assumed to be affected.
	 *
	 * @param axis The row or column axis that contains the dimension to be pivoted.
	 * @param nestLevel  The dimension within the axis specified by axis.
	 * @param targetAxis  The row or column axis to which the dimension will be pivoted. To pivot a row axis dimension to the
	 * slicer, set targetAxis to -1.
	 * @param targetNestLevel  The level within the targetAxis to which to pivot.
	 * @throws IndexOutOfBoundsException If axis or nestLevel or targetNestLevel are invalid.
	 * @throws BadConnectionException If an error is returned from the data source.
	 * @throws DataException If the query cannot be changed or executed.
	 * @throws NotSupportedException will be throw if pivot functions are not available.
	 * @see #isFunctionSupported(int)
	 */

	public void pivot(int axis, int nestLevel, int targetAxis, int targetNestLevel) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (!isFunctionSupported(1))
			throw new NotSupportedException(-6039);
		long time = (new java.util.Date().getTime());
		resetWriteBackData();
		IQuery oldQuery = (IQuery)query.clone();

		int columnAxisDimCounter = 0;
		int rowAxisDimCounter = 0;
		int slicerAxisDimCounter = 0;

		// Nested dimension counts per axis are used to validate the indexes; a missing axis counts
		// as 0.
		if (schema.getAxisCount() > 0) {
			if (schema.getAxisDescription(0) != null)
				columnAxisDimCounter = schema.getAxisDescription(0).getNestedDimensionCount();
		}
		if (schema.getAxisCount() > 1) {
			if (schema.getAxisDescription(1) != null)
				rowAxisDimCounter = schema.getAxisDescription(1).getNestedDimensionCount();
		}

		if (schema.getSlicerAxis() != null)
			slicerAxisDimCounter = schema.getSlicerAxis().getNestedDimensionCount();

		if (axis == 0 && columnAxisDimCounter == 0) {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: There are no column dimensions to pivot");
		} else if (axis == 1 && rowAxisDimCounter == 0) {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: There are no row dimensions to pivot");
		} else if (axis == -1 && slicerAxisDimCounter == 0) {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: There are no slicer dimensions to pivot");
		}

		if (nestLevel < 0 || targetNestLevel < 0)
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: Nest levels must be positive");

		if (axis == 0 && nestLevel >= columnAxisDimCounter) {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The column nest level does not exist");
		} else if (axis == 1 && nestLevel >= rowAxisDimCounter)  {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The row nest level does not exist");
		} else if (axis == -1 && nestLevel >= slicerAxisDimCounter)  {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The slicer nest level does not exist");
		}

		// The target level may equal the count, which appends at the end of the axis.
		if (targetAxis == 0 && targetNestLevel > columnAxisDimCounter) {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The column nest level being pivoted to is too high");
		} else if (targetAxis == 1 && targetNestLevel > rowAxisDimCounter)  {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The row nest level being pivoted to is too high");
		} else if (targetAxis == -1 && targetNestLevel > slicerAxisDimCounter)  {
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The slicer nest level being pivoted to is too high");
		}


			convertQueryFromMemberSetsToTuples();
			IDimension dimensionToPivot = getDimension(((MDQuery)query), axis, nestLevel);
			IMemberSet memberSet = removeDimensionFromAxis((MDQuery)query, axis, nestLevel);
			addDimensionToAxis((MDQuery)query, targetAxis, targetNestLevel, dimensionToPivot, memberSet);
			((MDQuery) query).setDataSort(0, null);
			((MDQuery) query).setDataSort(1, null);
			columnDataSort = null;
			rowDataSort = null;

			// Converted again because adding a member set to an empty or new axis leaves it in
			// member-set form.
			convertQueryFromMemberSetsToTuples();

			try {
					executeQuery(query, null);
				// Cleared only after a successful run; on failure the old query is restored
				// without re-execution.
				if (targetAxis == -1)
					clearOptimizedDimensionQuery(dimensionToPivot.getUniqueName());
			} catch (DataException e) {
				query = oldQuery;
				throw e;
			}
	  if(Server.getServer().getMinimumMessageLevel()<=2)
	  Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22006, new Object[]{new Long((new java.util.Date().getTime())-time)});

	}

	private IDimension getDimension(MDQuery query, int axis, int nestLevel) {
		IDimension dim;
		if (axis == -1) {
			ISlicerAxis slicerAxis = query.getSlicerAxis();
			if (slicerAxis == null)
				throw new IndexOutOfBoundsException();
			try {
				dim = slicerAxis.getDimensions()[nestLevel];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new IndexOutOfBoundsException();
			}
		} else {
			IQueryAxis axisDescription = query.getAxisDescription(axis);
			if (axisDescription == null)
				throw new IndexOutOfBoundsException();
			try {
				dim = axisDescription.getDimensions()[nestLevel];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new IndexOutOfBoundsException();
			}
		}
		return dim;
	}

	private IMemberSet removeDimensionFromAxis(MDQuery query, int axis, int nestLevel) throws DataException {
		IMemberSet removedMemberSet;
		if (axis == -1) {
			ISlicerAxis slicerAxis = query.getSlicerAxis();
			if (slicerAxis == null)
				throw new DataException(-22504);
			IMember[] curMemberArr = slicerAxis.getAllTuples()[0].getMembers();
			IDimension[] curDimensionArr = slicerAxis.getDimensions();
			IMember[] newMemberArr = new Member[curMemberArr.length - 1];
			IDimension[] newDimensionArr = new Dimension[curMemberArr.length - 1];
				for (int i = 0; i < curMemberArr.length - 1; i++) {
				// Copies every entry except the one at nestLevel. Example: nestLevel 1 on [a,b,c]
				// gives [a,c].
				newMemberArr[i] = curMemberArr[i + (i >= nestLevel ? 1 : 0)];
				newDimensionArr[i] = curDimensionArr[i + (i >= nestLevel ? 1 : 0)];
			}
			query.setSlicerAxis(new SlicerAxis(new Tuple(newMemberArr), newDimensionArr));
			removedMemberSet = new MemberSet(new IMemberExpression[] {(IMemberExpression)curMemberArr[nestLevel]});
			// The slicer is dropped once its last dimension has been removed.
			if (slicerAxis.getNestedDimensionCount() == 1)
				query.setSlicerAxis(null);
		} else {
			IQueryAxis axisToAlter = query.getAxisDescription(axis);
			if (axisToAlter == null) {
				throw new IndexOutOfBoundsException();
			}

			removedMemberSet = axisToAlter.getMemberSet(nestLevel);
			ITuple[] curTupleArr = axisToAlter.getAllTuples();
			Vector keepTuples = new Vector();
			HashMap removeTuples = new HashMap();
			for (int i = 0; i < curTupleArr.length; i++) {
				IMember[] curMemberArr = curTupleArr[i].getMembers();
				IMember[] newMemberArr = new Member[curMemberArr.length - 1];
				for (int j = 0; j < curMemberArr.length - 1; j++) {
					newMemberArr[j] = curMemberArr[j + (j >= nestLevel ? 1 : 0)];
				}
				Tuple key = new Tuple(newMemberArr);
				// Removing a dimension can make tuples equal; only the first occurrence of each is
				// kept, in order.
				if (removeTuples.put(key, key) == null) {
					keepTuples.addElement(new Tuple(newMemberArr));
				}
			}
			ITuple[] newTupleArr = new Tuple[keepTuples.size()];
			int i = 0;
			while (i < newTupleArr.length) {
				newTupleArr[i] = (ITuple)keepTuples.elementAt(i);
				i++;
			}
			IDimension[] curDimensionArr = axisToAlter.getDimensions();
			IDimension[] newDimensionArr = new Dimension[curDimensionArr.length - 1];
			for (i = 0; i < curDimensionArr.length - 1; i++) {
				newDimensionArr[i] = curDimensionArr[i + (i >= nestLevel ? 1 : 0)];
			}

			// Removing the last dimension on an axis empties it. A trailing axis is cut from the
			// array; an inner one is set to null so later axis numbers keep their positions.
			if (axisToAlter.getNestedDimensionCount() == 1) {
				if (query.getAxisCount() == axis + 1) {
					IQueryAxis[] newAxisArr = new IQueryAxis[query.getAxisCount() - 1];
					System.arraycopy(query.getAxisDescriptions(), 0, newAxisArr, 0, query.getAxisCount() - 1);
					query.setAxisDescriptions(newAxisArr);
				} else {
					query.setAxisDescription(axis, null);
				}
			} else {
				query.setAxisDescription(axis, new QueryAxis(newTupleArr, newDimensionArr));
			}
		}
		return removedMemberSet;
	}

	private void addDimensionToAxis(MDQuery query, int targetAxis, int targetNestLevel, IDimension dimensionToPivot, IMemberSet memberSet) throws BadConnectionException, DataException {
		if (targetAxis == -1) {
			ISlicerAxis slicerAxis = query.getSlicerAxis();
			IMember[] existingMemberArr;
			IDimension[] existingDimensionArr;
			if (slicerAxis == null) {
				existingMemberArr = new Member[0];
				existingDimensionArr = new Dimension[0];
			} else {
				existingMemberArr = slicerAxis.getAllTuples()[0].getMembers();
				existingDimensionArr = slicerAxis.getDimensions();
			}

			IMember memberToPivotToTheSlicerAxis = (IMember)memberSet.getMemberExpressions()[0];

			try {
				// A pending forced member name is used once and then cleared. Otherwise the
				// pivoted member is replaced by its generation-1 ancestor.
				if(_forcePivotSelectedMemberName!=null){
					memberToPivotToTheSlicerAxis = mdMetaData.resolveMember(_forcePivotSelectedMemberName, getSourceCubes());

					_forcePivotSelectedMemberName=null;
				}else{
					// Move up to the top generation of the hierarchy
					while (memberToPivotToTheSlicerAxis.getGenerationLevel() > 1)
						memberToPivotToTheSlicerAxis = mdMetaData.getParentOfMember(memberToPivotToTheSlicerAxis);
				}

			} catch (NotFoundException e) {
				throw new DataException(e);
			}

			IDimension[] newDimensionArr = new Dimension[existingDimensionArr.length + 1];
			IMember[] newMemberArr = new Member[existingDimensionArr.length + 1];

			for (int i = 0; i < existingDimensionArr.length + 1; i++) {
				IMember memberToAdd;
				IDimension dimensionToAdd;
				if (i == targetNestLevel) {
					memberToAdd = memberToPivotToTheSlicerAxis;
					dimensionToAdd = dimensionToPivot;
				} else {
					memberToAdd = existingMemberArr[i - (i > targetNestLevel ? 1 : 0)];
					dimensionToAdd = existingDimensionArr[i - (i > targetNestLevel ? 1 : 0)];
				}
				newMemberArr[i] = memberToAdd;
				newDimensionArr[i] = dimensionToAdd;
			}
			query.setSlicerAxis(new SlicerAxis(new Tuple(newMemberArr), newDimensionArr));
		} else {
			// Grows the axis array when the target lies beyond it; new intermediate slots stay
			// null.
			if (query.getAxisCount() < (targetAxis + 1)) {
				IQueryAxis[] newAxisArr = new IQueryAxis[targetAxis + 1];
				newAxisArr[targetAxis] = new QueryAxis(new IMemberSet[] {memberSet}, new IDimension[] {dimensionToPivot});

				if (query.getAxisDescriptions() != null)
					System.arraycopy(query.getAxisDescriptions(), 0, newAxisArr, 0, query.getAxisCount());
				query.setAxisDescriptions(newAxisArr);
			} else if (query.getAxisDescription(targetAxis) == null) {
				query.setAxisDescription(targetAxis, new QueryAxis(new IMemberSet[] {memberSet}, new IDimension[] {dimensionToPivot}));
			} else {
				IQueryAxis targetAxisDescrption = query.getAxisDescription(targetAxis);
				Vector newTuples = new Vector();
				Vector memberExprToCounVector = new Vector();
				Tuple tempTuple = null;
				IMemberExpression[] membersArray = memberSet.getMemberExpressions();
				// Groups consecutive tuples that share the members before targetNestLevel. Each
				// group is crossed with every pivoted member, with the member placed at
				// targetNestLevel.
				for (int i = 0; i < targetAxisDescrption.getTupleCount(); i++) {
					IMember[] frontMembers = new IMember[targetNestLevel];
					IMember[] endMembers = new IMember[targetAxisDescrption.getNestedDimensionCount() - targetNestLevel];
					IMember[] tempMemberArr = targetAxisDescrption.getTuple(i).getMembers();
					System.arraycopy(tempMemberArr, 0, frontMembers, 0, frontMembers.length);
					System.arraycopy(tempMemberArr, targetNestLevel, endMembers, 0, endMembers.length);
					Tuple curTuple = new Tuple(frontMembers);
					if (tempTuple == null) {
						tempTuple = new Tuple(frontMembers);
					}
					if (tempTuple.equals(curTuple)) {
						memberExprToCounVector.addElement(new Tuple(endMembers));
					}
					if (!tempTuple.equals(curTuple)) {
						createNewTuplesAndAppendToAxis(memberSet, memberExprToCounVector, targetAxisDescrption, tempTuple, targetNestLevel, membersArray, newTuples);
						memberExprToCounVector.removeAllElements();
						memberExprToCounVector.addElement(new Tuple(endMembers));
						tempTuple = new Tuple(frontMembers);
					}
					if (i == (targetAxisDescrption.getTupleCount() - 1)) {
						createNewTuplesAndAppendToAxis(memberSet, memberExprToCounVector, targetAxisDescrption, tempTuple, targetNestLevel, membersArray, newTuples);
					}
				}

				IDimension[] existingDims = targetAxisDescrption.getDimensions();
				IDimension[] newDimObjs = new Dimension[existingDims.length + 1];
				for (int i = 0; i < existingDims.length + 1; i++) {
					if (i == targetNestLevel) {
						newDimObjs[i] = dimensionToPivot;
					} else {
						newDimObjs[i] = existingDims[i - (i > targetNestLevel ? 1 : 0)];
					}
				}
				ITuple[] newTupleArr = new ITuple[newTuples.size()];
				newTuples.copyInto(newTupleArr);
				query.setAxisDescription(targetAxis, new QueryAxis(newTupleArr, newDimObjs));
			}
		}
	}

	/**
	 * Produces members times group tuples, grouped by member. Example: 2 members and 3 tail
	 * sub-tuples give 6 new tuples.
	 */
	private void createNewTuplesAndAppendToAxis(IMemberSet memberSet, Vector endMembersSet, IQueryAxis axisObj, ITuple tuple, int targetNestLevel, IMemberExpression[] membersArray, Vector newTuples) {
		for (int i = 0; i < memberSet.getMemberExpressions().length; i++) {
			for (int j = 0; j < endMembersSet.size(); j++) {
				IMember[] newMemberArray = new IMember[axisObj.getNestedDimensionCount() + 1];
				IMember[] tempMembers = tuple.getMembers();
				System.arraycopy(tempMembers, 0, newMemberArray, 0, tempMembers.length);
				newMemberArray[targetNestLevel] = (IMember)membersArray[i];
				IMember[] endMemberArray = ((ITuple)endMembersSet.elementAt(j)).getMembers();
				System.arraycopy(endMemberArray, 0, newMemberArray, targetNestLevel + 1, endMemberArray.length);
				newTuples.addElement(new Tuple(newMemberArray));

			}
		}
	}

	/**
	 * Build a schema from the axes and slicer of the specified multidimensional query.
	 *
	 * @param query The IQuery with the set of query instructions.
	 * @return The schema for the query.
	 * @throws DataException If the tuples of an axis cannot be generated.
	 * @throws BadConnectionException If an error is returned from the data source.
	 */
	protected ISchema populateSchemaFromMDQuery(IQuery query) throws DataException, BadConnectionException {
		ISlicerAxis ss = ((IMDQuery)query).getSlicerAxis();
		IQueryAxis[] axes = ((IMDQuery)query).getAxisDescriptions();
		// A null query axis stays a null schema axis, so axis positions are preserved.
		SchemaAxis[] sa = new SchemaAxis[axes.length];
		for (int i = 0; i < axes.length; i++) {
			if(axes[i] ==null)
				sa[i]=null;
			else{
				ITuple[] tuples = null;
				try {
					tuples = mdMetaData.generateTuplesFromQueryAxis(axes[i]);
				} catch (NotFoundException e) {
					throw new DataException(-6007, null, e);
				}
				IDimension[] dimensions = axes[i].getDimensions();
				SchemaAxis newTupleBlock = new SchemaAxis(tuples, dimensions);
				sa[i] = newTupleBlock;
			}
		}
		Schema schemaObj = new Schema(sa, ss);
		return schemaObj;
	}

	/**
	 * Remove all members in a hierarchy (dimension) at the specified axis and nest level other than the
	 * ones specified in the parameters.
	 *
	 * nestLevel set to 0 refers to first level hierarchy (dimension) (a set of one or more tuples) on an axis.
	 *
	 * If using this with coordinate positions from the display result set, then use the getDisplayed* methods.
	 * @param axis The row or column axis.
	 * @param nestLevel Hierarchy (dimension).
	 * @param cellValue Tuple index.
	 * @throws IndexOutOfBoundsException If axis or nestLevel are invalid.
	 * @throws DataException If the query itself is null.
	 * @throws BadConnectionException If an error is returned from the data source.
	 * @throws NotSupportedException
	 */

	public void keepOnly(int axis, int nestLevel, int cellValue) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {

		keepOnly(new int[] {axis}, new int[] {nestLevel}, new int[] {cellValue});
	}


	/**
	 * Remove the members in a hierarchy (dimension) at the specified axis and nest level that are
	 * specified in the parameters.
	 *
	 * nestLevel set to 0 refers to first level hierarchy (dimension) (a set of tuples) on an axis.
	 *
	 * If using removeOnly with coordinate positions from the display result set, then use the getDisplayed* methods.
	 *
	 * @param axis The row or column axis.
	 * @param nestLevel Hierarchy (dimension).
	 * @param cellValue Tuple index.
	 * @throws IndexOutOfBoundsException If axis or nestLevel are invalid.
	 * @throws DataException If the query itself is null.
	 * @throws BadConnectionException If an error is returned from the data source.
	 */

	public void removeOnly(int axis, int nestLevel, int cellValue) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {

		removeOnly(new int[] {axis}, new int[] {nestLevel}, new int[] {cellValue});
	}

	/**
	 * Remove all members in a hierarchy (dimension) at the specified axis, nest level, and member other than the
	 * ones specified in the parameter array.
	 *
	 * nestLevel set to 0 refers to first level hierarchy (dimension) (a set of tuples) on an axis.
	 *
	 * If using keepOnly with coordinate positions from the display result set, then use the getDisplayed* methods.
	 * @param axis The row or column axis.
	 * @param nestLevel Hierarchy (dimension).
	 * @param cellValue Tuple indexes.
	 * @throws IndexOutOfBoundsException If axis or nestLevel are invalid.
	 * @throws DataException If the query itself is null.
	 * @throws BadConnectionException If an error is returned from the data source.
	 * @throws NotSupportedException If <code>false</code> is returned from {@link #isFunctionSupported(int)}.
	 * @see #isFunctionSupported(int)
	 */

	public void keepOnly(int[] axis, int[] nestLevel, int[] cellValue) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		// Function 5 is keep and remove only.
		if (!isFunctionSupported(5))
			throw new NotSupportedException(-6040);
		long time = (new java.util.Date().getTime());

		resetWriteBackData();
		convertQueryFromMemberSetsToTuples();
		performTheKeepOrRemoveOnly(axis, nestLevel, cellValue, true);

		// Sorts on the affected axes are dropped because their tuple indexes refer to the old
		// layout.
		for (int i = 0;i < axis.length;i++) {
			if ( axis[i] == 0 )
			{
				// Column axis
					columnDataSort = null;
					((MDQuery) query).setDataSort(0, null);
			}
			else if ( axis[i] == 1 )
			{
				// Row axis
					rowDataSort = null;
					((MDQuery) query).setDataSort(1, null);
			}
		}
			executeQuery(query, null);

	  if(Server.getServer().getMinimumMessageLevel()<=2)
	   Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22007, new Object[]{new Long((new java.util.Date().getTime())-time)});

	}


	/**
	 * Remove the members in a hierarchy (dimension) at the specified axis and nest level that are
	 * specified in the parameter array. A hierarchy is also referred to as a dimension.
	 *
	 * nestLevel set to 0 refers to first level hierarchy (set of tuples) on an axis.
	 *
	 * If using removeOnly with coordinate positions from the display result set, then use the getDisplayed* methods.
	 *
	 * @param axis The row or column axis.
	 * @param nestLevel Hierarchy (dimension).
	 * @param cellValue Tuple indexes.
	 * @throws IndexOutOfBoundsException If axis or nestLevel are invalid.
	 * @throws DataException If the query itself is null.
	 * @throws BadConnectionException If an error is returned from the data source.
	 * @throws NotSupportedException If <code>false</code> is returned from {@link #isFunctionSupported(int)}.
	 * @see #isFunctionSupported(int)
	 */

	public void removeOnly(int[] axis, int[] nestLevel, int[] cellValue) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {

		if (!isFunctionSupported(5))
			throw new NotSupportedException(-6040);
		long time = (new java.util.Date().getTime());

		resetWriteBackData();
		convertQueryFromMemberSetsToTuples();
		performTheKeepOrRemoveOnly(axis, nestLevel, cellValue, false);

		for (int i = 0;i < axis.length;i++) {
			if ( axis[i] == 0 )
			{
				// Column axis
					columnDataSort = null;
					((MDQuery) query).setDataSort(0, null);
			}
			else if ( axis[i] == 1 )
			{
				// Row axis
					rowDataSort = null;
					((MDQuery) query).setDataSort(1, null);
			}
		}


		executeQuery(query, null);

	  if(Server.getServer().getMinimumMessageLevel()<=2)
	   Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22008, new Object[]{new Long((new java.util.Date().getTime())-time)});

	}

	//Common Method to perform both keepOnly and removeOnly
	private void performTheKeepOrRemoveOnly(int[] axis, int[] nestLevel, int[] cellValue, boolean onlyIndicator) throws DataException, IndexOutOfBoundsException {
		int axisCount = ((MDQuery)query).getAxisCount();
		Object[] memberMap = new Object[axisCount];
		int[] tupleCnt = new int[axisCount];
		if (onlyIndicator)
			markAllMembersToKeepforKeepOnly((MDQuery)query, mdbOptions, axis, nestLevel, cellValue, memberMap, tupleCnt);
		else markAllMembersToKeepforRemoveOnly((MDQuery)query, mdbOptions, axis, nestLevel, cellValue, memberMap, tupleCnt);

		QueryAxis[] newQueryAxes = new QueryAxis[axisCount];
		for (int i = 0; i < axisCount; i++) {
			IQueryAxis curAxis = ((MDQuery)query).getAxisDescription(i);
			if(curAxis==null)
				newQueryAxes[i]=null;
			else{
				ITuple[] newTuples = new Tuple[tupleCnt[i]];
				ITuple[] oldTuples = curAxis.getAllTuples();
				int tupleCntForAxis = curAxis.getTupleCount();
				// tupleCnt[i] must equal the number of true flags, otherwise this array overflows
				// or leaves null slots.
				for (int j = 0, k = 0; j < tupleCntForAxis; j++)
					if (((boolean[])memberMap[i])[j])
						newTuples[k++] = oldTuples[j];

				// An axis that has dimensions but no remaining tuples is an error rather than an
				// empty result.
				if (curAxis.getNestedDimensionCount() > 0 && newTuples.length == 0)
					throw new DataException(-6012);
				newQueryAxes[i] = new QueryAxis(newTuples, ((MDQuery)query).getAxisDescription(i).getDimensions());
			}

		}
		((MDQuery)query).setAxisDescriptions( newQueryAxes );
	}

	private void markAllMembersToKeepforKeepOnly(MDQuery query, IMDBOptions mdbOptions, int[] axis, int[] nestLevels, int[] cellValue, Object[] resultsetMap, int[] tupleCnt) throws DataException {
		int axisCount = query.getAxisCount();
		boolean[] currentTupleMemberMap = new boolean[axisCount];
		//first create a member map for every axis on the query
		//also populate the tuple count array with tupleCount for each axis
		for (int i = 0;i < axisCount;i++) {
			IQueryAxis curAxis = query.getAxisDescription(i);
			if(curAxis==null)
				tupleCnt[i]=0;
			else
				tupleCnt[i] = curAxis.getTupleCount();
			currentTupleMemberMap[i] = false;
		}
		//next create a boolean array of size of the tuple to map resultset and
		//set all the value in boolean array to true
		for (int i = 0;i < axisCount;i++) {
			IQueryAxis curAxis = query.getAxisDescription(i);
			if ( curAxis == null ) continue;
			int tupleCntForAxis = curAxis.getTupleCount();
			resultsetMap[i] = new boolean[tupleCntForAxis];
			for (int j = 0;j < tupleCntForAxis;j++)
				((boolean[])resultsetMap[i])[j] = true;
		}
		//now iterate through each nest level, tuple index and axis index to keep
		//set all other values to false
		for (int i = 0;i < axis.length;i++) {
			IQueryAxis curAxis = query.getAxisDescription(axis[i]);
			if(curAxis == null) throw new DataException(-41022, null);

			// The first request on an axis clears all of its flags; later requests on the same
			// axis add to that selection.
			for (int j = 0;j < curAxis.getTupleCount();j++) {
				if (!currentTupleMemberMap[axis[i]]) {
					((boolean[])resultsetMap[axis[i]])[j] = false;
					tupleCnt[axis[i]] = 0;
				}
			}
			currentTupleMemberMap[axis[i]] = true;
		}
		for (int i = 0;i < axis.length;i++) {
			IQueryAxis curAxis = query.getAxisDescription(axis[i]);

			//convert display tuple value to raw tuple index
			if ( curAxis == null ) break;
			int trueTupleIndex = getTupleMappingFromDisplayedRStoRawRS(axis[i], cellValue[i]);
			IMember dimMember = curAxis.getTuple(trueTupleIndex).getMember(nestLevels[i]);
			if(dimMember==null)
				throw new DataException(-41022, null);
			//Clear the optimized query for the dimension
			clearOptimizedDimensionQuery(dimMember.getHierarchy().getDimension().getUniqueName());
			int tupleCntForAxis =  curAxis.getTupleCount();
			for (int j = 0;j < tupleCntForAxis;j++) {
				IMember curMember = curAxis.getTuple(j).getMember(nestLevels[i]);
				if (dimMember.equals(curMember)) {
					boolean keepThis = true;
					 // Without the perform-in-all-nested-groups option, matches at inner levels
					 // must also share the clicked tuple's outer members.
					 if ((mdbOptions.getPerformInAllNestedGroups() == false) && nestLevels[i] > 0) {
						for (int k = 0;(k < nestLevels[i] && keepThis);k++) {
							IMember parentMember = curAxis.getTuple(trueTupleIndex).getMember(k);
							if (curAxis.getTuple(j).getMember(k).equals(parentMember)) {
								keepThis = true;
							} else keepThis = false;
						}
					}
					if (!(((boolean[])resultsetMap[axis[i]])[j]) && keepThis == true) {
						((boolean[])resultsetMap[axis[i]])[j] = true;
						tupleCnt[axis[i]]++;
					}
				}
			}
		}
	}

	private void markAllMembersToKeepforRemoveOnly(MDQuery query, IMDBOptions mdbOptions, int[] axis, int[] nestLevels, int[] cellValue, Object[] resultsetMap, int[] tupleCnt) throws DataException {
		int axisCount = query.getAxisCount();

		//first create a member map for every axis on the query
		//also populate the tuple count array with tupleCount for each axis
		for (int i = 0;i < axisCount;i++) {
			IQueryAxis curAxis = query.getAxisDescription(i);
			if ( curAxis == null) tupleCnt[i] = 0;
			else tupleCnt[i] = curAxis.getTupleCount();
		}
		//next create a boolean array of size of tupleCount to map resultset
		//and set all the value in boolean array to true
		for (int i = 0;i < axisCount;i++) {
			IQueryAxis curAxis = query.getAxisDescription(i);
			if ( curAxis == null) continue;
			int tupleCntForAxis = curAxis.getTupleCount();
			resultsetMap[i] = new boolean[tupleCntForAxis];
			for (int j = 0;j < tupleCntForAxis;j++)
				((boolean[])resultsetMap[i])[j] = true;
		}
		//now iterate through each nest level, tuple index and axis index
		//and set the values of the members to remove to false
		for (int i = 0;i < axis.length;i++) {
			IQueryAxis curAxis = query.getAxisDescription(axis[i]);
			if ( curAxis == null ) throw new DataException(-41022, null);
			//convert display tuple value to raw tuple index
			int trueTupleIndex = getTupleMappingFromDisplayedRStoRawRS(axis[i], cellValue[i]);
			IMember dimMember = curAxis.getTuple(trueTupleIndex).getMember(nestLevels[i]);
			if(dimMember==null)
				throw new DataException(-41022, null);
			//Clear the optimized query for the dimension
			clearOptimizedDimensionQuery(dimMember.getHierarchy().getDimension().getUniqueName());
			for (int j = 0;j < curAxis.getTupleCount();j++) {
				IMember curMember = curAxis.getTuple(j).getMember(nestLevels[i]);
				if (dimMember.equals(curMember)) {
					boolean keepThis = true;
					 if ((mdbOptions.getPerformInAllNestedGroups() == false) && nestLevels[i] > 0) {
						for (int k = 0;(k < nestLevels[i] && keepThis == true);k++) {
							IMember parentMember = curAxis.getTuple(trueTupleIndex).getMember(k);
							if (curAxis.getTuple(j).getMember(k).equals(parentMember)) {
								keepThis = true;
							} else keepThis = false;
						}
					}
					// Guarding on the current flag keeps the count from dropping twice when
					// requests overlap.
					if (((boolean[])resultsetMap[axis[i]])[j] && keepThis == true) {
						((boolean[])resultsetMap[axis[i]])[j] = false;
						tupleCnt[axis[i]]--;
					}
				}
			}
		}
	}

	/**
	 * Show only the specified member on the specified axis at the specified nest level. <b>This method has not yet been implemented;
	 * it only clears pending write-back data.</b>
	 *
	 * @param axis one of the possible axis values.
	 * @param nestLevel nest level to show only.
	 * @param cellValue result row.
	 * @throws IndexOutOfBoundsException
	 * @throws BadConnectionException
	 * @throws NotSupportedException
	 */

	public void showOnly(int axis, int nestLevel, int cellValue) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		resetWriteBackData();
	}

	/**
	 * Show only the specified members on the specified axis and nest level. <b>This method has not yet been implemented;
	 * it only clears pending write-back data.</b>
	 * @param axis one of the possible axis values.
	 * @param nestLevel nest level to show only
	 * @param cellValue result row
	 * @throws IndexOutOfBoundsException
	 * @throws BadConnectionException
	 * @throws NotSupportedException
	 */
	public void showOnly(int[] axis, int[] nestLevel, int[] cellValue) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		resetWriteBackData();
	}

	/**
	 * Hide the specified member on the specified axis and nest level. <b>This method has not yet been implemented;
	 * it only clears pending write-back data.</b>
	 * @param axis one of the possible <code>axis</code> values.
	 * @param nnestLevel nest level to hide
	 * @param rowNumber result row to hide
	 * @throws IndexOutOfBoundsException
	 * @throws BadConnectionException
	 * @throws NotSupportedException
	 */

	public void hideOnly(int axis, int nnestLevel, int rowNumber) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		resetWriteBackData();
	}

	/**
	 * Hide the specified members on the specified axis and nest level. <b>This method has not yet been implemented;
	 * it only clears pending write-back data.</b>
	 * @param axis x.
	 * @param nestLevel y.
	 * @param rowNumber Row.
	 * @throws BadConnectionException
	 * @throws NotSupportedException
	 * @throws IndexOutOfBoundsException
	 */

	public void hideOnly(int[] axis, int[] nestLevel, int[] rowNumber) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		resetWriteBackData();
	}

	/**
	 * Show all the members on the specified axis and nest level. This is the complement to <code>hideOnly</code>.
	 * <b>This method has not yet been implemented; it only clears pending write-back data.</b>
	 * @param axis x.
	 * @param nestLevel y.
	 * @throws BadConnectionException
	 * @throws NotSupportedException
	 * @throws IndexOutOfBoundsException
	 */

	public void showAll(int axis, int nestLevel) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		resetWriteBackData();
	}

	/**
	 * Show all members on the specified axes and nest levels. This is the complement to <code>hideOnly</code>.
	 * <b>This method has not yet been implemented; it only clears pending write-back data.</b>
	 * @param axis x.
	 * @param nestLevel y.
	 * @throws BadConnectionException
	 * @throws NotSupportedException
	 * @throws IndexOutOfBoundsException
	 */

	public void showAll(int[] axis, int[] nestLevel) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		resetWriteBackData();
	}


	/**
	 * Return a copy of the data sort on the specified axis.
	 * @param axis The column (0) or row (1) axis.
	 * @return A copy of the IDataSort of the axis, or <code>null</code> if there is none.
	*/
	public IDataSort getDataSort(int axis) {
		// A copy is returned so that callers cannot change the active sort.
		IDataSort sort = null;
		if (axis == 0) {
			if (columnDataSort != null)
				return (IDataSort)columnDataSort.clone();
		} else if (axis == 1) {
			if (rowDataSort != null)
				return (IDataSort)rowDataSort.clone();
		}
		return sort;
	}

	/**
	 * This method sets whether the BloxND Server is allowed to sort the result.
	 * This should be called before calling <code>applyDataSort(int, IDataSort)</code>.
	 * If <code>sortingAllowed</code> changes to <code>false</code> and there is a query, the query is executed again.
	 * @param sortingAllowed <code>true</code> if BloxND Server is allowed to sort the result.
	*/
	public void setSortingAllowed(boolean sortingAllowed) {
		if (this.sortAllowed != sortingAllowed) {
			this.sortAllowed = sortingAllowed;
			// Turning sorting off re-runs the query so the data returns to unsorted order;
			// failures here are ignored.
			if ((!this.sortAllowed) && (query != null)) {
				try {
					executeQuery(query, null);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Return whether the BloxND Server is allowed to sort the result.
	 * @return The value set with <code>setSortingAllowed(boolean sortingAllowed)</code>.
	 */
	public boolean isSortingAllowed() {
		return sortAllowed;
	}

	/**
	 * Method <code>setDataSorts</code> sets both the row and column data sort without causing the query to re-execute.
	 * A <code>null</code> parameter clears the sort of that axis.
	 * 
	 * @param rowDataSort IDataSort to replace the current row sort setting.
	 * @param columnDataSort IDataSort to replace the current column sort setting.
	 */
	public void setDataSorts(IDataSort rowDataSort, IDataSort columnDataSort) {
			setColumnDataSort(columnDataSort);
		    setRowDataSort(rowDataSort);
	}

	protected void setColumnDataSort(IDataSort sort){
		if (sort != null) {
			columnDataSort = (IDataSort)sort.clone();

			// The sort's tuple index arrives in displayed terms and is stored in sorted-raw terms;
			// an index out of range clears the sort.
			int sortedCubeAxisNumber = getTupleMappingFromDisplayedRStoSortedRawRS(0, sort.getTupleIndex());//this returns the tuple index of the sorted resultset corresponding the displayed resultset tuple

			if (sortedCubeAxisNumber == -1)
				columnDataSort = null;
			else
				columnDataSort.setTupleIndex(sortedCubeAxisNumber);
		} else
			columnDataSort = null;
		if ( query instanceof MDQuery)	((MDQuery)query).setDataSort(0, columnDataSort);
	}

	protected void setRowDataSort(IDataSort sort){
		if (sort != null) {
			rowDataSort = (IDataSort)sort.clone();
			int sortedCubeAxisNumber = getTupleMappingFromDisplayedRStoSortedRawRS(1, sort.getTupleIndex());//this returns the tuple index of the sorted resultset corresponding the displayed resultset tuple
			if (sortedCubeAxisNumber == -1)
				rowDataSort = null;
			else
				rowDataSort.setTupleIndex(sortedCubeAxisNumber);
		} else {
			// Clearing the row sort also rewrites the column sort's tuple index through the column
			// indirection.
			if ( columnDataSort != null) {
				int[] colIndirection =  sortIndirection.getColumnIndirection();
				if (colIndirection != null)
					columnDataSort.setTupleIndex(colIndirection[columnDataSort.getTupleIndex()]);
			}
			rowDataSort = null;
		}
		if ( query instanceof MDQuery) ((MDQuery)query).setDataSort(1, rowDataSort);
	}



	/**
	 * Sort the specified axis and refresh the result set.
	 *
	 *  @param axis The row or column axis.
	 *  @param dataSort IDataSort object specifying sort data.
	 *  @throws DataException If the refresh fails.
	 *  @throws NotSupportedException If sorting is not supported.
	 *  @see #isFunctionSupported(int)
	 *  @see #isSortingAllowed()
	 *  @see #refresh(ArrayList)
	 */
	public void applyDataSort(int axis, IDataSort dataSort) throws DataException, NotSupportedException {
		if (!isFunctionSupported(3))
			throw new NotSupportedException(-6043);

		// When sorting is not allowed the request is ignored silently and no refresh happens.
		if (!isSortingAllowed())
			return;
		long time = (new java.util.Date().getTime());

		resetWriteBackData();

		if (axis == 0) {
			// Column axis
				setColumnDataSort(dataSort);

		}
		else if (axis == 1) {
			// Row axis
   					setRowDataSort(dataSort);
		}
		try {
			refresh(null);
		} catch (BadConnectionException e) {
			  throw new DataException(e);
		}
		Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22009, new Object[]{new Long((new java.util.Date().getTime())-time)});
	}

	/**
	 * Apply filters. The filters are not evaluated here; only pending write-back data is cleared.
	 * @throws <code>DataException</code>.
	 * @throws <code>NotSupportedException</code> If filtering is not supported.
	 * @see #isFunctionSupported(int)
	*/
	public void applyFilters(IFilter[] filters) throws DataException,NotSupportedException {
		if (!isFunctionSupported(4))
			throw new NotSupportedException(-6044);
		long time = (new java.util.Date().getTime());

		resetWriteBackData();

		if(Server.getServer().getMinimumMessageLevel()<=2)
			Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22010, new Object[]{new Long((new java.util.Date().getTime())-time)});
	}


	/**
	 * Refresh the current result set. This method executes the current query.
	 * @param endgine Object(s) needed to establish context for the query.
	 * @throws DataException If the resulting query has errors, or would result in an illegal state.
	 * @throws BadConnectionException If an error occurs accessing the OLAP or relational database.
	 */
	public void refresh(ArrayList endgine) throws DataException, BadConnectionException{
		try {
			// Uses the first available synchronized query type; a creation failure is wrapped as
			// DataException.
			executeNewQuery(generateSyncronizedQuery(getAvailableSyncronizedQueryTypes()[0], endgine), endgine);
		} catch (CouldNotCreateException e) {
	        throw new DataException(e);
		}
	}

	protected MDQuery createSyncedMDQueryFromSchema(){
		ISlicerAxis ss = schema.getSlicerAxis();
		ISchemaAxis[] sb = schema.getAxisDescriptions();
		QueryAxis[] axes = new QueryAxis[sb.length];
		for (int i = 0; i < sb.length; i++) {
			if (sb[i] != null) {
				ITuple[] tuples = sb[i].getAllTuples();
				IDimension[] dimensions = sb[i].getDimensions();
				axes[i] = new QueryAxis(tuples, dimensions);
			} else axes[i] = null;
		}
		MDQuery q = new MDQuery();
		// Without a row axis, the column axis is passed alone
		if(axes!=null && axes.length==2 && axes[1]==null)	q.setAxisDescriptions(new IQueryAxis[] { axes[0] });
		else q.setAxisDescriptions(axes);
		q.setSlicerAxis(ss);
		return (MDQuery)q.clone();
	}

	protected void convertQueryFromMemberSetsToTuples() throws DataException {
		if (!(query instanceof MDQuery))
			throw new DataException(-22505);
		IQueryAxis[] axes = ((IMDQuery)query).getAxisDescriptions();
		if (axes != null) {
			for (int i = 0; i < axes.length; i++) {
				ITuple[] tuples = null;
				// Axis type 1: the axis is described by member sets
				if (axes[i] != null && axes[i].getAxisType() == 1) {
					try {
                        tuples = mdMetaData.generateTuplesFromQueryAxis(axes[i]);
					} catch (Exception e) {
						throw new DataException(e);
					}
					IDimension[] dimensions = axes[i].getDimensions();
					QueryAxis newTupleBlock = new QueryAxis(tuples, dimensions);
					((IMDQuery)query).setAxisDescription(i, newTupleBlock);
				}
			}
		}
	}

	/**
	 * True when expanding the axis's member sets gives exactly its tuples in the same order.
	 */
	protected boolean isQueryAxisSymmetrical(IQueryAxis axis) throws NotFoundException, BadConnectionException {
		//At this point, the query should be a query coming from a tuple-axis. So we
		//cannot call mdMetaData.isQueryAxisSymmetrical( axis ) since it takes a MemberSet based axis.
		IMemberSet[] sets = axis.getMemberSets();
		IQueryAxis fakeAxis = new QueryAxis(sets, axis.getDimensions());
		ITuple[] tuples = mdMetaData.generateTuplesFromQueryAxis(fakeAxis);
		ITuple[] tuples2 = axis.getAllTuples();
		if (tuples.length == tuples2.length) {
			for (int i = 0; i < tuples2.length; i++) {
				if (tuples2[i].equals(tuples[i]) == false)
					return false;
			}
			return true;
		} else {
			return false;
		}
	}


	protected void sortData(){
		if (!isSortingAllowed()) {
			// With sorting off, identity indirections are still built so that the tuple mapping
			// keeps working.
			DataQuickSort.createDefaultIndirectionArrays(schema, sortIndirection);
			return;
		}
	   	resetWriteBackData();
		data = DataQuickSort.sortData(schema, sortIndirection, columnDataSort, rowDataSort, cubeSize, data, getIsParentFirst());

	}

	/**
	 * This method is for debugging purpose only. It prints the cube size, the axis lengths, the tuples of
	 * each axis and the tuple indirections of the latest result set.
	 *
	 */

	protected void printOutSchemaAndDataStats()
	{

		System.out.println("----------Result Set Stats----------");
		System.out.println("");
		System.out.print("Cube size:    (");
		for (int loop=0; loop<cubeSize.length; ++loop)
		{
			if (loop>0)
				System.out.print(", ");
			System.out.print(cubeSize[loop]);
		}
		System.out.println(")");
		System.out.print( "Axis lengths: (");
		for (int loop=0; loop<schema.getAxisCount(); loop++) {
			if(loop>0) System.out.print(", ");
			ISchemaAxis axis = schema.getAxisDescription(loop);
			if (axis==null) System.out.print("null");
			else System.out.print(axis.getTupleCount());
		}
		System.out.println(")\n" );

		ISchemaAxis[] schemaAxes = schema.getAxisDescriptions();
		printAxis("Column axis", 0, schemaAxes, tupleIndirections);
		printAxis("Row axis", 1, schemaAxes, tupleIndirections);
		printAxis("Slicer", 0, new IAxis[] {schema.getSlicerAxis()}, (int[][])null);
	}

	private void printAxis(String axisDesc, int axisIndex, IAxis[] schemaAxes, int[][] tupleIndirections) {
		System.out.print(axisDesc);
		if (schemaAxes[axisIndex] == null) {
			System.out.println( ": empty" );
			return;
		}
		System.out.println(": " );
		ITuple[] tuples = schemaAxes[axisIndex].getAllTuples();
		for (int i = 0; i < tuples.length; i++)	printTuple(i, tuples[i]);
		System.out.println();

		System.out.println( "    Indirections:" );
		if ((tupleIndirections == null) || (tupleIndirections.length <= axisIndex) || (tupleIndirections[axisIndex] == null)) {
			return;
		}
		System.out.print("        " );
		int lineWrap = 0;
		for (int i = 0; i < tupleIndirections[axisIndex].length; i++) {
			System.out.print(tupleIndirections[axisIndex][i]);
			System.out.print(" " );
			lineWrap++;
			// Breaks the line after every 20 indexes.
			if (lineWrap == 20) {
				lineWrap = 0;
				System.out.println();
				System.out.println("        ");
			}
		}
		if (lineWrap != 0) {
			System.out.println();
		}
	}

	private static void printTuple(int i, ITuple tuple) {
		IMember[] members = tuple.getMembersNoCopy();
		System.out.print( "    " + i + ") {");
		for (int j = 0; j < members.length; j++) {
			System.out.print(members[j].getName() + "/" + members[j].getUniqueName() + ", " );
		}
		System.out.println("}");
	}
    public IMDBOptions getMDBOptions() {
    	return mdbOptions;
    }
    public void clearOptimizedDimensionQuery(String uniqueName) {
    	optimizedDimensionQuery.remove(uniqueName);
    }
    /**
     * Passing null only clears the sync flag and keeps the current map.
     */
    public void setMDXForDimensions( HashMap map ) {
    	if ( map != null ) {
    		needToSyncMDQueryWithSchema = true;
    		optimizedDimensionQuery = map;
    	} else {
    		needToSyncMDQueryWithSchema = false;
    	}
    }
    public HashMap getMDXForDimensions( ) {    	
    	return optimizedDimensionQuery;
    }
    
}
