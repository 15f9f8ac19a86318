package com.zalnenex.util;

import java.util.Map;

/**
 * A CaseInsensitiveHashMap of text properties: a value read by a String key comes back as text.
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
		Object value = super.get(key);
		return (value == null) ? null : value.toString();
	}

	/**
	 * A key given as an Object gets the value as it is stored.
	 */
	public Object get(Object key) {
		return (key instanceof String) ? super.get((String) key) : super.get(key);
	}
}
