/*
 * Declares calendar operations with java.util.Calendar-style signatures (time as Date or
 * milliseconds, get/set/add/roll on int fields, field bounds, leniency) for implementations to
 * supply; nearly every method declares Exception, so callers must handle a failure from any call,
 * and getDateTimeFormat returns an untyped Object.
 */
package com.zalnenex.blox.uimodel.core;

import java.util.Date;
import java.util.Locale;

/**
 * The ZalneNex wrapper for the java.util.Calendar class
 * This wrapper is predicated on the fact that this class wraps the same functionality
 * that JS does.
 */


public interface ICalendar {	
		
	public Date getTime() throws Exception;
	public long getTimeInMillis() throws Exception;
	public void setTimeInMillis(long millis) throws Exception;
	public void add(int field, int amount) throws Exception;
	public void roll(int field, boolean up) throws Exception;
	public void roll(int field, int amount) throws Exception;
	public void set(int field, int value) throws Exception;
	public void setLenient(boolean lenient) throws Exception;
	public boolean isLenient() throws Exception ;
	public int get(int field) throws Exception;
	public int getMinimum(int field) throws Exception;
	public int getMaximum(int field) throws Exception;
	public int getGreatestMinimum(int field) throws Exception;
	public int getLeastMaximum(int field) throws Exception;
	public int getActualMinimum(int field) throws Exception;
	public int getActualMaximum(int field) throws Exception;
	public int getFirstDayOfWeek() throws Exception;
	public void complete() throws Exception;
	public Object getDateTimeFormat(int dateStyle, int timeStyle, Locale loc) throws Exception;
	/**
	 * Declares only CloneNotSupportedException and returns Object, so callers cast the copy.
	 */
	public Object clone() throws CloneNotSupportedException;
		
	/**
	 * The only method here declaring no checked exception.
	 */
	public int getType();
}
