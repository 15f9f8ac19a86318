package com.zalnenex.mdx;

import com.zalnenex.mdx.sql.IJDBCConnection;

import java.util.Locale;

/**
 * What the cubing engine asks of the server that holds its cubes: the running cubes by name,
 * connections to a cube's relational source, locking, access control and logging.
 */
public interface ICubeRepository {

    /** The running instance of the named cube. */
    CubeInstance getCube(String cubeName) throws CubeException.RepositoryException, CubeException.NoSuchCubeException, CubeException.CubeIsNotLoadedException;

    /** A new connection to the cube's relational source; the caller closes it. */
    IJDBCConnection getConnection(CubeInstance cubeInstance) throws CubeException;

    /** The lock manager that guards the given cube. */
    ILockManager getLockManager(CubeInstance cubeInstance);

    /** Whether the principal may query the cube. */
    boolean canAccessCube(CubeInstance cubeInstance, Object accessPrincipal);

    /** Logs a message: 1 debug, 4 normal, 5 warning, 6 severe. */
    void logMessage(int level, String msgText);

    /**
     * Same levels as above, with the exception behind the message.
     */
    void logMessage(int level, String msgText, Throwable exception);

    Locale getServerLocale();
}
