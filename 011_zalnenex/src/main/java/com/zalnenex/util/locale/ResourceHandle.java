/*
 * Pairs a resource with the locale it actually serves, which may be more general than requested.
 */
package com.zalnenex.util.locale;

import java.util.Locale;

public class ResourceHandle {

	private Locale locale;
	private Object resource;
	
	public ResourceHandle(Locale loc, Object res) {
		locale = loc;
		resource = res;
	}
	
	public Locale getLocale() {
		return locale;
	}

	public Object getResource() {
		return resource;
	}
}
