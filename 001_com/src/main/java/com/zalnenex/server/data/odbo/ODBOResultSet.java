/*
 * Runs multidimensional queries through ODBOBridgeJavaAPI and keeps the returned schema, cell
 * values and cube size in fields inherited from AbstractMDXResultSet. The constructor stores the
 * connection, limits and options, turns on the capability flags and then runs the first query.
 * executeQuery(IQuery, ArrayList) turns a textual or MDQuery into an MDX string, and the private
 * executeQuery(String, ...) sends it to the bridge. That private method then reshapes the result
 * for the slicer drill case, fixes the slicer, syncs the query model and finally applies
 * suppression and sorting. setValue builds up write-back tuples and values, and commitData turns
 * them into one SELECT statement plus a Double array for a single bridge call. The bridge calls
 * for queries, drill throughs, cube lookup and commits run inside synchronized(connectionLock),
 * after reconnecting when the handle is not valid.
 */
package com.zalnenex.server.data.odbo;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.AbstractMDXResultSet;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.ICube;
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
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.server.data.utils.DataContainer;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Result set for ODBO data sources. Queries, drill throughs and write backs
 * are executed through the native ODBO bridge.
 **/
public class ODBOResultSet extends AbstractMDXResultSet implements IResultSet {

    /**
     * Leaves every field at its default and runs no query, so none of the connection state is set.
     */
    protected ODBOResultSet() {
    }

    /**
     * Delegates with disconnectAfterExecuteQuery false, the server's default locale and
     * forceSymQuery false.
     */
    ODBOResultSet(ODBOConnectionHandleWrapper connectionHandleWrapper, Object connectionLock, IQuery sourceQuery,
                  IMDMetaData metaData, IMDBOptions options, int maxRows, int maxCols, int maxDrillthroughRows, IDataSort rowDS, IDataSort colDS)
            throws DataException, BadConnectionException {
        this(connectionHandleWrapper, connectionLock, sourceQuery, metaData, options, maxRows, maxCols, maxDrillthroughRows, rowDS, colDS, false, Server.getLocale(), false);
    }

    /**
     * Same as the full constructor, with forceSymQuery fixed to false.
     */
    ODBOResultSet(ODBOConnectionHandleWrapper connectionHandleWrapper, Object connectionLock, IQuery sourceQuery,
                  IMDMetaData metaData, IMDBOptions options, int maxRows, int maxCols, int maxDrillthroughRows, IDataSort rowDS, IDataSort colDS,
                  boolean disconnectAfterExecuteQuery, Locale locale) throws DataException, BadConnectionException {
        this(connectionHandleWrapper, connectionLock, sourceQuery, metaData, options, maxRows, maxCols, maxDrillthroughRows, rowDS, colDS, disconnectAfterExecuteQuery, locale, false);
    }

    ODBOResultSet(ODBOConnectionHandleWrapper connectionHandleWrapper, Object connectionLock, IQuery sourceQuery,
                  IMDMetaData metaData, IMDBOptions options, int maxRows, int maxCols, int maxDrillthroughRows, IDataSort rowDS, IDataSort colDS,
                  boolean disconnectAfterExecuteQuery, Locale locale, boolean forceSymQuery) throws DataException, BadConnectionException {

        // The fields are assigned before executeNewQuery below, because query execution reads the
        // connection wrapper, the lock, maxRows/maxCols, the locale and mdbOptions.
        this.connectionHandleWrapper = connectionHandleWrapper;
        this.connectionLock = connectionLock;
        this.mdMetaData = metaData;
        this.query = sourceQuery;
        this.mdbOptions = options;
        this.maxRows = maxRows;
        this.maxCols = maxCols;
        this.mMaxDTRows = maxDrillthroughRows;
        this.disconnectAfterExecuteQuery = disconnectAfterExecuteQuery;
        this.locale = locale;
        this.forceSymmetricQueryForAxis = forceSymQuery;

        // canUseAliases is the only capability switched off for this source; every other flag set
        // here is true.
        canPivot = true;
        canDrillUpAndDown = true;
        canSort = true;
        canKeepAndRemove = true;
        canExporeDimensions = true;
        canSwapRowsAndColumns = true;
        mdResultSets = true;
        canSuppressZero = true;
        canSuppressMissing_NoAccess = true;
        canUseAliases = false;
        canChangePageFilter = true;
        canEnableDrillThrough = true;
        canWriteBack = true;
        canParentFirstLast = true;

        // The sorts are stored before the first query runs. Afterwards the current
        // columnDataSort/rowDataSort fields (not the arguments) are written back into the query,
        // at index 0 for columns and 1 for rows, and only when the matching argument was non-null.
        setDataSorts(rowDS, colDS);
        // run the initial query
        executeNewQuery(sourceQuery, null);
        // put the data sorts back into the query
        if (colDS != null && query instanceof MDQuery)
            ((MDQuery) query).setDataSort(0, columnDataSort);
        if (rowDS != null && query instanceof MDQuery)
            ((MDQuery) query).setDataSort(1, rowDataSort);
    }

    /**
     * Reconnects with the previous connect info when the handle is not valid, then pushes the
     * short-hierarchy-names option to the bridge for that handle; with null options only the
     * validity step runs.
     */
    private void checkConnectionWrapper() throws BadConnectionException {
        if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper))
            connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
        if (mdbOptions != null)
            ODBOBridgeJavaAPI.setShowShortHierarchyNames(connectionHandleWrapper.getODBOConnectionHandle(), mdbOptions.isShowShortHierarchyNames());
    }

    /**
     * axisOrdinal -1 selects the slicer axis; any other value selects a schema axis.
     * dimensionDepth must be below that axis's nested dimension count, otherwise
     * IndexOutOfBoundsException is thrown. The hierarchy comes from the member at that depth in
     * tuple 0. A NotFoundException from the metadata makes the method return null. Example:
     * dimension unique name D with two hierarchies and member hierarchy unique name H gives "D.H";
     * with one hierarchy it gives "D".
     */
    public String getUniqueIdentifierForResultSetDimension(int axisOrdinal, int dimensionDepth)
            throws IndexOutOfBoundsException, DataException, BadConnectionException {
        // the dimension name is returned; the hierarchy name is only appended
        // when the dimension has more than one hierarchy
        IDimension dimension = null;
        IHierarchy hierarchy = null;
        int hierarchyCount = 0;

        if (axisOrdinal == -1) {
            // look in the slicer axis
            ISlicerAxis slicer = schema.getSlicerAxis();
            if (slicer == null || dimensionDepth >= slicer.getNestedDimensionCount())
                throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");

            dimension = schema.getSlicerAxis().getDimensions()[dimensionDepth];
            IMember member = slicer.getTuple(0).getMembers()[dimensionDepth];
            try {
                hierarchyCount = mdMetaData.getHierarchies(dimension).length;

                // When the member has no hierarchy, hierarchy stays null, so the plain dimension
                // name is returned even if the dimension has several hierarchies.
                if (member.getHierarchy() != null) // can be null if set member
                    hierarchy = mdMetaData.getHierarchyOfMember(member);
            } catch (NotFoundException e) {
                return null;
            }

        } else {
            ISchemaAxis axis = schema.getAxisDescription(axisOrdinal);
            if (axis == null || dimensionDepth >= axis.getNestedDimensionCount())
                throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");

            dimension = schema.getAxisDescription(axisOrdinal).getDimensions()[dimensionDepth];
            IMember member = axis.getTuple(0).getMembers()[dimensionDepth];

            try {
                hierarchyCount = mdMetaData.getHierarchies(dimension).length;

                if (member.getHierarchy() != null) // can be null if set member
                    hierarchy = mdMetaData.getHierarchyOfMember(member);
            } catch (NotFoundException e) {
                return null;
            }

        }

        // ok, by now we have the dimension
        // did the parent have a unique hierarchy?
        String dimName = dimension.getUniqueName();

        if (hierarchyCount > 1 && hierarchy != null) {
            String hierName = hierarchy.getUniqueName();
            StringBuffer answer = new StringBuffer(dimName);
            answer.append('.');
            answer.append(hierName);
            return answer.toString();
        }

        return dimName;
    }

    /**
     * Only the validity check, reconnect and bridge call are held under the lock; the container is
     * wrapped afterwards. maximumRows limits the bridge query, while the wrapper is given
     * mMaxDTRows taken from the constructor.
     */
    protected final com.zalnenex.blox.data.rdb.DrillThroughResultSet executeStringDrillThroughQuery(String queryString, int maximumRows)
            throws Exception {
        DataContainer resultSet;

        synchronized (connectionLock) {
            if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper))
                connectionHandleWrapper.reconnectUsingPreviousConnectInfo();

            resultSet = ODBOBridgeJavaAPI.executeDrillThroughMDX(connectionHandleWrapper.getODBOConnectionHandle(), queryString, maximumRows, locale);
        }

        com.zalnenex.blox.data.rdb.DrillThroughResultSet dt = new com.zalnenex.blox.data.rdb.DrillThroughResultSet(resultSet, mMaxDTRows);
        return dt;

    }

    /**
     * SAP BW sources are rejected with -6036 before anything is stored. Otherwise the cell is
     * updated through super.setValue, and a write-back entry is recorded as an MDX tuple string
     * built from the coordinate plus the slicer members.
     */
    public void setValue(int[] coordinate, Object value, Locale locale) throws DataException {
        if (isSAPBWDataSource()) {
            throw new DataException(-6036);
        }
        // call super method
        super.setValue(coordinate, value, locale);
        // Reads the value back after super.setValue has stored it, so the range check and the
        // write-back entry use the value now held at that coordinate.
        Object originalDataValue = getValue(coordinate);

        double val = 0;
        String tuple = "(";
        try {
            try {
                if (originalDataValue instanceof Number) {
                    Number x = (Number) originalDataValue;
                    val = x.doubleValue();
                } else {
                    val = Double.valueOf(originalDataValue.toString()).doubleValue();
                }

                // Check to make sure the number is in bounds of MSOLAP
                double UPPERBOUND = Double.valueOf("9000000000000000000");
                double LOWERBOUND = Double.valueOf("-9000000000000000000");
                // Values beyond plus or minus 9e18 throw DataException, which the outer catch
                // logs and passes on. The cell keeps the new value, but no write back entry is
                // added.
                if (LOWERBOUND > val || val > UPPERBOUND) {
                    throw new DataException(-6512);
                }
            } catch (NumberFormatException e) {
                // not a number, so no range check
            }
            // Each coordinate index selects a tuple on the axis with the same ordinal. Example:
            // coordinate {2,5} with column tuple 2 = [A] and row tuple 5 = [B],[C] gives
            // "([A],[B],[C]," at this point.
            for (int i = 0; i < coordinate.length; i++) {
                tuple += createTupleMDXString(i, coordinate[i]);
            }

            ISlicerAxis slicerAxis = this.getSchema().getSlicerAxis();
            if (slicerAxis != null) {
                IMember[] sliceMembers = slicerAxis.getTuple(0).getMembers();
                if (sliceMembers != null) {
                    String slicerAxisAsMDX = "";
                    for (int x = 0; x < sliceMembers.length; x++) {
                        slicerAxisAsMDX += sliceMembers[x].getUniqueName();
                        if ((x + 1) < sliceMembers.length)
                            slicerAxisAsMDX += ",";
                    }
                    // Continuing the example with slicer member [S]: "[S]" and ")" are appended,
                    // giving "([A],[B],[C],[S])". If there are no slicer members, nothing is
                    // appended here and the trailing comma is handled below.
                    if (sliceMembers.length > 0)
                        tuple += slicerAxisAsMDX + ")";
                }
            }

            // Trim the final , in the case that it is a dense cube (no dims in
            // the slicer)
            if (tuple.endsWith(",")) {
                // Without a slicer, "([A],[B],[C]," becomes "([A],[B],[C])".
                tuple = tuple.substring(0, tuple.length() - 1) + ")";
            }

            this.addWriteBackElement(tuple, originalDataValue);
        }
        catch (DataException e) {
            // Every DataException in the block, including the tuple errors -22552 and -6045 from
            // createTupleMDXString, is reported with the -6512 write-back message before it is
            // rethrown.
            new Message(Message.ERROR, "ODBO WriteBack", -6512).send();
            throw e;
        }
    }

    /**
     * Returns the unique names of the chosen tuple's members joined by commas, with a trailing
     * comma so that the next axis or the slicer can be appended directly. An axis ordinal outside
     * the schema, or a null axis, contributes "". A tuple index at or past the tuple count throws
     * -6045, and a null tuple or null member array throws -22552.
     */
    private String createTupleMDXString(int axis, int tuple) throws DataException {
        String MDXTupleString = "";
        ISchema s = this.getSchema();
        ISchemaAxis[] axes = s.getAxisDescriptions();
        if (axes != null && axis < axes.length && axes[axis] != null) {
            ISchemaAxis av = axes[axis];
            ITuple[] tuples = av.getAllTuples();
            if (tuple < tuples.length) {
                ITuple tups = tuples[tuple];
                if (tups != null) {
                    IMember[] members = tups.getMembers();
                    if (members != null) {
                        for (int x = 0; x < members.length; x++) {
                            MDXTupleString += members[x].getUniqueName();
                            if ((x + 1) < members.length)
                                MDXTupleString += ",";
                        }
                        return MDXTupleString + ",";
                    }
                }
                throw new DataException(-22552);
            } else
                throw new DataException(-6045);
        }
        return "";
    }

    /**
     * Builds "SELECT\n{t1,t2}\nON COLUMNS\nFROM " followed by createFromClause(), with every
     * recorded write-back key as a column member. commitData sends it together with
     * createWriteBackData's array, and both read their vectors by index from 0.
     */
    private String createWriteBackMDXQuery() {
        // Colunns axis
        String allMembersInCols = "{";
        for (int i = 0; i < writeBackKeys.size(); i++) {
            String s = (String) writeBackKeys.elementAt(i);
            allMembersInCols += s;
            if ((i + 1) < writeBackKeys.size()) {
                allMembersInCols += ",";
            }

        }
        // construct the final query
        String s = "SELECT\n" + allMembersInCols + "}\n" + "ON COLUMNS\n" + "FROM " + createFromClause();
        return s;
    }

    /**
     * Double entries are used as they are, and others are parsed from toString(). Unparseable
     * values become NaN rather than failing, so the array always matches writeBackValues in
     * length.
     */
    protected Double[] createWriteBackData() {
        Double[] data = new Double[writeBackValues.size()];
        for (int i = 0; i < writeBackValues.size(); i++) {
            Object o = writeBackValues.elementAt(i);
            Double d;
            if (o instanceof Double) {
                d = (Double) o;
            } else {
                try {
                    d = Double.valueOf(o.toString());
                } catch (NumberFormatException e) {
                    d = new Double(Double.NaN);
                }
            }
            data[i] = d;
        }
        return data;
    }

    /**
     * True after the last execution got a null container from the bridge; in that case schema,
     * data and cubeSize still hold the previous result.
     */
    public boolean getWasNoResultSetReturned() {
        return noResultSetWasReturned;
    }

    /**
     * Uses the inherited drill down when optimized drill down is off or the source is
     * MicroStrategy. Otherwise it saves the query, schema, optimizedDimensionQuery and
     * queryDimCache, builds a drill MDX for one tuple and runs it with query syncing on. The saved
     * state is restored on OutOfMemoryError or DataException; other exceptions, such as
     * BadConnectionException, pass through without restoring.
     */
    public void drillDown(int axis, int depth, int tupleIndex) throws BadConnectionException, DataException, NotSupportedException {
        if (!isFunctionSupported(DRILLING)) {
            throw new NotSupportedException(-6038);
        }
        if (!isUseOptimiziedDrillDown() || isMicroStrategyDataSource()) {
            super.drillDown(axis, depth, tupleIndex);
            return;
        }

        // Start time for the elapsed-time message sent at the end, when the minimum message level
        // is 2 or lower.
        long start = new java.util.Date().getTime();

        // Pending write-back edits are discarded before the drill changes the result layout.
        resetWriteBackData();
        // keep copies of the state so it can be restored if the drill down fails
        IQuery olQquery = (IQuery) query.clone();
        ISchema olSchema = (schema != null) ? (ISchema) schema.clone() : null;
        java.util.HashMap olODD = (java.util.HashMap) optimizedDimensionQuery.clone();
        com.zalnenex.server.data.OptimizedMDXDimensionExpressionCache olQueryDimCache = null;
        if (queryDimCache != null) olQueryDimCache = queryDimCache.createClone();

        // Only the drilled axis loses its data sort, in both the field and the query; 0 is columns
        // and 1 is rows, and other axes keep theirs.
        if (axis == 0) {
            // reset the data sort of the drilled axis
            columnDataSort = null;
            ((MDQuery) query).setDataSort(0, null);
        } else if (axis == 1) {
            // reset the data sort of the drilled axis
            rowDataSort = null;
            ((MDQuery) query).setDataSort(1, null);
        }

        // Maps the displayed tuple index to the raw result index, because suppression and sorting
        // change the displayed positions.
        int nRawTIndex = getTupleMappingFromDisplayedRStoRawRS(axis, tupleIndex);

        convertQueryFromMemberSetsToTuples();

        IQueryAxis a = ((MDQuery) query).getAxisDescription(axis);

        // guard against an invalid axis
        if (a == null) {
            throw new DataException(-41022, null);
        }
        // A null member at the requested depth of that tuple means the drill cannot be expressed,
        // so -41022 is thrown before any MDX is generated.
        if (a.getTuple(nRawTIndex).getMember(depth) == null) {
            // the depth is not in the query on the particular axis
            throw new DataException(-41022);
        }

        // put filter in the resultset
        boolean slicerDrillDownWorkaround = false;
        // Re-read from the query after the reset above, so the drilled axis's sort is now null.
        columnDataSort = ((IMDQuery) query).getDataSort(0);
        rowDataSort = ((IMDQuery) query).getDataSort(1);
        filters = ((IMDQuery) query).getFilters();
        cubes = getCubesFromMDQuery((MDQuery) query);

        // A query with its column axis null has its row axis moved to position 0 and is drilled as
        // axis 0. Exactly two axes are allowed here; more throws -6007.
        if (((IMDQuery) query).getAxisCount() > 1 && ((IMDQuery) query).getAxisDescription(0) == null) {
            if (((IMDQuery) query).getAxisCount() > 2) {
                throw new DataException(-6007);
            }

            // query is slicer drilldown, do small work arround
            slicerDrillDownWorkaround = true;
            IQueryAxis ax = ((IMDQuery) query).getAxisDescription(1);
            IQueryAxis[] axes = new IQueryAxis[]{ax};
            ((IMDQuery) query).setAxisDescriptions(axes);
            axis = 0;
        }

        String MDX = generateMDX((MDQuery) query, cubes, 1, depth, nRawTIndex, axis, null, false);
        // Kept so generateSyncronizedQuery can return this text directly instead of regenerating
        // it; executeQuery(IQuery, ArrayList) clears it again.
        drillDownQuery = MDX;
        new Message(Message.DEBUG, "Data Manager", "MDX statement length :" + MDX.length()).send();

        try {
            // Bridge OutOfMemoryError and StackOverflowError reach this point as DataException
            // -6049/-6050 from the private executeQuery, so they take the restore path too.
            executeQuery(MDX, slicerDrillDownWorkaround, true);
        } catch (OutOfMemoryError oom) {
            // restore the state saved before the drill down
            query = olQquery;
            schema = olSchema;
            optimizedDimensionQuery = olODD;
            queryDimCache = olQueryDimCache;

            throw oom;

        } catch (DataException de) {
            // restore the state saved before the drill down
            query = olQquery;
            schema = olSchema;
            optimizedDimensionQuery = olODD;
            queryDimCache = olQueryDimCache;

            throw de;
        }

        if (Server.getServer().getMinimumMessageLevel() <= 2) {
            Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22011, new Object[]{
                    new Long(new java.util.Date().getTime() - start)});
        }
    }

    /**
     * A TextualQuery is used as written: its cubes and WITH clause are parsed from the text, and
     * filters and the stored drill query are cleared. An MDQuery becomes the current query, has
     * duplicate tuples stripped, and supplies the sorts, filters and cubes before MDX is
     * generated. Any other query type throws -6006. Syncing after execution follows the inherited
     * needToSyncMDQueryWithSchema flag.
     */
    protected void executeQuery(IQuery queryToExecute, ArrayList dimDepth)
            throws DataException, BadConnectionException {
        long start = new java.util.Date().getTime();
        boolean dimen2Change = false;
        String MDXStatement;

        if (queryToExecute instanceof com.zalnenex.server.data.TextualQuery) {
            // the query to be executed is MDX

            MDXStatement = ((com.zalnenex.server.data.TextualQuery) queryToExecute).getQueryText();

            // construct cube array
            cubes = getCubesFromMDX(MDXStatement);

            // construct with clause
            withClause = getWithClause(MDXStatement);

            // remove all filters
            filters = null;
            drillDownQuery = null;

        } else if (queryToExecute instanceof com.zalnenex.server.data.MDQuery) {
            // the query to be executed is an com.zalnenex.server.data.MDQuery Object
            query = queryToExecute;
            stripDuplicateTuples();

            // These sizes are only logged; a missing axis counts as 0.
            int colAxisSize = 0;
            int rowAxisSize = 0;

            if (((IMDQuery) queryToExecute).getAxisCount() > 0) {
                colAxisSize = (((IMDQuery) queryToExecute).getAxisDescription(0) == null) ? 0 : ((IMDQuery) queryToExecute).getAxisDescription(0).getTupleCount();
            }

            if (((IMDQuery) queryToExecute).getAxisCount() > 1) {
                rowAxisSize = (((IMDQuery) queryToExecute).getAxisDescription(1) == null) ? 0 : ((IMDQuery) queryToExecute).getAxisDescription(1).getTupleCount();
            }

            // put filter in the resultset
            columnDataSort = ((IMDQuery) queryToExecute).getDataSort(0);
            rowDataSort = ((IMDQuery) queryToExecute).getDataSort(1);
            filters = ((IMDQuery) queryToExecute).getFilters();
            cubes = getCubesFromMDQuery((MDQuery) queryToExecute);

            // Two axes with a null column axis are collapsed to one axis. With dimen2Change set,
            // the private executeQuery rebuilds a two-axis result with a null column axis. More
            // than two axes throws -6007.
            if (((IMDQuery) queryToExecute).getAxisCount() > 1 && ((IMDQuery) queryToExecute).getAxisDescription(0) == null) {
                if (((IMDQuery) queryToExecute).getAxisCount() > 2 || ((IMDQuery) queryToExecute).getAxisCount() == 1) {
                    throw new DataException(-6007);
                }

                // query is slicer drilldown, do small work arround
                dimen2Change = true;
                IQueryAxis ax = ((IMDQuery) queryToExecute).getAxisDescription(1);
                IQueryAxis[] axes = new IQueryAxis[]{ax};
                ((IMDQuery) queryToExecute).setAxisDescriptions(axes);
            }

            // generate the MDX statement
            MDXStatement = generateMDX((MDQuery) queryToExecute, cubes, dimDepth, dimen2Change);
            drillDownQuery = null;

            // message the length of the MDX statement
            new Message(Message.DEBUG, "Data Manager", "MDX statement length :" + MDXStatement.length()).send();
            new Message(Message.DEBUG, "Data Manager", "Col axis max. length :" + colAxisSize).send();
            new Message(Message.DEBUG, "Data Manager", "Row axis max. length :" + rowAxisSize).send();
        } else {
            throw new DataException(-6006);
        }

        // execute the query represented by the MDXStatement
        executeQuery(MDXStatement, dimen2Change, needToSyncMDQueryWithSchema);

        Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22034,
                new String[]{String.valueOf(new Date().getTime() - start)});
    }

    /**
     * Sends the MDX and cube names to the bridge, installs the returned schema, values and cube
     * size, aligns slicer and query model, and then recomputes the index mapping, suppression and
     * sorting in that order. Because the mapping is built before suppression and sorting, drill
     * down can translate displayed tuple indexes afterwards.
     */
    private void executeQuery(String MDX, boolean dimen2Change, boolean syncQueryModel)
            throws DataException, BadConnectionException {
        // message the query

        Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22038,
                new String[]{MDX});

        // this is where we convert the cubes array to strings to pass into the
        // bridge
        String cubesAsStrings[] = new String[cubes.length];
        for (int q = 0; q < cubes.length; q++) {
            cubesAsStrings[q] = cubes[q].getName();
        }

        DataContainer rs;
        try {
            // Reconnection and execution share the lock, so no other synchronized user of
            // connectionLock can swap or invalidate the handle between the check and the call.
            synchronized (connectionLock) {
                if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper))
                    connectionHandleWrapper.reconnectUsingPreviousConnectInfo();

                rs = ODBOBridgeJavaAPI.executeMDX(connectionHandleWrapper.getODBOConnectionHandle(), cubesAsStrings, MDX,
                        dimen2Change, maxRows, maxCols, locale);
            }
        } catch (OutOfMemoryError oom) {
            // Memory and stack errors from the bridge are turned into DataException with codes
            // -6049 and -6050, so callers handle them as data errors.
            throw new DataException(-6049, new Object[]{oom.toString()});
        } catch (StackOverflowError soe) {
            throw new DataException(-6050, new Object[]{soe.toString()});
        } finally {
            // Runs whether the bridge call succeeded or threw. When disconnect-after-execute is
            // set, the handle is logged if still valid and then invalidated, so the next call site
            // reconnects.
            synchronized (connectionLock) {
                if (isDisconnectAfterExecuteQuery()) {
                    if (ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
                        int handle = connectionHandleWrapper.getODBOConnectionHandle().getConnectionHandle();
                        Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22604, new Object[]{new Integer(handle)});
                    }
                    connectionHandleWrapper.invalidateConnectionHandle(false);
                }
            }
        }

        // A null container leaves the previous schema and data untouched and skips all later
        // steps, including the second disconnect block.
        if (rs == null) {
            noResultSetWasReturned = true;
            return;
        }
        noResultSetWasReturned = false;

        // Rebuilds the collapsed slicer-drill result as two axes. Example: the bridge returns 4
        // tuples on its only axis, giving schema axes {null, that axis}, data {values}, cubeSize
        // {1,4}. The query's axes are then set back to {null, axis}, reversing the collapse done
        // before execution.
        if (dimen2Change) {
            ISchemaAxis[] sa = new SchemaAxis[2];
            sa[0] = null;
            sa[1] = rs.getSchema().getAxisDescription(0);
            schema = new Schema(sa, rs.getSchema().getSlicerAxis());
            data = new Object[1];
            data[0] = rs.getAllValues();
            cubeSize = new int[2];
            cubeSize[0] = 1;
            cubeSize[1] = rs.getResultCubeSize()[0];
            IQueryAxis tempAx = ((IMDQuery) query).getAxisDescription(0);
            IQueryAxis[] axc = new IQueryAxis[]{null, tempAx};
            ((IMDQuery) query).setAxisDescriptions(axc);
        } else {
            schema = rs.getSchema();
            data = rs.getAllValues();
            cubeSize = rs.getResultCubeSize();
        }


        if (syncQueryModel) {
            // If the query contains the Hierarchize expression or drills to
            // ancestor descendants, force parent first on the data.

            if (canParentFirstLast && !mdbOptions.getDisableParentFirst()) {
                if (!mdbOptions.getIsParentFirst()) {
                    if (MDX.indexOf("Hierarchize({") >= 0 ||
                            (mdbOptions.getDrillDownTo() == IMDBOptions.DRILL_DOWN_TO_ALL_DESCENDANTS)) {
                        ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data,
                                mdbOptions.getIsParentFirst(), mdMetaData);
                    }
                }
            }

            // The schema's slicer is replaced with the slicer returned here.
            schema = new Schema(schema.getAxisDescriptions(), rectifyMSOLAPSlicerBug(rs));

            // keep the data sorts of the query in the query synced from the schema
            IDataSort colSort = null;
            IDataSort rowSort = null;
            if (query instanceof com.zalnenex.server.data.MDQuery) {
                colSort = ((MDQuery) query).getDataSort(0);
                rowSort = ((MDQuery) query).getDataSort(1);
            }
            query = createSyncedMDQueryFromSchema();
            ((MDQuery) query).setDataSort(0, colSort);
            ((MDQuery) query).setDataSort(1, rowSort);
        } else {
            // These checks test the current query field, which the textual path of
            // executeQuery(IQuery, ArrayList) does not replace.
            if (query instanceof com.zalnenex.server.data.MDQuery) {
                fixSlicerAxis();
            }

            if (query instanceof com.zalnenex.server.data.TextualQuery) {
                // For a textual query, parent-first/last ordering is applied whenever it is
                // allowed, with no check of the MDX text, and the query is then replaced by an
                // MDQuery synced from the schema.
                if (canParentFirstLast && !mdbOptions.getDisableParentFirst()) {
                    ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data,
                            mdbOptions.getIsParentFirst(), mdMetaData);
                }
                schema = new Schema(schema.getAxisDescriptions(), rectifyMSOLAPSlicerBug(rs));

                query = createSyncedMDQueryFromSchema();
            }
        }

        // The disconnect step is repeated after the parent relationship pass, whether that pass
        // succeeds or throws.
        try {
            determineParentHierarchyRelationship();
        } finally {
            synchronized (connectionLock) {
                if (isDisconnectAfterExecuteQuery()) {
                    if (ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
                        int handle = connectionHandleWrapper.getODBOConnectionHandle().getConnectionHandle();
                        Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22604, new Object[]{new Integer(handle)});
                    }
                    connectionHandleWrapper.invalidateConnectionHandle(false);
                }
            }
        }

        // calculate Index mapping which is used for calculating correct Tuple
        // index for drill down, suppsession, and underline
        calculateODBOSuppressionIndirections();

        // apply an active suppression
        doSuppression();

        // perform item sorts
        sortData();
    }

    /**
     * Returns the slicer unchanged when it is null or has no dimensions. Otherwise it drops every
     * slicer dimension, together with its tuple-0 member, whose name also appears nested on any
     * axis. Matching uses getName. Example: slicer [Time],[Store] with [Store] on rows gives a
     * slicer holding only [Time] and its member.
     */
    private ISlicerAxis rectifyMSOLAPSlicerBug(DataContainer rs) {
        ISlicerAxis slicer = rs.getSchema().getSlicerAxis();

        if ((slicer == null ? 0 : slicer.getDimensions().length) == 0) {
            return slicer;
        }

        int i, j;

        // Go through all the nested dims on all the axis, and put them into a
        // hashmap
        HashMap axesNestedDims = new HashMap();
        for (i = 0; i < rs.getSchema().getAxisCount(); i++) {

            ISchemaAxis axis = rs.getSchema().getAxisDescription(i);
            if (axis != null) {
                for (j = 0; j < axis.getNestedDimensionCount(); j++) {
                    axesNestedDims.put(axis.getDimensions()[j].getName(), axis.getDimensions()[j]);
                }
            }

        }

        IDimension[] dims = slicer.getDimensions();
        IMember[] members = slicer.getTuple(0).getMembers();

        java.util.Vector dimsV2 = new java.util.Vector();
        java.util.Vector membersV2 = new java.util.Vector();

        for (i = 0; i < dims.length; i++) {
            // slicer dims that are also nested on an axis are left out,
            // msolap puts an 'All' member for them in the slicer
            IDimension d = dims[i];
            if (!axesNestedDims.containsKey(d.getName())) {
                dimsV2.addElement(d);
                membersV2.addElement(members[i]);
            }
        }

        // rebuild the slicer axis from the remaining dims
        IDimension[] difDims = new IDimension[dimsV2.size()];
        IMember[] difMembers = new IMember[dimsV2.size()];

        for (i = 0; i < dimsV2.size(); i++) {
            difDims[i] = (IDimension) dimsV2.elementAt(i);
            difMembers[i] = (IMember) membersV2.elementAt(i);
        }

        return new com.zalnenex.server.data.SlicerAxis(new com.zalnenex.server.data.Tuple(difMembers), difDims);
    }

    /**
     * Looks up the server's cubes under the lock and matches each table name to a cube. If the
     * bridge returns null, a one-element array built from tableNames[0] is returned, whatever the
     * number of names.
     */
    protected ICube[] resolveDatebaseName(String[] tableNames) throws BadConnectionException {
        ICube[] cubes = null;

        synchronized (connectionLock) {
            if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper))
                connectionHandleWrapper.reconnectUsingPreviousConnectInfo();

            cubes = ODBOBridgeJavaAPI.getCubes(connectionHandleWrapper.getODBOConnectionHandle());

            if (cubes == null) {
                // error, so just return something
                ICube[] ret = new ICube[1];
                ret[0] = new com.zalnenex.server.data.Cube(tableNames[0]);
                return ret;
            }
        }

        ICube[] ret = new Cube[tableNames.length];
        // The inner loop has no break, so a later matching cube replaces an earlier match for the
        // same name; unmatched positions stay null.
        for (int x = 0; x < ret.length; x++) {

            String name = tableNames[x];
            for (int y = 0; y < cubes.length; y++) {
                String name2 = cubes[y].getName();

                // first, see if they match up exactly
                if (name.equalsIgnoreCase(name2)) {
                    ret[x] = cubes[y];
                    continue;
                }

                // this tries to resolve the catalog name
                // a well formed cube name would look like this:
                // [Project Usage].[Effort]
                // this one would be more difficult to resolve:
                // [Sample OLAP].[Effort]
                // This is because there is not a 1 to 1 mapping between
                // db name and cube name. The
                // Sample Multidimensional Database could contain many
                // Cubes which would all have
                // the setting: Zalnenex.database = [Sample OLAP]

                // Our guesses will work for well formed names:
                // 1) [Sample OLAP] will match [Sample OLAP]
                // 2) [Sample OLAP] will match Sample OLAP
                // 3) Sample OLAP will match [Sample OLAP]

                if (name.startsWith("[") && !name2.startsWith("[")) {
                    // possible case 2)
                    StringBuffer nameBuff = new StringBuffer(name2);
                    nameBuff.insert(0, '[');
                    nameBuff.append(']');

                    if (name.equalsIgnoreCase(nameBuff.toString()))
                        ret[x] = cubes[y];

                } else if (!name.startsWith("[") && name2.startsWith("[")) {
                    // possible case 3)
                    StringBuffer nameBuff = new StringBuffer(name);
                    nameBuff.insert(0, '[');
                    nameBuff.append(']');

                    if (nameBuff.toString().equalsIgnoreCase(name2))
                        ret[x] = cubes[y];
                }
            }

        }

        // Only position 0 gets a fallback Cube from its name; other unmatched positions stay null.
        if (ret[0] == null)
            ret[0] = new Cube(tableNames[0]);

        return ret;
    }

    public String[] getAvailableSyncronizedQueryTypes() {

        // With calculated members only a textual query is offered; otherwise both types are
        // offered, MDQuery first.
        if (containsCalculatedMembers) {
            String[] retStrs = new String[1];
            retStrs[0] = "TextualQuery";

            return retStrs;
        }

        String[] retStrs = new String[2];
        retStrs[0] = "MDQuery";
        retStrs[1] = "TextualQuery";

        return retStrs;
    }

    public IQuery generateSyncronizedQuery(String preferredQueryType, ArrayList dd) throws CouldNotCreateException {

        // The stored drill-down MDX is returned verbatim when present. Otherwise MDX is
        // regenerated from the current query, with dd passed as the dimension depths; a
        // DataException becomes CouldNotCreateException.
        if (preferredQueryType.equals("TextualQuery")) {
            try {
                // so we don't have to re-parse the MDX
                if (drillDownQuery == null) {
                    ICube[] cubesArray = getCubesFromMDQuery((MDQuery) query);
                    String newQuery = generateMDX((MDQuery) query, cubesArray, dd, false);
                    return new com.zalnenex.server.data.TextualQuery(newQuery);
                } else {
                    return new com.zalnenex.server.data.TextualQuery(drillDownQuery);
                }
            } catch (DataException pbe) {
                throw new CouldNotCreateException(pbe);
            }
        } else if (preferredQueryType.equals("MDQuery")) {
            // Returns a clone, so callers cannot change the live query; any other type name, or a
            // non-MDQuery current query, gives -6006.
            if (query instanceof com.zalnenex.server.data.MDQuery)
                return (IQuery) query.clone();
            else
                throw new CouldNotCreateException(-6006);
        } else {
            throw new CouldNotCreateException(-6006);
        }

    }

    /**
     * The whole commit runs under the lock and does nothing when no write-back keys exist. Success
     * or any exception clears the pending write-back data, so edits are never kept for a retry;
     * failures are wrapped in DataException.
     */
    public void commitData() throws DataException, BadConnectionException, NotSupportedException {

        String MDX = "";
        String[] cubesAsStrings = null;
        Double[] numbers = null;

        synchronized (connectionLock) {
            try {
                if (writeBackKeys.size() > 0) {
                    // get proper MDX query
                    MDX = createWriteBackMDXQuery();
                    // collect data from user's model
                    numbers = createWriteBackData();
                    // construct cubes array
                    cubesAsStrings = new String[cubes.length];
                    for (int q = 0; q < cubes.length; q++) {
                        cubesAsStrings[q] = cubes[q].getName();
                    }
                    if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
                        connectionHandleWrapper.reconnectUsingPreviousConnectInfo();

                    }


                    ODBOBridgeJavaAPI.commitData(connectionHandleWrapper.getODBOConnectionHandle(), MDX, numbers, cubesAsStrings, maxRows, maxCols);
                    resetWriteBackData();
                }
            } catch (Exception ex) {
                resetWriteBackData();
                throw new DataException(ex);
            }
        }
    }

    /**** Not supported for ODBO data sources ****/

    public void lockCurrentDataSet() {
    }

    public void unlockAll() {
    }

    public void executeDBCalcCommand(String command) {
    }

    public void executeNamedDBCalcScript(String scriptName) {
    }

    /**
     * Returns an empty string for every script name.
     */
    public java.lang.String getNamedDBCalcScriptContents(java.lang.String script) {
        return "";
    }

    private boolean isMicroStrategyDataSource() {

        // Any metadata that is not ODBOMetaData counts as not MicroStrategy.
        if (mdMetaData != null && mdMetaData instanceof ODBOMetaData)
            return ((ODBOMetaData) mdMetaData).isMicroStrategyDataSource();

        return false;
    }

    private boolean isSAPBWDataSource() {

        // Any metadata that is not ODBOMetaData counts as not SAP BW; setValue uses this to refuse
        // write back.
        if (mdMetaData != null && mdMetaData instanceof ODBOMetaData)
            return ((ODBOMetaData) mdMetaData).isSAPBWDataSource();

        return false;
    }

    protected ODBOConnectionHandleWrapper getODBOConnectionHandleWrapper() {
        // Holding the lock makes this wait until a running bridge call inside a synchronized block
        // has finished.
        synchronized (connectionLock) {
            return connectionHandleWrapper;
        }
    }

    /**
     * When true, both disconnect blocks in the private executeQuery invalidate the handle after
     * each execution.
     */
    public boolean isDisconnectAfterExecuteQuery() {
        return disconnectAfterExecuteQuery;
    }

    /**
     * Updated by every execution that reaches the null check, and read through
     * getWasNoResultSetReturned.
     */
    private boolean noResultSetWasReturned = false;

    private ODBOConnectionHandleWrapper connectionHandleWrapper;

    /**
     * Supplied by the creator; every synchronized block in this class locks on it.
     */
    private Object connectionLock;
    /**
     * Passed to executeMDX and commitData as the row and column limits.
     */
    private int maxRows, maxCols;

    private boolean disconnectAfterExecuteQuery;
    /**
     * Passed to executeMDX and executeDrillThroughMDX; the shortest constructor uses
     * Server.getLocale().
     */
    private java.util.Locale locale;
}
