package com.zalnenex.mdx;

/**
 * A lock held on a cube, released once.
 */
public interface ICubeLock {

    /**
     * Each lock handed out by an ILockManager is given up through this call.
     */
    void releaseLock();
}
