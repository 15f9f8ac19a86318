package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.server.data.jdbc.IColumn;

public class ColumnImpl implements Column {

	/**
	 * Distinct-value lookups go through the containing table, which receives the wrapped column.
	 */
	IColumn icolumn;
	TableImpl table; // Containing table
	
	protected ColumnImpl(IColumn icolumn, TableImpl table) {
		this.icolumn = icolumn;
		this.table = table;
	}

	/**
	 * @return The name of this column.
	 */
	public String getName() {
		return icolumn.getName();
	}

	/**
	 * @return The type of this column.
	 */
	public int getType() {
		return icolumn.getType();
	}

	/**
	 * @return true if the type of this column implies that underlying data is numeric
	 */
	public boolean isNumeric() {
		return icolumn.isNumeric();
	}
	
	/**
	 * getDistinctValues(int maxCount)
	 * @return the distinct values of this column, limited by maxCount
	 */
	public Object[] getDistinctValues(int maxCount) throws RDBDataException {
		return table.getDistinctValues(icolumn, maxCount);
	}

	/**
	 * If there are a maximum number of distinct value this will
	 * return a max of that number of distinct values
	 * @return the distinct values of this column
	 */
	public Object[] getDistinctValues() throws RDBDataException {
		return table.getDistinctValues(icolumn);
	}
}
