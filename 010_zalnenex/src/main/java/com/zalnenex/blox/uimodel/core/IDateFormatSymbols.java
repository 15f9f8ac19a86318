package com.zalnenex.blox.uimodel.core;

/**
 * The ZalneNex wrapper for the java.text.DateFormatSymbols class
 * This wrapper is predicated on the fact that this class wraps the same functionality
 * that JS does.
 */


public interface IDateFormatSymbols {
	

	/**
	 * These constants are passed as the context and width arguments of the two-argument getMonths
	 * and getWeekdays; 2 is not used.
	 */
	public static final int FORMAT = 0;
	public static final int STANDALONE = 1;
	public static final int ABBREVIATED = 3;
	public static final int WIDE = 4;
	public static final int NARROW = 5;
	
	public String[] getEras() throws Exception;


	public String[] getMonths() throws Exception;


	public String[] getMonths(int context, int width) throws Exception;
	

	public String[] getShortMonths() throws Exception;
		
	
	public String[] getShortWeekdays() throws Exception;
	
	public String[] getWeekdays() throws Exception;
	
	public String[] getWeekdays(int context, int width) throws Exception;
	
	public String getLocalPatternChars() throws Exception;	
	
	public Object clone() throws CloneNotSupportedException;

}
