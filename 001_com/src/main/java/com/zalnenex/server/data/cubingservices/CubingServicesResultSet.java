package com.zalnenex.server.data.cubingservices;

import com.zalnenex.blox.data.rdb.DrillThroughResultSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.AbstractMDXResultSet;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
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
import com.zalnenex.server.data.utils.DataContainer;
import com.zalnenex.server.data.utils.ErrorValue;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotSupportedException;
import com.ibm.cubeservices.mdx.api.IDDLResult;
import com.ibm.cubeservices.mdx.api.IDrillThroughResultSet;
import com.ibm.cubeservices.mdx.api.IMDResultSet;
import com.ibm.cubeservices.mdx.api.IStatement;
import com.ibm.cubeservices.mdx.api.ITuple;
import com.ibm.cubeservices.mdx.common.ErrValue;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Result set backed by an IBM Cubing Services cube. It executes MDX queries
 * against Cubing Services and stores the resulting schema and data, which are
 * then accessed through the server-independent IResultSet interface.
 */
public class CubingServicesResultSet extends AbstractMDXResultSet implements IResultSet {
	private CubingServicesConnectionWrapper connectionWrapper;
	private int mMaxRows;
	private int mMaxCols;

	private boolean disconnectAfterExecuteQuery = false;

	private Locale locale;
	private HashMap generatedMembersCache = new HashMap();
	private IStatement sharedStatement = null;

	protected CubingServicesResultSet(CubingServicesConnectionWrapper connectionWrapper, int maxCols, int maxRows) {
		this.connectionWrapper = connectionWrapper;
		this.mMaxRows = maxRows;
		this.mMaxCols = maxCols;
	}


	/**
	 * Constructs a CubingServicesResultSet and executes the given query.
	 * @param queryIn the query to run
	 * @param metaData the metadata of the data source
	 * @param options the MDB options
	 * @param cubingServicesConnection the connection to execute against
	 * @param maxRows max number of rows to retrieve each time.
	 * @param maxCols max number of columns to retrieve each time.
	 * @param maxDTRows max number of drillthrough rows to retrieve each time.
	 * @param columnDataSort data sort object to apply to column axis
	 * @param rowDataSort data sort object to apply to row axis
	 * @param disconnect if true, a temporary statement is used and closed for each query
	 * @param locale the locale of this result set
	 * @throws DataException
	 * @throws BadConnectionException
	 */
	public CubingServicesResultSet(IQuery queryIn, IMDMetaData metaData, MDBOptions options, CubingServicesConnectionWrapper cubingServicesConnection, int maxRows, int maxCols, int maxDTRows, IDataSort columnDataSort, IDataSort rowDataSort, boolean disconnect,
		Locale locale) throws DataException, BadConnectionException {
		query = queryIn;
		mdbOptions = options;
		mdMetaData = metaData;
		connectionWrapper = cubingServicesConnection;
		mMaxRows = maxRows;
		mMaxCols = maxCols;
		mMaxDTRows = maxDTRows;
		disconnectAfterExecuteQuery = disconnect;
		this.locale = locale;

		// set the abilities since we know what we can do in advance.
		setAbilities();

		setDataSorts(columnDataSort, rowDataSort);
		executeNewQuery(query, null);
	}

	/**
	 * This method should execute a string query against Cubing Services. This should only be called by executeQuery methods.
	 * Objects that should be filled in upon the completion of this method: cubeSize, data and schema
	 * @param queryString the query to execute
	 * @param postProcessForTransposition if true, the first axis is checked against the row limit instead of the column limit.
	 * @throws DataException
	 */
	protected void executeStringQuery(String queryString, boolean postProcessForTransposition) throws DataException {
		Object tx = null;
		IStatement stmt = null;
		com.ibm.cubeservices.mdx.api.IResultSet rs = null;

		try {
			tx = connectionWrapper.beginTransaction();

			stmt = getServicesStatement(tx);
			rs = stmt.execute(queryString);

			if (rs instanceof IMDResultSet) {
				IMDResultSet mdResultSet = (IMDResultSet)rs;

				ITuple[][] axes = mdResultSet.getAxes();

				ISchemaAxis[] schemaAxes = null;
				if (axes != null && axes.length > 0) {
					cubeSize = new int[axes.length];
					schemaAxes = new ISchemaAxis[axes.length];
					for (int i = 0; i < axes.length; i++) {
						ISchemaAxis schemaAxis = generateSchemaAxis(axes[i]);
						schemaAxes[i] = schemaAxis;
						cubeSize[i] = schemaAxis.getTupleCount();
					}

					// Limits depend on layout: when transposed, axis 0 holds what will become
					// rows, so it is checked against mMaxRows; otherwise axis 0 is columns and is
					// checked against mMaxCols. Axis 1, when present, is always checked against
					// mMaxRows.
					if (postProcessForTransposition && (cubeSize.length > 0) && (cubeSize[0] > mMaxRows)) {
						throw new DataException(-22579, new String[] {String.valueOf(cubeSize[0]), String.valueOf(mMaxRows) });
					} else if (!postProcessForTransposition && (cubeSize.length > 0) && (cubeSize[0] > mMaxCols)) {
						throw new DataException(-22580, new String[] {String.valueOf(cubeSize[0]), String.valueOf(mMaxCols) });
					} else if ((cubeSize.length > 1) && (cubeSize[1] > mMaxRows)) {
						throw new DataException(-22579, new String[] {String.valueOf(cubeSize[1]), String.valueOf(mMaxRows) });
					}

					// allocateData builds one nested Object[] level per axis, so data must be
					// allocated after cubeSize is final. For example, cubeSize {3, 4} gives an
					// array of 3 arrays, each of length 4.
					data = allocateData(0);

					// Fill every cell of the nested data arrays at the location reported by the result set.
					int counts = 1;
					for (int i = 0; i < cubeSize.length; i++) {
						counts = counts * cubeSize[i];
					}
					for (int i = 0; i < counts; i++) {
						Object value = getCellValue(mdResultSet, i);
						int[] locations = mdResultSet.getLocation(i);
						Object[] tArray = data;
						try {
							// Walk down every nesting level except the last, using the coordinates
							// from getLocation. The final coordinate then indexes the leaf array
							// where the value is stored.
							for (int idx = 0; idx < locations.length - 1; idx++) {
								tArray = (Object[])tArray[locations[idx]];
							}
							tArray[locations[locations.length - 1]] = value;
						} catch (ArrayIndexOutOfBoundsException e) {
							throw new DataException(-6045, new Object[0], e);
						}
					}
				} else {
					// one cell ResultSet is the case when axes is null.
					cubeSize = new int[] { 1 };
					schemaAxes = new SchemaAxis[0];
					data = new Object[] { getCellValue(mdResultSet, 0) };
				}

				ISlicerAxis slicerAxis = generateSlicerAxis(mdResultSet.getSlicer());

				schema = new Schema(schemaAxes, slicerAxis);
			} else {
				if (rs instanceof IDrillThroughResultSet) {
					List rows = new ArrayList();
					// The drill-through schema always has two axes: column names first, row
					// ordinals second. The rows list is filled as a side effect.
					schema = generateSchemaFromDTResultSet((IDrillThroughResultSet)rs, rows);

					int cs = schema.getAxisCount();
					if (cs != 2) {
						throw new DataException(-5060, new Object[] { new Integer(cs) });
					}
					cubeSize = new int[cs];
					for (int i = 0; i < cs; i++) {
						cubeSize[i] = schema.getAxisDescription(i).getTupleCount();
					}

					// For drill-through, data is indexed column first, data[column][row], so each
					// incoming row is scattered across the column arrays below.
					data = allocateData(0);

					int drillThroughRows = rows.size();

					for (int i = 0; i < drillThroughRows; i++) {
						Object row = rows.get(i);
						// Entries that are not Object[] are skipped and leave their cells null. A
						// row whose width differs from the column count is rejected.
						if (row instanceof Object[]) {
							Object[] rowObject = (Object[])row;
							if (rowObject.length != cubeSize[0]) {
								throw new DataException(-14107);
							}
							for (int j = 0; j < rowObject.length; j++)
								((Object[])data[j])[i] = rowObject[j];
						}
					}

				} else {
					if (rs instanceof IDDLResult) {
						// A DDL statement has no cube data. It is presented as one missing cell
						// with an empty schema.
						cubeSize = new int[] { 1 };
						schema = new Schema(new SchemaAxis[0], null);
						data = new Object[] { new MissingValue() };

						// Returning here still runs the finally block, so the result set,
						// statement and transaction are released.
						return;
					}

					// Failed to get result set.
					throw new DataException(-6006);
				}
			}
		} catch (Exception e) {
			throw new DataException(-22560, new Object[] { e.getLocalizedMessage()}, e);
		} finally {
			if (rs != null) {
				try {
					// Close failures are swallowed so that the statement close and endTransaction
					// still run.
					rs.close();
				} catch (Throwable t) {}
			}
			closeServicesStatement(stmt);
			connectionWrapper.endTransaction(tx);

			// The member cache only lives for one query. Clearing it keeps members from one
			// execution from being reused in the next.
			generatedMembersCache.clear();
		}
	}

	/**
	 * Generate a cell data.
	 * Missing cells become MissingValue and error cells become ErrorValue.
	 * @param rs the result set to read from
	 * @param i the cell ordinal
	 * @return the cell value
	 * @throws MDXException
	 */
	private Object getCellValue(IMDResultSet rs, int i) throws MDXException {
		Object val = null;

		val = rs.getCellValue(i);
		return generateValue(val);
	}

	private Object generateValue(Object inObj) {
		Object valObj = null;
		// A null cell means missing data, and a server error marker becomes ErrorValue. Every
		// other value is passed through as is.
		if (inObj == null) {
			valObj = new MissingValue();
		} else if (inObj instanceof ErrValue) {
			valObj = new ErrorValue();
		} else {
			valObj = inObj;
		}
		return valObj;
	}

	/**
	 * Generate an ISchemaAxis from an ITuple[]
	 * @param tuples the tuples of the axis
	 * @return the schema axis, or null if tuples is null
	 */
	private ISchemaAxis generateSchemaAxis(ITuple[] tuples) throws MDXException {
		ISchemaAxis schemaAxis = null;
		IDimension[] dimensions = null;
		if (tuples != null) {
			com.zalnenex.server.data.ITuple[] iTuples = new com.zalnenex.server.data.ITuple[tuples.length];
			for (int i = 0; i < tuples.length; i++) {
				// The cast only restates the declared type.
				IMember[] members = generateMembers(tuples[i].getMembers());
				iTuples[i] = new Tuple(members);
				// Every tuple on an axis is assumed to span the same dimensions in the same order,
				// so the first tuple defines the axis dimensions. An empty axis leaves dimensions
				// null.
				if (i == 0) { // The dimensions are taken from the first tuple only.
					dimensions = getDimensions(members);
				}
			}
			schemaAxis = new SchemaAxis(iTuples, dimensions);
		}
		return schemaAxis;
	}

	/**
	 * Generate a IMember[] from a com.ibm.cubeservices.mdx.api.IMember[]
	 * @param members
	 * @return
	 * @throws MDXException
	 */
	private IMember[] generateMembers(com.ibm.cubeservices.mdx.api.IMember[] members) throws MDXException {
		IMember[] iMembers = new IMember[members.length];

		// Populate the ibmcubeservices member to blox member cache in CubingServicesResultSet.
		for (int i = 0; i < members.length; i++) {
			// Need to generate Hierarchy, Dimension
			com.ibm.cubeservices.mdx.api.IMember member = members[i];
			// Members are keyed by unique name. Repeated occurrences within one query share a
			// single IMember instance, which generateMember records in the cache.
			IMember cachedMember = (IMember)generatedMembersCache.get(member.getUniqueName());

			if (cachedMember != null) { // If the member is cached already.
				iMembers[i] = cachedMember;
			} else { // Create a new one
				iMembers[i] = generateMember(member);
			}
		}
		return iMembers;
	}

	/**
	 * Generate the equivalent IMember from a com.ibm.cubeservices.mdx.api.IMember
	 * @param member
	 * @return
	 * @throws MDXException
	 */
	private IMember generateMember(com.ibm.cubeservices.mdx.api.IMember member) throws MDXException {
		IHierarchy hierarchy = generateHierarchy(member.getHierarchy());
		// The depth is the level number plus one; the last argument is 1 for calculated members, otherwise 0.
		IMember lmember = new Member(member.getName(), member.getUniqueName(), member.getLevel().getLevelNumber() + 1, member.isNonNullLeaf(), hierarchy, member.isCalculatedMember() ? 1 : 0);
		generatedMembersCache.put(member.getUniqueName(), lmember);
		return lmember;
	}

	/**
	 * Generates an equivalent IHierarchy from a com.ibm.cubeservices.mdx.api.IHierarchy
	 * @param hierarchy
	 * @return
	 * @throws MDXException
	 */
	private IHierarchy generateHierarchy(com.ibm.cubeservices.mdx.api.IHierarchy hierarchy) throws MDXException {
		IDimension dimension = generateDimension(hierarchy.getDimension());
		// Hierarchies and dimensions are not cached. Each new member builds its own Hierarchy and
		// Dimension objects, even when they are the same on the server.
		return new Hierarchy(hierarchy.getName(), hierarchy.getUniqueName(), dimension);
	}

	/**
	 * Generates an equivalent IDimension from a com.ibm.cubeservices.mdx.api.IDimension
	 * @param dimension
	 * @return
	 * @throws MDXException
	 */
	private IDimension generateDimension(com.ibm.cubeservices.mdx.api.IDimension dimension) throws MDXException {
		Cube cube = new Cube(dimension.getCube().getName());
		// -1 when the dimension type is not recognised
		int type = -1;
		// Measures are checked first, so a measure dimension maps to 1 whatever its server type.
		// Server types 0 and 1 map to 0 and 2.
		if (dimension.getDefaultHierarchy().isMeasure()) {
			type = 1;
		} else if (dimension.getType() == 0) {
			type = 0;
		} else if (dimension.getType() == 1) {
			type = 2;
		}
		return new Dimension(dimension.getName(), dimension.getUniqueName(), type, cube);
	}

	/**
	 * Creates an array of IDimensions from IMember[]
	 * @param members
	 * @return the dimension of each member
	 */
	private IDimension[] getDimensions(IMember[] members) {
		IDimension[] dimensions = new IDimension[members.length];
		for (int i = 0; i < members.length; i++) {
			dimensions[i] = members[i].getHierarchy().getDimension();
		}
		return dimensions;
	}

	/**
	 * Generates an equivalent ISlicerAxis from an ITuple
	 * @param slicer
	 * @return
	 * @throws MDXException
	 */
	private ISlicerAxis generateSlicerAxis(ITuple slicer) throws MDXException {
		// With no slicer, an empty slicer axis is still built, so the schema always has a non-null
		// slicer.
		IMember[] members = generateMembers(slicer != null ? slicer.getMembers() : new com.ibm.cubeservices.mdx.api.Member[0]);
		Tuple sTuple = new Tuple(members);
		IDimension[] dimensions = getDimensions(members);
		return new SlicerAxis(sTuple, dimensions);
	}
	
	/**
	 * Perform post processing in data structure to be transposed.
	 * The schema and data is captured based on internal row/col axes.
	 * These data need to be processed to a transposed one.
	 * @throws DataException
	 */
	private void postExecutionProcessing(boolean postProcessForTransposition) throws DataException
	{
		if (postProcessForTransposition)
	    {
			// Transposition puts the single executed axis at position 1 (rows), leaves axis 0
			// empty, and wraps data in one outer level. For example, 5 row tuples give cubeSize
			// {1, 5} and data[0][0..4].
			ISchemaAxis[] tSchemaAxes = new SchemaAxis[2];
			tSchemaAxes[0] = null;
			tSchemaAxes[1] = schema.getAxisDescription(0);
			schema = new Schema(tSchemaAxes, schema.getSlicerAxis());
			
			Object[] tData = new Object[1];		// second axe		
			tData[0] = data;
			int[] tCubeS = new int[2];
			tCubeS[0] = 1;
			tCubeS[1] = cubeSize[0];
			IQueryAxis tQueryAxis = ((IMDQuery)query).getAxisDescription(0);
			IQueryAxis[] tAxes = { null, tQueryAxis };
			((IMDQuery)query).setAxisDescriptions(tAxes);
			data = tData;
			cubeSize = tCubeS;						
	    }
	    
		try 
		{
			// Parent-first or parent-last ordering is applied to schema and data before the query
			// is rebuilt from the schema, so the rebuilt query matches the reordered result.
			if (!mdbOptions.getDisableParentFirst())
			{
				ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, mdbOptions.getIsParentFirst(), mdMetaData);
			}
		
		    query = createSyncedMDQueryFromSchema();
		} 
		catch (DataException de)
		{
			throw de;
		}
		catch (Exception e) {	
			throw new DataException(-22560, new Object[] { e.getLocalizedMessage()}, e);
		}
		// Calculate the indirections for suppresssion. This will speed up the suppression performance.
		calculateODBOSuppressionIndirections();
		doSuppression();
		sortData();
	}
	
	/**
	 * sets the abilities for this resultset
	 *
	 */
	private void setAbilities() {

		canPivot = true;
		canDrillUpAndDown = true;
		canSort = true;
		canKeepAndRemove = true;
		canFilter = false; // Cubing Services does not support filter function
		canExporeDimensions = true;
		canWriteBack = false; // Cubing Services does not support write back
		canRecalcDB = false; // Cubing Services does not support recalc db
		canSwapRowsAndColumns = true;
		mdResultSets = true;
		canSuppressZero = true;
		canSuppressMissing_NoAccess = true;
		canUseAliases = false;
		canChangePageFilter = true;
		canEnableDrillThrough = true;
		canParentFirstLast = true;
	}

	// ==========================================================================

	protected void executeQuery(com.zalnenex.server.data.IQuery filteredQuery, java.util.ArrayList pageAxisChanges) throws DataException, BadConnectionException {
		long startTime = new Date().getTime();

		String MDXQuery = null;
		boolean needToPostProcessForTransposition = false;

		// If the query is a textual query, MDX was provided to the connection.
		// Otherwise, we need to generate an MDX query.
		if (filteredQuery instanceof TextualQuery) {
			MDXQuery = ((TextualQuery)filteredQuery).getQueryText();
			cubes = getCubesFromMDX(MDXQuery);
			withClause = getWithClause(MDXQuery);
			filters = null; // cannot apply filterExpression to textual query
		} else {
			if (filteredQuery instanceof MDQuery) {
				query = filteredQuery;
				
				// Duplicates are removed before the tuple counts are taken, so the logged lengths
				// are those actually sent.
				stripDuplicateTuples();

				int columnTupleCount = 0;
				int rowTupleCount = 0;
				if (((IMDQuery)query).getAxisCount() > 0) {
					columnTupleCount = ((IMDQuery)query).getAxisDescription(0) == null ? 0 : (((IMDQuery)query).getAxisDescription(0).getTupleCount());
				}
				if (((IMDQuery)query).getAxisCount() > 1) {
					rowTupleCount = ((IMDQuery)query).getAxisDescription(1) == null ? 0 : (((IMDQuery)query).getAxisDescription(1).getTupleCount());
				}
				columnDataSort = ((IMDQuery)query).getDataSort(0);
				rowDataSort = ((IMDQuery)query).getDataSort(1);
				filters = ((IMDQuery)query).getFilters();
				cubes = getCubesFromMDQuery((MDQuery)query);

				// check if columns are empty
				if (((IMDQuery)query).getAxisCount() > 1 && ((IMDQuery)query).getAxisDescription(0) == null) {
					if (((IMDQuery)query).getAxisCount() > 2 || ((IMDQuery)query).getAxisCount() == 1) {
						throw new DataException(-6007);
					}
					
					needToPostProcessForTransposition = true;
					
					IQueryAxis tAxis1 = ((IMDQuery)query).getAxisDescription(1);
					IQueryAxis[] tAxes = { tAxis1 };
					((IMDQuery)query).setAxisDescriptions(tAxes);
				}

				// generate MDX
				MDXQuery = generateMDX((MDQuery)query, cubes, pageAxisChanges, needToPostProcessForTransposition);
				new Message(Message.DEBUG, "IBM Cubing Services Adapter", "MDX statement length :" + MDXQuery.length()).send();
				
				new Message(Message.DEBUG, "IBM Cubing Services Adapter", "Col axis max. length :" + columnTupleCount).send();
				new Message(Message.DEBUG, "IBM Cubing Services Adapter", "Row axis max. length :" + rowTupleCount).send();
			} else
				throw new DataException(-6006);
		}

		// execute the query
		executeQuery(MDXQuery, needToPostProcessForTransposition, needToSyncMDQueryWithSchema);

		Message.sendMessage(2, ZalneNex.CUBINGSERVICES_ADAPTER, -22034, new String[] { String.valueOf(new Date().getTime() - startTime) });
	}
	
	/**
	 * Executes the query, and populates schema and data;
	 * @param MDXQuery the query string to execute
	 * @param needToPostProcessForTransposition if true, transforms data and schema for transposition.
	 * @param needToSyncMDQueryWithSchema if true, syncs the MDQuery with the generated schema.
	 * @throws DataException
	 * @throws BadConnectionException 
	 */
	private void executeQuery(String MDXQuery, boolean needToPostProcessForTransposition, boolean needToSyncMDQueryWithSchema) throws DataException, BadConnectionException {
		// step 1: execute query
		executeStringQuery(MDXQuery, needToPostProcessForTransposition);
		
		// run postexecution processing for transposition
		if (needToPostProcessForTransposition) {
			// This mirrors postExecutionProcessing. The query is reset to {null, rows} so that it
			// matches the transposed schema before syncing.
			ISchemaAxis[] tScheAxes = new SchemaAxis[2];
			tScheAxes[0] = null;
			tScheAxes[1] = schema.getAxisDescription(0);
			schema = new Schema(tScheAxes, schema.getSlicerAxis());

			Object[] tData = new Object[1];		// second axe		
			tData[0] = data;
			int[] tCubeS = new int[2];
			tCubeS[0] = 1;
			tCubeS[1] = cubeSize[0];
			data = tData;
			cubeSize = tCubeS;

			IQueryAxis[] tAxes = { null, ((IMDQuery)query).getAxisDescription(0) };
			((IMDQuery)query).setAxisDescriptions(tAxes);
		}

		// sync this objects query and the schema so that they will refer to each other
		if (needToSyncMDQueryWithSchema) {
			if(canParentFirstLast && !mdbOptions.getDisableParentFirst()){
				ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, mdbOptions.getIsParentFirst(), mdMetaData);
			}
			// Sorts are saved here because createSyncedMDQueryFromSchema builds a new query, and
			// then put back on it.
			IDataSort columnDataSort = null;
			IDataSort rowDataSort = null;
			if (query instanceof MDQuery) {
				columnDataSort = ((MDQuery)query).getDataSort(0);
				rowDataSort = ((MDQuery)query).getDataSort(1);
			}
			// The query is replaced by one rebuilt from the schema. Its data sorts are restored on
			// the next two lines.
			query = createSyncedMDQueryFromSchema();
			((MDQuery)query).setDataSort(0, columnDataSort);
			((MDQuery)query).setDataSort(1, rowDataSort);
		} else {
			// Need to fix the slicer axis.
			if (query instanceof MDQuery) {
				fixSlicerAxis();
			}
						
			if (query instanceof TextualQuery) {
				if(canParentFirstLast && !mdbOptions.getDisableParentFirst()){
					ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, mdbOptions.getIsParentFirst(), mdMetaData);
				}				
				// Textual queries have no MDQuery until one is built from the returned schema, so
				// later operations can work on it.
				query = createSyncedMDQueryFromSchema();
			}
		}

		try {
			// determine hierarchy relationship. Basically we need to know this relationship in order
			// to do parent/child suppression.
			determineParentHierarchyRelationship();
		} catch(Throwable t) {
			throw t;
		}
		
		// Calculate the indirections for suppresssion. This will speed up the suppression performance.		
		calculateODBOSuppressionIndirections();
		
		doSuppression();

		sortData();	

	}

	//=================================================================================
		
	/**
	  * Method drillDown
	  * This is called from the MDBResultSet after the client makes the drillDown request.
	  * @param axisNumber the axis to drill up/down
	  * @param ordinalPosition the index position of the member in the axis tuple 
	  * @param memberNumber the displayed row/col number of the member to be drilled
	  * @throws BadConnectionException
	  * @throws DataException
	  * @throws NotSupportedException
	  * 
	  * @see com.zalnenex.server.data.AbstractMDXResultSet#drillDown(int, int, int)
	  */
	public void drillDown(int axisNumber, int ordinalPosition, int memberNumber) throws BadConnectionException, DataException,
		NotSupportedException {
		if (!isFunctionSupported(DRILLING)) {
			throw new NotSupportedException(-6038);
		} else if (!isUseOptimiziedDrillDown()) {
			super.drillDown(axisNumber, ordinalPosition, memberNumber);
		} else {
			long start = new Date().getTime();

			// Clear out cached write back data
			resetWriteBackData();
			// Copy original query
			IQuery origQuery = (IQuery)query.clone();
			// Copy original schema
			ISchema origSchema = schema != null ? (ISchema)schema.clone() : null;
			
			HashMap origOptDimQuery = (HashMap)optimizedDimensionQuery.clone();
			OptimizedMDXDimensionExpressionCache origDimCache = queryDimCache != null ? queryDimCache.createClone() : null;

			// Drilling an axis clears that axis's data sort.
			if (axisNumber == 0) {
				columnDataSort = null;
				((MDQuery)query).setDataSort(0, null);
			} else if (axisNumber == 1) {
				rowDataSort = null;
				((MDQuery)query).setDataSort(1, null);
			}
			// map the displayed member number to the raw result set
			memberNumber = getTupleMappingFromDisplayedRStoRawRS(axisNumber, memberNumber);
			
			// Create member's tuple
			convertQueryFromMemberSetsToTuples();
			
			IQueryAxis tAQueryAxis = ((MDQuery)query).getAxisDescription(axisNumber);
			// The drilled member must exist in the query tuple. Otherwise the drill fails with
			// -41022 before any MDX is generated.
			if(tAQueryAxis != null){
				if(tAQueryAxis.getTuple(memberNumber).getMember(ordinalPosition) == null)
					throw new DataException(-41022);
			} else {
				throw new DataException(-41022);
			}
			
			boolean needToPostProcessForTransposition = false;
			columnDataSort = ((IMDQuery)query).getDataSort(0);
			rowDataSort = ((IMDQuery)query).getDataSort(1);
			filters = ((IMDQuery)query).getFilters();
			cubes = getCubesFromMDQuery((MDQuery)query);

			// check if columns are empty
			if (((IMDQuery)query).getAxisCount() > 1 && ((IMDQuery)query).getAxisDescription(0) == null) {
				if (((IMDQuery)query).getAxisCount() > 2) {
					throw new DataException(-6007);
				}

				// swapping row and column axis
				needToPostProcessForTransposition = true;
				
				IQueryAxis tAxis1 = ((IMDQuery)query).getAxisDescription(1);
				IQueryAxis[] tAxes = { tAxis1 };
				((IMDQuery)query).setAxisDescriptions(tAxes);
				// After the row axis is moved into position 0 for execution, the drill also
				// targets axis 0.
				axisNumber = 0;
			}

			// generate MDX
			String MDXQuery = generateMDX((MDQuery)query, cubes, 1, ordinalPosition, memberNumber, axisNumber, null, false);

			drillDownQuery = MDXQuery;

			new Message(Message.DEBUG, "IBM Cubing Services Adapter", "MDX statement length :" + MDXQuery.length()).send();

			try {
				// execute the query
				executeQuery(MDXQuery, needToPostProcessForTransposition, true);
			} catch (OutOfMemoryError oome) {
				// Restore original query
				query = origQuery;
				// Restore original schema
				schema = origSchema;
				// Restore original info.
				optimizedDimensionQuery = origOptDimQuery;
				queryDimCache = origDimCache;
				throw oome;
			} catch (DataException de) {
				// Restore original query
				query = origQuery;
				// Restore original schema
				schema = origSchema;
				// Restore original info.
				optimizedDimensionQuery = origOptDimQuery;
				queryDimCache = origDimCache;
				throw de;
			}
			if(Server.getServer().getMinimumMessageLevel() <= 2) {
				Message.sendMessage(2, ZalneNex.CUBINGSERVICES_ADAPTER, -22011, new Object[] { new Long(new Date().getTime() - start) });
			}
		}
	}
	
	/**
	 * Allocate array to data
	 * @param axis
	 * @return
	 */
	private Object[] allocateData(int axis) {
		Object[] array = new Object[cubeSize[axis]];
		// The first line allocates the array for this axis, and the last axis returns it with leaf
		// cells still null. Inner axes allocate again and fill each slot with the next level.
		if (axis >= cubeSize.length - 1) { // Last axis
			return array;
		} else {
			if (axis < cubeSize.length) {
				int size = cubeSize[axis];
				array = new Object[size];
				for (int i = 0; i < size; i++) {
					array[i] = allocateData(axis + 1);
				}
			}
		}
		return array;
	}
	
	// ------------------------------------------------------------------------
	// DRILLTHROUGH
	// ------------------------------------------------------------------------

	/**
	 * Executes a drill-through query and returns its detail rows.
	 * @param drillThroughString the drill-through query to execute
	 * @param numRows number of rows
	 * @return a DrillThroughResultSet containing the detail rows, or null if the query returned no drill-through result
	 * @throws DataException - if the query fails
	 */
	protected final DrillThroughResultSet executeStringDrillThroughQuery(String drillThroughString, int numRows) throws DataException {
		DrillThroughResultSet returnResultSet = null;
		Object tx = null;
		IStatement stmt = null;
		IDrillThroughResultSet rs = null;
		try {
			// Execute cubingservices query
			tx = connectionWrapper.beginTransaction();
			stmt = getServicesStatement(tx);
			com.ibm.cubeservices.mdx.api.IResultSet genericResultSet = stmt.execute(drillThroughString);
			// A result that is not drill-through returns null instead of raising an error.
			if (genericResultSet != null && genericResultSet.isDrillThroughResultSet()) {
				rs = (IDrillThroughResultSet)genericResultSet;
				// Prepare DrillThroughResultSet
				List rows = new ArrayList();
				ISchema dtSchema = generateSchemaFromDTResultSet(rs, rows);
				// The sizes are column count and row count, and the rows stay in the order the
				// server returned them.
				DataContainer localDataContainer = new DataContainer(dtSchema, rows.toArray(), new int[] { dtSchema.getAxisDescription(0).getTupleCount(), rows.size() });
				localDataContainer.setNeedReversing(false);
				
				// No post processing for drill through results.
				returnResultSet = new DrillThroughResultSet(localDataContainer, mMaxDTRows);
			}
		} catch (Exception e) {
			throw new DataException(-22560, new Object[] { e.getLocalizedMessage()}, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Throwable tt) { ; }
			}
			closeServicesStatement(stmt);
			connectionWrapper.endTransaction(tx);
		}
		return returnResultSet;
	}

	protected String createFromClause(){
		String retString = "";
		String cubeName = "";
		// This produces a comma-separated list of bracketed, trimmed cube names. For example,
		// cubes "Sales " and "HR" give "[Sales],[HR]".
		for(int i = 0; i < cubes.length; i++){
			cubeName = "";

			cubeName = cubes[i].getName().trim();
						
			retString += "["+cubeName+"]";
			
			if((i + 1) < cubes.length){
				//add the separator
				retString += ",";
			}
		}
		
		return retString;
	}
	
	/**
	 * The shared statement is created once and reused for all queries on this result set.
	 * closeServicesStatement never closes it.
	 */
	private IStatement getSharedStatement(Object tx) throws DataException {
		if (sharedStatement != null)
			return sharedStatement;

		try {
			sharedStatement = connectionWrapper.getStatement(tx);
		} catch (com.ibm.cubeservices.mdx.common.MDXException se) {
			throw new DataException(-22576, new Object[] { se.getLocalizedMessage()}, se);
		}
		if (sharedStatement == null)
			throw new DataException(-22575);
		return sharedStatement;
	}

	private IStatement createTemporaryStatement(Object tx) throws DataException {
		IStatement stmt = null;
		try{
			stmt = connectionWrapper.getStatement(tx);
		} catch (com.ibm.cubeservices.mdx.common.MDXException se) {
			throw new DataException(-22576, new Object[] { se.getLocalizedMessage()}, se);
		}
		if (stmt == null)
			throw new DataException(-22575);
		return stmt;
	}

	private IStatement getServicesStatement(Object tx) throws DataException {
		// In disconnect mode each query gets its own statement, which closeServicesStatement
		// closes afterwards.
		if (disconnectAfterExecuteQuery)
			return createTemporaryStatement(tx);
		else
			return getSharedStatement(tx);
	}

	private void closeServicesStatement(IStatement stmt) {
		// Only temporary statements are closed. A shared statement passed in here is left open.
		if (disconnectAfterExecuteQuery && stmt != null)
			try {
				stmt.close();
			} catch (com.ibm.cubeservices.mdx.common.MDXException me) { ; }
	}

	// Builds a two-axis schema with synthetic Columns and Rows axes for a drill-through
	// result and collects its rows into the given list.
	private ISchema generateSchemaFromDTResultSet(IDrillThroughResultSet mdRs, List rows) throws MDXException {
		// Create synthetic Columns axis
		Dimension columnsDimension = new Dimension("Columns");
		Hierarchy columnsHierarchy = new Hierarchy("Columns", columnsDimension);
		String[] columnNames = mdRs.getColumnNames();
		Tuple[] columns = new Tuple[columnNames.length];

		for (int i = 0; i < columnNames.length; i++) {
			IMember[] colmembers = new IMember[1];
			String columnName = columnNames[i];
			// Each column name is used as both the name and the unique name of a depth-1 member.
			colmembers[0] = new Member(columnName, columnName, 1, true, columnsHierarchy, 0);
			columns[i] = new Tuple(colmembers);
		}

		SchemaAxis columnSchemaAxis = new SchemaAxis(columns, new IDimension[] { columnsDimension });

		int drillThroughRows = 0;
		// Create data and populate rows
		while (mdRs.hasMoreRows()) {
			rows.add(mdRs.getNextRow());
			drillThroughRows++;
		}

		// Create synthetic Rows axis
		Dimension rowsDimension = new Dimension("Rows");
		Hierarchy rowsHierarchy = new Hierarchy("Rows", rowsDimension);
		Tuple[] rowsArray = new Tuple[drillThroughRows];

		for (int i = 0; i < rowsArray.length; i++) {
			IMember[] rowmembers = new IMember[1];
			// Row members are named by their zero-based ordinal, for example "0", "1" and "2" for
			// three rows.
			String rowString = String.valueOf(i);
			rowmembers[0] = new Member(rowString, rowString, 1, true, rowsHierarchy, 0);
			rowsArray[i] = new Tuple(rowmembers);
		}
		SchemaAxis rowSchemaAxis = new SchemaAxis(rowsArray, new IDimension[] { rowsDimension });
		ISchemaAxis[] axes = new SchemaAxis[] { columnSchemaAxis, rowSchemaAxis };

		return new Schema(axes, null);
	}
}
