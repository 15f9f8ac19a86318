// Stands in for the maker's ICU DecimalFormat: pattern number formatting handed on to java.text.DecimalFormat.
package com.ibm.icu.text;

import java.math.RoundingMode;

public class DecimalFormat extends NumberFormat {
	private static final long serialVersionUID = 1L;

	public static final int ROUND_UP = 0;
	public static final int ROUND_DOWN = 1;
	public static final int ROUND_CEILING = 2;
	public static final int ROUND_FLOOR = 3;
	public static final int ROUND_HALF_UP = 4;
	public static final int ROUND_HALF_DOWN = 5;
	public static final int ROUND_HALF_EVEN = 6;
	public static final int ROUND_UNNECESSARY = 7;

	DecimalFormat(java.text.DecimalFormat format) {
		super(format);
	}

	public DecimalFormat() {
		this(new java.text.DecimalFormat());
	}

	public DecimalFormat(String pattern) {
		this(new java.text.DecimalFormat(pattern));
	}

	public DecimalFormat(String pattern, DecimalFormatSymbols symbols) {
		this(new java.text.DecimalFormat(pattern, symbols.symbols));
	}

	private java.text.DecimalFormat decimal() {
		return (java.text.DecimalFormat) format;
	}

	public DecimalFormatSymbols getDecimalFormatSymbols() {
		return new DecimalFormatSymbols(decimal().getDecimalFormatSymbols());
	}

	public void setDecimalFormatSymbols(DecimalFormatSymbols symbols) {
		decimal().setDecimalFormatSymbols((java.text.DecimalFormatSymbols) symbols.symbols.clone());
	}

	public void applyPattern(String pattern) {
		decimal().applyPattern(pattern);
	}

	public void applyLocalizedPattern(String pattern) {
		decimal().applyLocalizedPattern(pattern);
	}

	public String toLocalizedPattern() {
		return decimal().toLocalizedPattern();
	}

	public String getNegativePrefix() {
		return decimal().getNegativePrefix();
	}

	public void setNegativePrefix(String newValue) {
		decimal().setNegativePrefix(newValue);
	}

	public String getNegativeSuffix() {
		return decimal().getNegativeSuffix();
	}

	public void setNegativeSuffix(String newValue) {
		decimal().setNegativeSuffix(newValue);
	}

	/** Takes one of the ROUND_ constants above. */
	public void setRoundingMode(int roundingMode) {
		decimal().setRoundingMode(RoundingMode.valueOf(roundingMode));
	}
}
