package com.zalnenex.util;

import java.util.Map;

/**
 * A CaseInsensitiveHashMap of text properties: a value comes back as text.
 */
public class CaseInsensitiveMap extends CaseInsensitiveHashMap {

	public CaseInsensitiveMap() {
		super();
	}

	public CaseInsensitiveMap(Map map) {
		super(map);
	}

	/**
	 * @return the value as text, or null if the key has no value.
	 */
	public String get(String key) {
		return text(super.get(key));
	}

	/**
	 * @return the value as text, or null if the key has no value.
	 */
	public String get(Object key) {
		// This overrides get(Object) too, so lookups through the Map interface also give text.
		return text(super.get(key));
	}

	private static String text(Object value) {
		// A value of any type becomes text through its toString.
		return (value == null) ? null : value.toString();
	}
}
