package com.zalnenex.util;

/**
 * Translates the name of a character entity (the text between '&amp;' and ';')
 * into the text it stands for.
 */
abstract class EntityTranslator {

	/**
	 * @param sEntity the entity name, such as "lt" or "#160".
	 * @return the translated text, or null if the entity is not known.
	 */
	abstract String translate(String sEntity);
}
