// Stands in for the maker's ICU LocaleData: the paper size a region uses (US letter in the Americas that use it, else A4).
package com.ibm.icu.util;

import java.util.Arrays;
import java.util.List;

public final class LocaleData {
	/** Regions whose usual paper is US letter; the rest of the world uses A4. */
	private static final List LETTER_REGIONS = Arrays.asList(new String[] {
		"BZ", "CA", "CL", "CO", "CR", "GT", "MX", "NI", "PA", "PH", "PR", "SV", "US", "VE" });

	private LocaleData() {
	}

	public static final class PaperSize {
		private final int height;
		private final int width;

		private PaperSize(int height, int width) {
			this.height = height;
			this.width = width;
		}

		/** Height in millimetres. */
		public int getHeight() {
			return height;
		}

		/** Width in millimetres. */
		public int getWidth() {
			return width;
		}
	}

	public static final PaperSize getPaperSize(ULocale locale) {
		return LETTER_REGIONS.contains(locale.getCountry()) ? new PaperSize(279, 216) : new PaperSize(297, 210);
	}
}
