/*
 * Keeps a string key and its arguments until toString, which resolves them through ZalneNex by
 * default when no locales are set, otherwise localized.
 */
package com.zalnenex.resource;

public class ZalneNexArg extends AbstractResourceArg {
	
	String key;
	Object[] args;
	
	public ZalneNexArg(String key) {
		this(key, null);
	}

	public ZalneNexArg(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.resource.AbstractResourceArg#toString()
	 */
	public String toString() {
		if (locales == null) {
			return ZalneNex.getDefaultString(key, args);
		} else {
			return ZalneNex.getLocalizedString(locales, key, args);
		}
	}

}
