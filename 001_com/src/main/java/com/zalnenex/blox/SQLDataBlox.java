package com.zalnenex.blox;

import com.zalnenex.pipeline.DataEventDispatcher;
import com.zalnenex.pipeline.DataException;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.Dimension;
import com.zalnenex.pipeline.IDataListener;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.NoDataException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.w3c.dom.Node;

/**
 * Runs a SQL query through a relational connection and turns the result set into a two-dimensional
 * data set of columns by rows, then notifies listeners.
 */
public class SQLDataBlox extends AbstractReportBlox implements IProducer {
    /**
     * 	 Used internally to hold relational connection parameters
     */     
    protected AbstractRelationalConnectionBlox connection;

    /**
     * Used internally to hold the report query.
     */
    private String query;

    /**
     *  Holds the processed data set.
     */
    private IDataSet dataSet;

    /**
     * Keeps track of the number of rows in the result set.
     */
    private int rowCount;
    /**
     * The unique ID used for the internal naming of stuff...
     */
    private int uniqueID = 0;

	/**
	 * Used internally to dispatch data change events.
	 */
	private DataEventDispatcher dataEventDispatcher = new DataEventDispatcher();

    /**
     * XML parameter name used both to write and to restore the query.
     */
    private static final String QUERY = "query";

	public SQLDataBlox() {
	}

    /**
     * Provides connection parameters to this data blox.
     *
     * @param connection relational connection blox
     */     
    public void setInput(AbstractRelationalConnectionBlox connection) {
        this.connection = connection;
    }

    /**
     * Get the currently associated connection for the SQL query component.
     *
     * @return relational connection blox
     */  
    public AbstractRelationalConnectionBlox getInput() {
        return connection;
    }

    /**
     * Get the current sql query used to fetch data.
     *
     */
    public String getQuery() {
        return query;
    }

    /**
     * Set a SQL query command, e.g. "select * from weeklysales"
     *
     * @param query An SQL query string.
     */
    public void setQuery(String query) {
        // Null is rejected here, but execute still handles a null query that was restored from
        // XML.
        Assertion.isNotNull(query);

        this.query = query;
    }

    /**  
     *  Execute a query and generate the resulting DataSet.
     */
    public void execute() throws DataException
    {
        // Holds whether the connection was already open before this call; if it was not, this call
        // opens it and closes it again in finally.
        boolean justConnected;
        Statement statement = null;

        justConnected = connection.isConnected();
                
        try
        {
            // Start time for the elapsed-time log entry below.
            long startTime = System.currentTimeMillis();
            if (AbstractRelationalConnectionBlox.getEnableLogging())
            {
                Message message = new Message();
                message.setLevel(2);
                message.setMessageNumber(SQLMessages.resource, 13);
                message.setArguments(new String [] {query});
                Log.log(message);
            }
            
            // With no query the data set is cleared and listeners are not notified.
            if (query == null) {
                //No query, just zero out the data set.
                dataSet = null;
            }
            else {
                //We have a query, run it and parse the result set, building the dataSet
                if (!justConnected)
                    connection.connect();

                //This part is where we create and execute the SQL query...
                statement = connection.buildStatement(query);
                // A statement with no result set clears the data set and still notifies listeners.
                ResultSet resultSet = statement.getResultSet();

                if (resultSet == null) {
                    //Wipe this puppy out.
                    dataSet = null;
                    fireDataChanged();
                    return;
                }

                /*
                 * Now we need to parse the Result Set and do something useful with it.
                 * We want to build Dimension and Member objects first...
                 */
                ResultSetMetaData info = resultSet.getMetaData();

                // The new set is built on the side and only assigned at the end, so a failure
                // partway leaves the previous data set in place.
                DataSet newDataSet = new DataSet();

                //Oh yeah, and we need a columns dimension for our data set.
                Dimension dimension0 = new Dimension();
                dimension0.setName("Columns");

                //Also, we need a row dimension for our data set.
                Dimension dimension1 = new Dimension();
                dimension1.setName("Rows");
                // Dimension 0 holds the columns and dimension 1 the rows; position[0] and
                // position[1] below follow this order.
                newDataSet.setDimensions(new Dimension[] { dimension0, dimension1 });
                
                int columnCount = info.getColumnCount();

                // Column types are read once here and reused for every row.
                int[] columnTypes = new int[columnCount];

                Member member;
                for (int index = 0; index < columnCount; index++)
                {
                    member = new Member();
                    // JDBC columns are numbered from 1, so index + 1 is used. A null column name
                    // becomes "Noname" plus a counter, for example "Noname0" and then "Noname1".
                    String name = validateUniqueName( info.getColumnName(index + 1));
                    member.setName( name);
                    dimension0.addMember( member);
                    
                    columnTypes[index] = info.getColumnType(index + 1);
                    
                    if (AbstractRelationalConnectionBlox.getEnableLogging())
                    {
                        Message message = new Message();
                        message.setLevel(2);
                        message.setMessageNumber(SQLMessages.resource, 15);
                        message.setArguments(new String [] {name, info.getColumnTypeName( index + 1)});
                        Log.log(message);
                    }
                }

                //Now for every object in the response we add a member
                rowCount = 0;
                // A max rows of 0 never equals the pre-incremented count, which starts at 1, so
                // every row is read.
                int maxRows = statement.getMaxRows();                
                
                int[] position = new int[2];                
                // The count is incremented before the comparison, so rowCount is one-based inside
                // the loop and position[1] is its zero-based form.
                while (resultSet.next() && (++rowCount != maxRows))
                {
                    position[1] = rowCount - 1;

                    // Row members are named by their one-based row number, for example "1", "2"
                    // and so on.
                    String name = Integer.toString(rowCount);
                    member = new Member();
                    member.setUniqueName( name);
                    member.setName( name);
                    
                    dimension1.addMember( member);

                    for (int colIndex = 0; colIndex < columnCount; colIndex++)
                    {
                        position[0] = colIndex;
                        Object cellValue = resultSet.getObject(colIndex + 1);
                        // need to handle dm xml columns
                        if (cellValue != null)
                        {
                            // Only non-null values are converted; a null cell is stored as null.
                            switch (columnTypes[colIndex])
                            {
                            case Types.CLOB:
                                // create a string from the clob object
                                cellValue = ((Clob)cellValue).getSubString(1, 60000);
                                break;
                            case Types.OTHER:
                                // this probably is an xml object, get the string
                                if (info.getColumnTypeName(colIndex + 1).equalsIgnoreCase("XML"))
                                {
                                    cellValue = resultSet.getString(colIndex + 1);
                                }
                                break;
                          }
                        }
                        
                        newDataSet.setValue(position, cellValue);
                    }
                }

                if (AbstractRelationalConnectionBlox.getEnableLogging())
                {
                    // Integer division gives whole seconds, so 2500 ms is logged as 2.
                    long elapsed = (System.currentTimeMillis() - startTime) / 1000;
                    Message message = new Message();
                    message.setLevel(2);
                    message.setMessageNumber(SQLMessages.resource, 17);
                    message.setArguments(new String [] {Integer.toString(rowCount)});
                    Log.log(message);
                    
                    // elapsed time in seconds
                    message = new Message();
                    message.setLevel(2);
                    message.setMessageNumber(SQLMessages.resource, 14);
                    message.setArguments(new String [] {String.valueOf(elapsed)});
                    Log.log(message);
                }
                
                // This summary of the row member count is logged even when logging is not enabled.
                Message message = new Message();
                message.setLevel(2);
                message.setMessageNumber(SQLMessages.resource, 7);
                message.setArguments(new String [] {Integer.toString(dimension1.getMemberCount())});
                Log.log(message);

                // The data set is assigned before listeners are notified, so they see the new
                // data.
                dataSet = newDataSet;
                fireDataChanged();
            }
        }
        catch (Exception e)
        {
            // catch general exceptions
            DataException datexp = new DataException(e);
            datexp.setErrorNumber(SQLMessages.resource, 4);
            throw datexp;
        }
        finally
        {
            // The connection is closed only when this call opened it.
            if (!justConnected)
                connection.disconnect();
            
            try
            {
                if (statement != null)
                {
                    // catch exception that may be thrown from closing statement on a failed connection
                    if (connection.isConnected())
                    {
                        statement.close();
                    }
                }
            }
            catch (SQLException e)
            {
                DataException datexp = new DataException(e);
                datexp.setErrorNumber(SQLMessages.resource, 4);
                throw datexp;
            }
        }
    }

    /**
     * If the max rows of the data source has been exceeded, return it.
     * 
     * 
     * @return Number of max rows if exceeded, -1 otherwise.
     */
    public int exceededMaximumRows() {
    	// Only a data source connection has a row limit; any other connection returns -1.
    	if (connection instanceof DataSourceConnectionBlox) {
    		DataSourceConnectionBlox dscb = (DataSourceConnectionBlox)connection;
    		int maxRows = 0;
        	try {
        		// If the data source is not found, maxRows stays 0 and any positive row count is
        		// reported as exceeding it with a value of 0.
        		maxRows = dscb.getDataSource().getMaxRows();
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
    		return rowCount > maxRows ? maxRows : -1;
    	}
		return -1;
    }

    /**
     * Get the current IDataSet contained by this component.
     *
     * @return IDataSet data set produced by this blox. May contain no data.
     *
     * @exception NoDataException Thrown when the data set has not been executed yet.
     */
    public IDataSet getData() throws com.zalnenex.pipeline.NoDataException
    {
        // Returns null never; an unexecuted or cleared blox throws NoDataException instead.
        if (dataSet != null)
        {
            return dataSet;
        }
        else
        {
            throw new com.zalnenex.pipeline.NoDataException();
        }
    }

    /**
     * Determine if a data set is available from this data blox.
     *
     * @return true if a data set is available, false if not
     */  
    public boolean isDataAvailable() {
        return (dataSet != null);
    }

    /**
     * Clear any data and meta data perviously associated with this data blox.
     */
    public void clear() {
        // Clears the data without notifying listeners.
        dataSet = null;
    }

    /**
     * Used internally to notify all data listeners of a data change.
     */ 
    protected void fireDataChanged() {
        dataEventDispatcher.fireDataChanged();
    }
    

    /**
    * Adds a data change listener to this blox.
    *
    * @param dataListener Data listener to add
    */ 
    public void addDataListener(IDataListener dataListener) {
        dataEventDispatcher.addDataListener(dataListener);
    }

    /**
     * Removes a data change listener from this producer.
     *
     * @param dataListener Data listener to remove
     */ 
        public void removeDataListener(IDataListener dataListener) {
        dataEventDispatcher.removeDataListener(dataListener);
    }

    /**
     * Generates the xml description of this blox to the supplied output stream.
     *
     * @param w Output stream to write blox to.
     *
     * @exception java.io.IOException Thrown when an error has occured writing blox contents to stream.
     */  
    protected void generateXMLProperties(Writer w) throws IOException {
        super.generateXMLProperties(w);

        //Write the query property.
        if (query != null) {
            writeXmlParameter( w, QUERY, query);
        }

        //Get the relational connection to serialize.
        if (connection != null) {
            // The connection is written as a nested blox definition, which restoreXmlParameters
            // reads back.
            connection.generateXMLDescription( w);
        }
    }

    /**
     * Restores the properties and all other client components from the
     * supplied context.
     * 
     * @param restorationContext information about properties
     * 
     * @exception NestedException Thrown when an error occurded resoring from XML
     *  
     */
    protected void restoreXmlParameters(RestorationContext restorationContext) throws NestedException {
        super.restoreXmlParameters( restorationContext);

        query = restorationContext.getParameter( QUERY);
        // A JDBC connection definition is preferred; a data source definition is tried only when
        // none is found.
        Node child = restorationContext.getBloxDefinition( JDBCConnectionBlox.class.getName());

        if (child == null)
            child = restorationContext.getBloxDefinition(DataSourceConnectionBlox.class.getName());

        //Create a blox based on the restored connection child.
        Assertion.isNotNull(child);

        connection = (AbstractRelationalConnectionBlox) this.restoreBloxFromXml( this, child);
    }

    private String validateUniqueName( String name)
    {
        return name == null ? "Noname" + uniqueID++ : name;
    }
}
