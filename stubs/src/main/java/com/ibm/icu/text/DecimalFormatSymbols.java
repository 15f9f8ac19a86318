// Stands in for the maker's ICU DecimalFormatSymbols: a locale's number symbols, handed on to java.text.DecimalFormatSymbols.
package com.ibm.icu.text;

import java.util.Locale;

public class DecimalFormatSymbols implements Cloneable, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	java.text.DecimalFormatSymbols symbols;

	DecimalFormatSymbols(java.text.DecimalFormatSymbols symbols) {
		this.symbols = symbols;
	}

	public DecimalFormatSymbols(Locale locale) {
		this(java.text.DecimalFormatSymbols.getInstance(locale));
	}

	public char getDecimalSeparator() {
		return symbols.getDecimalSeparator();
	}

	public char getGroupingSeparator() {
		return symbols.getGroupingSeparator();
	}

	public char getPerMill() {
		return symbols.getPerMill();
	}

	public char getPercent() {
		return symbols.getPercent();
	}
}
