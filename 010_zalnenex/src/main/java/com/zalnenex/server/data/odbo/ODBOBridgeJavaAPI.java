package com.zalnenex.server.data.odbo;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * ODBOBridgeJavaAPI is the static API layer over ODBO connection handles. It manages the
 * connection pool and the active connection counts, and disconnects handles on failure.
 */
public class ODBOBridgeJavaAPI
{
	/**
	 * Bit flags: one relation value can combine several, such as CHILDREN|SELF = 0x0009.
	 */
	static final int MDTREEOP_CHILDREN = 0x0001; 			// Get children
	static final int MDTREEOP_SIBLINGS = 0x0002; 			// Get siblings
	static final int MDTREEOP_PARENT = 0x0004; 				// Get parent (if there is one)
	static final int MDTREEOP_SELF = 0x0008; 				// Get member itself from the tree (if it is in the tree)
	static final int MDTREEOP_DESCENDANTS = 0x0010; 		// Get all descendants (including the entire branch)
	static final int MDTREEOP_ANCESTORS = 0x0020; 			// Get all ancestors (up to the root)

	// The connection pool is used when the server's MSOLAP connection pool setting is enabled
	private static ArrayList<ODBOConnectionHandle> connectionPool = new ArrayList<ODBOConnectionHandle>();

	/**
	 * Guards connectionPool, activeConnectionCount, the limit, pendingDisconnectCount and waits
	 * for a free connection.
	 */
	private static Object poolLock = new Object();

	// Maps a connectInfo to the number of open (active and suspended) connections for that connectInfo
	private static Map activeConnectionCount = new HashMap();

	/**
	 * The largest number of open connections per connect-info key under pooling; the default
	 * effectively sets no limit.
	 */
	private static int maximumNumberOfConnections = Integer.MAX_VALUE;
    /**
     * Disconnects now in progress outside the lock.
     */
    private static int pendingDisconnectCount = 0;
    private static String SUPPRESION_MSG;

	/**
	 * Lower-case fragments searched in lower-cased error messages; a match marks a query error
	 * that keeps the connection open.
	 */
	private static final String FORMULA_ERROR = "formula error";
	private static final String DOES_NOT_EXISTS = "does not exist";
	private static final String WAS_NOT_FOUND = "was not found in the cube";

	/**
	 * isConnectionHandleValid
	 *
	 * Checks to see if the connection handle of the wrapper is still valid.
	 *
	 * @param cache
	 * @return true if the connection handle for the ODBOConnectionHandleWrapper valid.
	 */
	public static boolean isConnectionHandleValid(ODBOConnectionHandleWrapper cache)
	{
		if (cache != null)
		{
			// A null wrapper counts as invalid.
			return cache.isConnectionHandleValid();
		}

		return false;
	}

	/**
	 * removeConnectionHandle
	 *
	 * No-op.
	 *
	 * @param connection
	 */
	public static void removeConnectionHandle(ODBOConnectionHandle connection)
	{
	}

	/**
	 * reconnectUsingPreviousConnectInfo
	 *
	 * Create a new connection handle give the array of connection info passed in.
	 *
	 * @param previousConnectInfo     Array of connection info that matches the format of connectInfo in connect().
	 * @return ODBOConnectionHandle used to create the connectionHandle for the connection
	 * @exception BadConnectionException does not connect
	 */
	public static ODBOConnectionHandle reconnectUsingPreviousConnectInfo(String[] previousConnectInfo)
					throws BadConnectionException
	{
		try
		{
			// Expects at least six entries in connect() order: data source, catalog, user,
			// password, location, properties.
			return connect(previousConnectInfo[0], previousConnectInfo[1], previousConnectInfo[2],
					previousConnectInfo[3], previousConnectInfo[4], previousConnectInfo[5]);
		}
		catch (NotAuthorizedException e)
		{
			// Reconnect failures all become BadConnectionException, so callers need to handle only
			// one type.
			throw new BadConnectionException(e);
		}
		catch (NotFoundException e)
		{
			throw new BadConnectionException(e);
		}
	}

	/**
	 * connect              connect to the multidimensional source
	 * @param dataSource    	data source string
	 * @param catalog       	catalog (database name) to connect to
	 * @param userName     		The user name for connection (domain/name)
	 * @param password      	The password for connection
	 * @param location   		The db location
	 * @param properties
	 * @return ODBOConnectionHandle used to create the connectionHandle for the connection
	 * @exception NotFoundException              dataSource is not found
	 * @exception NotAuthorizedException        credential issue
	 * @exception BadConnectionException   		fails to connect due to other reasons
	 */
	public static ODBOConnectionHandle connect(String dataSource, String catalog,
		String userName, String password, String location, String properties)
		throws NotFoundException, NotAuthorizedException, BadConnectionException
	{
		// Holds the returned handle, pooled or newly opened.
		ODBOConnectionHandle connectInfo = null;

		// With pooling, handles are reused and the per-key limit applies; without it, each call
		// opens a new connection with no limit.
		if (Server.getServer().getMSOLAPEnableConnectionPool())
		{
			try
			{
				connectInfo = searchAndCreateOrWaitForConnection(dataSource, catalog,	userName, password, location, properties);
			}
			catch (InterruptedException ie)
			{
				throw new BadConnectionException(ie);
			}
		}
		else
		{
			// Connects before taking poolLock, so slow connects do not block other threads; the
			// count changes only after success.
			connectInfo = ODBOConnectionHandle.connect(dataSource, catalog, userName, password, location, properties);

			synchronized (poolLock)
			{
				// The handle's own connect info is the key, so disconnectAndUpdateActiveCount
				// later decrements the same entry.
				incrementConnectionCount(connectInfo.getConnectInfo());

				new Message(
					Message.INFO,
					"ODBOBridgeJavaAPI: ODBOConnectionHandle " + connectInfo.getConnectionHandle(),
					Thread.currentThread().getName() + " Active connection #" + getNumberOfOpenConnections() + " created.").send();
			}
		}

		return connectInfo;
	}

	/**
	 * Updates our map of connection handles to # of active connections to know if we should create a new one
	 * or use a suspended one.
	 */
	private static void incrementConnectionCount(String[] p_connectInfo)
	{
		synchronized (poolLock)
		{
			ConnectionInfo connInfo = new ConnectionInfo(p_connectInfo);
	    	Object num = activeConnectionCount.get(connInfo);

	    	if (num != null)
	    	{
	    		Integer n = (Integer)num;

	    		int i = n.intValue();
	    		n = new Integer(i+1);

	    		activeConnectionCount.put(connInfo, n);
	    	}
	    	else
	    	{
	    		activeConnectionCount.put(connInfo, new Integer(1));
	    	}
		}
	}

	/**
	 * Updates our map of connection handles to # of active connections to know if we should create a new one
	 * or use a suspended one.
	 */
	private static void decrementConnectionCount(String[] p_connectInfo)
	{
		synchronized (poolLock)
		{
			ConnectionInfo connInfo = new ConnectionInfo(p_connectInfo);
	    	Object num = activeConnectionCount.get(connInfo);

	    	if (num != null)
	    	{
	    		int i = ((Integer)num).intValue();
	    		i--;

	    		if (i == 0)
	    			activeConnectionCount.remove(connInfo);
	    		else
	    			activeConnectionCount.put(connInfo, new Integer(i));
	    	}
		}
	}

	private static ODBOConnectionHandle searchAndCreateOrWaitForConnection(String dataSource, String catalog,
			String userName,String password, String location, String properties)
			throws NotFoundException, NotAuthorizedException, BadConnectionException, InterruptedException
	{
		synchronized (poolLock)
		{
			Iterator iterator = connectionPool.iterator();
			while (iterator.hasNext())
			{
				ODBOConnectionHandle conn = (ODBOConnectionHandle)iterator.next();
        		// Takes the first idle pooled handle whose six connect values match. The loop
        		// returns right after remove(), so the iterator is never advanced after the list
        		// changes.
        		if (conn.match(dataSource, catalog, userName, password, location, properties))
        		{
            		// remove connection from the pool
            		connectionPool.remove(conn);

            		new Message(
 							Message.INFO,
 							"ODBOBridgeJavaAPI",
							Thread.currentThread().getName()
							+ " acquired connectionHandle: "
							+ String.valueOf(conn.getConnectionHandle() + 1)).send();

					return conn;
				}
			}

			// The limit applies per connect-info key, counting every open connection, pooled ones
			// included, not the pool size.
			if (getCurrentConnectionCount(dataSource, catalog,	userName, password, location, properties) >= maximumNumberOfConnections)
			{
				// wait for a connection from the pool
				new Message(
  							Message.INFO,
							"ODBOBridgeJavaAPI",
							Thread.currentThread().getName()
							+ " needs to wait for a connection in the pool").send();

				// Releases poolLock until disconnect() returns a handle or a disconnect lowers a
				// count; both wake all waiters. An InterruptedException here becomes a
				// BadConnectionException in connect().
				poolLock.wait();

				new Message(
  							Message.INFO,
							"ODBOBridgeJavaAPI",
							Thread.currentThread().getName()
							+ " attempting to acquire connection from the pool").send();

				// recheck the pool and the connection count after being notified
				return searchAndCreateOrWaitForConnection(dataSource, catalog,	userName, password, location, properties);
			}
			else
			{
				// create new connection
				ODBOConnectionHandle newCon = ODBOConnectionHandle.connect(dataSource, catalog, userName, password, location, properties);

				// Counted only after a successful connect; a handle taken from the pool was
				// counted when it was created and is not counted again.
				incrementConnectionCount(newCon.getConnectInfo());

				new Message(
					Message.INFO,
					"ODBOBridgeJavaAPI: ODBOConnectionHandle " + newCon.getConnectionHandle(),
					Thread.currentThread().getName()
						+ " Active connection #" + getNumberOfOpenConnections() + " created.").send();

				return newCon;
			}
		}
	}

	private static int getCurrentConnectionCount(String dataSource, String catalog,	String userName,
										String password, String location, String properties)
	{
		String[] p_connectInfo = new String[6];
		p_connectInfo[0] = dataSource;
		p_connectInfo[1] = catalog;
		p_connectInfo[2] = userName;
		p_connectInfo[3] = password;
		p_connectInfo[4] = location;
		p_connectInfo[5] = properties;

		synchronized (poolLock)
		{
			ConnectionInfo connInfo = new ConnectionInfo(p_connectInfo);
				Object num = activeConnectionCount.get(connInfo);

			if (num != null)
			{
				return ((Integer)num).intValue();
			}
			else
			{
				return 0;
			}
		}
	}

	/**
	 * disconnect          disconnect
	 * @param connectInfo   The connectionhandle from connect()
	 * @exception BadConnectionException if connection handles are invalid
	 */
	public static void disconnect(ODBOConnectionHandle connectInfo)
		throws BadConnectionException
	{
		// With pooling on, disconnect only parks the handle for reuse; it stays connected and
		// counted until clearPool or clearClientCache.
		if (Server.getServer().getMSOLAPEnableConnectionPool())
		{
			synchronized (poolLock)
			{
				// A handle returned twice is kept in the pool only once, so a waiting thread
				// cannot be handed the same handle twice.
				if (!connectionPool.contains(connectInfo))
				{
					connectionPool.add(connectInfo);

					new Message(
						Message.INFO,
						"ODBOBridgeJavaAPI",
						Thread.currentThread().getName()
						+ " add connectionHandle: "
						+ String.valueOf(connectInfo.getConnectionHandle() + 1)
						+ " to pool.").send();

					// Wakes every waiter; each rechecks the pool, and one that needs a different
					// key finds no match and, while its count is still at the limit, waits again.
					poolLock.notifyAll();
				}
			}
		}
		else
			disconnectAndUpdateActiveCount(connectInfo, null);
	}

	/**
	 * clearPool	clear the connections in the pool
	 * @exception BadConnectionException if connection handles are invalid
	 */
	public static void clearPool() throws BadConnectionException
	{
		synchronized (poolLock)
		{
			Iterator iterator = connectionPool.iterator();
			while (iterator.hasNext())
			{
				ODBOConnectionHandle conn = (ODBOConnectionHandle)iterator.next();
				// Each idle handle is disconnected and uncounted inside poolLock. If one throws,
				// the exception leaves before clear(), so the rest of the pool stays.
				disconnectAndUpdateActiveCount(conn, null);
			}

			connectionPool.clear();
		}
	}

	/**
	 * poolSize	get the size of connections in the pool
	 */
	public static int poolSize()
	{
		synchronized (poolLock)
		{
			return connectionPool.size();
		}
	}

    /**
     * Replaces the map, dropping all counts; handles still open keep no entry, and their later
     * decrements find nothing and are ignored.
     */
    protected static void resetNumberOfOpenConnections()
    {
    	synchronized (poolLock)
    	{
    		activeConnectionCount = new HashMap();
    	}
    }

    /**
     * getNumberOfOpenConnections	get the number of current opened connections
     */
    public static int getNumberOfOpenConnections()
    {
    	synchronized (poolLock)
    	{
    		int numConnections = 0;
    		Iterator iter = activeConnectionCount.values().iterator();
    		while (iter.hasNext())
    		{
    	    	Integer num = (Integer)iter.next();
    	    	numConnections += num.intValue();
    		}

    		return numConnections;
    	}
    }

    /**
     * getNumberOfConnectionPools	get the number of connection pools
     */
    public static int getNumberOfConnectionPools()
    {
    	synchronized (poolLock)
    	{
    		return activeConnectionCount.size();
    	}
    }

    /**
     * getMaximumNumberOfConnections	get the maximum number of connections for each connection handle
     * @return    max number of connections
     */
    public static int getMaximumNumberOfConnections()
    {
    	synchronized (poolLock)
    	{
   		    // Read under the lock so a new limit set by another thread is seen.
   		    return maximumNumberOfConnections;
    	}
    }

    /**
     * getNumberOfPendingDisconnects    get the number of pending disconnects
     */
    public static int getNumberOfPendingDisconnects()
    {
    	synchronized(poolLock)
    	{
    		return pendingDisconnectCount;
    	}
    }

    /**
     * setMaximumNumberOfConnections	set the maximum number of connections possible for each connection handle
     * @param p_maximumNumberOfConnections    max number of connections
     */
    public static void setMaximumNumberOfConnections(int p_maximumNumberOfConnections)
    {
    	synchronized (poolLock)
    	{
    		// The limit is checked only when a new connection is needed; lowering it does not
    		// close open connections, and it is not checked without pooling.
    		maximumNumberOfConnections = p_maximumNumberOfConnections;
    	}
    }

	/**
	 * clearClientCache 	clear the cache on client
	 */
	public static void clearClientCache(ODBOConnectionHandle connectInfo)
		throws BadConnectionException
	{
		if (connectInfo != null)
		{
			// The six connect values of this handle pick out every idle pooled handle for the same
			// key.
			String[] cubeConInfo = connectInfo.getConnectInfo();

			synchronized (poolLock)
			{
				// First, gather a list of connections that need to be disconnected
				ArrayList toBeDiscon = new ArrayList();
				Iterator iterator = connectionPool.iterator();

				while (iterator.hasNext())
				{
					ODBOConnectionHandle conn = (ODBOConnectionHandle)iterator.next();
					if (conn.match(cubeConInfo[0], cubeConInfo[1], cubeConInfo[2], cubeConInfo[3], cubeConInfo[4], cubeConInfo[5]))
					{
						toBeDiscon.add(conn);
					}
				}

				// Second, disconnect those connections and remove them from the pool
				iterator = toBeDiscon.iterator();

				while (iterator.hasNext())
				{
					ODBOConnectionHandle conn = (ODBOConnectionHandle)iterator.next();
					// Checked again on the copied list before each disconnect.
					if (conn.match(cubeConInfo[0], cubeConInfo[1], cubeConInfo[2], cubeConInfo[3], cubeConInfo[4], cubeConInfo[5]))
					{
						disconnectAndUpdateActiveCount(conn, null);
						connectionPool.remove(conn);
					}
				}
			}

			// The given handle is also disconnected and uncounted; it is expected to be checked
			// out, not parked in the pool.
			disconnectAndUpdateActiveCount(connectInfo, null);
		}
	}

	/**
	 * disconnectAndUpdateActiveCount
	 *
	 * Disconnect the connection handle and update the active connection count after.  Notifies any waiting
	 * 	threads when the active connection count has changed.
	 *
	 * @param connInfo
	 * @param dbSocketException   the exception that caused the disconnect, or null
	 * @exception BadConnectionException   if connection handles are invalid
	 */
	public static void disconnectAndUpdateActiveCount(ODBOConnectionHandle connInfo, Exception dbSocketException)
		throws BadConnectionException
	{
    	// Logging uses connInfo before the null check below, so a null handle with a cause throws
    	// NullPointerException.
    	if (dbSocketException != null)
    	{
			new Message(
				Message.INFO,
				"ODBOBridgeJavaAPI: ODBOConnectionHandle " + connInfo.getConnectionHandle(),
				Thread.currentThread().getName()
					+ " disconnecting.",
					dbSocketException).send();
    	}

        try
        {
        	// A handle of -1 or a null handle is skipped, with no count change or notify.
        	if ((connInfo != null) && (connInfo.getConnectionHandle() != -1))
        	{
        	    synchronized (poolLock)
        	    {
        	        // Counted as pending only while the driver disconnect runs outside the lock,
        	        // so other threads can keep going during a slow disconnect.
        	        pendingDisconnectCount++;
        	    }

        		connInfo.disconnect();

            	synchronized (poolLock)
        		{
					// decrementConnectionCount takes poolLock again; this is allowed because the
					// monitor is reentrant.
					decrementConnectionCount(connInfo.getConnectInfo());
					pendingDisconnectCount--;

					// A lower count may let a thread waiting for its limit open a new
					// connection.
					poolLock.notifyAll();
        		}
        	}
        }
        // on failure, still update the counts and wake any waiting thread
        catch(Exception e)
        {
        	synchronized (poolLock)
        	{
				new Message(
						Message.INFO,
						"ODBOBridgeJavaAPI",
						Thread.currentThread().getName()
						+ " disconnecting failed.").send();

        		decrementConnectionCount(connInfo.getConnectInfo());
        		pendingDisconnectCount--;

        		poolLock.notifyAll();
        	}

        	// Always rethrows, so the caller's own rethrow after this call is reached only when
        	// the disconnect succeeds.
        	if (e instanceof BadConnectionException)
        	{
        		throw (BadConnectionException) e;
        	}
        	throw new BadConnectionException(e);
        }
	}

	/**
	 * getCatalogs			get catalogs exposed by the server
	 * @param dataSource    		data source name
	 * @param userName      		user's name
	 * @param password      		user's password
	 * @param location	 			the db location
	 * @return Array of exposed catalogs
	 * @exception NotFoundException if the dataSource is not found
	 * @exception NotAuthorizedException if the userName and password fail to authenticate
	 */
	public static String[] getCatalogs(String dataSource, String userName, String password, String location)
		throws NotFoundException, NotAuthorizedException, BadConnectionException
	{
		return ODBOBridge.getCatalogs(dataSource, userName, password, location);
	}

	/**
	 * getSchemas			get schemas exposed by the server
	 * @param dataSource    		data source name
	 * @param catalog				catalog (database name) to connect to
	 * @param userName      		user's name
	 * @param password      		user's password
	 * @param location	 			the db location
	 * @return Array of exposed schemas
	 * @exception NotFoundException if the dataSource is not found
	 * @exception NotAuthorizedException if the userName and password fail to authenticate
	 */
	public static String[] getSchemas(String dataSource, String catalog, String userName, String password, String location)
		throws NotFoundException, NotAuthorizedException, BadConnectionException
	{
		return ODBOBridge.getSchemas(dataSource, catalog, userName, password, location);
	}

    public static String getDBVersion(ODBOConnectionHandle connectInfo)
        throws BadConnectionException
    {
        return connectInfo.getDBVersion();
    }

    public static String getDBVendor(ODBOConnectionHandle connectInfo)
        throws BadConnectionException
    {
        return connectInfo.getDBVendor();
    }

	/**
	 * getCubes				get getCubes exposed by the server
	 * @param  connectInfo	The connectionhandle from connect()
	 * @return Array of getCubes
	 * @exception BadConnectionException if connection handles are invalid
	 */
	public static ICube[] getCubes(ODBOConnectionHandle connectInfo)
		throws BadConnectionException
	{
		try
		{
			return connectInfo.getCubes();
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}

	/**
	 * getDimensions			get getDimensions in the specified according to connectInfo and cubeName
	 * @param connectInfo    The connectionhandle from connect()
	 * @param cube    A cube object
	 * @param cubeName    The unique name of the cube that contains the dimensions
	 * @return                  Array of Dimensions
	 * @exception NotFoundException if cube doesn't exist
	 * @exception BadConnectionException if fails connect DB due to other reasons
	 */
	public static IDimension[] getDimensions(ODBOConnectionHandle connectInfo, ICube cube, String cubeName)
	throws NotFoundException,BadConnectionException
	{
		try
		{
			return connectInfo.getDimensions(cube, cubeName);
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}

	/**
	 * getHierarchies		get getHierarchies in the specified according to connectInfo, dimensionName and cubeName
	 * @param connectInfo    The connectionhandle from connect()
	 * @param dimension					The dimension object
	 * @param dimensionName    The unique name of the dimension that contains the hierarchies
	 * @param cubeName    The unique name of the cube that contains the hierarchies
	 * @return                  Array of Hierarchies
	 * @exception NotFoundException if cube or dimension doesn't exist
	 * @exception BadConnectionException if fails connect DB due to other reasons
	 */
	public static IHierarchy[] getHierarchies(ODBOConnectionHandle connectInfo, IDimension dimension, String dimensionName, String cubeName)
	throws NotFoundException, BadConnectionException
	{
		try
		{
			return connectInfo.getHierarchies(dimension, dimensionName, cubeName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}

	/**
	 * getGenerations		get getGenerations in the specified according to connectInfo, hierarchyName,dimensionName and cubeName
	 * @param connectInfo    The connectionhandle from connect()
	 * @param hierarchy	The hierarchy object
	 * @param hierarchyName    The unique name of the hierarchy that contains this list of generations
	 * @param dimensionName    The unique name of the dimension that contains this list of generations
	 * @param cubeName    The unique name of the cube that contains the list of generations
	 * @return                  Array of Generations
	 * @exception NotFoundException if cube or dimension or hierarchy doesn't exist
	 * @exception BadConnectionException if fails connect DB due to other reasons
	 */
	public static IGeneration[] getGenerations(ODBOConnectionHandle connectInfo, IHierarchy hierarchy,
		String hierarchyName, String dimensionName, String cubeName)
		throws NotFoundException, BadConnectionException
	{
		try
		{
			return connectInfo.getGenerations(hierarchy, hierarchyName, dimensionName, cubeName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}

	/**
	 * getMembers			get getMembers in the specified according to connectInfo, generationName, dimensionName and cubeName
	 * @param connectInfo    The connectionhandle from connect()
	 * @param hierarchy					The hierarchy object
	 * @param generationName    The unique name of the generation that contains the members
	 * @param hierarchyName    The unique name of the hierarchy that contains the generation which has members
	 * @param dimensionName   The unique name of the dimension that contains this list of members
	 * @param cubeName    The unique name of the cube that contains the members
	 * @return                  Array of Members
	 * @exception NotFoundException if cube or dimension or generation doesn't exist
	 * @exception BadConnectionException if fails connect DB due to other reasons
	 */
	public static IMember[] getMembers(ODBOConnectionHandle connectInfo, IHierarchy hierarchy, String generationName,
		String hierarchyName, String dimensionName, String cubeName)
		throws NotFoundException, BadConnectionException
	{
		try
		{
			return connectInfo.getMembers(hierarchy, generationName, hierarchyName, dimensionName, cubeName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}

	/**
	 * getRootMembersOfDimension		get root members of a specified dimension
	 * @param connectInfo				The connectionhandle from connect()
	 * @param dimensionName			The unique name of the dimension that contains members
	 * @param cubeName 					The unique name of the cube that contains dimension
	 * @return								Array of Member objects
	 * @exception NotFoundException	If the dimension cannot be found
	 * @exception BadConnectionException 	If the query engine cannot connect to the data source due to other errors
	 */
	public static IMember[] getRootMembersOfDimension(ODBOConnectionHandle connectInfo, String dimensionName, String cubeName)
				throws NotFoundException, BadConnectionException
	{
		try
		{
			return connectInfo.getRootMembersOfDimension(dimensionName, cubeName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}

	/**
	 * getRelationsOfMember		get relations of a specified member
	 * @param connectInfo    The connectionhandle from connect()
	 * @param cube    A cube object
	 * @param cubeName    The unique name of the cube that contains the member
	 * @param memberName				The unique name of the member that returns relation (children, siblings,
	 *													parent, self, or descendants)
	 * @param hierarchy				The hierarchyObject
	 * @param relation					Include CHILDREN = 1; SIBLINGS = 2; PARENT = 4; SELF = 8; DESCENDANTS = 16; ANCESTORS = 32
	 * @return									Return an array of member objects
	 * @exception NotFoundException	If any objects can not be found
	 * @exception BadConnectionException 	If the query engine cannot connect to the data source due to other errors
	 */
	public static IMember[] getRelationsOfMember(ODBOConnectionHandle connectInfo, ICube cube, String cubeName,
			String memberName, IHierarchy hierarchy, int relation) throws NotFoundException, BadConnectionException
	{
		try
		{
			return connectInfo.getRelationsOfMember(cube, cubeName, memberName, hierarchy, relation);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}
    /**
     * executeDrillThroughMDX          drill through a multidimensional source using MDX query
     * @param connectInfo			The connectionhandle from connect()
     * @param mdx           						The MDX query string
     * @param maxRows					max rows to return
     * @param locale   								locale for locale-sensitive computations.
     * @return              						A multi dimensional array of results (cell properties)
     * @exception DataException                 thrown if the MDX cannot be executed
     * @exception BadConnectionException   		fails to connect DB due to other reasons
     */
	public static DataContainer executeDrillThroughMDX(ODBOConnectionHandle connectInfo, String mdx, int maxRows, Locale locale)
		throws DataException, BadConnectionException
	{
		try
		{
			DataContainer dc = connectInfo.executeDrillThroughMDX(mdx, maxRows,
				ODBOBridgeLanguage.getPrimaryLanguageID(locale), ODBOBridgeLanguage.getSubLanguageID(locale));
			if (dc != null)
			{
				// The result does not need reversing
				dc.setNeedReversing(false);

				// The first member of the column axis holds the row count;
				// rebuild the column axis with one tuple per row
				ISchema schema = dc.getSchema();
				// Axis 1 is the column axis. Its first tuple's first member has a name that holds
				// the row count as decimal text; a non-numeric name throws NumberFormatException,
				// which the generic handler below turns into a disconnect and a
				// BadConnectionException.
				ISchemaAxis columnAxis = schema.getAxisDescription(1);
				IMember nRows = columnAxis.getTuple(0).getMember(0);
				int numberRows = Integer.parseInt(nRows.getName());
				Tuple[] newColumnTuples = new Tuple[numberRows];
				// With a count of 3, the column axis becomes tuples "0", "1" and "2", each one
				// member on the original member's hierarchy and type.
				for (int i = 0; i < numberRows; i++)
				{
					IMember[] members = new IMember[1];
					String curRow = String.valueOf(i);
					members[0] = new Member(curRow, curRow, 1, true, nRows.getHierarchy(), nRows.getType());
					newColumnTuples[i] = new Tuple(members);
				}
				// Replaces only the tuples; the dimensions of the old column axis are kept.
				schema.setAxisDescription(1,
					new SchemaAxis(newColumnTuples, columnAxis.getDimensions()));
			}

			return dc;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			// DataException from the handle still disconnects here, unlike executeMDX, where
			// filtered query errors keep the handle.
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * executeFindStatement         execute the statements from the Step objects
     * @param p_connectInfo			The connectionhandle from connect()
     * @param statement            		The statement string
     * @param p_cubeName            	The unique name of the cube
     * @return                      Members found or null
     * @exception DataException     thrown if the MDX cannot be executed
     * @exception BadConnectionException   if connection handles are invalid
     */
	public static IMember[] executeFindStatement(ODBOConnectionHandle p_connectInfo, String statement, String p_cubeName)
		throws BadConnectionException, DataException
	{
		try
		{
			return p_connectInfo.executeFindStatement(statement, p_cubeName);
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(p_connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(p_connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * executeMDX          		execute an MDX query
     * @param connectInfo			The connectionhandle from connect()
     * @param allowableRules
     * @param mdx           						The MDX query string
     * @param unitCell
	 * @param iMaxRows				The maximum number of rows to return
	 * @param iMaxCols				The maximum number of columns to return
	 * @return										The result container
     * @exception DataException                 thrown if the MDX cannot be executed
     * @exception BadConnectionException   		fails to connect DB due to other reasons
     */
	public static DataContainer executeMDX(ODBOConnectionHandle connectInfo, String[] allowableRules, String mdx,
		boolean unitCell, int iMaxRows,	int iMaxCols)
		throws DataException, BadConnectionException
	{
		return executeMDX(connectInfo, allowableRules, mdx, unitCell, iMaxRows, iMaxCols, Server.getLocale());
	}

	public static DataContainer executeMDX(ODBOConnectionHandle connectInfo, String[] allowableRules, String mdx,
		boolean unitCell, int iMaxRows,	int iMaxCols, Locale locale)
		throws DataException, BadConnectionException
	{
		try
		{
			int primaryLang = ODBOBridgeLanguage.getPrimaryLanguageID(locale);
			int subLang = ODBOBridgeLanguage.getSubLanguageID(locale);
			boolean isUpdateQuery = false;
	        // don't allow the DRILLTHROUGH statement
	        String mdxUpper = mdx.toUpperCase(Locale.ENGLISH);
	        // DRILLTHROUGH anywhere in the text, even inside a name or literal, rejects the query;
	        // drill-through goes through executeDrillThroughMDX.
	        if (mdxUpper.indexOf("DRILLTHROUGH") >= 0) {
	            throw new DataException(-6519);
	        }
	        // Only a query whose text begins with UPDATE, with no leading whitespace, counts as an
	        // update.
	        if (mdxUpper.indexOf("UPDATE") == 0) {
	            isUpdateQuery = true;
	        }

	        // The calculated member names defined in the WITH clause go to the handle with the
	        // query. A WITH with no SELECT raises DataException -6525 here, before anything is
	        // sent.
	        String[] createdCalcMembers = getCalculatedMembers(mdx, mdxUpper);
	        return connectInfo.executeMDX(allowableRules, mdx, unitCell, iMaxRows, iMaxCols,
	                isUpdateQuery, createdCalcMembers, primaryLang, subLang);
		}
		catch (Exception e)
		{
		    // Errors whose message matches the suppression text or a formula or missing-object
		    // phrase are query errors: they are rethrown without disconnecting, so the handle
		    // stays usable. Only a DataException is treated this way; any other type with a
		    // matching message is handled below.
		    if (e instanceof DataException && validateException(e))
		        throw (DataException)e;

			if (e instanceof DataException)
			{
			    disconnectAndUpdateActiveCount(connectInfo, e);
				throw (DataException)e;
			}
			else if (e instanceof BadConnectionException)
			{
			    disconnectAndUpdateActiveCount(connectInfo, e);
				throw (BadConnectionException)e;
			}
			else
			{
				disconnectAndUpdateActiveCount(connectInfo, e);
				throw new BadConnectionException(e);
			}
		}
	}

	/**
	 * Returns true when the message equals the suppression message or, ignoring case, contains one
	 * of the three phrases. A null message always returns false.
	 */
	private static boolean validateException(Exception e)
	{
	    // if the supression message then return true
	    // or else if the message is a formula error then return true

	    if (SUPPRESION_MSG == null)
	    {
	        // Loaded lazily on first use without a lock; concurrent first calls only load the same
	        // default text twice.
	        SUPPRESION_MSG = Messages.getDefaultMessage(-6046);
	    }

	    if (e.getMessage() != null)
	    {
	        String msg = e.getMessage().toLowerCase(Locale.ENGLISH);

	        // The suppression message is compared exactly, with case kept; the three phrases are
	        // matched on the lower-cased message.
	        if (e.getMessage().equals(SUPPRESION_MSG) || msg.indexOf(FORMULA_ERROR) >= 0
	            || msg.indexOf(DOES_NOT_EXISTS) >= 0 || msg.indexOf(WAS_NOT_FOUND) >= 0)
	        {
	            return true;
	        }
	    }

	    return false;
	}

    /**
     * Commits a set of edits passed in as double values
     * @param connectInfo The connectionhandle  from connect
     * @param cubeName    Name of cube to match.
     * @param editValues
     * @param aliases
     * @param rowsCount
     * @param colsCount
     * @exception BadConnectionException if connection handle is invalid or lost connection
     */
	public static void commitData(ODBOConnectionHandle connectInfo, String cubeName, Double[] editValues,
		String[] aliases, int rowsCount, int colsCount)
		throws DataException, BadConnectionException
	{
		try
		{
			connectInfo.commitData(cubeName, editValues, aliases, rowsCount, colsCount);
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * Sets whether the connection names hierarchies in their short form.
     * @param connectInfo The connectionhandle from connect
     * @exception BadConnectionException if connection handle is invalid or lost connection
     */
	public static void setShowShortHierarchyNames(ODBOConnectionHandle connectInfo, boolean showShortHierarchyNames)
		throws BadConnectionException
	{
		connectInfo.setShowShortHierarchyNames(showShortHierarchyNames);
	}

    /**
     * resolveMemberByUniqueName   Given a cube and member's unique name, this will returs a strongly typed Member object
     * @param connectInfo			The connectionhandle from connect()
     * @param memberUniqueName      The unique name of the member
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A member object or null if not resolved
     * @exception BadConnectionException if connection handle is invalid or lost connection
     */
	public static IMember resolveMemberByUniqueName(ODBOConnectionHandle connectInfo, String memberUniqueName, String cubeUniqueName)
		throws BadConnectionException, DataException, NotFoundException
	{
		try
		{
			return connectInfo.resolveMemberByUniqueName(memberUniqueName, cubeUniqueName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

     /**
     * resolveMemberByDisplayName      Given a cube and member's display name, this will returs a strongly typed Member object
     * @param connectInfo			The connectionhandle from connect()
     * @param memberDisplayName     The unique name of the member in whatever hierarchy
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A member object or null if not resolved
     * @exception BadConnectionException if connection handle is invalid or lost connection
     */
	public static IMember resolveMemberByDisplayName(ODBOConnectionHandle connectInfo, String memberDisplayName /*in caption format*/, String cubeUniqueName)
		throws BadConnectionException, DataException, NotFoundException
	{
		try
		{
			return connectInfo.resolveMemberByDisplayName(memberDisplayName, cubeUniqueName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * resolveSAPMemberByDisplayName   Given a cube and SAP member's display name, this will return a strongly typed Member object
     * @param connectInfo			The connectionhandle from connect()
     * @param memberDisplayName     The unique name of the member in whatever hierarchy
     * @param cube        			A cube object
     * @return                      A member object or null if not resolved
     * @exception BadConnectionException if connection handles are invalid
     */
	public static IMember resolveSAPMemberByDisplayName(ODBOConnectionHandle connectInfo, String memberDisplayName /*in caption format*/, ICube cube)
		throws BadConnectionException, NotFoundException
	{
	    // Calls the handle directly, with no disconnect on failure.
	    String cubeUniqueName = cube.getName();
		IDimension[] dims = connectInfo.getDimensions(cube, cubeUniqueName);

		// get the members of dimnsion and search for the member name

		for (int i = 0; i < dims.length; i++)
		{
			IDimension dim = dims[i];
			// Searches the dimensions in order and returns the first member, root or descendant,
			// whose name matches exactly. It fetches every descendant of each root, so the cost
			// grows with the size of the cube.
			IMember[] rootMembers = connectInfo.getRootMembersOfDimension(dim.getUniqueName(), cubeUniqueName);

			for (int j = 0; j < rootMembers.length; j++)
			{
				if (rootMembers[j].getName().equals(memberDisplayName))
				{
						return rootMembers[j];
				}

				// check for this member in descendants
				IMember[] children = connectInfo.getRelationsOfMember(cube, cubeUniqueName, rootMembers[j].getUniqueName(),
					rootMembers[j].getHierarchy(), MDTREEOP_DESCENDANTS);

				for (int k = 0; k < children.length; k++)
				{
					if (children[k].getName().equals(memberDisplayName))
					{
						return children[k];
					}
				}
			}
		}
		return null;
	}

    /**
     * resolveDimensionByUniqueName    Given a cube and dimension's unique name, this will returns a strongly typed Dimension object
     * @param connectInfo			The connectionhandle from connect()
     * @param dimensionUniqueName		The unique name of the dimension
     * @param cube        			A cube object
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A dim or null if not resolved
     * @exception BadConnectionException if connection handles are invalid
     */
	public static IDimension resolveDimensionByUniqueName(ODBOConnectionHandle connectInfo, String dimensionUniqueName, ICube cube, String cubeUniqueName)
		throws BadConnectionException, DataException, NotFoundException
	{
		try
		{
			return connectInfo.resolveDimensionByUniqueName(dimensionUniqueName, cube, cubeUniqueName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * resolveDimensionByDisplayName   Given a cube and dimension's name, this will returs a strongly typed Dimension object
     * @param connectInfo			The connectionhandle from connect()
     * @param dimensionDisplayName      The unique name of the dimension
     * @param cube        			A cube object
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A dim object or null if not resolved
     * @exception BadConnectionException if connection handles are invalid
     */
	public static IDimension resolveDimensionByDisplayName(ODBOConnectionHandle connectInfo, String dimensionDisplayName /*in caption format*/,
	      																ICube cube, String cubeUniqueName)
		throws BadConnectionException, DataException, NotFoundException
	{
		try
		{
			return connectInfo.resolveDimensionByDisplayName(dimensionDisplayName, cube, cubeUniqueName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * resolveSAPDimensionByDisplayName    Given a cube and dimension's name, this will returns a strongly typed Dimension object
     * @param connectInfo			The connectionhandle from connect()
     * @param dimensionDisplayName      The unique name of the dimension
     * @param cube        			A cube object
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A dim object or null if not resolved
     * @exception BadConnectionException if connection handles are invalid
     */
	public static IDimension resolveSAPDimensionByDisplayName(ODBOConnectionHandle connectInfo, String dimensionDisplayName,
	                                                                ICube cube, String cubeUniqueName)
		throws BadConnectionException, DataException, NotFoundException
	{
		// get all of the dimensions in the cube and iterate them looking for this one
		IDimension[] dims = connectInfo.getDimensions(cube, cubeUniqueName);

		// search for the dimension name
		for (int i = 0; i < dims.length; i++)
		{
			IDimension dim = dims[i];
			// Matches on the display name, case-sensitive, and returns the first dimension that
			// matches.
			if (dim.getName().equals(dimensionDisplayName))
			{
				return dim;
			}
		}

		//	if not found return null
		return null;
	}

    /**
     * getChildCount				Determine the number of children for a specified member
     * @param connectInfo			The connectionhandle from connect()
     * @param memberUniqueName		The unique name of the member
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A count
     * @exception BadConnectionException if connection handles are invalid
     */
	public static int getChildCount(ODBOConnectionHandle connectInfo, String memberUniqueName, String cubeUniqueName)
		throws BadConnectionException, DataException, NotFoundException
	{
		try
		{
			return connectInfo.getChildCount(memberUniqueName, cubeUniqueName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * getMemberCount			Determine the number of members for the entire cube
     * @param connectInfo			The connectionhandle from connect()
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A count
     * @exception BadConnectionException if connection handles are invalid
     */
	public static int getMemberCount(ODBOConnectionHandle connectInfo, String cubeUniqueName)
		throws BadConnectionException, DataException, NotFoundException
	{
		try
		{
			return connectInfo.getMemberCount(cubeUniqueName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			if (e instanceof DataException)
				throw (DataException)e;
			else
				throw new BadConnectionException(e);
		}
	}

    /**
     * getPropertiesOfMember	Determine the list of properties for the specified member
     * @param connectInfo			The connectionhandle from connect()
     * @param memberUniqueName           The unique name of the member
     * @param cubeUniqueName        The unique name of the cube
     * @return                      A array of IProperty
     * @exception BadConnectionException if connection handles are invalid
     */
	public static IProperty[] getPropertiesOfMember(ODBOConnectionHandle connectInfo, String memberUniqueName, String cubeUniqueName)
		throws BadConnectionException, NotFoundException
	{
		try
		{
			return connectInfo.getPropertiesOfMember(memberUniqueName, cubeUniqueName);
		}
		catch (NotFoundException ne)
		{
			throw ne;
		}
		catch (BadConnectionException be)
		{
			disconnectAndUpdateActiveCount(connectInfo, be);
			throw be;
		}
		catch (Exception e)
		{
			disconnectAndUpdateActiveCount(connectInfo, e);
			throw new BadConnectionException(e);
		}
	}

    /**
     * getCalculatedMembers			search for all the calculated member definitions in the query string and return them
     * @param mdx           		The MDX query string
     * @param mdxUpper           	The MDX query string converted to upper case
     * @return                      	Array of member names (unique names)
     * @exception DataException  	if query is ill-formed
     */
    protected static String[] getCalculatedMembers(String mdx, String mdxUpper) throws DataException
    {
        // member [Location].[marketname].[Indirect States] As '(Aggregate({[Location].[StateProvinceName].[Ohio]}))'
        String UPPER_MEMBER = "MEMBER";
        String UPPER_AS = "AS";

		// Collects the names of calculated members in query order; duplicates are kept.
		Vector unixqn = new Vector();
		// Keyword offsets are found in the upper-cased copy and reused on the original mdx; this
		// holds only while toUpperCase(Locale.ENGLISH) keeps every character at the same length.
		int beginLevel = customIndexOf(mdxUpper, "WITH", 0);

		// if "WITH" is not found, return
		if (beginLevel < 0)
			return new String[0];

		int mindx = customIndexOf(mdxUpper, "SELECT", 0);

		// if "SELECT" is not found, query is invalid
		if (mindx < 0)
			throw new DataException(-6525, new Object[] {"SELECT"});

		// if "SELECT" is before "WITH", there are no definitions
		if (mindx < beginLevel-4)
			return new String[0];

		// the text between "WITH" and "SELECT"
		String wmdx = mdx.substring(beginLevel+4, mindx);
		// Both copies share offsets, so indexes found in wmdxUpper slice wmdx directly and the
		// member names keep their original case.
		String wmdxUpper = mdxUpper.substring(beginLevel+4, mindx);
		int start = customIndexOf(wmdxUpper, UPPER_MEMBER, 0);

		// get all the definitions separated by "MEMBER"
		while (start >= 0)
		{
			// AS is searched from the MEMBER position, so the name is the text from the end of
			// "MEMBER" (start+6) to the next whole-word AS.
			mindx = customIndexOf(wmdxUpper, UPPER_AS, start);

			// if "AS" is not found, query is invalid
			if (mindx < 0 || mindx < start-6)
				throw new DataException(-6525, new Object[] {UPPER_AS});

			// For "MEMBER [Location].[marketname].[Indirect States] AS ..." this yields
			// "[Location].[marketname].[Indirect States]". An empty name makes charAt(-1) below
			// throw.
			String qn = wmdx.substring(start+6,mindx).trim();

			// for SAP, the name may not have []; bracket the part after the first dot
			if (qn.charAt(qn.length()-1) != ']')
			{
				// If the name has no dot, colIndex is -1 and the whole name is bracketed: "Foo"
				// becomes "[Foo]"; "Dim.Foo" becomes "Dim.[Foo]".
				int colIndex = qn.indexOf('.');

				StringBuffer buffer = new StringBuffer();
				buffer.append(qn.substring(0, colIndex+1));
				buffer.append("[");
				buffer.append(qn.substring(colIndex+1, qn.length()));
				buffer.append("]");

				qn  = buffer.toString();
			}

			unixqn.add(qn);

			// Continues after this AS, so MEMBER text inside the formula is only picked up when it
			// stands as a separate word.
			start = customIndexOf(wmdxUpper, UPPER_MEMBER, mindx);
		}

		// get the unique names of the calculated members
		String[] calcMembers = new String[unixqn.size()];
		unixqn.toArray(calcMembers);

		return calcMembers;
    }

    /**
     * Finds str only as a whole keyword: the character after it must be a space, tab, CR or LF,
     * and the character before it must be one too unless the match is at index 0 or 1. A keyword
     * that ends the string makes charAt(index+str.length()) throw StringIndexOutOfBoundsException,
     * so callers rely on text following each keyword.
     */
    private static int customIndexOf(String wmdxUpper, String str, int fromIndex)
    {
        int tempIndex = fromIndex;
        int index = 0;

        while ((index = wmdxUpper.indexOf(str, tempIndex)) != -1)
        {
            // Reads one past the match; for "WITH" at index 0 of "WITH X", this is index 4, the
            // space.
            char c = wmdxUpper.charAt(index+str.length());

            // if the next character is a space, tab or newline
            if (c == 32 || c == 9 || c =='\n' || c=='\r')
            {
                // if the index is at beginning or the previous char is a space ||TAB||NEWLINE
                if ((index <= 1) || (wmdxUpper.charAt(index-1) == 32 || (wmdxUpper.charAt(index-1) == 9) || wmdxUpper.charAt(index-1) =='\n' || wmdxUpper.charAt(index-1) =='\r'))
                    return index;
            }

            // Resumes after the rejected match so "MEMBERS" or "XAS" cannot stop the loop on the
            // same index forever.
            tempIndex = index+str.length();
        }

        return -1;
    }

    /**
     * inner class ConnectionInfo
     */
    static class ConnectionInfo
    {
    	String[] connectInfo;

    	ConnectionInfo(String[] p_connectInfo)
    	{
    		// Keeps the caller's array without copying it; changing it while it is a map key
    		// breaks lookups.
    		connectInfo = p_connectInfo;
    	}

    	/**
    	 * Hashes the concatenated values, so {"ab","c"} and {"a","bc"} share a hash, and equals
    	 * still tells them apart. A null value becomes "null" here.
    	 */
    	public int hashCode()
    	{
    		StringBuffer output = new StringBuffer();

    		for (int i=0; i<connectInfo.length; i++)
    		{
    			output.append(connectInfo[i]);
    		}

    		return output.toString().hashCode();
    	}

    	public String[] getConnectionInfo()
    	{
    		return connectInfo;
    	}

    	public boolean equals(Object conInfo)
    	{
    		if (conInfo instanceof ConnectionInfo)
    		{
    			String[] con = ((ConnectionInfo)conInfo).getConnectionInfo();

    			if (connectInfo.length == con.length)
    			{
    				for (int i=0; i<connectInfo.length; i++)
    				{
    					// A null value in this array throws NullPointerException, so all six
    					// connect values must be non-null.
    					if (!connectInfo[i].equals(con[i]))
    						return false;
    				}

    				return true;
    			}
    		}

    		return false;
    	}
    }
}
