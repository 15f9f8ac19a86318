package com.zalnenex.mdx.util;

import com.zalnenex.mdx.ICubeLock;
import com.zalnenex.mdx.ILockManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Read and write locks of one cube: many readers, or one writer that waits for the readers.
 */
public class CubeLockManager implements ILockManager {

    /**
     * Fair mode grants the lock in roughly arrival order. A waiting writer is not starved by a
     * stream of readers, and new readers queue behind it.
     */
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock(true);

    public ICubeLock getReadLock() throws InterruptedException {
        return acquire(mLock.readLock());
    }

    public ICubeLock getWriteLock() throws InterruptedException {
        return acquire(mLock.writeLock());
    }

    private static ICubeLock acquire(final Lock lock) throws InterruptedException {
        // A thread waiting here can be interrupted. It then holds nothing.
        lock.lockInterruptibly();
        return new ICubeLock() {
            // Guards against a second release, which would undo a hold that is not this one's.
            // releaseLock() must run on the thread that took the lock, or unlock() throws
            // IllegalMonitorStateException.
            private boolean mHeld = true;

            public synchronized void releaseLock() {
                if (mHeld) {
                    mHeld = false;
                    lock.unlock();
                }
            }
        };
    }
}
