/*
 * Holds a fixed build number and gives its text padded with zeros to five digits.
 */
package com.ibm.cubeservices.mdx.common;

public class ExternConst {

	public static final int BUILD_NUMBER = 349;
	
	public static final String getBuildNumber(){
		
		String s = new Integer(BUILD_NUMBER).toString();
		int l = s.length();
		
		// Pads according to digit count, so 349 gives "00349", and text of six or more characters
		// gives "00001".
		switch (l){
		case 0: return "00001";
		case 1: return "0000" + s;
		case 2: return "000" + s;
		case 3: return "00" + s;
		case 4: return "0" + s;
		case 5: return s;
		default: return "00001";
		}
	}
}
