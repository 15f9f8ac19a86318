package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.blox.data.MetaDataImpl;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.jdbc.ITable;
import com.zalnenex.util.DataException;

public class RDBMetaDataImpl extends MetaDataImpl implements RDBMetaData {

    TableImpl[] tables;

    public RDBMetaDataImpl(DataPeer dp) {
        super(dp);
    }

    /**
     * @return an array of Table objects that represent all the tables in this catalog
     */
    public Table[] getTables() throws RDBDataException {

        // Tables are loaded once and cached; a failure leaves the cache null so a later call tries
        // again.
        if( null == tables ) {
            try {
                DataPeer tableDP = this.getDataPeer();

                tableDP.autoConnect( true );
                ITable[] iTables = getIRDBMetaData().getTables();
                // This disconnect is skipped if getTables throws.
                tableDP.autoDisconnect();

                tables = new TableImpl[iTables.length];
                for( int i = 0; i < iTables.length; i++ ) {
                    tables[i] = new TableImpl( iTables[i], this, tableDP );
                }
            } catch (DataException de) {
                throw new RDBDataException(de);
            }
        }
        
        return tables;

    }

    /**
     * @return the Table at the given index, or null if the index is too large
     */
    public Table getTable(int index) throws RDBDataException {

        Table[] tables = getTables();

        // Negative indexes are not checked and will throw.
        if( null != tables && index < tables.length ) {
            return tables[index];
        } else {
            return null;
        }

    }

    /**
     * Searches for a Table with the given name. It does a search with the 
     * fully qualified name if provided <catalog>{<schema>|<user>{<table-name>}}
     * or just the table name.
     * @return the matching Table, or null if none matches
     */
    public Table getTable(String name) throws RDBDataException {
        // look to find the table with the matching name
        Table[] tables = getTables();

        // Fully qualified names are searched first across all tables, so a qualified match wins
        // over a plain-name match that appears earlier. Both comparisons ignore case.
        for (int i = 0; i < tables.length; i++) {
            Table aTable = tables[i];
            
            if (aTable.getFullyQualifiedName().equalsIgnoreCase(name)) {
                return aTable;
            }
        }
        
        for (int i = 0; i < tables.length; i++) {
            Table aTable = tables[i];
            
            if (aTable.getName().equalsIgnoreCase(name)) {
                return aTable;
            }
        }

        return null;
    }
        
    /**
     * Returns an array of tables which match the type specified
     * @param tableType type String looking for
     * @return an array of Table objects that represent all the tables 
     * in this catalog that match the type specifed
     */
    public Table[] getTables(String tableType) throws RDBDataException {
        Table[] tables = getTables();
        java.util.Vector matchedTables = new java.util.Vector();
        for( int i = 0; i < tables.length; i++ ) {
            Table aTable = tables[i];
            
            // Type matching ignores case, and the result keeps the original table order.
            if (aTable.getType().equalsIgnoreCase(tableType)) {
                matchedTables.addElement( aTable );
            }
        }
        Table[] foundTables = new Table[ matchedTables.size() ];
        matchedTables.copyInto( foundTables );

        return foundTables;
    }


    protected IRDBMetaData getIRDBMetaData() throws RDBDataException {
        try {
            IRDBMetaData aIRDBMetaData = getDataPeer().getRDBMetaData();

            if( null != aIRDBMetaData ) {
                return aIRDBMetaData;
            }
        } catch (Exception e) {
            throw new RDBDataException(e);
        }

        // This is reached only when the peer returns null metadata without throwing.
        throw new RDBDataException(-10219);
    }

}
