/*
 * Wraps a table description so callers can read its names and columns. Lookups by name or index
 * both go through getColumns, which fetches the column list once from the metadata object while
 * the peer is auto-connected and keeps it for later calls. Distinct-value queries connect and
 * disconnect the peer on each call and rethrow DataException as RDBDataException.
 */
package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.jdbc.IColumn;
import com.zalnenex.server.data.jdbc.ITable;
import com.zalnenex.util.DataException;

public class TableImpl implements Table {

    private ITable itable = null;
    private RDBMetaDataImpl metadata = null;
    private DataPeer peer = null;
    /**
     * Null until getColumns first succeeds; after that the same array is returned on every call.
     */
    private ColumnImpl[] columns = null;

    protected TableImpl(ITable itable, RDBMetaDataImpl metadata, DataPeer peer) {
        this.itable = itable;
        this.metadata = metadata;
        this.peer = peer;
    }

    public String getCatalog() {
      return itable.getCatalog();
    }

    public String getSchema() {
      return itable.getSchema();
    }

    public String getName() {
        return itable.getName();
    }

    public String getType() {
        return itable.getType();
    }

    public String getFullyQualifiedName() {
        return itable.getFullyQualifiedName();
    }
    
    public Column[] getColumns() throws RDBDataException {
        if (columns == null) {
            peer.autoConnect(true);

            IRDBMetaData irdbMetaData = metadata.getIRDBMetaData();
            try {
                IColumn[] cols = irdbMetaData.getColumns(itable);
                // An empty IColumn array still gives a non-null cache, so the metadata query is
                // not repeated.
                columns = new ColumnImpl[cols.length];
                for (int i=0; i < cols.length; i++) {
                    columns[i] = new ColumnImpl(cols[i], this);
                }
                peer.autoDisconnect();
            }
            catch (DataException dex) {
                throw new RDBDataException(dex);
            }

        }
        return columns;
    }

    public Column getColumn(String name) throws RDBDataException {
        Column[] cols = getColumns();
        for (int i=0; i < cols.length; i++) {
            // Case is ignored, so "ID" and "id" find the same column, and the first match in
            // metadata order wins.
            if (cols[i].getName().equalsIgnoreCase(name)) {
               return cols[i];
            }
        }
        // A name with no match gives null rather than an exception.
        return null;
    }

    public Column getColumn(int index) throws RDBDataException {
        Column[] cols = getColumns();
        // An index equal to or past the length, such as 3 for a three-column table, gives null.
        if (cols == null || index >= cols.length) {
            return null;
        }
        return cols[index];
    }

    /**
     * numRows is handed to the metadata call unchanged; the overload below omits it.
     */
    protected Object[] getDistinctValues(IColumn icolumn, int numRows) throws RDBDataException {
        Object[] values;
        try {
            peer.autoConnect(true);
            values = metadata.getIRDBMetaData().getDistinctValues(itable, icolumn, numRows);
            peer.autoDisconnect();
        }
        catch (DataException dex) {
            throw new RDBDataException(dex);
        }
        return values;
    }

    protected Object[] getDistinctValues(IColumn icolumn) throws RDBDataException {
        try {
            peer.autoConnect(true);
            Object[] values = metadata.getIRDBMetaData().getDistinctValues(itable, icolumn);
            peer.autoDisconnect();
            return values;
        }
        catch (DataException dex) {
            throw new RDBDataException(dex);
        }
    }
}
