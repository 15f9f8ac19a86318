package com.zalnenex.blox.data.rdb;

/**
 * ResultColumn represents a column coming back in the result set. This only has information
 * on the Java datatype for the column (and not the underlying database column datatype) since this
 * information may be limited in what is returned from the IRDBCursorResultSet interface.
 * 
 */
public interface ResultColumn extends RDBTypes {
    
    /**
     * getIndex is the zero-based position assigned when the columns are built, and getType uses
     * the RDBTypes constants.
     */
    public String getName();
    public int getType();
    public boolean isNumeric();
    public int getIndex();

}
