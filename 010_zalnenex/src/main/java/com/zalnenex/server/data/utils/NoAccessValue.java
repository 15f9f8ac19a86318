/*
 * Cell placeholder whose text form is the no-access marker.
 */
package com.zalnenex.server.data.utils;

public class NoAccessValue {
    
	private static final String message = "#No Access";
	
	public String toString() {
		return message;
	}    

}
