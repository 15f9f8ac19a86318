// Stands in for the maker's ICU Collator: locale string order handed on to java.text.Collator.
package com.ibm.icu.text;

import java.util.Comparator;
import java.util.Locale;

public class Collator implements Comparator {
	private final java.text.Collator collator;

	private Collator(java.text.Collator collator) {
		this.collator = collator;
	}

	public static Collator getInstance(Locale locale) {
		// JDK collation rules here, not ICU's.
		return new Collator(java.text.Collator.getInstance(locale));
	}

	public int compare(String source, String target) {
		return collator.compare(source, target);
	}

	public int compare(Object source, Object target) {
		return collator.compare(source, target);
	}
}
