package com.zalnenex.util.locale;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Resource;

import java.util.HashMap;
import java.util.Locale;

/**
 * Caches one handle per locale across all instances, because the cache is static. The key argument
 * is ignored.
 */
public class ZalnenexFactory implements ResourceFactory {

	static HashMap accessorCache = new HashMap();
	
	/** 
	 * @see com.zalnenex.util.locale.ResourceFactory#reset()
	 */
	public void reset() {
		synchronized (accessorCache) {
			accessorCache.clear();
		}
	}

	/** 
	 * NOTE: The key is not used for retrieving ZalneNex resources. All 
	 * resources are in the ZalneNex class. 
	 * 
	 * @see com.zalnenex.util.locale.ResourceFactory#getResource(java.util.Locale, java.lang.Object)
	 */
	public ResourceHandle getResource(Locale loc, Object key) {
		// This read is synchronized, but two callers that both miss will each build and store
		// a handle. The later one wins.
		ResourceHandle handle;
		synchronized (accessorCache) {
			handle = (ResourceHandle) accessorCache.get(loc);
		}
		if (handle != null) {
			return handle;
		}

		Resource rsrc;
		synchronized (accessorCache) {
			rsrc = new ZalneNex(loc);
			handle = new ResourceHandle(rsrc.getLocale(), rsrc);
			accessorCache.put(loc, handle);
		}
		return handle;
	}
}
