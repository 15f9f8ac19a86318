package com.zalnenex.mdx;

/**
 * Holds the one cube repository of this process; the server registers it when it starts its cube
 * manager.
 */
public class CubeRepositoryFactory {

    /**
     * Null until initInstance runs; callers such as MDXCompiler check for that.
     */
    private static ICubeRepository sInstance;

    private CubeRepositoryFactory() {
    }

    /**
     * Replaces any earlier repository without notice.
     */
    public static synchronized void initInstance(ICubeRepository repository) {
        sInstance = repository;
    }

    public static synchronized ICubeRepository instance() {
        return sInstance;
    }
}
