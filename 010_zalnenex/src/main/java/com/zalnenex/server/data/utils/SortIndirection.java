package com.zalnenex.server.data.utils;

/**
 * A class to hold the indirection information used for sorting
 */
public class SortIndirection {

	/**
	 * Both arrays are kept as passed, without copies, and are null when the no-argument
	 * constructor is used.
	 */
	int[] columnIndirection;
	int[] rowIndirection;
	
	public SortIndirection() {
	}
	public SortIndirection(int[] cols, int[] rows) {
		this.columnIndirection = cols;
		this.rowIndirection = rows;
	}
	public int[] getColumnIndirection() {
		return columnIndirection;
	}
	public int[] getRowIndirection() {
		return rowIndirection;
	}
}
