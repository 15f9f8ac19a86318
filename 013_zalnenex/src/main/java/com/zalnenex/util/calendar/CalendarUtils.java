package com.zalnenex.util.calendar;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides a mechanism to access the system's date and time.
 */
public class CalendarUtils {
	/**
	 * These statics are shared by every caller and have no synchronization, so a style or locale
	 * set here changes later output for the whole JVM.
	 */
	private static int dateStyle = DateFormat.MEDIUM;
	private static int timeStyle = DateFormat.SHORT;
	private static Locale defaultLocale = Locale.getDefault();	
	
	/**
	 * Gets the current date. The format of the date is based on
	 * the locale and operating system.
	 * @return   String containing the date
	 */
	public static String getDate() {
		return getDate(defaultLocale) ;
	}
	
	/**
	 * Gets the current date for the input locale.
	 * @param locale   The locale for which you want to get the date
	 * @return  A String containing the date
	 */
	public static String getDate(Locale locale) {
		// A DateFormat is built on each call, which avoids sharing a non-thread-safe formatter. An
		// invalid dateStyle or a null locale makes this factory throw.
		return DateFormat.getDateInstance(dateStyle, locale).format(new Date());
	}
	
	/**
	 * Gets the current time based on the locale and operating system.
	 * @return String containing the time
	 */
	public static String getTime() {
		return getTime(defaultLocale) ;
	}
	
	/**
	 * Gets the current time for the input locale.
	 * @param locale  The locale for which you want to get the time
	 * @return  A String containing the time
	 */
	public static String getTime(Locale locale) {
		// As with getDate, a formatter is built per call. timeStyle must be one of the DateFormat
		// style constants.
		return DateFormat.getTimeInstance(timeStyle, locale).format(new Date());
	}
	
	
	/**
	 * Sets the style to use when obtaining the date.
	 * @param dateStyle  The style to use when obtaining the date
	 */
	public static void setDateStyle(int dateStyle) {
		// No validation happens here, so a bad value surfaces only on the next getDate call.
		CalendarUtils.dateStyle = dateStyle;
	}
	
	/**
	 * Sets the style to use when obtaining the time of day.
	 * @param timeStyle   The style to use when obtaining the time of day
	 */
	public static void setTimeStyle(int timeStyle) {
		CalendarUtils.timeStyle = timeStyle;
	}
	
	/**
	 * Sets a new locale.
	 * @param locale   The new locale
	 */
	public static void setLocale(Locale locale) {
		// A null locale is stored as is and makes the next no-argument getDate or getTime fail.
		CalendarUtils.defaultLocale = locale;
	}
}
