// Stands in for the maker's ICU NumberFormat: locale number formatting handed on to java.text.NumberFormat.
package com.ibm.icu.text;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public class NumberFormat extends java.text.Format {
	private static final long serialVersionUID = 1L;

	java.text.NumberFormat format;

	protected NumberFormat(java.text.NumberFormat format) {
		this.format = format;
	}

	static NumberFormat wrap(java.text.NumberFormat format) {
		if (format instanceof java.text.DecimalFormat)
			return new DecimalFormat((java.text.DecimalFormat) format);
		return new NumberFormat(format);
	}

	public static NumberFormat getInstance(Locale locale) {
		return wrap(java.text.NumberFormat.getInstance(locale));
	}

	public static NumberFormat getNumberInstance(Locale locale) {
		return wrap(java.text.NumberFormat.getNumberInstance(locale));
	}

	public static NumberFormat getIntegerInstance(Locale locale) {
		return wrap(java.text.NumberFormat.getIntegerInstance(locale));
	}

	public final String format(double number) {
		return format.format(number);
	}

	public final String format(long number) {
		return format.format(number);
	}

	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		return format.format(number, toAppendTo, pos);
	}

	public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos) {
		return format.format(number, toAppendTo, pos);
	}

	public Number parse(String text) throws ParseException {
		return format.parse(text);
	}

	public Object parseObject(String source, ParsePosition pos) {
		return format.parseObject(source, pos);
	}

	public void setGroupingUsed(boolean newValue) {
		format.setGroupingUsed(newValue);
	}

	public void setMinimumFractionDigits(int newValue) {
		format.setMinimumFractionDigits(newValue);
	}

	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && format.equals(((NumberFormat) obj).format);
	}

	public int hashCode() {
		return format.hashCode();
	}

	public Object clone() {
		NumberFormat other = (NumberFormat) super.clone();
		other.format = (java.text.NumberFormat) format.clone();
		return other;
	}
}
