// Stands in for the maker's ICU UCharacterIterator: walks the UTF-16 code units of a string.
package com.ibm.icu.text;

public class UCharacterIterator {
	public static final int DONE = -1;

	private final String text;
	private int index;

	private UCharacterIterator(String text) {
		this.text = text;
	}

	public static UCharacterIterator getInstance(String text) {
		return new UCharacterIterator(text);
	}

	/** The code unit at the current index, then moves past it; DONE at the end. */
	public int next() {
		return index < text.length() ? text.charAt(index++) : DONE;
	}
}
