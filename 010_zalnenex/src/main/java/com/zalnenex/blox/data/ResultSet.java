package com.zalnenex.blox.data;

/**
 * Defines a set of data.
 */
public interface ResultSet {
	
	/**
	 * Selects formatted display values, as opposed to RAW unformatted values.
	 */
	public static final int DISPLAY = 0;	
	public static final int RAW = 1;	
}
