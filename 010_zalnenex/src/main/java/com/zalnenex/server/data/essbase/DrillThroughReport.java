package com.zalnenex.server.data.essbase;

import com.zalnenex.blox.data.rdb.DrillThroughResultSet;

/**
 * A class representation of DrillThroughReport. Holds headers, data type flags
 * and data as strings
 */
public class DrillThroughReport {
	
	String[] headers;
	String[] isStringType;
	String[] data;
	
	/**
	 * Constructor
	 * @param headers - array of strings representing column headers
	 * @param isStringType - array of boolean strings telling whether each column is a string column
	 * @param data - an array of strings representing the data
	 * @param numRows - number of data entries to copy
	 */
	public DrillThroughReport(String[] headers, String[] isStringType, String[] data, int numRows) {
		super();
		this.headers = headers;
		this.isStringType = isStringType;
		// numRows may be smaller than data.length to trim unused trailing slots; a larger value
		// throws from arraycopy.
		this.data = new String[numRows];
		System.arraycopy( data, 0, this.data, 0, numRows );
	}


	/**
	 * @return Returns the headers.
	 */
	public String[] getHeaders() {
		return headers;
	}

	public boolean isNumeric(int column) {
		// Only the upper bound is checked. A negative column, or an isStringType shorter than
		// headers, fails with an array index error instead.
		if (column < headers.length) {
			//if "true" then string type
			return !Boolean.valueOf(isStringType[column]).booleanValue();
		} else {
			throw new IllegalArgumentException("Index must be between 0 and " + this.headers.length);
		}
	}
	
	/**
	 * @return Returns the data.
	 */
	public String[] getData() {
		return data;
	}
	
	/**
	 * @return
	 */
	public DrillThroughResultSet getDrillThroughResultSet(String query, int maxRows) { 
		return new DrillThroughResultSet(this, query, maxRows);
	}
	
	/**
	 * @param index - 0-based index of the data type that will be reset
	 * @param type - if "true", reset as string, otherwise as number
	 */
	public void resetDataType(int index, String type) {
		// The type is stored as the raw string; isNumeric treats anything other than "true",
		// ignoring case, as numeric.
		isStringType[index] = type;
	}
}
