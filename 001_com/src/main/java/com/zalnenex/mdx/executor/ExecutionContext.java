package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.ICubeLock;
import com.zalnenex.mdx.ICubeRepository;
import com.zalnenex.mdx.compiler.ScopedMetadata;
import com.zalnenex.mdx.compiler.SlicerInfo;

/**
 * The state of one query while it is compiled and executed: the cube it runs on and the read
 * lock held on that cube, the query's scoped metadata, and its slicer.
 */
public class ExecutionContext {

    private Object mOwner;

    private CubeInstance mCube;

    private ICubeLock mLock;

    private ScopedMetadata mScopedMetadata;

    private SlicerInfo mSlicerInfo;

    /**
     * @param owner who runs the query; handed to the repository's access check
     */
    public ExecutionContext(Object owner) {
        mOwner = owner;
    }

    public Object getOwner() {
        return mOwner;
    }

    /**
     * Makes the cube this context's own and takes a read lock on it, so that it is not stopped or
     * rebuilt under the query. Does nothing when the context already holds this cube.
     */
    public void setAndLockCube(CubeInstance cube) throws InterruptedException, CubeException {
        if (holdsCube(cube))
            return;
        // Drops the read lock of any cube held before, so that one context never holds two read
        // locks at once. If a check below then fails, the context holds no lock.
        releaseCube();
        ICubeRepository repository = cube.getRepository();
        // A cube without a repository gets no access check.
        if (repository != null && !repository.canAccessCube(cube, mOwner))
            throw new CubeException.AccessDeniedException(cube.getName());
        // Blocks while a writer holds the cube's lock. It can end in InterruptedException.
        ICubeLock lock = cube.getLockManager().getReadLock();
        // Checked only once the lock is held, so the cube cannot be unloaded between the check and
        // its use. On failure the lock is given back at once rather than kept.
        if (!cube.isLoaded()) {
            lock.releaseLock();
            throw new CubeException.CubeIsNotLoadedException(cube.getName());
        }
        mCube = cube;
        mLock = lock;
    }

    /** Releases the read lock, if held; the context keeps the cube for later use. */
    public void releaseCube() {
        if (mLock != null) {
            mLock.releaseLock();
            mLock = null;
        }
    }

    public boolean holdsCube(CubeInstance cube) {
        // Compares the instance, not the name. After releaseCube() this is false, so the next
        // setAndLockCube() takes the lock again.
        return mCube == cube && mLock != null;
    }

    public CubeInstance getCubeInstance() {
        return mCube;
    }

    /**
     * Makes the scoped metadata the query's own and places its calculated members in the cube held
     * by this context.
     */
    public void setAndResolveQueryScopedMetadata(ScopedMetadata scope) throws CubeException {
        mScopedMetadata = scope;
        // The scope is resolved only when a cube is already set. Set the cube first.
        if (scope != null && mCube != null)
            scope.resolve(mCube.getCubeCache());
    }

    /** The calculated members and named sets of the query, or null. */
    public ScopedMetadata getQueryScopedMetadata() {
        return mScopedMetadata;
    }

    /** Takes the scoped metadata's members out of the cube again. */
    public void cleanupExecutionContext() {
        // Releases only the scoped members, not the read lock. releaseCube() is still needed.
        if (mScopedMetadata != null && mCube != null && mCube.getCubeCache() != null)
            mScopedMetadata.release(mCube.getCubeCache());
    }

    public void setSlicerInfo(SlicerInfo slicerInfo) {
        mSlicerInfo = slicerInfo;
    }

    public SlicerInfo getSlicerInfo() {
        return mSlicerInfo;
    }
}
