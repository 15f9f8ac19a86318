/*
 * Cell placeholder whose text form is the missing marker.
 */
package com.zalnenex.server.data.utils;

public class MissingValue {
    
	private static final String message = "#Missing";
	
	public String toString() {
		return message;
	}    

}
