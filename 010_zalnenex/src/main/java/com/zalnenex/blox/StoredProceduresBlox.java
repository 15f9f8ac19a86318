/*
 * Wraps a JDBC connection so stored procedures can be listed, prepared, run and their results
 * loaded into a DataBlox, as a blox that is never visible and renders nothing. Connection settings
 * pass straight through to the JDBCConnection. connect must succeed before the listing, prepare,
 * execute, result and getConnection methods, which otherwise fail in checkConnection with
 * DataException -5063. At most one StoredProcedure is held at a time: prepare closes the previous
 * one before wrapping the new CallableStatement, and close and disconnect release it. The usual
 * order is connect, prepare, execute, loadResultSet or getStoredProcedure, then disconnect.
 */
package com.zalnenex.blox;

import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.blox.data.rdb.storedprocedure.MetaData;
import com.zalnenex.blox.data.rdb.storedprocedure.StoredProcedure;
import com.zalnenex.util.DataException;

import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoredProceduresBlox extends AbstractBlox {

    private JDBCConnection jdbcConnection = new JDBCConnection();
    /**
     * The current prepared call. It is null until prepare succeeds and again after close, and
     * loadResultSet and getStoredProcedure turn that null into DataException -7201.
     */
    private StoredProcedure storedProcedure = null;
    /**
     * Set only after createConnection returns without throwing, so a failed connect leaves the
     * blox disconnected; disconnect clears it even if closing fails.
     */
    private boolean isConnected = false;


    public void connect() throws SQLException, DataException {
        jdbcConnection.createConnection();
        isConnected = true;
    }

    /**
     * Returns at once when not connected, so repeated calls do nothing. The statement is closed
     * before the connection, and the finally resets the flag even when either close throws.
     */
    public void disconnect() throws SQLException, DataException {
        try {
            if (!isConnected) {
                return;
            }
    
            close();
            jdbcConnection.closeConnection();
        } finally {
            isConnected = false;
        }
    }

    public Connection getConnection() throws DataException {
        checkConnection();
        return jdbcConnection.getConnection();
    }

    public void setDataSourceName(String dataSourceName) {
        jdbcConnection.setDataSourceName(dataSourceName);
    }

    public void setCatalog(String catalog) {
        jdbcConnection.setCatalog(catalog);
    }

    public void setSchema(String schema) {
        jdbcConnection.setSchema(schema);
    }

    public void setUserName(String userName) {
        jdbcConnection.setUserName(userName);
    }

    public void setPassword(String password) {
        jdbcConnection.setPassword(password);
    }
    
    public String getDataSourceName() {
        return jdbcConnection.getDataSourceName();
    }

    public String getCatalog() {
        return jdbcConnection.getCatalog();
    }

    public String getSchema() {
        return jdbcConnection.getSchema();
    }

    public String getUserName() {
        return jdbcConnection.getUserName();
    }

    public String getPassword() {
        return jdbcConnection.getPassword();
    }

    public MetaData [] getStoredProcedures() throws SQLException, DataException {
        return getStoredProcedures(null, null, "%");
    }

    public MetaData [] getStoredProcedures(String procedureNamePattern) 
        throws SQLException, DataException {
        return getStoredProcedures(null, null, procedureNamePattern);
    }

    public MetaData [] getStoredProcedures(String catalog, String schemaPattern)
        throws SQLException, DataException {
        return getStoredProcedures(catalog, schemaPattern, "%");
    }

    /**
     * Passes a null catalog or schema pattern straight to DatabaseMetaData.getProcedures, where
     * JDBC treats null as not narrowing the search. A null name pattern becomes %, so every
     * procedure matches.
     */
    public MetaData [] getStoredProcedures(String catalog,
                                           String schemaPattern,
                                           String procedureNamePattern)
        throws SQLException, DataException {

        checkConnection();

        List collector = new ArrayList();
        ResultSet resultSet = null;
        if (procedureNamePattern == null)
            procedureNamePattern = "%";

        try {
            DatabaseMetaData dbMetaData = jdbcConnection.getConnection().getMetaData();
            resultSet = dbMetaData.getProcedures(catalog, schemaPattern, procedureNamePattern);
            while (resultSet.next()) {
                // Columns follow the JDBC getProcedures layout: 1 catalog, 2 schema, 3 name, 7
                // remarks, 8 procedure type. Columns 4 to 6 are reserved and are skipped.
                String spCatalog = resultSet.getString(1);
                String spSchema = resultSet.getString(2);
                String spName = resultSet.getString(3);
                String spRemarks = resultSet.getString(7);
                short spType = resultSet.getShort(8);

                collector.add(new MetaData(this, dbMetaData, spCatalog, spSchema, spName, spRemarks, spType));
            }

            return (MetaData [])collector.toArray(new MetaData[collector.size()]);
        } finally {
            // The result set is closed even when reading rows or building MetaData fails. A
            // failure while closing is swallowed so it cannot hide the original exception or the
            // returned array.
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    // no-op
                }
            }
        }
    }

    public CallableStatement prepare(String spName) throws SQLException, DataException {
        return prepare(spName, -1, -1);
    }

    /**
     * Each call replaces the held StoredProcedure. spName is passed unchanged as the SQL text of
     * prepareCall.
     */
    public CallableStatement prepare(String spName, int resultSetType, int resultSetConcurrency)
        throws SQLException, DataException {

        checkConnection();
        Connection con = jdbcConnection.getConnection();

        // Closing before prepareCall means that if prepareCall throws, no earlier statement
        // remains held.
        close();

        CallableStatement storedProcedureStatement = null;

        // -1 for either argument means the driver defaults are used
        if (resultSetType == -1 || resultSetConcurrency == -1)
            storedProcedureStatement = con.prepareCall(spName);
        else
            storedProcedureStatement = con.prepareCall(spName, resultSetType, resultSetConcurrency);

        // The caller binds parameters on the returned CallableStatement, and execute later runs it
        // through this wrapper.
        storedProcedure = new StoredProcedure(this, storedProcedureStatement);

        return storedProcedureStatement;
    }

    /**
     * Runs the call prepared last, so prepare has to come first.
     */
    public void execute() throws SQLException, DataException {
        checkConnection();
        storedProcedure.execute();
    }

    /**
     * maxResultSetIndex is passed through to the StoredProcedure's result set loader, which fills
     * the given DataBlox.
     */
    public void loadResultSet(DataBlox dataBlox, int maxResultSetIndex)
        throws ServerBloxException, SQLException, DataException {

        checkConnection();
        if (storedProcedure == null)
            throw new DataException(-7201);

        storedProcedure.getResultSet().loadResultSet(dataBlox, maxResultSetIndex);
    }

    public StoredProcedure getStoredProcedure() throws DataException {
        checkConnection();
        if (storedProcedure == null)
            throw new DataException(-7201);

        return storedProcedure;
    }

    /**
     * Finalization ends in disconnect, which does nothing if the blox was never connected or is
     * already disconnected.
     */
    protected void finalize() throws Throwable {
        disconnect();
    }

    /**
     * Resets storedProcedure in the finally, so a failing close still drops the reference and the
     * next prepare starts fresh.
     */
    public void close() throws SQLException {
        if (storedProcedure != null) {
            try {
                storedProcedure.close();
            } finally {
                storedProcedure = null;
            }
        }
    }

    /**
     * Data-only blox: isVisible is false and renderInternal writes nothing to the writer.
     */
    public boolean isVisible() {
        return false;
    }

    protected String getBloxClassName() {
        return this.getClass().getName();
    }

    /**
     * Returns a fresh empty map on each call, so no property names are recognised.
     */
    protected HashMap getBloxProperties() {
        return new HashMap();
    }

    /**
     * Both property accessors reject every call with id -142, whatever the name or value.
     */
    public String getProperty(String name) 
        throws InvalidBloxPropertyNameException, ServerBloxException {
        throw new InvalidBloxPropertyValueException(-142);
    }

    public void setProperty(String name, String value) 
        throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
        throw new InvalidBloxPropertyValueException(-142);
    }

    protected void renderInternal(BloxRequest request, 
                                  Writer writer, 
                                  String apiBridgePrefix,
                                  String id, 
                                  String extraQueryParameters)
        throws ServerBloxMissingResourceException, ServerBloxRenderException,
               InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
    }

    /**
     * Initialises through initWithoutPeer, so no peer is created, which fits a blox that renders
     * nothing.
     */
    public boolean init(BloxContext context, String id)
        throws InvalidParameterException, ServerBloxException {
        return initWithoutPeer(context, id);
    }

    /**
     * Guards each operation that needs a live connection. Id -5063 is raised whenever connect has
     * not succeeded, or disconnect has run since.
     */
    private void checkConnection() throws DataException {
        if (!isConnected) {
            throw new DataException(-5063);
        }
    }
}
