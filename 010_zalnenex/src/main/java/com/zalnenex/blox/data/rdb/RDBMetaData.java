package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.blox.data.MetaData;

/**
 * Meta data for RDBResultSet implemenation
 */
public interface RDBMetaData extends MetaData {

    /**
     * @return an array of Table objects that represent all the tables in this catalog
     */
    public Table[] getTables() throws RDBDataException;

    /**
     * @return the Table at the given index, or null if the index is too large
     */
    public Table getTable(int index) throws RDBDataException;

    /**
     * Searches for a Table with the given name. It does a search with the 
     * fully qualified name if provided <catalog>{<schema>|<user>{<table-name>}}
     * or just the table name.
     * @return the matching Table, or null if none matches
     */
    public Table getTable(java.lang.String name) throws RDBDataException;

    /**
     * Returns an array of tables which match the type specified
     * @param type type String looking for
     * @return an array of Table objects that represent all the tables 
     * in this catalog that match the type specifed
     */
    public Table[] getTables(String type) throws RDBDataException;
	
}
