package com.zalnenex.server.data;

import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.sql.SQLException;

/**
 * A forward-only cursor over relational rows. Check hasMoreData before each call to getNextRow.
 */
public interface IRDBCursorResultSet {			
	/**		
	 * Returns true if more data is available which can be retrieved using
	 * the getNextRow method.
	 *		
	 * @return true if more data is available, false otherwise.		
	 */			
	public boolean hasMoreData();
	/**		
	 * Reads the next row of data in the cursor into the given row vector.
	 *
	 * @param row an array of objects into which the data values will be stored.
	 * @param datesAsStrings if true, perform the your-locale-version of 
	 * 			java.sql.ResultSet.getString(column) instead of getObject.
	 *
	 * @exception java.sql.SQLException if there's a problem reading the data.
	 */
	public void getNextRow(Object[] row, boolean datesAsStrings) throws SQLException, DataException;				
	/**
	 *	Returns an array of integers representing the java.sql.Types of the columns in
	 *	this cursor.
	 *
	 *	@return an array of java.sql.Types of the columns in this cursor.
	 */
	public int[] getColumnTypes();
	/**
	 *	Returns the java.sql.Types Type of the columns in
	 *	this cursor for a specific column name
	 *
	 *	@param columnName name of the column to get type for
	 *
	 *	@return the integer representing java.sql.Types
	 */
	public int getColumnType(String columnName) throws NotFoundException;	
}
