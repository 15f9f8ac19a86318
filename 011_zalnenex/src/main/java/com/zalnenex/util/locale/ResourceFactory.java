package com.zalnenex.util.locale;

import java.util.Locale;

public interface ResourceFactory {
	
	/**
	 * Returns null, or throws, when nothing matches. The handle's locale is the one actually
	 * found, which may be more general than the one requested.
	 */
	public ResourceHandle getResource(Locale loc, Object key) throws Exception;

	/**
	 * Invalidates any internal caches forcing resources to be retrieved 
	 * from source.
	 */
	public void reset();
	
	
}
