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

import org.w3c.dom.Node;

/**
 * This class is a Blox component, which may be used in
 * a pipeline to update the data model. It will use a connection Blox
 * that represents a relational database as input, for processing the query that
 * it represents.
 */
public class SQLDataBlox extends AbstractReportBlox implements IProducer
{
    private static final long serialVersionUID = -3024113194278741929L;

    /** The JDBC connection. */
    protected AbstractRelationalConnectionBlox connection;
    private String query;
    // the DataSet that holds all of the data
    private IDataSet dataSet;
    private int uniqueID = 0;   // used for unique colunm and row names.
    private DataEventDispatcher dataEventDispatcher = new DataEventDispatcher();

	private static final String QUERY = "query";

    /**
     * This method associates a connection object to this Blox.
     * @param o The connection.
     */
    public void setInput(AbstractRelationalConnectionBlox o)
    {
        connection = o;
    }

    /**
     * Returns the connection associated with this Blox.
     * @return The connection.
     */
    public AbstractRelationalConnectionBlox getInput()
    {
        return connection;
    }


    /**
     * Returns the query this DataBlox represents.
     * @return The String representing the query.
     */
    public String getQuery()
    {
        return query;
    }

    /**
     * Sets the query this connection Blox represents.
     * @param query The String that identifies the new query.
     */
    public void setQuery(String query)
    {
        Assertion.isNotNull(query);
        this.query = query;
    }


    /**
     * The execute() method combines the connection and query to obtain all
     * of the necessary data. If a result set was retrieved, the new DataSet
     * is stored and the listeners are notified; otherwise the data is null.
     */
    public void execute() throws DataException
    {
        Statement stmt = null;
        // Remember whether the connection was already open, so the finally block only disconnects
        // a connection this call opened itself.
        boolean l_shouldDisconnect = !connection.isConnected();

        try
        {
            long start = System.currentTimeMillis();

            // If logging is enabled, write a log msg.
            if (AbstractRelationalConnectionBlox.getEnableLogging())
            {
                Message msg = new Message ();
                msg.setLevel(Message.VERBOSE);
                msg.setMessageNumber(SQLMessages.resource,
                                     SQLMessages.LOG_QUERY_ENTRY);
                msg.setArguments(new String[] {query});
                Log.log (msg);
            }

            // A null query clears the data without notifying listeners, unlike the null result set
            // case below.
            if (query == null)
            {
                dataSet = null;
                return;
            }

            // Get a connection to the database, if it was not already
            // connected.
            if (l_shouldDisconnect)
            {
                connection.connect();
            }

            // Execute the query.
            stmt = connection.buildStatement(query);

            // Get a set of data.
            ResultSet resultSet = stmt.getResultSet();

            // A statement that produces no result set leaves no data, but listeners are still told
            // that the data changed.
            if (resultSet == null)
            {
                dataSet = null;
                fireDataChanged();
                return;
            }

            ResultSetMetaData metaData = resultSet.getMetaData();

            // This local DataSet hides the field, so listeners and getData never see a half-filled
            // result; the field is only assigned once every row has been read.
            DataSet dataSet = new DataSet();
            Dimension columnDimension = new com.zalnenex.pipeline.Dimension();
            columnDimension.setName("Columns");
            Dimension rowDimension = new com.zalnenex.pipeline.Dimension();
            rowDimension.setName("Rows");
            // Dimension 0 holds the columns and dimension 1 the rows, matching setcoordinates[0]
            // and setcoordinates[1] below.
            dataSet.setDimensions(new Dimension[] {columnDimension, rowDimension});

            // Set the column names in the dimension member.
            int numberOfColumn = metaData.getColumnCount();
            int[] setcoordinates = new int[2];
            int row;
            int[] columnTypeList = new int[numberOfColumn];

            // First retrieve the names of all the columns (build a dimension)
            for (int i = 0; i < numberOfColumn; i++)
            {
                Member m = new Member();
                // A column without a name gets "Noname" plus a counter, such as Noname0 and then
                // Noname1; the counter lives on the instance, so it keeps climbing across
                // executions.
                String unique = validateUniqueName (metaData.getColumnName(i+1));
                m.setName(unique);
                columnDimension.addMember(m);
                // Column types are cached here so each cell does not have to go back to the
                // metadata.
                columnTypeList[i] = metaData.getColumnType(i+1);

                if (AbstractRelationalConnectionBlox.getEnableLogging())
                {
                    Message msg = new Message ();
                    msg.setLevel(Message.VERBOSE);
                    msg.setMessageNumber(SQLMessages.resource,
                                         SQLMessages.LOG_NAME_AND_TYPE_OF_COLUMN);
                    msg.setArguments(new String []
                        {unique, metaData.getColumnTypeName(i+1)});
                    Log.log(msg);
                }
            }

            row = 0;
            /* Keep our own row number counter. */
            while (resultSet.next())
            {
                // The coordinate is zero based, but the member name uses the count after the
                // increment, so the first row sits at coordinate 0 and is named "1".
                setcoordinates[1] = row++;
                String coordinateName = Integer.toString(row);
                Member rowMember = new Member();
                rowMember.setUniqueName(coordinateName);
                rowMember.setName(coordinateName);
                rowDimension.addMember(rowMember);

                for (int i=0; i<numberOfColumn; i++)
                {
                    setcoordinates[0] = i;
                    Object cellData = resultSet.getObject (i+1);


                    // Null cells are stored as null; only CLOB columns are converted to strings.
                    if (cellData != null) 
                    {
	                    switch (columnTypeList[i]) 
	                    {
	                    case java.sql.Types.CLOB :
							String clobText = null;
							Clob clobValue = (Clob) cellData;
							// only the first 60000 characters are read
							clobText = clobValue.getSubString(1, 60000);
							cellData = clobText;
							break;

	                    default :
	                    	break;
	                    }
            	
                    }
	                    
                    // The same coordinate array is reused for every cell, so setValue is handed
                    // the array as it stands at each call.
                    dataSet.setValue(setcoordinates, cellData);
                }
            }

            if (AbstractRelationalConnectionBlox.getEnableLogging())
            {
                // If logging is on, log the row count and the elapsed time.
                Message msg = new Message ();
                msg.setLevel(Message.VERBOSE);
                msg.setMessageNumber(SQLMessages.resource,
                                     SQLMessages.LOG_TOTAL_NUM_OF_ROWS);
                msg.setArguments(new String[] {Integer.toString(row)});
                Log.log(msg);
                msg = new Message ();
                msg.setLevel(Message.VERBOSE);
                msg.setMessageNumber(SQLMessages.resource,
                                     SQLMessages.LOG_TIME_ENTRY);
                msg.setArguments(new String[]
                    {String.valueOf (
                        (System.currentTimeMillis() - start)/1000)});
                Log.log(msg);
            }

            Message message = new Message ();
            message.setLevel(Message.VERBOSE);
            message.setMessageNumber(SQLMessages.resource,
                                     SQLMessages.EXECUTED_QUERY);
            message.setArguments(new String[] {Integer.toString(
                rowDimension.getMemberCount())});
            Log.log (message);

            // The new data is published only after every row has been read; an exception earlier
            // in the method leaves the previous data in place.
            this.dataSet = dataSet;
            fireDataChanged();
        }
        catch (Exception e)
        {
            // Any failure, SQL errors included, reaches the caller as a DataException tagged
            // COULD_NOT_EXECUTE_QUERY.
            DataException de = new DataException(e);
            de.setErrorNumber(SQLMessages.resource,
                              SQLMessages.COULD_NOT_EXECUTE_QUERY);
            throw de;
        }
        finally
        {
            // Disconnect the from the database, if we connected to it earlier.
            if (l_shouldDisconnect)
            {
                // This runs on every exit, including the early returns above.
                connection.disconnect();
            }

            // Release the JDBC statement resources.
            try
            {
                // The statement is closed only while the connection is still open; if this call
                // disconnected it just above, close is skipped.
                if (stmt != null &&
                    connection.isConnected())
                    stmt.close();
            }
            catch (SQLException e)
            {
                // A failure to close replaces any exception already thrown from the try block.
                DataException de = new DataException(e);
                de.setErrorNumber(SQLMessages.resource,
                                  SQLMessages.COULD_NOT_EXECUTE_QUERY);
                throw de;
            }
        }
    }


    /*************************************
     **                                 **
     **        IProducer Methods         **
     **                                 **
     *************************************/


    /**
     * The getData method returns the DataSet associated with this Blox.
     * If there is no associated DataSet, the exception will be thrown.
     * @return The DataSet associated with this DataBlox.
     * @exception NoDataException If there is no associated DataSet.
     */
    public IDataSet getData() throws NoDataException
    {
        if (dataSet != null)
        {
            return dataSet;
        }
        else
        {
            throw new NoDataException();
        }
    }

    /**
     * Returns true if data is available.
     * @return True if data is available.
     */
    public boolean isDataAvailable()
    {
        return (dataSet != null);
    }

    /**
     * Sets the data of the DataBlox to null, invalidating the data.
     */
    public void clear()
    {
        dataSet = null;
    }

    /**
     * The fireDataChanged() method informs all of the DataListeners
     * that the data model associated with this Blox has changed.
     */
    protected void fireDataChanged()
    {
        dataEventDispatcher.fireDataChanged();
    }


    /**
     * The addDataListener() method adds a IDataListener object to
     * a list of listeners to be notified when a data changes.
     * @param listener The data listener.
     */
    public void addDataListener(IDataListener listener)
    {
        dataEventDispatcher.addDataListener(listener);
    }

    /**
     * This method removes the IDataListener object passed in
     * from its collection of registered listeners.
     * @param listener The data listener.
     */
    public void removeDataListener(IDataListener listener)
    {
        dataEventDispatcher.removeDataListener(listener);
    }

    public SQLDataBlox()
    {
    }

    /****************************************
     **         XML Methods                **
     ****************************************/

    protected void generateXMLProperties(Writer out)
        throws java.io.IOException
    {
        super.generateXMLProperties(out);

        if (query != null)
            writeXmlParameter(out, QUERY, query);

        if (connection != null) {
            connection.generateXMLDescription(out);
        }
    }


    protected void restoreXmlParameters(RestorationContext context)
            throws NestedException
    {
        super.restoreXmlParameters(context);

        // A missing query parameter sets the query to whatever getParameter returns, bypassing the
        // not-null check in setQuery.
        query = context.getParameter(QUERY);

        // The JDBC connection definition is tried first, and the data source definition only when
        // no JDBC definition is found.
        Node defn = context.getBloxDefinition(JDBCConnectionBlox.class.getName());

        if (defn == null)
            defn = context.getBloxDefinition(
            			DataSourceConnectionBlox.class.getName());

        // Restoring fails when neither kind of connection definition is present.
        Assertion.isNotNull(defn);

        connection = (AbstractRelationalConnectionBlox) restoreBloxFromXml(this, defn);
    }

    // Just a private helper method used to generate a unique name for colunm or rows.
    private String validateUniqueName (String s)
    {
        if (s == null)
        {
            return "Noname" + uniqueID++;
        }
        else
        {
            return s;
        }
    }
}
