package com.zalnenex.server.data.utils;

/**
 * An interface for comparing the data from the DataBlock.
 */

public interface IDataComparator {
	/**
	 * @param idx1 First item of comparison
	 * @param idx2 Second item of comparison
	 * @return true if the data value at idx1 is greater than idx2, false otherwise
	 */
	boolean greaterThan(int idx1, int idx2);

	/**
	 * @param idx1 First item of comparison
	 * @param idx2 Second item of comparison
	 * @return true if the data value at idx1 is less than idx2, false otherwise
	 */
	boolean lessThan(int idx1, int idx2);
	
    /**
     * Helpers sorting methods in the DataBlock.
     * @param idx1 First item of comparison
     * @param idx2 Second item of comparison
     * @param asc Is the compare being done with an ascending sort?
     * @return true if data value at idx1 is greater than idx2 in sort the context, false otherwise
     */
	boolean greaterThan(int idx1, int idx2, boolean asc);

	/**
	 * @param idx1 First item of comparison
	 * @param idx2 Second item of comparison
	 * @param asc Is the compare being done with an ascending sort?
	 * @return true if data value at idx1 is less than idx2 in sort the context, false otherwise
	 */
	boolean lessThan(int idx1, int idx2, boolean asc);
}
