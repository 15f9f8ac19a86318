package com.zalnenex.server.data.essbase;

import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.Constants;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.AbstractResultSet;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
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
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.server.data.utils.SortIndirection;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PerformanceData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 *
 * Contains all the data and methods needed to query and update an Essbase cube.
 *
 */
public class EssbaseResultSet extends AbstractResultSet implements IResultSet {

    /**
     * Connection to the Essbase cube
     */
    private AbstractEssbaseConnection essbaseConnection = null;

    /**
     * Essbase application and database names.
     */
    private String application, database;

    /**
     * Used for determining pivotability.
     */
    private boolean containsModifiedMemberNamesOrData = false;
    /**
     * Limits on the number of tuples per axis.
     */
    private int maxRows, maxCols;

    private int[] columnEssbaseSuppressionIndirection = null;
    private int[] rowEssbaseSuppressionIndirection    = null;

    private String synchronizedTextualQuery = null;

    private final String calcScriptReadEncoding = "UTF-8";


    /**
     * No argument constructor.
     */
    EssbaseResultSet() {
    }


    /**
     * Constructs an EssbaseResultSet.  executeNewQuery is called after setting the
     * capabilities to determine the resultset of the EssbaseResultSet.
     */
    EssbaseResultSet(String application, String database,
                     IQuery query, IMDMetaData metaData, IMDBOptions mdbOptions,
                     int maxRows, int maxCols,
                     AbstractEssbaseConnection essbaseConnection,
                     IDataSort columnDataSort, IDataSort rowDataSort)
        throws NotFoundException, DataException, BadConnectionException {
        this.mdMetaData = metaData;
        this.query = query;
        this.mdbOptions = mdbOptions;
        this.essbaseConnection = essbaseConnection;
        this.application = application;
        this.database = database;
        this.maxRows = maxRows;
        this.maxCols = maxCols;

        // set database capabilities
        canPivot = true;
        canDrillUpAndDown = true;
        canSort = true;
        canKeepAndRemove = true;
        canFilter = true;
        canExporeDimensions = true;
        canWriteBack = true;
        canRecalcDB = true;
        canSwapRowsAndColumns = true;
        mdResultSets = true;
        canSuppressZero = true;
        canSuppressMissing_NoAccess = true;
        canUseAliases = true;
        canChangePageFilter = true;
        canParentFirstLast = true;
        canEnableDrillThrough = true;

        setDataSorts(columnDataSort, rowDataSort);

        cubes = new Cube[]{new Cube(Constants.CUBE1)};

        executeNewQuery(query, null);
    }


    /**
     * Executes either a TextualQuery or an MDQuery.  Any other query type is rejected.
     * On failure while post-processing the previous state is restored.
     */
    protected void executeQuery(IQuery query, ArrayList columns) throws DataException,
        BadConnectionException {
        // Save the old stuff in case of an exception
        ISchema oldSchema = schema;
        Object[] oldData = data;
        int[] oldCubeSize = cubeSize;
        // The sort indirection is copied because the post-processing below may change the current
        // one in place, while the other saved fields are only reassigned.
        SortIndirection oldSortIndirection =
            new SortIndirection(sortIndirection.getColumnIndirection(),
                                sortIndirection.getRowIndirection()); // deep copy in case we modify

        Object gatherTimeToken = PerformanceData.createToken("Data Manager Execute Query");
        
        if (query instanceof TextualQuery) {
            synchronizedTextualQuery = ( (TextualQuery) query).getQueryText();

            String reportSpec = ( (TextualQuery) query).getQueryText();

            Object e1Token = PerformanceData.createToken("Essbridge Report Spec");
            EssbaseRawData data = essbaseConnection.executeReportSpec(mdbOptions, reportSpec);
            try {
                // Re-compute the page and slicer
                data.recomputeSlicer(mdMetaData);
            }
            catch (Exception e) {
                throw new DataException(e);
            }

            PerformanceData.recordToken(e1Token);

            filters = null;

            schema = data.getSchema();
            this.data = data.getAllValues();
            cubeSize = data.getResultCubeSize();

            if (!mdbOptions.getDisableParentFirst())
                ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema,
                    this.data, mdbOptions.getIsParentFirst(), mdMetaData);

            // Report specs that rename members or calculate rows or columns give a result that no
            // longer maps onto cube members. For these, every operation that regenerates the query
            // is switched off.
            containsModifiedMemberNamesOrData =
                doesReportSpecUseCommandWhichChangeMembersOrData(reportSpec);

            if (containsModifiedMemberNamesOrData) {
                canPivot = false;
                canDrillUpAndDown = false;
                canKeepAndRemove = false;
                canExporeDimensions = false;
                canSwapRowsAndColumns = false;
                canSort = false;
                canChangePageFilter = false;
                canWriteBack = false;

                // suppression and aliases stay enabled
                canSuppressZero = true;
                canSuppressMissing_NoAccess = true;
                canUseAliases = true;
            }
            else {
                canPivot = true;
                canDrillUpAndDown = true;
                canKeepAndRemove = true;
                canExporeDimensions = true;
                canSwapRowsAndColumns = true;
                canSort = true;
                canChangePageFilter = true;
                canWriteBack = true;

                // suppression and aliases stay enabled
                canSuppressZero = true;
                canSuppressMissing_NoAccess = true;
                canUseAliases = true;
            }

            // a new query was generated from the text query.
            this.query = createSyncedMDQueryFromSchema();

        }
        else if (query instanceof MDQuery) {
            synchronizedTextualQuery = null;

            this.query = query;

            // Take out duplicates before throwing items out from above.
            stripDuplicateTuples(new int[]{maxCols, maxRows});

            ISlicerAxis querySlicer = ( (IMDQuery) query).getSlicerAxis();
            IQueryAxis[] queryAxisDescription = ( (IMDQuery) query).getAxisDescriptions();
            // Error -6007 is raised for more than two axes, for a single axis that is null, and
            // when tuples cannot be generated for an axis.
            if (((IMDQuery) query).getAxisCount() > 2)
                throw new DataException(-6007);
            SchemaAxis[] schemaAxisDescription = new SchemaAxis[2];
            schemaAxisDescription[0] = null;
            schemaAxisDescription[1] = null;

            // A single query axis is sent to Essbase as the row axis (index 1) with no column
            // axis. Its result is then repacked as a one-axis schema whose data is the first row
            // of the returned values.
            if (((IMDQuery) query).getAxisCount() == 1) {
                // just one axis!
                if (queryAxisDescription[0] == null) {
                    throw new DataException(-6007);
                }
                ITuple[] tuples;
                try {
                    tuples = mdMetaData.generateTuplesFromQueryAxis(queryAxisDescription[0]);
                }
                catch (NotFoundException e) {
                    throw new DataException(-6007, null, e);
                }
                // In the single-axis case the tuples are placed on the row axis, so they are
                // checked against maxRows and not maxCols.
                if (tuples.length > this.maxRows)
                    throw new DataException(-22519, new String[] {
                        String.valueOf(this.maxRows)
                    });
                IDimension[] dims = queryAxisDescription[0].getDimensions();
                schemaAxisDescription[1] = new SchemaAxis(tuples, dims);

                Schema templateSchema = new Schema(schemaAxisDescription, querySlicer);

                EssbaseRawData data = essbaseConnection.executeTemplate(mdbOptions, templateSchema);
                fixResultSchema(templateSchema, data.getSchema());

                // Populate the schema with our data
                ISchemaAxis[] schemaAxis = new SchemaAxis[1];
                schemaAxis[0] = data.getSchema().getAxisDescription(1);

                schema = new Schema(schemaAxis, data.getSchema().getSlicerAxis());
                this.data = (Object[]) data.getAllValues()[0];

                cubeSize = new int[1];
                cubeSize[0] = data.getResultCubeSize()[1];
            }
            else {
                // Two axis or less here
                for (int i = 0; i < queryAxisDescription.length; i++) {
                    if (queryAxisDescription[i] == null)
                        schemaAxisDescription[i] = null;
                    else {
                        ITuple[] tuples;
                        try {
                            tuples = mdMetaData.generateTuplesFromQueryAxis(queryAxisDescription[i]);
                        }
                        catch (NotFoundException e) {
                            throw new DataException(-6007, null, e);
                        }
                        if (i == 0 && tuples.length > this.maxCols)
                            throw new DataException(-22520,
                                new String[] {
                                String.valueOf(this.maxCols)
                            });
                        if (i == 1 && tuples.length > this.maxRows)
                            throw new DataException(-22519,
                                new String[] {
                                String.valueOf(this.maxRows)
                            });
                        IDimension[] dims = queryAxisDescription[i].getDimensions();
                        schemaAxisDescription[i] = new SchemaAxis(tuples, dims);
                    }
                }

                Schema templateSchema = new Schema(schemaAxisDescription, querySlicer);

                EssbaseRawData data = essbaseConnection.executeTemplate(mdbOptions, templateSchema);

                // Populate the schema with our data
                schema = data.getSchema();
                fixResultSchema(templateSchema, schema);

                cubeSize = data.getResultCubeSize();
                this.data = data.getAllValues();
                // There were two axis, and only one exists.  More than two axis
                // was taken care of above.
                if (schema.getAxisCount() > 1 && schema.getAxisDescription(1) == null) {
                    schema = new Schema(new ISchemaAxis[]{schema.getAxisDescription(0)},
                        schema.getSlicerAxis());
                    cubeSize = new int[1];
                    cubeSize[0] = data.getResultCubeSize()[0];
                }

                // The query had no slicer but the result has one: move the slicer member
                // into the first axis so its hierarchy is not lost.
                if ( ((IMDQuery) query).getSlicerAxis() == null && schema.getSlicerAxis() != null) {
                    IDimension sldim = schema.getSlicerAxis().getDimensions()[0];
                    IMember slt = schema.getSlicerAxis().getTuple(0).getMember(0);
                    ISchemaAxis firstAxis = schema.getAxisDescription(0);

                    // make room for slicer dimension as the first one on the first axis
                    IDimension[] dims =
                        new IDimension[ (firstAxis == null ? 0 :
                                         schema.getAxisDescription(0).getNestedDimensionCount()) +
                        1];
                    IDimension[] oldDims =
                        firstAxis == null ? new IDimension[0] :
                        schema.getAxisDescription(0).getDimensions();
                    dims[0] = sldim;
                    System.arraycopy(oldDims, 0, dims, 1, oldDims.length);

                    // make room for slicer member as a member in every tuple
                    ITuple[] tuples = null;
                    if (firstAxis == null)
                        tuples = new Tuple[]{new Tuple(new IMember[]{slt})};
                    else {
                        tuples = schema.getAxisDescription(0).getAllTuples();
                        Tuple prepender = new Tuple(new IMember[]{slt});

                        for (int tup = 0; tup < tuples.length; tup++)
                            tuples[tup].prepend(prepender);
                    }

                    // create new axis object with slicer internally moved into first axis' tuples and dim list
                    SchemaAxis newAxis = new SchemaAxis(tuples, dims);

                    // update the schema
                    schema.setAxisDescription(0, newAxis);

                    // do the actual axis switch
                    schema.setSlicerAxis(null);
                }
            }

            // Data sorts and filters are taken from the MDQuery, while a textual query clears the
            // filters.
            columnDataSort = ( (IMDQuery) query).getDataSort(0);
            rowDataSort = ( (IMDQuery) query).getDataSort(1);
            filters = ( (IMDQuery) query).getFilters();
        }
        else {
            // We don't understand this message
            throw new DataException(-6006);
        }

        // Post-processing runs in this order: hierarchy relations, then the Essbase indirections
        // that the suppression and sort mappings rely on. If any step throws a DataException,
        // schema, data, cube size and sort indirection are restored. The query, filters,
        // capability flags and textual query stay as the new query set them.
        try {
            this.determineParentHierarchyRelationship();
            this.calculateEssbaseSuppressionIndirections();
            this.doSuppression();
            this.sortData();
        }
        catch (DataException e) {
            // backup if post-processing fails for any reason
            schema = oldSchema;
            data = oldData;
            cubeSize = oldCubeSize;
            sortIndirection = oldSortIndirection;
            throw e;
        }

        PerformanceData.recordToken(gatherTimeToken);
    }


    /**
     * Executes the query and, for an MDQuery, syncs the slicer axis of the current query
     * with the one of the result schema.
     */
    public void executeNewQuery(IQuery q, ArrayList columns) throws DataException,
        BadConnectionException {
        // The query is executed first, so the schema is available here. For an MDQuery the query's
        // slicer is replaced by the result's slicer, because the result may have resolved or moved
        // slicer members.
        super.executeNewQuery(q, columns);

        // in here (since the slicer axis is part of the actual resultset) sync also the
        // slicer axis. otherwise it will be the one from the original query
        if (q instanceof MDQuery)
            ( (MDQuery) query).setSlicerAxis(schema.getSlicerAxis());
    }


    // runs the named drill-through report for the given cell
    public RDBResultSet drillThrough(String drillThroughReport,
        int row, int col, int flags) throws DataException, BadConnectionException {
        // scope it down to the detail level if the user clicked on a subtotal member
        Object cellValue = data[row];
        if (cellValue instanceof java.lang.Object[])
            cellValue = ( (Object[]) cellValue)[col];
        DrillThroughReport dtReport = (DrillThroughReport)
            essbaseConnection.getDrillThroughReport(drillThroughReport, row, col, cellValue,
                                                    this.schema);
        if (dtReport != null)
            return dtReport.getDrillThroughResultSet(drillThroughReport,
                250000);
        else
            return null;
    }


    /**
     * List the reports available for drill-through operation for the specified cell
     *
     * @param row int axis1 index
     * @param col int axis0 index
     */
    public String[] getDrillThroughReportNames(int row, int col) throws BadConnectionException,
        DataException {
        // scope it down to the detail level if the user clicked on a subtotal member
        Object cellValue = data[row];
        if (cellValue instanceof java.lang.Object[])
            cellValue = ( (Object[]) cellValue)[col];
        return essbaseConnection.getDrillThroughReportNames(row, col, cellValue, schema);
    }


    /**
     * Sets valid metadata for the slicer axis of the schema returned by the Essbase bridge,
     * using the members of the query slicer where the result does not already know them.
     *
     * @param querySchema the query schema we request from Essbase
     * @param resultSchema the query schema returned from Essbase
     */
    protected void fixSlicerAxis(ISchema querySchema, ISchema resultSchema) throws DataException,
        BadConnectionException {
        ISlicerAxis querySlicerAxis = querySchema.getSlicerAxis();
        ISlicerAxis resultSlicerAxis = resultSchema.getSlicerAxis();

        // Do nothing in the case that we got nothing back or we didn't ask for a slicer
        if (querySlicerAxis == null || resultSlicerAxis == null)
            return;

        // Wait, the slicer changed, and now we can't keep track.  At least make no illegal operations
        if (querySlicerAxis.getNestedDimensionCount() !=
            resultSlicerAxis.getNestedDimensionCount())
            return;

        // Each query slicer member is matched first with a result member of the same unique name.
        // Failing that, it is resolved through fixupMember, and as a last resort the query member
        // is kept. Only the first tuple of each slicer is used.
        HashMap solutionSet = new HashMap();
        IMember[] mems = resultSlicerAxis.getTuple(0).getMembersNoCopy();
        for (int i = 0; i < mems.length; i++)
            solutionSet.put(mems[i].getUniqueName(), mems[i]);

        IMember members[] = new IMember[mems.length];
        mems = querySlicerAxis.getTuple(0).getMembersNoCopy();
        IDimension[] dims = new IDimension[members.length];
        for (int i = 0; i < members.length; i++) {
            IMember mem = (IMember) solutionSet.get(mems[i].getUniqueName());
            if (mem != null)
                members[i] = mem;
            else {
                mem = fixupMember(mems[i]);
                if (mem != null)
                    members[i] = mem;
                else
                    members[i] = mems[i];
            }

            dims[i] = ( members[i]).getHierarchy().getDimension();
        }

        Tuple tup = new Tuple(members);
        SlicerAxis ax = new SlicerAxis(tup, dims);

        resultSchema.setSlicerAxis(ax);
    }


    /**
     * Corrects the schema generated by the Essbase bridge so that its dimensions and
     * members match the ones of the query schema.
     *
     * @param querySchema the query schema we request from Essbase
     * @param resultSchema the query schema returned from Essbase
     */
    void fixResultSchema(ISchema querySchema, ISchema resultSchema) throws DataException,
        BadConnectionException {
        ISchemaAxis[] queryAxes = querySchema.getAxisDescriptions();
        ISchemaAxis[] resultAxes = resultSchema.getAxisDescriptions();

        // The slicer is fixed even when the axis counts below differ, because it is done first and
        // separately.
        fixSlicerAxis(querySchema, resultSchema);

        // Do nothing in the case that we got nothing back or we didn't ask for anything
        if (queryAxes.length != resultAxes.length)
            return;

        for (int axis = 0; axis < queryAxes.length; axis++) {
            if (queryAxes[axis] == null || resultAxes[axis] == null)
                continue;

            ITuple[] qTuples = queryAxes[axis].getAllTuples();
            ITuple[] rTuples = resultAxes[axis].getAllTuples();

            ISchemaAxis sAxis = resultAxes[axis];
            ISchemaAxis qAxis = queryAxes[axis];

            // Fix the dimensions first.
            // NOTE: but only if 1) there are the same number of dimensions in the axis (not counting grouping dimensions)...
            if (sAxis.getNestedDimensionCount() == qAxis.getNestedDimensionCount()) {
                for (int j = 0; j < sAxis.getNestedDimensionCount(); j++) {
                    IDimension sDimension = sAxis.getDimensions()[j];
                    IDimension qDimension = qAxis.getDimensions()[j];

                    // On a name mismatch the replacement dimension keeps the query's display name
                    // and type but takes the result's unique name. It is written into the query
                    // axis's dimension array, not the result's.
                    if (!qDimension.getUniqueName().equals(sDimension.getUniqueName())) {
                        Dimension dim = new Dimension(qDimension.getName(),
                            sDimension.getUniqueName(), qDimension.getType(), qDimension.getCube());
                        qAxis.getDimensions()[j] = dim;
                    }

                }
            }

            // Second, fix the members.
            // NOTE: but only if 1) the tuple count is the same...
            if (qTuples.length == rTuples.length)
                for (int tup = 0; tup < qTuples.length; tup++) {
                    IMember[] qMembers = qTuples[tup].getMembers();
                    IMember[] sMembers = rTuples[tup].getMembers();
                    int numberOfMembersChanged = 0;

                    // NOTE: ...and if 2) the member count in tuple is the same...
                    if (qMembers.length == sMembers.length)
                        for (int mem = 0; mem < qMembers.length; mem++)
                            if (!qMembers[mem].equals(sMembers[mem])) {
                                // If fixupMember cannot resolve a member it returns null, and the
                                // query member is then used in its place.
                                sMembers[mem] = fixupMember(qMembers[mem]);
                                if (sMembers[mem] == null)
                                    sMembers[mem] = qMembers[mem];
                                numberOfMembersChanged++;
                            }

                    if (numberOfMembersChanged > 0)
                        rTuples[tup].setMembers(sMembers);
                }
        }
    }


    // reconstitute a unique name for a fully qualified uniqueness issue
    private IMember fixupMember(IMember qMember) throws DataException, BadConnectionException {
        String uName = qMember.getUniqueName();

        // qualified unique names contain the character with code 1
        if (uName.indexOf(1) == -1)
            return qMember;

        try {
            return essbaseConnection.resolveMember(mdbOptions.getUseAliases(),
                mdbOptions.getUserAliasTable(), uName);
        }
        catch (NotFoundException e) {
            return null;
        }
    }


    /**
     * Determines if this Report spec includes commands which rename members or add or modify rows or columns.
     * If any of these commands are included in the Report spec the returned result set will contain modified
     * member names or modified data, so the user cannot pivot the axis of such a resultset.
     *
     * @param reportSpec the report syntax
     * @return true if any commands are found which would modify the returned data or member names, false otherwise
     */
    private boolean doesReportSpecUseCommandWhichChangeMembersOrData(String reportSpec) {
        // This is a plain substring test, so these words anywhere in the text count, including
        // inside member names or comments. An UNDERSCORECHAR match is already caught by the
        // UNDERSCORE test.
        return reportSpec.toUpperCase(Locale.ENGLISH).indexOf("RENAME") != -1
            || reportSpec.toUpperCase(Locale.ENGLISH).indexOf("UNDERSCORE") != -1
            || reportSpec.toUpperCase(Locale.ENGLISH).indexOf("UNDERSCORECHAR") != -1
            || containsCalculatedThing(reportSpec);
    }


    /**
     * This method searches the given String for start and end bracket like {}, \',
     * then checks in between for the word 'Calculate' and then 'Row' or 'Column'.
     * If found something, return true.
     *
     * @param reportSpec - the report syntax
     * @return true if any commands are found which would modify the returned data or member names, false otherwise
     *
     */
    private static boolean containsCalculatedThing(String reportSpec) {
        String targetName = "calculate";
        boolean foundACalc = false;
        String token;
        StringTokenizer st; // parse server string into string tokens

        // eliminate all case sensitivity when parsing
        if (reportSpec.indexOf('{') == -1)
            return false;
        reportSpec = reportSpec.toLowerCase();

        boolean insideBrackets = false, inQt = false, inApos = false, precededByCalc = false;

        // The delimiters are returned as tokens so the quote and bracket state can be followed.
        // Whitespace tokens are then skipped.
        st = new StringTokenizer(reportSpec, "{}\"\' \t\r\n", true);
        PARSE_LOOP: while (st.hasMoreTokens()) {
                token = st.nextToken();
                if (token.length() == 1) {
                    char tok = token.charAt(0);
                    if (Character.isWhitespace(tok))
                        continue;
                    switch (tok) {
                    case '\"': // "
                        inQt = !inQt;
                        precededByCalc = false;
                        continue PARSE_LOOP;
                    case '\'': // '
                        // An apostrophe only switches the flag on, so from the first one onward
                        // braces never count as inside brackets.
                        inApos = true;
                        precededByCalc = false;
                        continue PARSE_LOOP;
                    case '{':
                        // Both '{' and '}' set the flag the same way, so the flag holds for
                        // whatever follows the last brace until the next quote or brace.
                        insideBrackets = !inQt && !inApos;
                        precededByCalc = false;
                        continue PARSE_LOOP;
                    case '}':
                        insideBrackets = !inQt && !inApos;
                        precededByCalc = false;
                        continue PARSE_LOOP;
                    default:
                    }
                }
                // only search a token outside any quotes
                if (insideBrackets) {
                    // startsWith lets abbreviations match: "calc" matches "calculate", and "col"
                    // matches "column".
                    if (targetName.startsWith(token))
                        precededByCalc = true; // computation likely; look for more
                    else if (precededByCalc && "row".startsWith(token))
                        return true; // Calculate Row {...}
                    else if (precededByCalc && "column".startsWith(token))
                        return true; // Calculate Column {...}
                    else
                        precededByCalc =
                                false; // only preceeding token can trigger a computation
                }
            }

        // This is always false here; a true result comes only from the early returns above.
        return foundACalc; // default to unmodified if unreadable
    }


    /**
     * Returns the query types that can be generated from this result set.
     */
    public String[] getAvailableSyncronizedQueryTypes() {
        // We can only generate MDQueries if we don't have commands which modify data or member names.
        // Usually this happens only if we executed a report spec query which added rows or columns, or
        // somehow modified data via the column outline syntax.
        if (synchronizedTextualQuery == null || !containsModifiedMemberNamesOrData)
            return new String[]{"MDQuery", "TextualQuery"};
        else
            return new String[]{"TextualQuery"};
    }


    /**
     * Generates a query of the given type which matches this result set.
     */
    public IQuery generateSyncronizedQuery(String query, ArrayList columns) throws
        CouldNotCreateException {
        // A stored report spec is returned as it was given. Otherwise a spec is generated from the
        // current result set.
        if (query.equals("TextualQuery")) {
            if (synchronizedTextualQuery != null)
                return new TextualQuery(synchronizedTextualQuery);
            else
                return new TextualQuery(new EssbaseQueryGenerator(this,
                    mdMetaData).generateQuery());
        }
        else if ("MDQuery".equals(query) && !containsModifiedMemberNamesOrData)
            return this.query;
        else
            throw new CouldNotCreateException(-6006);
    }


    /**
     * Calls to Essbase to lock cells in the essbase cube.
     *
     * @exception CantLockDataBaseException There was a problem locking in the database to write back to
     * @exception DataException  There was a problem in the Essbase Connection.
     */
    public void lockCurrentDataSet() throws DataException, CantLockDataBaseException,
        BadConnectionException {
        essbaseConnection.lockCurrentDataSet(schema);
    }


    /**
     * Calls to Essbase to write data back into the essbase cube.
     *
     * @exception DataException There was a problem in the Essbase Connection.
     */
    public void commitData() throws DataException, BadConnectionException {
        essbaseConnection.commitData(schema, data);
    }


    /**
     * Calls to Essbase to unlock the cells in the essbase cube.
     *
     * @exception DataException There was a problem in the Essbase Connection.
     */
    public void unlockAll() throws DataException, BadConnectionException {
        essbaseConnection.unlockAll();
    }


    /**
     * Calls the essbridge executeDBCalcCommand method on the AbstractEssbaseConnection.
     *
     * @param calcCommand the Essbase calcScript syntax for the command
     * @exception DataException thrown if Essbase executes a command but returns an error
     * @exception BadConnectionException
     */
    public void executeDBCalcCommand(String calcCommand) throws DataException,
        BadConnectionException {
        essbaseConnection.executeDBCalcCommand(calcCommand);
    }


    /**
     * Calls the essbridge executeNamedDBCalcScript method on the AbstractEssbaseConnection.
     *
     * @param calcScriptName The string name of the calculation script to execute
     */
    public void executeNamedDBCalcScript(String calcScriptName) throws DataException,
        BadConnectionException {
        essbaseConnection.executeNamedDBCalcScript(calcScriptName);

    }


    /**
     * Returns the contents of the named calcScript, or null if it could not be read.
     *
     * @param calcScriptName The string name of the calculation script
     */
    public String getNamedDBCalcScriptContents(String calcScriptName) throws DataException,
        BadConnectionException {
        // Retrieve the calcscript from Essbase temporarily
        File fileSR = null;

        // The temp directory name is the repository root followed directly by "temp", so the root
        // must end with a separator.
        Server.getServer().getRepositoryRoot();
        // The temp file name is the current time in milliseconds plus "CalcScript", so two calls
        // in the same millisecond share a file.
        long uid = System.currentTimeMillis();

        // Create temp directory, if it does not exist
        String tempDirSR = Server.getServer().getRepositoryRoot() + "temp";
        File temp = new File(tempDirSR);
        if (!temp.exists())
            temp.mkdirs();

        // Temporary file name for the calcScript contents
        String fileNameSR = tempDirSR + System.getProperty("file.separator") + uid + "CalcScript";

        try {
            // Have Essbridge write the CalcScript contents into the temporary file.
            essbaseConnection.getNamedDBCalcScriptContents(calcScriptName, application, database,
                fileNameSR);

            fileSR = new File(fileNameSR);
            FileInputStream fisSR = new FileInputStream(fileSR);

            // Reading the contents of the saved calcScript
            InputStreamReader in = new InputStreamReader(fisSR, calcScriptReadEncoding);
            BufferedReader fr = new BufferedReader(in);
            StringBuffer reportSpec = new StringBuffer();

            String line = fr.readLine();
            while (line != null) {
                // Each line ends in '\n' whatever line endings the file used.
                reportSpec.append(line).append('\n');
                line = fr.readLine();
            }
            fr.close();
            // Delete the file after we have its contents
            fileSR.delete();
            return reportSpec.toString();

        }
        catch (IOException e) {
            // On a read failure the error is printed and null is returned, and the temp file is
            // not deleted.
            String s = e.toString();
            System.out.print(s);
        }
        return null;
    }


    /**
     * Performs various Essbase-specific checks before doing the actual pivot.
     */
    public void pivot(int displayedAxisMoved, int displayedDimMoved, int displayedAxisTarget,
        int displayedDimTarget) throws IndexOutOfBoundsException, BadConnectionException,
        DataException, NotSupportedException {

        int sourceNumberOfDimensionsOnAxis = 0, destNumberOfDimensionsOnAxis = 0,
            slicerNumberOfDimensionsOnAxis = 0;

        if (schema.getAxisCount() > 0 && schema.getAxisDescription(0) != null)
            sourceNumberOfDimensionsOnAxis = schema.getAxisDescription(0).getNestedDimensionCount();

        if (schema.getAxisCount() > 1 && schema.getAxisDescription(1) != null)
            destNumberOfDimensionsOnAxis = schema.getAxisDescription(1).getNestedDimensionCount();

        if (schema.getSlicerAxis() != null)
            slicerNumberOfDimensionsOnAxis = schema.getSlicerAxis().getNestedDimensionCount();

        // Rejects moving to the slicer (target -1) when only one dimension is left on the row and
        // column axes together.
        if (sourceNumberOfDimensionsOnAxis + destNumberOfDimensionsOnAxis == 1 &&
            displayedAxisTarget == -1 && displayedAxisMoved != -1)
            throw new DataException(-6018);

        // the target axis must not end up holding all but one of the dimensions
        if (displayedAxisTarget != -1) {
            int numberOfDimensionsOnAxis = 0;
            int totalNumOfDimensions = sourceNumberOfDimensionsOnAxis +
                destNumberOfDimensionsOnAxis + slicerNumberOfDimensionsOnAxis;

            if (schema.getAxisCount() > displayedAxisTarget &&
                schema.getAxisDescription(displayedAxisTarget) != null)
                numberOfDimensionsOnAxis =
                        schema.getAxisDescription(displayedAxisTarget).
                        getNestedDimensionCount();

            // Rejects a move onto a different axis that already holds all but one of the
            // dimensions, counting the row, column and slicer axes.
            if (numberOfDimensionsOnAxis >= totalNumOfDimensions - 1 &&
                displayedAxisMoved != displayedAxisTarget)
                throw new DataException(-6019);
        }

        super.pivot(displayedAxisMoved, displayedDimMoved, displayedAxisTarget, displayedDimTarget);

    }


    /**
     * Moves the first column dimension to the end of the slicer when its unique name or name is in
     * the given list. Only the first column tuple is kept, so the column axis is assumed to hold a
     * single tuple. After a move the loop keeps going and compares against the old dimension, so a
     * list naming it twice would move it again.
     */
    public void moveSelectableSlicerDimFromColToSlicer(String[] reorderableDimList) {
        ISchemaAxis colAxis = schema.getAxisDescription(0);

        if (colAxis != null) {

            IDimension[] columnDimension = colAxis.getDimensions();
            IDimension colDimToMoveToSlicer = columnDimension[0];

            // Without a list there is nothing selectable to move.
            if (reorderableDimList == null)
                return;

            for (int i = 0; i < reorderableDimList.length; i++) {
                // check if the first dimension on the column axis exists in the selected dimension list
                if (colDimToMoveToSlicer.getUniqueName().equals(reorderableDimList[i]) ||
                    colDimToMoveToSlicer.getName().equals(reorderableDimList[i])) {
                    // moves the first dimension from column axis to slicer axis

                    IMember colWithSingleMember = colAxis.getTuple(0).getMember(0);

                    IDimension[] newColDims = new IDimension[columnDimension.length - 1];
                    System.arraycopy(columnDimension, 1, newColDims, 0, newColDims.length);

                    ITuple theTuple = colAxis.getTuple(0);
                    ITuple subTuple = theTuple.getSubTuple(1, theTuple.getMemberCount() - 1);

                    ITuple[] t = new ITuple[]{subTuple};

                    colAxis = new SchemaAxis(t, newColDims);

                    ISlicerAxis slicer = schema.getSlicerAxis();

                    SlicerAxis theSlicerSchemaAxis;

                    if (slicer != null) {
                        // should append to existing slicer axis
                        IMember[] mems = slicer.getTuple(0).getMembers();
                        IMember[] newMems = new IMember[mems.length + 1];

                        IDimension[] dims = slicer.getDimensions();
                        IDimension[] newDims = new IDimension[dims.length + 1];

                        System.arraycopy(dims, 0, newDims, 0, dims.length);
                        newDims[newDims.length - 1] = colDimToMoveToSlicer;

                        System.arraycopy(mems, 0, newMems, 0, mems.length);
                        newMems[newMems.length - 1] = colWithSingleMember;

                        theSlicerSchemaAxis = new SlicerAxis(new Tuple(newMems), newDims);
                    }
                    else {
                        // Create a new slicer axis for the schema
                        theSlicerSchemaAxis =
                                new SlicerAxis(new Tuple(new IMember[]{colWithSingleMember}),
                                               new IDimension[]{colDimToMoveToSlicer});
                    }

                    // set the slicer back onto the schema
                    schema.setSlicerAxis(theSlicerSchemaAxis);

                    // set the updated col axis with 1 less item onto the schema
                    schema.setAxisDescription(0, colAxis);
                }
            }

            // The query is rebuilt from the schema whenever a column axis exists, even if nothing
            // was moved.
            query = createSyncedMDQueryFromSchema();

        }

    }


    /**
     * Maps the tuples Essbase returned back to the tuples of the query.
     */
    private void calculateEssbaseSuppressionIndirections() {
        // A single axis sets only the column map; two axes clear the column map and set only the
        // row map. With a single axis the row map keeps its old value, and other axis counts leave
        // both maps unchanged. The query is cast to IMDQuery, which holds after executeQuery
        // replaces a textual query with a synced MDQuery.
        if (schema.getAxisCount() == 1 && schema.getAxisDescription(0) != null)
            columnEssbaseSuppressionIndirection =
                    calculateSingleAxisEssbaseSuppressionIndirection(schema.getAxisDescription(0),
                    ( (IMDQuery) query).getAxisDescription(0));
        else if (schema.getAxisCount() == 2) {
            columnEssbaseSuppressionIndirection = null;
            rowEssbaseSuppressionIndirection =
                    calculateSingleAxisEssbaseSuppressionIndirection(schema.getAxisDescription(1),
                    ( (IMDQuery) query).getAxisDescription(1));
        }
    }

    // result values
    private final static int NOT_EQUAL = 0;
    private final static int LOOSE = 1;
    private final static int EQUAL = 2;


    private int doMemberComparison(IMember qMember, IMember sMember) {
        String qUniqueName = qMember.getUniqueName();
        String sUniqueName = sMember.getUniqueName();

        // exact match?
        if (qUniqueName.equals(sUniqueName)) {
            return EQUAL;
        }
        // the member names are equal but the resultset return proper unique names here
        else if (qMember.getName().equals(sMember.getName())) {
            return LOOSE;
        }
        // compare the parts after the last uniqueness separator (character code 1)
        int iStart = qUniqueName.lastIndexOf(1) + 1;
        int qStart = sUniqueName.lastIndexOf(1) + 1;
        int qLen = qUniqueName.length();
        if (qLen - iStart != sUniqueName.length() - qStart) {
            return NOT_EQUAL;
        }
        for (; iStart < qLen; iStart++, qStart++) {
            if (qUniqueName.charAt(iStart) != sUniqueName.charAt(qStart)) {
                return NOT_EQUAL;
            }
        }
        return LOOSE;
    }


    /**
     * Tuples of different length never match. Any NOT_EQUAL member ends the comparison at once.
     * Any LOOSE member makes the whole result LOOSE unless another member is NOT_EQUAL.
     */
    private int doTupleComparison(Tuple qTuple, Tuple sTuple) {
        int iMemberCount = qTuple.getMemberCount();
        if (iMemberCount != sTuple.getMemberCount()) {
            return NOT_EQUAL;
        }
        int returnVal = EQUAL;
        int compVal;
        for (int i = 0; i < iMemberCount; i++) {
            compVal = doMemberComparison(qTuple.getMember(i), sTuple.getMember(i));
            if (compVal == LOOSE) {
                returnVal = LOOSE;
            }
            else if (compVal == NOT_EQUAL) {
                return NOT_EQUAL;
            }
        }
        return returnVal;
    }


    /**
     * Builds a tuple from the query tuple's members. Where a query member's unique name holds the
     * character with code 1, the new member takes its name from the result tuple and everything
     * else from the query member. Both tuples must have at least as many members as the query
     * tuple.
     */
    protected static ITuple copyOverQueryTuple(ITuple sTup, ITuple iTup) {
        // Keeps the qualified unique names of the query members, combined with the
        // member names from the result tuple.

        IMember[] qMem = iTup.getMembers();
        IMember[] sMem = new IMember[iTup.getMemberCount()];

        for (int i = 0; i < qMem.length; i++) {
            IMember qm = qMem[i];
            IMember sm = sTup.getMember(i);
            if (qm.getUniqueName().indexOf(1) >= 0) {
                sMem[i] =
                        new Member(sm.getName(), qm.getUniqueName(), qm.getGenerationLevel(),
                                   qm.getIsLeaf(), qm.getHierarchy(), qm.getType());
            }
            else
                sMem[i] = qm;
        }
        return new Tuple(sMem);
    }


    /**
     * Builds a map from each tuple Essbase returned to the index of the query tuple it answers.
     * Returns null when the counts match (nothing was dropped) or either tuple list is null. Both
     * lists must be in the same order: a single forward pass pairs them, so a returned tuple that
     * matches no later query tuple ends the matching early.
     */
    private int[] calculateSingleAxisEssbaseSuppressionIndirection(ISchemaAxis sAxis,
        IQueryAxis qAxis) {
        int[] essbaseSuppressionIndirection = new int[sAxis.getTupleCount()];

        ITuple[] queryTuples = qAxis.getAllTuples();
        ITuple[] resultSchemaTuples = sAxis.getAllTuples();

        if (queryTuples == null || resultSchemaTuples == null)
            return null;

        // Did Essbase drop some of the queried tuples?
        if (queryTuples.length != resultSchemaTuples.length) {
            int rstrip = 0; // index into result schema tuples
            int comparisonResult;
            for (int ostrip = 0; ostrip < queryTuples.length && rstrip < resultSchemaTuples.length;
                ostrip++) {
                comparisonResult =
                        doTupleComparison(Tuple.class.cast(queryTuples[ostrip]),
                        Tuple.class.cast(resultSchemaTuples[rstrip]));
                if (comparisonResult != NOT_EQUAL) {
                    // A loose match rewrites the result tuple in place so it keeps the qualified
                    // unique names of the query.
                    if (comparisonResult == LOOSE)
                        resultSchemaTuples[rstrip] =
                                copyOverQueryTuple(resultSchemaTuples[rstrip], queryTuples[ostrip]);
                    // Example: query tuples A, B, C with B dropped by Essbase gives result A, C
                    // and indirection {0, 2}. Entries past the last match stay 0.
                    essbaseSuppressionIndirection[rstrip++] = ostrip;
                }
            }
        }
        else
            return null;

        return essbaseSuppressionIndirection;
    }


    /**
     * Maps a displayed tuple index to a raw one in two steps: first the base-class mapping for
     * suppression and hidden tuples, then, if an Essbase indirection exists for the axis, the
     * index into the queried tuples. Any axis other than 0 or 1 throws IndexOutOfBoundsException.
     */
    protected int getTupleMappingFromDisplayedRStoRawRS(int axis, int disaplyedRawTuple) {
        // Deal with empty tuples and setting columns to hidden.
        int rawDR = super.getTupleMappingFromDisplayedRStoRawRS(axis, disaplyedRawTuple);

        if (axis == 0) {
            if (columnEssbaseSuppressionIndirection == null)
                return rawDR;
            else
                return columnEssbaseSuppressionIndirection[rawDR];
        }
        else if (axis == 1) {
            if (rowEssbaseSuppressionIndirection == null)
                return rawDR;
            else
                return rowEssbaseSuppressionIndirection[rawDR];
        }
        else
            throw new IndexOutOfBoundsException();
    }

}
