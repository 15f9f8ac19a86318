/*
 * Runs an MDX query on the cubing engine and holds the result as a schema of axes plus a nested
 * Object array with one level per axis. Each constructor sets the ability flags, runs either a
 * textual MDX query or an MDQuery template, and turns connection failures into DataException. A
 * string query is compiled into an ExecutionPlan and executed with this object passed in.
 * setResultValue writes into the array that setMetaData allocates, so setMetaData has to run
 * first. Each run then goes through postExecutionProcessing, which can swap axes, force
 * parent-first/last order, rebuild the query from the schema, suppress and sort. A string query
 * stores scoped metadata that a later template query compiles against.
 */
package com.zalnenex.server.data.cubingengine;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.ICubeResultSet;
import com.zalnenex.mdx.IErrorValue;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.compiler.MDXCompiler;
import com.zalnenex.mdx.compiler.ScopedMetadata;
import com.zalnenex.mdx.compiler.TemplateCompiler;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.IAxisTuple;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.ExecutionPlan;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.AbstractMDXResultSet;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.OptimizedMDXDimensionExpressionCache;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.server.data.utils.ErrorValue;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.ServerIndexOutOfBoundsException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CubeResultSet extends AbstractMDXResultSet implements IResultSet, ICubeResultSet {
	
	/**
	 * Handed to every ExecutionContext this object creates.
	 */
	private CubeConnection mConnectionHandle;
	/**
	 * Limits checked by checkResultSetSize and stripDuplicateTuples; they also appear in the
	 * too-many-rows and too-many-columns messages.
	 */
	private int mMaxRows;
	private int mMaxCols;
	/**
	 * Set after a successful string query and cleared at the start of each one;
	 * executeTemplateQuery compiles against it.
	 */
	private ScopedMetadata mScopedMetadata;

	/**
	 * Stores options, metadata, connection and limits and sets the ability flags without running
	 * anything; the public constructors chain here and then execute.
	 */
	protected CubeResultSet(IMDMetaData mdMetaData, MDBOptions cubeOptions,
			CubeConnection connectionHandle, int maxRows, int maxCols) {
		super();
		setAbilities();
		this.mdbOptions = cubeOptions;
		this.mdMetaData = mdMetaData;
		mConnectionHandle = connectionHandle;
		mMaxRows = maxRows;
		mMaxCols = maxCols;
	}
	
	/**
	 *  Constructor for String queries.
	 */
	public CubeResultSet(String queryString, IMDMetaData mdMetaData, 
			MDBOptions cubeOptions, CubeConnection connectionHandle, int maxRows, int maxCols)
		throws DataException {	    
		// Same as the full string constructor, with no column or row data sort.
		this(queryString, mdMetaData, cubeOptions, connectionHandle, 
				maxRows, maxCols, null, null);
	}
	
	/**
	 * Constructor for String queries.
	 */
	public CubeResultSet(String queryString, IMDMetaData mdMetaData, 
			MDBOptions cubeOptions, CubeConnection connectionHandle, int maxRows, int maxCols, IDataSort columnDataSort, IDataSort rowDataSort)
		throws DataException {	    
		this (mdMetaData, cubeOptions, connectionHandle, maxRows, maxCols);
		// Sorts are stored before execution because the run ends with sortData inside
		// postExecutionProcessing.
		setDataSorts(columnDataSort, rowDataSort);
		query = new TextualQuery(queryString);
		// A DataException passes through unchanged, and a BadConnectionException is wrapped as
		// DataException -9236 with its message, so callers only need to handle DataException.
		try {
			executeNewQuery(query, null);
		}
		catch (DataException e) {
			throw e;
		}
		catch (BadConnectionException e) {
			throw new DataException(-9236,new Object[]{e.getLocalizedMessage()},e);
		}
	}

		
	
	/**
	 *  Constructor for MDQuery queries.
	 */
	public CubeResultSet(MDQuery query, IMDMetaData mdMetaData, 
			MDBOptions cubeOptions, CubeConnection connectionHandle, int maxRows, int maxCols, IDataSort columnDataSort, IDataSort rowDataSort)
		throws DataException {
		this (mdMetaData, cubeOptions, connectionHandle, maxRows, maxCols);
		setDataSorts(columnDataSort, rowDataSort);
		this.query = query;
		try {
			executeNewQuery(this.query, null);
		}
		catch (DataException e) {
			throw e;
		}
		catch (BadConnectionException e) {
			throw new DataException(-9236,new Object[]{e.getLocalizedMessage()},e);
		}	    
	}
	
	/**
	 * When cubeSize has two entries but only one axis of tuples is given, that axis is checked
	 * against the row limit; otherwise axis 0 is checked against columns and axis 1 against rows.
	 * For example, axes of 120 and 40 tuples with a column limit of 100 throw TooManyColumns(120,
	 * 100). Axes past index 1 are not checked.
	 */
	public void checkResultSetSize(IAxisTuple[][] tuples) throws CubeException {
		if (cubeSize != null && tuples.length == 1 && cubeSize.length == 2) {
			if (tuples[0].length > mMaxRows) throw new CubeException.TooManyRows(tuples[0].length, mMaxRows);
		}
		else {
			if (tuples.length >= 1 && tuples[0].length > mMaxCols) throw new CubeException.TooManyColumns(tuples[0].length, mMaxCols);
			if (tuples.length >= 2 && tuples[1].length > mMaxRows) throw new CubeException.TooManyRows(tuples[1].length, mMaxRows);
		}
	}

	private void executeStringQuery(String queryString, boolean swapRowsAndColumns) throws DataException {
		MDXCompiler compiler = new MDXCompiler(queryString);
		
		ExecutionContext cx = new ExecutionContext(mConnectionHandle);
		
		// Cleared first so that a failed run does not leave the previous query's metadata for a
		// later template compile.
		mScopedMetadata = null;

		long timeAtStart, timeAfterCompile, timeAtEnd;
		try {
			
			timeAtStart = System.currentTimeMillis();
			// The WITH clause is read from the raw text before compiling.
			withClause = getWithClause(queryString);
			
			ExecutionPlan dataModel = compiler.Compile(cx);

			timeAfterCompile = System.currentTimeMillis();

			dataModel.execute(cx, this);
			
			// Stored only after a successful execute, together with the cube instance the plan ran
			// on.
			setScopedMetadata(dataModel.getCubeInstance(), cx.getQueryScopedMetadata());
			
		} catch (CubeException e) {
			throw mapCubeExceptionToDataException(e);
		} finally {		
			// The cube is released whether execution succeeds or fails.
			cx.releaseCube();
		}
		
		// This runs outside the try, after the cube is released, so its errors are not passed
		// through the CubeException mapping.
		postExecutionProcessing(swapRowsAndColumns);
		
		timeAtEnd = System.currentTimeMillis();
		// Milliseconds are converted to seconds, so 1500 ms becomes 1.5.
		Double compileTime = new Double(((double)timeAfterCompile-(double)timeAtStart)/1000);
		Double executeTime = new Double(((double)timeAtEnd-(double)timeAfterCompile)/1000);
		Double totalTime = new Double(((double)timeAtEnd-(double)timeAtStart)/1000);
		new Message(3,"AAS Cubing (MDX)",-751,
				new Object[] {compileTime,executeTime,totalTime}).send();
		
	}
	
	/**
	 * TooManyRows and TooManyColumns become -22519 and -22520 with the matching limit. An
	 * UnexpectedException that wraps a DataException gives back that inner exception. Anything
	 * else becomes -9236 with the message.
	 */
	private DataException mapCubeExceptionToDataException (CubeException e) {
		if (e instanceof CubeException.TooManyRows)
			return new DataException(-22519, new Object[] { String.valueOf(mMaxRows)  }, e);
		if (e instanceof CubeException.TooManyColumns)
			return new DataException(-22520, new Object[] { String.valueOf(mMaxCols)  }, e);
		if (e instanceof CubeException.UnexpectedException) {
			Throwable thr = ((CubeException.UnexpectedException)e).getException();
			if (thr instanceof DataException) return (DataException)thr;
		}
		return new DataException(-9236, new Object[] {e.getLocalizedMessage()  }, e);
	}

	/**
	 * Compiles the template against the scoped metadata that the last string query stored. The
	 * rest mirrors executeStringQuery, except that the execution context is also cleaned up and
	 * the axes are never swapped.
	 */
	private void executeTemplateQuery(MDQuery templateQuery) throws DataException {
		
		TemplateCompiler templateCompiler = null;
		try {
			templateCompiler = new TemplateCompiler(templateQuery, getScopedMetadata());
		} catch (CubeException e) {
			throw mapCubeExceptionToDataException(e);
		}

		/*
		 * Convert inter-set duplicates to intra-set duplicates for validation
		 */
		long timeAtStart, timeAfterCompile, timeAtEnd;
		
		timeAtStart = System.currentTimeMillis();
		IQuery defaultQuery = null;
		try
		{
			// stripDuplicateTuples and convertQueryFromMemberSetsToTuples act on the query field,
			// so the template is swapped in for them. The original query is put back both on
			// success and on DataException.
			defaultQuery = query;
			query = templateQuery;
			// The limits are passed in axis order: columns for axis 0, then rows for axis 1.
			stripDuplicateTuples(new int[] { mMaxCols, mMaxRows });
			convertQueryFromMemberSetsToTuples();
			query = defaultQuery;
		}
		catch (DataException e)
		{
			query = defaultQuery;
			throw e;
		}
		
		ExecutionContext cx = new ExecutionContext (mConnectionHandle);
		try {
			ExecutionPlan dataModel = templateCompiler.Compile(cx);

			timeAfterCompile = System.currentTimeMillis();
			
			dataModel.execute(cx, this);

		} catch (CubeException e) {
			throw mapCubeExceptionToDataException(e);

		} finally {
			// A cleanup failure is swallowed so that releaseCube still runs and the execution
			// error, if any, is the one that propagates.
			try {
				cx.cleanupExecutionContext();
			}
			catch (Exception e) {
				// cleanup failures are ignored
			}
			cx.releaseCube();
		}

		postExecutionProcessing(false);

		timeAtEnd = System.currentTimeMillis();
		Double compileTime = new Double(((double)timeAfterCompile-(double)timeAtStart)/1000);
		Double executeTime = new Double(((double)timeAtEnd-(double)timeAfterCompile)/1000);
		Double totalTime = new Double(((double)timeAtEnd-(double)timeAtStart)/1000);
		new Message(3,"AAS Cubing (MDQuery)",-751,
				new Object[] {compileTime,executeTime,totalTime}).send();
		
	}
	
	/**
	 * With swapping, the single-axis result's axis 0 becomes the row axis and the column axis is
	 * left null. The data is wrapped so a cell index turns from [r] into [0][r], and cubeSize {5}
	 * becomes {1, 5}. The query's axes are rearranged the same way so query and schema match. Only
	 * axis 0 is carried over.
	 */
	private void postExecutionProcessing (boolean swapRowsAndColumns) throws DataException {

		// Swap rows and columns if requested
		if (swapRowsAndColumns) {
			ISchemaAxis[] newAxes = new SchemaAxis[2];
			newAxes[0] = null; // column axis left empty
			newAxes[1] = schema.getAxisDescription(0);
			schema = new Schema(newAxes, schema.getSlicerAxis());

			Object[] newData = new Object[1];
			newData[0] = data;
			data = newData;

			int[] newSize = new int[2];
			newSize[0] = 1;
			newSize[1] = cubeSize[0];
			cubeSize = newSize;		
			
			IQueryAxis colAxis = ((IMDQuery)query).getAxisDescription(0);
			
			IQueryAxis[] newQryAxes = new IQueryAxis[2];
			newQryAxes[0] = null;
			newQryAxes[1] = colAxis;
			((IMDQuery)query).setAxisDescriptions(newQryAxes);
		}

		// Force sync between query and schema
		try {
			// Parent-first/last forcing can reorder the schema and data, so the query is rebuilt
			// from the schema afterwards. Any failure other than DataException is wrapped as
			// -9236.
			if (! mdbOptions.getDisableParentFirst())
				ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, mdbOptions.getIsParentFirst(),mdMetaData);
			query = createSyncedMDQueryFromSchema();
		}
		catch(DataException ex) {
			throw ex;
		}
		catch (Exception e) {
			// deal with parent first/last forcing failures and problems with sync
			throw new DataException(-9236,new Object[]{e.getLocalizedMessage()},e);
		}
		
		// Suppression
		doSuppression();

		// Sorting
		sortData();	

	}
	
	/**
	 * Flags for the operations this result set supports; filtering, write-back, database
	 * recalculation and aliases are turned off.
	 */
	private void setAbilities() {
		canPivot = true;
		canDrillUpAndDown = true;
		canSort = true;
		canKeepAndRemove = true;
		canFilter = false;
		canExporeDimensions = true;
		canWriteBack = false;
		canRecalcDB = false;
		canSwapRowsAndColumns = true;
		mdResultSets = true;
		canSuppressZero = true;
		canSuppressMissing_NoAccess = true;
		canUseAliases = false;
		canChangePageFilter = true;
		canParentFirstLast = true;
	}
	
	
	/**
	 * Sizes and allocates the data array first, then builds one Dimension and Hierarchy for each
	 * cube hierarchy, with measures at the end. Later lookups index these arrays by
	 * getDimNumber(), so each dimension number must equal that dimension's position, with measures
	 * at index length.
	 */
	public void setMetaData (CubeInstance inst, IAxisTuple[][] tuples,
			IAxisTuple slicerTuple, PropertyName[] properties)
		throws CubeException {
		setCubeSize ( tuples );
		data = allocateData ( 0 );

		CubeCache cubeCache = inst.getCubeCache();
		Cube cube = new Cube (cubeCache.getName());
		DimHierarchy[] dimensionHierarchies = cubeCache.getDimensions();
		
		Dimension[] dims = new Dimension[dimensionHierarchies.length + 1];
		
		int measDimPos = dimensionHierarchies.length; // measures dim goes last
		cubes = new Cube[] {cube};
		for (int i = 0; i < dimensionHierarchies.length; i++) {
			dims[i] = new Dimension(dimensionHierarchies[i].getName(),
										dimensionHierarchies[i].getUniqueName(),
										0,
										cube);
		}
		
		DimHierarchy measuresHierarchy = cubeCache.getMeasures();
		dims[measDimPos] = new Dimension (measuresHierarchy.getName(),
										measuresHierarchy.getUniqueName(),
										1,
										cube);

		// One hierarchy per dimension, sharing its name and unique name.
		Hierarchy[] hiers = new Hierarchy[dims.length];

		for (int j = 0; j < dims.length; j++) {
			hiers[j] = new Hierarchy(dims[j].getName(), dims[j].getUniqueName(), dims[j]);
		}
		
		SchemaAxis[] axes = new SchemaAxis[tuples.length];

		for (int i = 0; i < tuples.length; i++) {
			// An axis with no tuples becomes a null schema axis, although setCubeSize still gives
			// it one slot.
			Tuple[] tups = getTupleArrayFromAxisTupleArray(tuples[i], hiers);
			if (tuples[i].length == 0) {
				axes[i] = null; 
			} else {
				// each tuple in an axis should use same dimensions
				Dimension[] dimensionArray = getDimsFromAxisTuple(tuples[i][0], dims);
				axes[i] = new SchemaAxis(tups, dimensionArray);
			}
        }

		SlicerAxis sliceAxis;
		if (slicerTuple == null) {
			// With no slicer, an empty tuple and dimension list are used instead of null.
			sliceAxis = new SlicerAxis(new Tuple(new IMember[0]), new IDimension[0]);
		} else {
			sliceAxis = getSlicerAxis(slicerTuple, hiers, dims);
		}
		schema = new Schema(axes, sliceAxis);
	}
	
	/**
	 * Converts an axis tuple by tuple, keeping the order, so index i in the result matches index i
	 * from the engine.
	 */
	private static Tuple[] getTupleArrayFromAxisTupleArray(IAxisTuple[] axisTupleArray, Hierarchy[] hiers) throws CubeException {
		Tuple[] props = new Tuple[axisTupleArray.length];
		for (int i=0; i<axisTupleArray.length; ++i) {
			Member[] memberArray = getMembersFromAxisTuple(axisTupleArray[i], hiers);
			props[i] = new Tuple (memberArray);
		}
		return props;
	}
	
	/**
	 * Each engine member becomes a Member linked to the hierarchy at its dimension number. The
	 * zero-based generation is shifted, so generation 0 becomes level 1.
	 */
	private static Member[] getMembersFromAxisTuple(IAxisTuple axisTuple, Hierarchy[] hiers) throws CubeException {
		DimMember[] mlist = axisTuple.getAxisTuple().getDimMembers();
		Member[] members = new Member[mlist.length];
		for (int i = 0; i < mlist.length; i++) {
			DimHierarchy dhier = mlist[i].getHierarchy();
			// level numbers are one-based
			int generation = mlist[i].getLevel().getGeneration(false) + 1;
			members[i] = new Member(mlist[i].getName(),
					  mlist[i].getUniqueName(),
					  generation,
					  mlist[i].isNonNullLeaf(true),
					  hiers[dhier.getDimNumber()]);
        }
		return members;
	}

	/**
	 * Maps each member of one tuple to the Dimension at its dimension number, keeping member
	 * order.
	 */
	private static Dimension[] getDimsFromAxisTuple(IAxisTuple tuple, Dimension[] dims) {
		DimMember[] mlist = tuple.getAxisTuple().getDimMembers();
		Dimension[] props = new Dimension[mlist.length];
        for (int j = 0; j < mlist.length; j++) {
        	DimHierarchy hier = mlist[j].getHierarchy();
    		props[j] = dims[hier.getDimNumber()];
        }
        return props;
	}

	/**
	 * One entry per axis, holding its tuple count. An empty axis counts as 1, and no axes at all
	 * gives {1}, a single cell. For example, axes of 3 and 0 tuples give {3, 1}.
	 */
	protected void setCubeSize(IAxisTuple[][] tuples) {
		if (tuples.length == 0) {
			cubeSize = new int[1];
			cubeSize[0] = 1;
		} else {
			cubeSize = new int[tuples.length];
		}
		for (int i = 0; i < tuples.length; i++) {
			if (tuples[i].length == 0) {
				cubeSize[i] = 1;
			} else {
				cubeSize[i] = tuples[i].length;
			}
		}
	}

    /**
     * Recursive allocateData so we have no limit as to how many 
     * dimensions we can support.
     */
	private Object[] allocateData(int currentIndex) {
	    Object[] currentArray = new Object[cubeSize[currentIndex]];
	    if (currentIndex >= (cubeSize.length - 1)) { // the last dimension
	        return currentArray;
	    }
	    if (currentIndex < cubeSize.length) {
	        int len = cubeSize[currentIndex];
	        currentArray = new Object[len];
	        for (int i = 0; i < len; i++) {
	            currentArray[i] = allocateData(currentIndex+1);
	        }
	    }
	    return currentArray;
	}

	/**
	 * Builds the slicer's members and dimensions the same way an axis tuple is built.
	 */
	private SlicerAxis getSlicerAxis(IAxisTuple axisTuple, Hierarchy[] hiers, Dimension[] dims) throws CubeException {
		Tuple tuple = new Tuple(getMembersFromAxisTuple(axisTuple, hiers));
		Dimension[] dimensionArray = getDimsFromAxisTuple(axisTuple, dims);
		return new SlicerAxis(tuple, dimensionArray);
	}
	
	/**
	 * The expansions are not used, and this path never swaps rows and columns.
	 */
	protected void executeQuery(IQuery query, ArrayList expansions) throws DataException {
		executeQuery(query, false);	
	}
	
	/**
	 * A TextualQuery is compiled as MDX and an MDQuery as a template. An OutOfMemoryError is
	 * turned into DataException -6049, and any other Error into -9236.
	 */
	private void executeQuery(IQuery query, boolean swapRowsAndColumns) throws DataException {
		try {
			if (query instanceof TextualQuery) {
				executeStringQuery(((TextualQuery)query).getQueryText(), swapRowsAndColumns);
			} else if (query instanceof MDQuery) {
				executeTemplateQuery((MDQuery)query);
			} else {
				throw new DataException ("Internal error: unexpected query type: " + query.getClass().getName());
			}
		} catch (OutOfMemoryError e) {
			throw new DataException (-6049, new Object[]{""}, new Exception(e));
		} catch (Error e) {
			throw new DataException (-9236,new Object[]{e.getLocalizedMessage()}, new Exception(e));
		}
	}

	/**
	 * Normalizes the value before storing it: null and unknown types become MissingValue, other
	 * numbers become Double (Integer 7 becomes 7.0), a String is kept, and an IErrorValue becomes
	 * an ErrorValue carrying its message.
	 */
	public void setResultValue(int[] indexArray, Object value)
			throws IndexOutOfBoundsException {
		if (value == null) {
			value = new MissingValue();
		} else if (value instanceof Double) {
			// stored as is
		} else if (value instanceof java.lang.Number) {
			value = new Double(((java.lang.Number)value).doubleValue());
		} else if (value instanceof String) {
			// stored as is
		} else if (value instanceof IErrorValue ) {
			String errorMsg = ((IErrorValue)value).getErrorMsg();
			value = new ErrorValue();
			((ErrorValue)value).setErrorMsg(errorMsg);
		}
		else {
			// any other kind of value is treated as missing
			value = new MissingValue();
		}
		// The index length must equal the axis count, or be 1, or the schema must have no axes;
		// otherwise the call throws -6045.
		int len = indexArray.length; 
		if (len != schema.getAxisCount() &&	len != 1 && schema.getAxisCount() != 0)
			throw new ServerIndexOutOfBoundsException(-6045);
		Object[] currentData = data;

		// Walks the nested arrays one index per level and stores the value at the last index. For
		// example, {2, 4} in a {3, 5} array goes through data[2] and writes slot 4. An
		// out-of-range index throws -6045.
		try {
			for (int i = 0; i < len - 1; i++) {
				currentData = (Object[]) currentData[indexArray[i]];
			}
			currentData[indexArray[len-1]] = value;
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new ServerIndexOutOfBoundsException(-6045);
		}
	}
	
	private ScopedMetadata getScopedMetadata()
	{
		return mScopedMetadata;
	}
	
	/**
	 * The metadata is also pushed into CubeMetaData, together with the cube instance, when the
	 * metadata object is of that type.
	 */
	private void setScopedMetadata(CubeInstance cubeInstance, ScopedMetadata scopedMetadata)
	{
		mScopedMetadata = scopedMetadata;
		if (mdMetaData != null && mdMetaData instanceof CubeMetaData) {
			((CubeMetaData)mdMetaData).setScopeMetaData(cubeInstance, scopedMetadata);
		}
	}

	/**
	 * Drill down on a member
	 * 
	 * @param axis the axis holding the member
	 * @param memberIndex the index of the member within its tuple
	 * @param tupleIndex the displayed index of the tuple on the axis
	 * @exception BadConnectionException if drilling down fails because 
	 * 				of a connection problem. 
	 * @exception DataException if drilling down fails due to a 
	 * 				problem other than a bad connection.  
	 */
    public void drillDown (int axis, int memberIndex, int tupleIndex) throws BadConnectionException, DataException, NotSupportedException {
        
        // Falls back to the inherited drill-down unless optimized drill-down is on. The optimized
        // path snapshots the state, builds a drill MDX statement from the current query and runs
        // it as a string query.
        if (!isFunctionSupported(2))
            throw new NotSupportedException (-6038);
        
        if (!isUseOptimiziedDrillDown()) {	           
            super.drillDown(axis, memberIndex, tupleIndex);
            return;
        }
        
        // Keep copies of the current state so it can be restored if the drill down fails
                    
        long tsStart = (new Date()).getTime();
        
        resetWriteBackData ();

        // These copies are restored only when executeQuery throws DataException or
        // OutOfMemoryError.
        IQuery tempQuery = (IQuery) this.query.clone ();
        ISchema tempSchema = (this.schema != null) ? (ISchema) this.schema.clone() : null;
        HashMap tempDimQuery = (HashMap) optimizedDimensionQuery.clone ();
        OptimizedMDXDimensionExpressionCache tempDimCache = null;
        
        if (queryDimCache != null) {
            tempDimCache = queryDimCache.createClone ();
        }
        
        // The drilled axis loses its data sort, both in the field and in the query; the reload
        // below picks up that cleared value.
        if (axis == 0) {
            columnDataSort = null;
            ((MDQuery) this.query).setDataSort(0, null);
        } else if (axis == 1) {
            rowDataSort = null;
            ((MDQuery) this.query).setDataSort(1, null);
        }
        
        // The query's tuples use raw positions, so the displayed tuple index is mapped back to the
        // raw one.
        int rawTupleIndex = getTupleMappingFromDisplayedRStoRawRS (axis, tupleIndex);
        convertQueryFromMemberSetsToTuples();

            
        IQueryAxis baseAxis = ((MDQuery)query).getAxisDescription(axis);
        
             // an empty axis cannot be drilled on
             if (baseAxis == null) {
                 throw new DataException(-41022, null);
             } else {
                 // The tuple must have a member at memberIndex, otherwise -41022 is thrown.
                 if (baseAxis.getTuple(rawTupleIndex).getMember(memberIndex) == null) {
                     throw new DataException(-41022);
                 }
             }

        boolean collapseDrillPage = false;
                     
        columnDataSort = ((MDQuery) this.query).getDataSort(0);
        rowDataSort = ((MDQuery) this.query).getDataSort(1);
        filters = ((MDQuery) this.query).getFilters();    
        
        cubes = getCubesFromMDQuery ((MDQuery) this.query);
        

     	// A query with an empty column axis and a row axis, the layout the swap produces, is
     	// collapsed to a single axis 0 for drilling, and more than two axes are rejected with
     	// -6007. collapseDrillPage then makes the run swap the result back into that layout.
     	if ((((MDQuery) query).getAxisCount() > 1)
     	     && (((MDQuery)query).getAxisDescription(0) == null)) {
     		if(((MDQuery) query).getAxisCount() > 2)
     			throw new DataException(-6007);

     		collapseDrillPage = true;
     		IQueryAxis oldAxis = ((MDQuery)query).getAxisDescription(1);
     		IQueryAxis[] newAxes = {oldAxis};
     		((MDQuery)query).setAxisDescriptions (newAxes);
     		axis = 0;
        }

        
        // The statement is kept in drillDownQuery, and only its length is logged.
        String statement = generateMDX ((MDQuery) query, cubes, 1, memberIndex, rawTupleIndex, axis, null, false);
        this.drillDownQuery = statement;
        
        new Message(1, "Data Manager","MDX statement length :" + statement.length()).send();
        
        try {
        
            // On success, the query, schema and data all come from this new MDX statement.
            executeQuery(new TextualQuery(statement), collapseDrillPage);
        	
        } catch (OutOfMemoryError e) {
            
            query = tempQuery;
            schema = tempSchema;
            optimizedDimensionQuery = tempDimQuery;
            queryDimCache = tempDimCache;
            throw e;
            
        } catch (DataException de) {
            
            query = tempQuery;
            schema = tempSchema;
            optimizedDimensionQuery = tempDimQuery;
            queryDimCache = tempDimCache;
            throw de;
            
        }
        
        // Elapsed milliseconds are reported only when the server's minimum message level is 2 or
        // lower.
        if (Server.getServer().getMinimumMessageLevel() <= 2)
            Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22011, new Object[]{new Long(new Date ().getTime()-tsStart)});
    }	
}
