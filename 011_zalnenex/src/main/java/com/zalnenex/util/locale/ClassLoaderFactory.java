package com.zalnenex.util.locale;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Retrieves a ResourceBundle from a particular ClassLoader at a particular
 * class path. The name of the ResourceBundle must be supplied in 
 * the getResource key parameter as a String.
 */
public class ClassLoaderFactory implements ResourceFactory {

	/**
	 * Static two-level cache, bundle name to locale to handle. It is shared by every instance
	 * regardless of which ClassLoader each one uses.
	 */
	private static HashMap bundleCache = new HashMap();
	private ClassLoader loader;

	/**
	 * @param theLoader The ClassLoader to use to retrieve the ResourceBundle.
	 * The ResourceBundle name must include a package reference. For example 
	 * com.zalnenex.ZalneNex would retrieve ZalneNex.properties in a
	 * com/zalnenex directory on the class path.
	 */
	public ClassLoaderFactory(ClassLoader theLoader) {
		loader = theLoader;
	}
	
	/**
	 * @see com.zalnenex.util.locale.ResourceFactory#reset()
	 */
	public void reset() {
		synchronized (bundleCache) {
			bundleCache.clear();
		}
	}
	
	/**
	 * Returns null for a key that is not a String. ResourceBundle.getBundle throws
	 * MissingResourceException when no bundle is found.
	 */
	public ResourceHandle getResource(Locale loc, Object key) {
		if (!(key instanceof String)) {
			return null;
		}
		String bundleName = (String) key;
		
		Map cache = null;
		ResourceHandle handle;

		synchronized (bundleCache) {
			cache = (Map) bundleCache.get(bundleName);
			if (cache == null) {
				cache = Collections.synchronizedMap(new HashMap());
				bundleCache.put(bundleName, cache);
			}
		}
		
		// Per-locale maps are read and written outside the lock, so concurrent callers may load
		// the same bundle twice.
		handle = (ResourceHandle) cache.get(loc);
		if (handle != null) {
			return handle;
		}

		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, loc, loader);
		handle = new ResourceHandle(bundle.getLocale(), bundle);
		cache.put(loc, handle);
		return handle;
	}
}
