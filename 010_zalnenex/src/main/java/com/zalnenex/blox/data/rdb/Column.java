package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;

/**
 * A column in a DataSource table.
 */

public interface Column extends RDBTypes {
	/**
	 * @return The name of this column.
	 */
	public String getName();

	/**
	 * @return The type of this column.
	 */
	public int getType();

	/**
	 * @return true if the type of this column implies that underlying data is numeric
	 */
	public boolean isNumeric();
	
	/**
	 * getDistinctValues(int maxCount)
	 * @return the distinct values of this column, limited by maxCount
	 */
	public Object[] getDistinctValues(int maxCount) throws RDBDataException;

	/**
	 * If there are a maximum number of distinct value this will
	 * return a max of that number of distinct values
	 * @return the distinct values of this column
	 */
	public Object[] getDistinctValues() throws RDBDataException;
}
