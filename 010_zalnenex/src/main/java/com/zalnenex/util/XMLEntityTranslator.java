/*
 * Turns a decimal character reference body such as #65 into its single character; named entities
 * and codes above 255 give null.
 */
package com.zalnenex.util;

class XMLEntityTranslator extends EntityTranslator {

	XMLEntityTranslator() {
	}

	String translate(String sEntity) {
		String sEntityTranslation = null;
		if (sEntity.charAt(0) == '#') {
			if (TextFormat.isDigits(sEntity.substring(1))) {
				int iEntity = Integer.parseInt(sEntity.substring(1));
				if (iEntity <= 255) {
					sEntityTranslation = new String(new char[] {(char) iEntity});
				}
			}
		}
		return sEntityTranslation;
	}


}
