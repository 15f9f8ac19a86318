package com.zalnenex.server.data;

import com.zalnenex.server.data.jdbc.IColumn;
import com.zalnenex.server.data.jdbc.ITable;
import com.zalnenex.util.DataException;

/**
 * Information about a relational underlying data source.
 */
public interface IRDBMetaData extends IMetaData {

	/**
	 * @return ITable[] all the tables in this data source
	 */
	public ITable[] getTables() throws DataException;

	/**
	 * @param table target table
	 * @return IColumn[] all the columns this table
	 */
	public IColumn[] getColumns(ITable table) throws DataException;

	/**
	 * @param tableName name of the target table
	 * @return IColumn[] all the columns this table
	 */
	public IColumn[] getColumns(String tableName) throws DataException;

	/**
	 * @param table target table
	 * @param column column in this table to get distinct values for
	 * @param maxValues maximum number of distinct values to get
	 * @return Object[] sample of the distinct values in the column
	 */
	public Object[] getDistinctValues(ITable table, IColumn column, int maxValues) throws DataException;

	/**
	 * @param tableName name of the target table
	 * @param columnName name of the column to get distinct values from
	 * @param maxValues maximum number of distinct values to get
	 * @return Object[] sample of the distinct values in the column
	 */
	public Object[] getDistinctValues(String tableName, String columnName, int maxValues) throws DataException;

	/**
	 * @param table target table
	 * @param column column in this table to get distinct values for
	 * @return Object[] sample of all the distinct values in the column
	 */
	public Object[] getDistinctValues(ITable table, IColumn column) throws DataException;

	/**
	 * @param tableName name of the target table
	 * @param columnName name of the column to get distinct values from
	 * @return Object[] sample of all the distinct values in the column
	 */
	public Object[] getDistinctValues(String tableName, String columnName) throws DataException;

}
