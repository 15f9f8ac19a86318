// Stands in for the maker's ICU ULocale: a locale id such as "en_US", turned to and from java.util.Locale.
package com.ibm.icu.util;

import java.util.Locale;

public final class ULocale implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;

	public ULocale(String localeID) {
		// Kept as given; ICU canonicalizes the id.
		this.id = localeID;
	}

	public static ULocale forLocale(Locale loc) {
		return loc == null ? null : new ULocale(loc.toString());
	}

	public Locale toLocale() {
		String[] parts = id.split("_", 3);
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}

	/** The region of the id, or "" when it names none. */
	public String getCountry() {
		return toLocale().getCountry();
	}

	public String toString() {
		return id;
	}

	public boolean equals(Object obj) {
		return obj instanceof ULocale && id.equals(((ULocale) obj).id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
