package com.zalnenex.mdx;

/**
 * Guards a cube: queries hold read locks; stopping and rebuilding take the write lock.
 */
public interface ILockManager {

    /**
     * May wait for a writer; the caller releases the returned lock.
     */
    ICubeLock getReadLock() throws InterruptedException;

    ICubeLock getWriteLock() throws InterruptedException;
}
