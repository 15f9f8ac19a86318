/*
 * Runs every call to the native ODBOBridge methods on one dedicated daemon thread per connection
 * and turns what that thread records into checked exceptions. A public method packs its arguments
 * into a reused array, callThread looks up the bridge method by name, and CallThread.call hands it
 * to the worker under a shared monitor and waits for the result. After each call the caller reads
 * the recorded Throwable and passes it through the check helpers, in an order that sets which
 * typed exception is thrown. Handle, cube cache and hierarchy cache are reset together whenever
 * the connection closes or the worker ends.
 */
package com.zalnenex.server.data.odbo;

import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ServerRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * Two handles are equal when they share a connection id, which is the number of the call thread
 * they started.
 */
public class ODBOConnectionHandle {

	/**
	 * Every CallThread is created in this group, which getThreadGroup exposes to the rest of the
	 * package.
	 */
	private static ThreadGroup mThreadGroup = new ThreadGroup("ODBOConnection Threads");
	/**
	 * A value of -1 means no open connection; isOpen and disconnect test against it.
	 */
	private int mConnectionHandle = -1;
    /**
     * Boxed form of the handle, passed as the first bridge argument; it is null while the
     * connection is closed.
     */
    private Integer mConnectionHandleInteger = null;
	private CallThread mCallThread;
	/**
	 * Slot i holds an array of length i that callN refills on every call, so slot 10 exists for
	 * call10 and slots 7 to 9 stay unused.
	 */
	private Object[][] mCallArguments = new Object[11][];

	/**
	 * Shared by all instances and incremented under mCounterMutex, so no two call threads get the
	 * same number.
	 */
	private static int mThreadCounter = 0;
	private static Object mCounterMutex = new Object();
    protected int mConnectionId;
    /**
     * Maps a HierarchyCache key either to an IHierarchy array or to the Throwable that the lookup
     * produced.
     */
    protected HashMap hierarchyCache;
    /**
     * Holds server URL, user, password, profile, authenticator and provider string at indexes 0 to
     * 5, as match compares them.
     */
    protected String[] connectInfo;
    /**
     * Cubes from the first successful getCubes call; cleared by cleanUpConnection.
     */
    private ICube[] connectionCubes;

	/**
	 * Milliseconds a caller waits for the worker, i.e. five minutes.
	 */
	private static int MAXIMUM_WAIT_TIME = 300000;

	/**
	 * Keyed by method name, so if ODBOBridge declared two methods with one name only the last one
	 * put would remain.
	 */
	private static HashMap methodTable = new HashMap();

	private static String[] methodNames = new String[] {
		"commitData", "connect", "disconnect", "executeDrillThroughMDX", "executeMDX", "getCatalogs", "getChildCount", "getCubes", "getDBVendor",
		"getDBVersion", "getDimensions", "getGenerations", "getHierarchies", "getMemberCount", "getMembers", "getPropertiesOfMember", "getRelationsOfMember",
		"getRootMembersOfDimension", "getSchemas", "isConnectionHandleValid", "resolveMemberByDisplayName", "resolveMemberByUniqueName",
		"resolveDimensionByUniqueName", "resolveDimensionByDisplayName", "executeFindStatement"};

	static {
		// Collect the public methods declared by ODBOBridge itself, keyed by name.
		Method[] methods = ODBOBridge.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			// Only the methods declared by ODBOBridge are used, not inherited ones
			Method method = methods[i];
			if(method.getDeclaringClass() == ODBOBridge.class) {
				methodTable.put(methods[i].getName(), method);
			}
		}

	}

	/**
	 * Builds the reusable argument arrays, for example mCallArguments[3] becomes a new Object[3].
	 */
	protected ODBOConnectionHandle() {
		for (int i = 0; i < mCallArguments.length; i++) {
			mCallArguments[i] = new Object[i];
		}
	}

	static ThreadGroup getThreadGroup() {
		return mThreadGroup;
	}

	/**
	 * Closes a still-open connection when the handle is collected; a BadConnectionException here
	 * is dropped because nothing could receive it.
	 */
	public void finalize() {
        if ( isOpen()) {
            try {
                disconnect();
            } catch ( BadConnectionException bce ) {
                // Ignore
            }
        }
    }

    /*
     * Enter connect info,
     * and allocate a connection handle and a thread to handle the native calls
     */
	public static ODBOConnectionHandle connect(String serverURL, String user, String password, String profileName, String authenticator, String providerStrings) throws
           NotFoundException, NotAuthorizedException, BadConnectionException {
		ODBOConnectionHandle odboHandle = new ODBOConnectionHandle();
		// The rewritten provider string, not the one passed in, is what reconnect stores, so a
		// later match against an SAP connection must be given the rewritten form.
		String providerStringsToUse = generateSAPProviderString(user, password, providerStrings);
		odboHandle.reconnect(serverURL, user, password, profileName, authenticator, providerStringsToUse);
		return odboHandle;
	}

	/**
	 * Appends a prompt setting and the credentials for providers starting with mdrmsap in any
	 * case; for example "MDrmSAP;DS=x" with user u and password p becomes
	 * "MDrmSAP;DS=x;Prompt=4;UserID=u;Password=p;". Other strings are returned unchanged, and
	 * providerString must not be null.
	 */
	public static String generateSAPProviderString(String userName, String password, String providerString) {
		if (providerString.toLowerCase(Locale.ENGLISH).startsWith("mdrmsap")) {
			StringBuffer sb = new StringBuffer(providerString);
			if (!providerString.endsWith(";")) {
				sb.append(';');
			}
			sb.append("Prompt=4;");
			sb.append("UserID=").append(userName);
			sb.append(";Password=").append(password);
			sb.append(';');
			return sb.toString();
		} else {
			return providerString;
		}
	}

	/**
	 * Rethrows runtime exceptions and errors as they are and wraps any other checked exception in
	 * ServerRuntimeException, so callers only see the checked types their check helpers let
	 * through.
	 */
	private void throwUnexpectedException(Throwable t) {
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		} else if (t instanceof Error) {
			throw (Error) t;
		} else if (t instanceof Exception) {
			throw new ServerRuntimeException((Exception) t);
		} else { //Should never get here.  Throwable should always be an Error or an Exception.
			throw new ServerRuntimeException(new Exception(t));
		}
	}

	/**
	 * Each callN fills the shared array of matching length and hands it on; the array stays
	 * referenced by the worker until the call completes.
	 */
	private Object call1(String name, Object arg1) {
		mCallArguments[1][0] = arg1;
		return callThread(name, mCallArguments[1]);
	}

	private Object call2(String name, Object arg1, Object arg2) {
		Object[] args = mCallArguments[2];
		args[0] = arg1;
		args[1] = arg2;
		return callThread(name, args);
	}

	private Object call3(String name, Object arg1, Object arg2, Object arg3) {
		Object[] args = mCallArguments[3];
		args[0] = arg1;
		args[1] = arg2;
		args[2] = arg3;
		return callThread(name, args);
	}

	private Object call4(String name, Object arg1, Object arg2, Object arg3, Object arg4) {
		Object[] args = mCallArguments[4];
		args[0] = arg1;
		args[1] = arg2;
		args[2] = arg3;
		args[3] = arg4;
		return callThread(name, args);
	}

	private Object call5(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		Object[] args = mCallArguments[5];
		args[0] = arg1;
		args[1] = arg2;
		args[2] = arg3;
		args[3] = arg4;
		args[4] = arg5;
		return callThread(name, args);
	}

	private Object call6(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
		Object[] args = mCallArguments[6];
		args[0] = arg1;
		args[1] = arg2;
		args[2] = arg3;
		args[3] = arg4;
		args[4] = arg5;
		args[5] = arg6;
		return callThread(name, args);
	}

	private Object call10(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9,
		Object arg10) {
		Object[] args = mCallArguments[10];
		args[0] = arg1;
		args[1] = arg2;
		args[2] = arg3;
		args[3] = arg4;
		args[4] = arg5;
		args[5] = arg6;
		args[6] = arg7;
		args[7] = arg8;
		args[8] = arg9;
		args[9] = arg10;
		return callThread(name, args);
	}

	/**
	 * Rejects names that ODBOBridge does not declare, and rejects calls after the worker has been
	 * stopped, before anything reaches the worker.
	 */
	private Object callThread(String name, Object[] args) {
		Method m = (Method) methodTable.get(name);
		if (m == null) {
			throw new IllegalArgumentException(name);
		}

		if (mCallThread == null) {
			throw new IllegalArgumentException("mCallThread is null");

		} else {
			return mCallThread.call(m, args);
		}
	}

	/**
	 * Each check helper rethrows only its own type and otherwise returns, so the next check in the
	 * caller's sequence runs and anything left falls to throwUnexpectedException.
	 */
	private void checkNotFound(Throwable t) throws NotFoundException {
		if (t instanceof NotFoundException) {
			throw (NotFoundException) t;
		}
	}

	private void checkBadConnection(Throwable t) throws BadConnectionException {
		if (t instanceof BadConnectionException) {
			throw (BadConnectionException) t;
		}
	}

	private void checkNotAuthorized(Throwable t) throws NotAuthorizedException {
		if (t instanceof NotAuthorizedException) {
			throw (NotAuthorizedException) t;
		}
	}

	private void checkDataException(Throwable t) throws DataException {
		if (t instanceof DataException) {
			throw (DataException) t;
		}
	}

	/**
	 * Blocks until the new thread has set its started flag, so the first call cannot be handed
	 * over before the worker is waiting on the monitor.
	 */
	private void startCallThread() {
		// Each call thread gets a unique number, which also serves as the connection id.
		int threadId;
		synchronized (mCounterMutex) {
			threadId = mThreadCounter++;
		}
		// Start a call thread and wait for it to tell us that it is ready.
		mCallThread = new CallThread("ODBOConnection " + threadId);
		mCallThread.setDaemon(true);
		mCallThread.start();
		mCallThread.waitForStartup();
        mConnectionId = threadId;
	}

	/**
	 * Clears mCallThread only when the worker was still alive; if it had already ended, its own
	 * finally block has cleared it.
	 */
	private void stopCallThread() {
		if (mCallThread != null && mCallThread.isAlive()) {
			mCallThread.shutdown();
			mCallThread = null;
		}
	}

	/**
	 * Compares only connection ids, so a handle that never started a thread (id 0) equals the one
	 * whose thread got number 0.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ( !( o instanceof ODBOConnectionHandle)) {
			return false;
		}
		ODBOConnectionHandle anHandle = (ODBOConnectionHandle)o;
		return ( mConnectionId == anHandle.mConnectionId );
	}

	/**
	 * Consistent with equals because both use only mConnectionId.
	 */
	public int hashCode() {
		return mConnectionId;
	}

    /**
     * Reuses the existing worker if there is one, so a reconnect keeps the same connection id.
     */
    public void reconnect(String serverURL, String user, String password, String profileName, String authenticator, String providerStrings)
            throws NotFoundException, NotAuthorizedException, BadConnectionException  {

        if (mCallThread == null) {
            startCallThread();
        }

        // The details are stored before the bridge call, so after a failed connect connectInfo
        // still reflects the failed attempt.
        connectInfo = new String[6];
        connectInfo[0] = serverURL;
        connectInfo[1] = user;
        connectInfo[2] = password;
        connectInfo[3] = profileName;
        connectInfo[4] = authenticator;
        connectInfo[5] = providerStrings;

        Integer handleInteger = (Integer) call6("connect", serverURL, user, password, profileName, authenticator, providerStrings);
        // On failure the worker is stopped first, and then the error is mapped in the order not
        // found, not authorized, bad connection, anything else.
        Throwable exception = mCallThread.getException();
        if (exception != null) {
			stopCallThread();
            checkNotFound(exception);
            checkNotAuthorized(exception);
            checkBadConnection(exception);
            throwUnexpectedException(exception);
        }
        // A fresh hierarchy cache means results or errors from a previous connection are never
        // reused.
        hierarchyCache  = new  HashMap();
        setConnectionHandle(handleInteger.intValue());
    }

    /**
     * Server URL, profile and provider string compare ignoring case, while user and password must
     * match exactly; a null authenticator matches any stored one, and a null stored field never
     * matches.
     */
    public boolean match(String serverURL, String user, String password, String profileName, String authenticator, String providerStrings)  {
        if (      (connectInfo[0] != null &&  connectInfo[0].equalsIgnoreCase(serverURL)) &&
                  (connectInfo[1] != null &&  connectInfo[1].equals(user)) &&
                  (connectInfo[2] != null &&  connectInfo[2].equals(password)) &&
                  (connectInfo[3] != null &&  connectInfo[3].equalsIgnoreCase(profileName)) &&
                  ((authenticator == null || ( authenticator.equalsIgnoreCase(connectInfo[4]))) &&
                  (connectInfo[5] != null &&  connectInfo[5].equalsIgnoreCase(providerStrings)))  ) {
              return true;
        }
        return false;
    }

	public String[] getConnectInfo() {
		return connectInfo;
	}

	public DataContainer executeMDX(String[] sMDX, String profileName, boolean hideSuppressed, int times, int numRetrievedRows,
		boolean includeStatistics, String[] vAxisNames, int vAxisPosStart, int numRetrievedPos) throws DataException, BadConnectionException {
        // Primitive parameters are boxed because the bridge is invoked by reflection with an
        // Object array.
        DataContainer data = (DataContainer) call10("executeMDX", mConnectionHandleInteger, sMDX, profileName, new Boolean(hideSuppressed),
            new Integer(times), new Integer(numRetrievedRows), new Boolean(includeStatistics), vAxisNames, new Integer(vAxisPosStart),
            new Integer(numRetrievedPos));
        Throwable exception = mCallThread.getException();
        if (exception != null) {
            checkDataException(exception);
            checkBadConnection(exception);
            throwUnexpectedException(exception);
        }
        return data;
    }

	/**
	 * The finally block resets the handle and stops the worker even when the bridge disconnect
	 * fails, so the handle is closed either way.
	 */
	public void disconnect() throws BadConnectionException {
		try {
			if (getConnectionHandle() != -1) {
				call1("disconnect", mConnectionHandleInteger);
				Throwable exception = mCallThread.getException();
				if (exception != null) {
					checkBadConnection(exception);
					throwUnexpectedException(exception);
				}
			}
		} finally {
			cleanUpConnection();
			stopCallThread();
		}
	}

	/**
	 * Synchronized on the handle, like the handle getter and setter, because the worker thread
	 * also calls it when it ends.
	 */
	private synchronized void cleanUpConnection() {
		mConnectionHandle = -1;
        mConnectionHandleInteger = null;
		hierarchyCache  = new  HashMap();
		connectionCubes = null;
    }

	public String getDBVersion() throws BadConnectionException {
		String s = (String) call1("getDBVersion", mConnectionHandleInteger);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return s;

	}

	/**
	 * The exception check runs when the result is a String or null, as a failed bridge call
	 * returns, so the recorded error is reported.
	 */
	public String getDBVendor() throws BadConnectionException {
		Object ret = call1("getDBVendor", mConnectionHandleInteger);
		if (ret == null || ret instanceof String) {
			String s = (String) ret;
			Throwable exception = mCallThread.getException();
			if (exception != null) {
				checkBadConnection(exception);
				throwUnexpectedException(exception);
			}
			return s;
		} else {
			// A result of any other type becomes an IllegalStateException, which
			// throwUnexpectedException rethrows as it is.
			throwUnexpectedException(new IllegalStateException("Class: " + ret.getClass().getName() + " returned instead of String"));
		}
		return ret.toString();
	}

	/**
	 * The cache is filled only after a call without error, so a failed lookup is retried next
	 * time.
	 */
	public ICube[] getCubes() throws BadConnectionException {
        //cache cubes
        if (connectionCubes != null ) {
            return connectionCubes;
        }
		ICube[] cubes = (ICube[]) call1("getCubes", mConnectionHandleInteger);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
        connectionCubes = cubes;
		return cubes;
	}

	/**
	 * Synchronized because the worker thread can reset the handle from its finally block at any
	 * time.
	 */
	public synchronized int getConnectionHandle() {
		return mConnectionHandle;
	}

	private synchronized void setConnectionHandle(int handle) {
		mConnectionHandle = handle;
        mConnectionHandleInteger = new Integer(mConnectionHandle);
	}

	public boolean isOpen() {
		return getConnectionHandle() != -1;
	}

	public IDimension[] getDimensions(ICube cube, String dimensionName) throws BadConnectionException, NotFoundException {
		// Bad connection is checked before not found here, unlike most methods below, which
		// matters only if an exception is of both types.
		IDimension[] dimensions = (IDimension[]) call3("getDimensions", mConnectionHandleInteger, cube, dimensionName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkBadConnection(exception);
			checkNotFound(exception);
			throwUnexpectedException(exception);
		}
		return dimensions;
	}

	/**
	 * The key uses only the cube and dimension names, so a second call with another IDimension
	 * object but the same names gets the cached answer.
	 */
	public IHierarchy[] getHierarchies(IDimension dimension, String dimensionName, String cubeName) throws NotFoundException, BadConnectionException {
		HierarchyCache key = new HierarchyCache(cubeName, dimensionName);
		IHierarchy[] hierarchies = null;
		Object cacheObj = hierarchyCache.get(key);
		if ( cacheObj == null ) {
            hierarchies = (IHierarchy[])call4("getHierarchies", mConnectionHandleInteger, dimension, dimensionName, cubeName);
			Throwable exception = mCallThread.getException();
			if (exception != null) {
				// The error is cached before it is thrown, so repeated lookups of the same names
				// rethrow it without calling the bridge until the cache is replaced.
				hierarchyCache.put(key, exception);
                checkNotFound(exception);
                checkBadConnection(exception);
                throwUnexpectedException(exception);
            }
			hierarchyCache.put(key, hierarchies);
		} else if (cacheObj instanceof Throwable) {
			Throwable exception = (Throwable)cacheObj;
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);

		} else {
			hierarchies = (IHierarchy[])cacheObj;
        }
		return hierarchies;
	}

	public IGeneration[] getGenerations(IHierarchy hierarchy, String cubeName, String dimensionName, String hierarchyName) throws NotFoundException,
		BadConnectionException {
		IGeneration[] generations = (IGeneration[])call5("getGenerations", mConnectionHandleInteger, hierarchy, cubeName, dimensionName, hierarchyName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return generations;
	}

	public IMember[] getMembers(IHierarchy hierarchy, String cubeName, String dimensionName, String hierarchyName, String generationName)
		throws NotFoundException, BadConnectionException {
		IMember[] members = (IMember[])call6("getMembers", mConnectionHandleInteger, hierarchy, cubeName, dimensionName, hierarchyName, generationName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return members;
	}

	public IMember[] getRootMembersOfDimension(String dimensionUniqueName, String cubeName) throws NotFoundException, BadConnectionException {
		IMember[] allMembers = (IMember[])call3("getRootMembersOfDimension", mConnectionHandleInteger, dimensionUniqueName, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return allMembers;
	}

	public IMember[] getRelationsOfMember(ICube cube, String dimensionName, String memberUniqueName, IHierarchy hierarchy, int type) throws NotFoundException,
		BadConnectionException {
		IMember[] members = (IMember[])call6("getRelationsOfMember", mConnectionHandleInteger, cube, dimensionName, memberUniqueName, hierarchy, new Integer(type));
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return members;
	}

	public DataContainer executeDrillThroughMDX(String xSQL, int x1, int x2, int x3) throws NotFoundException,
		BadConnectionException {
		DataContainer data = (DataContainer) call5("executeDrillThroughMDX", mConnectionHandleInteger, xSQL, new Integer(x1), new Integer(x2), new Integer(x3));
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return data;
	}

	public void commitData(String xSQL, Double[] doubleValues, String[] oldValues, int x1, int x2) throws NotFoundException, BadConnectionException {
		call6("commitData", mConnectionHandleInteger, xSQL, doubleValues, oldValues, new Integer(x1), new Integer(x2));
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
	}

	public void setShowShortHierarchyNames(boolean showShortHierarchyNames) throws BadConnectionException {
		call2("setShowShortHierarchyNames", mConnectionHandleInteger, Boolean.valueOf(showShortHierarchyNames));
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
	}

	public IMember resolveMemberByUniqueName(String memberUniqueName, String cubeName) throws NotFoundException, BadConnectionException {
		IMember member = (IMember) call3("resolveMemberByUniqueName", mConnectionHandleInteger, memberUniqueName, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return member;
	}

	public IMember resolveMemberByDisplayName(String memberDisplayName, String cubeName) throws NotFoundException, BadConnectionException {
		IMember member = (IMember) call3("resolveMemberByDisplayName", mConnectionHandleInteger, memberDisplayName, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return member;
	}

	public IDimension resolveDimensionByUniqueName(String dimensionUniqueName, ICube cube, String cubeName) throws NotFoundException,
		BadConnectionException {

        // Work around: these 2 types of dimension name are not accepted by resolveDimensionByUniqueName.

        // 1. for multiple hierarchies dimension
        if ( isMultipleHierarchy(dimensionUniqueName)) {
            return getDimensionFromRoots(dimensionUniqueName, cubeName);
        }

        // 2. for multiple hierarchies display name dimension
        if (isMultipleHierarchyDisplayName(dimensionUniqueName)) {
            return getDimensionFromRoots(changeToUnique(dimensionUniqueName), cubeName);
        }

		IDimension dimension = (IDimension) call4("resolveDimensionByUniqueName", mConnectionHandleInteger, dimensionUniqueName, cube, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return dimension;
    }

	public IMember[] executeFindStatement(String memberName, String cubeName) throws NotFoundException, BadConnectionException {
		// The bridge expects an array of names, so the single name is wrapped in a one-element
		// array.
		IMember[] members = (IMember[]) call3("executeFindStatement", mConnectionHandleInteger, new String[] { memberName }, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return members;
    }

	public IDimension resolveDimensionByDisplayName(String dimensionDisplayName, ICube cube, String cubeName) throws NotFoundException,
		BadConnectionException {
		IDimension dimension = (IDimension) call4("resolveDimensionByDisplayName", mConnectionHandleInteger, dimensionDisplayName, cube, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return dimension;
	}

	public int getChildCount(String memberUniqueName, String xEPTest) throws NotFoundException, BadConnectionException {
		Integer childCount = (Integer) call3("getChildCount", mConnectionHandleInteger, memberUniqueName, xEPTest);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		// A null result, as when the bridge call produced no value, is reported as
		// Integer.MIN_VALUE rather than as zero.
		return childCount == null ? Integer.MIN_VALUE : childCount.intValue();
	}

	public int getMemberCount(String cubeName) throws NotFoundException, BadConnectionException {
		Integer childCount = (Integer) call2("getMemberCount", mConnectionHandleInteger, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return childCount == null ? Integer.MIN_VALUE : childCount.intValue();
	}

	public IProperty[] getPropertiesOfMember(String memberUniqueName, String cubeName) throws NotFoundException, BadConnectionException {
		IProperty[] properties = (IProperty[]) call3("getPropertiesOfMember", mConnectionHandleInteger, memberUniqueName, cubeName);
		Throwable exception = mCallThread.getException();
		if (exception != null) {
			checkNotFound(exception);
			checkBadConnection(exception);
			throwUnexpectedException(exception);
		}
		return properties;
	}

    /**
     * Turns a display name such as "Time (Fiscal)" into "[Time].[Fiscal]": "(" is at index 5, ")"
     * at 12, the text before "(" is trimmed and the text between the parentheses is kept as it is.
     */
    private String changeToUnique(String displayName) {
        displayName = displayName.trim();
        int startIndex = displayName.indexOf("(");
        if ( startIndex > 0 ) {
            int endIndex = displayName.indexOf(")", startIndex);
            StringBuffer uniqueName = new StringBuffer();
            uniqueName.append("[").append(displayName.substring(0, startIndex).trim()).append("]").
                       append(".[").append(displayName.substring(startIndex + 1, endIndex)).append("]");
            return uniqueName.toString();
        } else {
            return displayName;
        }
    }

    /**
     * True when "].[" appears after the first character, as in "[Time].[Fiscal]" where it is found
     * at index 5; a single "[Time]" gives false.
     */
    private boolean isMultipleHierarchy(String dimensionUniqueName) {
        int index = dimensionUniqueName.indexOf("].[");
        return ( index > 0 ) ? true : false;
    }

    /**
     * True only when "(" is past the first character and the first ")" after it is the last
     * character, so "Time (Fiscal)" passes and "Time (Fiscal) x" does not.
     */
    private boolean isMultipleHierarchyDisplayName(String displayName) {
        displayName = displayName.trim();
        int startIndex = displayName.indexOf("(");
        if (   ( startIndex > 0 ) && ( displayName.indexOf(")", startIndex) == displayName.length() - 1 ) ) {
            return true;
        }
        return false;
    }

    /**
     * Returns the dimension of the hierarchy of the first root member whose unique name starts
     * with the given name, or null when there is no such member or no member list.
     */
    private IDimension getDimensionFromRoots(String dimensionUniqueName, String cubeName) throws BadConnectionException, NotFoundException {
        IDimension dimension = null;
        IMember[] members = getRootMembersOfDimension(dimensionUniqueName, cubeName);
        if ( members != null ) {
            for (int i = 0; i < members.length; i++) {
                if ( members[i].getUniqueName().startsWith(dimensionUniqueName)) {
                    dimension = members[i].getHierarchy().getDimension();
                    return dimension;
                }
            }
        }
        return dimension;
    }

    /**
     * Inner key for hierarchyCache; both names must be non-null for equals to compare them.
     */
    class HierarchyCache {
        String dimensionName;
        String cubeName;

        HierarchyCache(String cubeName, String dimensionName) {
            this.cubeName = cubeName;
            this.dimensionName = dimensionName;
        }

        public boolean equals(Object obj) {
            if (! (obj instanceof HierarchyCache)) {
                return false;
            }

            HierarchyCache other = (HierarchyCache)obj;
            if (this.dimensionName.equals(other.dimensionName) &&
                this.cubeName.equals(other.cubeName)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // A quick and easy hashcode... The dimension/cube names should be long enough that this should
            // be reasonably unique for all cube/dimension references.
            StringBuffer unqName = new StringBuffer().append(this.cubeName).append(this.dimensionName);
            return unqName.toString().hashCode();
        }
    }


	/**
	 * Owns the monitor mCallMutex, through which exactly one pending method, argument array,
	 * result and exception pass between a caller and this thread.
	 */
	private class CallThread extends Thread {
		private boolean mDone = false;
		private Object mCallMutex = new Object();
		private boolean mCallThreadStarted = false;
		private Method mMethod;
		private Object[] mArgs;
		private Object mResult;
		private Throwable mException;

		CallThread(String name) {
			super(mThreadGroup, name);
		}

		/**
		 * Sets the done flag under the monitor and wakes the loop, then waits up to two seconds
		 * for the thread to finish and interrupts it if it is still alive.
		 */
		void shutdown() {
			synchronized (mCallMutex) {
				mDone = true;
				mCallMutex.notify();
			}
	        try {
				join(2000);
				if (isAlive()) {
					interrupt();
				}
			} catch (InterruptedException e) {
			}
		}

		/**
		 * Loops on the flag so a wake-up before run has set it does not end the wait.
		 */
		void waitForStartup() {
			synchronized (mCallMutex) {
		        while (!mCallThreadStarted) {
		            try {
		        		mCallMutex.wait();
		            } catch (InterruptedException e) {
		        	    e.printStackTrace();
		            }
		        }
			}
		}

		/**
		 * Runs entirely while holding the monitor; result and exception are cleared first so that
		 * the values read afterwards belong to this call only.
		 */
		Object call(Method m, Object[] args) {
			synchronized (mCallMutex) {
				mMethod = m;
				mArgs = args;
				mException = null;
				mResult = null;
				Object retVal = null;
				String msgAndArguments = "Method: " + mMethod.getName() + " ";
				if (mArgs != null) {
					for (int i = 0; i < mArgs.length; i++) {
						if (mArgs[i] != null) {
							// connect carries the password as Arg[2] and, for SAP providers, in
							// the provider string Arg[5]; both are masked.
							boolean secret = mMethod.getName().equals("connect") && (i == 2 || i == 5);
							msgAndArguments = msgAndArguments + "Arg[" + i + "]=" + (secret ? "******" : mArgs[i].toString()) + " ";
						}
					}
				}

				long start = System.currentTimeMillis();

				// Wakes the worker, which can only take the lock once the wait below releases it.
				mCallMutex.notify();
				try {
					if (mCallThreadStarted) {
						// When the wait ends with neither result nor exception set, an info
						// message with the method, arguments and elapsed time is sent and null is
						// returned.
						mCallMutex.wait(MAXIMUM_WAIT_TIME);
						if ( mResult == null && mException == null) {
							long elapsedTime = (System.currentTimeMillis() - start);
							msgAndArguments = msgAndArguments + " Elapsed Time: " + elapsedTime + " milliseconds";
							new Message(Message.INFO, "ODBOConnectionHandle Thread Timeout", msgAndArguments).send();
						} else {
							// The result field is cleared after it is copied, while the exception
							// is kept for getException to read.
							retVal = mResult;
							mResult = null;
						}
					} else {
						// Recorded as the call's exception so the caller's normal check path
						// reports it.
						mException = new IllegalArgumentException("No thread running thread is waiting on " + mCallMutex);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return retVal;
			}
		}

		Throwable getException() {
			return mException;
		}

		/**
		 * Signals startup, then repeatedly waits for a method, invokes it, clears it and notifies
		 * the waiting caller, until shutdown sets mDone.
		 */
		public void run() {

			synchronized (mCallMutex) {
				mCallThreadStarted = true;
				mCallMutex.notify();
			}

			try {
				while (!mDone) {
					synchronized (mCallMutex) {
						if (mMethod == null) {
							// Wait for the next call.
							mCallMutex.wait();
						} else {
							try {
								// The null target means the bridge methods are invoked as static
								// methods.
								mResult = mMethod.invoke(null, mArgs);
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								// The bridge's own exception is unwrapped so that the caller's
								// check helpers can match its type.
								mException = e.getTargetException();
							} catch (Throwable t) {
								mException = new RuntimeException(t);
							}
							// Clearing the method returns the loop to waiting instead of invoking
							// the same call again.
							mMethod = null;
							mArgs = null;
							// Mark the call as done.
							mCallMutex.notify();
						}
					}
				}
			} catch (InterruptedException e) {

			} finally {
				// However the loop ends, the connection state is reset, the owner loses its worker
				// reference, and any caller still waiting is woken.
				synchronized (mCallMutex) {
					cleanUpConnection();
					mCallThread = null;
					mCallMutex.notify();
					new Message(Message.INFO, "ODBOConnectionHandle", Thread.currentThread().getName() + " got into a finally.").send();
				}
			}
		}
	}
}
