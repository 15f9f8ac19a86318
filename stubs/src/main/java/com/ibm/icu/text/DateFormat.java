// Stands in for the maker's ICU DateFormat: locale date and time styles handed on to java.text.DateFormat.
package com.ibm.icu.text;

import java.util.Date;
import java.util.Locale;

public class DateFormat {
	public static final int FULL = java.text.DateFormat.FULL;
	public static final int LONG = java.text.DateFormat.LONG;
	public static final int MEDIUM = java.text.DateFormat.MEDIUM;
	public static final int SHORT = java.text.DateFormat.SHORT;

	private final java.text.DateFormat format;

	private DateFormat(java.text.DateFormat format) {
		this.format = format;
	}

	public static DateFormat getDateInstance(int style, Locale locale) {
		return new DateFormat(java.text.DateFormat.getDateInstance(style, locale));
	}

	public static DateFormat getTimeInstance(int style, Locale locale) {
		return new DateFormat(java.text.DateFormat.getTimeInstance(style, locale));
	}

	public static DateFormat getDateTimeInstance(int dateStyle, int timeStyle, Locale locale) {
		return new DateFormat(java.text.DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale));
	}

	public String format(Date date) {
		return format.format(date);
	}
}
