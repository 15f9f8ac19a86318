/*
 * Builds increasing IDs from a millisecond base time and a counter: getValues hands out (base,
 * counter) pairs under a lock, and get formats them as 13 time digits plus six counter digits.
 */
package com.zalnenex.internal.util;

public class UniqueID {
	
	private static long baseID = 0;
	private static long nextID = 0;
	private final static long requestsPerMS = 1000000; // allow million requests every MS
	
	public static synchronized long[] getValues(){
		
		if (baseID == 0){
			baseID = System.currentTimeMillis();
		} else if (nextID>=requestsPerMS) {
			nextID = 0;
			baseID++;
		}
		
		long thisID[] = new long[2];
		thisID[0] = baseID;
		thisID[1] = nextID++;
  
		return thisID;
	}
	
	public static String get(){
		long[] vals = getValues();
		String baseTime = new Long(vals[0]).toString();
		while (baseTime.length() < 13){
			// left-pad the base time with zeros to 13 digits
			baseTime = '0' + baseTime;
		}
		
		// Adding 1000000 then dropping the first digit zero-pads the counter, e.g. 42 becomes
		// "000042".
		return baseTime + new Long(requestsPerMS + vals[1]).toString().substring(1);
	}
	
	public static String get(String prefix, String suffix){
		if ( prefix == null ){
			prefix = "";
		}
		
		if ( suffix == null ){
			suffix = "";
		}
		return prefix + get() + suffix;
	}
	
	public static String get(String prefix){
		if (prefix==null){
			prefix = "";
		}
		return prefix + get();
	}

}
