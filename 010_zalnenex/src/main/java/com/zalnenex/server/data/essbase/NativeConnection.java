/*
 * Wraps a native database session behind a long handle: open creates and opens it from the
 * connection parameters, and each query, drill-through, outline, lock, write and calc method
 * passes that handle to static NativeAPI calls. A handle of 0 means not connected. Only open and
 * close change it, and checkConnection rejects calls while it is 0. Most public methods are
 * synchronized on the connection so calls sharing one handle do not overlap. finalize closes any
 * handle still held.
 */
package com.zalnenex.server.data.essbase;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;

import java.util.Date;

class NativeConnection extends AbstractAPIConnection {

    /**
     * Native session handle, where 0 means no open session; open puts it back to 0 after any
     * failure so a later open can try again.
     */
    private long connectionHandle;

    // Construct from the given connection parameters
    public NativeConnection(ConnectionParams connectionParams) {
        super();
        this.connectionParams = connectionParams;
    }

    /**
     * Reports only whether a handle is held; it does not ask the server whether the session is
     * still alive.
     */
    public boolean isConnected() {
        return (connectionHandle != 0);
    }

    /**
     * Does nothing if a handle is already held. Otherwise it creates the session and then opens
     * it, in two native steps, and a failure in either step leaves the handle at 0.
     */
    public synchronized void open() throws BadConnectionException {
        String olapHost = connectionParams.getOlapHost();
        String applicationName = connectionParams.getApplication();
        String databaseName = connectionParams.getDB();
        String username = connectionParams.getUser();
        String password = connectionParams.getPassword();
        String credential = connectionParams.getCredential();
        int maxMembers  = connectionParams.getMaxRows();
        int maxRetRows  = connectionParams.getMaxColumns();

        if (connectionHandle == 0) {
            // With a credential, a null user name or password becomes an empty string so the
            // native call gets non-null strings.
            if (!credential.equals("")) {
                if (username == null) {
                    username = "";
                }
                if (password == null) {
                    password = "";
                }
            }

             connectionHandle = NativeAPI.native_createConnection(olapHost, 
                                                            applicationName, 
                                                            databaseName,
                                                            credential,
                                                            username,
                                                            password,
                                                            maxMembers,
                                                            maxRetRows);
             // A return of -1 from the native create call means no session was created.
             if (connectionHandle == -1) {
                connectionHandle = 0;  // clear handle in case further connection attempts are made
                throw new BadConnectionException(-22542);
             }
             // The created session is closed before the exception is rethrown, so a failed open
             // leaves no native session behind.
             try {
                NativeAPI.native_open(connectionHandle);
             } catch (BadConnectionException e) {
                NativeAPI.native_close(connectionHandle);
                connectionHandle = 0;  // clear handle in case further connection attempts are made
                throw e;
             }
        }
    }

    /**
     * The query, outline, lock, write and calc methods call this first, so none of them reaches
     * the native layer with a 0 handle.
     */
    protected void checkConnection() throws BadEssbaseHandleException {
        if (connectionHandle == 0) {
            throw new BadEssbaseHandleException();
        }
    }

    /**
     * Calling close twice does nothing the second time, because the handle is already 0.
     */
    public synchronized void close() {
        if (connectionHandle != 0) {
            NativeAPI.native_close(connectionHandle);
            connectionHandle = 0;
        }
    }

    /**
     * Runs a report script: the outline is checked and fetched, the script is prepared with the
     * options, and the native grid is wrapped with the outline. It passes true and -1 where
     * executeTemplateQuery passes false and the grid's slicer count.
     */
    public synchronized GridResult executeReportSpec(final String reportSpec, final IMDBOptions options)
    throws DataException, BadConnectionException {
        checkConnection();
        checkOutline();
        String processedSpec = prepareReportSpec(reportSpec, options);
        EssbaseOutline outline = getOutline();

        // Suppress-missing-rows and suppress-missing become one native flag, so setting either one
        // has the same effect here.
        GridEntry[][] results = NativeAPI.native_executeReportSpec(connectionHandle, 
                                                                   processedSpec,
                                                                   options.getSuppressMissingRows()|| options.getSuppressMissing(),
                                                                   options.getSupressZeroRows(),
                                                                   options.getUseAliases(),
                                                                   options.getUserAliasTable());
        // An empty result is an error only when some suppression was asked for. For example, with
        // suppress-zero-rows on and no rows returned, DataException(-6046) is thrown; with all
        // three options off, an empty GridResult is returned instead.
        if ((results.length == 0) && (options.getSuppressMissingRows() || options.getSuppressMissing() || options.getSupressZeroRows())) {
            throw new DataException(-6046);
        }

        return new GridResult(results, outline, true, -1);
    }

    /**
     * Follows the same flow as executeReportSpec, but sends the grid's cells directly with no
     * report-spec preparation, and keeps the grid's slicer count for the result.
     */
    public synchronized GridResult executeTemplateQuery(final Grid grid, final IMDBOptions options) 
    throws BadConnectionException, DataException {         
        checkConnection();
        checkOutline();
        EssbaseOutline outline = getOutline();

        GridEntry[][] results = NativeAPI.native_executeTemplate(connectionHandle, 
                                                                 grid.getGrid(),
                                                                 options.getSuppressMissingRows()|| options.getSuppressMissing(),
                                                                 options.getSupressZeroRows(),
                                                                 options.getUseAliases(),
                                                                 options.getUserAliasTable());
        if ((results.length == 0) && (options.getSuppressMissingRows() || options.getSuppressMissing() || options.getSupressZeroRows())) {
            throw new DataException(-6046);
        }

        return new GridResult(results, outline, false, grid.getNumSlicers());
   }

    /**
     * Never returns null. A null native result, or a DataException whose message contains 1100021,
     * becomes an empty array; any other DataException propagates.
     */
    public String[] getDrillThroughReportNames(Grid grid) throws BadConnectionException, DataException {
        checkConnection();

        String[] reportNames;
        try {
            reportNames = NativeAPI.native_getDrillThroughReportNames(connectionHandle, grid.getGrid());
        } catch (DataException e) {
            // Error 1100021 yields an empty result
            if (e.getMessage().indexOf("1100021") >= 0) {
                return new String[0];
            }
            throw e;
        }

        if (reportNames == null) {
            return new String[0];
        }

        return reportNames;
    }
    
    /**
     * Returns null instead of throwing when the native error message contains 1100021. A null name
     * is rejected after the handle check and before any native call.
     */
    public Object getDrillThroughReport(String name, Grid grid) throws BadConnectionException, DataException {
        checkConnection();

        if (name == null) {
            throw new NullPointerException();
        }

        Object report;
        try {
            report = NativeAPI.native_getDrillThroughReport(connectionHandle, name, grid.getGrid());
        } catch (DataException e) {
            // Error 1100021 yields no report
            if (e.getMessage().indexOf("1100021") >= 0) {
                return null;
            }
            // Otherwise rethrow
            throw e;
        }

        if (report == null) {
            return null;
        }

        return report;
    }

    /**
     * Reads the whole outline through the native layer on every call; nothing is cached here.
     */
    public synchronized EssbaseOutline readOutline() throws BadConnectionException, DataException {
        checkConnection();
        return NativeAPI.native_readOutline(connectionHandle);
    }

    public synchronized Date getOutlineModTime() throws BadConnectionException, DataException {
        checkConnection();
        return NativeAPI.native_getOutlineModTime(connectionHandle);
    }

    /**
     * Builds a grid from the schema against the current outline, with no values, and has the
     * native layer lock those cells.
     */
    public synchronized void lockDataSet(final ISchema schema) throws BadConnectionException, DataException
    {
        checkConnection();
        Grid grid = Grid.schemaToGrid(schema, getOutline(), null, false, true);
        NativeAPI.native_lock(connectionHandle,grid.getGrid());
    }

    /**
     * Uses the same grid conversion as lockDataSet, but the grid carries the values that the
     * native write sends for the schema's cells.
     */
    public synchronized void commitData(final ISchema schema, final Object[] values) throws BadConnectionException, DataException {
        checkConnection();
        Grid grid = Grid.schemaToGrid(schema, getOutline(), values, false, true);
        NativeAPI.native_write(connectionHandle, grid.getGrid());
    }

    /**
     * Releases the locks held by this session, such as those taken by lockDataSet.
     */
    public synchronized void unlockAll() throws BadConnectionException, DataException {
        checkConnection();
        NativeAPI.native_unlock(connectionHandle);
    }

    public synchronized void executeDBCalcCommand(String calcCommand) throws BadConnectionException,
                                                            DataException {
        checkConnection();
        if (calcCommand == null) {
            throw new NullPointerException();
        }

        NativeAPI.native_executeCalcCommand(connectionHandle, calcCommand);
    }
    
    /**
     * All three names must be non-null. The null check runs after the handle check, so a closed
     * connection reports BadEssbaseHandleException first.
     */
    public synchronized void executeNamedDBCalcScript(String applicationName, String databaseName,
                                                      String scriptName) throws BadConnectionException,
                                                                                DataException {
        checkConnection();
        if (applicationName == null || databaseName == null || scriptName == null) {
            throw new NullPointerException();
        }

        NativeAPI.native_executeCalcScript(connectionHandle, applicationName, databaseName, scriptName);
    }

    public synchronized void getNamedDBCalcScriptContents(String applicationName, String databaseName, 
                                                          String scriptName, String charsetName)
    throws BadConnectionException, DataException 
    {
        checkConnection();
        if (applicationName == null || databaseName == null || scriptName == null || charsetName == null) {
            throw new NullPointerException();
        }

        // The contents are not passed back to the caller; only native failures come out, as
        // exceptions.
        NativeAPI.native_getCalcScriptContents(connectionHandle, applicationName, databaseName, scriptName,
                                               charsetName);
        // No return value from this method
    }

    public synchronized String getDBVersion() throws BadConnectionException {
        return NativeAPI.getServerVersionString(connectionHandle);
    }

    /**
     * Releases a session still open when the object is garbage collected; after an explicit close
     * this does nothing.
     */
    public void finalize() {
        close();
    }
}
