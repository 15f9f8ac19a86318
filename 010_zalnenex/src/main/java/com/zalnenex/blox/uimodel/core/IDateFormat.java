package com.zalnenex.blox.uimodel.core;

import java.text.FieldPosition;
import java.util.Date;
import java.util.Locale;

/**
 * The ZalneNex wrapper for the java.text.DateFormat class
 * This wrapper is predicated on the fact that this class wraps the same functionality
 * that JS does.
 * 
 * @see com.zalnenex.blox.uimodel.core.ICalendar
 */

public interface IDateFormat {
	
public abstract String format(Date date) throws Exception;
public abstract String	format(Object object, StringBuffer stringbuffer, FieldPosition fieldposition) throws Exception;
public Date parse(String text) throws Exception;

/**
 * Takes and returns Object so either a wrapped or a native calendar can be supplied.
 */
public void setCalendar(Object calendar) throws Exception;

public Object getCalendar() throws Exception;

/**
 * Factory-style method on an instance; its result is untyped for the same reason.
 */
public Object getDateInstance(int style, Locale loc) throws Exception;

public Object getDateFormatSymbols() throws Exception; 

public String toPattern() throws Exception;

public String toLocalizedPattern() throws Exception;

public Object clone() throws CloneNotSupportedException;
}
