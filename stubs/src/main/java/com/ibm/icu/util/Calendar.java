// Stands in for the maker's ICU Calendar: a locale calendar at the current time, handed on to java.util.Calendar.
package com.ibm.icu.util;

import java.util.Locale;

public class Calendar {
	public static final int AM_PM = java.util.Calendar.AM_PM;
	public static final int HOUR = java.util.Calendar.HOUR;
	public static final int MINUTE = java.util.Calendar.MINUTE;
	public static final int SECOND = java.util.Calendar.SECOND;

	private final java.util.Calendar calendar;

	private Calendar(java.util.Calendar calendar) {
		this.calendar = calendar;
	}

	public static Calendar getInstance(Locale locale) {
		return new Calendar(java.util.Calendar.getInstance(locale));
	}

	public final int get(int field) {
		return calendar.get(field);
	}
}
