package com.zalnenex.util;

import org.apache.xml.serialize.HTMLdtd;

/**
 * Translates HTML entities: the named ones of HTML 4 and the numeric "#nnn" and "#xhh" forms.
 */
class HTMLEntityTranslator extends EntityTranslator {

	String translate(String sEntity) {
		int c = -1;
		try {
			// "#x41" and "#65" both give code point 65, the same character as the named form.
			if (sEntity.startsWith("#x") || sEntity.startsWith("#X"))
				c = Integer.parseInt(sEntity.substring(2), 16);
			else if (sEntity.startsWith("#"))
				c = Integer.parseInt(sEntity.substring(1));
			else
				c = HTMLdtd.charFromName(sEntity);
		} catch (NumberFormatException e) {
			return null;
		}
		// Negative values and values past Character.MAX_CODE_POINT give null. Code point 0x1F600
		// becomes two chars, a surrogate pair.
		return (c < 0 || c > Character.MAX_CODE_POINT) ? null : new String(Character.toChars(c));
	}
}
