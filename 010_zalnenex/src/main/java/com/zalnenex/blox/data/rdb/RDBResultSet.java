package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.blox.data.ResultSet;

/**
 * Used on RDB data sources to provide a mechanism for the retrieval of rows.
 */

public interface RDBResultSet extends ResultSet {
	
	/**
	 * @return true if more rows available
	 */
	public boolean hasMoreRows();
	
	/**
	 * @param keepMissingValues true to return missing values as MissingValue objects, false to return them as null
	 * @return a Object array of the next row's values
	 */
	public Object[] getNextRow(boolean keepMissingValues) throws RDBDataException;
	
	
	/**
	 * @return an int array of the jdbc types of the columns.
	 * @see java.sql.Types for these values
	 */
	public int[] getTypes();
	
	/**
	 * @return the column type of the specified column
	 */
	public int getType(int col);
	
	/**
	 * returns all the Columns of a DB table, only at first time is the metadata 
	 * retrieved from the database, the calls after that, the list is return in memory.
	 */
	public ResultColumn[] getColumns();
	
	/**
	 * returns one Column of a DB table, only at first time is the metadata 
	 * retrieved from the database, the calls after that, the list is return in memory.
	 */
	public ResultColumn getColumn(int col);
	
	/**
	 * Calling this method resets the currentRow property to 0 so that next call to getNextRow will 
	 * return the 1st row.  It is useful when code needs to iterate the
	 *  ResultSet multiple times.
	 */
	public void resetCurrentRow();

}
