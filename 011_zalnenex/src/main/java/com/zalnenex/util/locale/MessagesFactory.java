package com.zalnenex.util.locale;

import com.zalnenex.resource.Messages;
import com.zalnenex.resource.Resource;

import java.util.HashMap;
import java.util.Locale;

/**
 * Same caching as ZalnenexFactory, but backed by Messages. The key is ignored.
 */
public class MessagesFactory implements ResourceFactory {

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
	 * NOTE: The key is not used for retrieving message resources. All 
	 * resources are in the Messages class. 
	 * 
	 * @see com.zalnenex.util.locale.ResourceFactory#getResource(java.util.Locale, java.lang.Object)
	 */
	public ResourceHandle getResource(Locale loc, Object key) {
		// Read under the lock; a concurrent miss can still build the handle twice.
		ResourceHandle handle;
		synchronized (accessorCache) {
			handle = (ResourceHandle) accessorCache.get(loc);
		}
		if (handle != null) {
			return handle;
		}

		Resource rsrc;
		synchronized (accessorCache) {
			rsrc = new Messages(loc);
			handle = new ResourceHandle(rsrc.getLocale(), rsrc);
			accessorCache.put(loc, handle);
		}
		return handle;
	}
}
