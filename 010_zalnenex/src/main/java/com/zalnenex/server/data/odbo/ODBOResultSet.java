package com.zalnenex.server.data.odbo;

import com.zalnenex.blox.data.rdb.DrillThroughResultSet;
import com.zalnenex.blox.data.rdb.RDBResultSet;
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
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ODBOResultSet
 * Implements IResultSet for ODBO data sources
 */
public class ODBOResultSet extends AbstractMDXResultSet implements IResultSet
{
	private ODBOConnectionHandleWrapper connectionHandleWrapper;
	private Object connectionLock;
	private int maxRows;
	private int maxCols;
	private int maxDTRows;
	private boolean noResultSetWasReturned = false;
	private Object [] dbServerSuppressionIndirections = null;
	private boolean disconnectAfterExecuteQuery = false;
	private Locale locale;


    // ==============================================
    // Constructors
    // ==============================================
    protected ODBOResultSet(){}
    
	ODBOResultSet(ODBOConnectionHandleWrapper connectionHandleWrapper, Object connectionLock, IQuery query, IMDMetaData metaData, IMDBOptions options, int maxRows, int maxCols, int maxDTRows, IDataSort rowDataSort, IDataSort columnDataSort) throws DataException, BadConnectionException
	{
		this(connectionHandleWrapper, connectionLock, query, metaData, options, maxRows, maxCols, maxDTRows, rowDataSort, columnDataSort, false, Server.getLocale());
	}

    ODBOResultSet(ODBOConnectionHandleWrapper connectionHandleWrapper, Object connectionLock, IQuery query, IMDMetaData metaData, IMDBOptions options, int maxRows, int maxCols, int maxDTRows, IDataSort rowDataSort, IDataSort columnDataSort, boolean disconnectAfterExecuteQuery, Locale locale) throws DataException, BadConnectionException
    {
        this.connectionHandleWrapper = connectionHandleWrapper;
        this.connectionLock = connectionLock;
        
        this.mdMetaData = metaData;
        this.query = query;
        this.mdbOptions = options;
        this.maxRows = maxRows;
        this.maxCols = maxCols;
        this.maxDTRows = maxDTRows;
        this.disconnectAfterExecuteQuery = disconnectAfterExecuteQuery;
        this.locale = locale;
        
        // Set default capabilities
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
        canWriteBack =true;
        canParentFirstLast = true;
        
        // Set initial Data Sorts if any are supplied
        setDataSorts(rowDataSort, columnDataSort);
        
        executeNewQuery(query, null);
        
        // Sync Query and ResultSet, and adjust to internal query format. For ODBO the internal query representation
        // includes the sort information if there is any.
        // Sort axis 0 is the column axis, 1 the row axis
        if (columnDataSort != null && this.query instanceof MDQuery)
            ((MDQuery)this.query).setDataSort(0, this.columnDataSort);
        if (rowDataSort != null && this.query instanceof MDQuery)
            ((MDQuery)this.query).setDataSort(1, this.rowDataSort);
    }
    // ==============================================
    // End Constructors
    // ==============================================
	

    /**
     * Fetches the unique identifier of the dimension along the axis in the result set whose
     * axis and dimension indices are specified. See the specification of
     * BloxDataTag.getUniqueIdentifierForResultSetDimension() for a more detailed description. This method
     * relies completely on information available from the ODBO unique names of the hierarchies to generate the 
     * unique identifier.
     * 
     * @param axisIndex	--  axis index, or -1 to indicate that the request is for the slicer axis.
     * @param dimensionIndex  -- dimension index along the axis specified by axisIndex 
     * @return the unique name of the dimension, qualified by the hierarchy unique name when the dimension
     *         has more than one hierarchy; null if the metadata could not be found
     * @throws IndexOutOfBoundsException
     * @throws DataException
     * @throws BadConnectionException
     * @see BloxDataTag.getUniqueIdentifierForResultSetDimension
     * @see com.zalnenex.internal.blox.datasource.IDataSourceInfo#getUniqueIdentifierForResultSetDimension(int, int)
     */
	public String getUniqueIdentifierForResultSetDimension(int axisIndex,
			int dimensionIndex) throws IndexOutOfBoundsException, DataException, BadConnectionException {
		IHierarchy hierarchy = null;
		IDimension dimension = null;
		IMember member = null;
        int numODBOHierarchies = 0;
        
        ISchemaAxis axis = null;
        // An axisIndex of -1 selects the slicer axis; any other value is looked up among the
        // result axes.
        if (axisIndex == -1) {
        	ISlicerAxis slicerAxis = schema.getSlicerAxis();
        	if (slicerAxis == null || dimensionIndex >= slicerAxis.getNestedDimensionCount()) {
        		// this should be impossible. It means that the caller called this method with bad argument
        		throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
        	}
        	dimension = schema.getSlicerAxis().getDimensions()[dimensionIndex];
        	// The dimension's member is taken from the first tuple only, so the axis must hold at
        	// least one tuple. The hierarchy is read through the metadata for that member.
        	member = slicerAxis.getTuple(0).getMembers()[dimensionIndex]; // get the member in the first tuple
        	try {
    			numODBOHierarchies = mdMetaData.getHierarchies(dimension).length;
    			if (member.getHierarchy() != null) {
    				hierarchy = mdMetaData.getHierarchyOfMember(member);
	        	}
    		} catch (NotFoundException nfe) {
    			return null;
        	}        	
        } else {
            axis = schema.getAxisDescription(axisIndex);
            if (axis == null || dimensionIndex >= axis.getNestedDimensionCount()) {
            	// this should be impossible. It means that the caller called this method with bad argument
            	throw new IndexOutOfBoundsException("Internal error: Bad parameter passed to getUniqueIdentifierForResultSetDimension");
            }
            dimension = schema.getAxisDescription(axisIndex).getDimensions()[dimensionIndex];
            member = axis.getTuple(0).getMembers()[dimensionIndex]; // get the member in the first tuple

        	try {
        		numODBOHierarchies = mdMetaData.getHierarchies(dimension).length;
        		if (member.getHierarchy() != null) {
        			hierarchy = mdMetaData.getHierarchyOfMember(member);
        		}
    		} catch (NotFoundException nfe) {
    			return null;
	    	}
        }
	        
        String dimensionName = dimension.getUniqueName();
        // The hierarchy is appended only when the dimension has several hierarchies, e.g.
        // "[Time].[Time].[Fiscal]" for a dimension "[Time]" with hierarchy "[Time].[Fiscal]"; a
        // single-hierarchy dimension yields just its own unique name.
        if (numODBOHierarchies > 1 && hierarchy != null) {
	        String hierarchyName = hierarchy.getUniqueName();
	        return dimensionName + "." + hierarchyName;        	
        }        
        else {
            return dimensionName;
        }
}


   /**
    * Gets a record set containing detail data for the identified cell in the 
    * results.  The input coordinates are defined relative to the currently 
    * displayed result set (i.e. taking into account any replacements).
    * 
    * @param queryName     Query name to execute
    * @param columnIndex   The axis 0 index of the cell
    * @param rowIndex      The axis 1 index of the cell
    * @param maxRecords    A maximum record limit to apply to the query (or result 
    *                      container). Use 0 to indicate no limit.
    * @return The record set containing the detail data.
    * @throws DataException Thrown for internal error conditions
    */
    public RDBResultSet drillThrough(String queryName, int columnIndex, int rowIndex, int maxRecords) throws DataException, BadConnectionException
    {
        // Identify each axis definition
        ISchemaAxis columnDesc = null;
        ISchemaAxis rowDesc = null;
        ITuple columnTuple = null;
        ITuple rowTuple = null;
        ITuple slicerTuple = null;
        ISlicerAxis slicerAxis = schema.getSlicerAxis();
        ISchemaAxis[] axisDescs = schema.getAxisDescriptions();
        if (axisDescs != null && axisDescs.length > 0)
        {
            // Get columns axis
            columnDesc = axisDescs[0];
            if (axisDescs.length > 1)
            {
                // Get row axis
                rowDesc = axisDescs[1];
            }
        }
        // Indices outside an axis leave that tuple null, so the drill-through uses only the
        // coordinates that can be resolved; out-of-range indices are not an error unless all three
        // tuples are missing.
        if (columnDesc != null && columnDesc.getTupleCount() > columnIndex && columnIndex >= 0)
        {
            columnTuple = columnDesc.getTuple(columnIndex);
        }
        if (rowDesc != null && rowDesc.getTupleCount() > rowIndex && rowIndex >= 0)
        {
            rowTuple = rowDesc.getTuple(rowIndex);
        }
        // A slicer takes part only when it has exactly one tuple; with several tuples there is no
        // single slicer coordinate.
        if (slicerAxis != null && slicerAxis.getTupleCount() == 1)
        {
            slicerTuple = slicerAxis.getTuple(0);
        }
        
        // Validate that baseline conditions are met
        if (columnTuple == null && rowTuple == null && slicerTuple == null)
        {
            throw new DataException(-22551);
        }
        
        // Generate and execute query
        String mdx = null;
        String returnMaxRowsMDX = null;
        DataContainer dc = null;
        DrillThroughResultSet rs = null;
        
        // First attempt uses MaxRows as specified by user
        mdx = createDrillThroughMDXStatement(columnTuple, rowTuple, slicerTuple);
        // The limit sent to the server is one more than maxDTRows so the result set can tell that
        // the limit was exceeded, e.g. maxDTRows 1000 sends MAXROWS 1001 while the result set
        // keeps 1000.
        returnMaxRowsMDX = addMaxRows(mdx, maxDTRows + 1);
        
        try {
        	// Every use of the native handle happens under connectionLock, and the handle is
        	// revalidated first because another caller or a disconnect-after-execute may have
        	// invalidated it.
        	synchronized (connectionLock) {
        		if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
        			connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
        		}	
        		dc = ODBOBridgeJavaAPI.executeDrillThroughMDX(connectionHandleWrapper.getODBOConnectionHandle(), returnMaxRowsMDX, maxRecords, locale);
        	}
        	rs = new DrillThroughResultSet(dc, maxDTRows);
        }
        catch (Throwable t)
        {
            // On a stack overflow, retry with the number of records reduced to 15000.
            if (t instanceof StackOverflowError)
            {
                // Create MDX statement with changed max row property and execute against same connection
                returnMaxRowsMDX = addMaxRows(returnMaxRowsMDX, 15001);
                
                synchronized (connectionLock) {
                	if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
                		connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
                	}	
                	dc = ODBOBridgeJavaAPI.executeDrillThroughMDX(connectionHandleWrapper.getODBOConnectionHandle(), returnMaxRowsMDX, maxRecords, locale);
                }
                // One more record than the limit is requested, so the result set can
                // detect that the limit was exceeded.
                rs = new DrillThroughResultSet(dc, 15000);
            }
            else if (t instanceof Exception)
                throw new DataException((Exception)t);
            else
                throw new DataException(new Exception(t));
        }
        
        return rs;
    }
    
    /**
     * This method will take the MDX statement and modify it to add
     * a MAXROWS expression.
     * @param mdx
     * @param rows
     * @return the MDX statement starting with DRILLTHROUGH MAXROWS
     */
    private String addMaxRows(String mdx, int rows) {
    	// Everything before the first "SELECT" is discarded and replaced by the DRILLTHROUGH
    	// MAXROWS prefix. This relies on the statement containing "SELECT" in upper case; indexOf
    	// returns -1 otherwise, and substring(-1) throws.
    	int end = mdx.indexOf("SELECT");
    	StringBuffer sbDTMAXROWSMX = new StringBuffer();
    	sbDTMAXROWSMX.append("DRILLTHROUGH MAXROWS ");
    	sbDTMAXROWSMX.append(rows);
    	sbDTMAXROWSMX.append(" ");
		sbDTMAXROWSMX.append(mdx.substring(end, mdx.length()));

    	return sbDTMAXROWSMX.toString();
    }
    
    // This is used only for drillthrough statements
    private void createCommaDelimitedMemberNameStr(StringBuffer sb, IMember[] ims) {
        if (ims != null && ims.length > 0)
        {
            for (int x=0; x < ims.length; x++)
            {
                sb.append(ims[x].getUniqueName());
                if (x+1 < ims.length)
                {
                    sb.append(",");
                }
            }
        }    	
    }

    /**
     * Generates the MDX statement that will return the detail data
     * for given tuples
     * 
     * @param columnTuple   ITuple for columns axis (or null for no selection)
     * @param rowTuple      ITuple for rows axis (or null for no selection)
     * @param slicerTuple   ITuple for slicer axis (or null for no selection)
     * @return The MDX statement
     */
    public String createDrillThroughMDXStatement(ITuple columnTuple, ITuple rowTuple, ITuple slicerTuple)
    {
        /**
         * Template:
         * 
         * DRILLTHROUGH
         * SELECT
         * FROM <Cubename>
         * WHERE ( [col members], .. , [row members], .. [slicer members])
         * 
         */
        StringBuffer b = new StringBuffer();
        IMember[] colMember = null;
        IMember[] rowMember = null;
        IMember[] slicerMember = null;

        b.append("DRILLTHROUGH ");
        b.append("SELECT ");
        b.append("FROM ");
        b.append(createFromClause());
        b.append(" ");
        // The WHERE tuple lists every member of the column, row and slicer tuples in that order,
        // separated by commas. A comma is added between two groups only when a later group is
        // non-empty, so empty groups leave no stray or doubled commas.
        b.append("WHERE (");

        if (columnTuple != null)
        {
            colMember = columnTuple.getMembersNoCopy();
        }

        if (rowTuple != null)
        {
            rowMember = rowTuple.getMembersNoCopy();
        }

        if (slicerTuple != null)
        {
            slicerMember = slicerTuple.getMembersNoCopy();
        }

        // 1. Member from Columns Axis
        if (colMember != null && colMember.length > 0)
        {
        	// the members are listed individually, so no nested member delimiter is needed
        	createCommaDelimitedMemberNameStr(b, colMember);
            if (rowMember != null && rowMember.length > 0)
            {
                b.append(",");
            }
            else if (slicerMember != null && slicerMember.length > 0)
            {
                b.append(",");
            }
        }

        // 2. Members from Rows Axis
        if (rowMember != null && rowMember.length > 0)
        {
        	createCommaDelimitedMemberNameStr(b, rowMember);
            if (slicerMember != null && slicerMember.length > 0)
            {
                b.append(",");
            }
        }

        // 3. Members from Slicer
        if (slicerMember != null && slicerMember.length > 0)
        {
        	createCommaDelimitedMemberNameStr(b, slicerMember);
        }

        // With no members at all, the clause becomes "WHERE ()"; drillThrough rules this case out
        // before it gets here.
        b.append(")");   // close paren of the WHERE tuple

        return b.toString();
    }

    /**
     * This method will set a value for a cell in the result container.
     * ODBO doesn't not support "keeping" the data (i.e. replacing the existing scaler 
     * in the result container).  Instead, this method will collect the changes and commit
     * them to the database.
     * 
     * @param axisPositions An array of integers of the length of the number of axes upon which the results
     *            are returned. Each element in the array is the zero-based position upon the corresponding axis 
     *            for the cell in which we want to replace the value. See the specification for getValue for more details.
     * @param value The new value for the cell. Any value string that the class cannot interpret will result in a value 
     *            of NaN for the cell. The only exception is that if this class supports substitution variables, then
     *            a replacement value will occur if the value is a valid directive for the class and the class supports
     *            substitution variables.
     * @param l The locale with which to interpret the value string.
     * @throws DataException The exception thrown when the data source does not support write back.
     * @see ODBOResultSet#getValue
     * @see IResultSet#setValue
     */
    public void setValue(int[] axisPositions, Object value, Locale l) throws DataException
    {
        // SAP BW doesn't support write back
        if (isSAPBWDataSource())
        	throw new DataException(-6036);
        // Need to set the value so it can be used for audit
        super.setValue(axisPositions, value, l);

        // Gets the unformmatted value that is displayed in the grid.
        // This is the value that will be replaced by ODBO
        Object valueToReplace = getValue(axisPositions);

        String coordString = "("; // The mdx coordinate  Example: ([Apples][All Regions][1998],[Measures].[T Sales])
        double doubleValue = 0;
        try
        {
        try
        {
            if (valueToReplace instanceof Number)
            {
                doubleValue = ((Number)valueToReplace).doubleValue();
            }
            else
            {
                doubleValue = Double.valueOf(valueToReplace.toString()).doubleValue();
            }

			// ODBO can't write values that are too big
            Double minDouble = Double.valueOf("-9000000000000000000");
            Double maxDouble = Double.valueOf("9000000000000000000");

            if (minDouble.doubleValue() > doubleValue || 
                    doubleValue > maxDouble.doubleValue())
            {
                throw new DataException(-6512);
            }
        }
        catch (NumberFormatException nfe)
        {
            // Okay, we can just saved it as is from this point on
        }
        // Each axis adds its tuple's member names followed by a trailing comma, e.g.
        // "([Apples],[1998],[Measures].[Sales],".
        for (int i=0; i < axisPositions.length; i++)
        {
            coordString += createTupleMDXString(i, axisPositions[i]);
        }

        // Add the data slicer cube members if any exist
    	ISlicerAxis slicerAxis = getSchema().getSlicerAxis();
    	if (slicerAxis != null)
    	{
    		IMember[] slicerTupleMems = null;
            slicerTupleMems = slicerAxis.getTuple(0).getMembers();
            
            if (slicerTupleMems != null)
			{
            	String slicerInfo = "";
            	for (int i=0; i < slicerTupleMems.length; i++)
                {
                    slicerInfo += slicerTupleMems[i].getUniqueName();
                    if (i+1 < slicerTupleMems.length)
                    {
                    	slicerInfo += ",";
                    }
                }
                // The slicer members and the closing parenthesis are added here, so the
                // trailing-comma trim below is skipped; an empty slicer is left to that trim.
                if (slicerTupleMems.length > 0)
                    coordString = coordString + slicerInfo + ")";
			}    		
    	}
    	
        // Need to remove the last comma
        if (coordString.endsWith(","))
        {
        	coordString = coordString.substring(0, coordString.length()-1);
        	coordString += ")";
        }
        addWriteBackElement(coordString, valueToReplace);
        }
        catch (DataException de)
        {
            new Message(6, "ODBO WriteBack", -6512).send();
            throw de;
        }
    }

    /**
     * This method creates the partial MDX statement for the tuple for setValue call
     * 
     * @param tupleAxisIndex		The axis the tuple is part of
     * @param tupleIndexIntoAxis	The tuple corresponding to the cell within the axis
     * @return String for the tuple MDX.
     * @throws DataException If the input coordinates are invalid.
     */
    private String createTupleMDXString(int tupleAxisIndex, int tupleIndexIntoAxis) throws DataException
    {
        ISchemaAxis[] desc = getSchema().getAxisDescriptions();
        // An axis index beyond the schema, or a null axis, contributes an empty string instead of
        // failing.
        if (desc != null && tupleAxisIndex < desc.length && desc[tupleAxisIndex] != null)
        {
            ITuple t = null;
            ITuple[] at = desc[tupleAxisIndex].getAllTuples();
            // A position past the end of the axis raises -6045; a null tuple or a tuple without
            // members raises -22552.
            if (tupleIndexIntoAxis < at.length)
            {
                t = at[tupleIndexIntoAxis];
            }
            else
            {
                throw new DataException(-6045);
            }

            if (t != null)
            {
                IMember[] m = t.getMembers();
                if (m != null)
                {
                    String mbrDelim = "";
                    for (int i = 0; i < m.length; i++)
                    {
                        mbrDelim += m[i].getUniqueName();
                        if (i+1 < m.length)
                        {
                            mbrDelim += ",";
                        }
                    }
                    // The trailing comma is required by setValue, which either appends the slicer
                    // after it or trims it.
                    return mbrDelim + ",";
                }
            }
            throw new DataException(-22552);
        }

        return "";
    }

    /**
     * This method creates the complete MDX statement to commit all data changes.
     * @return the write-back MDX statement
     */
    private String createWriteBackMDXQuery()
    {
        /*
         * Template:
         *
         * SELECT
         * { [Store].[All Regions].[US].[CA],
         *   [Store].[All Regions].[US].[OR] }
         * ON COLUMNS
         * FROM
         * <Cubename>
         */
        String str = "{";
        String wbCellStr = "";
        // Each queued coordinate becomes one column of a single SELECT, in the same order as
        // writeBackValues, so the keys and the values must stay aligned index for index.
        for (int i=0; i < writeBackKeys.size(); i++)
        {
            wbCellStr = (String)writeBackKeys.elementAt(i);
            str += wbCellStr;
            if (i+1 < writeBackKeys.size())
            {
                str += ",";
            }
        }
        return "SELECT\n" + str + "}\nON COLUMNS\nFROM " + createFromClause();
    }    
  

    private String createFromClause()
    {
        String fromClause = "";
        String cubeName = "";
        for (int i=0; i < cubes.length; i++)
        {
            cubeName = cubes[i].getName().trim();
            // Names already in brackets are used unchanged. Names with a space or quote after the
            // first character are bracketed; indexOf > 0 means a quote or space at position 0 does
            // not trigger bracketing.
            if (cubeName.startsWith("["))
            // It already has square brackets
            {
                fromClause += cubeName;
            }
            else if (cubeName.indexOf(" ") > 0 || cubeName.indexOf("\"") > 0 || cubeName.indexOf("'") > 0)
            // Names containing spaces or quotes must be enclosed in square brackets
            {
                fromClause += "[" + cubeName + "]";
            }
            else
            {
                fromClause += cubeName;
            }
            if ((i+1) < cubes.length)
            {
                fromClause += ",";
            }
        }
        return fromClause;
    }
    
    /**
     * This builds one Double per queued value, in key order; a value that cannot be parsed becomes
     * NaN instead of failing the commit.
     */
    protected Double[] createWriteBackData()
    {
        Double[] values = new Double[writeBackValues.size()];
        for (int i=0; i < writeBackValues.size(); i++)
        {
            Object obj = writeBackValues.elementAt(i);
            Double d = null;
            if (obj instanceof Double)
            {
                d = (Double)obj;
            }
            else
            {
                try
                {
                    d = Double.valueOf(obj.toString());
                }
                catch (NumberFormatException nfe)
                {
                    // Couldn't parse it, so just set value to NaN
                    d = new Double(Double.NaN);
                }
            }
            values[i] = d;
        }
        return values;
    }
    
    // ==================================================================
    // Result Set Capabilities Methods
    // ==================================================================
    public boolean getWasNoResultSetReturned()
    {
        return noResultSetWasReturned;
    }
    
    // ==================================================================
    // Result Set Processing Methods
    // ==================================================================
    /**
     * Drill-down on an axis member and return a new result set. This new result set, will include the 
     * original result set axis members, plus the selected member along the common hierarchy. The ODBOResultSet
     * sends a new query for ODBO cubes to get the drilled down and merged results.
     * 
     * @param axisIndex	axis index
     * @param memberIndex index of the member to be expanded within the tuple
     * @param positionIndex	position of the tuple along the axis
     */
    public void drillDown(int axisIndex, int memberIndex, int positionIndex) throws BadConnectionException, DataException, NotSupportedException {
        if (!isFunctionSupported(2))
        {
            throw new NotSupportedException(-6038);
        }
        
        // The optimized path is used only when the option is on and the source is not
        // MicroStrategy; otherwise the generic base drill-down runs.
        if (!isUseOptimiziedDrillDown() || isMicroStrategyDataSource()) {
        	super.drillDown(axisIndex, memberIndex, positionIndex);
        	return;
        }
        long t0 = new java.util.Date().getTime();
    	// reset data cell values when query is changed 
    	resetWriteBackData();
    	
    	// The clone is kept so the query can be restored if executing the drill-down MDX fails.
    	IQuery currentQuery = (IQuery) query.clone();
        // Drilling removes the data sort of the drilled axis
        if (axisIndex == 0)	{
        	columnDataSort = null;
            ((MDQuery)this.query).setDataSort(0, columnDataSort);
        }
        else if (axisIndex == 1) {
        	rowDataSort = null;
            ((MDQuery)this.query).setDataSort(1, rowDataSort);
        }
    	// The displayed position has to be mapped to the raw server position before the query is
    	// converted, because suppression indirections refer to the raw result.
    	int rawPositionIndex = getTupleMappingFromDisplayedRStoRawRS(axisIndex, positionIndex);  

        // if the query is not of type MDQuery then the query is MDSets at this point so
        // convert the query from MemberSets to Tuples
        convertQueryFromMemberSetsToTuples();
        
        IQueryAxis selectedQueryAxis = ((MDQuery)query).getAxisDescription(axisIndex);
        if (selectedQueryAxis == null)
        	throw new DataException(-41022, null);
        
        // Get the selected member
        IMember expandedMember = selectedQueryAxis.getTuple(rawPositionIndex).getMember(memberIndex);

        if (expandedMember == null) {
            throw new DataException(-41022);
        }
 
        // For generating the MDX statements for Drilldown, the underlying query needs to be temporarily modified.
        boolean queryCalledWithFlip=false;

        columnDataSort = ((IMDQuery)query).getDataSort(0);
        rowDataSort = ((IMDQuery)query).getDataSort(1);
        filters = ((IMDQuery)query).getFilters();
        cubes = getCubesFromMDQuery((MDQuery)query);

        // A query without a column axis is executed with its row axis as the only axis
        if ((((IMDQuery)query).getAxisCount() > 1) && ((((IMDQuery)query).getAxisDescription(0)) == null))
        { 
            if (((IMDQuery)query).getAxisCount() > 2) // 3D case
                throw new DataException(-6007);

            queryCalledWithFlip = true;
            IQueryAxis mappedAxis2 = ((IMDQuery)query).getAxisDescription(1);
            IQueryAxis[] axes;
            axes = new IQueryAxis[] { mappedAxis2};
            ((IMDQuery)query).setAxisDescriptions(axes);
            axisIndex = 0;
        }
        
        String drillDownMDX = this.generateMDX((MDQuery)this.query, this.cubes, 1, memberIndex, rawPositionIndex, axisIndex, null, false);
        // The generated drill-down MDX is kept so generateSyncronizedQuery returns it as the
        // textual form of this result.
        drillDownQuery = drillDownMDX; // required for setting RecordSet in RecordsInfo
        new Message(1, "Data Manager", "MDX statement length :"+ drillDownMDX.length()).send();
    	try {
            executeQuery(drillDownMDX, queryCalledWithFlip, true);
        } catch (OutOfMemoryError oom) {
        	this.query = currentQuery;
		  	throw oom;
		} catch (DataException de) {
			this.query = currentQuery;
           throw de;
		}
    	
    	if (Server.getServer().getMinimumMessageLevel() <= 2)
    	    Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22011, new Object[] { new Long((new Date().getTime()) - t0)});
    }
    
    protected void executeQuery(IQuery query, ArrayList oldAxisDescriptions) throws DataException, BadConnectionException {

        long t0 = (new Date()).getTime();

		String queryString = null;
		boolean isYLatMemSetQuery = false;
		if (query instanceof TextualQuery) {
			queryString = ((TextualQuery)query).getQueryText();	
	        cubes = getCubesFromMDX(queryString);  
	        withClause = getWithClause(queryString);
	        filters = null;
	        drillDownQuery = null; // required for setting RecordSet in RecordsInfo
		} 
        else if (query instanceof MDQuery) {
            this.query = query;
            // Duplicate tuples are stripped before the tuple counts are logged and before MDX
            // generation.
            stripDuplicateTuples();
            
            int maxTupleColCount = 0;
            int maxTupleRowCount = 0;
            if (((IMDQuery)query).getAxisCount() > 0) {
            	maxTupleColCount = ((IMDQuery)query).getAxisDescription(0) == null ? 0 : ((IMDQuery)query).getAxisDescription(0).getTupleCount();
            }
            if (((IMDQuery)query).getAxisCount() > 1) {            	
                maxTupleRowCount = ((IMDQuery)query).getAxisDescription(1) == null ? 0 : ((IMDQuery)query).getAxisDescription(1).getTupleCount();
            }        	
        	columnDataSort = ((IMDQuery)query).getDataSort(0);
        	rowDataSort = ((IMDQuery)query).getDataSort(1);

        	filters = ((IMDQuery)query).getFilters();
        	cubes = getCubesFromMDQuery((MDQuery)query);

            // A query without a column axis is executed with its row axis as the only axis
            if ((((IMDQuery)query).getAxisCount() > 1) && ((((IMDQuery)query).getAxisDescription(0)) == null))
            { 
            	if (((IMDQuery)query).getAxisCount() > 2) // 3D case
            		throw new DataException(-6007);

            	// This check can never fire, because the enclosing condition already requires more
            	// than one axis.
            	if (((IMDQuery)query).getAxisCount() == 1)
            		throw new DataException(-6007);
            	// The flag marks the single-axis form: the row axis is sent as the only axis, and
            	// executeQuery(String, ...) maps the result back to a row axis and restores the
            	// query layout.
            	isYLatMemSetQuery = true;

                IQueryAxis mappedAxis2 = ((IMDQuery)query).getAxisDescription(1);
                IQueryAxis[] axes;
                axes = new IQueryAxis[] { mappedAxis2};
                ((IMDQuery)query).setAxisDescriptions(axes);
            }
            
            queryString = generateMDX((MDQuery)query, cubes, oldAxisDescriptions, isYLatMemSetQuery);
            drillDownQuery = null; // required for setting RecordSet in RecordsInfo
            

         	new Message(1, "Data Manager", "MDX statement length :"+ queryString.length()).send();            
         	new Message(1, "Data Manager", "Col axis max. length :"+ maxTupleColCount).send();
         	new Message(1, "Data Manager", "Row axis max. length :"+ maxTupleRowCount).send();
        }
        else
        {
        	throw new DataException(-6006);
        }
        
        executeQuery(queryString, isYLatMemSetQuery, this.needToSyncMDQueryWithSchema);
        Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22034, new String[] { String.valueOf((new Date()).getTime()-t0)});
	}
	
	private void executeQuery(String queryString, boolean isYLatMemSetQuery, boolean needToSyncMDQueryWithSchema)throws DataException, BadConnectionException {
        Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22038, new String[] { queryString});
        DataContainer dc = null;
        String[] cubeNames = new String[cubes.length];
        for (int i=0; i < cubes.length; i++)
        {
            cubeNames[i] = cubes[i].getName();
        }
        
        try
        {
        	synchronized (connectionLock) {
        		
                // Check to see if we were disconnected 	
        		if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
        			connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
        		}
        		dc = ODBOBridgeJavaAPI.executeMDX(connectionHandleWrapper.getODBOConnectionHandle(), cubeNames, queryString, isYLatMemSetQuery, maxRows, maxCols, locale);
        	}
    	} catch (OutOfMemoryError oom) {
	    	throw new DataException(-6049, new Object[] {oom.toString()});
	    } catch (StackOverflowError soe) {
	    	throw new DataException(-6050, new Object[] {soe.toString()});
	    } finally {
        	synchronized (connectionLock) {
                // Disconnect if requested
        		if (isDisconnectAfterExecuteQuery()) {
        			if (ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
        				int connectionHandle = connectionHandleWrapper.getODBOConnectionHandle().getConnectionHandle();
        				Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22604, new Object[] { new Integer(connectionHandle)});		
        			}        		
        			connectionHandleWrapper.invalidateConnectionHandle(false);
        		}
        	}
        }
        
        // A null container means the statement returned no result set. The schema and data of the
        // previous result are left untouched and no post-processing runs.
        if (dc == null)
        {
            //  No data was returned
            noResultSetWasReturned = true;
            return;
        }
        
        noResultSetWasReturned = false;
        
        // For a single-axis query the server's axis 0 is put back in as axis 1, with a null axis 0
        // and a cube size of 1 by the row count, e.g. 12 rows give sizes {1, 12}.
        if (isYLatMemSetQuery) {
	        ISchemaAxis[] axesNull = new SchemaAxis[2];
	        axesNull[0] = null ;
	        axesNull[1] = (dc.getSchema()).getAxisDescription(0);
	        
	    	this.schema = new Schema(axesNull, dc.getSchema().getSlicerAxis());
	        
	    	Object[] objsNull = new Object[1];
	    	objsNull[0] = dc.getAllValues();
	    	this.data = objsNull;
	    	
	    	int[] cubeSizes = new int[2];
	    	cubeSizes[0] = 1;
	    	cubeSizes[1] = dc.getResultCubeSize()[0];
	    	this.cubeSize = cubeSizes;
	    	
	    	// restore the original axis layout of the query
	    	IQueryAxis qAxis = ((IMDQuery)query).getAxisDescription(0);
	        IQueryAxis[] qAx = new IQueryAxis[] { null, qAxis};
	        ((IMDQuery)query).setAxisDescriptions(qAx);
        }
        else {
            // Get schema and data from IDataContainer 
        	this.schema = dc.getSchema();      	
        	this.data = dc.getAllValues();
        	this.cubeSize = dc.getResultCubeSize();

        }
        
        // Proceed with parent first / last forcing, and query adjustment, only if we are told to
        if (needToSyncMDQueryWithSchema) {
            // drill-down-to mode 2 with parent last
            if (canParentFirstLast && !mdbOptions.getDisableParentFirst() && mdbOptions.getDrillDownTo() == 2 && !mdbOptions.getIsParentFirst())
            {
                ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(this.schema, this.data, mdbOptions.getIsParentFirst(), this.mdMetaData);
            }
	        // The schema's slicer is replaced with the slicer returned here.
	        this.schema.setSlicerAxis(rectifyMSOLAPSlicerBug(dc));
	        IDataSort columnSort = null;
	        IDataSort rowSort = null;
	        if (this.query instanceof MDQuery) {
	        	columnSort = ((MDQuery)this.query).getDataSort(0);
	        	rowSort = ((MDQuery)this.query).getDataSort(1);
	        }
	        // The synchronized query loses the data sorts, so they are read from the old query
	        // first and put back afterwards.
	        this.query = createSyncedMDQueryFromSchema();
	        ((MDQuery)(this.query)).setDataSort(0, columnSort);
	        ((MDQuery)(this.query)).setDataSort(1, rowSort);
        }
        else {
        	// if the query is given as IMDQuery query, since there is no knowledge of slicer axis after executing the query,
        	// we need to adjust the scheme for the slicer axis. 
        	if (this.query instanceof MDQuery) {
        		fixSlicerAxis();
        	}
        	
	        if (query instanceof TextualQuery) {
	            // A TextualQuery still needs parent first forcing and a query synchronized with the schema
		        if (canParentFirstLast && !mdbOptions.getDisableParentFirst())
		        {
		            ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(this.schema, this.data, mdbOptions.getIsParentFirst(), this.mdMetaData);
		        }        
		        
		        this.schema.setSlicerAxis(rectifyMSOLAPSlicerBug(dc));
		        this.query = createSyncedMDQueryFromSchema();
	        }
        }
        
        // determine if there exists a parent-child relationship among the axes
        try {
            determineParentHierarchyRelationship();
		} finally {
        	synchronized (connectionLock) {
                // Disconnect if requested
        		if (isDisconnectAfterExecuteQuery()) {
        			if (ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
        				int connectionHandle = connectionHandleWrapper.getODBOConnectionHandle().getConnectionHandle();
        				Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22604, new Object[] { new Integer(connectionHandle)});		
        			}        		
        			connectionHandleWrapper.invalidateConnectionHandle(false);
        		}
        	}
        }


        // The suppression indirections are computed against the final query and schema before
        // suppression and sorting, because both work on display positions.
        calculateODBOSuppressionIndirections();
        doSuppression();
        sortData();
	}
	
	protected void fixSlicerAxis() {
		// if the query is given as IMDQuery query, since there is no knowledge of slicer axis after executing the query,
		// we need to adjust the scheme for the slicer axis.
		ISlicerAxis sAxis = ((MDQuery)query).getSlicerAxis();
		ISlicerAxis schemaSlicerAxis = this.schema.getSlicerAxis();
		if (sAxis == null || schemaSlicerAxis == null) {
			return;
		}
		// When the server reports more slicer dimensions than the query has, the extra dimensions
		// are appended after the query's own, using their members from the first slicer tuple.
		// Because they come out of a HashMap, the order of the appended dimensions is not fixed.
		if (schemaSlicerAxis.getNestedDimensionCount() > sAxis.getNestedDimensionCount()) {
			// need to find members in the schemaSlicerAxis that is not in sAxis!
			IDimension[] schemaDims = schemaSlicerAxis.getDimensions();
			IDimension[] sliceDims = sAxis.getDimensions();
			HashMap map = new HashMap();
			for (int i = 0; i < schemaDims.length; i++) {
				IDimension dim = schemaDims[i];
				boolean found = false;
				for (int j = 0; j < sliceDims.length; j++) {
					if (dim.equals(sliceDims[j])) {
						found = true;
						break;
					}
				}
				if (!found) {
					map.put(dim, schemaSlicerAxis.getTuple(0).getMember(i));
				}
			}
			
			if (!map.isEmpty()) {
				// we have missing dimensions in slicer axis
				int size = map.size() + sAxis.getNestedDimensionCount();
				IDimension[] slicerDims = new IDimension[size];
				IMember[] slicerMembers = new IMember[size];
				System.arraycopy(sliceDims, 0, slicerDims, 0, sliceDims.length);
				System.arraycopy(sAxis.getTuple(0).getMembers(), 0, slicerMembers, 0, sAxis.getTuple(0).getMembers().length);
				Iterator it = map.keySet().iterator();
				int index = sliceDims.length;
				while (it.hasNext()) {
					IDimension key = (IDimension) it.next(); 
					IMember value = (IMember) map.get(key); 
					slicerDims[index] = key;
					slicerMembers[index] = value;
					index++;
				}
				SlicerAxis finalSlicerAxis = new SlicerAxis(new Tuple(slicerMembers), slicerDims);
				// set the slicer axis correctly:
				this.schema.setSlicerAxis(finalSlicerAxis);
				((MDQuery)query).setSlicerAxis(finalSlicerAxis);
			}
		} else {
			// always set it as the query slicer axis
			this.schema.setSlicerAxis(((MDQuery)query).getSlicerAxis());
		}
	}
	
	// Builds a slicer axis that keeps only the slicer dimensions (and their members)
	// which do not appear on any axis of the returned schema.
    private ISlicerAxis rectifyMSOLAPSlicerBug(DataContainer dc) {
    	
    	ISlicerAxis slicerAxis_orig = dc.getSchema().getSlicerAxis();
    	// A null slicer, or one with no dimensions, is returned as is.
    	if ((slicerAxis_orig == null ? 0 : slicerAxis_orig.getDimensions().length) == 0) {
    		return slicerAxis_orig;
    	}   	

  		// dimension name -> dimension for every dimension on the result axes
  		HashMap dimsToMemsInQuery = new HashMap();
  		for (int i=0; i < dc.getSchema().getAxisCount(); i++) {

  			ISchemaAxis sAxis = dc.getSchema().getAxisDescription(i);

  			if (sAxis != null) {
  				for (int j=0; j < sAxis.getNestedDimensionCount(); j++) {
  					dimsToMemsInQuery.put(sAxis.getDimensions()[j].getName(), sAxis.getDimensions()[j]);
  				}
  			}
  		} 

  		IDimension[] dimsInSlice = slicerAxis_orig.getDimensions();
  		IMember[] memsInSlice = slicerAxis_orig.getTuple(0).getMembers(); 
  		Vector vDimsInSliceToKeep = new Vector();
  		Vector vMemsInSliceToKeep = new Vector();
  		for (int dd=0; dd < dimsInSlice.length; dd++) {
  			IDimension dimInSlice = dimsInSlice[dd];	          		  			
  			// lookup by name avoids a nested loop over the axis dimensions
  			if (!dimsToMemsInQuery.containsKey(dimInSlice.getName())) {
  				vDimsInSliceToKeep.addElement(dimInSlice);
  				vMemsInSliceToKeep.addElement(memsInSlice[dd]);
  			}
  		}
  		// stop, now set contents
  		IDimension[] newSliceDims = new IDimension[vDimsInSliceToKeep.size()];
  		IMember[] newSliceMems = new IMember[vDimsInSliceToKeep.size()];
  		for (int i=0; i < vDimsInSliceToKeep.size(); i++) {
  			newSliceDims[i] = (IDimension)vDimsInSliceToKeep.elementAt(i);
  			newSliceMems[i] = (IMember)vMemsInSliceToKeep.elementAt(i);														
  		}
  		ISlicerAxis slicerAxis_new = new SlicerAxis(new Tuple(newSliceMems), newSliceDims);

    	return slicerAxis_new;    	
    }

    // Replaces the slicer members of the query with the members resolved through the metadata
    private void getProperSlicerMembers() throws BadConnectionException, DataException
    {
        ISlicerAxis slicerAxis = ((IMDQuery)query).getSlicerAxis();
        if (slicerAxis == null)
        {
            return;
        }
        // The members are replaced in the array returned by getMembers. This affects the query
        // only if that array is the tuple's own storage.
        IMember[] slicerMembers = slicerAxis.getTuple(0).getMembers();
        for (int i = 0; i < slicerMembers.length; i++)
        {
            try
            {
                slicerMembers[i] = mdMetaData.resolveMember(slicerMembers[i].getUniqueName(), cubes, false);
            }
            catch (NotFoundException nfe)
            {
                // keep the unresolved member
            }
        }
    }

    /**
     * This method will return one or more cube objects as represented by the
     * input MDX query.  It will parse apart the FROM statement in the MDX
     * and find the cube name.
     * 
     * @param mdx The MDX statement from which we will get the cube/catalog name
     * @return A ICube array as represented in the MDX statement
     */
    private ICube[] getCubesFromMDX(String mdx) throws BadConnectionException
    {
        Vector v = new Vector();
        String mdxLC = mdx.toLowerCase(Locale.ENGLISH);
        
        // The last "from" wins, trying a space, then a tab, newline or carriage return after it,
        // then the bare word. The search is case-insensitive.
        int fromIdx = mdxLC.lastIndexOf("from ");
        
        if (fromIdx == -1)
        {
            fromIdx = mdxLC.lastIndexOf("from\t");
        }
        if (fromIdx == -1)
        {
            fromIdx = mdxLC.lastIndexOf("from\n");
        }
        if (fromIdx == -1)
        {
            fromIdx = mdxLC.lastIndexOf("from\r");
        }
        if (fromIdx == -1)
        {
            // A bare "from" match can fall inside another word. The cube text always starts 5
            // characters after the match, so a match without a following whitespace character
            // loses one character.
            fromIdx = mdxLC.lastIndexOf("from");
        }
        
        if (fromIdx == -1)
        {
            // There is no FROM statement
            return new ICube[0];
        }

        // Get position of where clause so we know the end of our search
        int whereIdx = (mdxLC.lastIndexOf("where "));
        if (whereIdx == -1)
        {
            whereIdx = mdxLC.lastIndexOf("where\t");
        }
        if (whereIdx == -1)
        {
            whereIdx = mdxLC.lastIndexOf("where\n");
        }
        if (whereIdx == -1)
        {
            whereIdx = mdxLC.lastIndexOf("where\r");
        }
        if (whereIdx == -1)
        {
            whereIdx = mdxLC.lastIndexOf("where");
        }
        
        // The cube list ends at the last "where", or at the end of the text when there is none. A
        // "where" found before "from" makes substring throw.
        int endIdx = (whereIdx == -1 ? mdxLC.length() : whereIdx);
        String fromClause = mdx.substring(fromIdx + 5, endIdx);
        // Cube names are split on commas and trimmed, so a bracketed name that contains a comma is
        // split in two.
        StringTokenizer st = new StringTokenizer(fromClause, ",", false);
        String t;
        while (st.hasMoreTokens())
        {
            t = st.nextToken().trim();
            v.addElement(t);
        }
        
        // End parse FROM clause
        String[] cubeNames = new String[v.size()];
        for(int i=0; i < v.size(); i++){
            cubeNames[i] = (String)v.elementAt(i);
        }
        
        return resolveDatebaseName(cubeNames);
    }
    
    private ICube[] resolveDatebaseName(String[] cubeNames) throws BadConnectionException{
        ICube[] dbCubes = null;
        ICube[] tempCubes = null;
        synchronized (connectionLock) {
            if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
            	connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
            } 
            dbCubes =ODBOBridgeJavaAPI.getCubes(connectionHandleWrapper.getODBOConnectionHandle());
        }
        
        // Without cube metadata, only the first name is returned. With an empty name list, this
        // line and the fallback below throw.
        if (dbCubes == null)
            // no cube metadata available; use the first name as is
            return (new ICube[] {new Cube(cubeNames[0])});

        tempCubes = new Cube[cubeNames.length];

        for (int i=0; i < tempCubes.length; i++){
            String currName = cubeNames[i];
            for (int j=0; j< dbCubes.length; j++){
                String full = dbCubes[j].getName();
                // Names match ignoring case, with or without enclosing brackets on either side.
                // The last matching server cube wins.
                if(currName.equalsIgnoreCase(full)){
                    /*exact match*/
                    tempCubes[i] = dbCubes[j];
                }
                else if (currName.startsWith("[") && !full.startsWith("[")) {
                	StringBuffer searchFor = new StringBuffer();
                	searchFor.append("[");
                	searchFor.append(full);
                	searchFor.append("]");
                    if (currName.equalsIgnoreCase(searchFor.toString())) {
                		tempCubes[i] = dbCubes[j];
                	}
                }
                else if (!currName.startsWith("[") && full.startsWith("[")) {
                	StringBuffer searchFor = new StringBuffer();
                	searchFor.append("[");
                	searchFor.append(currName);
                	searchFor.append("]");
                    if (searchFor.toString().equalsIgnoreCase(full)) {
                		tempCubes[i] = dbCubes[j];
                	}
                }
            }
        }
        
        // Only the first entry falls back to a plain cube of that name; other unmatched entries
        // stay null.
        if (tempCubes[0] == null)
            tempCubes[0] = new Cube(cubeNames[0]);
        return tempCubes;
    }
    
	/**
	 * Get the available query types that this ResultSet can be synchronized
	 * to.
	 * 
	 * @return A String array of the query type names
	 */
	public String[] getAvailableSyncronizedQueryTypes()
    {
	    // results with calculated members can only be synchronized to a textual query
	    if (containsCalculatedMembers)
	        return new String[] {"TextualQuery"};
	    else {	    
	        return new String[] {"MDQuery", "TextualQuery"};
	    }
	}

   /**
    * Generates a query for synchronizing between the result set and query
    * Add the oldAxisDescriptions array to the function in the case the result set
    * is void due to some error (ie. permission error)
    */
   public IQuery generateSyncronizedQuery(String queryClassName, ArrayList oldAxisDescriptions) throws CouldNotCreateException
   {
       if (queryClassName.equals("TextualQuery"))
       {
           try
           {
        	    String mdx = null;
               // When the current result came from a drill-down, its MDX is returned as is instead
               // of regenerating MDX from the query.
               if (drillDownQuery == null) {
	        	   ICube[] cubes = getCubesFromMDQuery((MDQuery)query);
            	   mdx = generateMDX((MDQuery)query, cubes, oldAxisDescriptions, false);
               }
          	   else 
        		   mdx = drillDownQuery;
        	   
               return new TextualQuery(mdx);
           }
           catch (DataException e)
           {
               throw new CouldNotCreateException(e);
           }   
       }
       else if (queryClassName.equals("MDQuery"))
       {
           if (query instanceof MDQuery)
           {
               return (IQuery)query.clone();
           }
           else
           {
               throw new CouldNotCreateException(-6006);
           }
       }
       else
       {
           throw new CouldNotCreateException(-6006);
       }
   }
   
   /**
    * Commits any data changes made to the result set
    */
   public void commitData() throws DataException, BadConnectionException, NotSupportedException {
       synchronized (connectionLock) {
           try
           {
               // The write-back is sent under connectionLock, and the collected keys and values
               // are cleared after the commit succeeds.
               if (this.writeBackKeys.size() > 0)
               {
                   String mdx = createWriteBackMDXQuery();
                   Double[] data = createWriteBackData();
                   String[] cubeNames = new String[cubes.length];
                   for (int i=0; i < cubes.length; i++)
                   {
                       cubeNames[i] = cubes[i].getName();
                   }
                   if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
                   		connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
                   }            
                   ODBOBridgeJavaAPI.commitData(connectionHandleWrapper.getODBOConnectionHandle(), mdx, data, cubeNames, maxRows, maxCols);
                   resetWriteBackData();
               }
           }
           catch (Exception e)
           {
               resetWriteBackData();
               throw new DataException(e);
           }
        }
   }

   public void lockCurrentDataSet() {
   }

   public void unlockAll(){
   }

   public void executeDBCalcCommand(String command){
   }

   public void executeNamedDBCalcScript(String scriptName){
   }

   public String getNamedDBCalcScriptContents(String scriptName){
       return "";
   }

   /**
    * This method precalculate the ODBO engine tuple positions to actual display positions
    * shifts for all axes.
    *
    */
   protected void calculateODBOSuppressionIndirections() {
       dbServerSuppressionIndirections = new Object[schema.getAxisCount()];
       for (int a=0; a<schema.getAxisCount(); a++) {
           if (schema.getAxisDescription(a) == null)
           {
                dbServerSuppressionIndirections[a] = null;
           }
           else
           {
	           dbServerSuppressionIndirections[a] = calculateSingleAxisODBOSuppressionIndirection(
	        		   schema.getAxisDescription(a), ((IMDQuery)query).getAxisDescription(a));
           }
       }
   }

   /**
    * This is a utility method for preprocessing the axes for supression indirection maps.
    * 
    * @param schAxis The schema axis for which we calculate shift
    * @param qAxis   The query axis from which we calculate shift
    * @return int[] The position-to-position mapping as an array, or null if no mapping
    *         is needed or a displayed tuple is not found in the query axis
    */
   protected static int[] calculateSingleAxisODBOSuppressionIndirection(ISchemaAxis schAxis, IQueryAxis qAxis) {
	   	// The returned array maps each display position to its raw position in the query axis.
	   	// With the query axis holding 5 tuples and 3 of them displayed at query positions 0, 2 and
	   	// 4, the map is {0, 2, 4}.
	   	int[] shifts = new int[schAxis.getTupleCount()];
	   	ITuple[] actualTuples = qAxis.getAllTuples();
	   	ITuple[] displayTuples = schAxis.getAllTuples();
	   	
	   	// No map is needed when the query axis is no longer than the displayed axis.
	   	if (actualTuples.length <= displayTuples.length)
	   		return null;
	   	else {
	   		for (int d=0; d<displayTuples.length; d++) {
	   			boolean found = false;
	   			for (int a=0; a<actualTuples.length; a++) {
	   				// If a tuple appears more than once, its last position in the query axis is
	   				// used.
	   				if (((Tuple)actualTuples[a]).equals((Tuple)displayTuples[d])) {
	   					found = true;
	   					shifts[d] = a;
	   				}
	   			}
	   			if (found)
	   				continue;
	   			else 
	   				return null;
	   		}
	   	}
	   		
	   	return shifts;
   }

   /**
    * Perform tuple indirection of all shifted tuple positions.
    */
   protected int getTupleMappingFromDisplayedRStoRawRS(int a, int t) {
	   int logicalTup = super.getTupleMappingFromDisplayedRStoRawRS(a, t);
	   
	   // A null entry means displayed and raw positions coincide beyond the base class mapping.
	   // This must not be called before calculateODBOSuppressionIndirections has built the array.
	   if (dbServerSuppressionIndirections[a] == null)
	   	return logicalTup;
	   else
	   	return ((int[])(dbServerSuppressionIndirections[a]))[logicalTup];
   }

   private boolean isMicroStrategyDataSource()  {
       if (mdMetaData != null && mdMetaData instanceof ODBOMetaData) {
    	   return ((ODBOMetaData)mdMetaData).isMicroStrategyDataSource();
       }
       return false;
   }

   private boolean isSAPBWDataSource() {
       if (mdMetaData != null && mdMetaData instanceof ODBOMetaData) {
    	   return ((ODBOMetaData)mdMetaData).isSAPBWDataSource();
       }
       return false;
   }

   protected ODBOConnectionHandleWrapper getODBOConnectionHandleWrapper() {
	   synchronized (connectionLock) {
		   return connectionHandleWrapper;
	   }
   }
   
   public boolean isDisconnectAfterExecuteQuery() {
	   return disconnectAfterExecuteQuery;
   }
}
