package com.zalnenex.server.data.utils;

/**
 * Builds hash codes from a seed and the values that an object's equality rests on; an array
 * is hashed element by element, so arrays with equal elements give equal hash codes.
 */
public class HashCodeUtility {
	private static final int PRIME = 37;

	/**
	 * Example: seed 1 and "a" give 37*1 + 97 = 134, and null gives 37*seed.
	 */
	public static int hash(int seed, Object value) {
		if (value == null)
			return PRIME * seed;
		// Only Object[] is walked element by element; a primitive array hashes as a plain object.
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			int result = seed;
			for (int i = 0; i < values.length; i++)
				result = hash(result, values[i]);
			return result;
		}
		return PRIME * seed + value.hashCode();
	}
}
