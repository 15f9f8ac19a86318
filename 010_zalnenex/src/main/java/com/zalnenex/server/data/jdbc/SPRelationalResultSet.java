/*
 * Wraps a JDBC ResultSet that is already open, reading it into column arrays and a two-axis schema
 * through processResultSet in the constructor. executeQuery is overridden to only re-sort, so a
 * refresh re-sorts the held data without touching any database.
 */
package com.zalnenex.server.data.jdbc;

import com.zalnenex.server.data.IQuery;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;

import java.sql.ResultSet;
import java.util.Date;

public class SPRelationalResultSet extends JDBCRelationalResultSet {

    public SPRelationalResultSet(ResultSet result) throws DataException {
        // These limits must be set before setResultSet, because processResultSet rejects results
        // wider than maxCols or longer than maxRows and sizes its first row buffers from maxRows.
        maxCols = 100000;
        maxRows = 999999;
        setResultSet(result);
        canSort = true;
    }

    // the result set is supplied at construction, so only re-sort
    protected void executeQuery(IQuery query, boolean metadataOnly)
        throws DataException, BadConnectionException {
        sortData();
    }

    private void setResultSet(ResultSet result) throws DataException
    {
        this.result = result;
        processResultSet(new Date().getTime(), false);
    }
}
