/*
 * Runs cube queries and holds their results as a multidimensional result set. A textual MDX string
 * or a structured MDQuery is compiled into an ExecutionPlan and run against the cube connection,
 * with this object passed as the target the plan fills through setMetaData and setResultValue.
 * setMetaData must come first, since it sizes cubeSize, allocates the nested data arrays and
 * builds the schema that setResultValue writes into. After execution, postExecutionProcessing
 * reshapes a null first axis, applies parent first/last ordering, rebuilds query from the schema,
 * then suppresses and sorts. Scoped metadata kept from a string query feeds the next template
 * compile, and drillDown regenerates MDX for the drilled member.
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
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.server.data.utils.ErrorValue;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.ServerIndexOutOfBoundsException;

import java.util.ArrayList;
import java.util.Date;

public class CubeResultSet extends AbstractMDXResultSet
	implements IResultSet, ICubeResultSet
{
	/**
	 * Query type names listed by getAvailableSyncronizedQueryTypes and matched by
	 * generateSyncronizedQuery.
	 */
	static final String msMDQuery = "MDQuery";
	static final String msTextualQuery = "TextualQuery";

	private CubeConnection mConnectionHandle;
	/**
	 * Column and row tuple limits checked in checkResultSetSize and passed to stripDuplicateTuples
	 * in column, row order.
	 */
	private int mMaxRows, mMaxCols;
	/**
	 * Set after a successful string query and handed to the TemplateCompiler on the next MDQuery
	 * execution; may be null.
	 */
	private ScopedMetadata mScopedMetadata;
	
	/**
	 * Only stores state and ability flags; the public constructors set the sorts and query, then
	 * execute.
	 */
	private CubeResultSet(IMDMetaData currMetaData, MDBOptions currOptions, CubeConnection connection, int maxRows, int maxCols)
	{
		super();
		setAbilities();
		mdbOptions = currOptions;
		mdMetaData = currMetaData;
		mConnectionHandle = connection;
		mMaxRows = maxRows;
		mMaxCols = maxCols;
	}
	
	/**	Create an instance with the MDX Query */
	public CubeResultSet(String mdxQuery, IMDMetaData currMetaData, MDBOptions currOptions, CubeConnection connection, int maxRows, int maxCols)
	throws DataException
	{
		// Same as the full constructor but with no column or row sort.
		this(mdxQuery, currMetaData, currOptions, connection, maxRows, maxCols, null, null);
	}

	public CubeResultSet(String mdxQuery, IMDMetaData currMetaData, MDBOptions currOptions, CubeConnection connection, int maxRows, int maxCols,
		IDataSort columnSort, IDataSort rowSort) 
	throws DataException
	{
		this(currMetaData, currOptions, connection, maxRows, maxCols);
		// Sorts are set before execution because postExecutionProcessing ends with sortData.
		setDataSorts(columnSort, rowSort);
		query = new TextualQuery(mdxQuery);
		try {
		executeNewQuery(query, null);
		}
		catch (DataException e) {
			throw e;
		}
		catch (BadConnectionException e) {
			// Connection failures are wrapped so callers only see DataException.
			throw new DataException(-9236, null, e);
		}
	}

	/**	Create an instance with the MDQuery */
	public CubeResultSet(MDQuery mdQuery, IMDMetaData mdMetaData, MDBOptions currOptions, CubeConnection connection, int maxRows, int maxCols,
		IDataSort columnSort, IDataSort rowSort)
		throws DataException
	{
		this(mdMetaData, currOptions, connection, maxRows, maxCols);
		setDataSorts(columnSort, rowSort);
		query = mdQuery;
		try {
		executeNewQuery(query, null);
		}
		catch (DataException e) {
			throw e;
		}
		catch (BadConnectionException e) {
			throw new DataException(-9236, null, e);
		}
	}
	
	public void checkResultSetSize(IAxisTuple[][] tuples)
	throws CubeException
	{
		// Axis 0 is columns and axis 1 rows; e.g. 120 column tuples with mMaxCols 100 throws
		// TooManyColumns(120, 100). Axes after the second are not checked.
		if ( tuples.length >= 1 && tuples[0].length > mMaxCols )
		{
			throw new CubeException.TooManyColumns(tuples[0].length, mMaxCols);
		}
		if ( tuples.length >= 2 && tuples[1].length > mMaxRows )
		{
			throw new CubeException.TooManyRows(tuples[1].length, mMaxRows);
		}
	}
	
	/**	Executes the given MDX string query outside of the blox engine.
		*/
	private void executeStringQuery(String mdx, boolean firstAxisWasNull)
		throws DataException
	{
		MDXCompiler compiler = new MDXCompiler(mdx);
		ExecutionContext execContext = new ExecutionContext(mConnectionHandle);
		// Cleared before compiling, so if compile or execute throws, no scoped metadata from an
		// earlier query remains.
		mScopedMetadata = null;	// this may not be needed here
		long startTime, compileTime, endTime;
		ExecutionPlan plan = null;
		
		try 	{
			startTime = System.currentTimeMillis();
			
			// The WITH clause is read from the raw MDX text into the inherited withClause before
			// the plan is compiled.
			withClause = getWithClause(mdx);
			plan = compiler.Compile(execContext);
			compileTime = System.currentTimeMillis();
			// The plan calls back into this result set to set metadata and cell values.
			plan.execute(execContext, this);
			setScopedMetadata(plan.getCubeInstance(), execContext.getQueryScopedMetadata());	// maybe this should be part of the plan's execute()?
		}
		catch (CubeException e)	{
			throw new DataException(-9236, null, e);
		}
		finally {
			// Runs whether compile or execute succeeded or failed, so the cube is released on
			// every path.
			execContext.releaseCube();
		}
		
		// Only reached after a successful execution, because failures were rethrown above.
		postExecutionProcessing(firstAxisWasNull);
		
		endTime = System.currentTimeMillis();
		// Times are in seconds; e.g. start 1000 ms, compiled 1250 ms, end 2000 ms gives 0.25
		// compile, 0.75 execute and 1.0 total.
		Double compileSeconds = new Double( (double) (compileTime - startTime)/1000 );
		Double executeSeconds = new Double( (double) (endTime - compileTime)/1000 );
		Double totalSeconds = new Double( (double) (endTime - startTime)/1000 );
		new Message(Message.INFO, "AAS Cubing (MDX)", -751, new Object[] {compileSeconds, executeSeconds, totalSeconds}).send();

	}
	
	/**
	 * Executes the given MDQuery by compiling it with a TemplateCompiler
	 * @param mdQuery
	 * @throws DataException
	 */
	private void executeTemplateQuery(MDQuery mdQuery)
		throws DataException
	{
		TemplateCompiler compiler;
		
		try {
			// Uses the scoped metadata left by the last string query, so query-scoped definitions
			// from it can be resolved here.
			compiler = new TemplateCompiler(mdQuery, getScopedMetadata());
		}
		catch (CubeException e) {
			// A DataException wrapped in UnexpectedException is unwrapped and rethrown as is; any
			// other CubeException becomes error -9236.
			if( e instanceof CubeException.UnexpectedException &&
					((CubeException.UnexpectedException)e).getException() instanceof DataException )
				{
					throw (DataException)((CubeException.UnexpectedException)e).getException();
				}
				
				throw new DataException(-9236, null, e);
		}
		long startTime = System.currentTimeMillis();
		IQuery prestrippedQuery = null;
		try 	{
			// The inherited strip and convert helpers act on this.query, so mdQuery is swapped in
			// for them and the previous query is restored afterwards, including when a
			// DataException is thrown.
			prestrippedQuery = this.query;
			this.query = mdQuery;
			// Limits are passed in column, row order, matching mMaxCols and mMaxRows.
			stripDuplicateTuples(new int[] {mMaxCols, mMaxRows});
			convertQueryFromMemberSetsToTuples();
			this.query = prestrippedQuery;
		}
		catch (DataException e) {
			this.query = prestrippedQuery;
			throw e;
		}
		// A fresh context per execution; it is cleaned up and its cube released in the finally
		// block.
		ExecutionContext execContext = new ExecutionContext(mConnectionHandle);
		ExecutionPlan plan = null;
		long compileTime;
		
		try {
			plan = compiler.Compile(execContext);
			compileTime = System.currentTimeMillis();
			plan.execute(execContext, this);
		}
		catch (CubeException e) {	
			if( e instanceof CubeException.UnexpectedException &&
					((CubeException.UnexpectedException)e).getException() instanceof DataException )
				{
					throw (DataException)((CubeException.UnexpectedException)e).getException();
				}
				
				throw new DataException(-9236, null, e);
		}
		finally {
			try {
				// Cleanup failures are swallowed so releaseCube still runs and the original
				// exception, if any, is not replaced.
				execContext.cleanupExecutionContext();
			}
			catch (Exception e) {}
			execContext.releaseCube();
		}
		
		// Template queries keep their axis layout, so no null first axis needs restoring.
		postExecutionProcessing(false);
		
		long endTime = System.currentTimeMillis();
		Double compileSeconds = new Double( (double) (compileTime - startTime)/1000 );
		Double executeSeconds = new Double( (double) (endTime - compileTime)/1000 );
		Double totalSeconds = new Double( (double) (endTime - startTime)/1000 );
		new Message(Message.INFO, "AAS Cubing (MDQuery)", -751, new Object[] {compileSeconds, executeSeconds, totalSeconds}).send();
	}
	
	/**
	 * Post processors to run after the execution of a query
	 * @param firstAxisWasNull called from executing a textual query to handle when the first axis is null
	 * @throws DataException
	 */
	private void postExecutionProcessing(boolean firstAxisWasNull)
	throws DataException
	{
		// move the single executed axis back to the second axis, leaving the first one empty
		if (firstAxisWasNull) {
			// Restores a layout where the first axis was removed before execution. E.g. one
			// executed axis of 5 tuples: cubeSize [5] becomes [1, 5], data becomes a one-element
			// array whose only entry is the old 5-cell array, the schema gets axes [null, old axis
			// 0], and the query axes become [null, old axis 0].
			ISchemaAxis[] newSchAxes = new SchemaAxis[2];
			newSchAxes[0] = null;
			newSchAxes[1] = schema.getAxisDescription(0);
			schema = new Schema(newSchAxes, schema.getSlicerAxis());
			Object[] newData = new Object[1];
			newData[0] = data;
			int[] newCubeSize = new int[2];
			newCubeSize[0] = 1;
			newCubeSize[1] = cubeSize[0];
			IQueryAxis[] oldAxes = new IQueryAxis[2];
			oldAxes[0] = null;
			oldAxes[1] = ((IMDQuery)query).getAxisDescription(0);
			((IMDQuery)query).setAxisDescriptions(oldAxes);
			data = newData;
			cubeSize = newCubeSize;
		}
		
		try {
			// Parent first/last reordering is skipped when the options disable it; otherwise
			// getIsParentFirst picks the direction.
			if (! mdbOptions.getDisableParentFirst()) {
				ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, mdbOptions.getIsParentFirst(), mdMetaData);
			}
			// The query is rebuilt from the final schema, so later drills, sorts and
			// generateSyncronizedQuery work on the layout that was actually executed.
			query = createSyncedMDQueryFromSchema();
		}
		catch (DataException e) {
			throw e;
		}
		catch (Exception e) {
			// Any non-DataException from reordering or query rebuilding becomes error -9236.
			throw new DataException(-9236, null, e);
		}
		
		// Suppression runs before sorting, so only the rows and columns that are left get sorted.
		doSuppression();
		sortData();
	}
	
	private void setAbilities() {
		canPivot =  true;
		canDrillUpAndDown =  true;
		canSort =  true;
		canKeepAndRemove =  true;
		canFilter =  false;
		canExporeDimensions =  true;
		canWriteBack =  false;
		canRecalcDB =  false;
		canSwapRowsAndColumns =  true;
		mdResultSets =  true;
		canSuppressZero =  true;
		canSuppressMissing_NoAccess =  true;
		canUseAliases =  false;
		canChangePageFilter = true;
		canParentFirstLast = true;
	}


	/***********************************
	 * Methods needed by MDXCompiler
	 ***********************************/
	/**
	 * 	Need to intialize: schema, cubes, data
	 */
	public void setMetaData(CubeInstance cubeInstance, IAxisTuple[][] axes, IAxisTuple pov, PropertyName[] props)
	throws CubeException
	{
		// cubeSize must be set first because allocateData reads it to size each nesting level.
		setCubeSize(axes);
		data = allocateData(0);

		CubeCache cubeCache = cubeInstance.getCubeCache();
		Cube cube = new Cube(cubeCache.getName());

		// Make the dimensions out of the original dimensions and measures		
		DimHierarchy[] origDims = cubeCache.getDimensions();
		// One Dimension per cube dimension plus one extra slot at the end for measures; measures
		// get 1 as the third constructor argument, the others 0.
		Dimension[] dims = new Dimension[origDims.length+1];
		int measureSpot = origDims.length;
		cubes = new Cube[] {cube};
		for ( int j = 0; j < origDims.length; j++ ) {
			dims[j] = new Dimension(origDims[j].getName(), origDims[j].getUniqueName(), 
				0, cube);
		}
		DimHierarchy measures = cubeCache.getMeasures();
		dims[measureSpot] = new Dimension(measures.getName(), measures.getUniqueName(), 1, cube);
		
		// Populate the complete hierarchy list
		Hierarchy[] newHiers = new Hierarchy[dims.length];
		// Hierarchies share indexes with dims; member lookups by getDimNumber rely on that number
		// matching the dimension's position here.
		for ( int ii = 0; ii < dims.length; ii++ ) {
			newHiers[ii] = new Hierarchy(dims[ii].getName(), dims[ii].getUniqueName(), dims[ii]);
		}

		// The ISchemaAxes
		SchemaAxis[] schAxes = new SchemaAxis[axes.length];
		for ( int i = 0; i < axes.length; i++ ) {
			Tuple[] tuples = getTupleArrayFromAxisTupleArray(axes[i], newHiers);
			// An empty axis gets a null schema axis, while setCubeSize gives it a size of 1.
			if ( axes[i].length == 0 ) {
				schAxes[i] = null;
			}
			else {
				// The axis dimensions are read from the first tuple only, so all tuples on the
				// axis are taken to have the same dimensions.
				Dimension[] axisDims = getDimsFromAxisTuple(axes[i][0], dims);
				schAxes[i] = new SchemaAxis(tuples, axisDims);
			}
		}
		
		// The SlicerAxis
		SlicerAxis slicerAxis = null;
		// Without a point of view the slicer is empty: no members and no dimensions.
		if ( pov == null ) {
			slicerAxis = new SlicerAxis(new Tuple(new IMember[0]), new IDimension[0]);
		}
		else {
			slicerAxis = getSlicerAxis(pov, newHiers, dims);
		}

		// The Schema
		schema = new Schema(schAxes, slicerAxis);

	}

	private static Tuple[] getTupleArrayFromAxisTupleArray(IAxisTuple[] tuples, Hierarchy[] hier)
	throws CubeException
	{
		// Each axis tuple maps to one Tuple in the same order, so tuple indexes match the
		// engine's.
		Tuple[] myTuples = new Tuple[tuples.length];
		for ( int z = 0; z < tuples.length; z++ ) {
			Member[] members = getMembersFromAxisTuple(tuples[z], hier);
			myTuples[z] = new Tuple(members);
		}
		return myTuples;
	}
	
	private static Member[] getMembersFromAxisTuple(IAxisTuple at, Hierarchy[] hier)
	throws CubeException
	{
		DimMember[] cubeMembers = at.getAxisTuple().getDimMembers();
		Member[] mdbmembers = new Member[cubeMembers.length];
		int tg;
		for ( int y = 0; y < cubeMembers.length; y++ ) {
			DimHierarchy origHier = cubeMembers[y].getHierarchy();
			// The level generation plus one is stored as the member's level; e.g. generation 0
			// becomes 1.
			tg = cubeMembers[y].getLevel().getGeneration(false);
			mdbmembers[y] = new Member(cubeMembers[y].getName(),cubeMembers[y].getUniqueName(),
				tg+1,cubeMembers[y].isNonNullLeaf(true),
				hier[origHier.getDimNumber()]);
		}		
		
		return mdbmembers;
	}

	
	private static Dimension[] getDimsFromAxisTuple(IAxisTuple at, Dimension[] dims)
	{
		// Returns one Dimension per member of the tuple, in member order, looked up by the
		// member's dimension number.
		DimMember[] cubeMembers = at.getAxisTuple().getDimMembers();
		Dimension[] mdbDims = new Dimension[cubeMembers.length];
		for ( int i = 0; i < cubeMembers.length; i++ ) {
			DimHierarchy origDim = cubeMembers[i].getHierarchy();
			mdbDims[i] = dims[origDim.getDimNumber()];
		}
		return mdbDims;
	}
	
	/**
	 *	Set's the member 'cubeSize' from the passed array
	 * @param axes The array to get dimensions from
	 */
	private void setCubeSize(IAxisTuple[][] axes) {
		// With no axes the cube holds a single cell: cubeSize [1].
		if ( axes.length == 0 ) {
			cubeSize = new int[1];
			cubeSize[0] = 1;
		}
		else {
			cubeSize = new int[axes.length];
		}
		for (int i = 0; i < axes.length; i++) {
			if ( axes[i].length == 0 ) {
				cubeSize[i] = 1;
			}
			else {
				cubeSize[i] = axes[i].length;
			}
		}
	}
	
	/**
	 * 
	 * @param dim The dimension being iterated through
	 * @return An array of the Object class created to be a certian size
	 */
	private Object[] allocateData(int dim) {
		// Builds nested arrays from cubeSize; e.g. [3, 4] gives 3 arrays of 4 cells each. Cells
		// start null until setResultValue fills them.
		Object[] result = new Object[cubeSize[dim]];
		
		// The last dimension returns the leaf array of cells without recursing.
		if( dim >= cubeSize.length-1 ) {
			return result;
		}

		if (dim < cubeSize.length) {
			// initialize entries
			int size = cubeSize[dim];
			result = new Object[size];
			for (int index = 0; index < size; index++) {
				result[index] = allocateData(dim + 1);
			}
		}

		return result;
	}	
	
	private SlicerAxis getSlicerAxis(IAxisTuple at, Hierarchy[] hier, Dimension[] dims)
	throws CubeException
	{
		// The slicer's members and dimensions come from the same point-of-view tuple, so their
		// order matches.
		Tuple slicerTuple = new Tuple(getMembersFromAxisTuple(at, hier));
		Dimension[] slicerDims = getDimsFromAxisTuple(at, dims);
		return new SlicerAxis(slicerTuple, slicerDims);
	}
	
	/************************************
	 * Methods used for exporting and copying data
	 ************************************/
	public String[] getAvailableSyncronizedQueryTypes()
	{
		return new String[] {msMDQuery, msTextualQuery};
	}
	
	public IQuery generateSyncronizedQuery(String queryType, ArrayList probablyNull)
		throws CouldNotCreateException
	{
		IQuery dummyReturn = null;
		
		if( queryType.equals(msMDQuery) ) {
			// Returns the current query object itself, which postExecutionProcessing keeps in step
			// with the schema.
			dummyReturn = (MDQuery) query;
		}
		else if ( queryType.equals(msTextualQuery) ) {
			try {
				ICube[] cubes = getCubesFromMDQuery((MDQuery) query);
				
				// Textual form is MDX generated from the current MDQuery and its cubes.
				String mdxQuery = generateMDX((MDQuery) query, cubes, null, false);
				dummyReturn = new TextualQuery(mdxQuery);
			}
			catch (DataException exc) {
				throw new CouldNotCreateException(exc);
			}
		}
		else {
			// Any other type name is rejected with error -22018.
			throw new CouldNotCreateException(-22018);
		}
		return dummyReturn;
	}
	
	/************************************
	 * Methods needed by Result Set
	 ************************************/
	protected void executeQuery(IQuery query, ArrayList notNeeded)
		throws DataException
	{
		// The extra list is ignored; ordinary executions never restore a null first axis.
		executeQuery(query, false);
	}
	
	private void executeQuery(IQuery query, boolean firstAxisWasNull)
	throws DataException
	{
		try {
			// TextualQuery takes the MDX compiler path, MDQuery the template path; any other type
			// is an internal error.
			if( query instanceof TextualQuery ) {
				TextualQuery castQuery = (TextualQuery) query;
				executeStringQuery(castQuery.getQueryText(), firstAxisWasNull);
			}
			else {
				if( ! (query instanceof MDQuery) ) {
					throw new DataException("Internal error: unexpected query type: " + query.getClass().getName());
				}
				executeTemplateQuery((MDQuery) query);
			}
		}
		catch (OutOfMemoryError e) {
			// Running out of memory maps to error -6049 and any other Error to -9236, both wrapped
			// in an Exception.
			throw new DataException(-6049, new Object[] {""}, new Exception(e));
		}
		catch (Error e) {
			throw new DataException(-9236, null, new Exception(e));
		}
	}
	
	/**	Set the value of the cell
		@param indexes - The indexes
		@param value - the value
		*/
	public void setResultValue(int[] indexes, Object value) throws IndexOutOfBoundsException {
		Object obj = null;
		// Values are normalized: null and unknown types become MissingValue, other Numbers become
		// Double (an Integer 7 becomes 7.0), Strings stay as they are, and engine error values
		// become ErrorValue with the same message.
		if (value == null) {
			obj = new MissingValue();
		} else if (value instanceof Double) {
			obj = value;
		} else if (value instanceof Number) {
			obj = new Double(((Number) value).doubleValue());
		} else if (value instanceof String) {
			obj = value;
		} else if (value instanceof IErrorValue) {
			obj = new ErrorValue();
			((ErrorValue) obj).setErrorMsg(((IErrorValue) value).getErrorMsg());
		} else {
			obj = new MissingValue();
		}
		int len = indexes.length;

		// Index count must equal the axis count, unless it is 1 or the schema has no axes; e.g.
		// with 2 axes, [2, 3] sets data[2][3].
		if (len != schema.getAxisCount() && len != 1 && schema.getAxisCount() != 0) {
			throw new ServerIndexOutOfBoundsException(-6045);
		}
		Object[] arr = data;
		try {
			for (int i = 0; i < len - 1; i++) {
				// Walks down the nested arrays to the leaf array that holds the target cell.
				arr = (Object[]) arr[indexes[i]];
			}
			arr[indexes[len - 1]] = obj;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// A bad index at any level is reported as a server index error rather than the raw
			// array exception.
			throw new ServerIndexOutOfBoundsException(-6045);
		}
	}
	
	private ScopedMetadata getScopedMetadata()
	{
		return mScopedMetadata;
	}
	
	private void setScopedMetadata(CubeInstance cubeInstance, ScopedMetadata metadata)
	{
		mScopedMetadata = metadata;
		// Metadata backed by CubeMetaData also receives the scoped metadata, together with the
		// cube instance it belongs to.
		if( (mdMetaData != null) && (mdMetaData instanceof CubeMetaData) ) {
			((CubeMetaData) mdMetaData).setScopeMetaData(cubeInstance, metadata);
		}
	}	

    /**
     *  Drilldown on a member.  Some cubing engines can not be drill or collapse on a member since all posible drillable paths are 
     *  already in the resultset.  Thus, we must overide dirllDown() to account for these cases.
     * @param axis int Axis Index[0,n]
     * @param memberIndex the index of the member within the tuple to drill on
     * @param tupleIndex the tuple index to drill on, relative to the displayed tuples on the axis
     * @throws DataException
     * @throws BadConnectionException
     * @throws NotSupportedException if this function is not supported
     */
    public void drillDown(int axis, int memberIndex, int tupleIndex)
        throws DataException, BadConnectionException, NotSupportedException {
        // check to see if re-execution of the cube is need to access the collapsed members        
        if ( !isFunctionSupported(2)) {
            // Drilling is refused when function 2 is not supported by this result set.
            throw new NotSupportedException(-6038);
        }

        // Without the optimized drill down, the base implementation handles the drill.
        if (!isUseOptimiziedDrillDown()) {
            super.drillDown(axis, memberIndex, tupleIndex);
            return;
        }

        // Start the timer to capture the execution time for this method.
        long startTime = (new Date()).getTime();         
        
        // Turn off WriteBackRecalcuate
        resetWriteBackData();
                
        // Save a copy of the query before drilldown
        IQuery oldQuery = (IQuery) query.clone();
         
        // Clear the data sort on the drilled axis
        if (axis == 0) {
            // Sorting on the drilled axis is dropped both here and in the query, so the generated
            // MDX carries no sort for that axis.
            columnDataSort = null;
            ((MDQuery) query).setDataSort(0, null);
        }
        else if (axis == 1) {
            rowDataSort = null;
            ((MDQuery) query).setDataSort(1, null);
        }
        
        // Drill downs must be done on the internal index that represents the displayed index;  
        // in other words, if a ResultSet is sliced, then 1's internal index is really 2.
        tupleIndex = getTupleMappingFromDisplayedRStoRawRS(axis, tupleIndex);
        
            
        // Convert all memberSets into tuples - we cannot perform the drilldown with ANY collapsed members
        convertQueryFromMemberSetsToTuples();
          
        // First, grab the orginial query from the drillquery and get out the item that we want to drill
        MDQuery drillQuery = (MDQuery) query;
        IQueryAxis queryAxis = drillQuery.getAxisDescription(axis);
        // Error -41022 is raised when the axis is absent or the tuple has no member at
        // memberIndex.
        if (queryAxis == null) {
            throw new DataException(-41022, null);
        }
        if (queryAxis.getTuple(tupleIndex).getMember(memberIndex) == null) {
            throw new DataException(-41022);
        }        
    
        boolean firstAxisWasNull = false;
        // Run drilled query
                
        columnDataSort = ((IMDQuery) query).getDataSort(0);
        rowDataSort = ((IMDQuery) query).getDataSort(1);
        filters = ((IMDQuery) query).getFilters();
        cubes = getCubesFromMDQuery((MDQuery) query);
        // When a null first axis precedes the second axis, the query is reduced to the second axis
        // alone and the drill targets axis 0; postExecutionProcessing later restores the two-axis
        // layout. More than two axes in that case gives error -6007.
        if (((IMDQuery) query).getAxisCount() > 1 &&
        	((IMDQuery) query).getAxisDescription(0) == null ) 
        {
	        if (((IMDQuery) query).getAxisCount() > 2 ) {
	        	throw new DataException(-6007);
	        }
        	firstAxisWasNull = true;
			IQueryAxis oldAxis = ((IMDQuery) query).getAxisDescription(1);
			IQueryAxis[] newAxes = new IQueryAxis[] {oldAxis};
			((IMDQuery) query).setAxisDescriptions(newAxes);
			axis = 0;
        }
               	
        // The drill MDX is kept in drillDownQuery as well as being executed.
        String mdx = generateMDX((MDQuery) query, cubes, 1, memberIndex, tupleIndex, axis, null, false);
        drillDownQuery = mdx;
        new Message(Message.DEBUG,"Data Manager", "MDX statement length :" + mdx.length()).send();
        
        try {
        	// On failure the query saved before the drill is restored and the error is rethrown.
        	executeQuery(new TextualQuery(mdx), firstAxisWasNull);
        } catch (OutOfMemoryError oome) {
        	query = oldQuery;
        	throw oome;
        }
        catch (DataException ex) {
        	query = oldQuery;
        	throw ex;
        }
        
        // The elapsed time is only reported when the server's minimum message level is 2 or lower.
        if ( Server.getServer().getMinimumMessageLevel() <= 2 ) {
            Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22011, new Object[] {new Long(new Date().getTime()-startTime)});
        }

    }    
}
