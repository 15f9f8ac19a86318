package com.zalnenex.server.data.jdbc;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.data.AbstractResultSet;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBCursorResultSet;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

/** 
 * A JDBCRelationalResultSet represents a result row set from a JDBC
 * relational data source.
 * 
 * The data is organized in columns: each element of the data array holds
 * the values of one table column, indexed by row.
 *  
 * The schema has two axes:
 *      axis 0 - a "Columns" dimension with one member per column, named
 *               after the column (or its index if the name is unknown);
 *      axis 1 - a "Record #" dimension with one member per row, named
 *               with incrementing numbers (1, 2, 3...).
 */
 
public class JDBCRelationalResultSet extends AbstractResultSet implements IResultSet, IRDBCursorResultSet {

    // The database Connection
    private Connection connection= null;
    /**
     * Constructor parameter carried along for callers to synchronize on; nothing in this class
     * locks on it.
     */
    protected Object connectionLock;

    // The statement used to retrieve a ResultSet
    protected Statement statement= null;

    // Maximum number of rows and cols we accept in a result set
    protected int maxRows;
    /**
     * Checked right after metadata is read; a result wider than this raises DataException -6032
     * before any row is fetched.
     */
    protected int maxCols;

    // Set to true is, at some point during query execution, we decide to cancel the query
    private boolean queryCancelled= false;

    // The number of columns in the DB's ResultSet
    protected int numberOfColumnsFromDb;

    // Information about this ResultSet
    protected int[] columnTypesInDB;
    /**
     * Filled only for DECIMAL and NUMERIC columns; other entries stay 0. getResultValue reads it
     * only for those two types.
     */
    protected int[] columnScales;
    protected String[] columnNames;

    // the ResultSet being read
    protected ResultSet result;

    // flag set to true if no row set was returned from this "query" (a pure update query)
    private boolean noResultSetWasReturned= false;

    // A Stream used for tracing
    protected JDBCTraceStream traceStream;

    // integral numerics with more digits than this are read as BIGINT
    private static final int MAX_DIGITS_IN_AN_INT= 7;

    /////////////////////////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////////////////////////

    // used by subclasses that supply their own result set
    JDBCRelationalResultSet() { }

    // The constructor we use
    JDBCRelationalResultSet(Connection connection, Object connectionLock,
                            IDBOptions options,
                            int maxRows, int maxCols, JDBCTraceStream traceStream) 
    {
        // The options argument is accepted but not stored or read here.
        this.connection= connection;
        this.connectionLock = connectionLock;
        this.maxRows= maxRows;
        this.maxCols= maxCols;
        this.traceStream = traceStream;
        // canSort is inherited; setting it true lets the sorts set through setDataSorts apply when
        // processResultSet calls sortData.
        canSort = true;
    }

    /** Constructor for use with initial data sorts.
     *
     */
    JDBCRelationalResultSet(Connection connection, Object connectionLock,
                            IDBOptions options,
                            int maxRows, int maxCols, IDataSort sort, IDataSort secondSort, JDBCTraceStream traceStream) 
    {
        this(connection, connectionLock, options, maxRows, maxCols, traceStream);
        setDataSorts(sort, secondSort);
    }
    
    /**
     *  Special case for pure updates... TRUE if no result set is returned
     */
    public boolean getWasNoResultSetReturned()
    {
        return noResultSetWasReturned;
    }

    /**
     * Cursor control function. 
     *
     * @return true if more data is waiting to be processed.
     */
    public boolean hasMoreData() {
        if (result == null)
            return false;
        boolean next;
        try {
            // Each call moves the cursor one row, so a caller must read the current row with
            // getNextRow before calling this again.
            next = result.next();
            // release the statement once the rows run out
            if (!next)
                closeStatement();
        } catch (SQLException e) {
            // A driver error reads as "no more data"; the statement stays open in that case.
            return false;
        }
        return next;
    }
 
    /**
     * Returns an array of each of the column types.
     * For more information on possible types, look in java.sql.Types.
     */
    public int[] getColumnTypes() {
        return columnTypesInDB;
    }

    /**
     * Return the type of the specified column name
     *
     * @param  columnName the column to find type for
     *
     * @return the column type
     * @exception NotFoundException if column name doesn't exist in the result set
     */
    public int getColumnType(String columnName) throws com.zalnenex.util.NotFoundException 
    {
        if (columnName != null && columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                // Matching ignores case and returns the first hit, so among duplicate names only
                // the first column's type is reported.
                if (columnNames[i].equalsIgnoreCase(columnName)) {
                    return columnTypesInDB[i];
                }
            }
        }
        // Also thrown when columnName is null or no query has been processed yet.
        throw new com.zalnenex.util.NotFoundException(-22554);
    }

    /**
     * Called internally only.
     * Populates the values array with the column values of the
     * current row in the ResultSet.
     *
     * @throws SQLException
     * @throws DataException
     */
    public void getNextRow(Object[] values, boolean nullAsMissing) throws SQLException, DataException {
        // JDBC columns are 1-based while values is 0-based; values must hold at least
        // numberOfColumnsFromDb entries.
        for (int columnIndex = 1; columnIndex <= numberOfColumnsFromDb; columnIndex++) {
            Object obj = getResultValue(columnIndex);

            // Depending on the flag, null values from the database are either
            //   substitited with MissingValues or replaced with nulls.
            if (result.wasNull() || obj == null) {
                if (nullAsMissing)
                    obj = new MissingValue();
                else
                    obj = null;
            }
            values[columnIndex - 1] = obj;
        }
    }

    /**
     * Returns the value in the result set of the specified column.
     * This function contains all the conversions from DB values to valid
     * Java objects!
     */
    protected Object getResultValue(int columnIndex) throws SQLException {
        Object obj;
        // Types come from getMetadataColumnType, so whole-number DECIMAL and NUMERIC columns
        // arrive here as INTEGER or BIGINT.
        switch (columnTypesInDB[columnIndex - 1]) {
            case Types.INTEGER :
            case Types.TINYINT :
            case Types.SMALLINT :
                obj = new Integer(result.getInt(columnIndex));
                break;
                
            case Types.NUMERIC :
            case Types.DECIMAL : {
                // examine the scale
                int s= columnScales[columnIndex-1];
                // A non-negative scale rounds to exactly that scale. Example: scale 2 reads
                // 3.14159 as 3.14.
                if (s >= 0)
                    obj= result.getBigDecimal(columnIndex, s);
                else if (s < 0 && s > -127)
                    // negative scales above -127 are read with scale 0
                    obj= result.getBigDecimal(columnIndex, 0);
                else
                    // try unscaled
                    obj= result.getBigDecimal(columnIndex);
                break;
            }

            case Types.BIGINT :
                // BIGINT is read as a decimal
                obj = result.getBigDecimal(columnIndex);
                break;

            case Types.REAL :
                obj = new Float(result.getFloat(columnIndex));
                break;
                
            case Types.FLOAT :
            case Types.DOUBLE :
                obj = new Double(result.getDouble(columnIndex));
                break;
                
            case Types.DATE :
                obj = result.getDate(columnIndex);
                break;
                
            // OTHER columns are always read as null and so become missing values in getNextRow.
            case Types.OTHER :
                obj = null;
                break;
                
            case Types.BIT :
                obj = new Boolean(result.getBoolean(columnIndex));
                break;

            case Types.VARCHAR :
            case Types.CHAR :
                obj = result.getString(columnIndex);
                break;
                
            case Types.CLOB :
                java.sql.Clob clob = result.getClob(columnIndex);
                if (clob == null) {
                    obj= null;
                }
                else {
                    // Only the first 60000 characters are read; getSubString offsets start at 1.
                    obj= clob.getSubString(1l, 60000);
                }
                break;

            case Types.LONGVARCHAR: {
                // Same 60000-character limit as CLOB, so long text columns are cut to one size.
                int maxLongVarcharLength = 60000;
                obj= null;
                String longString = result.getString(columnIndex);
                if (longString != null) {
                    if (longString.length() > maxLongVarcharLength) {
                        obj = longString.substring(0,maxLongVarcharLength);
                    }
                    else {
                        obj = longString;
                    }
                }
                break;
            }
            default:
                obj = result.getObject(columnIndex);
                break;
        }
        return obj;
    }

    /**
     * Executes a query, creates the dimensions, and extracts the data.
     */
    protected void executeQuery(IQuery query, ArrayList args) throws DataException, BadConnectionException {
        // The argument list is not passed on; the query is run with metadataOnly false.
        executeQuery(query, false);
    }
    
    protected void executeQuery(IQuery query, boolean metadataOnly) throws DataException, BadConnectionException {
        long t0= (new Date()).getTime();

        this.query= query;
        
        // obtain a statement to work with
        try {
            // Each branch raises its own code: -22530 for a closed connection, -6031 if cancelled,
            // else -6030.
            if (connection.isClosed())
                throw new BadConnectionException(-22530);
            statement= connection.createStatement();
        } catch (SQLException e) {
            closeStatement();
            // if the query was explicitly cancelled, throw an exception indicating so
            if (queryCancelled)
                throw new com.zalnenex.util.DataException(-6031);
            // otherwise, throw a generic bad connection exception
            else
                throw new BadConnectionException(-6030,
                                               null, e);
        }

        // ensure that we didn't cancel during the statement creation phase
        if (queryCancelled) {
            closeStatement();
            throw new com.zalnenex.util.DataException(-6031);
        }

        // now, attempt to execute the query to obtain a row set
        try {

            // print statement
            traceStream.trace(Messages.getDefaultMessage(-22033,
                                                         new String[] {((TextualQuery)query).getQueryText()}));
            
            // execute returns false for update counts, so a pure update leaves result unset and
            // skips row processing.
            noResultSetWasReturned= !statement.execute(((TextualQuery)query).getQueryText());

            // handle case when no Result Set object is returned (eg, an insert or update was performed)
            if (noResultSetWasReturned) {
                // release the statement and exit
                queryCancelled= false;
                closeStatement();

                long t1= (new Date()).getTime();
                String msg= Messages.getDefaultMessage(-22034, 
                                                       new Object[] {String.valueOf(t1-t0)});
                traceStream.trace(msg);
                return;
            }
            result= statement.getResultSet();

        }

        // if a SQLException occurs during query execution, and the user cancelled, throw cancelled;
        // otherwise, it was a real SQL exception problem, so throw a DataException with the query text
        catch (SQLException e) {
            closeStatement();
            if (queryCancelled)
                throw new com.zalnenex.util.DataException(-6031);
            else
                throw new DataException(-6007,
                                                        new String[] {((TextualQuery)query).getQueryText()}, e);
        }
        
        // Runs outside the try, so SQL errors during processing come back through the
        // DataException codes in processResultSet; any of them closes the statement.
        try {
            processResultSet(t0, metadataOnly);
        } catch (DataException e) {
            closeStatement();
            throw e;
        }
    }

      
    
    protected String formatString(int i) {
        return formatString(new Integer(i).toString());
    }
    /**
     * Function used to produce well-formed tabular trace output
     */
    protected String formatString(String word) {
        // Centres each word in a 15-character field. Example: "Scale" (5) gets 5 blanks before, 6
        // after, cut to 15.
        int maxlen= 15;
        
        String BLANK= "                    ";
        if (word == null)
            word= "<null>";
        // Longer words are cut, not centred, so trace columns stay aligned.
        if (word.length() > maxlen)
            return word.substring(0, maxlen);

        int len= maxlen - word.length();
        word= BLANK.substring(0, len/2) + word;
        word= word + BLANK.substring(0, len/2+1);
        return word.substring(0, maxlen);
    }

    /**
     * Returns the column type. Numeric columns with scale 0 and a known
     * precision are reported as INTEGER, or BIGINT when the precision is
     * larger than MAX_DIGITS_IN_AN_INT.
     */
    protected int getMetadataColumnType(int columnIndex, ResultSetMetaData rsmd) throws SQLException {
        int columnType = rsmd.getColumnType(columnIndex);
        switch (columnType) {
            case Types.DECIMAL :
            case Types.NUMERIC :
                int scale = rsmd.getScale(columnIndex);
                int precision = rsmd.getPrecision(columnIndex);
                // Precision 0 means unknown, so the type is left as declared. Example:
                // NUMERIC(10,0) becomes BIGINT, NUMERIC(5,0) INTEGER.
                if (scale == 0 && precision != 0) {
                    if ( precision > MAX_DIGITS_IN_AN_INT ) {
                        columnType = Types.BIGINT;
                    }
                    else {
                        columnType = Types.INTEGER;
                    }
                }
                break;
            default:
                break;
        }
        return columnType;
    }

    /**
     * Replaces the connection used for queries.
     */
    protected void setConnection(Connection con_)  {
        this.connection = con_;
    }

    /** Called by Blox to stop executing a data operation.
     */
    public void cancelQuery() {
        this.queryCancelled= true;
    }

    // clean up the open statement object
    private void closeStatement() {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e3) {}
            statement= null;
        }
    }
    
    /**
     * Get a list of all the supported Query extensions.
     * @return array containing a list of Query types supported by
     * getSyncronizedQuery.
     */
    public String[] getAvailableSyncronizedQueryTypes(){
        return new String[]{ "TextualQuery" };
    }

    /**
     * Get an IQuery that can be used to repopulate this query
     * @return the <code>IQuery</code> this result set was executed with.
     * @see com.zalnenex.server.data.IQuery
     */
    public IQuery generateSyncronizedQuery(String s, ArrayList list) 
        throws CouldNotCreateException {
        return this.query;
    }

    /**
     * refresh - allows an IResultSet's data to be refreshed during Zalnenex Server refresh.
     */
    public void refresh(ArrayList list) throws DataException, BadConnectionException {
        // executing the query will populate the data again
        executeQuery(query, list);
    }



    /** Handles results and sorts.
     */
    
    protected void processResultSet(long t0, boolean metadataOnly)
        throws com.zalnenex.util.DataException {
        // get info from ResultSet
        ResultSetMetaData rsMeta= null;
        try {
            rsMeta = result.getMetaData();
            numberOfColumnsFromDb= rsMeta.getColumnCount();
        }
        catch (SQLException e) {
            throw new DataException(-6004,
                                                    null, e);
        }
        
        // check no. of cols is in range

        if (numberOfColumnsFromDb > maxCols)
            throw new com.zalnenex.util.DataException(-6032);
        
        
        columnTypesInDB= new int[numberOfColumnsFromDb];
        columnScales= new int[numberOfColumnsFromDb];                    // column scales
        columnNames= new String[numberOfColumnsFromDb];

        try {

            for (int i= 0; i < numberOfColumnsFromDb; i++) {

                // get data type
                columnTypesInDB[i]= getMetadataColumnType(i + 1, rsMeta);

                // get additional info on column
                if (columnTypesInDB[i] == Types.DECIMAL || columnTypesInDB[i] == Types.NUMERIC )
                    columnScales[i]= rsMeta.getScale(i + 1);

                // get column name; if we cannot determine one, generate a name
                // based on column number
                String name= rsMeta.getColumnName(i + 1);
                if (name == null || name.equals(""))
                    name= new Integer(i).toString();
                columnNames[i]= name;
            }
        }
        catch (SQLException e) {
            throw new DataException(-6004,
                                                    null, e);
        }
        
        // trace the column types

        if (traceStream != null && traceStream.traceEnabled()) {
            String msg= Messages.getDefaultMessage(-22035, 
                                                   new String[] {String.valueOf(numberOfColumnsFromDb)});
            traceStream.trace(msg);
            msg= Messages.getDefaultMessage(-22036, 
                                            new String[] {formatString("ColumnName") +
                                                             formatString("ColumnLabel") + 
                                                             formatString("ColumnType") +
                                                             formatString("TypeInDB") +
                                                             formatString("ColumnTypeName") +
                                                             formatString("ColumnPrecision") +
                                                             formatString("ColumnScale")} );
            traceStream.trace(msg);
            StringBuffer line = new StringBuffer(msg);
            // 7 columns of 15 characters each, matching the width of formatString.
            for ( int i=0;  i < (7*15); i++ ) {
                line.append('-');
            }
            traceStream.trace(line.toString());
            for (int i= 0; i < numberOfColumnsFromDb; i++) {
                try {
                    msg = formatString(rsMeta.getColumnName(i + 1)) +
                                formatString(rsMeta.getColumnLabel(i + 1)) +
                                formatString(rsMeta.getColumnType(i + 1)) +
                                formatString(columnTypesInDB[i]) +
                                formatString(rsMeta.getColumnTypeName(i + 1)) +
                                formatString(rsMeta.getPrecision(i + 1)) +
                                formatString(rsMeta.getScale(i + 1));
                    traceStream.trace(msg);
                } catch (SQLException e) {
                    throw new DataException(-6004,
                                                            null, e);
                }
            }
        }
        
        // Metadata-only calls stop before any row is read, leaving schema and data unbuilt.
        if (metadataOnly) {
        	return;
        }
        
        // construct dimensions and members (fills in schema)
        // axis 0 holds the columns, axis 1 the rows
        SchemaAxis[] axes= new SchemaAxis[2];
        Tuple[] columnTuples= new Tuple[numberOfColumnsFromDb];
        for (int i= 0; i < numberOfColumnsFromDb; i++) {

            // build member
            Member m= new Member(columnNames[i]);

            // build tuple
            IMember[] tuple= new IMember[] { m };
            columnTuples[i]= new Tuple(tuple);
        }
        // build axis
        axes[0]= new SchemaAxis(columnTuples, 
                                new IDimension[] { new Dimension("Columns", 0) });


        // initialize data arrays
        
        data= new Object[numberOfColumnsFromDb];
        
        // initial capacity is the maximum number of rows, capped at 1024
        for ( int i=0; i<numberOfColumnsFromDb; i++ ) {
            // With maxRows of 0 the arrays start empty, and doubling 0 rows would stay 0; the
            // row-limit check below fires only once a row has been stored.
            data[i]= new Object[maxRows > 1024 ? 1024 : maxRows];
        }
        
        int rowsReturned= 0;

        // pull rows
        try {
            Object[] values= new Object[numberOfColumnsFromDb];
            while (result.next()) {
            		            	
                // have we reached the end of our available data space?
                // if so, double it
                if ( ((Object[])data[0]).length == rowsReturned ) {
                    for (int i= 0; i<numberOfColumnsFromDb; i++) {
                        Object newarr[] = new Object[rowsReturned*2];
                        System.arraycopy(data[i], 0, newarr, 0, ((Object[])data[i]).length);
                        data[i]= newarr;
                    }
                }
                
                getNextRow(values, true);
                for (int i= 0; i < numberOfColumnsFromDb; i++) {
                    ((Object[])data[i])[rowsReturned] = values[i];
                }
                rowsReturned++;
                // A row past maxRows is stored before the error, so maxRows rows succeed and row
                // maxRows+1 raises -6033.
                if (rowsReturned > maxRows)
                    throw new com.zalnenex.util.DataException(-6033);
            }
        }
        catch (SQLException e) {
            // Release the "result" and "statement" objects for cursor ResultSet
            try {
                if (result != null) {
                    // Only the reference is dropped; the ResultSet is closed through its statement
                    // below.
                    result = null;
                }
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
            } catch (java.sql.SQLException e2) {
                // Nothing to do here, only attempting to release the result and statement
            }
            throw new DataException(-6034,
                                                    null, e);
        }

        // Release the "result" and "statement" objects for cursor ResultSet
        try {
            if (result != null) {
                result = null;
            }
            if (statement != null) {
                statement.close();
                statement = null;
            }
        } catch (java.sql.SQLException e) {
            // Nothing to do here, only attempting to release the result and statement
        }

        // build the row tuples, named 1, 2, 3...
        Tuple[] rowTuples= new Tuple[rowsReturned];
        String rowName= null;
        for (int i= 1; i<=rowsReturned; i++) {

            // build member
            rowName= (new Integer(i)).toString();
            Member m= new Member(rowName);

            // build tuple
            IMember[] tuple= new IMember[] { m };
            rowTuples[i-1]= new Tuple(tuple);
        }

        // build axis
        axes[1]= new SchemaAxis(rowTuples, 
                                new IDimension[] { new Dimension("Record #", 0) });

        // Finally, construct the Schema object
        schema = new Schema(axes, null);


        // Column count first, then row count, matching axes 0 and 1.
        cubeSize = new int[] {numberOfColumnsFromDb, rowsReturned};

        
        // apply any configured sorts
        sortData();

        long t1= (new Date()).getTime();
        Message.sendMessage(2, ZalneNex.DATA_MANAGER, 
                             -22034,
                             new Object[] {String.valueOf(t1-t0)});
    }
}
