package com.zalnenex.server.data;

import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.mdxquery.MDXQueryModel;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public abstract class AbstractResultSet implements IResultSet
{
	protected IMDMetaData mdMetaData = null;
	protected IRDBMetaData rdbMetaData = null;
	protected IMDBOptions mdbOptions = null;
	protected IDBOptions rdbOptions = null;
	protected ISchema schema = null;
	protected IDataSort columnDataSort = null;
	protected IDataSort rowDataSort = null;
	protected IFilter[] filters = null;
	protected Object[] data = null;
	protected Object[] rowIndentLevels = null;
	protected Object[] columnIndentLevels = null;
	protected int[] cubeSize = null;
	protected IQuery query = null;
	/**
	 * Holds the sort indirections. The tuple mapping methods read them before tupleIndirections.
	 */
	protected SortIndirection sortIndirection = new SortIndirection();
	
	// Variables specifying what operations the result sets support
	// These will be initialized differently by sub-classes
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
	
	// Maps the tuples of the displayed axes back to the tuples of the raw result set
	// Set to null when there is no indirection
	private int[][] tupleIndirections = null;
	
	// The source cubes of the current result set
	protected ICube[] cubes = new Cube[0];
	
	/*
	 * When set, names the member placed on the slicer when a dimension is pivoted onto it; cleared after use.
	 */

	public String _forcePivotSelectedMemberName = null;
	
	/*
	 * These two collections are used to hold the WriteBack data across function calls.
	 */
	protected Vector writeBackKeys = new Vector();
	protected Vector writeBackValues = new Vector();
	
	protected boolean optimizedDrillDown = true;
	protected boolean sortAllowed = true;
	protected HashMap optimizedDimensionQuery = new HashMap();
	protected boolean forceSymmetricQueryForAxis = false;
	protected boolean needToSyncMDQueryWithSchema = false;
	
	// Parent/child order detected from the schema when parent first is disabled; -1 when not known
	protected int parentHierarchyRelationship = -1;
	
	private IMember[] rootMembers = null;

	public void setRootMembers(IMember[] members) {
		this.rootMembers = members;
	}
	public IMember[] getRootMembers() {
		return rootMembers;
	}
	protected boolean isRootMember(IMember member) {
		IMember[] roots = getRootMembers();
		if (roots != null) {
			for (int i = 0; i < roots.length; i++) {
				if (roots[i].equals(member)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public String getUniqueIdentifierForResultSetDimension(int axis, int nestLevel) throws IndexOutOfBoundsException, DataException, BadConnectionException
	{
		IDimension dimension = null;
		if (axis == -1)
		{
			ISlicerAxis innerAxis = schema.getSlicerAxis();
			if (innerAxis == null)
				throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
			if (nestLevel >= innerAxis.getNestedDimensionCount())
				throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
			dimension = innerAxis.getDimensions()[nestLevel];
		}
		else 
		{
			ISchemaAxis innerAxis = schema.getAxisDescription(axis);
			if (innerAxis == null)
				throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");			
			if (nestLevel >= innerAxis.getNestedDimensionCount())
				throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");	
			dimension = innerAxis.getDimensions()[nestLevel];			
		}

		return dimension.getUniqueName();				
	}
	
	
	protected void resetWriteBackData()
	{
		// The values vector is cleared only together with the keys, relying on the two always
		// having the same size.
		if (writeBackKeys.size() > 0)
		{
			writeBackKeys.removeAllElements();
			writeBackValues.removeAllElements();
		}
	}
	
	protected void addWriteBackElement(String writeBackKey,Object writeBackValue)
	{
		if (writeBackKeys.size() == 0)
		{
			writeBackKeys.addElement(writeBackKey);
			writeBackValues.addElement(writeBackValue);
		}
		else
		{
			// Overwrite the value of an existing entry with the specified key.
			for (int index = 0; index < writeBackKeys.size(); index++) 
			{
				// Keys match without regard to case. The loop overwrites every match and then
				// appends the pair again, so the two vectors always grow together and stay
				// index-aligned.
				if (((String)writeBackKeys.elementAt(index)).equalsIgnoreCase(writeBackKey))
				{
					writeBackKeys.setElementAt(writeBackKey,index);
					writeBackValues.setElementAt(writeBackValue,index);
				}
			}
			writeBackKeys.addElement(writeBackKey);
			writeBackValues.addElement(writeBackValue);
		}
	}
	
	/**
	 * Executes the query used to generate the current results. The previous query specification is discarded.
	 * @param query The new query to use as a basis of the current results.
	 * @param queryOverride Optional - a list of strings describing how the new query overrides the old.
	 * @throws DataException Thrown when the query cannot be executed.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 */
	public void executeNewQuery(IQuery query,ArrayList queryOverride) throws DataException,BadConnectionException
	{
		IQuery oldQuery = null;
		OptimizedMDXDimensionExpressionCache oldDimCache = null;

		/*
		 * Put the original query in a safe place.
		 */
		if (this.queryDimCache == null) 
		{
			// The dimension cache exists only for MDX result sets. Every later use of
			// queryDimCache checks it for null.
			if (this instanceof AbstractMDXResultSet)
				this.queryDimCache = new OptimizedMDXDimensionExpressionCache(mdMetaData);
		}
		// The old query and cache are cloned only when a different query object is passed.
		// Re-executing the same object has no snapshot, so a failure cannot roll it back.
		if (query != this.query ) 
		{
			oldQuery = (IQuery) this.query.clone();
			if (this.queryDimCache != null)
				oldDimCache = this.queryDimCache.createClone();
		}
		
		/*
		 * The above blocks of statements maintain the old query information, in case something went wrong with the new statements
		 * we can use the old information to re-run it.  See below.
		 */
		if ((query instanceof MDQuery) && (!mdbOptions.getDisableParentFirst()))
		{
			// Forcing parent-first or parent-last order reorders the tuples. Any cached optimized
			// MDX per dimension no longer matches, so it is dropped.
			if (ParentFirstLastEngine.forceParentFirstOrLastInMDQuery((IMDQuery)query, mdbOptions.getIsParentFirst() , mdMetaData)) 
			{
				// Need to clear Optimized MDX
				this.optimizedDimensionQuery.clear();
				this.forceSymmetricQueryForAxis = false;
			}
		}
				
		/*
		 * If executeQuery throws an exception, we have to set the query back, but we cannot set the query
		 * back until after it is reset because the query is used in executeQuery.  So, wrap the error in a
		 * block.
		 */
		
		try {
			executeQuery(query,queryOverride);
		} catch (Error E) {
			
			// Restore the original query and cache and re-run it
			if (oldQuery != null) {
				this.query = oldQuery;
				this.queryDimCache = oldDimCache;

				// The old query is re-run so the view matches the restored query. If this re-run
				// also throws, that new exception replaces E.
				executeQuery(oldQuery,queryOverride);
			}
						
			// Rethrow the error
			throw E;
		} catch (com.zalnenex.util.DataException E) {
			
			/*
			 * Restore and re-run the old query, unless displayEmptyGrid is set to true
			 * and the new query came back empty.
			 */
			if (oldQuery != null) {
				
				String emptyResultSet = System.getProperty("displayEmptyGrid");
				
				// The old query is kept, and the failure passed to the client, only when the
				// system property displayEmptyGrid is "true" (any case) and the error is the
				// empty-result code -6046. Every other data error restores and re-runs the old
				// query before rethrowing.
				if ( emptyResultSet == null || 
					((!emptyResultSet.equalsIgnoreCase("true")) || (E.getMessageId() != -6046))) {
					this.query = oldQuery;
					this.queryDimCache = oldDimCache;
					
					executeQuery(oldQuery,queryOverride);
				} /* else, let the exception flow up to the client */
			}
			
			// Otherwise, throw the exception
			throw E;
		}
		
	}
	public boolean getIsParentFirst()
	{
		// When parent-first is disabled and a relationship was found in the schema, that
		// relationship wins: 1 means parent first. Otherwise the option decides, and the answer is
		// false when there are no options.
		if ( mdbOptions!= null && mdbOptions.getDisableParentFirst() && parentHierarchyRelationship != -1)
		{
			return (parentHierarchyRelationship==1);
		}
		else
		{
			return (mdbOptions==null)?false:mdbOptions.getIsParentFirst();			
		}
	}
	
	protected void determineParentHierarchyRelationship()
	{
		if (mdbOptions.getDisableParentFirst() && schema != null && mdMetaData != null)
		{		
			for (int axisIndex = 0; axisIndex < schema.getAxisCount(); axisIndex++) 
			{
				ISchemaAxis schemaAxis = schema.getAxisDescription(axisIndex);
				int[] relationshipArray = null;
				try 
				{				
					if (schemaAxis != null)
					{
						relationshipArray = ParentFirstLastEngine.getDescendentPosition(schemaAxis, mdMetaData);
					}
					if (relationshipArray == null)
					{
						continue;
					}
					int relationshipValue = -1;
					int index = 0;
					// Takes the first entry that is not -1. If every entry is -1, the relationship
					// stays -1 and the method still returns, so later axes are not consulted.
					while (relationshipValue == -1 && index < relationshipArray.length)
					{
						relationshipValue = relationshipArray[index];
						
						index++;
					}
					parentHierarchyRelationship = relationshipValue;
					return;
				}
				catch (Exception e) 
				{
					continue;
				}				
			}
		}
		
	}
	
	public ICube[] getSourceCubes()
	{
		return cubes;
	}
	/**
	 * The schema describes the spaces represented by the result set's axes. This will be based on both the exact member set that has been
	 * retrieved in the execute new query method, as well any other schema navigation performed on the result set.
	 * @return The schema describing the current result set's view.
	 */
	public ISchema getSchema()
	{
		return this.schema;
	}
	
	/**
	 * Executes the query used to generate the current results. The previous query specification is discarded.
	 * @param query The new query to use as a basis of the current results.
	 * @param queryOverride Optional - a list of strings describing how the new query overrides the old.
	 * @throws DataException Thrown when the query cannot be executed.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 */
	protected abstract void executeQuery(IQuery query,ArrayList queryOverride) throws DataException,BadConnectionException;

	/**
	 * Gets the size of the result set by multidimensional cube.
	 * @return The size of the result set.
	 */
	public int[] getResultCubeSize()
	{
		return cubeSize;
	}

	/**
	 * Gets all values of the result set as a nested array. To retrieve single values use the getValue method.
	 * @return A collection of the values contained within this result set.
	 */
	public Object[] getAllValues()
	{
		return data;
	}

	/**
	 * Gets a single value from the multidimensional array.
	 * @param indices An array of indices specifying which cell to return. This should be in the form {i, j, k...}.
	 * @return The object contained within the particular cell.
	 */
	public Object getValue(int[] indices) throws IndexOutOfBoundsException
	{
		// The index array's length sets the depth. Each index but the last must land on a nested
		// Object[]. An index past any level becomes IndexOutOfBoundsException. A bad last index
		// throws the raw ArrayIndexOutOfBoundsException, which is a subclass.
		int resultCubeDimensions = indices.length;
		Object[] currentCube = data;
		
		// Go down into the cube to extract the particular row
		int currentIndex = 0;
		try
		{
			while (currentIndex < resultCubeDimensions - 1)
			{
				currentCube = (Object[])currentCube[indices[currentIndex]];
				currentIndex++;
			}
		}
		catch (ArrayIndexOutOfBoundsException aioobe)
		{
			throw new IndexOutOfBoundsException();
		}
			
		// Return the value in the innermost array at the appropriate index
		return currentCube[indices[resultCubeDimensions - 1]];		
	}
	
	/**
	 * Gets the filters currently applied to this result set.
	 */
	public IFilter[] getFilters()
	{
		return filters;
	}
	
	/* *********************************************************************************************
	 * 
	 * Non Zalnenex Specfic Runtime Operations
	 * 
	 * *********************************************************************************************/
	public void lockCurrentDataSet() throws DataException,NotAuthorizedException,CantLockDataBaseException,BadConnectionException, NotSupportedException
	{
		throw new NotSupportedException(-6036);
	}

	/* *********************************************************************************************
	 * 
	 * Data Entry and Write-back functions
	 * 
	 * *********************************************************************************************/
	/**
	 * Returns an RDB result set containing the contents of the drill through report particular dimension on the specified axis/tuple.
	 * @param axis - The axis that contains the target dimension to drill through on.
	 * @param tupleIndex - The tuple index that contains the target dimension to drill through on.
	 * @param nestLevel - The level of nesting on the particular tuple whose member is drilled through on.
	 */
	public RDBResultSet drillThrough(String reportName,int axis,int tupleIndex,int nestLevel) throws DataException, BadConnectionException
	{
		return null;
	}
	
	public String[] getDrillThroughReportNames(int axis, int nestLevel) throws BadConnectionException, DataException
	{
		return null;
	}

	/**
	 * Used to write to an element of the underlying multidimensional array that represents the result cube.
	 * @param indices An array of indices, presumably marked as update-able in the result set, describing where to write the value.
	 * Indices must be specified in the form {i, j, k...}.
	 * @param value The value to write to the update-able cell location. This should be numeric or parseable as a number;
	 * values that cannot be parsed become missing values.
	 * @param locale The locale in which the numeric value is passed.
	 * @throws DataException Thrown when the result cube indices are specified which do not exist.
	 */
	public void setValue(int[] indices,Object value,Locale locale) throws IndexOutOfBoundsException,DataException
	{
		// Empty cells, if specified, only clear the value cell in the result cube.
		Object valueToWrite = null;
		if (value == null)
		{
			valueToWrite = new MissingValue();
		}
		// If the user has passed in a double then we can simply assign
		else if (value instanceof Double)
		{
			valueToWrite = value;
		}
		// If the user has passed in any kind of object inheriting from a number then cast to double
		else if (value instanceof Number)
		{
			valueToWrite = new Double(((Number)value).doubleValue());
		}
		// If the user has passed in a missing value assign directly
		else if (value instanceof MissingValue)
		{
			valueToWrite = value;
		}
		else
		{
			try
			{			
				// Respect the locale when parsing the property and use its grouping separator
				NumberFormat nf = NumberFormat.getNumberInstance(locale);
				
				// Replace any spaces with non-breaking spaces before parsing
            String numberToParse = value.toString().replace(' ', '\u00A0');
            
				// First use the decimal separator for the locale
				char decSep = ((DecimalFormat)nf).getDecimalFormatSymbols().getDecimalSeparator();
				// Only for a locale whose decimal separator is U+066B is a typed '.' turned into
				// that separator so the parse accepts it.
				if (decSep == '\u066B')
				{
	            // Arabic decimal separator: replace the period with it
					numberToParse = numberToParse.replace('.', decSep);
				}
				
				// Now use the grouping separator for the locale
				char groupingSep = ((DecimalFormat)nf).getDecimalFormatSymbols().getGroupingSeparator();
				// Likewise, only U+066C grouping turns a typed ',' into that separator.
				if (groupingSep == '\u066C')
				{
					// Arabic grouping separator: replace the comma with it
					numberToParse = numberToParse.replace(',', groupingSep);
				}
				// NumberFormat.parse stops at the first character it cannot use, so "12abc" yields
				// 12. Only input with no leading number throws ParseException and becomes a
				// missing value.
				valueToWrite = nf.parse(numberToParse);
				valueToWrite = new Double(((Number)valueToWrite).doubleValue());		
			}
			catch (ParseException pe)
			{
				// If the writeback string cannot be parsed into a double then do not fail
				// merely assign a missing number to the cell
				valueToWrite = new MissingValue();
			}
		}		
		
		int numAxis = indices.length;
		// The index count must equal the axis count. The exceptions are a single index, and a
		// schema with no axes, where any count is accepted.
		if( numAxis != schema.getAxisCount() && numAxis != 1 && schema.getAxisCount() != 0 )
			throw new DataException(-6045);

		Object[] currentCube = this.data;
		
		// Go down into the cube to assign the particular value
		try
		{
			// An index past the cube surfaces as DataException -6045 rather than an index
			// exception.
			for (int currentIndex = 0; currentIndex < numAxis - 1; currentIndex++)
				currentCube = (Object[])currentCube[indices[currentIndex]];
			
			// Assign the last element in the array
			currentCube[indices[numAxis - 1]] = valueToWrite;
		}
		catch (ArrayIndexOutOfBoundsException aioobe)
		{
			throw new DataException(-6045);
		}
	}
	
	public void commitData() throws DataException,BadConnectionException, NotSupportedException
	{
		throw new NotSupportedException(-6036);
	}

	public void unlockAll() throws DataException,BadConnectionException, NotSupportedException
	{
		throw new NotSupportedException(-6036);
	}

	public void executeDBCalcCommand(String expression) throws DataException,BadConnectionException, NotSupportedException
	{
		throw new NotSupportedException(-6037);
	}

	public void executeNamedDBCalcScript(String scriptName) throws DataException,BadConnectionException, NotSupportedException
	{
		throw new NotSupportedException(-6037);
	}

	public String getNamedDBCalcScriptContents(String scriptName) throws DataException,BadConnectionException, NotSupportedException
	{
		return "";
	}

	public void swapRowAndColumnAxes() throws DataException,BadConnectionException, NotSupportedException
	{
		if (!isFunctionSupported(SWAP_ROWS_AND_COLUMNS)) {
			throw new NotSupportedException(-6042);			
		}		
	
		// Swap the column and row data sorts
		IDataSort oldColumnDataSort = columnDataSort;
		columnDataSort = rowDataSort;
		rowDataSort = oldColumnDataSort;
		
		boolean queryExecuted = false;
		try
		{
			MDQuery queryWithMDSyntax = (MDQuery)query.clone();
			IMDQuery mdQuery = (IMDQuery)query;
			
			// With only a columns axis, the axes become {null, old columns}, so the old columns
			// become rows and there is no column axis.
			if (mdQuery.getAxisCount() == 1)
			{
				// If there is only a columns axis, make a new OLAP query with it only being the row axis.
				IQueryAxis[] axes = new QueryAxis[2];
				axes[0] = null;
				axes[1] = mdQuery.getAxisDescription(0);
				queryWithMDSyntax.setAxisDescriptions(axes);
				
				ArrayList queryOverride = new ArrayList();
            queryOverride.add("swapAxis");
            
				executeNewQuery(queryWithMDSyntax,queryOverride);
			}
			else if (queryWithMDSyntax.getAxisCount() > 1)
			{
				IQueryAxis tempAxis = queryWithMDSyntax.getAxisDescription(0);
				
				// A null column axis means the rows become the only axis, which shrinks the axis
				// array to one entry.
				if (tempAxis == null) {
					queryWithMDSyntax.setAxisDescriptions(new IQueryAxis[] { queryWithMDSyntax.getAxisDescription(1) });
				}
				else 
				{
					queryWithMDSyntax.setAxisDescription(0,queryWithMDSyntax.getAxisDescription(1));
					queryWithMDSyntax.setAxisDescription(1,tempAxis);	
				}
				
				ArrayList queryOverride = new ArrayList();
            queryOverride.add("swapAxis");

            executeNewQuery(queryWithMDSyntax, queryOverride);
			}
			// Also reached when the axis count is 0 and nothing was run; the swapped sorts are
			// then kept.
			queryExecuted = true;
		}
		finally
		{	
			if (!queryExecuted)
			{
				// Swap back the column and row data sorts if the query was
				// not executed successfully.
				IDataSort currentColumnDataSort = columnDataSort;
				columnDataSort = rowDataSort;
				rowDataSort = currentColumnDataSort;
			}			
		}
	}
	
	public boolean isUseOptimiziedDrillDown(){
		return optimizedDrillDown;
	}
	
	public void setUseOptimiziedDrillDown(boolean value){
		optimizedDrillDown = value;
	}
	/* *********************************************************************************************
	 * 
	 * End Non Zalnenex Specfic Runtime Operations
	 * 
	 * *********************************************************************************************/	
	
	/* *********************************************************************************************
	 * 
	 * Zalnenex Pivot Server Runtime Operations
	 * 
	 * *********************************************************************************************/	
	/**
	 * Indicates whether a particular interactive mechanism is supported by the result set.
	 * 
	 * @param functionToCheck The int indicator specifying which function should be checked.
	 * @return True if the functionality is supported, false if it is not.
	 */
	public boolean isFunctionSupported(int functionToCheck)
	{
		// These numeric codes are the function ids that callers pass. For example, 13 guards
		// swapRowAndColumnAxes and 2 guards drill up and down. Unknown codes are unsupported.
		switch (functionToCheck)
		{
			case PIVOTING:
				return canPivot;
			case DRILLING:
				return canDrillUpAndDown;		
			case SORTING:
				return canSort;
			case FILTERING:
				return canFilter;				
			case KEEP_AND_REMOVE_ONLY:
				return canKeepAndRemove;			
			case DIMENSION_EXPLORING:
				return canExporeDimensions;		
			case WRITEBACK:
				return canWriteBack;			
			case RECALC_DB:
				return canRecalcDB;			
			case MD_RESULTSETS:
				return mdResultSets;			
			case SUPPRESS_ZERO:
				return canSuppressZero;			
			case SUPPRESS_MISSING_AND_NOACCESS:
				return canSuppressMissing_NoAccess;
			case ALIASES:
				return canUseAliases;
			case SWAP_ROWS_AND_COLUMNS:
				return canSwapRowsAndColumns;
			case CHANGE_PAGE_FILTER:
				return canChangePageFilter;
			case PARENT_FIRST_LAST:
				return canParentFirstLast;
			case DRILLTHROUGH_ENABLED:
				return canEnableDrillThrough;
			default:
				return false;
		}
	}
	
	protected int getTupleMappingFromDisplayedRStoRawRS(int axisIndex,int displayedTupleIndex)
	{
		int mappedTupleIndex = displayedTupleIndex;
		
		// Do a sort check to see if the tuples are sorted (axis 1 is rows, axis 0 is columns)
		if (axisIndex == 1 && sortIndirection.getRowIndirection() != null)
		{
			if (displayedTupleIndex < sortIndirection.getRowIndirection().length)
			{
				mappedTupleIndex = sortIndirection.getRowIndirection()[displayedTupleIndex];
			}
		}
		else if (axisIndex == 0 && sortIndirection.getColumnIndirection() != null)
		{
			if (displayedTupleIndex < sortIndirection.getColumnIndirection().length)
			{
				mappedTupleIndex = sortIndirection.getColumnIndirection()[displayedTupleIndex];
			}
		}

		// At this point we have the tuple index mapping back to the original order regardless of sorting
		// Lets see if we need to go back another step to get to the raw result set
		if (tupleIndirections != null)
		{
			int[] axisTupleIndirection = tupleIndirections[axisIndex];
			
			// this axis has no indirection
			if (axisTupleIndirection == null) return mappedTupleIndex;
			
			if (mappedTupleIndex < axisTupleIndirection.length)
			{
				mappedTupleIndex = axisTupleIndirection[mappedTupleIndex];
			}
		}
		return mappedTupleIndex;
	}
	
	/**
	 * Linear inverse of the forward mapping, which costs O(tuple count) per call. A null axis maps
	 * to 0. A raw index that no displayed tuple maps to throws NotFoundException.
	 */
	protected int getTupleMappingFromRawRStoDisplayedRS(int axisIndex,int rawTupleIndex) throws NotFoundException
	{
		ISchemaAxis schemaAxis = schema.getAxisDescription(axisIndex);
		if (schemaAxis == null)
			return 0;
		
		int axisTupleCount = schemaAxis.getTupleCount();
		for (int i = 0; i < axisTupleCount; i++) 
		{
			int compareRawResult = getTupleMappingFromDisplayedRStoRawRS(axisIndex, i);
			if (compareRawResult == rawTupleIndex)
				return i;
		}
		throw new NotFoundException(-22701);
	}
	
	protected int getTupleMappingFromDisplayedRStoSortedRawRS(int axisIndex,int displayedTupleIndex)
	{
		int mappedTupleIndex = displayedTupleIndex;
		if (axisIndex == 1 && sortIndirection.getRowIndirection() != null)
		{
			int[] rowTupleIndirection = sortIndirection.getRowIndirection();
			// the index is outside of the sort indirection
			if (rowTupleIndirection == null || rowTupleIndirection.length <= displayedTupleIndex) return -1;
			
			mappedTupleIndex = rowTupleIndirection[displayedTupleIndex];
		}
		else if (axisIndex == 0 && sortIndirection.getColumnIndirection() != null)
		{
			int[] columnTupleIndirection = sortIndirection.getColumnIndirection();
			// the index is outside of the sort indirection
			if (columnTupleIndirection == null || columnTupleIndirection.length <= displayedTupleIndex) return -1;
			
			mappedTupleIndex = columnTupleIndirection[displayedTupleIndex];
		}
		return mappedTupleIndex;
	}
	
	protected int getTupleMappingFromSortedRawRStoDisplayedRS(int axisIndex,int rawTupleIndex) throws NotFoundException
	{
		ISchemaAxis schemaAxis = schema.getAxisDescription(axisIndex);
		if (schemaAxis == null)
			return 0;
		
		int axisTupleCount = schemaAxis.getTupleCount();
		for (int i = 0; i < axisTupleCount; i++) 
		{
			int compareRawResult = getTupleMappingFromDisplayedRStoSortedRawRS(axisIndex, i);
			if (compareRawResult == rawTupleIndex)
				return i;
		}
		throw new NotFoundException(-22701);
	}
	
	protected void stripDuplicateTuples() throws DataException
	{
		stripDuplicateTuples(null);
	}
	
	protected void stripDuplicateTuples(int[] errorOnThreshholdLimit) throws DataException
	{
		// This step does nothing unless the option is set. Tuples are deduplicated by value per
		// axis, and the query is first turned into explicit tuples.
		if (mdbOptions.getSuppressDuplicateTuples())
		{
			// First convert the query back to tuples if its currently in member sets
			convertQueryFromMemberSetsToTuples();
			
			IMDQuery mdQuery = (MDQuery)query;
			UniqueSet uniqueSet = new UniqueSet(500);
			
			// Loop through all the axes and look for duplicate tuples
			for (int axisIndex = 0; axisIndex < mdQuery.getAxisCount(); axisIndex++)
			{
				IQueryAxis queryAxis = mdQuery.getAxisDescription(axisIndex);
				if (queryAxis == null) continue;
								
				ITuple[] queryAxisTuples = queryAxis.getAllTuples();
				
				IQueryAxis interimAxis = null;
				ITuple interimTuples[] = null;
				// Find out if there are any enforcement limits that the user has set 
				int axisCheckLimit = 0;
				if (errorOnThreshholdLimit != null && errorOnThreshholdLimit.length > axisIndex)
					axisCheckLimit = errorOnThreshholdLimit[axisIndex];
				
				Vector interimTuplesVector = new Vector();
				
				// Reset the set for the axis
				uniqueSet.clear();
				
				// When parent-first is off, the scan runs backwards so the last occurrence of a
				// duplicate survives. The kept list is then reversed back into axis order. For
				// example, A,B,A keeps B,A. When parent-first is on, the first occurrence
				// survives, so A,B,A keeps A,B.
				if (!getIsParentFirst())
				{
					// Loop through the tuples in reverse order
					for (int tupleIndex = queryAxisTuples.length -1; tupleIndex >= 0; tupleIndex--)
					{
						// Keep only the first occurrence of each tuple
						if (uniqueSet.putUniqueValue(queryAxisTuples[tupleIndex]))
						{
							interimTuplesVector.addElement(queryAxisTuples[tupleIndex]);
								
							// Check to see if there are any threshold limits that the developer/user assigned
							if (axisCheckLimit > 0 && interimTuplesVector.size() > axisCheckLimit)
							{
								throw new DataException(axisIndex == 0?-22520:-22519,new String[] {String.valueOf(axisCheckLimit)});
							}
						}
					}
					interimTuples = new Tuple[interimTuplesVector.size()];
					for (int index = interimTuplesVector.size(); index > 0; index--)
					{
						interimTuples[interimTuplesVector.size()-index] = (ITuple)interimTuplesVector.elementAt(index -1);
					}

				}
				else
				{
					// Loop through the tuples from the user's given order
					for (int tupleIndex = 0; tupleIndex < queryAxisTuples.length; tupleIndex++)
					{
						// Keep only the first occurrence of each tuple
						if (uniqueSet.putUniqueValue(queryAxisTuples[tupleIndex]))
						{
							interimTuplesVector.addElement(queryAxisTuples[tupleIndex]);
								
							// Check to see if there are any threshold limits that the developer/user assigned
							if (axisCheckLimit > 0 && interimTuplesVector.size() > axisCheckLimit)
							{
								throw new DataException(axisIndex == 0?-22520:-22519,new String[] {String.valueOf(axisCheckLimit)});
							}
						}
					}
					interimTuples = new Tuple[interimTuplesVector.size()];
					interimTuplesVector.copyInto(interimTuples);
				}
				
				interimAxis = new QueryAxis();
				
				// Set the individual props on the new generated tuples
				interimAxis.setDimensions(queryAxis.getDimensions());
				interimAxis.setTuples(interimTuples);				

				// Generate a new axis description and replace the original
				mdQuery.setAxisDescription(axisIndex,interimAxis);
			}
		}
	}
	
	private int determineDataCellCount(Object[] cube,int currentCellCount)
	{
		// Only the first child is followed, so the count assumes every sub-array at one level has
		// the same length, as in a rectangular cube.
		if(cube[0] instanceof Object[]){
			Object[] recurrCube = (Object[]) cube[0];
			currentCellCount *= cube.length;
			return determineDataCellCount(recurrCube,currentCellCount);	
		} 	
		
		currentCellCount *= cube.length;
		return currentCellCount;
	}
	
	private int determineMissingValueCount(Object[] cube,int cellsWithData)
	{
		for(int index=0;index<cube.length;index++){
			Object currentElement = cube[index];
			if(currentElement instanceof Object[]){
				cellsWithData = determineMissingValueCount((Object[])currentElement,cellsWithData);
			} else {
				// increment since we have found a missing value
				if(currentElement instanceof MissingValue){
					cellsWithData++;
				}
			}
		}
		
		return cellsWithData;
	}
	
	/**
	 * Determines whether a column on the result cube holds only missing values,
	 * therefore determining whether or not the column should be hidden.
	 * @param currentElement the Object that represents the column value being tested
	 * @return boolean representing whether or not the passed in column (object) should be hidden
	 */
	protected boolean isMissingDataColumn(Object currentElement){
		boolean hideColumn = false;
		
		// if element is not an array
		if(currentElement instanceof MissingValue){
			hideColumn = true;
			
			// if element is an array
		} else if(currentElement instanceof Object[]){
			Object[] cube = (Object[])currentElement;
			
			// A column is hidden when its cell count equals its missing-value count. The cell
			// count multiplies the lengths along the first element's path; for example, a column
			// holding 3 row arrays of 4 cells gives 1*3*4 = 12, so all 12 must be missing.
			int cellCountWithData = determineDataCellCount(cube,1);
			int cellCountWithOutSuppressedData = determineMissingValueCount(cube,0);

			if(cellCountWithData == cellCountWithOutSuppressedData){
				hideColumn = true;
			}
		}
		
		return hideColumn;
	}
	
	/**
	 * Determines whether a row on the result cube holds only missing values,
	 * therefore determining whether or not the row should be hidden.
	 * @param rowIndex -- index of the row on the result cube
	 * @return boolean representing whether or not the row at the index rowIndex should be hidden
	 */
	protected boolean isMissingDataRow(int rowIndex){
		boolean hideRow = false;

		int[] indices = new int[schema.getAxisCount()]; 
		// Assumes at least two axes, with column 0 and the row at axis 1. getValue reads a single
		// cell, so on an axis count above two only the first cell along the deeper axes is
		// examined.
		indices[0] = 0;
		indices[1] = rowIndex;
		
		Object element = getValue(indices);

		if(element instanceof MissingValue){
			// Starts at column 1 because column 0 was already read above. Any non-missing cell
			// keeps the row.
			for(int columnIndex=1;columnIndex<cubeSize[0];columnIndex++){
				indices[0] = columnIndex;
				element = getValue(indices);

				if(!(element instanceof MissingValue)){
					return false;
				}
			}
			
			// if we get to here then, we are valid, and set the flag to true
			hideRow = true;
		}	
		
		return hideRow;
	}
	
	private void doSuppressionOnRows(int[][] tupleIndirections) throws DataException
	{
		if (schema.getAxisCount() < 2){ return; }
		
		ISchemaAxis rowSchemaAxis = schema.getAxisDescription(1);
		
		// There are no rows to show
		if (rowSchemaAxis == null){ return; }

		ArrayList rowTuples = new ArrayList();
		
		int rowTupleCount = rowSchemaAxis.getTupleCount();
		// true marks a row that is kept
		boolean[] hideThisRow = new boolean[rowTupleCount];
		
		for(int index=0;index<rowTupleCount;index++){
			hideThisRow[index] = false;
		}
		
		// loop through all of the rows to see which we should hide and which we should keep
		for(int rowIndex=0;rowIndex<rowTupleCount;rowIndex++){

			// check to see if this row has missing data and should be hidden
			boolean rowIsMissingData = isMissingDataRow(rowIndex);

			// else we have data we want to show
			if(!(rowIsMissingData)){
				// In this array, true means the row is kept, despite the name. The copy and the
				// indirection below both read it that way.
				hideThisRow[rowIndex] = true;
				
				rowTuples.add(rowSchemaAxis.getTuple(rowIndex));
			}
		}
		
		// get the count of rows that are not hidden
		int rowsToKeep = rowTuples.size();

		// When no rows are kept, the data and schema stay untouched and the empty-result error is
		// thrown.
		if (rowsToKeep == 0)
		{
			throw new DataException(-6046);
		}
		
		// get the number of columns
		int columnCount = cubeSize[0];
		Object newDataCube[] = new Object[columnCount];
		
		// set the number of rows that we are going to keep
		cubeSize[1] = rowsToKeep;
		tupleIndirections[1] = new int[rowsToKeep];
		
		int currentRowIndirectionCount = 0;
		for(int rowTupleIndex=0;rowTupleIndex<rowTupleCount;rowTupleIndex++){
			if(hideThisRow[rowTupleIndex]){
				tupleIndirections[1][currentRowIndirectionCount++] = rowTupleIndex;
			}
		}
		
		copyDataIntoNewCube(data,newDataCube,hideThisRow,cubeSize);
		
		ITuple aNewTuple[] = (ITuple[]) rowTuples.toArray(new ITuple[rowsToKeep]);
		SchemaAxis aNewAxis = new SchemaAxis(aNewTuple,rowSchemaAxis.getDimensions());
		schema.setAxisDescription(1,aNewAxis);

		// reset the data cube to the new cube	
		data = newDataCube;
	}
	
	private void doSuppressionOnColumns(int[][] tupleIndirections) throws DataException
	{
		if (schema.getAxisCount() == 0){ return; }
		
		ISchemaAxis colSchemaAxis = schema.getAxisDescription(0);
		
		// we do not have columns to show
		if (colSchemaAxis == null){ return; }

		ArrayList colTuples = new ArrayList();
		ArrayList colData = new ArrayList();
		
		int colTupleCount = colSchemaAxis.getTupleCount();
		// true marks a column that is kept
		boolean[] hideThisColumn = new boolean[colTupleCount];
		
		// loop through the data set to determine if we are supposed to
		// show all or parts of the results
		for(int colIndex=0;colIndex<colTupleCount;colIndex++){

			Object currentColumnData = data[colIndex];
			
			// get the column hiding value for this column
			boolean colIsMissingData = isMissingDataColumn(currentColumnData);

			// else we have data we want to show
			if(!(colIsMissingData)){
				colTuples.add(colSchemaAxis.getTuple(colIndex));
				colData.add(currentColumnData);
				// In this array, true means the column is kept. The indirection loop below reads
				// it that way.
				hideThisColumn[colIndex] = true;
			}
		}
		
		int columnsToKeep = colTuples.size();

		if (columnsToKeep == 0)
		{
			throw new DataException(-6046);
		}

		// preserve the new data and axis descriptions
		ITuple aNewTuple[] = (ITuple[]) colTuples.toArray(new ITuple[columnsToKeep]);
		Object newData[] = colData.toArray(new Object[colData.size()]);
		
		SchemaAxis aNewAxis = new SchemaAxis(aNewTuple,colSchemaAxis.getDimensions());

		// set the column indirections
		tupleIndirections[0] = new int[columnsToKeep];
		int currentColIndirectionCount = 0;
				
		for(int colTupleIndex=0;colTupleIndex<colTupleCount;colTupleIndex++){
			if(hideThisColumn[colTupleIndex]){
				tupleIndirections[0][currentColIndirectionCount++] = colTupleIndex;
			}
		}
		
		// set the new axis description for the collection and reset the data
		schema.setAxisDescription(0,aNewAxis);
		// Columns are the outermost level of data, so dropping them just keeps the surviving
		// column arrays; no deeper copy is needed.
		data = newData;
		
		// set the data based on the number of columns we are keeping
		cubeSize[0] = columnsToKeep;
	}
	
	/**
	 * This goes through the result set (values), looking for values to suppress. It marks the tuples of each
	 * axis that still hold values to keep, and rebuilds the axes and data from them.
	 * 
	 * In MDX you cannot remove an elements of a tuple, you have to remove the whole tuple, this method places the
	 * correct arrays in the correct places so the tuples can be properly recreated.
	 * 
	 * SuppressMissing essentially means all MissingValues should be suppressed from the view.
	 * 
	 */
   protected void doSuppression() throws DataException
   {
   	int schemaAxisCount = schema.getAxisCount();
   	int[][] tempTupleIndirections = new int[schemaAxisCount][];
   	
   	// If both suppressRows and suppressCols are set to true, that functionality is not supported.
   	if (mdbOptions.getSuppressMissingColumns() && !mdbOptions.getSuppressMissingRows())
   		doSuppressionOnColumns(tempTupleIndirections);
   	else if (!mdbOptions.getSuppressMissingColumns() && mdbOptions.getSuppressMissingRows())
   		doSuppressionOnRows(tempTupleIndirections);
   	
   	// read the options for the supression calls
      boolean suppressMissing = mdbOptions.getSuppressMissing();
      boolean supressNoAccess = mdbOptions.getSupressNoAccessRows();
      boolean supressZero = mdbOptions.getSupressZeroRows();
      
   	// Don't do any thing if there are no axes
   	if (schemaAxisCount == 0) return;

   	// Create an array that holds the count of kept tuples for each axis
   	int[] countPerAxis = new int[schemaAxisCount];
   	
   	// Create an array that holds a boolean for each tuple of each axis telling
   	// if it should be retained.  Assume everything starts out not retained.
   	boolean[][] freshnessPerAxis = new boolean[schemaAxisCount][];
   	
   	// Create an array that holds the current position on each axis while walking the data.
   	int[] markers = new int[schemaAxisCount];
   	
   	for (int a = 0;a < schema.getAxisCount(); a++)
	  	{
	    	// Null axes will return a 0
	    	ISchemaAxis axis = schema.getAxisDescription(a);
				int len = (axis == null) ? 0 : axis.getTupleCount();

				freshnessPerAxis[a] = new boolean[len];
				for (int i = 0; i < len; i++) 
				  freshnessPerAxis[a][i] = false;
				  
				markers[a] = 0;
				countPerAxis[a] = 0;
			} 
  
		
		/*
		 * Go through the data, determine what is fresh and what is stale, number-wise.  i.e. How many
		 * rows should be on each axis once we're done.
		 */
		inspectNextCellValue(0, markers, countPerAxis, freshnessPerAxis, suppressMissing, supressNoAccess, supressZero);
		
   	// Go through and create the correct tupleAxes.
   	SchemaAxis[] tupleAxes = new SchemaAxis[schema.getAxisCount()];
   	boolean atLeastOneAxisHasTuplesRemoved = false;
   	
   	// Go through and create the array that allows tupleIndexes to go back to the superset.
   	int[][] freshTupleIndirections = new int[schema.getAxisCount()][];

   	for (int a = 0; a < schema.getAxisCount(); a++)
	  	{
	  		// Create the new Axis Counts, just set them to the countPerAxis value.
	    	ISchemaAxis axis = schema.getAxisDescription(a);
	    	if (axis == null)
	    	{
	    		tupleAxes[a] = null;	    		
	    	}
	    	else
	    	{
	    	   int allowedTupleCount = countPerAxis[a];
	    	   int tupleCount = schema.getAxisDescription(a).getTupleCount();    		
	    	   
	    	   	if (allowedTupleCount != tupleCount) 
	    	   	{
	    	   		atLeastOneAxisHasTuplesRemoved = true;    	   		
	    	   	}    	   
	    		ITuple[] axisTuples = new Tuple[allowedTupleCount];
	    		freshTupleIndirections[a] = new int[allowedTupleCount];

	    		int freshIndex = 0;
	    		
	    		for (int fresh = 0; fresh < tupleCount; fresh++)
	    		{
	    			if (freshnessPerAxis[a][fresh] == true)
	    			{
	    				axisTuples[freshIndex] = schema.getAxisDescription(a).getTuple(fresh);
	    				
	    				// With no earlier pass on this axis the kept index is the raw index.
	    				// Otherwise it is mapped through the earlier pass. For example, if row
	    				// suppression kept raw rows {0,3,5} and this pass keeps displayed row 1,
	    				// the stored raw index is 3.
	    				if (tempTupleIndirections[a] == null)
	    					freshTupleIndirections[a][freshIndex] = fresh;
	    				else
	    					freshTupleIndirections[a][freshIndex] = tempTupleIndirections[a][fresh];
	    				    				
	    				freshIndex++;
	    			}
	    		}
	    		tupleAxes[a] = new SchemaAxis(axisTuples,schema.getAxisDescription(a).getDimensions());
	    	}
			} 

  	
   	int totalFreshRetained = 0;
   	
   	for (int axis = 0; axis < schema.getAxisCount(); axis++) 
		{
			totalFreshRetained += countPerAxis[axis]; 
		} 
		
		// Every axis lost all its tuples, so the result is empty. -6046 is the same empty-result
		// code that executeNewQuery can let through when displayEmptyGrid is "true".
		if (totalFreshRetained == 0)
		{
			throw new DataException(-6046);
		}
		
		/*
		 * Now create the correct data structure, only if we had to change the axis.
		 */
		if (atLeastOneAxisHasTuplesRemoved)		
		{
		   // The data is rebuilt only when some axis shrank. Otherwise the old cube and schema
		   // stay as they are, and only the indirection is replaced.
		   Object[] newData = new Object[countPerAxis[0]];
		   copyDataIntoNewCube(0, data, newData, freshnessPerAxis, countPerAxis);
		   schema = new Schema(tupleAxes, schema.getSlicerAxis());
     
		   data = newData;
		   // cubeSize now shares the countPerAxis array, so each entry matches the new tuple count
		   // of its axis.
		   cubeSize = countPerAxis;
 		} 	
 		
 		/*
 		 * The new indirection also maps through any indirection created by the row or column suppression above.
 		 */
 		 
		tupleIndirections = freshTupleIndirections;
 		
		return;
	}
	
	/*
	 * inspectNextCellValue:
	 *   Called once for each axis recursively to walk all the cells.
	 *   Each value is checked for suppression; the tuples of the cells that are kept
	 *   are marked in markers and counted in c.
	 *
	 *  param: axisNo -- axis number
	 *         p -- current position on each axis
	 *         c -- counts array, keeps track of the count of trues in the markers for each axis
	 *         markers -- the booleans that tell if a tuple of an axis is kept
	 */	
	private void inspectNextCellValue(int axisNo, int[] p, int[] c, boolean[][] markers, boolean suppressMissing, boolean suppressNoAccess, boolean suppressZero)
	{
		// Check for null axis and advance p correctly.
		ISchemaAxis axis = schema.getAxisDescription(axisNo);
		// A null axis still takes one step so the recursion reaches the deeper axes; its position
		// stays at 0.
		int ticks = (axis == null) ? 1 : axis.getTupleCount();

  	for (int tick = 0; tick < ticks; tick++) 
  	{
  		p[axisNo] = tick;

  		if (axisNo + 1 < schema.getAxisCount())
   		{		
  			// Only descend when the elements have not already been kept
  			if (getHasBeenKeptAlready(p, markers) == false)
    	  		inspectNextCellValue(axisNo+1, p, c, markers, suppressMissing, suppressNoAccess, suppressZero);	
      } 
      else 
      {
			
				// Get the next value and determine whether it is in the table.
				Object val = getValue(p);
			        

	   	  // A cell counts as suppressed only when its kind matches an enabled option, so a zero is
	   	  // dropped only with suppressZero set and a NoAccessValue only with suppressNoAccess set.
	   	  // Any other value keeps every tuple that passes through the cell.
	   	  boolean skip = (((val instanceof MissingValue) && suppressMissing) || ((val instanceof NoAccessValue) && suppressNoAccess) || (((val instanceof Number) && ((Number)val).doubleValue() == 0.0) && suppressZero));
	   	  
				if (skip == false) 
				{
					for (int a = 0; a < schema.getAxisCount(); a++) 
					{
						// If there are no null axes.
					  if (markers[a].length != 0) 
					  {
					    // Each tuple is counted once, the first time a kept cell touches it, so
					    // c[a] ends as the number of true entries in markers[a].
					    if (markers[a][p[a]] == false) 
					    {
					      markers[a][p[a]] = true;					    
					  	  c[a]++;						
						    } 
				      } 
				      else 
				      {
				       // An axis with no tuples (a null axis) reports a count of 1 so that it does
				       // not zero out the total checked by the caller.
				       c[a] = 1; 
				      }
					  }
					}
				}
				

			} // for axes
    return;
	}

	/*
	 * This is called for a position, say p[0][1][2][3]
	 * and the markers should all be true, then we know we've already got this or else it is off limits.
	 */
	private boolean getHasBeenKeptAlready(int[] p, boolean[][] markers) 
	{
		for (int a = 0; a < schema.getAxisCount(); a++)
		{
			// An axis with an empty marker array is null and never blocks the "already kept"
			// answer.
			if (markers[a].length != 0 && markers[a][p[a]] == false) return false;
		}
		return true;
	}
	
	
	/*
	 * This copies from the source, according to the marker info. into the destination.  Used when the result set gets smaller.
	 * Doesn't need a path, the count info works well here.  The destination array should already be correctly initialized.
	 */
	private void copyDataIntoNewCube(Object[] source, Object[] destination, boolean[] markers, int[] counts)
	{
		// Keeps every column and filters only the second level by markers, so counts[0] must equal
		// source.length and counts[1] must equal the number of true markers.
		for (int c = 0; c < counts[0]; c++)
		{
			Object[] newDimension = new Object[counts[1]];
			Object[] dimensionSource = (Object[])source[c];
			int newIndex = 0;
			
			for (int i = 0; i < markers.length; i++) 
			{
				if (markers[i] == true)
				{
				  newDimension[newIndex] = dimensionSource[i];
					newIndex++;				
				}
			}
			destination[c] = newDimension;
		}
	}
	
		/*
	 * This copies from the source, according to the marker info. into the destination.  Used when the result set gets smaller.
	 * Recursive.
	 *  param:
	 *      axisNo -- axis number
	 *      source -- source set of data
	 *      destination -- resulting data formatted according to 'markers'
	 *      markers -- the booleans that tell if we keep a dimension
	 *      counts -- an array which holds the number of 'true' values in the markers for each axis
	 */
	private void copyDataIntoNewCube(int axisNo, Object[] source, Object[] destination, boolean[][] markers, int[] counts)
	{

		 if (source == null) return ;
		 int newIndex = 0;

		 for (int i=0; i<source.length;i++)
		 {
		 	  // A single element is always copied
		 	 boolean copyItem = (source.length == 1);
		 	 
		 	 if (copyItem == false)
		 	 {		 	 	 
		 	 	 // the marker tells us if this element is kept
		     copyItem = (markers[axisNo][i] == true);		 	 	
		 	 }
		 	 
		 	 if (copyItem)
		 	 {
		 	 	  if (axisNo+1 < schema.getAxisCount())
		 	 	  {
		 	   	    // Each kept element gets a child array sized by the kept count of the next
		 	   	    // axis. It must match the number of true markers, or the copy overruns.
		 	   	    destination[newIndex] = new Object[counts[axisNo+1]];
		 	   	    copyDataIntoNewCube(axisNo+1, ((Object[])source[i]), ((Object[])destination[newIndex]), markers, counts);
		 	  	}
		 	  	else
		 	  	{
		 	  		  destination[newIndex] = source[i];	 	  		
		 	  	}		 	 	 	 
			 	newIndex++;		 	 		           	
		 	} 
		 } 
   	 
		
		return;
	}	
	
	/**
	 * Drills up on by a particular tuple on a particular axis.
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to drill up on.
	 * @param tupleIndex The tuple of the selected member to drill on.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws DataException Thrown when a problem occurs while maintaining (i.e. opening and closing) an external data provider connection.
	 * @throws NotSupportedException Thrown when the provider does not support the drill up operation.
	 * @see com.zalnenex.server.data.IResultSet
	 */
	public void drillUp(int axis,int nestLevel,int tupleIndex) throws BadConnectionException,DataException,NotSupportedException
	{
		if (!isFunctionSupported(DRILLING)) {
			throw new NotSupportedException(-6038);
		}
		long start = new Date().getTime();
		resetWriteBackData();
		// The query, schema, optimized MDX map and dimension cache are snapshotted before any
		// change, so a failure can restore all four together.
		IQuery oldQuery = (IQuery)query.clone();

		ISchema oldSchema = null;
		if ( schema != null )
			oldSchema = (ISchema)schema.clone();
		
		HashMap oldDimMDX = (HashMap)optimizedDimensionQuery.clone();	
		
		// if we are drilling up on an axis, then we need to reset any previous
		// sorting that occurred on that axis, because it no longer makes any sense
		if (axis == 0) 
		{
			columnDataSort = null;
			((MDQuery)query).setDataSort(0,null);
		}		
		else if (axis == 1) 
		{
			rowDataSort = null;
			((MDQuery)query).setDataSort(1,null);
		}
		
		// Get the actual tuple index off the original set
		tupleIndex = getTupleMappingFromDisplayedRStoRawRS(axis, tupleIndex);

		// First convert the query back to tuples if its currently in member sets
		convertQueryFromMemberSetsToTuples();
		// Figure out what member to drill up on.
		IQueryAxis querySlice = ((MDQuery)query).getAxisDescription(axis);
		if (querySlice == null)
			throw new DataException(-41022);
			
		IMember member = querySlice.getTuple(tupleIndex).getMember(nestLevel);
		if ( member == null )
			throw new DataException(-41022);
			
		// Find the parent of the member
		IMember parent = null;
		
		try
		{
			parent = mdMetaData.getParentOfMember(member);
		}
		catch (NotFoundException NFE) {
			throw new DataException(NFE);
		}
		
		this.clearOptimizedDimensionQuery(member.getHierarchy().getDimension().getUniqueName());
		OptimizedMDXDimensionExpressionCache queryDimCacheCopy = null;
		if (queryDimCache != null) 
		{
			queryDimCacheCopy = queryDimCache.createClone();
			// The cache tries to apply the drill incrementally. If it reports failure, the whole
			// cached expression for that dimension is discarded.
			boolean royaltyCheckSuccess = queryDimCache.drillUp(member, this.mdbOptions, this.getRootMembers());
			if (!royaltyCheckSuccess)
				clearQueryDimensionCacheForDimensionOfMember(member);
		}
		// A member with no parent leaves the query unchanged, but sort resets and cache changes
		// above still stand, and nothing is executed.
		if ( parent != null )
		{
			if (mdbOptions.getPerformInAllNestedGroups())
			{
				try
				{
					performNestedDrillUp(axis, nestLevel, member, parent);
				}
				catch ( Exception E ) {
					this.query = oldQuery;
					this.schema = oldSchema;
					this.optimizedDimensionQuery = oldDimMDX;
					this.queryDimCache = queryDimCacheCopy;
					throw new DataException(E);
				}
			}
			else
			{
				performSingleDrillUp(axis, nestLevel, tupleIndex, member, parent);
			}

			try {
				executeQuery(query,null);		
			}
			catch ( Error batchE ) 
			{
				this.query = oldQuery;
				this.schema = oldSchema;
				this.optimizedDimensionQuery = oldDimMDX;
				this.queryDimCache = queryDimCacheCopy;						

				throw batchE;
			}
			catch ( DataException de ) 
			{
				this.query = oldQuery;
				this.schema = oldSchema;
				this.optimizedDimensionQuery = oldDimMDX;
				
				this.queryDimCache = queryDimCacheCopy;				
								
				throw de;
			}
		}
		
		// Log the time taken at the informational level (2)
		if (Server.getServer().getMinimumMessageLevel() <= 2) {
			long etime = new Date().getTime();
			Message.sendMessage(2,ZalneNex.DATA_MANAGER,-22005,new Object[] {new Long(etime - start)});
		}

	}
	/**
	 * Collapses a member by drilling up on one of its children shown in the results.
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to collapse.
	 * @param tupleIndex The tuple of the selected member to collapse.
	 * @throws IndexOutOfBoundsException - thrown 
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws DataException Thrown when a problem occurs while maintaining (i.e. opening and closing) an external data provider connection.
	 * @throws NotSupportedException Thrown when the provider does not support the drill up operation.
	 * @see com.zalnenex.server.data.IResultSet
	 */
	public void collapse(int axis,int nestLevel,int tupleIndex) throws IndexOutOfBoundsException,BadConnectionException,DataException, NotSupportedException
	{		
		// Collapse forces drill-up mode 7 for the duration and restores the caller's mode in
		// finally, even on failure.
		int oldDrillMode = mdbOptions.getDrillUpTo();
		mdbOptions.setDrillUpTo(7);
		try {
			ITuple[] data = schema.getAxisDescription(axis).getAllTuples();
			IMember memberShouldBeInResultSet = data[tupleIndex].getMember(nestLevel);		
			IMember[] childrenOfSelectedMember = mdMetaData.getChildrenOfMember(memberShouldBeInResultSet);
			int idx = -1;
			// Drills up on the first displayed child found in the same nesting context as the
			// selected tuple. Only the member at nestLevel may differ.
			for (int i = 0; i < childrenOfSelectedMember.length && idx == -1; i++) {
				idx = findChildMemberIndex(data, childrenOfSelectedMember[i],nestLevel, tupleIndex);
			}
			if (idx == -1)
			{
				throw new NotFoundException(-22500,new String[]{memberShouldBeInResultSet.getName()});
			}
			drillUp(axis,nestLevel,idx);
		}
		catch ( NotFoundException E  ) {
			new Message(Message.INTERNAL,"ERROR: Collapse on member having no children! ",E).send();
		}
		finally
		{
			mdbOptions.setDrillUpTo(oldDrillMode);
		}
		
	}
	
	private int findChildMemberIndex(ITuple[] data, IMember lookFor, int nestLevel, int tupleIndex) {
		int idx = -1;
		IMember[] currentTupleMembers = data[tupleIndex].getMembers();
		for (int i = 0; i < data.length; i++) {
			// Check to see if the member of the tuple matches
			// Check every other member in the tuple as well
			
			IMember[] members = data[i].getMembers();
			if (members[nestLevel].equals(lookFor)) {
				boolean equals = true;
				for (int j = 0; j < members.length && equals == true; j++) {
					if (j != nestLevel && !data[i].getMember(j).equals(currentTupleMembers[j]))
						equals = false;
				}
				if (equals)
					return i;
			}
		}
		return idx;
	}

	protected int findDrillInGroupLowerBoundary(IQueryAxis axis, int nestLevel, int index)
	{
		// get the parents of the tuple specified by index up to nestLevel non-inclusive
		IMember[] searchForMembers = axis.getTuple(index).getSubMembers(0, nestLevel);
		// At nest level 0 there is no enclosing group, so the group spans to the end of the axis.
		if (searchForMembers.length == 0)
		{
			return axis.getTupleCount();
		}
		
		int j = index;
		while (j < axis.getTupleCount())
		{
			IMember[] nextTupleMembers = axis.getTuple(j).getSubMembers(0, nestLevel);
			if (!areMembersEqual(searchForMembers, nextTupleMembers))
				return j;
			j++;
		}
		return j;
	}
	
	protected int findDrillInGroupUpperBoundary(IQueryAxis axis, int nestLevel, int index)
	{
		// get the parents of the tuple specified by index up to nestLevel non-inclusive
		IMember[] searchForMembers = axis.getTuple(index).getSubMembers(0, nestLevel);
		if (searchForMembers.length == 0)
		{
			// At nest level 0 the upward group runs to -1, meaning before the first tuple.
			return -1;
		}
		
		int j = index;
		while (j >= 0)
		{
			IMember[] nextTupleMembers = axis.getTuple(j).getSubMembers(0, nestLevel);
			if (!areMembersEqual(searchForMembers, nextTupleMembers))
			{
				return j;
			}
			j--;		
		}
		return j;
	}

	private boolean areMembersEqual(IMember[] members1, IMember[] members2)
	{
		if (members1.length == members2.length)
		{
			for (int i = 0; i < members1.length; i++) {
				if (!members1[i].equals(members2[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Drill up all tuples in that dimension to the parent member
	 * @param axis
	 * @param nestLevel
	 * @param member
	 * @param parent
	 * @throws IndexOutOfBoundsException
	 * @throws BadConnectionException
	 */
	private void performNestedDrillUp(int axis, int nestLevel, IMember member, IMember parent) throws IndexOutOfBoundsException, BadConnectionException, NotFoundException {
		if (parent == null) {
			return;
		}
		ArrayList keep = new ArrayList();
		HashMap am_HashMap = new HashMap();
		
		IQueryAxis querySlice = ((MDQuery)query).getAxisDescription(axis);
		ITuple[] tuplesToKeep = null;
		// The axis is walked group by group, where a group shares the members before nestLevel. In
		// each group, the first tuple under the parent is replaced by a parent tuple. Later
		// descendants are dropped, and unrelated tuples are kept.
		if (getIsParentFirst())
		{
			int i = 0;
			while (i < querySlice.getTupleCount())
			{
				int j = findDrillInGroupLowerBoundary(querySlice, nestLevel, i);
				boolean added = false;
				while (i < j)
				{
					ITuple t = querySlice.getTuple(i);
					IMember m = t.getMember(nestLevel);
					if (m.equals(parent))
					{
						keep.add(t);
						added = true;
					}
					else if (!isAncestor(am_HashMap, parent, m))
					{
						keep.add(t);
					}
					else if (!added)
					{
						// The current tuple's member is a descendant of the parent
						// and the parent has not been added yet
						ITuple parentTuple = generateParentTuple(t, nestLevel, parent);
						// The parent tuple copies the outer and inner members of the first
						// descendant found. Equal parent tuples from different inner members are
						// merged by contains.
						if (!keep.contains(parentTuple))
						{
							keep.add(parentTuple);
						}						
					}
					i++;
				}				
			}
			tuplesToKeep = (ITuple[])keep.toArray(new ITuple[keep.size()]);
		}
		else
		{
			// When parent-first is off, groups are scanned from the end so the parent takes the
			// last descendant's place. The list is reversed afterwards to restore axis order.
			int i = querySlice.getTupleCount() - 1;
			while (i >= 0)
			{
				int j = findDrillInGroupUpperBoundary(querySlice, nestLevel, i);
				boolean added = false;
				while (i > j)
				{
					ITuple t = querySlice.getTuple(i);
					IMember m = t.getMember(nestLevel);
					if (m.equals(parent))
					{
						keep.add(t);
						added = true;
					}
					else if (!isAncestor(am_HashMap, parent, m))
					{
						keep.add(t);
					}
					else if (!added)
					{
						// The current tuple's member is a descendant of the parent
						// and the parent has not been added yet
						ITuple parentTuple = generateParentTuple(t, nestLevel, parent);
						if (!keep.contains(parentTuple))
						{
							keep.add(parentTuple);
						}						
					}					
					i--;
				}				
			}
			tuplesToKeep = new ITuple[keep.size()];
			for (i = 0; i < tuplesToKeep.length; i++)
			{
				tuplesToKeep[i] = (ITuple)keep.get(keep.size() - 1 - i);
			}			
		}

		((MDQuery)query).setAxisDescription(axis,new QueryAxis(tuplesToKeep,querySlice.getDimensions()));
	}
	
	protected boolean isAncestor(HashMap ancestorMap, IMember targetAncestorMember, IMember nodeToCheck) 
				throws BadConnectionException, NotFoundException
	{		
		assert targetAncestorMember != null;
		assert nodeToCheck != null;
				
		// If we don't have the metadata browser don't proceed
		if (mdMetaData == null) return false;
		
		// Find the parent in the map
		IMember mValue = (IMember)ancestorMap.get(nodeToCheck);
		// ancestorMap caches the parent of each member, so repeated checks along the same chain
		// skip metadata lookups. Members with no parent are not cached.
		if (mValue == null)
		{
			// The value isn't in the map get it and put the result in there
			mValue = mdMetaData.getParentOfMember(nodeToCheck);
			if (mValue != null)
				ancestorMap.put(nodeToCheck, mValue);
		}
		if (mValue == null)
		{
			// There is no parent just return false
			return false;
		}
		if (mValue.equals(targetAncestorMember))
		{
			// We hit the parent just return true
			return true;
		} 
		else
		{
			// Recursive on the new map and value
			return isAncestor(ancestorMap, targetAncestorMember, mValue);
		}
	}
	
	protected ITuple generateParentTuple(ITuple firstChildTuple, int nestLevel, IMember parent)
	{
		IMember[] tupleMembers = firstChildTuple.getMembers();
		// getMembers is assumed to return a copy here, since the array is changed in place.
		tupleMembers[nestLevel] = parent;
		return new Tuple(tupleMembers);
	}
	
	private void performSingleDrillUp(int axis, int nestLevel, int tupleIndex, IMember member, IMember parent) throws IndexOutOfBoundsException {
		IQueryAxis querySlice = ((MDQuery)query).getAxisDescription(axis);
		if(parent==null) return;
		
		// Figure out what tuples to remove
		int minTupleIdx = findDrillUpGroupLowerBoundry(querySlice, nestLevel, tupleIndex,member,parent);
		int maxTupleIdx = findDrillUpGroupUpperBoundry(querySlice, nestLevel, tupleIndex,member,parent);
		
		// Get information about the current tuples
		ITuple[] currentTuples = querySlice.getAllTuples();
		
		HashMap subTuples = new HashMap();
		Vector vSubTuples = new Vector();
		// The inner sub-tuples under the removed range are kept once each, in first-seen order,
		// and rebuilt under the parent. For example, rows A1/x, A1/y, A2/x under parent A become
		// A/x, A/y.
		for (int i = minTupleIdx; i <= maxTupleIdx; i++) {
			ITuple subTuple = currentTuples[i].getSubTuple(nestLevel + 1, querySlice.getNestedDimensionCount() - (nestLevel + 1));
			if (subTuples.put(subTuple,subTuple) == null) {
				vSubTuples.addElement(subTuple);
			}
		}
		IMember[] subMembers = currentTuples[tupleIndex].getSubTuple(0, nestLevel + 1).getMembers();
		subMembers[nestLevel] = parent;
		
		// Create the new tuple objects
		ITuple[] newTuples = new ITuple[vSubTuples.size()];
		for (int i = 0; i < vSubTuples.size(); i++) {
			Member members[] = new Member[querySlice.getNestedDimensionCount()];
			System.arraycopy(subMembers, 0, members, 0, subMembers.length);
			IMember[] memberss = ((ITuple)vSubTuples.elementAt(i)).getMembers();
			System.arraycopy(memberss, 0, members, nestLevel + 1, memberss.length);
			newTuples[i] = new Tuple(members);
		}
		// New length = old length - removed range + rebuilt tuples. For example, 10 tuples with
		// range 2..4 and 2 rebuilt give 10-3+2 = 9.
		ITuple[] allTuples = new ITuple[currentTuples.length - (maxTupleIdx-minTupleIdx+1) + newTuples.length];
		System.arraycopy(currentTuples, 0, allTuples, 0, minTupleIdx);
		System.arraycopy(newTuples, 0, allTuples, minTupleIdx, newTuples.length);
		if (currentTuples.length > maxTupleIdx + 1)
			System.arraycopy(currentTuples, maxTupleIdx + 1, allTuples, minTupleIdx + newTuples.length, currentTuples.length - (maxTupleIdx + 1));
		((MDQuery)query).setAxisDescription(axis,new QueryAxis(allTuples,querySlice.getDimensions()));

	}
	
	/**
	 * Drills down on by a particular member on a particular axis.  Inserts the children into the axis in the appropriate
	 * nesting group
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to zoom in (i.e. drill down) to.
	 * @param tupleIndex The tuple of the selected member to drill on.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws DataException Thrown when a problem occurs while maintaining (i.e. opening and closing) an external data provider connection.
	 * @throws NotSupportedException Thrown when the provider does not support the drill down operation.
	 * @see com.zalnenex.server.data.IResultSet
	 */
	public void drillDown(int axis,int nestLevel,int tupleIndex) throws BadConnectionException,DataException,NotSupportedException
	{
		if (!isFunctionSupported(DRILLING)) {
			throw new NotSupportedException(-6038);
		}		

		long start = new Date().getTime();
		resetWriteBackData();
		IQuery oldQuery = (IQuery)query.clone();
		ISchema oldSchema = null;
		if ( schema != null )
			oldSchema = (ISchema)schema.clone();

		HashMap oldDimMDX = (HashMap)optimizedDimensionQuery.clone();
		OptimizedMDXDimensionExpressionCache queryDimCacheCopy = null;
		if (queryDimCache != null) 
		{
			queryDimCacheCopy = queryDimCache.createClone();
		}		
		
		// if we are drilling down on an axis, then we need to reset any previous
		// sorting that occurred on that axis, because it no longer makes any sense
		if (axis == 0) {
			columnDataSort = null;
			((MDQuery)query).setDataSort(0,null);
		} else if (axis == 1) {
			rowDataSort = null;
			((MDQuery)query).setDataSort(1,null);
		}

		// Get the actual tuple index off the original set
		tupleIndex = getTupleMappingFromDisplayedRStoRawRS(axis, tupleIndex);

		// First convert the query back to tuples if its currently in member sets
		convertQueryFromMemberSetsToTuples();

		// Figure out what member to drill down on.
		IQueryAxis querySlice = ((MDQuery)query).getAxisDescription(axis);
		if (querySlice == null) 
			throw new DataException(-41022);
			
		IMember member = querySlice.getTuple(tupleIndex).getMember(nestLevel);
		if (member == null) 
			throw new DataException(-41022,null);

		
		// Figure out what values to  drill down on and insure that the hierarchy is
		// supported by the metadata browser
		IMember[] children = null;
		
		try {
			// Any drill-down mode other than the five below throws -22548.
			switch(mdbOptions.getDrillDownTo()) {
				//Case where we only drill to children of member
				case IMDBOptions.DRILL_DOWN_TO_NEXT_GENERATION:
					children = mdMetaData.getChildrenOfMember(member);
					break;
				
				//Drill to all descendants
				case IMDBOptions.DRILL_DOWN_TO_ALL_DESCENDANTS:
					children = mdMetaData.getDescendantsOfMember(member);
					break;
					
				//Drill to the leaf descendants
				case IMDBOptions.DRILL_DOWN_TO_BOTTOM_GENERATION:
					children = mdMetaData.getLeafDescendantsOfMember(member);
					break;
					
					
				//Drill to the next level
				case IMDBOptions.DRILL_DOWN_TO_SIBLINGS:
					//Check to see if is one of the starting selection generation
					if (isRootMember(member)) {
						
						ArrayList a = new ArrayList();
						IMember parent = mdMetaData.getParentOfMember(member);
						
						// Reads rootMembers directly. isRootMember returned true, so it is not
						// null here.
						for (int i=0; i< rootMembers.length; i++) {
							
							//Make sure that the root members appear in the result set,
							//and that the currently selected member is not added twice
							if (rootMembers[i].equals(member)) {
								if (mdbOptions.getKeepSelectedMemberOnDrillDown())  {
									a.add(rootMembers[i]);
								}
								
								//Otherwise add the root members with the same parent as
								//the selected member
							} else  {						
								IMember p = mdMetaData.getParentOfMember(rootMembers[i]);
								// Roots that share the selected member's parent, including roots
								// that have no parent at all, are treated as that member's
								// siblings.
								if (p==null && parent==null) {
									a.add(rootMembers[i]);
								} else if(p != null && p.equals(parent)) {
									a.add(rootMembers[i]);
								}
							}
						}
						
						//Convert the arraylist to an array
						children = new IMember[a.size()];
						a.toArray(children);
					}
					else {
						//Non root members are treated as siblings
						children = mdMetaData.getSiblingsOfMember(member);
					}
					break;
					
				//Drill to the generation of the member
				case IMDBOptions.DRILL_DOWN_TO_SAME_GENERATION:
					//Get the hierarchy that the given member is a part of
					IHierarchy h = mdMetaData.getHierarchyOfMember(member);
					IGeneration[] gens = mdMetaData.getGenerations(h);
					//Generation levels are one based, the generations array is zero based
					int genLevel = member.getGenerationLevel();
					
					// Generation levels start at 1 and the array at 0, so a member at level 2
					// picks gens[1]. The drill therefore targets the member's own generation (the
					// same-generation option, which the grid also allows on leaf members).
					IGeneration genToUse = gens[genLevel-1];
				
					//If there is a user defined root set, only members under the root members are used
					//instead of all the members of the generation
					if (rootMembers != null) {
						
						ArrayList al = new ArrayList();
						for (int i =0; i< rootMembers.length; i++) {
							
							//All descendants that are at the specified generation level of the parent, or are lower generation are valid
							if (rootMembers[i].getGenerationLevel() <= genToUse.getGenerationNumber()) {
								
								descendantsAtGeneration(rootMembers[i], al, genToUse);
							}
						}
						
						children = new IMember[al.size()];
						al.toArray(children);
					} else {
						children = mdMetaData.getMembers(genToUse);
					}
					break;
				
				default:
					//If none of these options occur, then throw an exception because they tried
					//to drill down on an illegal value
					throw new DataException(-22548);	
			}
		}
		catch ( NotFoundException E ) 
		{
			throw new DataException(E);
		}
		// No drill targets means nothing is executed. The sort reset and query conversion above
		// still remain.
		if (children==null || children.length==0) return;

		try 
		{
			if (mdbOptions.getPerformInAllNestedGroups())
			{
				performNestedDrillDown(axis, nestLevel, member, children);
			}
			else
			{
				performSingleDrillDown(axis, nestLevel, tupleIndex, member, children);
			}
			executeQuery(query,null);
		}
		catch ( Error batchE ) 
		{
			this.query = oldQuery;
			this.schema = oldSchema;
			this.optimizedDimensionQuery = oldDimMDX;
			this.queryDimCache = queryDimCacheCopy;

			throw batchE;
		}
		catch ( DataException de ) 
		{
			this.query = oldQuery;
			this.schema = oldSchema;
			this.optimizedDimensionQuery = oldDimMDX;
			this.queryDimCache = queryDimCacheCopy;		
	
			throw de;
		}
		// Log the time taken at the informational level (2)
		if (Server.getServer().getMinimumMessageLevel() <= 2) {
			long etime = new Date().getTime();
			Message.sendMessage(2,ZalneNex.DATA_MANAGER,-22011,new Object[] {new Long(etime - start)});
		}
	}
	
	/**
	 * Drills down on by a particular member on a particular axis.  Inserts the children into the axis in the appropriate
	 * nesting group
	 * 
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to zoom in (i.e. drill down) to.
	 * @param tupleIndex The tuple of the selected member to drill on.
	 * @param rootMembers The root members to drill down from
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws DataException Thrown when a problem occurs while maintaining (i.e. opening and closing) an external data provider connection.
	 * @throws NotSupportedException Thrown when the provider does not support the drill down operation.
	 * @see com.zalnenex.server.data.IResultSet
	 */	
	public void drillDown(int axis, int nestLevel, int tupleIndex, IMember[] rootMembers) throws BadConnectionException, DataException, NotSupportedException{
		
		//Set the root members for the finding methods to use
		this.rootMembers = rootMembers;
		drillDown(axis, nestLevel, tupleIndex);
	}
	
	private void descendantsAtGeneration(IMember m, ArrayList al, IGeneration g) throws NotFoundException, BadConnectionException {
		// Collects members at exactly generation g below m, descending only while the generation
		// is above g. A member already deeper than g contributes nothing.
		if (m.getGenerationLevel() == g.getGenerationNumber()) {
			al.add(m);			
		} else if ( m.getGenerationLevel() > g.getGenerationNumber()) {
			return;
		}
		else {
			IMember[] kids = mdMetaData.getChildrenOfMember(m);
			for (int i=0; i<kids.length; i++) {
				if(kids[i].getGenerationLevel() == g.getGenerationNumber()) {
					al.add(kids[i]);
				} else {
					descendantsAtGeneration(kids[i], al, g);
				}
			}
		}
	}

	/**
	 * Adds the selected member to the drill members, or strips it out of them, according to
	 * the KeepSelectedMemberOnDrillDown option.
	 * 
	 * @param selectedMember
	 * @param drillDownOptions
	 * @return
	 */
	private IMember[] calculateDrillMembersAfterKeepSelected(IMember selectedMember, IMember[] drillDownOptions) 
	{
		Object objS = null;
		boolean selectedMemberInOptions = false;

		for (int i = 0; i < drillDownOptions.length; i++) 
		{
			if (drillDownOptions[i].equals(selectedMember))
			{
				selectedMemberInOptions = true;
				break;
			}
		}
		
		// If the selected member should be kept and is not among the options, add it (first when parent first, otherwise last).
		// If the selected member should not be kept and is among the options, strip it out.
		// Otherwise use the original options.
		IMember[] copyDrillDownOptions;
		
		// Keeping adds the member first when parent-first is on, otherwise last. Removing drops
		// every equal entry, which is safe because the array was sized for one removal and equal
		// entries are assumed unique.
		if (mdbOptions.getKeepSelectedMemberOnDrillDown() && (!selectedMemberInOptions)) 
		{
			// Create a new option set with the selected member in it, no member is in the options per the above check
			copyDrillDownOptions = new IMember[drillDownOptions.length+1];
			if(getIsParentFirst())
			{
				System.arraycopy(drillDownOptions, 0, copyDrillDownOptions, 1, drillDownOptions.length);
				copyDrillDownOptions[0] = selectedMember;
			}
			else
			{
				System.arraycopy(drillDownOptions, 0, copyDrillDownOptions, 0, drillDownOptions.length);
				copyDrillDownOptions[drillDownOptions.length] = selectedMember;
			}
		} 
		else if ((!mdbOptions.getKeepSelectedMemberOnDrillDown()) && (selectedMemberInOptions)) 
		{
			//Strip out this member from the array
			copyDrillDownOptions = new IMember[drillDownOptions.length-1];
			int pointToNewAry = 0;
			for (int i=0; i<drillDownOptions.length; i++) 
			{
				if (!drillDownOptions[i].equals(selectedMember))
				{
					copyDrillDownOptions[pointToNewAry] = drillDownOptions[i];
					pointToNewAry++;
				}
			}
		}
		else 
		{
			copyDrillDownOptions = drillDownOptions;
		}
		
		return copyDrillDownOptions;
	}
	
	/**
	 * Performs the drill down in every nesting group that contains the member. Does not drill down when the member selected
	 * to drill on does not exist on the axis
	 */
	public void performNestedDrillDown(int axis, int nestLevel, IMember member, IMember[] drillOptions) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException
	{
		
		IMember[] copyDrillDownOptions = calculateDrillMembersAfterKeepSelected(member, drillOptions);
		int tupleIndex = ((MDQuery)query).getAxisDescription(axis).getTupleCount()-1;
		
		// Get the tuples of the property query axis to see how the drill should
		// be performed.
		IQueryAxis querySlice = ((MDQuery)query).getAxisDescription(axis);
		Vector vTuples = new Vector();
		ITuple[] tempAllTuples = querySlice.getAllTuples();
		// The axis is walked backwards and built reversed, then flipped at the end. Every group
		// whose nestLevel member matches is replaced by the cross product of drill targets and the
		// group's inner sub-tuples.
		while (tupleIndex >= 0) {
			ITuple currentTuple = querySlice.getTuple(tupleIndex);
			if (currentTuple.getMember(nestLevel).equals(member)) {
				// Determine whether this member is inside of the current nesting group
				int lowerBoundry = findNestingGroupLowerBoundry(querySlice, nestLevel, tupleIndex);
				int upperBoundry = findNestingGroupUpperBoundry(querySlice, nestLevel, tupleIndex);
				int nestDrillLower = findNestingDrillGroupLowerBoundry(querySlice, nestLevel, tupleIndex, member, lowerBoundry);
				int nestDrillUpper = findNestingDrillGroupUpperBoundry(querySlice, nestLevel, tupleIndex, member, upperBoundry);
				int nestDrillCount = nestDrillUpper-nestDrillLower+1;
				IMember[] oldTupleMembers = tempAllTuples[tupleIndex].getMembersNoCopy();
				
				// Tuples are ordered by drill target, then by inner sub-tuple. For example, 2
				// targets and 3 inner sub-tuples give 6 tuples: t1/s1, t1/s2, t1/s3, t2/s1...
				ITuple[] newPreviousTuples = new ITuple[nestDrillCount*copyDrillDownOptions.length];
				for (int i=0; i<copyDrillDownOptions.length; i++) {
					for (int j=0; j<nestDrillCount; j++) {
						IMember[] tupleMembers = new IMember[querySlice.getNestedDimensionCount()];
						System.arraycopy(oldTupleMembers, 0, tupleMembers, 0, nestLevel);
						tupleMembers[nestLevel] = copyDrillDownOptions[i];
						IMember[] subTupleMembers = tempAllTuples[nestDrillLower+j].getMembersNoCopy();
						System.arraycopy(subTupleMembers, nestLevel+1, tupleMembers, nestLevel+1, subTupleMembers.length-(nestLevel+1));
						newPreviousTuples[i*nestDrillCount+j] = new Tuple(tupleMembers);
					}
				}

				if ( !mdbOptions.getRemoveUnselectedMembersOnDrillDown() ) {
					int temp = newPreviousTuples.length;
					while (temp-- > 0) vTuples.addElement(newPreviousTuples[temp]);
					// Tuples in the nesting group before the drilled run are re-added. Tuples
					// after it within the group were already added while walking backwards.
					int drillBoundry = nestDrillLower-lowerBoundry;
					temp = drillBoundry;
					while (temp-- > 0) vTuples.addElement(tempAllTuples[temp+lowerBoundry]);
				} else {
					int temp = newPreviousTuples.length;
					while (temp-- > 0) vTuples.addElement(newPreviousTuples[temp]);
				}

				// Continue before the start of this nesting group
				tupleIndex = lowerBoundry;
			}
			// If the user doesn't want to remove unselected members then just add the current tuple to the vector
			// otherwise drop it
			else if ( !mdbOptions.getRemoveUnselectedMembersOnDrillDown() ) {
				vTuples.addElement(currentTuple);
			}
			tupleIndex--;
		}

		// convert back to an array of tuples
		ITuple[] newTuples = new Tuple[vTuples.size()];
		for (int index = vTuples.size(); index >0; index--) {
			newTuples[vTuples.size()-index] = (ITuple)vTuples.elementAt(index -1);
		}

		// Place the new array back on the axis
		((MDQuery)query).setAxisDescription(axis,new QueryAxis(newTuples,querySlice.getDimensions()));
	}

	public int performSingleDrillDown(int axis, int nestLevel, int tupleIndex, IMember member, IMember[] drillOptions) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException
	{
		// Get the tuples of the property query axis to see how the drill should
		// be performed.
		IQueryAxis querySlice = ((MDQuery)query).getAxisDescription(axis);

		// Determine whether this member is inside of the current nesting group
		// Get all the previous tuples in the nesting group
		ITuple[] tempAllTuples = querySlice.getAllTuples();
		int lowerBoundry = findNestingGroupLowerBoundry(querySlice, nestLevel, tupleIndex);
		int upperBoundry = findNestingGroupUpperBoundry(querySlice, nestLevel, tupleIndex);
		int nestDrillLower = findNestingDrillGroupLowerBoundry(querySlice, nestLevel, tupleIndex, member, lowerBoundry);
		int nestDrillUpper = findNestingDrillGroupUpperBoundry(querySlice, nestLevel, tupleIndex, member, upperBoundry);
		ITuple[] aPreviousTuplesInNestingGroup = getPreviousTuplesInNestingGroup(tempAllTuples, lowerBoundry, nestDrillLower);
		ITuple[] aFollowingTuplesInNestingGroup = getFollowingTuplesInNestingGroup(tempAllTuples, upperBoundry, nestDrillUpper);
		
		IMember[] copyDrillDownOptions = calculateDrillMembersAfterKeepSelected(member, drillOptions);
		// Now add the drilldown options as members to all the subtuples.
		IMember[][] tempTuples = getSubMembersUnderDrillGroup(tempAllTuples, nestLevel, nestDrillLower, nestDrillUpper);
		IMember[] previousTupleSubMembers = tempAllTuples[tupleIndex].getSubMembers(0, nestLevel);
		ITuple[] newPreviousTuples = new ITuple[tempTuples.length*copyDrillDownOptions.length];
		for (int i=0; i<copyDrillDownOptions.length; i++) {
			for (int j=0; j<tempTuples.length; j++) {
				IMember[] tupleMembers = new Member[querySlice.getNestedDimensionCount()];
				System.arraycopy(previousTupleSubMembers, 0, tupleMembers, 0, previousTupleSubMembers.length);
				tupleMembers[nestLevel] = copyDrillDownOptions[i];
				System.arraycopy(tempTuples[j], 0, tupleMembers, nestLevel+1, tempTuples[j].length);
				newPreviousTuples[i*tempTuples.length+j] = new Tuple(tupleMembers);
			}
		}
		// When unselected members are removed, the whole axis becomes only the new tuples, and
		// every other group is dropped.
		if (mdbOptions.getRemoveUnselectedMembersOnDrillDown()) {
			((MDQuery)query).setAxisDescription(axis,new QueryAxis(newPreviousTuples,querySlice.getDimensions()));
			return lowerBoundry;
		}
		
		// Build the start buffer and ending set of tuples
		ITuple[] newTuples = new ITuple[aPreviousTuplesInNestingGroup.length + aFollowingTuplesInNestingGroup.length + newPreviousTuples.length];
		System.arraycopy(aPreviousTuplesInNestingGroup, 0, newTuples, 0, aPreviousTuplesInNestingGroup.length);
		System.arraycopy(newPreviousTuples, 0, newTuples, aPreviousTuplesInNestingGroup.length, newPreviousTuples.length);
		System.arraycopy(aFollowingTuplesInNestingGroup, 0, newTuples, aPreviousTuplesInNestingGroup.length + newPreviousTuples.length, aFollowingTuplesInNestingGroup.length);
		
		// Build the main tuple array
		Tuple[] allTuples = new Tuple[lowerBoundry+newTuples.length+(querySlice.getTupleCount()-1-upperBoundry)];
		System.arraycopy(tempAllTuples, 0, allTuples, 0, lowerBoundry);
		System.arraycopy(newTuples, 0, allTuples, lowerBoundry, newTuples.length);
		if (upperBoundry < querySlice.getTupleCount()-1)
			System.arraycopy(tempAllTuples, upperBoundry+1, allTuples, lowerBoundry+newTuples.length, querySlice.getTupleCount()-(upperBoundry+1));
		
		((MDQuery)query).setAxisDescription(axis,new QueryAxis(allTuples,querySlice.getDimensions()));
		return lowerBoundry;
	}
	
	/**
	 * Finds where a desired nesting group begins before adding on new values.
	 * @param nestLevel What nesting level is being checked.
	 * @param index What tuple is being checked.
	 * @return The column or row index of where the current nesting group starts.
	 */
	protected static int findNestingGroupLowerBoundry(IQueryAxis querySlice,int nestLevel,int index)
	{
		ITuple currentTuple = querySlice.getTuple(index);
		int tempIndex = index;
		
		// Tuples in the same nesting group share members 0..nestLevel-1. Nest level 0 matches
		// every tuple, so the group is the whole axis.
		while ((tempIndex >= 0) && (currentTuple.subTupleEquals(querySlice.getTuple(tempIndex),0,nestLevel))) 
		{
			tempIndex--;
		}
		return (tempIndex + 1);	
	}
	
	/**
	 * Finds where a desired nesting group ends before adding on new values.
	 * @param nestLevel What nesting level is being checked.
	 * @param index What tuple is being checked.
	 * @return The column or row index of where the current nesting group ends.
	 */
	protected static int findNestingGroupUpperBoundry(IQueryAxis querySlice,int nestLevel,int index)
	{
		ITuple currentTuple = querySlice.getTuple(index);
		int tempIndex = index;
		while ((tempIndex <= querySlice.getTupleCount() - 1) && (currentTuple.subTupleEquals(querySlice.getTuple(tempIndex),0,nestLevel))) {
			tempIndex++;
		}
		return (tempIndex - 1);
	}
	
	/**
	 * Returns the first tuple index of the drill group being drilled into.
	 * @param querySlice The query axis to examine.
	 * @param nestLevel The nest level that this drill occurred on.
	 * @param index The tuple where the drill down occurred on.
	 * @param tempFilterMember The member that was drilled down on.
	 * @param lowerBoundry The beginning index of the nesting group that this drill occurred on.
	 */
	protected int findNestingDrillGroupLowerBoundry(IQueryAxis querySlice,int nestLevel,int index,IMember tempFilterMember, int lowerBoundry)
	{
		int tempIndex = index;
		// The drill group is the contiguous run, inside the nesting group, whose member at
		// nestLevel equals the drilled member.
		while ((tempIndex >= lowerBoundry) && (querySlice.getTuple(tempIndex).getMember(nestLevel).equals(tempFilterMember)))
			tempIndex--;
		return tempIndex + 1;
	}
	
	/**
	 * Returns the last tuple index of the drill group being drilled into.
	 * @param querySlice The query axis to examine.
	 * @param nestLevel The nest level that this drill occurred on.
	 * @param index The tuple where the drill down occurred on.
	 * @param tempFilterMember The member that was drilled down on.
	 * @param upperBoundry The ending index of the nesting group that this drill occurred on.
	 */
	protected int findNestingDrillGroupUpperBoundry(IQueryAxis querySlice,int nestLevel,int index,IMember tempFilterMember, int upperBoundry)
	{
		int tempIndex = index;
		while ((tempIndex <= upperBoundry) && (querySlice.getTuple(tempIndex).getMember(nestLevel).equals(tempFilterMember)))
			tempIndex++;
		return tempIndex - 1;
	}
	
	/**
	 * Get a section of tuples in the query that are in the same nesting group but precede the
	 * current tuple that is being drilled into.
	 * @param tempAllTuples The array of all tuples in the query.
	 * @param lowerBoundry The beginning index of the nesting group that this drill occurred on.
	 * @param tupleIndex The tuple to drill down on.
	 */
	private ITuple[] getPreviousTuplesInNestingGroup(ITuple[] tempAllTuples,int lowerBoundry,int tupleIndex)
	{
		Tuple[] aPreviousTuplesInNestingGroup = null;
		aPreviousTuplesInNestingGroup = new Tuple[tupleIndex - lowerBoundry];
		System.arraycopy(tempAllTuples, lowerBoundry, aPreviousTuplesInNestingGroup, 0, aPreviousTuplesInNestingGroup.length);
		return aPreviousTuplesInNestingGroup;		
	}
	
	/**
	 * Get a section of tuples in the query that are in the same nesting group but follow the
	 * current tuple that is being drilled into.
	 * @param tempAllTuples The array of all tuples in the query.
	 * @param upperBoundry The end index of the nesting group that this drill occurred on.
	 * @param tupleIndex The tuple to drill down on.
	 */
	private ITuple[] getFollowingTuplesInNestingGroup(ITuple[] tempAllTuples,int upperBoundry, int tupleIndex)
	{
		Tuple[] aFollowingTuplesInNestingGroup = null;
		aFollowingTuplesInNestingGroup = new Tuple[upperBoundry - tupleIndex];
		System.arraycopy(tempAllTuples, tupleIndex + 1, aFollowingTuplesInNestingGroup, 0, aFollowingTuplesInNestingGroup.length);
		return aFollowingTuplesInNestingGroup;
	}
	
	/**
	 * Returns, for each tuple of the drill group, the members nested below the drill level.
	 * @param tempAllTuples
	 * @param nestLevel
	 * @param lowerBoundry
	 * @param upperBoundry
	 * @return
	 */
	private IMember[][] getSubMembersUnderDrillGroup(ITuple[] tempAllTuples, int nestLevel, int lowerBoundry, int upperBoundry) {
		IMember[][] oldMemberSubTuples = new IMember[upperBoundry-lowerBoundry+1][];
		for (int i=lowerBoundry; i<=upperBoundry; i++) {
			oldMemberSubTuples[i-lowerBoundry] = tempAllTuples[i].getSubMembers(nestLevel+1,tempAllTuples[i].getMemberCount()-(nestLevel+1));
		}
		return oldMemberSubTuples;	
	}
	
	/**
	 * Get the lower boundry where the drill up occurred.
	 * @param querySlice The query axis to examine.
	 * @param nestLevel The nest level this drill occurred on.
	 * @param tupleIndex The tuple the drill occurred on.
	 * @param member The member that was drilled on.
	 */
	private int findDrillUpGroupLowerBoundry(IQueryAxis querySlice,int nestLevel,int tupleIndex,IMember member,IMember parentMember)
	{
		int minTupleIdx = tupleIndex-1;
		ITuple currentTuple = null;
		// Group matching by outer members applies only when nestLevel is above 0. At level 0 the
		// whole axis is one group.
		if (nestLevel > 0 && minTupleIdx>=0){
			currentTuple = querySlice.getTuple(tupleIndex);
			}
		// Scans backwards from the drilled tuple, absorbing descendants of the parent. The scan
		// stops at a shallower member, a sibling of the parent, or a member outside the parent. A
		// run of the parent itself is absorbed too.
		while (minTupleIdx >=0 &&
			(nestLevel <= 0 || querySlice.getTuple(minTupleIdx).subTupleEquals(currentTuple,0,nestLevel))) {
			Member tupleMember = (Member)querySlice.getTuple(minTupleIdx).getMember(nestLevel);
			// Since this is not a drill down if we come across a level higher that our specified parent then
			// we are finished
			if (tupleMember.getGenerationLevel() < member.getGenerationLevel() ||
				tupleMember.equals(parentMember)) {
				
				// check to see if we are equal to the parent, see if anything else
				// with the same parent occurs after the known
				if ( tupleMember.equals(parentMember) )
				while ( minTupleIdx>=0 && parentMember.equals(tupleMember) ) {
					minTupleIdx--;
					if (minTupleIdx>=0){
						if (nestLevel > 0 && !querySlice.getTuple(minTupleIdx).subTupleEquals(currentTuple,0,nestLevel))
							break;
						tupleMember = (Member)querySlice.getTuple(minTupleIdx).getMember(nestLevel);
					}
				}
				break;
			}
			if (tupleMember.getGenerationLevel() == parentMember.getGenerationLevel())
				break;
			
			// If this member is a descendent of the parent member then we want to also remove it.
			if ( tupleMember.getGenerationLevel() > parentMember.getGenerationLevel() && !isDescendant(tupleMember,parentMember))
				break;
			minTupleIdx--;
		}
		// Move up to the lower bounds, since we have move down too far.
		minTupleIdx++;
		return minTupleIdx;
	}
	
	/**
	 * Any metadata failure counts as "not a descendant", which stops the drill-up range.
	 */
	private boolean isDescendant(IMember currentMember,IMember parentMember) {
		
		try {
			// We need the parent member
			if ( mdMetaData == null ) return false;
			
			// Get the current parent and check to see if it is the same as the parentMember
			IMember mMemberParent = mdMetaData.getParentOfMember(currentMember);
			
			// No parent so we know this is the top level member
			if ( mMemberParent == null ) return false;
			
			// If the parent is the same generation as the supplied parent member then compare them directly
			if ( mMemberParent.getGenerationLevel() == parentMember.getGenerationLevel() )
				return mMemberParent.equals(parentMember);
			
			// Otherwise try again with the parent.
			return isDescendant(mMemberParent,parentMember);
		}
		catch ( Exception e ) {
			return false;
		}
	}
	/**
	 * Get the upper boundry where the drill up occured.
	 * @param querySlice The query axis to examine.
	 * @param nestLevel The nest level this drill occurred on.
	 * @param tupleIndex The tuple the drill occurred on.
	 * @param member The member that was drilled on.
	 */
	private int findDrillUpGroupUpperBoundry(IQueryAxis querySlice,int nestLevel,int tupleIndex,IMember member,IMember parentMember)
	{
		int maxTupleIdx = tupleIndex+1;
		ITuple currentTuple = null;
		int numberOfTupleIdxs = querySlice.getTupleCount();
		if (nestLevel > 0 && maxTupleIdx<numberOfTupleIdxs)
			currentTuple = querySlice.getTuple(tupleIndex);
		// Forward counterpart of the lower-boundary scan, with the same stop rules.
		while ( maxTupleIdx<numberOfTupleIdxs 
				&& (nestLevel <= 0 || querySlice.getTuple(maxTupleIdx).subTupleEquals(currentTuple,0,nestLevel))) {
			Member tupleMember = (Member)querySlice.getTuple(maxTupleIdx).getMember(nestLevel);
			if (tupleMember.getGenerationLevel() < member.getGenerationLevel() ||
				tupleMember.equals(parentMember)) {
				// check to see if we are equal to the parent, see if anything else
				// with the same parent occurs after the known
				if ( tupleMember.equals(parentMember) )
				while ( maxTupleIdx<numberOfTupleIdxs && parentMember.equals(tupleMember) ) {
					maxTupleIdx++;
					if (maxTupleIdx<numberOfTupleIdxs){
						if (nestLevel > 0  && !querySlice.getTuple(maxTupleIdx).subTupleEquals(currentTuple,0,nestLevel))
							break;
						tupleMember = (Member)querySlice.getTuple(maxTupleIdx).getMember(nestLevel);
					}
				}
				break;
			}
			if (tupleMember.getGenerationLevel() == parentMember.getGenerationLevel())
				break;
			
			// If this member is a descendent of the parent member then we want to also remove it.
			if ( tupleMember.getGenerationLevel() > parentMember.getGenerationLevel() && !isDescendant(tupleMember,parentMember))
				break;

			maxTupleIdx++;
		}
		maxTupleIdx--;
		return maxTupleIdx;
	}
	
	/**
	 * Pivots on a tuple on one axis by replacing it with a tuple from another axis.
	 * @param fromAxis The axis where the tuple to pivot on currently lies (0 for columns, 1 for rows, -1 for the slicer).
	 * @param fromNestLevel The tuple nesting index to pivot on.
	 * @param toAxis The axis where the tuple will be placed (0 for columns, 1 for rows, -1 for the slicer).
	 * @param toNestLevel The tuple nesting index to place the new nest tuple on.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws DataException Thrown when a problem occurs while maintaining (i.e. opening and closing) an external data provider connection.
	 * @throws NotSupportedException Thrown when the provider does not support the pivot operation.
	 */	
	public void pivot(int fromAxis,int fromNestLevel,int toAxis,int toNestLevel) throws IndexOutOfBoundsException,BadConnectionException,DataException,NotSupportedException
	{
		if (!isFunctionSupported(PIVOTING)) {
			throw new NotSupportedException(-6039);
		}

		long start = new Date().getTime();
		resetWriteBackData();
		IQuery oldQuery = (IQuery)query.clone();
		ISchema oldSchema = null;
		
		if ( schema != null )
			oldSchema  = (ISchema)schema.clone();
		
		HashMap oldDimMDX = (HashMap)optimizedDimensionQuery.clone();
		OptimizedMDXDimensionExpressionCache queryDimCacheCopy = null;
		if (queryDimCache != null) 
		{
			queryDimCacheCopy = queryDimCache.createClone();
		}		
		

		/*
		 * First see what dimension go where at least by the numbers
		 */ 
		int numColumnDims = 	0;
		int numRowDims = 0;
		int numSlicerDims = 0;
		
		if (schema.getAxisCount() > 0 && schema.getAxisDescription(0) != null)		
			numColumnDims = schema.getAxisDescription(0).getNestedDimensionCount();
		if (schema.getAxisCount() > 1 && schema.getAxisDescription(1) != null)		
			numRowDims = schema.getAxisDescription(1).getNestedDimensionCount();
		if (schema.getSlicerAxis() != null)
			numSlicerDims = schema.getSlicerAxis().getNestedDimensionCount();

		// Axis -1 is the slicer. A target nest level may equal the count, which appends at the
		// end, while a source level must be below it.
		if ((fromAxis == 0 && numColumnDims == 0))
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: There are no column dimensions to pivot");
		else if ((fromAxis == 1 && numRowDims == 0))		
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: There are no row dimensions to pivot");
		else if ((fromAxis == -1 && numSlicerDims == 0))		
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: There are no slicer dimensions to pivot");
		
		/*
		 * Check the dimension levls (nestings) numbers make sense as well, they can't be negative or too high
		 */
		if (fromNestLevel < 0 || toNestLevel < 0)		
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: Nest levels must be positive");
		else if (fromAxis == 0 && fromNestLevel >= numColumnDims)
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The column nest level does not exist");
		else if (fromAxis == 1 && fromNestLevel >= numRowDims)
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The row nest level does not exist");
		else if (fromAxis == -1 && fromNestLevel >= numSlicerDims)
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The slicer nest level does not exist");
		else if (toAxis == 0 && toNestLevel > numColumnDims)
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The column nest level being pivoted to is too high");
		else if (toAxis == 1 && toNestLevel > numRowDims)
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The row nest level being pivoted to is too high");
		else if (toAxis == -1 && toNestLevel > numSlicerDims)
			throw new IndexOutOfBoundsException("[ASSERTION] Illegal: The slicer nest level being pivoted to is too high");
		
		// First convert the query back to tuples if its currently in member sets
		convertQueryFromMemberSetsToTuples();

		// Remove the dimension from the current axis
		IDimension dimension = getDimension((MDQuery)query,fromAxis, fromNestLevel);
		// The dimension must be read before removal, because removal can null or shrink the axis.
		IMemberSet memberSet = removeDimensionFromAxis((MDQuery)query,fromAxis, fromNestLevel);

		addDimensionToAxis((MDQuery)query,toAxis, toNestLevel, dimension, memberSet);

		// Reset the sorting since this has now messed up the order by definition, all previous 
		// sort orders must be obliterated.
		((MDQuery)query).setDataSort(0,null);
		((MDQuery)query).setDataSort(1,null);

		columnDataSort = null;
		rowDataSort = null;

		// Reconvert the query back to tuples from member sets
		convertQueryFromMemberSetsToTuples();

		try {
			executeQuery(query,null);
			// A dimension moved to the slicer no longer has an axis expression, so its cached MDX
			// is dropped, but only after the run succeeds.
			if ( toAxis == -1 ) {
				clearOptimizedDimensionQuery(dimension.getUniqueName());
				clearQueryDimensionCacheForDimension(dimension);
			}
		}
		catch ( DataException de ) 
		{
			this.query = oldQuery;
			this.schema = oldSchema;
			this.optimizedDimensionQuery = oldDimMDX;
			this.queryDimCache = queryDimCacheCopy;			
			throw de;
		}

		// Log the time taken at the informational level (2)
		if (Server.getServer().getMinimumMessageLevel() <= 2) {
			long etime = new Date().getTime();
			Message.sendMessage(2,ZalneNex.DATA_MANAGER,-22006,new Object[] {new Long(etime - start)});
		}

	}


	/**
	 * Gets the dimension at the specified axis/nest.
 	 * @param query - the query that had the dimension requested to extract
 	 * @param axis - the axis that the dimension lies on
 	 * @param nestPosition - the nestposition (zero based) of the dimension to request
 	 * @return the dimension at the specified position.
 	 */
	private IDimension getDimension(MDQuery query,int axis, int nestPosition) {
		IDimension dimension = null;
		
		if (axis == -1) {
			ISlicerAxis slicerAxis = query.getSlicerAxis();
			if (slicerAxis == null) throw new IndexOutOfBoundsException();
			try {
				dimension = slicerAxis.getDimensions()[nestPosition];
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				throw new IndexOutOfBoundsException();
			}			
		} else {
			IQueryAxis queryAxis = query.getAxisDescription(axis);
			if (queryAxis == null) throw new IndexOutOfBoundsException();
			try {
				dimension = queryAxis.getDimensions()[nestPosition];
			} catch (ArrayIndexOutOfBoundsException aioobe) {
				throw new IndexOutOfBoundsException();
			}			
		}
		
		return dimension;
	} 
	
	
	/**
	 * Removes a dimension at a nest position on the specified axis and then returns the structure of all members
	 * removed who make up that dimension in the current view.
	 * @param query The query to remove the dimension from.
	 * @param axis The axis index to remove the dimension from. Values of -1, 0, or 1 are expected.
	 * @param nestPosition The nested level position of the dimension to remove.
	 * @return A memberSet object that can be used to replicate the member set that the removed dimension currently
	 * represents in the view.
	 */
	private IMemberSet removeDimensionFromAxis(MDQuery query,int axis, int nestPosition) throws DataException {
		IMemberSet memberSet = null;

		if (axis == -1) {
			// Remove it from the slicer axis		
			ISlicerAxis slicerAxis = query.getSlicerAxis();
			if (slicerAxis == null) throw new DataException(-22504);
			// The slicer holds a single tuple, so only tuple 0 is read.
			ITuple tuple = slicerAxis.getAllTuples()[0];
			
			// Figure out the interim arrays that need to be created to remove it
			IMember[] oldMembers = tuple.getMembers();
			IDimension[] oldDimensions = slicerAxis.getDimensions();
			IMember[] newMembers = new Member[oldMembers.length -1];
			IDimension[] newDimensions = new Dimension[oldMembers.length-1];
			for (int j = 0; j < oldMembers.length-1; j++) {
				newMembers[j] = oldMembers[j+((j >= nestPosition) ? 1 : 0)];
				newDimensions[j] = oldDimensions[j+((j >= nestPosition) ? 1 : 0)];
			}
			
			query.setSlicerAxis(new SlicerAxis(new Tuple(newMembers),newDimensions));
			
			// Return the member set that the dimension represents
			memberSet = new MemberSet(new IMemberExpression[] {(IMemberExpression)oldMembers[nestPosition]});

			// Remove the axis entirely if the slicer axis is empty now
			if (slicerAxis.getNestedDimensionCount() == 1) query.setSlicerAxis(null);
			
		} else {
			// Remove it from the specified axis
			IQueryAxis queryAxis = query.getAxisDescription(axis);
			if (queryAxis == null) throw new IndexOutOfBoundsException();
			memberSet = queryAxis.getMemberSet(nestPosition);
			ITuple[] tuples = queryAxis.getAllTuples();

			Vector vTuples = new Vector();
			HashMap hm = new HashMap();
			// Removing a dimension can make tuples equal. They are deduplicated by value in
			// first-seen order. For example, A/x, A/y become A, A and then just A.
			for (int i = 0; i < tuples.length; i++) {
				IMember[] oldMembers = tuples[i].getMembers();
				IMember[] newMembers = new Member[oldMembers.length-1];
				for (int j = 0; j < oldMembers.length-1; j++)
					newMembers[j] = oldMembers[j+((j >= nestPosition) ? 1 : 0)];
				Tuple tuple = new Tuple(newMembers);
				if (hm.put(tuple, tuple) == null) {
					vTuples.addElement(new Tuple(newMembers));
				}
			}
			
			ITuple[] newTuples = new Tuple[vTuples.size()];
			for (int i = 0; i < newTuples.length; i++)
				newTuples[i] = (ITuple)vTuples.elementAt(i);
	
			IDimension[] oldDimensions = queryAxis.getDimensions();
			IDimension[] newDimensions = new Dimension[oldDimensions.length-1];
			for (int j = 0; j < oldDimensions.length-1; j++) {
				newDimensions[j] = oldDimensions[j+((j >= nestPosition) ? 1 : 0)];
			}
			
			if (queryAxis.getNestedDimensionCount() == 1) {
				// If the emptied axis is the last one, the axis array shrinks. Otherwise the slot
				// is set to null so later axes keep their indices.
				if (query.getAxisCount() == axis+1) {
					// Truncate the axis array
					IQueryAxis[] newAxes = new IQueryAxis[query.getAxisCount()-1];		
					System.arraycopy(query.getAxisDescriptions(), 0, newAxes, 0, query.getAxisCount()-1);
					query.setAxisDescriptions(newAxes);
				} else {				
					// Remove the axis entirely as it would be empty
					query.setAxisDescription(axis,null);
				}
			} else {
				// Rebuild the axis
				query.setAxisDescription(axis,new QueryAxis(newTuples,newDimensions));
			}
		}		

		return memberSet;
	}
	
	/**
	 * Adds the specified dimension and memberset onto the specified axis at the specified position. On the slicer the
	 * top ancestor of the first member of the member set is used, unless _forcePivotSelectedMemberName names the member.
	 * On other axes every member of the member set is combined with the existing tuples.
	 * @param query The query to add the dimension for.
	 * @param axis The axis index to add the dimension for. Values of -1, 0, or 1 are expected.
	 * @param nestPosition The nested level position to add the dimension for.
	 * @param dimension The dimension being added
	 * @param memberSet The memberset representing the dimension.
	 */
	private void addDimensionToAxis(MDQuery query,int axis, int nestPosition, IDimension dimension, IMemberSet memberSet) throws BadConnectionException, DataException {
		if (axis == -1) {
			// Add it to the slicer axis
			ISlicerAxis oldSlicerAxis = query.getSlicerAxis();
			IMember[] oldMembers;
			IDimension[] oldDimensions;
			if (oldSlicerAxis == null) {
				oldMembers = new Member[0];
				oldDimensions = new Dimension[0];				
			} else {
				oldMembers = oldSlicerAxis.getAllTuples()[0].getMembers();
				oldDimensions = oldSlicerAxis.getDimensions();
			}
			IMember firstMember = (IMember)memberSet.getMemberExpressions()[0];
			IMember pivotMember = null;
			
			try {
				// Without a forced name, the slicer uses the topmost ancestor of the first member,
				// stopping at level 1 or where there is no parent. A forced name is used once and
				// then cleared.
				if (_forcePivotSelectedMemberName == null)
				{
					// Walk up to the topmost ancestor of the member
					IMember member = firstMember;
					while(member.getGenerationLevel() > 1){
						IMember parent = mdMetaData.getParentOfMember(member);
						if(parent == null)
							break;
						member = parent;
					}
					pivotMember = member;	
				}
				else
				{
					// Use the named member once
					pivotMember = mdMetaData.resolveMember(this._forcePivotSelectedMemberName, getSourceCubes());
					this._forcePivotSelectedMemberName = null;
				}
			}
			catch (NotFoundException NFE)
			{
				throw new DataException(NFE);
			}
			
			// Figure out the interim arrays that need to be created to add the new one
			IDimension[] dimensions = new Dimension[oldDimensions.length+1];
			IMember[] members = new Member[oldDimensions.length+1];
			
			for (int j = 0; j < oldDimensions.length+1; j++) {
				IMember m;
				IDimension d;
				if (j == nestPosition) {
					m = pivotMember;	
					d = dimension;
				} else {
					m = oldMembers[j-((j > nestPosition) ? 1 : 0)];
					d = oldDimensions[j-((j > nestPosition) ? 1 : 0)];					
				}
				
				members[j] = m;
				dimensions[j] = d;
			}
			
			// Create and use the new slicer axis
			SlicerAxis sa = new SlicerAxis(new Tuple(members),dimensions);
			query.setSlicerAxis(sa);
		} else {
			// Pivoting onto an axis beyond the current count grows the array. The slots in between
			// stay null.
			if (query.getAxisCount() < axis + 1) {
				IQueryAxis[] newQueryAxes = new IQueryAxis[axis+1];
				newQueryAxes[axis] = new QueryAxis(new IMemberSet[] {memberSet},new IDimension[] {dimension});
				if (query.getAxisDescriptions() != null)
					System.arraycopy(query.getAxisDescriptions(), 0, newQueryAxes, 0, query.getAxisCount());
				query.setAxisDescriptions(newQueryAxes);
			} else if (query.getAxisDescription(axis) == null) {
				query.setAxisDescription(axis,new QueryAxis(new IMemberSet[] {memberSet},new IDimension[] {dimension}));
			} else {
				// Add it to the specified axis in the specified nest
				IQueryAxis queryAxis = query.getAxisDescription(axis);
				Vector vSubTuples = new Vector();
				Vector vNewTuples = new Vector();
				Tuple lastTupleRemainder = null;
				IMemberExpression[] memberSetMemberExpressions = memberSet.getMemberExpressions();
				// Tuples are grouped by the members before nestPosition. Each run of equal
				// prefixes is expanded by every member in the set, then by every suffix of the
				// run. Runs are assumed to be contiguous, so an interleaved prefix starts a new
				// run.
				for (int i = 0; i < queryAxis.getTupleCount(); i++) {

					IMember[] subTuple1 = new IMember[nestPosition];
					IMember[] subTuple2 = new IMember[queryAxis.getNestedDimensionCount()-nestPosition];
					
					IMember[] allMembers = queryAxis.getTuple(i).getMembers();
					System.arraycopy(allMembers, 0, subTuple1, 0, subTuple1.length);
					System.arraycopy(allMembers, nestPosition, subTuple2, 0, subTuple2.length);
					Tuple tempTuple1 = new Tuple(subTuple1);

					if (lastTupleRemainder == null)
						lastTupleRemainder = new Tuple(subTuple1);
					
					if (lastTupleRemainder.equals(tempTuple1))
						vSubTuples.addElement(new Tuple(subTuple2));
					
					if (!lastTupleRemainder.equals(tempTuple1)) {
						createNewTuplesAndAppendToAxis(memberSet,vSubTuples,queryAxis,lastTupleRemainder,nestPosition,memberSetMemberExpressions,vNewTuples);
						vSubTuples.removeAllElements();
						vSubTuples.addElement(new Tuple(subTuple2));
						lastTupleRemainder = new Tuple(subTuple1);
					}
					
					if (i == queryAxis.getTupleCount()-1)
						createNewTuplesAndAppendToAxis(memberSet,vSubTuples,queryAxis,lastTupleRemainder,nestPosition,memberSetMemberExpressions,vNewTuples);
				}

				IDimension[] oldDimensions = queryAxis.getDimensions();
				IDimension[] newDimensions = new Dimension[oldDimensions.length+1];			
				for (int j = 0; j < oldDimensions.length+1; j++) {
					if (j == nestPosition) newDimensions[j] = dimension;
					else newDimensions[j] = oldDimensions[j-((j > nestPosition) ? 1 : 0)];
				}
	

				// Create a new array of tuples representing the newly added expanded members

				ITuple[] newTuples = new ITuple[vNewTuples.size()];
				vNewTuples.copyInto(newTuples);

				// Assign the axis back to the query
				query.setAxisDescription(axis,new QueryAxis(newTuples,newDimensions));

			}
		}
		
		if (queryDimCache != null) 
		{
			if ( axis == -1 )
				clearQueryDimensionCacheForDimension(dimension);
			else
			{
				// Only sync the dimension if it is not already an optimizable dimension of the axis
				if (queryDimCache.getOptimizableAxisDimension(dimension.getUniqueName(), false) == null)
					queryDimCache.syncDimensionToMemberSet(dimension, memberSet);
			}
		}
		
	}
	
	private void createNewTuplesAndAppendToAxis(IMemberSet memberSet, Vector vSubTuples, IQueryAxis queryAxis, ITuple lastTupleRemainder, int nestPosition, IMemberExpression[] memberSetMemberExpressions, Vector vNewTuples) {
		// New tuples are ordered by the set member first, then by suffix. For example, prefix P,
		// members m1 and m2, and suffixes s1 and s2 give P/m1/s1, P/m1/s2, P/m2/s1, P/m2/s2.
		for (int k = 0; k < memberSet.getMemberExpressions().length; k++) {
			for (int l = 0; l < vSubTuples.size(); l++) {
				IMember[] allMembersForNewTuple = new IMember[queryAxis.getNestedDimensionCount()+1];
				IMember[] lastTupleRemainderMembers = lastTupleRemainder.getMembers();
				System.arraycopy(lastTupleRemainderMembers, 0, allMembersForNewTuple, 0, lastTupleRemainderMembers.length);
				allMembersForNewTuple[nestPosition] = (IMember)memberSetMemberExpressions[k];
				IMember[] vSubTupleMembers = ((ITuple)vSubTuples.elementAt(l)).getMembers();
				System.arraycopy(vSubTupleMembers, 0, allMembersForNewTuple, nestPosition+1, vSubTupleMembers.length);
				vNewTuples.addElement(new Tuple(allMembersForNewTuple));
			}			
		}
	}
	
	/**
	 * Main server operation to set the schema based on all data extracted from the specified query.
	 */
	protected ISchema populateSchemaFromMDQuery(IQuery query) throws DataException, BadConnectionException {
		ISlicerAxis slicerAxis = ((IMDQuery)query).getSlicerAxis();
		IQueryAxis[] queryAxes = ((IMDQuery)query).getAxisDescriptions();
		SchemaAxis[] tupleAxes = new SchemaAxis[queryAxes.length];
		for (int i = 0; i < queryAxes.length; i++) {
			if (queryAxes[i] == null) {
				tupleAxes[i] = null;
			} else {
				ITuple[] allTuples;
				try 
				{
					allTuples = mdMetaData.generateTuplesFromQueryAxis(queryAxes[i]);
				} 
				catch (NotFoundException E) {
					throw new DataException(-6007,null,E);
				}
				
				IDimension[] dimensions = queryAxes[i].getDimensions();
				tupleAxes[i] = new SchemaAxis(allTuples,dimensions);
			}			
		}
		Schema schema = new Schema(tupleAxes,slicerAxis);
		return schema;		
	}	
	
	/**
	 * Removes from the view everything but the selected member(s).
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to keep only.
	 * @param tupleIndex The tuple of the selected member to keep only.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws DataException Thrown when a problem occurs while maintaining (i.e. opening and closing) an external data provider connection.
	 * @throws NotSupportedException Thrown when the provider does not support the keepOnly operation.
	 */	
	public void keepOnly(int axis,int nestLevel,int tupleIndex) throws IndexOutOfBoundsException,BadConnectionException,DataException,NotSupportedException
	{	
		keepOnly(new int[] {axis}, new int[] {nestLevel}, new int[] {tupleIndex});
	}



	/**
	 * Removes from the view only the specified member(s).
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to remove.
	 * @param tupleIndex The tuple of the selected member to remove.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws DataException Thrown when a problem occurs while maintaining (i.e. opening and closing) an external data provider connection.
	 * @throws NotSupportedException Thrown when the provider does not support the removeOnly operation.
	 */	
	public void removeOnly(int axis,int nestLevel,int tupleIndex) throws IndexOutOfBoundsException,BadConnectionException,DataException,NotSupportedException
	{	
		removeOnly(new int[] {axis}, new int[] {nestLevel}, new int[] {tupleIndex});
	}
	
	public void keepOnly(int axes[],int nestLevels[],int tupleIndices[]) throws IndexOutOfBoundsException,BadConnectionException,DataException,NotSupportedException
	{
		if (!isFunctionSupported(KEEP_AND_REMOVE_ONLY)) {
			throw new NotSupportedException(-6040);
		}
		
		long start = new Date().getTime();
		resetWriteBackData();
		IQuery oldQuery = (IQuery)query.clone();
		ISchema oldSchema = null;
		if ( schema != null )
			oldSchema = (ISchema)schema.clone();

		HashMap oldDimMDX = (HashMap) optimizedDimensionQuery.clone();
		
		OptimizedMDXDimensionExpressionCache queryDimCacheCopy = null;		
		if (queryDimCache != null) {
			queryDimCacheCopy = queryDimCache.createClone();
		}
		// First convert the query back to tuples if its currently in member sets
		convertQueryFromMemberSetsToTuples();

		performTheKeepOrRemoveOnly(axes, nestLevels, tupleIndices, true);
		
		for (int i = 0; i < axes.length; i++) {
			// reset the sorts on this axis
			if (axes[i] == 0) {
				columnDataSort = null;
				((MDQuery)query).setDataSort(0,null);
			} else if (axes[i] == 1) {
				rowDataSort = null;
				((MDQuery)query).setDataSort(1,null);
			}		
		}
		
		/*
		 * Let's try to execute the query again.
		 */
		try {
			executeQuery(query,null);
		}
		catch ( Error batchE ) 
		{
			this.query = oldQuery;
			this.schema = oldSchema;
			this.optimizedDimensionQuery = oldDimMDX;
			this.queryDimCache = queryDimCacheCopy;

			throw batchE;
		}
		catch ( DataException de ) 
		{
			this.query = oldQuery;
			this.schema = oldSchema;
			this.optimizedDimensionQuery = oldDimMDX;
			this.queryDimCache = queryDimCacheCopy;
			
			throw de;
		}
		
		// Log the time taken at the informational level (2)
		if (Server.getServer().getMinimumMessageLevel() <= 2) {
			long etime = new Date().getTime();
			Message.sendMessage(2,ZalneNex.DATA_MANAGER,-22007,new Object[] {new Long(etime - start)});
		}
	}
	
	public void removeOnly(int axes[],int nestLevels[],int tupleIndices[]) throws IndexOutOfBoundsException,BadConnectionException,DataException,NotSupportedException
	{
		if (!isFunctionSupported(KEEP_AND_REMOVE_ONLY)) {
			throw new NotSupportedException(-6040);
		}
		
		long start = new Date().getTime();
		resetWriteBackData();
		IQuery oldQuery = (IQuery)query.clone();
		ISchema oldSchema = null;
		if ( schema != null )
			oldSchema = (ISchema)schema.clone();

		HashMap oldDimMDX = (HashMap) optimizedDimensionQuery.clone();
		OptimizedMDXDimensionExpressionCache queryDimCacheCopy = null;
		
		if (queryDimCache != null) {
			queryDimCacheCopy = queryDimCache.createClone();
		}
		// First convert the query back to tuples if its currently in member sets
		convertQueryFromMemberSetsToTuples();

		performTheKeepOrRemoveOnly(axes, nestLevels, tupleIndices, false);
		
		for (int i = 0; i < axes.length; i++) {
			// reset the sorts on this axis
			if (axes[i] == 0) {
				columnDataSort = null;
				((MDQuery)query).setDataSort(0,null);
			} else if (axes[i] == 1) {
				rowDataSort = null;
				((MDQuery)query).setDataSort(1,null);
			}		
		}
		

		/*
		 * Let's try to execute the query again.
		 */
		try {
			executeQuery(query,null);
		}
		catch ( Error batchE ) 
		{
			this.query = oldQuery;
			this.schema = oldSchema;
			this.optimizedDimensionQuery = oldDimMDX;
			this.queryDimCache = queryDimCacheCopy;
			
			throw batchE;
		}
		catch ( DataException de ) 
		{
			this.query = oldQuery;
			this.schema = oldSchema;
			this.optimizedDimensionQuery = oldDimMDX;
			this.queryDimCache = queryDimCacheCopy;
			
			throw de;
		}
		
		
		// Log the time taken at the informational level (2)
		if (Server.getServer().getMinimumMessageLevel() <= 2) {
			long etime = new Date().getTime();
			Message.sendMessage(2,ZalneNex.DATA_MANAGER,-22008,new Object[] {new Long(etime - start)});
		}
	}
	
	private void performTheKeepOrRemoveOnly(int axes[],int nestLevels[],int tupleIndices[],boolean isKeepOnly) throws DataException,
			IndexOutOfBoundsException {
		int queryAxisCount = ((MDQuery)query).getAxisCount();
		Object[] markerArrays = new Object[queryAxisCount];
		int[] trueCounts = new int[queryAxisCount];

		// Calculate all the members to keep in the new resultset
		if (isKeepOnly) {
			markAllMembersToKeepforKeepOnly((MDQuery)query, mdbOptions, axes, nestLevels, tupleIndices, markerArrays, trueCounts);
		} 
		else {
			markAllMembersToKeepforRemoveOnly((MDQuery)query, mdbOptions, axes, nestLevels, tupleIndices, markerArrays, trueCounts);
		}

		
		// Use the calced arrays to create a new set of query axes
		QueryAxis[] newAxes = new QueryAxis[queryAxisCount];
		for (int j = 0; j < queryAxisCount; j++) {
			IQueryAxis axis = ((MDQuery)query).getAxisDescription(j);
			if (axis == null) {
				newAxes[j] = null;
			} else {
				 
				// Create the new tuple array
				ITuple[] newTuples = new Tuple[trueCounts[j]];
				ITuple[] oldTuples = axis.getAllTuples();
				int oldTupleLen = axis.getTupleCount();
				int newTupleIndex = 0;
				for (int i = 0; i < oldTupleLen; i++) {
					if (((boolean[])markerArrays[j])[i]) {
						newTuples[newTupleIndex++] = oldTuples[i];
					}
				}
				// An axis with dimensions that keeps no tuples is rejected with -6012 rather than
				// sent as an empty axis.
				if (axis.getNestedDimensionCount() > 0 && newTuples.length == 0)
					throw new DataException(-6012);
				// Create the new axis					
				newAxes[j] = new QueryAxis(newTuples,((MDQuery)query).getAxisDescription(j).getDimensions());
			}
		}
		
		// Set the axis definitions on the query
		((MDQuery)query).setAxisDescriptions(newAxes);

	}
	
	
	private void markAllMembersToKeepforKeepOnly(MDQuery query, IMDBOptions options, int axes[],int nestLevels[],int tupleIndices[], Object[] markerArrays, int[] trueCounts) throws DataException
	{
		int queryAxisCount = query.getAxisCount();
		boolean[] hasKeepOnlyBeenApplied;
		
		hasKeepOnlyBeenApplied = new boolean[queryAxisCount];
		
		// Presume "keep" everything by default 
		for (int j = 0; j < queryAxisCount; j++) 
		{
			IQueryAxis axis = query.getAxisDescription(j);
			if (axis == null) {
				trueCounts[j] = 0;
			} else {
				trueCounts[j] = axis.getTupleCount();
			}
			hasKeepOnlyBeenApplied[j] = false;
		}
		
		// Create temporary marker array for each axis
		for (int j = 0; j < queryAxisCount; j++) 
		{		
			IQueryAxis axis = query.getAxisDescription(j);
			if (axis != null) 
			{
				int axisTupleLen = axis.getTupleCount();
				markerArrays[j] = new boolean[axisTupleLen];
				for (int i = 0; i < axisTupleLen; i++) 
				{
					((boolean[])markerArrays[j])[i] = true;
				}
			}
		}

		// First remove members from the axes that do not satisfy the keepOnly parameters
		for (int j = 0; j < axes.length; j++) {
			IQueryAxis axis = query.getAxisDescription(axes[j]);
			if (axis == null) throw new DataException(-41022, null);
			int axisTupleLen = axis.getTupleCount();
			for (int i = 0; i < axisTupleLen; i++) {
				// An axis named for the first time is cleared once. Later selections on the same
				// axis then add to the kept set, so several keeps on one axis combine as a union.
				if (!hasKeepOnlyBeenApplied[axes[j]]) {
					// Keep only has not been performed on this axis yet so clear out
					// the old boolean marker
					((boolean[])markerArrays[axes[j]])[i] = false;
					trueCounts[axes[j]] = 0;
				}
			}
			hasKeepOnlyBeenApplied[axes[j]] = true;
		}	
		for (int j = 0; j < axes.length; j++) {
			IQueryAxis axis = query.getAxisDescription(axes[j]);
			// The earlier loop already threw on a null axis, so this break is not reached in
			// practice.
			if (axis == null) break;
			int rawTupleIndex = getTupleMappingFromDisplayedRStoRawRS(axes[j], tupleIndices[j]);


			IMember member = axis.getTuple(rawTupleIndex).getMember(nestLevels[j]);
			if (member == null) throw new DataException(-41022, null);
			clearOptimizedDimensionQuery(member.getHierarchy().getDimension().getUniqueName());
			clearQueryDimensionCacheForDimensionOfMember(member);
			
			int axisTupleLen = axis.getTupleCount();
			for (int i = 0; i < axisTupleLen; i++) {
				// Expected member was found at this location on the axis
				if (axis.getTuple(i).getMember(nestLevels[j]).equals(member)) {
					
					boolean keep = true;
					// Perform the keep only in single nested groups
					if (!options.getPerformInAllNestedGroups() && nestLevels[j] > 0) 
					{
						for (int position = 0; position < nestLevels[j] && keep; position++) 
						{
							IMember compareMember = axis.getTuple(rawTupleIndex).getMember(position);
							
							if (axis.getTuple(i).getMember(position).equals(compareMember))
								keep = true;
							else
								keep = false;							
						}
					}
					
					// if this was already previously kept (whether from a valid tuple, or the result of another keeponly) or not, no need to double count
					if (!((boolean[])markerArrays[axes[j]])[i] && keep == true) 
					{
						((boolean[])markerArrays[axes[j]])[i] = true;
						trueCounts[axes[j]]++;
					}
				}
			}	
		}
	}


	private void markAllMembersToKeepforRemoveOnly(MDQuery query, IMDBOptions options, int axes[],int nestLevels[],int tupleIndices[], Object[] markerArrays, int[] trueCounts) throws DataException
	{
		int queryAxisCount = query.getAxisCount();
		// Presume "keep" everything by default 
		for (int j = 0; j < queryAxisCount; j++) 
		{
			IQueryAxis axis = query.getAxisDescription(j);
			if (axis == null) {
				trueCounts[j] = 0;
			} else {
				trueCounts[j] = axis.getTupleCount();
			}
		}
		
		// Create temporary marker array for each axis
		for (int j = 0; j < queryAxisCount; j++) 
		{		
			IQueryAxis axis = query.getAxisDescription(j);
			if (axis != null) 
			{
				int axisTupleLen = axis.getTupleCount();
				markerArrays[j] = new boolean[axisTupleLen];
				for (int i = 0; i < axisTupleLen; i++) 
				{
					((boolean[])markerArrays[j])[i] = true;
				}
			}
		}

	
		// Remove certain members from the axis and the result based on the nesting level
		for (int j = 0; j < axes.length; j++) {
			IQueryAxis axis = query.getAxisDescription(axes[j]);
			if (axis == null) throw new DataException(-41022, null);
			
			int rawTupleIndex = getTupleMappingFromDisplayedRStoRawRS(axes[j], tupleIndices[j]);
			
			IMember member = axis.getTuple(rawTupleIndex).getMember(nestLevels[j]);
			if (member == null) throw new DataException(-41022, null);
			clearOptimizedDimensionQuery(member.getHierarchy().getDimension().getUniqueName());
			int axisTupleLen = axis.getTupleCount();
			for (int i = 0; i < axisTupleLen; i++) {
				// Expected member was found at this location on the axis
				if (axis.getTuple(i).getMember(nestLevels[j]).equals(member)) {
					
					boolean keep = true;
					// Perform the remove only in single nested groups
					if (!options.getPerformInAllNestedGroups() && nestLevels[j] > 0) 
					{
						for (int position = 0; position < nestLevels[j] && keep; position++) 
						{
							IMember compareMember = axis.getTuple(rawTupleIndex).getMember(position);
							
							if (axis.getTuple(i).getMember(position).equals(compareMember))
								keep = true;
							else
								keep = false;							
						}
					}
					
					// this was previously kept, so remove it
					if (((boolean[])markerArrays[axes[j]])[i] && keep == true) 
					{
						((boolean[])markerArrays[axes[j]])[i] = false;
						trueCounts[axes[j]]--;
						if ( queryDimCache != null )
						{
							// The cache attempts an incremental removal, and the cached dimension
							// is cleared if that fails.
							boolean royaltyCheckSuccess = queryDimCache.removeMember(member);
							if (!royaltyCheckSuccess)
								clearQueryDimensionCacheForDimensionOfMember(member);
						}
					}
				}
			}	
		}
	}
	
	/**
	 * Shows only the selected member(s).
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to show only.
	 * @param tupleIndex The tuple of the selected member to show only.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws NotSupportedException Thrown when the provider does not support the showOnly operation.
	 */	
	public void showOnly(int axis,int nestLevel,int tupleIndex) throws IndexOutOfBoundsException,BadConnectionException,NotSupportedException
	{	
		resetWriteBackData();
	}
	
	/**
	 * Shows only the selected member(s).
	 * @param axes The axes in which the tuples for the selected members lie (0 for columns, 1 for rows).
	 * @param nestLevels The nest levels on the nested tuples whose members to show only.
	 * @param tupleIndices The tuples of the selected members to show only.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws NotSupportedException Thrown when the provider does not support the showOnly operation.
	 */	
	public void showOnly(int axes[],int nestLevels[],int tupleIndices[]) throws IndexOutOfBoundsException,BadConnectionException,NotSupportedException
	{
		resetWriteBackData();
	}
	
	/**
	 * Hides only the selected member(s).
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level on the nested tuple whose member to hide.
	 * @param tupleIndex The tuple of the selected member to hide.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws NotSupportedException Thrown when the provider does not support the hideOnly operation.
	 */	
	public void hideOnly(int axis,int nestLevel,int tupleIndex) throws IndexOutOfBoundsException,BadConnectionException,NotSupportedException
	{	
		resetWriteBackData();
	}
	
	/**
	 * Hides only the selected member(s).
	 * @param axes The axes in which the tuples for the selected members lie (0 for columns, 1 for rows).
	 * @param nestLevels The nest levels on the nested tuples whose members to hide.
	 * @param tupleIndices The tuples of the selected members to hide.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws NotSupportedException Thrown when the provider does not support the hideOnly operation.
	 */	
	public void hideOnly(int axes[],int nestLevels[],int tupleIndices[]) throws IndexOutOfBoundsException,BadConnectionException,NotSupportedException
	{
		resetWriteBackData();
	}
	
	/**
	 * Shows All member(s).
	 * @param axis The axis in which the tuple for the selected member lies (0 for columns, 1 for rows).
	 * @param nestLevel The nest level.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws NotSupportedException Thrown when the provider does not support the showAll operation.
	 */	
	public void showAll(int axis,int nestLevel) throws IndexOutOfBoundsException,BadConnectionException,NotSupportedException
	{
		resetWriteBackData();
	}
	
	/**
	 * Shows all member(s).
	 * @param axes The axes in which the tuples for the selected members lie (0 for columns, 1 for rows).
	 * @param nestLevels The nest levels.
	 * @throws BadConnectionException Thrown when the connection with an external data provider cannot be established.
	 * @throws NotSupportedException Thrown when the provider does not support the showAll operation.
	 */	
	public void showAll(int axes[],int nestLevels[]) throws IndexOutOfBoundsException,BadConnectionException,NotSupportedException
	{
		resetWriteBackData();
	}

	public IDataSort getDataSort(int axis) 
	{
		IDataSort dataSort = null;
		if (axis == 0) {
			if ( columnDataSort != null )
				dataSort = (IDataSort)columnDataSort.clone();
		} else if (axis == 1) {
			if ( rowDataSort != null )
				dataSort = (IDataSort)rowDataSort.clone();
		}
		
		return dataSort;
	}
	
	public void setSortingAllowed(boolean sort)
	{
		if ( sortAllowed != sort ) {
			sortAllowed = sort;
			// Turning sorting off re-runs the current query so the unsorted order shows. A failure
			// is swallowed and the previous results remain.
			if ( !sortAllowed && query != null ) {
				try {
					executeQuery(query,null);
				}
				catch (Exception E ) 
				{
					// Ignored; the current results remain
				}
			}
		}
	}
	
	public boolean isSortingAllowed ( ) {
		return sortAllowed;
	}

	public void setDataSorts(IDataSort rowSort, IDataSort columnSort) {
		// The column sort is set first because setRowDataSort(null) rewrites the column sort's
		// tuple index.
		setColumnDataSort(columnSort);
		setRowDataSort(rowSort);
	}
	
	protected void setColumnDataSort(IDataSort sort) {
		if ( sort != null ) {
			columnDataSort = (IDataSort)sort.clone();
			// The incoming sort names a displayed tuple. It is stored against the sorted-raw index
			// so it survives the next sort. If that index cannot be mapped, the sort is cleared
			// instead.
			int rawTupleIndex = getTupleMappingFromDisplayedRStoSortedRawRS(0,sort.getTupleIndex());

			if (rawTupleIndex == -1)
				columnDataSort = null;
			else
				columnDataSort.setTupleIndex(rawTupleIndex);
		}						
		else
			columnDataSort = null;
		
		if (query instanceof MDQuery)
			((MDQuery)query).setDataSort(0,columnDataSort);
	}
	
	protected void setRowDataSort(IDataSort sort) {
		if ( sort != null ) {
			rowDataSort = (IDataSort)sort.clone();
			
			int rawTupleIndex = getTupleMappingFromDisplayedRStoSortedRawRS(1,sort.getTupleIndex());
			if (rawTupleIndex == -1)
				rowDataSort = null;
			else
				rowDataSort.setTupleIndex(rawTupleIndex);
		}						
		else 
		{
			// When the row sort is cleared, the column sort index is first mapped through the
			// current column indirection. The row and column sorts are therefore not independent.
			if (columnDataSort != null)
			{
				int[] columnIndirection = sortIndirection.getColumnIndirection();
				if (columnIndirection != null)
					columnDataSort.setTupleIndex(columnIndirection[columnDataSort.getTupleIndex()]);
			}
			rowDataSort = null;
		}
		
		if (query instanceof MDQuery)
			((MDQuery)query).setDataSort(1,rowDataSort);
	}
	
	/**
	 * Defines a particular data sorting scheme to use in the results.
	 * @param axis The axis on which to sort the results (0 for columns, 1 for rows).
	 * @param sort The sort to apply, or null to remove the sort on the axis.
	 * @throws DataException The sort specification, if wrong, may cause some run-time exception within the data provider API.
	 */	
	public void applyDataSort(int axis,IDataSort sort) throws DataException,NotSupportedException
	{
		if (!isFunctionSupported(SORTING)) {
			throw new NotSupportedException(-6043);
		}

		// When sorting is disallowed, the sort request is ignored silently and nothing is stored.
		if ( !isSortingAllowed() ) return;
		long start = new Date().getTime();	
		resetWriteBackData();
		
		if (axis == 0) 
		{
			setColumnDataSort(sort);
		} 
		else if (axis == 1) 
		{
			setRowDataSort(sort);
		}
		
		try {
			refresh(null);
		}
		catch (BadConnectionException E) {
			throw new DataException(E);
		}

		// This message is sent at level 2 with no check of the server's minimum level, unlike the
		// other timing logs.
		long etime = new Date().getTime();
		Message.sendMessage(2,ZalneNex.DATA_MANAGER,-22009,new Object[] {new Long(etime - start)});
	}		
	
	/**
	 * Maintains a collection of filters on dimensions for all of the operations performed on a result set.
	 * @throws NotSupportedException Thrown when the provider does not support the filter operation.
	 * @see com.zalnenex.server.data.IFilter
	 */	
	public void applyFilters(IFilter[] filters) throws DataException,NotSupportedException
	{
		if (!isFunctionSupported(FILTERING)) {
			throw new NotSupportedException(-6044);
		}

		long start = new Date().getTime();	
		resetWriteBackData();
		
		// No filtering is performed here

		// Log the time taken at the informational level (2)
		if (Server.getServer().getMinimumMessageLevel() <= 2) {
			long etime = new Date().getTime();
			Message.sendMessage(2,ZalneNex.DATA_MANAGER,-22010,new Object[] {new Long(etime - start)});
		}
		

	}

	/**
	 * Forces a refresh of the data.
	 * @throws DataException The refresh, if wrong, may cause some run-time exception within the data provider API.
	 */	
	public void refresh(ArrayList queryOverride) throws DataException,BadConnectionException
	{
		
		try
		{
			// The first available synchronized query type is used to rebuild the query, and it
			// then goes through executeNewQuery with its rollback.
			String queryTypes = getAvailableSyncronizedQueryTypes()[0];
			IQuery query = generateSyncronizedQuery(queryTypes,queryOverride);
			
			executeNewQuery(query,queryOverride);	
		}
		catch (CouldNotCreateException cnce)
		{
			throw new DataException(cnce);
		}

	}
	
	
	protected MDQuery createSyncedMDQueryFromSchema() {
		ISlicerAxis slicerAxis = schema.getSlicerAxis();
		ISchemaAxis[] axes = schema.getAxisDescriptions();
		QueryAxis[] queryAxes = new QueryAxis[axes.length];
		for (int i = 0; i < axes.length; i++) {
			if (axes[i] == null) {
				queryAxes[i] = null;
			} else {
				ITuple[] tuples = axes[i].getAllTuples();
				IDimension[] dimensions = axes[i].getDimensions();
				queryAxes[i] = new QueryAxis(tuples,dimensions);
			}
		}

		MDQuery queryToPreserve = new MDQuery();
		
		// A two-axis schema with no row axis becomes a single-axis query, the same shape
		// swapRowAndColumnAxes produces.
		if (queryAxes != null && queryAxes.length ==2 && queryAxes[1] == null) queryToPreserve.setAxisDescriptions(new IQueryAxis[] {queryAxes[0]});
		else queryToPreserve.setAxisDescriptions(queryAxes);
		queryToPreserve.setSlicerAxis(slicerAxis);

		return (MDQuery)(queryToPreserve.clone());
	}
	
	/**
	 * Helper method to convert an existing query back to using tuple descriptions.
	 */
	protected void convertQueryFromMemberSetsToTuples() throws DataException {
		if (!(query instanceof MDQuery)) throw new DataException(-22505);
		IQueryAxis[] queryAxes = ((IMDQuery)query).getAxisDescriptions();
		if (queryAxes != null) {
			for (int i = 0; i < queryAxes.length; i++) {
				// axis type 1: the axis is described by member sets
				if (queryAxes[i] != null && queryAxes[i].getAxisType() == IAxis.MEMBER_SETS) {
					ITuple[] tuples;
					try {
						tuples = mdMetaData.generateTuplesFromQueryAxis(queryAxes[i]);
					} catch (Exception E) {
						throw new DataException(E);
					}
					IDimension[] dimensions = queryAxes[i].getDimensions();
					((IMDQuery)query).setAxisDescription(i,new QueryAxis(tuples,dimensions));
				}
			}
		}		
	}

	

	/*
	 * Returns whether the axis is balanced or symmetrical
	 * Balanced means.. basically if we re-create the tuples from member sets, we get the equivalent tuples as the existing tuples.
	 * This occurs for example, in a parse of filter where you have two filters, so for example a filter of defined as
	 *  { [A1.A1].[A11], [A1.A1].[A11].[B1] }.
	 * 
	 * The second was meant to refine the first, whereas the first is more of placeholder task here to make these results unbalanced. 
	 */
	protected boolean isQueryAxisSymmetrical(IQueryAxis tupleQuerySlice) throws NotFoundException, BadConnectionException
	{

		// Get the correct number of tuples
		IMemberSet[] memberSets = tupleQuerySlice.getMemberSets();
		QueryAxis memberSetAxis = new QueryAxis(memberSets,tupleQuerySlice.getDimensions());

		int memberSetTuplesCount = mdMetaData.generateTuplesFromQueryAxisLength(memberSetAxis);

		// Get the existing tuples from the result set.
		ITuple[] resultSetTuples = tupleQuerySlice.getAllTuples();


		// The tuple count is compared first so the full tuple list is generated only when the
		// counts match.
		if (memberSetTuplesCount != resultSetTuples.length)
			return false;

		// Get the non-resultset tuples again, to compare (only if the counts match) 
		ITuple[] memberSetTuples = mdMetaData.generateTuplesFromQueryAxis(memberSetAxis);
		for (int index = 0; index < resultSetTuples.length; index++)
		{
			if (!resultSetTuples[index].equals(memberSetTuples[index]))
				return false;
		}

		return true;
	}

	/**
	 * Sort the data according to its indirection arrays.
	 */
	protected void sortData()
	{
		if ( ! isSortingAllowed() ) {
			// ensure our sort indirection arrays are in correct ascending order
			DataQuickSort.createDefaultIndirectionArrays(schema,sortIndirection);
			return;
		}

		resetWriteBackData();
			
		// DataQuickSort returns the reordered cube and fills sortIndirection, which the tuple
		// mapping methods read afterwards.
		data = 
			DataQuickSort.sortData
				(schema, sortIndirection, columnDataSort, rowDataSort, cubeSize, data, getIsParentFirst());
	} 
	
	
	/**
	 * Prints out the result set
	 * 
	 * pre: Schema and tuple indirection must be allocated (and populated where appropriate).
	 * 		Cube size must be filled in.
	 */
	protected void printOutSchemaAndDataStats()
	{
		System.out.println("----------Result Set Stats----------");
		System.out.println("");		
		
		System.out.print("Cube size:    (");
		
		for (int i = 0; i < cubeSize.length; i++)
		{
			if (i > 0) System.out.print(", ");
			System.out.print(cubeSize[i]);
		}
		System.out.println(")");
		
		System.out.print("Axis lengths: (");
		for (int i = 0; i < schema.getAxisCount(); i++)
		{
			if (i > 0) System.out.print(", ");
			ISchemaAxis axis = schema.getAxisDescription(i);			
			if (axis == null) 
			{
				System.out.print("null");
			}
			else
			{
				System.out.print(axis.getTupleCount());
			}
		}
		
		System.out.println(")\n");
		
		ISchemaAxis[] axes = schema.getAxisDescriptions();
		
		// Print out the schema and tuple indirection (axis 0 is columns, axis 1 is rows)
		printAxis("Column axis", 0, axes, tupleIndirections);
		printAxis("Row axis", 1, axes, tupleIndirections);
		// there is only one tuple on the slicer which lives in tuple 0
		printAxis("Slicer", 0, new IAxis[] { schema.getSlicerAxis() }, null);
		
	}
	
	private void printAxis(String label, int axis, IAxis[] axes, int[][] tupleIndirections)
	{
		System.out.print(label);		
		if (axes[axis] == null)
		{
			System.out.println(": empty");
		}
		else
		{
			System.out.println(": ");
			ITuple[] allTuples = axes[axis].getAllTuples();			
			for (int i = 0; i < allTuples.length; i++)
			{
				printTuple(i, allTuples[i]);
			}
			System.out.println();
			System.out.println("    Indirections:");
			if (tupleIndirections == null || tupleIndirections.length <= axis || tupleIndirections[axis] == null)
				return;
				
			System.out.print("        ");
			int cnt = 0;
			for (int i = 0; i < tupleIndirections[axis].length; i++)
			{
				System.out.print(tupleIndirections[axis][i]);
				System.out.print(' ');
				
				cnt++;
				// Breaks the indirection listing every 20 entries.
				if (cnt == 20) 
				{
					cnt = 0;
					System.out.println();
					System.out.println("        ");
				}				
			}					
			if (cnt != 0) System.out.println();
		}	
	}
	
	private static void printTuple(int tupleNumber, ITuple tuple)
	{
		IMember[] members = tuple.getMembersNoCopy();
		System.out.print("    " + tupleNumber + ") {");
		
		for (int i = 0; i < members.length; i++)
		{
			System.out.print(members[i].getName() + "/" + members[i].getUniqueName() + ", ");
		}
		System.out.println("}");
	}

	protected OptimizedMDXDimensionExpressionCache queryDimCache; // mirror of current queries dimensions and members only
	
	public IMDBOptions getMDBOptions()
	{
		return mdbOptions;
	}
	
	public void clearOptimizedDimensionQuery (String uniqueDimensionName)
	{
		this.optimizedDimensionQuery.remove(uniqueDimensionName);
	}
	
	public void clearQueryDimensionCacheForDimension (IDimension dim)
	{
		if (queryDimCache != null && dim != null ) {
			String uniqueName = dim.getUniqueName();
			
			if (uniqueName != null) {
				queryDimCache.clearOptimizedDimensionExpression (uniqueName);
			}
		}
	}
	
	private void clearQueryDimensionCacheForDimensionOfMember (IMember m)
	{
		if (m != null) {
			IHierarchy h = m.getHierarchy();
			if (h != null) {
				clearQueryDimensionCacheForDimension( h.getDimension() );
			}
		}	
	}
	
	public void setMDXForDimensions (HashMap mdx) 
	{		
		if ( mdx != null ) {
			// A non-null map is adopted as the per-dimension MDX and marks the query for syncing
			// with the schema. Null only clears the flag and keeps the old map.
			needToSyncMDQueryWithSchema = true;
			optimizedDimensionQuery = mdx;
        }
		else
			needToSyncMDQueryWithSchema = false;
	}
	
	public HashMap getMDXForDimensions ()
	{
		return optimizedDimensionQuery;
	}
	
	public void setMDXQueryModel (MDXQueryModel model) throws DataException {
		// Subclasses should implement this interface. 
	}
	
	public MDXQueryModel generateMDXQueryModel()
	throws CouldNotCreateException
	{
		throw new CouldNotCreateException(-6006);
	}
	
	public void setForceSymmetricQueryForAxis (boolean forceMDXAxes)
	{
		forceSymmetricQueryForAxis = forceMDXAxes;
	}
	
	public boolean isForceSymmetricQueryForAxis()
	{
		return forceSymmetricQueryForAxis;
	}
}
