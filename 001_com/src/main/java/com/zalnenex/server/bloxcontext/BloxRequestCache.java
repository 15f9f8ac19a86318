package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxRequest;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps a reference to the BloxRequest instance associated with native requests.
 * This cache is automatically disabled if it reaches a maximum number of
 * registered requests.
 */
public class BloxRequestCache {

    private final Map cache = Collections.synchronizedMap(new WeakHashMap());
    private int maxSize;
    private boolean disabled = false;
    static Class bloxRequestCacheClass;

    /**
     * Creates a cache holding at most maxSize requests
     */
    public BloxRequestCache(int maxSize) {
        this.maxSize = maxSize;
    }
    /**
     * Returns the BloxRequest for the specified native request
     *
     * @param nativeRequest native request for which to find an associated BloxRequest
     * @return BloxRequest, or null if no associated reference found
     */
    public BloxRequest get(Object nativeRequest) {
        if (disabled) {
            return null;
        }
        return (BloxRequest) cache.get(nativeRequest);
    }
    /**
     * Set the BloxRequest for the specified native request.
     *
     * @param nativeRequest native request
     * @param bloxRequest BloxRequest
     */
    public void put(Object nativeRequest, BloxRequest bloxRequest) {
        if (disabled) {
            return;
        }
        synchronized (cache) {
            // Reaching the limit turns the cache off for good: it is cleared, and from then on
            // every get returns null and every put does nothing. With maxSize 100, the put that
            // finds 100 entries disables it, and that request is not stored.
            if (cache.size() >= maxSize) {
                disabled = true;
                cache.clear();
                return;
            }
        }
        // The put runs outside the size check's lock, so concurrent puts may push the size
        // slightly past maxSize before the next check.
        BloxRequest oldRequest = (BloxRequest) cache.put(nativeRequest, bloxRequest);
        assert oldRequest == null : "BloxRequest already bound to " + nativeRequest;
    }
    /**
     * Disabled if fixed size is reached
     *
     * @return boolean
     */
    public boolean isDisabled() {
        return disabled;
    }
    /**
     * Returns the number of registered request
     *
     * @return int
     */
    public int size() {
        return cache.size();
    }
    /**
     * Returns the number of fixed slots for registered request
     *
     * @return int
     */
    public int maxSize() {
        return maxSize;
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
