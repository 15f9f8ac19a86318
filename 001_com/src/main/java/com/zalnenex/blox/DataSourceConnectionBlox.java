package com.zalnenex.blox;

import com.zalnenex.pipeline.DataException;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.UserDetails;
import com.zalnenex.server.data.jdbc.JDBCConnection;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.Writer;
import java.sql.Statement;

/**
 * Represents a class for making direct JDBC connections to data sources.
 * 
 */
public class DataSourceConnectionBlox extends AbstractRelationalConnectionBlox
{
    /**
     * Held from connect() until disconnect(); isConnected() and checkConnected() test only this
     * field.
     */
    private JDBCConnection    connection;    //primary connection for this blox
    private String            dsName;        //the name of the dataSource
    /**
     * Set in connect() to the data source limit plus one, so a result of exactly limit + 1 rows
     * shows that the query was cut short.
     */
    private int               maxRows;       //the maximum number of rows to return for any given query
                                             //this property is fetched after connect() from the DataSource Def.

    private static final String DS_NAME = "dsname";       // $NON-NLS-1$

    /**
     * Cached the first time loadClass resolves it; getDataSource and disconnect both fill it on
     * first use.
     */
    static Class dataManagerClass;

    /**
     * Sets the name of the data source to connect to.
     */
    public void setDataSourceName( String dsName) {
        // A null name is rejected here, but restoreXmlParameters assigns whatever the context
        // returns without this check.
        Assertion.isTrue(dsName != null);
        this.dsName = dsName;
    }

    /**
     * Returns the name of the data source.
     */
    public String getDataSourceName() {
        return dsName;
    }

    /**
     * Makes a JDBC connection to the specified data source name.
     * 
     * @exception DataException
     */
    public void connect() throws DataException {
        DataSource ds;
        IDataSource adapter;
        UserDetails details;
        IDataConnection dataConn;

        try {

            ds = getDataSource();
            adapter = ds.getAdapter();
            String userName = getUserName();

            // A user name or password set on this blox wins; the data source's stored value is
            // used only when this one is null.
            if (userName == null)
                userName = ds.getUserName();

            String password = getPassword();

            if (password == null)
                password = ds.getPassword();

            details = new UserDetails(userName,password);
            dataConn = adapter.connect(ds.getCatalog(), ds.getSchema(), details, null, null);

            // Only JDBC connections are accepted, because buildStatement needs a JDBC Statement;
            // any other adapter result fails with message 20 naming the data source.
            if (!(dataConn instanceof JDBCConnection)) {
                DataException e = new DataException();
                e.setArguments( new String[] {dsName});
                e.setErrorNumber( BloxMessages.resource, 20);
                throw e;
            }
            this.connection = (JDBCConnection) dataConn;
            
            // With a data source limit of 500, maxRows becomes 501, and a 501st row means the
            // result was truncated.
            maxRows = ds.getMaxRows() + 1;      // add one to be able to detect
                                                // query had more than maxRows num of rows

        }
        catch (NotFoundException nf) {
            // Every lookup, authorization and connection failure is rethrown as the pipeline
            // DataException, the only checked type connect() declares.
            throw new DataException(nf);

        }
        catch (NotAuthorizedException na) {
            throw new DataException(na);

        }
        catch (BadConnectionException bc) {
            throw new DataException(bc);

        }
        catch (com.zalnenex.util.DataException dae) {
            throw new DataException(dae);

        }

    }

    /**
     * Returns a <code>DataSource</code> object based on the specified name.
     *
     * @exception com.zalnenex.util.NotFoundException if the specified data source
     *         name is not registered with this service
     */
    public DataSource getDataSource() throws NotFoundException {
        DataSource ds = null;

        // The data source is resolved by dsName on each call, so changing the name affects the
        // next connect, not the current connection.
        ds = ((DataManager) ServiceManager.getServiceManager().getService(dataManagerClass != null ? dataManagerClass : (dataManagerClass = loadClass("com.zalnenex.server.data.DataManager")))).findDataSource(dsName); // $NON-NLS-1$

        return ds;
    }

    /**
     * Disconnect the database connection
     *
     */
    public void disconnect() {

        DataManager dm;
        IDataSource adapter;

        try {
            if (this.connection != null) {

                // The same adapter that opened the connection is looked up by name again, so
                // dsName must not change between connect and disconnect.
                dm = (DataManager) ServiceManager.getServiceManager().getService(dataManagerClass != null ? dataManagerClass : (dataManagerClass = loadClass("com.zalnenex.server.data.DataManager")));  // $NON-NLS-1$
                adapter = dm.findDataSource(dsName).getAdapter();
                adapter.disconnect(this.connection); //can both disconnect and release the connection
                Message m = new Message();
                m.setLevel(2);
                m.setMessageNumber(SQLMessages.resource, 8);
                Log.log(m);
            }
        }
        catch (Exception e) {
            // Any failure while disconnecting is passed to the assertion instead of being
            // propagated to the caller.
            Assertion.willNotHappen(e);
        }
        finally {
            // Cleared in finally so the blox reports disconnected even if the adapter call failed.
            this.connection = null;
        }
    }

    /**
     * Returns true when a JDBC connection exists.
     *
     * @return boolean flag
     */
    public boolean isConnected() {
        return (this.connection != null);
    }

    /**
     * Checks if a connection exists.
     *
     * @exception DataException
     */
    private void checkConnected() throws com.zalnenex.pipeline.DataException {
        // Fails with message 12 instead of a NullPointerException when connect() has not
        // succeeded.
        if (!isConnected()) {
            com.zalnenex.pipeline.DataException e = new com.zalnenex.pipeline.DataException();
            e.setErrorNumber(SQLMessages.resource, 12);
            throw e;
        }
    }

    /**
     * The method that builds a JDBC statement from the SQL string and returns it.
     * @param    String  The SQL string used to compose the JDBC statement
     * @return   Statement object
     * @exception com.zalnenex.pipeline.DataException JDBC Statement has not established.
     */
    Statement buildStatement(String sql) throws DataException {

        Assertion.isNotNull(sql);
        checkConnected();

        try {
            Message m = new Message();
            m.setLevel(2);
            m.setMessageNumber(SQLMessages.resource, 6);
            m.setArguments( new String[] {sql});
            Log.log(m);
          
            // The row limit must be set before execute; the statement is returned already
            // executed, and the caller reads its results.
            Statement statement = this.connection.getStatement();
            statement.setMaxRows(this.maxRows);
            statement.execute(sql);
            return statement;
        }
        catch (Exception e) {
            // Any logging, JDBC or connection error is wrapped with message 4.
            com.zalnenex.pipeline.DataException dae = new com.zalnenex.pipeline.DataException(e);
            dae.setErrorNumber(SQLMessages.resource, 4);
            throw dae;

        }

    }

    /**
     * Generate XML properties specific to this blox, not including ReportBlox flow-control
     * properties or Blox server-owned resource properties, which should be generated by the
     * caller.
     * 
     * @param writer The character writer to stream the document to.
     * @throws IOException if an I/O error occurrs.
     */
    protected void generateXMLProperties(Writer writer) throws IOException {
        super.generateXMLProperties(writer);
        writeXmlParameter(writer, DS_NAME, getDataSourceName());
    }

    /**
     * Restores XML parameters specific to this blox. The parameters are in the 
     * <code>RestorationContext</code>.
     * 
     * @param resContext The RestorationContext.
     * @throws NestedException an error occurs.
     */
    protected void restoreXmlParameters(RestorationContext resContext) throws NestedException {
        super.restoreXmlParameters(resContext);
        // The restored name is not null-checked, unlike setDataSourceName.
        dsName = resContext.getParameter(DS_NAME);
    }

    /**
     * A missing class becomes a NoClassDefFoundError, with the ClassNotFoundException as its
     * cause, so callers need no checked exception.
     */
    static Class loadClass(String name)  {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
