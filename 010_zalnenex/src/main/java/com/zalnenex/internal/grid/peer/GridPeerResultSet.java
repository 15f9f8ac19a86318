/*
 * Builds and holds a grid's displayable snapshot of a result set with at most two axes.
 * setRawResultSet reads header tuples and cell values under a lock, formats each cell, applies the
 * property set's alert, format, editor and link rules, and records generation, leaf and span data
 * for each tuple. Later calls answer rendering questions from these arrays, such as how many
 * tuples a header member spans, how far a row is indented, whether a row can collapse, and which
 * cells carry comments, links or red negatives. Edited values live in a separate writeback table
 * that is serialized column by column, then row by row. If no property set has been given,
 * setRawResultSet installs a default one, because formatting and rule lookups read it.
 */
package com.zalnenex.internal.grid.peer;

import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.PeerResultSet;
import com.zalnenex.internal.data.HiddenMemberInfo;
import com.zalnenex.internal.data.HiddenTupleInfo;
import com.zalnenex.internal.data.MergedHeaderInfo;
import com.zalnenex.internal.data.peer.CellAlertEvaluator;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.util.NumericFormat;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.server.data.utils.NoAccessValue;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.text.FieldPosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Extends the shared peer result set with grid state. setRawResultSet rebuilds the arrays below;
 * they are indexed either by axis, tuple and nested dimension, or by the two cell indexes, where
 * the first cell index runs along axis 0 and the second along axis 1.
 */
public class GridPeerResultSet extends PeerResultSet {

    /**
     * Set through setProperties; supplies the rule tables, the missing and no-access strings, the
     * default cell format and the indentation mode.
     */
    private transient GridPropertySet properties;
    /**
     * Copied from the schema on each full load, so it is 0, 1 or 2; 2 means cells are addressed by
     * two indexes.
     */
    private int axisCount; // number of axis
    private String[][] dimensionDisplayNames; // [axes][numbers of dimensions] = display name

    //String[number of axes]
    private String[][] uniqueDimensionNames;

    public static final int ROWAXIS = 1;
    public static final int COLUMNAXIS = 0;
    int[] nestedDimensionCounts; //#dimensions on each axis.


    private String[][][] memberNames; // [axis][member number's array 1 per dimension][member name] = member name to display
    private String[][][] uniqueMemberNames; // same as memberNames & is used internally to pass unique member names to the client
    private String[][][] memberLinks; // URL for each member
    private int[][][] generation; // [axis][tuple][nested index] = level generation count
    private boolean[][][] isLeaf; // [axis][tuple][nested index] = true if this is a leaf
    private boolean[][][] calculatedMember; // [axis][tuple][nested index] = true if this is a calculated member
    /**
     * Taken from the result set on each load; it decides whether isCollapsable looks for children
     * after a tuple or before it.
     */
    private boolean parentFirst;
    /**
     * Boolean flags keyed by feature name; rebuilt on every full load and read by isSupported.
     */
    private PropertyMap supportedFunctions;
    private AbstractPeer peer;
    /**
     * Span ids per [axis][tuple][nested index]. Tuples with equal ids at one nesting level show
     * the same header member, so the renderer can merge those header cells. The innermost level
     * uses the tuple index itself, so it never merges.
     */
    int[][][] dimensionMemberSpan;
    private int[][] highestGeneration; // [axis][nested index] highest generation level
    /**
     * Smallest non-negative generation seen per [axis][nested index], or -1 when no tuple had one;
     * getRowMemberIndent subtracts it.
     */
    private int[][] lowestGeneration;
    /**
     * Default numeric format, rebuilt by updateFormat; it is used for numeric cells when neither
     * an alert nor a conditional format supplies one.
     */
    private transient NumericFormat formatter;
    private static DecimalFormat writebacknf = new DecimalFormat("#############0.#########");
    /**
     * Shared across all instances and keyed by Locale. Access is synchronized, and callers get a
     * clone, because a DecimalFormat must not be used by two threads at once.
     */
    private static HashMap writebacknfMap = new HashMap();

    private Number[][] rawData; // raw numeric data
    private Object[][] writebackData;

    /**
     * Matching alert id per cell, 0 when none. Row or column alerts also spread their id into
     * cells that have no id yet.
     */
    private int[][] cellAlertIds;
    /**
     * Id of the last matching conditional format per numeric cell, 0 when none; getCellFormat maps
     * it back to a rule.
     */
    private int[][] cellFormatIds;
    /**
     * Holds one int[] position per commented cell: [first, second] for two axes, or a single index
     * for one axis.
     */
    private ArrayList cellsWithComments;
    /**
     * Stays null until a negative value is formatted with a red-negative format. After that, a
     * byte 1 marks each such cell.
     */
    private byte[][] redNegatives;
    private String[][] cellLink; // [column][row] link href
    private String[][] description; // [column][row]
    private String[][] cellLinkImage; // [column][row]
    private int[][] cellLinkImageAlign; // [column][row]
    private boolean[][] editable; // whether the cell is editable or not
    private int[] colAlign; // an array of column alignment (LEFT, CENTER, RIGHT)
    /**
     * Reused position buffers for rs.getValue, which avoids an allocation for each cell; they are
     * only written inside setRawResultSet while lock is held.
     */
    private int[] twoInt = new int[2];
    private int[] oneInt = new int[1];
    StringBuffer sb = new StringBuffer(256);
    /**
     * A zero-length array used only as the monitor for setRawResultSet, so two loads never fill
     * the arrays at the same time.
     */
    private transient int[] lock = new int[0];

    /** support for cell alerts, formats, links, and editors */
    private static final int ALERT_TYPE = 0;
    private static final int FORMAT_TYPE = 1;
    private static final int EDITOR_TYPE = 2;
    private static final int LINK_TYPE = 3;

    /**
     * Keeps the owning peer; locale, director, data source and comment checks all go through it.
     * Nothing is loaded until setRawResultSet is called.
     */
    public GridPeerResultSet(AbstractPeer peer) {
        super();
        this.peer = peer;
    }

    /**
     * Copies the comment positions into a fixed [n][2] array. A one-element position leaves its
     * second slot 0.
     */
    protected int[][] getCellsWithComments() {
        int[][] commentCells = new int[cellsWithComments.size()][2];

        for (int i = 0; i < cellsWithComments.size(); i++) {
            int[] cell = (int[])cellsWithComments.get(i);
            for (int j = 0; j < cell.length; j++)
                commentCells[i][j] = cell[j];
        }

        return commentCells;
    }

    /**
     * Single-index entries come from a one-axis result and match on row alone. Two-index entries
     * store the first cell index in cell[0], which is compared with row, and the second in
     * cell[1], which is compared with col. It returns false when nothing matches.
     */
    public boolean hasComments(int col, int row) {
        for (int i = 0; i < cellsWithComments.size(); i++) {
            int[] cell = (int[])cellsWithComments.get(i);

            if (cell.length == 1) { // prompt the overall comments for the row header or column header
                if (cell[0] == row)
                    return true;
            } else {
                if (cell[0] == row && cell[1] == col)
                    return true;
            }
        }
        return false;
    }

    public String[][] getDimensionDisplayNames() {
        return dimensionDisplayNames;
    }

    public String[][][] getMemberNames() {
        return memberNames;
    }

    public String getUniqueMemberName(int axis, int tuple, int dim) {
        return uniqueMemberNames[axis][tuple][dim];
    }

    public String[][][] getMemberLinks() {
        return memberLinks;
    }

    /**
     * Returns the raw data value of this cell or null if the value
     * is a hidden member value.
     */
    public Number getRawValue(int col, int row) {
        try {
            // rawData is indexed [row][col]. An index out of range, or a null table, is caught and
            // turned into null instead of an exception.
            return rawData[row][col];
        } catch (Exception e) {
            return null;
        }
    }

    public void setRawData(Number[][] rawData) {
        this.rawData = rawData;
    }

    public Object getWritebackValue(int col, int row) {
        // Returns null when nothing has been edited yet, since the table is only created by the
        // first setWritebackValue.
        if (writebackData == null)
            return null;
        return writebackData[row][col];
    }

    public void setWritebackValue(int col, int row, Object value) {
        // The first edit allocates a table the same size as rawData. This needs a loaded,
        // non-empty result; an empty rawData would fail on rawData[0].
        if (writebackData == null)
            writebackData = new Object[rawData.length][rawData[0].length];
        writebackData[row][col] = value;
    }

    public boolean isCellEditable(int col, int row) {
        return editable[row][col];
    }

    /**
     * writebackStr: format is "row position,col position". Each pair is separated by semicolons.
     */
    public String getChangedCellList() {
        // Walks the second index in the outer loop and the first index in the inner loop, writing
        // "r,c" for each edited cell. Example: edits at [1][0] and [0][1] give "1,0;0,1".
        // getChangedCellData and getChangedCellDataValues use the same order, so entries line up
        // by position.
        StringBuffer writebackStr = new StringBuffer(4096);

        if (writebackData != null) {
            for (int c = 0; c < writebackData[0].length; c++) {
                for (int r = 0; r < writebackData.length; r++) {
                    if (writebackData[r][c] != null) {
                        if (writebackStr.length() != 0)
                            writebackStr.append(";");
                        writebackStr.append("" + r + "," + c);
                    }
                }
            }
        }
        return writebackStr.toString();
    }

    /**
     * writebackStr: format is "val". Values are separated by semicolons.val should always be numbers, replace them with #MISSING if val is not a number
     */
    public String getChangedCellData() {
        // numeric formatter cached per locale
        Locale locale = peer.getLocale();
        // Fetches or creates the locale's DecimalFormat from the shared map and then works on a
        // private clone, so the shared instance is never formatted into.
        DecimalFormat nf;
        synchronized (writebacknfMap) {
            nf = (DecimalFormat)writebacknfMap.get(locale);
            if (nf == null) {
                nf = (DecimalFormat)DecimalFormat.getInstance(locale);
                writebacknfMap.put(locale, nf);
            }
            nf = (DecimalFormat)nf.clone();
        }

        StringBuffer writebackStr = new StringBuffer();
        // write all values seperated by semicolons
        if (writebackData != null) {
            // One FieldPosition is reused for every append; it is only required by the format call
            // and its result is not read.
            FieldPosition intf = new FieldPosition(0);
            for (int c = 0; c < writebackData[0].length; c++) {
                for (int r = 0; r < writebackData.length; r++) {
                    if (writebackData[r][c] != null) {
                        if (writebackStr.length() != 0)
                            writebackStr.append(";");
                        // Numbers are written with the locale's default pattern, so decimal and
                        // grouping symbols follow the locale. Example: for a German locale, 1234.5
                        // is written as "1.234,5". Any non-number edit becomes "#MISSING".
                        if (writebackData[r][c] instanceof Number)
                            nf.format(((Number)writebackData[r][c]).doubleValue(), writebackStr, intf);
                        else
                            writebackStr.append("#MISSING");
                    }
                }
            }
        }
        return writebackStr.toString();
    }

    /**
     * Returns the changed cell values in the same order as getChangedCellList.
     */
    public Object[] getChangedCellDataValues() {
        // Collects the raw edited objects in the same column-then-row order as getChangedCellList,
        // so index n here belongs to the nth "r,c" pair there.
        Vector tempVal = new Vector();
        if (writebackData != null) {
            for (int c = 0; c < writebackData[0].length; c++) {
                for (int r = 0; r < writebackData.length; r++) {
                    if (writebackData[r][c] != null) {
                        tempVal.addElement(writebackData[r][c]);
                    }
                }
            }
        }
        Object[] cellVal = new Object[tempVal.size()];
        tempVal.copyInto(cellVal);
        return cellVal;
    }

    public int getAxisCount() {
        return axisCount;
    }

    /**
     * The cast requires a GridPropertySet. updateFormat runs at once so the default formatter and
     * the cached rules match the new properties.
     */
    public void setProperties(BloxPropertySet propSet) {
        properties = (GridPropertySet)propSet;
        updateFormat();
    }

    public int getNestedDimensionCount(int axis) {
        // Axes beyond the loaded count report 0 nested dimensions instead of failing, for example
        // the row axis of a one-axis result.
        if (axis >= nestedDimensionCounts.length) {
            return 0;
        }
        return nestedDimensionCounts[axis];
    }

    public String getUniqueTupleName(int axis, int index, int nestedIndex) {
        return uniqueMemberNames[axis][index][nestedIndex];
    }

    public String getTupleName(int axis, int index, int nestedIndex) {
        return memberNames[axis][index][nestedIndex];
    }

    public String[] getDimensionUniqueNames(int axis) {
        return uniqueDimensionNames[axis];
    }

    public String getDimensionDisplayName(int axis, int index) {
        return dimensionDisplayNames[axis][index];
    }

    public String[] getDimensionDisplayNames(int axis) {
        return dimensionDisplayNames[axis];
    }

    public String[] getTuple(int axis, int index) {
        return memberNames[axis][index];
    }

    public int getTupleCount(int axis) {
        return memberNames[axis].length;
    }

    public String getCellLink(int[] position) {
        // Only two-index positions inside the upper bounds of the table are looked up; anything
        // else returns null. The same checks guard description and image lookups below.
        if ((position.length == 2) && (position[0] < cellLink.length) && (position[1] < cellLink[0].length))
            return cellLink[position[0]][position[1]];
        return null;
    }

    public String getDescription(int[] position) {
        if ((position.length == 2) && (position[0] < description.length) && (position[1] < description[0].length))
            return description[position[0]][position[1]];
        return null;
    }

    public String getCellLinkImage(int[] position) {
        if ((position.length == 2) && (position[0] < cellLinkImage.length) && (position[1] < cellLinkImage[0].length))
            return cellLinkImage[position[0]][position[1]];
        return null;
    }

    public int getCellLinkImageAlign(int[] position) {
        if ((position.length == 2) && (position[0] < cellLinkImageAlign.length) && (position[1] < cellLinkImageAlign[0].length))
            return cellLinkImageAlign[position[0]][position[1]];
        // Returns 2 for positions outside the table or with the wrong length.
        return 2;
    }

    /** checks if a particular function supported by this peer resultSet */
    public boolean isSupported(String property) {
        // False until the first full load has built the feature map.
        if (supportedFunctions == null) {
            return false;
        }
        try {
            return supportedFunctions.getPropertyAsBoolean(property, false);
        } catch (InvalidPropertyException e) {
            // this can't happen since we have a default
            return false;
        }
    }

    public void setRawResultSet(IExtendedResultSet rs, DataEvent evt) throws Exception {
        // A comments-changed event on already loaded data only rebuilds the comment markers and
        // returns early, leaving values, formats and headers as they are.
        synchronized (lock) {
            // a comments event on existing data only refreshes the comment markers
            if ((evt != null && evt.getType() == DataEvent.COMMENTS_CHANGED) && (rawData != null)) {
                setCellsWithComments();
                return;
            }

            // Formatting below reads properties, so a default set is installed if none was given.
            if (properties == null) {
                setProperties(new GridPropertySet());
            }
            reset();

            if (supportedFunctions == null) {
                supportedFunctions = new PropertyMap();
            } else {
                supportedFunctions.clear();
            }
            // Each feature flag comes from the result set's numbered capability check. Note that
            // the key order here does not follow the code order.
            supportedFunctions.put("drillAvailable", rs.isFunctionSupported(1));
            supportedFunctions.put("pivotAvailable", rs.isFunctionSupported(2));
            supportedFunctions.put("sortAvailable", rs.isFunctionSupported(3));
            supportedFunctions.put("keepRemoveAvailable", rs.isFunctionSupported(5));
            supportedFunctions.put("dimensionsionExploringAvailable", rs.isFunctionSupported(6));
            supportedFunctions.put("MDBAvailable", rs.isFunctionSupported(9));
            supportedFunctions.put("writebackAvailable", rs.isFunctionSupported(7));
            supportedFunctions.put("swapRowsAndColumnsAvailable", rs.isFunctionSupported(13));
            supportedFunctions.put("drillThroughEnabled", rs.isFunctionSupported(16));
            rs.setSortingAllowed(true);

            parentFirst = rs.getIsParentFirst();

            Locale locale = peer.getLocale();

            // Any earlier edits are dropped, because the writeback table would not match the new
            // cells.
            if (rs != null) {
                writebackData = null;

                // Builds one evaluator list per rule kind and binds each evaluator to this result
                // set before any cell is evaluated.
                CellAlertEvaluator[] cellAlertEvals = getCellAlertEvaluators(ALERT_TYPE);
                for (int i = 0; i < cellAlertEvals.length; i++)
                    cellAlertEvals[i].setExtendedResultSet(rs);

                CellAlertEvaluator[] cellFormatEvals = getCellAlertEvaluators(FORMAT_TYPE);
                for (int i = 0; i < cellFormatEvals.length; i++)
                    cellFormatEvals[i].setExtendedResultSet(rs);

                CellAlertEvaluator[] cellEditorEvals = getCellAlertEvaluators(EDITOR_TYPE);
                for (int i = 0; i < cellEditorEvals.length; i++)
                    cellEditorEvals[i].setExtendedResultSet(rs);

                CellAlertEvaluator[] cellLinkEvals = getCellAlertEvaluators(LINK_TYPE);
                for (int i = 0; i < cellLinkEvals.length; i++)
                    cellLinkEvals[i].setExtendedResultSet(rs);

                ISchema schema = rs.getSchema();
                int i, j, k, l;
                int tmpAxisCount = schema.getAxisCount();
                ISchemaAxis schemaAxis;

                // Only zero, one or two axes can be shown; any other count throws
                // NotSupportedException with that count.
                if ((tmpAxisCount < 0) || (tmpAxisCount > 2))
                    throw new NotSupportedException(-5060, new Object[] { new Integer(tmpAxisCount) });

                String[] saParentUniqueName = null;

                int[] axisResultCount = rs.getResultCubeSize();
                // The first cell extent comes from axis 0. The second comes from axis 1, or is 1
                // when there is only one axis, so a one-axis result becomes a single-column table.
                // With zero axes the first extent is 0 and no cells are read.
                int tmpRowCount = axisResultCount.length > 0 ? axisResultCount[0] : 0; // REMIND: 2D table for now
                int tmpColCount = axisResultCount.length > 1 ? axisResultCount[1] : 1; // REMIND: 2D table for now

                Object[][] tmpData = new Object[tmpRowCount][tmpColCount];
                Number[][] tmpRawData = new Number[tmpRowCount][tmpColCount];
                cellLink = new String[tmpRowCount][tmpColCount];
                description = new String[tmpRowCount][tmpColCount];
                cellLinkImage = new String[tmpRowCount][tmpColCount];
                cellLinkImageAlign = new int[tmpRowCount][tmpColCount];
                colAlign = new int[tmpRowCount];
                cellsWithComments = new ArrayList();
                cellAlertIds = new int[tmpRowCount][tmpColCount];
                cellFormatIds = new int[tmpRowCount][tmpColCount];
                redNegatives = null;

                // From here on, tmpData is filled in place cell by cell.
                setData(tmpData);

                axisCount = rs.getSchema().getAxisCount();
                rawData = tmpRawData;
                editable = new boolean[tmpRowCount][tmpColCount];

                nestedDimensionCounts = new int[tmpAxisCount];
                memberNames = new String[tmpAxisCount][][];
                uniqueMemberNames = new String[tmpAxisCount][][];
                memberLinks = new String[tmpAxisCount][][];
                dimensionMemberSpan = new int[tmpAxisCount][][];
                dimensionDisplayNames = new String[tmpAxisCount][];
                uniqueDimensionNames = new String[tmpAxisCount][];
                generation = new int[tmpAxisCount][][];
                isLeaf = new boolean[tmpAxisCount][][];
                calculatedMember = new boolean[tmpAxisCount][][];
                highestGeneration = new int[tmpAxisCount][];
                lowestGeneration = new int[tmpAxisCount][];

                // Header links are looked up through the application from each member's unique and
                // display names.
                Application application = peer.getDirector().getApplication();
                // retrieve dim/Member info from ISchema obj
                for (i = 0; i < tmpAxisCount; i++) {
                    schemaAxis = schema.getAxisDescription(i);
                    // An axis without a description counts as having no nested dimensions and gets
                    // empty per-tuple arrays below, so later lookups see zero tuples.
                    nestedDimensionCounts[i] = (schemaAxis == null ? 0 : schemaAxis.getNestedDimensionCount());

                    IDimension[] dimResults = (schemaAxis == null ? null : schemaAxis.getDimensions());
                    String[] sa = new String[dimResults == null ? 0 : dimResults.length];
                    String[] uniqueNames = new String[dimResults == null ? 0 : dimResults.length];

                    for (j = 0; j < sa.length; j++) {
                        sa[j] = dimResults[j].getName();
                        uniqueNames[j] = dimResults[j].getUniqueName();
                    }
                    dimensionDisplayNames[i] = sa;
                    uniqueDimensionNames[i] = uniqueNames;

                    if (schemaAxis == null) {
                        memberNames[i] = new String[0][];
                        uniqueMemberNames[i] = new String[0][];
                        memberLinks[i] = new String[0][];
                        generation[i] = new int[0][];
                        isLeaf[i] = new boolean[0][];
                        calculatedMember[i] = new boolean[0][];
                        highestGeneration[i] = new int[0];
                        lowestGeneration[i] = new int[0];
                        dimensionMemberSpan[i] = new int[0][];
                        continue;
                    }

                    ITuple[] tuples = schemaAxis.getAllTuples();
                    int tupleCount = tuples.length;

                    memberNames[i] = new String[tupleCount][];
                    memberLinks[i] = new String[tupleCount][];
                    uniqueMemberNames[i] = new String[tupleCount][];
                    generation[i] = new int[tupleCount][];
                    dimensionMemberSpan[i] = new int[tupleCount][];
                    isLeaf[i] = new boolean[tupleCount][];
                    calculatedMember[i] = new boolean[tupleCount][];

                    // saParentUniqueName remembers, for each nested level, the unique name of the
                    // last member seen on this axis; it is used to detect where a new span starts.
                    saParentUniqueName = new String[nestedDimensionCounts[i]];
                    highestGeneration[i] = new int[nestedDimensionCounts[i]];
                    lowestGeneration[i] = new int[nestedDimensionCounts[i]];
                    for (k = 0; k < nestedDimensionCounts[i]; k++) {
                        // -1 means no generation seen yet, so the first non-negative generation
                        // always replaces it.
                        highestGeneration[i][k] = -1;
                        lowestGeneration[i][k] = -1;
                    }
                    for (k = 0; k < tupleCount; k++) {
                        IMember[] members = tuples[k].getMembersNoCopy();
                        int memberCount = members.length;
                        memberNames[i][k] = new String[memberCount];
                        uniqueMemberNames[i][k] = new String[memberCount];
                        memberLinks[i][k] = new String[memberCount];
                        generation[i][k] = new int[memberCount];
                        isLeaf[i][k] = new boolean[memberCount];
                        calculatedMember[i][k] = new boolean[memberCount];
                        dimensionMemberSpan[i][k] = new int[memberCount];
                        for (l = 0; l < members.length; l++) {
                            // Inititialize the arrays
                            generation[i][k][l] = members[l].getGenerationLevel();

                            // Set highest generation
                            if (generation[i][k][l] >= 0) {
                                // Only non-negative generations widen the range. Example:
                                // generations 2, 0, 1 at one level give highest 2 and lowest 0.
                                if ((highestGeneration[i][l] < 0) || (highestGeneration[i][l] < generation[i][k][l]))
                                    highestGeneration[i][l] = generation[i][k][l];
                                if ((lowestGeneration[i][l] < 0) || (lowestGeneration[i][l] > generation[i][k][l]))
                                    lowestGeneration[i][l] = generation[i][k][l];
                            }

                            // set isLeaf child
                            isLeaf[i][k][l] = members[l].getIsLeaf();

                            // set isCalcuatedMember
                            calculatedMember[i][k][l] = rs.isCalculatedMember(i, k, l);

                            // set member names
                            memberNames[i][k][l] = rs.getIMemberDisplayName(members[l]);
                            uniqueMemberNames[i][k][l] = members[l].getUniqueName();
                            memberLinks[i][k][l] = application.lookupHeaderLink(uniqueMemberNames[i][k][l], memberNames[i][k][l]);
                            // Span id rule. The innermost level takes the tuple index. An outer
                            // level takes the previous id plus 1 when its member changes, and the
                            // previous id when it repeats. Example with two levels and tuples
                            // (A,p), (A,q), (B,p): level 0 gets ids 0, 0, 1 and level 1 gets 0, 1,
                            // 2.
                            int nSpan = 0;
                            if (l >= nestedDimensionCounts[i] - 1)
                                nSpan = k;
                            else {
                                if (!(members[l].getUniqueName().equals(saParentUniqueName[l]))) {
                                    saParentUniqueName[l] = members[l].getUniqueName();
                                    if (k > 0) {
                                        nSpan = 1 + dimensionMemberSpan[i][k - 1][l];
                                    }
                                } else if (k > 0) {
                                    nSpan = dimensionMemberSpan[i][k - 1][l];
                                    // A repeated member still starts a new span when the level
                                    // just outside it changed id between the previous tuple and
                                    // this one; that outer id was already set in this pass,
                                    // because l-1 is handled before l. Example: (A,X,1) then
                                    // (B,X,1) gives level 1 ids 0 then 1.
                                    if ((l > 0) && (dimensionMemberSpan[i][k][l - 1] != dimensionMemberSpan[i][k - 1][l - 1]))
                                        nSpan = nSpan + 1;
                                }
                            }
                            dimensionMemberSpan[i][k][l] = nSpan;
                        }
                    }
                }

                String missingValueString = properties.getMissingValueString();
                String[] colEncoded = null;
                String noAccessValueString = null;

                noAccessValueString = properties.getNoAccessValueString();
                // The placeholder key is swapped for its localized label; any other configured
                // string is shown as it is.
                if (noAccessValueString.equals("NOACCESSLABEL")) {
                    noAccessValueString = ZalneNex.getLocalizedString(peer.getLocales(), "NOACCESSLABEL");
                }

                // fill in the data table for this iteration
                for (i = 0; i < tmpRowCount; i++) {
                    Object o = null;

                    // Alignment code 4 (right) by default. Any non-numeric, non-missing,
                    // non-no-access cell switches the whole entry to 2 (left).
                    colAlign[i] = 4;
                    String rowEncoded = null;
                    if (tmpColCount == 0) {
                        oneInt[0] = i;
                    }
                    for (j = 0; j < tmpColCount; j++) {
                        // Two-axis results take a [first, second] position; one-axis results take
                        // only the first index, and the inner loop runs once.
                        if (axisCount > 1) {
                            twoInt[0] = i;
                            twoInt[1] = j;
                            o = rs.getValue(twoInt);
                        } else {
                            oneInt[0] = i;
                            o = rs.getValue(oneInt);
                        }

                        NumericFormat nf = null;
                        NumericFormat defaultNf = formatter;
                        double dVal;
                        CellAlert cellEditor = null;
                        CellAlert foundCA = null; // to keep track of the evaluated cell link
                        String linkV = null;
                        int cellAlertId = 0;
                        // A null value is shown as the text "null"; it gets no rules, no raw
                        // number and no link.
                        if (o == null) {
                            (tmpData[i])[j] = "null";
                        } else if (o instanceof Number) {
                            // value-based rules are evaluated first
                            cellAlertId = evaluateCellAlert(cellAlertEvals, j, i, 1, o, false);
                            CellAlert tmp = properties.getCellAlert(cellAlertId);
                            if (tmp != null && tmp.hasFormat())
                                nf = tmp.getFormat(locale);

                            // When no value-based rule supplies a format, a conditional format rule will be used.
                            int cellId = evaluateCellAlert(cellFormatEvals, j, i, 1, o, true);
                            cellFormatIds[i][j] = cellId;
                            CellAlert tmpCond = properties.getCellFormat(cellId);
                            if (nf == null) {
                                if (tmpCond != null && tmpCond.hasFormat())
                                    nf = tmpCond.getFormat(locale);
                                else
                                    nf = defaultNf;
                            }
                            // see if a cell editor exists
                            cellId = evaluateCellAlert(cellEditorEvals, j, i, 1, o, false);

                            cellEditor = properties.getCellEditor(cellId);
                            editable[i][j] = (cellEditor != null);

                            // A format without a locale takes the peer's locale before it formats
                            // the value.
                            if (nf.getLocale() == null && locale != null)
                                nf.setLocale(locale);
                            dVal = ((Number)o).doubleValue();
                            (tmpData[i])[j] = nf.format(dVal);
                            tmpRawData[i][j] = (Number)o;
                            // Only negative values whose chosen format asks for red negatives are
                            // flagged; the flag table is created on the first such cell.
                            if ((dVal < 0) && (nf.isNegativeRed())) {
                                if (redNegatives == null)
                                    redNegatives = new byte[tmpRowCount][tmpColCount];
                                redNegatives[i][j] = (byte)1;
                            }
                            // see if a cell link exists
                            int linkId = evaluateCellAlert(cellLinkEvals, j, i, 1, o, false);
                            foundCA = properties.getCellLink(linkId);
                            // For numbers, the link value is the raw number's text, not the
                            // formatted text.
                            if (foundCA != null)
                                linkV = tmpRawData[i][j].toString();
                        } else if (o instanceof MissingValue) {
                            (tmpData[i])[j] = missingValueString;

                            // value-based rules are evaluated first
                            cellAlertId = evaluateCellAlert(cellAlertEvals, j, i, 2, null, false);

                            properties.getCellAlert(cellAlertId);
                            // see if a cell editor exists
                            int editorId = evaluateCellAlert(cellEditorEvals, j, i, 1, null, false);
                            cellEditor = properties.getCellEditor(editorId);
                            editable[i][j] = (cellEditor != null);

                            int linkId = evaluateCellAlert(cellLinkEvals, j, i, 2, null, false);
                            foundCA = properties.getCellLink(linkId);
                            if (foundCA != null)
                                linkV = missingValueString;
                        } else if (o instanceof NoAccessValue) {
                            (tmpData[i])[j] = noAccessValueString;
                            // value-based rules are evaluated first
                            cellAlertId = evaluateCellAlert(cellAlertEvals, j, i, 3, null, false);
                        } else {
                            // any other value is shown as text
                            if (o instanceof java.sql.Date) {
                                // Dates, times and timestamps are formatted in MEDIUM style for
                                // the peer's locale. Any other object is shown through toString.
                                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, peer.getLocale());
                                (tmpData[i])[j] = df.format((java.sql.Date)o);
                            } else if (o instanceof java.sql.Time) {
                                DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, peer.getLocale());
                                (tmpData[i])[j] = df.format((java.sql.Time)o);
                            } else if (o instanceof java.sql.Timestamp) {
                                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, peer.getLocale());
                                (tmpData[i])[j] = df.format((java.sql.Timestamp)o);
                            } else
                                (tmpData[i])[j] = o.toString();
                            colAlign[i] = 2;

                            // see if a cell editor exists
                            int editorId = evaluateCellAlert(cellEditorEvals, j, i, 1, o, false);
                            cellEditor = properties.getCellEditor(editorId);
                            editable[i][j] = (cellEditor != null);

                            // value-based rules are evaluated first
                            cellAlertId = evaluateCellAlert(cellAlertEvals, j, i, 1, o, false);
                            properties.getCellAlert(cellAlertId);
                            int formatId = evaluateCellAlert(cellFormatEvals, j, i, 1, o, true);
                            properties.getCellFormat(formatId);

                            // see if a cell link exists
                            int linkId = evaluateCellAlert(cellLinkEvals, j, i, 2, null, false);
                            // For text cells the link value is the displayed text.
                            foundCA = properties.getCellLink(linkId);
                            if (foundCA != null)
                                linkV = (String)tmpData[i][j];
                        }

                        // cell link defined in properties
                        if (foundCA != null) {
                            // Header encodings are computed lazily and cached: colEncoded keeps
                            // one entry per second index for the whole load, while rowEncoded is
                            // recomputed once per first index.
                            if (colEncoded == null)
                                colEncoded = new String[tmpColCount];
                            if (colEncoded[j] == null)
                                colEncoded[j] = encodeAxisHeader(ROWAXIS, j);
                            if (rowEncoded == null)
                                rowEncoded = encodeAxisHeader(COLUMNAXIS, i);
                            cellLink[i][j] = foundCA.getHREF(colEncoded[j], rowEncoded, linkV, j, i);
                            description[i][j] = foundCA.getDescription();
                            cellLinkImage[i][j] = foundCA.getImageURL();
                            cellLinkImageAlign[i][j] = foundCA.getImageAlignmentAsInt();
                        }
                        // When an alert matched, a row-wide alert fills the id into every cell
                        // with this second index that has none yet, and a column-wide alert fills
                        // every cell with this first index. Cells that already hold an id keep it,
                        // but the current cell always takes this alert.
                        if (cellAlertId > 0) {
                            CellAlert ca = properties.getCellAlert(cellAlertId);
                            if (ca.applyToRow()) {
                                for (int k1 = 0; k1 < tmpRowCount; k1++) {
                                    if (cellAlertIds[k1][j] == 0)
                                        cellAlertIds[k1][j] = cellAlertId;
                                }
                            } else if (ca.applyToColumn()) {
                                for (int k2 = 0; k2 < tmpColCount; k2++) {
                                    if (cellAlertIds[i][k2] == 0)
                                        cellAlertIds[i][k2] = cellAlertId;
                                }
                            }
                            // add object to cache for later reference
                            cellAlertIds[i][j] = cellAlertId;

                            // An alert's description replaces any description set by a link rule.
                            String desc = ca.getDescription();
                            if (desc != null) {
                                description[i][j] = desc;
                            }

                            // The alert's image replaces the link's image when the alert has a
                            // hyperlink, or when no image is set yet and the alert has a
                            // description or an image URL.
                            if (ca.hasHyperlink() || (desc != null && cellLinkImage[i][j] == null)
                                            || (cellLinkImage[i][j] == null && ca.getImageURL() != null)) {
                                cellLinkImage[i][j] = ca.getImageURL();
                                cellLinkImageAlign[i][j] = ca.getImageAlignmentAsInt();
                            }

                            if (ca.hasHyperlink()) {
                                if (colEncoded == null)
                                    colEncoded = new String[tmpColCount];
                                if (colEncoded[j] == null)
                                    colEncoded[j] = encodeAxisHeader(ROWAXIS, j);
                                if (rowEncoded == null)
                                    rowEncoded = encodeAxisHeader(COLUMNAXIS, i);
                                // An alert hyperlink replaces any link-rule href and is built from
                                // the formatted display text.
                                cellLink[i][j] = ca.getHREF(colEncoded[j], rowEncoded, tmpData[i][j].toString(), j, i);
                            }
                        }

                    }
                }

                // Comment markers are rebuilt last, after rawData holds the new table, because the
                // scan is sized from rawData.
                setCellsWithComments();
            }
        }
    }

    private void setCellsWithComments() throws Exception {
        // The list is cleared even when comments are off, so markers from an earlier load never
        // remain.
        cellsWithComments.clear();

        if (checkForComments()) {
            DataPeer dataPeer = (DataPeer)((GridPeer)peer).getDataSource();

            for (int r = 0; r < rawData.length; r++) {
                for (int c = 0; c < rawData[r].length; c++) {
                    int[] position;
                    // The position shape matches the one used for rs.getValue, so the data source
                    // receives the same coordinates the values came from.
                    if (axisCount > 1) {
                        position = new int[2];
                        position[0] = r;
                        position[1] = c;
                    } else {
                        position = new int[1];
                        position[0] = r;
                    }
                    if (dataPeer.hasComments(position))
                        cellsWithComments.add(position);
                }
            }
        }
    }

    /**
     * Comments are shown only when the peer is a GridPeer, comments are enabled in its property
     * set, the data source exists and is not RDB, and it has a comments handler. The GridPeer
     * check also makes the casts in setCellsWithComments valid.
     */
    private boolean checkForComments() {
        boolean checkForComments = false;
        if (!(peer instanceof GridPeer))
            return false;

        GridPeer gridPeer = (GridPeer)peer;
        DataPeer dataPeer = (DataPeer)gridPeer.getDataSource();
        checkForComments = gridPeer.getGridPropertySet().isCommentsEnabled();
        checkForComments = checkForComments && (dataPeer != null && !dataPeer.isRDB()) && dataPeer.getCommentsHandler() != null;

        return checkForComments;
    }

    /**
     * Builds "dim=member&dim=member" from the display dimension names and the tuple's unique
     * member names. Example: two dimensions give "Year=u1&Region=u2". An axis or tuple index out
     * of range gives an empty string.
     */
    private String encodeAxisHeader(int axis, int row) {
        if (uniqueMemberNames.length > axis) {
            if (uniqueMemberNames[axis].length > row) {
                StringBuffer sb = new StringBuffer(256);
                int len = uniqueMemberNames[axis][row].length;
                for (int i = 0; i < len; i++) {
                    if (i > 0)
                        sb.append("&");
                    sb.append(dimensionDisplayNames[axis][i]);
                    sb.append("=");
                    sb.append(uniqueMemberNames[axis][row][i]);
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Returns the length of the span containing the given member and the member's offset within it.
     */
    public int[] getDimensionMemberSpanInfo(int axis, int index, int nestedIndex) {
        // Innermost-level members, and any nestedIndex at or beyond the nested count, keep the
        // default of span 1 and offset 0.
        int memberSpanRowIndex = 0;
        int memberSpan = 1;

        // the innermost dimension never spans
        if ((nestedIndex + 1) < getNestedDimensionCount(axis)) {
            int currentStartIndex;
            int currentEndIndex;
            int memberSpanId = dimensionMemberSpan[axis][index][nestedIndex];
            currentStartIndex = index;
            int parentMemberSpanId = -1;

            // At outer levels a span must also stay under the same parent id, so equal ids under
            // different parents are not merged.
            if (nestedIndex > 0) {
                parentMemberSpanId = dimensionMemberSpan[axis][index][nestedIndex - 1];
            }

            // walk back to the first tuple of this span
            while ((currentStartIndex > 0) && (dimensionMemberSpan[axis][currentStartIndex - 1][nestedIndex] == memberSpanId)) {
                // check the current parent for comparison
                if (nestedIndex > 0) {
                    // if parent id match not found, then exit loop
                    if (dimensionMemberSpan[axis][currentStartIndex - 1][nestedIndex - 1] != parentMemberSpanId) {
                        break;
                    }
                }
                currentStartIndex--;
            }
            // The offset is the distance back to the first tuple of the span; the forward scan
            // then counts from that start. Example: level 0 ids 0, 0, 1 and index 1 give span 2,
            // offset 1.
            memberSpanRowIndex = index - currentStartIndex;
            currentEndIndex = currentStartIndex;
            memberSpan = 0;

            // count the tuples in this span
            while (((currentEndIndex) < dimensionMemberSpan[axis].length) && (dimensionMemberSpan[axis][currentEndIndex][nestedIndex] == memberSpanId)) {
                // check the current parent for comparison
                if (nestedIndex > 0) {
                    // if parent id match not found, then exit loop
                    if (dimensionMemberSpan[axis][currentEndIndex][nestedIndex - 1] != parentMemberSpanId) {
                        break;
                    }
                }
                currentEndIndex++;
                memberSpan++;
            }

        }
        return new int[] { memberSpan, memberSpanRowIndex };
    }

    /**
     * Returns the number of tuples, starting at the given one, that share its span id.
     */
    public int getDimensionMemberSpanId(int axis, int index, int nestedIndex) {
        // Counts forward only, from index to the first tuple with another id, without checking the
        // parent level. Example: ids 0, 0, 1 and index 0 give 2; index 2 gives 1.
        int nLength;
        int memberSpanId = 1;

        // the innermost dimension never spans
        if ((nestedIndex + 1) == getNestedDimensionCount(axis)) {
            return memberSpanId;
        }
        memberSpanId = dimensionMemberSpan[axis][index][nestedIndex];
        int startIndex = 1;
        int currentIndex = index + 1;
        nLength = dimensionMemberSpan[axis].length;

        for (; currentIndex < nLength; currentIndex++) {
            if (dimensionMemberSpan[axis][currentIndex][nestedIndex] != memberSpanId) {
                break;
            }
            startIndex++;
        }
        return startIndex;
    }

    /**
     * Returns true if members in the given axis, tuple, and level span the next member up in the column.
     */
    public boolean dimensionMembersSpan(int axis, int currentIndex, int nestedIndex) {
        // the innermost dimension never spans
        if ((nestedIndex + 1) == getNestedDimensionCount(axis)) {
            return false;
        }
        // True only when the next tuple shares the id at this level and, through recursion, at
        // every outer level. The last tuple always gives false.
        boolean continueSpanning = false;
        int memberSpanValue = dimensionMemberSpan[axis][currentIndex][nestedIndex];
        int nLength = dimensionMemberSpan[axis].length;
        if (currentIndex < (nLength - 1)) {
            continueSpanning = (memberSpanValue == dimensionMemberSpan[axis][currentIndex + 1][nestedIndex]);
        }
        if (continueSpanning && (nestedIndex > 0)) {
            continueSpanning = dimensionMembersSpan(axis, currentIndex, nestedIndex - 1);
        }
        return continueSpanning;
    }

    /**
     * Returns true if members in the given axis, tuple, and level of row1 and row2 span.
     */
    public boolean dimensionMembersSpan(int axis, int nestedIndex, int row1, int row2) {
        // the innermost dimension never spans
        if ((nestedIndex + 1) == getNestedDimensionCount(axis)) {
            return false;
        }
        // Compares two tuples' ids at one level only; outer levels are not checked here.
        return dimensionMemberSpan[axis][row1][nestedIndex] == dimensionMemberSpan[axis][row2][nestedIndex];
    }

    // Helper method to create array of cellAlertEvaluators.
    private CellAlertEvaluator[] getCellAlertEvaluators(int type) {
        // Rule ids run from 1 to the rule count inclusive, so 0 stays free to mean no match.
        // Disabled alerts are skipped, and so are missing rules of any kind. Each evaluator keeps
        // its property id, so evaluateCellAlert returns ids that properties can look up directly.
        Vector vec = new Vector();
        int max = 0;
        switch (type) {
        case ALERT_TYPE:
            max = properties.getCellAlertSize();
            break;
        case FORMAT_TYPE:
            max = properties.getCellFormatSize();
            break;
        case EDITOR_TYPE:
            max = properties.getCellEditorSize();
            break;
        case LINK_TYPE:
            max = properties.getCellLinkSize();
            break;
        }
        for (int i = 1; i <= max; i++) {
            if ((type == ALERT_TYPE) && (!properties.getAlertEnabled(i)))
                continue;
            CellAlert ca = null;
            switch (type) {
            case ALERT_TYPE:
                ca = properties.getCellAlert(i);
                break;
            case FORMAT_TYPE:
                ca = properties.getCellFormat(i);
                break;
            case EDITOR_TYPE:
                ca = properties.getCellEditor(i);
                break;
            case LINK_TYPE:
                ca = properties.getCellLink(i);
                break;
            }
            if (ca != null) {
                vec.addElement(new CellAlertEvaluator(ca, i));
            }
        }
        CellAlertEvaluator[] eval = new CellAlertEvaluator[vec.size()];
        vec.copyInto(eval);
        return eval;
    }

    /**
     * Returns the generation level of the owning member in the given row.
     */
    public int getRowGeneration(int[] position) {
        // The row axis is index 1, so position must have two elements.
        return getAxisGeneration(position, ROWAXIS);
    }

    public int getColumnGeneration(int[] position) {
        return getAxisGeneration(position, COLUMNAXIS);
    }

    public int getAxisGeneration(int[] position, int axis) {
        // here we need to know which generation column the current
        // cell data is under
        // and what dimension we are trying to get the generation for

        if (nestedDimensionCounts.length <= axis || nestedDimensionCounts[axis] < 1) {
            return 0;
        }

        // get the member generation for the rightmost colum
        return generation[axis][position[axis]][nestedDimensionCounts[axis] - 1];
    }

    /**
     * Returns the generation level of the given member.
     */
    public int getGeneration(int axis, int index, int nestedIndex) {
        return generation[axis][index][nestedIndex];
    }

    /**
     * Returns whether this member is a leaf member.
     */
    public boolean isLeaf(int axis, int index, int nestedIndex) {
        return isLeaf[axis][index][nestedIndex];
    }

    /**
     * Returns whether this member is a calculated member.
     */
    public boolean isCalculatedMember(int axis, int index, int nestedIndex) {
        return calculatedMember[axis][index][nestedIndex];
    }

    /**
     * Returns the highest generation value in this axis and nested index
     */
    public int getHighestGeneration(int axis, int nestedIndex) {
        return highestGeneration[axis][nestedIndex];
    }

    /**
     * Returns the lowest generation value in this axis and nested index
     */
    public int getLowestGeneration(int axis, int nestedIndex) {
        return lowestGeneration[axis][nestedIndex];
    }

    /**
     * Returns the span to the target generation of the given member.
     */
    public int getSpan(int axis, int nestedIndex, int index, int generation) {
        // Counts the starting tuple plus the following ones. If the target generation is below the
        // member's own generation, it stops at the first later tuple whose generation equals the
        // target. Otherwise it stops when the span id at this level changes. Example: generations
        // 3, 3, 2, index 0, target 2 give 2.
        int spanCount = 1;
        int next = index + 1;
        while (next < this.generation[axis].length) {

            // If the member we are working on has a lesser indent span to the
            // lower generation
            if (generation < this.generation[axis][index][nestedIndex]) {
                // exit when we have spanned the entire target generation
                if (generation == this.generation[axis][next][nestedIndex]) {
                    break;
                }
            } else {
                // stop spanning once next member has a different owner
                if (!dimensionMembersSpan(axis, nestedIndex, index, next)) {
                    break;
                }
            }
            next++;
            spanCount++;
        }
        return spanCount;
    }

    /**
     * Returns true if current row is collapsable. Otherwise returns false
     */
    public boolean isCollapsable(int axis, int rowIndex, int nestedIndex) {
        // Parent-first order: children follow their parent, so a tuple can collapse when the next
        // tuple has a greater generation at this level. The last tuple never can.
        if (parentFirst) {
            if (rowIndex >= this.generation[axis].length - 1) {
                return false;
            }
            // Always collapse the next member
            if (this.generation[axis][rowIndex][nestedIndex] < this.generation[axis][rowIndex + 1][nestedIndex]) {
                return true;
            }

            // check if you can collapse the last dimension found
            if (nestedIndex < nestedDimensionCounts[axis] - 1) {
                int nextRow = rowIndex + 1;
                while (nextRow < this.generation[axis].length) {
                    // if the next row has the same parent member as the current
                    if (!dimensionMembersSpan(axis, nestedIndex, nextRow, rowIndex)) {
                        // if the parent member is not the first row
                        if (rowIndex == this.generation[axis].length - 1 || nextRow == rowIndex + 1) {
                            return false;
                        } else {
                            return isCollapsable(axis, nextRow - 1, nestedIndex);
                        }
                    }
                    // otherwise keep looking
                    else {
                        nextRow++;
                    }
                }
            }
            return false;
        } else { // child first
            // Child-first order mirrors this: children come before their parent. The first tuple
            // never collapses, and the tuple before it is compared instead.
            if (rowIndex == 0) {
                return false;
            }
            // Always collapse the next member
            if (this.generation[axis][rowIndex][nestedIndex] < this.generation[axis][rowIndex - 1][nestedIndex]) {
                return true;
            }

            // check if you can collapse the last dimension found
            if (nestedIndex < nestedDimensionCounts[axis] - 1) {
                int nextRow = rowIndex - 1;
                // The backward scan runs while nextRow > 0, so tuple 0 is never compared; if every
                // earlier tuple down to 1 shares the id, the answer is false.
                while (nextRow > 0) {
                    // if the next row has the same parent member as the current
                    if (!dimensionMembersSpan(axis, nestedIndex, nextRow, rowIndex)) {
                        // if the parent member is not the first row
                        if (rowIndex == nextRow + 1) {
                            return false;
                        } else {
                            return isCollapsable(axis, nextRow + 1, nestedIndex);
                        }
                    }
                    // otherwise keep looking
                    else {
                        nextRow--;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Returns the Non-Root generation that own the values for the given column.
     */
    public int getColumnDataGenerationEx(int[] position) {
        // Returns 0 when the column axis has no tuples, or when the innermost member of the column
        // tuple is a leaf. Otherwise it returns that member's generation.
        int columnGeneration = getColumnGeneration(position);

        // if return 0 when cannot find the member
        // return if on leaf level because of no children
        if (isLeaf[COLUMNAXIS].length == 0 || isLeaf[COLUMNAXIS][position[0]][nestedDimensionCounts[COLUMNAXIS] - 1]) {
            return 0;
        }
        return columnGeneration;
    }

    /**
     * Returns the Non-Root generation that own the values for the given row.
     */
    public int getRowDataGenerationEx(int[] position) {
        // Returns 0 when there is no row axis, or when the innermost member of the row tuple is a
        // leaf. Otherwise it returns that member's generation.
        int rowGeneration = getRowGeneration(position);

        // Return 0 if not a member from the current table
        if ((isLeaf.length <= 1) || (isLeaf[ROWAXIS][position[1]][nestedDimensionCounts[ROWAXIS] - 1])) {
            rowGeneration = 0; // default
        }
        return rowGeneration;
    }

    /**
     * Returns the default alignment for the given column (based on value type)
     */
    public int getDefaultColumnAlignment(int col) {
        return colAlign[col];
    }

    /**
     * Returns the default alignment for the given column (based on value type) as a string
     */
    public String getDefaultColumnAlignmentAsString(int col) {
        // Codes follow colAlign: 0 is center, 2 is left, and 4 or any other value is right.
        switch (colAlign[col]) {
        case 0:
            return "center";
        case 2:
            return "left";
        case 4:
            return "right";
        default:
            return "right";
        }
    }

    /*
     * Returns a CellAlert based on a given position
     */
    public CellAlert getCellAlert(int[] position) {
        CellAlert ca = null;

        // Only two-index positions inside the id table are looked up. A cell with id 0 is passed
        // to properties as id 0, and the result comes from that lookup.
        if ((cellAlertIds != null) && (position.length == 2)) {
            int xPos = position[0];
            int yPos = position[1];
            // see if xPos and yPos is within the bounds
            if (cellAlertIds.length > xPos) {
                if (cellAlertIds[xPos].length > yPos) {
                    ca = properties.getCellAlert(cellAlertIds[xPos][yPos]);
                }
            }
        }

        return ca;
    }

    /*
     * Returns a CellFormat based on a given position
     */
    public CellAlert getCellFormat(int[] position) {
        CellAlert ca = null;

        if ((cellFormatIds != null) && (position.length == 2)) {
            int xPos = position[0];
            int yPos = position[1];
            // see if xPos and yPos is within the bounds
            if (cellFormatIds.length > xPos) {
                if (cellFormatIds[xPos].length > yPos) {
                    ca = properties.getCellFormat(cellFormatIds[xPos][yPos]);
                }
            }
        }
        return ca;
    }

    public boolean getCellRedNegative(int[] position) {
        if (redNegatives == null)
            return false;
        // A single-index position reads the first column of the flag table; no flags at all means
        // false.
        return position.length > 1 ? redNegatives[position[0]][position[1]] != 0 : redNegatives[position[0]][0] != 0;
    }

    /* utils */
    /** evaluate on the Array of CellAlertEvaluator return the alertId in evaluator* */
    protected int evaluateCellAlert(CellAlertEvaluator[] ca, int x, int y, int cellType, Object value, boolean return_last) {
        // With return_last false, the id of the first matching evaluator is returned; with it
        // true, the id of the last match. It returns 0 when none match. Example: ids 1 and 3 both
        // match, so first gives 1 and last gives 3.
        int alertId = 0;
        for (int i = 0; i < ca.length; i++) {
            if (ca[i].evaluate(x, y, cellType, value)) {
                if (return_last)
                    alertId = ca[i].getAlertId();
                else
                    return ca[i].getAlertId();
            }
        }
        return alertId;
    }

    // returns the number of indents to use based on the member level
    public int getRowMemberIndent(int nestLevel, int rowIndex) {
        // Uses the row axis, index 1. Mode 0 gives no indent. Mode 1 gives highest minus own
        // generation, so the deepest members sit flush. Mode -1 gives own minus lowest generation.
        // Any other mode gives -1. Example: mode 1 with highest 3 and generation 1 gives 2.
        int indent = -1; // row
        if (properties.getRowIndentation() == 0) {
            indent = 0;
        } else if (properties.getRowIndentation() == 1) {
            indent = highestGeneration[1][nestLevel] - generation[1][rowIndex][nestLevel];
        } else if (properties.getRowIndentation() == -1) {
            indent = generation[1][rowIndex][nestLevel] - lowestGeneration[1][nestLevel];
        }

        return indent;
    }

    public IDataSort getDataSort(int axisIndex) {
        // Returns null when there is no data source or no raw result set, and also when fetching
        // either one throws, since the exception is caught and ignored.
        IDataProducingPeer dataPeer = ((GridPeer)peer).getDataSource();

        if (dataPeer == null)
            return null;

        try {
            IResultSet rs = dataPeer.getRawResultSet();
            if (rs == null)
                return null;

            return rs.getDataSort(axisIndex);
        } catch (Exception e) {
        }

        return null;
    }

    /** Discards cached cell rules and rebuilds the default numeric formatter */
    public void updateFormat() {
        // Calls discard on the alert, format and editor rules, but not on link rules, then
        // rebuilds the default formatter from the current properties and locale.
        properties.discardCellAlerts();
        properties.discardCellFormats();
        properties.discardCellEditors();

        formatter = getNumericFormatter();
    }

    /**
     * Returns the default NumericFormat for the peer's locale, using the default cell format when one is set.
     */
    public NumericFormat getNumericFormatter() {
        Locale locale = peer.getLocale();
        // Grouping is turned off on the locale's number format. A DecimalFormat without a
        // configured default pattern is converted to its localized pattern; otherwise the
        // configured pattern is used. Formats that are not DecimalFormat are wrapped directly.
        NumberFormat tempFormat = NumberFormat.getNumberInstance(locale);
        tempFormat.setGroupingUsed(false);
        if (tempFormat instanceof DecimalFormat) {
            String pattern = properties.getDefaultCellFormat();
            if (pattern == null || pattern.length() == 0) {
                DecimalFormat df = (DecimalFormat)tempFormat;
                return new NumericFormat(df.toLocalizedPattern(), locale);
            }
            return new NumericFormat(pattern, locale);
        } else
            return new NumericFormat(tempFormat, locale);
    }

    protected void reset() {
        // Clears only the axis-level name and count arrays on top of the parent reset;
        // setRawResultSet reallocates the remaining arrays.
        super.reset();
        nestedDimensionCounts = null;
        dimensionDisplayNames = null;
        uniqueDimensionNames = null;
    }

    public String toLongString() {
        StringBuffer sb = new StringBuffer(super.toLongString());
        sb.append("\nNested dimension counts = " + toLongString(nestedDimensionCounts));
        // For each axis, lists the dimension names, then each tuple's member names in tuple index
        // order j.
        for (int i = 0; i < memberNames.length; i++) {
            sb.append("\nAxes " + i);
            sb.append("\nDimensions = " + toLongString(dimensionDisplayNames[i]));
            for (int j = 0; j < memberNames[i].length; j++) {
                sb.append("\nMembers for dimension = " + j);
                sb.append(toLongString(memberNames[i][j]));
            }
        }
        sb.append("\n");
        return sb.toString();
    }

    public HiddenTupleInfo[] getHiddenTupleInfo(int axisIndex) {
        // Asks the grid's data source for its raw result set and delegates only when it is an
        // IExtendedResultSet, returning null otherwise. The casts require a GridPeer whose source
        // is a DataPeer; the two methods below follow the same path.
        DataPeer dataPeer = (DataPeer)((GridPeer)peer).getDataSource();
        IResultSet rs = dataPeer.getRawResultSet();
        if (rs == null || !(rs instanceof IExtendedResultSet))
            return null;

        return ((IExtendedResultSet)rs).getHiddenTupleInfo(axisIndex);
    }

    public HiddenMemberInfo[] getHiddenMemberInfo(int axisIndex, int tupleIndex) {
        DataPeer dataPeer = (DataPeer)((GridPeer)peer).getDataSource();
        IResultSet rs = dataPeer.getRawResultSet();
        if (rs == null || !(rs instanceof IExtendedResultSet))
            return null;

        return ((IExtendedResultSet)rs).getHiddenMemberInfo(axisIndex, tupleIndex);
    }

    public MergedHeaderInfo getMergedHeaderInfo() {
        DataPeer dataPeer = (DataPeer)((GridPeer)peer).getDataSource();
        IResultSet rs = dataPeer.getRawResultSet();
        if (rs == null || !(rs instanceof IExtendedResultSet))
            return null;

        return ((IExtendedResultSet)rs).getMergedHeaderInfo();
    }
}
