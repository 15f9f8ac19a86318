package com.zalnenex.internal.data.peer;

import com.zalnenex.blox.IResultSetHandler;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.comments.CommentsHandler;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.UserDetails;
import com.zalnenex.server.data.jdbc.SPRelationalResultSet;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PerformanceData;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.Queue;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Server-side peer providing data connectivity.
 * <ul>
 * <li>It initializes the data connection using the data properties.
 * <li>It caches connections and meta data.
 * <li>It holds onto and manages the default result set.
 * </ul>
 */

public class DataPeer extends AbstractPeer implements IDataProducingPeer, BloxConstants, CommentsListener {

	private class TaskThread extends Thread {
		
		
		public TaskThread(String name) {
			super(name);
		}
		
		/*
		 * Runs the queued tasks in order until the queue is empty, then
		 * releases this thread so a new one is started for the next task.
		 */
		public void run() {
			while (true) {
				Runnable item;
				synchronized (dataPeerTasks) {
					if (!dataPeerTasks.hasMoreElements()) {
						// Clearing the field inside the queue lock lets the next addTask see no
						// running thread and start a fresh one, so no task can be queued with
						// nobody left to run it.
						taskThread = null;
						return;
					}
					item = (Runnable)dataPeerTasks.nextElement();
				}
				
				// The task runs outside the queue lock, so callers can keep queuing tasks while it
				// executes.
				item.run();
			}
		}
	}
	
	public static final String	DRILLDOWN		= "dd";
	public static final String	DRILLUP			= "du";
	public static final String	PIVOT			= "p";
	public static final String	KEEPONLY		= "ko";
	public static final String	REMOVEONLY		= "ro";
	public static final String	DATASORT		= "ds";
	public static final String	SWAPAXES		= "sa";
	public static final String	COLLAPSE		= "co";
	public static final String	EXPAND			= "ex";
	public static final String	SHOWONLY		= "so";
	public static final String	HIDEONLY		= "ho";
	public static final String	SHOWALL			= "sal";

	private boolean				catalogPredefined	= true;
	private boolean				schemaPredefined	= true;
	private boolean				userNamePredefined	= true;
	private boolean				passwordPredefined	= true;

	private static final String	QUERY_SAVE_PROPERTY = "Associated.query";
	
	private static final String TEXTUAL_QUERY_CLASS = "com.zalnenex.server.data.TextualQuery";

	private DataManager			dataManager;
	private DataSource			dataSource;
	private IUserDetails		userDetails;
	protected IDataConnection	connection;
	private IMDMetaData			mdMetaData			= null;
	private IRDBMetaData		rdbMetaData			= null;
	private boolean				forceReconnection	= false;
	boolean						isRestoring			= false;
	private int					autoCDCount			= 0;

	private IQuery				restoredQuery;

	protected ExtendedResultSet	internalResultSet	= null;
	PropertyMap					resultSetProperties;
	Boolean						connectedInLastRestoredState;

	private int[]				busyLock			= new int[0];
	private boolean				isBusy				= false;

	private boolean				hasValidData		= false;
	private Exception			lastException;
	private Vector				dataListeners		= new Vector();

	private Map 				cellsWithComments;

	String						currentCatalogString;
	String						currentSchemaString;
	boolean						forceTextQueryExecution = false;

	private IQuery				lastQuery			= null;
	private String[] lastDimsOnPageAxis = null;

	private boolean				enableCancel		= false;
	private boolean				hasBeenCancelled	= false;
	private boolean				isDestroyed			= false;
	private String				cancelLock			= new String();
	
	private AASCubeXMLDocument	resultSetXmlDOM		= null;

	private CommentsHandler		commentsHandler;

	private Boolean 				bookmarkEventUseTextualQuery = null;  

	private HashMap				optimizedDimensionQuery;
	private IResultSetHandler	queryPassthrough	= null;

	private Object 	credential;

    private final Queue dataPeerTasks = new Queue();
    private TaskThread taskThread = null;
	
	
	public void setResultSet(ResultSet jdbcResultSet) throws DataException {
		SPRelationalResultSet spRS = new SPRelationalResultSet(jdbcResultSet);
		this.internalResultSet = new HideShowResultSet(spRS, mdMetaData, getMessageSourceText());
		updateDataListeners(new DataEvent(this, 14));
	}
	
	/**
	 * Perform all the necessary initialization for this component.
	 * 
	 * <p>
	 * Connects on a new thread if the peer was connected in the last restored
	 * state or if it is set to connect on startup.
	 * 
	 * @exception CouldNotCreateException
	 *                Error creating the component
	 * @exception NotAvailableException
	 *                The component is not currently available
	 */
	public void init() throws CouldNotCreateException, NotAvailableException {

		super.init();

		// Comparing by reference only matches the Boolean.TRUE constant. A separately allocated
		// Boolean holding true would not trigger the connect here.
		if (connectedInLastRestoredState == Boolean.TRUE || getDataProperties().getConnectOnStartup()) {
			connectOnANewThread();
		}
	}

	/**
	 * Convenience method to get the properties
	 */
	private DataPropertySet getDataProperties() {
		return (DataPropertySet) getResolvedProperties();
	}

	private String getHostName() {
		String hostName = getName();
		String suffix = BloxUtils.getPropertyPrefix("data");
		if (hostName.endsWith(suffix)) {
			hostName = hostName.substring(0, hostName.length() - suffix.length());
		}
		return hostName;
	}

	/**
	 * Get the data source
	 * 
	 * @return The data source for undertaking queries via this data peer
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

    /*
     * Queues a task to run on this peer's single task thread, after all
     * previously queued tasks have completed. Must not be called from the
     * task thread itself.
     */
    private  void addTask(Runnable task) {
        // The thread is started after the lock is released, so the new thread never has to wait on
        // the lock held by the thread that queued the task.
        boolean createThread = false;
        synchronized (dataPeerTasks) {
        	String name = Thread.currentThread().getName();
        	// Task threads carry the " taskThread" suffix appended below. Queuing from one is
        	// refused, because the queue only drains from the thread that is already running.
        	if (name.indexOf(" taskThread") >= 0) {
        		throw new IllegalStateException();
        	}
        	dataPeerTasks.addElement(task);
            if (this.taskThread == null) { 
               createThread = true;
    	       MutableString buf = new  MutableString(256);
    		   buf.append(Thread.currentThread().getName()).append(" taskThread");
    		   this.taskThread = new  TaskThread(buf.toString());
             }
        }
        if (createThread) {
            this.taskThread.start();
        }
    }	
		
	/**
	 * Connects to the data source on a NEW THREAD.
	 */
	private void connectOnANewThread(final boolean _isRestoring) {

		// The busy flag is raised before the thread starts, so a waitOnBusy call made right after
		// this method returns already sees the peer as busy.
		setIsBusy(true);
		
		Runnable connectRunnable = new Runnable() {
			public void run() {
				try {
					if (_isRestoring) {
						isRestoring = true;
					}
					// The autoConnect and autoDisconnect calls bracket the connect so the nesting
					// count returns to where it started. autoConnect(false) only increments the
					// count, because the justConnected condition is false.
					autoConnect(false);
					connect(true);
					autoDisconnect();
					if (_isRestoring) {
						isRestoring = false;
					}
				} catch (Exception e) {
					// Every failure on the background thread ends up here. The busy flag is not
					// cleared on this path.
					handleConnectionError(e);
				}
			}
		};
		(new Thread(connectRunnable)).start();
	}

	/**
	 * Connects to the data source on a NEW THREAD.
	 */
	public void connectOnANewThread() {
		connectOnANewThread(false);
	}

	/**
	 * This callback notifies the component that its property set has been
	 * updated.
	 */
	public void propertiesUpdated() {
		// The result set is always cleared without an event. When connect-on-startup is set, it is
		// cleared again with an event before the reconnect.
		clearResultSet(false);
		if (getDataProperties().getConnectOnStartup()) {
			clearResultSet(true);
			connectOnANewThread();
		}
	}

	public void onRestore() {
		super.onRestore();
		if (connectedInLastRestoredState == Boolean.TRUE) {
			connectOnANewThread(true);
		} else {
			disconnect(true);
		}
	}

	/**
	 * Creates a new, empty property set.
	 * 
	 * @return The newly created property set
	 */
	public BloxPropertySet createPropertySet() {
		return new DataPropertySet();
	}

	/**
	 * Called when the peer result set is set. It is ignored.
	 * 
	 * @param peerResultSet
	 *            the new peer result set
	 */
	public void setPeerResultSet(IPeerResultSet peerResultSet) {
	}

	/**
	 * Indicates whether site is busy executing a retrieval
	 * 
	 * @return <code>true</code> if busy retrieving data
	 */
	public boolean isBusy() {
		return isBusy;
	}

	/**
	 * Indicate whether this data peer is busy with an active data retrieval
	 * 
	 * Sync on busyLock
	 * 
	 * @param isBusy
	 *            Indicates whether the data peer is presently busy or not
	 */
	private void setIsBusy(boolean isBusy) {
		synchronized (busyLock) {
			this.isBusy = isBusy;
			if (!isBusy)
				busyLock.notifyAll(); // Busy done
		}
	}

	/**
	 * Wait until no longer busy retrieving data
	 * 
	 * @return true if the data peer has valid data
	 */
	public boolean waitOnData() {
		// 86400000 ms is 24 hours, so callers wait for the retrieval to finish in practice rather
		// than time out.
		waitOnBusy(86400000);

		return hasValidData();
	}

	/**
	 * Wait until the data peer is no longer busy retrieving data
	 * 
	 * @param msec
	 *            Maximum milliseconds to wait
	 * 
	 * @return <code>true</code> if the data peer has finished retrieving data
	 */
	public boolean waitOnBusy(int msec) {
		// A task thread that waited here for its own busy flag would block on itself, so it
		// returns at once.
		if (isBusy() && !(Thread.currentThread() instanceof TaskThread)) {
			synchronized (busyLock) {
				try {
					// The flag is checked again under the lock. A notifyAll sent between the
					// unlocked check and the wait would otherwise be missed, and the wait would
					// run for the full timeout.
					if (isBusy()) {
						busyLock.wait(msec);
					}
				} catch (InterruptedException e) {
					// Proceed if interrupted while waiting.
				}
			}
		}
		return !isBusy();
	}

	public void destroy() {
		if (isBusy()) {
			Messages.sendMessage(6, getMessageSourceText(), -41023, 
								 new Object[] { toString() });
		}
		// Destroy waits at most 60 seconds for a running retrieval, then disconnects and clears
		// the result set whether or not the wait succeeded.
		if (!waitOnBusy(60000)) {
			Messages.sendMessage(6, getMessageSourceText(), -41024, 
					 			 new Object[] { toString() });
		}
		_disconnect(false /* no event */, true /* clear result set */);
		isDestroyed = true;
	}

	public String getTypeName() {
		return "data";
	}

	private void handleConnectionError(Exception e) {
		new Message(1, getName(), e).sendTrace();
		hasValidData = false;
		lastException = new ServerException(e);
		sendDataSourceErrorToClient(e);
	}
	
	private void checkException(Throwable e, boolean sendException)
	throws Exception {
		checkException(e, sendException, true /* throw exception */, false /* clear RS is returning and advanced property is set */);
	}

	private void checkException(Throwable e, boolean sendException, boolean throwException, boolean optionalClearResults )
			throws Exception {

		DataPropertySet dps  = (DataPropertySet) getResolvedProperties();
		
		// When the caller permits it and the property asks for it, the result set is cleared in
		// place of sending an error event. In both branches nothing is sent if the call to disable
		// cancel returns true.
		if (optionalClearResults && dps.getOnErrorClearResultSet()) {
			if (!setEnableCancel(false)) {
				clearResultSet(sendException);
			}
		} else if (sendException) {
			if (!setEnableCancel(false)) {
				if (e instanceof Exception) {
					DataEvent event = 
						new DataEvent(this, 9, (Exception) e);
					updateDataListeners(event);
				} else {
					// for Error, also convert it to DataException to be
					// associated with the result set
					DataException de = new DataException(new Exception(e));
					DataEvent event = new DataEvent(this, 9, de);
					updateDataListeners(event);
				}
			}
		}

		// OutOfMemoryError and StackOverflowError are reported and then swallowed. They are Errors
		// and would not be rethrown below anyway.
		if (e instanceof OutOfMemoryError) {
			new Message(6, getMessageSourceText(), -6049, new Object[] { "" }).send();
			return;
		}
		if (e instanceof StackOverflowError) {
			new Message(6, getMessageSourceText(), -6050, new Object[] { "" }).send();
			return;
		}
		// With auto-disconnect off, the connection is dropped and forceReconnection is set, so the
		// next _getConnection builds a new connection instead of reusing the lost one.
		if (e instanceof BadConnectionException && !getDataProperties().getAutoDisconnect()) {
			new Message(1,
					getMessageSourceText(),
					"User has been logged out [of the database]").send();
			forceReconnection = true;
			connection = null;
		}

		if (e instanceof DataException
				&& e.getMessage()
						.startsWith(
								"Your query cannot be completed due to current memory constraints.")) {
			// disconnect without firing a data clear event
			disconnect(false);
		}

		// Only Exceptions are rethrown. Any other Throwable ends here once the events and messages
		// have been sent.
		if (e instanceof Exception && throwException) {
			throw (Exception) e;
		}
	}

	public void autoConnect(boolean justConnected) {
		// A real reconnect happens only on the outermost call, at count 0. Nested calls just
		// increment the count, which autoDisconnect decrements.
		if (rdbMetaData != null && autoCDCount == 0 && justConnected && !isConnected()) {
			if (!forceReconnection && !getDataProperties().getAutoConnect()) {
				new Message(1,
						getMessageSourceText(),
						"Warning: AutoConnect disabled but connection potentially needed!")
						.sendTrace();
			} else {
				_autoConnect();
			}
		}
		autoCDCount++;
	}

	public synchronized void autoDisconnect() {
		if (rdbMetaData != null) {
			// The count is only balanced when rdbMetaData is non-null. Without it this branch is
			// skipped and the connection is freed directly.
			autoCDCount--;
			if (autoCDCount == 0) {
				if (getDataProperties().getAutoDisconnect() && isConnected())
					_autoDisconnect();
			}
		} else {
			if (getDataProperties().getAutoDisconnect() && isConnected()) {
				try {
					this.freeConnection();
				} catch (BadConnectionException e) {
					// ignore
				}
			}
		}
	}

	private void _autoConnect() {
		forceReconnection = false;
		new Message(1, getMessageSourceText(), "Auto-Connect to datasource").send();
		// The restoring flag is set before connect so the connect is treated as a restore of the
		// synchronized query captured below.
		isRestoring = true;

		if (internalResultSet != null) {
			String[] availQuerys = internalResultSet.getAvailableSyncronizedQueryTypes();
			if (availQuerys != null && availQuerys.length > 0) {
				try {
					// The first available synchronized query type is used to rebuild the current
					// result set's query after the reconnect.
					restoredQuery = internalResultSet.generateSyncronizedQuery(availQuerys[0], null);
				} catch (Exception e) {
					new Message(1, getMessageSourceText(), e).sendTrace();
				}
			}
		}

		try {
			connect(true);
		} catch (Exception e) {
			new Message(1, getMessageSourceText(), e).send();
		}
	}

	private void _autoDisconnect() {
		new Message(1, getMessageSourceText(), "Auto-Disconnect from datasource").send();

		isRestoring = false;
		// The result set is kept, so data already shown survives the disconnect. Listeners are
		// notified with a null event.
		_disconnect(true, false); // don't clear the result set
	}

	private void _disconnect(boolean fireDataClearEvent, boolean clearResultSet) {
		Object token = PerformanceData.createToken("Data Peer Disconnect");
		if (isConnected() && dataSource != null && dataSource.getAdapter() != null) {
			try {
				if (Server.getServer().getMinimumMessageLevel() <= 2) {
					Messages.sendMessage(2, getMessageSourceText(), -41000);
				}
				dataSource.getAdapter().disconnect(connection);
				// The connection and the metadata tied to it are dropped only after the adapter
				// disconnect succeeds. On a DataException they stay set.
				connection = null;
				mdMetaData = null;

				// release the rdbMetaData only when auto-connect is off
				if (!getDataProperties().getAutoConnect()) {
					rdbMetaData = null;
				}

				if (!getDataProperties().getAutoConnect()) {
					updateDataListeners(new DataEvent(this,
							37));
				}
			} catch (DataException e) {
				new Message(1, getMessageSourceText(),
				"Exception thrown disconnecting from data source").send();
				new Message(1, getMessageSourceText(), e).sendTrace();
			}
		}
		if (clearResultSet) {
			clearResultSet(fireDataClearEvent);
		} else if (fireDataClearEvent) {
			updateDataListeners(null);
		}
		PerformanceData.recordToken(token);
	}

	public void disconnect(boolean clearResultSet) {
		_disconnect(true, clearResultSet); // Fire update
	}

	protected void finalize() throws Throwable {
		// This is a fallback for peers that were never destroyed. It disconnects without events so
		// no listener is called from the finalizer.
		if (!isDestroyed) {
			_disconnect(false, true);
			new Message(1, getMessageSourceText(), "destroy should have been called before finalize").send();
		}
		super.finalize();
	}

	public IPeerResultSet getResultSet() {
		return null;
	}

	public boolean actuallyHasResultSet() {
		return false;
	}

	public void disconnect(Boolean boo) {
		this.disconnect(boo.booleanValue());
	}

	public void invokeSuppressMissingWarningDialog() {
		DataPropertySet dataProps = getDataProperties();

		// The warning dialog fires once. The flag is switched off and the properties are pushed
		// before the event is sent.
		if (dataProps.isShowSuppressDataDialog() && dataProps.isUseOlapDrillOptimization()
				&& (dataProps.getSuppressMissingRows() || dataProps.getSuppressMissingColumns())
				&& dataProps.isWarningDialogDDTrigger()) {
			dataProps.setShowSuppressDataDialog(false);
			updateProperties();

			ServerBloxRuntimeException exception = new ServerBloxRuntimeException(-6522);
			new Message(1, getMessageSourceText(), "User has been warned that data may be suppressed.").send();
			updateDataListeners(new DataEvent(this, 38, exception));
			
		}
		if (dataProps.getSuppressMissing() && dataProps.isWarningDialogDDTrigger()) {
			new Message(1, getMessageSourceText(), "Data may be suppressed due to optimized drill down and suppress missing.").send();
		}
	}

	// //////////////////////////
	// Private methods
	// //////////////////////////


	/**
	 * Get and return DataSource instance.
	 * 
	 * The current data source is reused if its primary name matches the host
	 * name; otherwise the data source is looked up through the DataManager.
	 * 
	 * @return A valid DataSource object
	 * 
	 * @exception NotFoundException  Data manager is not found
	 * @exception NotAuthorizedException  Access to the data manager is not authorized
	 * @exception DataException  The data source could not be found
	 */
	private DataSource _getDataSource(String hostName) throws NotFoundException, NotAuthorizedException,
			DataException {

		if (hostName == null) {
			throw new IllegalArgumentException("null argument passed to _getDataSource");
		}

		DataSource dataSource = this.dataSource;

		// The cached data source is reused only when its primary name matches the host name,
		// ignoring case. Otherwise the DataManager service is requested once and cached.
		if ((this.dataSource == null) || (!this.dataSource.getPrimaryName().equalsIgnoreCase(hostName))) {
			if (dataManager == null) {
				try {
					dataManager = (DataManager) getDirector().requestService(DataManager.class);
				} catch (NotFoundException e) {
					Messages.sendMessage(6, getMessageSourceText(), -41001);
					throw e;
				} catch (NotAuthorizedException e) {
					Messages.sendMessage(6, getMessageSourceText(), -41002);
					throw e;
				}
			}

			dataSource = dataManager.findDataSource(hostName);

			// If the data source is null we cannot proceed.
			if (dataSource == null) {
				Messages.sendMessage(6, getMessageSourceText(), -41003, new Object[] { hostName });
				// The message logs the host name that was passed in. The thrown exception uses
				// getHostName(), which is the peer name with the data property prefix removed from
				// its end.
				throw new DataException(-5009, new Object[] { getHostName() });
			}
		}

		return dataSource;
	}

	/**
	 * Get a user details instance to use when connecting to the data server
	 * 
	 * @param userName
	 * @param password
	 * @return The appropriate user details object
	 */
	private IUserDetails _getUserDetails(String userName, String password) {

		IUserDetails rv = userDetails;

		if (credential == null) {
			// Without a credential, the cached details are reused only when the user ID and
			// password match and no credential is attached. Otherwise new details are built. With
			// a credential, new details are always built.
			if (userDetails == null || userName == null || !userName.equals(userDetails.getUserID()) || password == null	|| !password.equals(userDetails.getPassword()) || userDetails.getCredential() != null) {
				rv = new UserDetails(userName, password, null);
			}
		} else {
			rv = new UserDetails(userName, password, credential);
		}
		
		String providerName = getDataProperties().getProvider();
		if (providerName != null) {
			rv.setProvider(providerName);
		}
		
		return rv;
	}
	
	private IDataConnection _getConnection(String catalog, String schema, IUserDetails userDetails, DataSource dataSource, boolean disconnectAfterExecuteQuery)
		throws NotAuthorizedException, NotFoundException, BadConnectionException, DataException 
	{
		if (dataSource == null) {
			throw new IllegalArgumentException("null argument passed to _getConnection");
		}

		IDataConnection connection = this.connection;
				   
		// The current connection is reused only when the data source, catalog, schema and user
		// details object are all the same and no reconnection is forced. Catalog and schema must
		// not be null for reuse, and the user details are compared by reference.
		if (!(dataSource == this.dataSource && !forceReconnection && this.connection != null && 
				currentCatalogString != null && currentCatalogString.equals(catalog) &&
				currentSchemaString != null && currentSchemaString.equals(schema) &&
				this.userDetails == userDetails)) {

			long startAdapterTime = System.currentTimeMillis();
			if (Server.getServer().getMinimumMessageLevel() <= 2) {
				Messages.sendMessage(2, getMessageSourceText(), -41004);
			}
         	Object token1 = PerformanceData.createToken("Connect");
            try {
                String aliasTable = getDataProperties().getAliasTable();
                // An empty alias table property falls back to the data source's own alias table.
                if (aliasTable == null || aliasTable.equals("")) {
                    aliasTable = dataSource.getAliasTable();
                }
                connection = dataSource.getAdapter().connect(catalog, schema,
                        userDetails, aliasTable, getDirector().getSession().getId());
                // These settings are applied only to a newly created connection. A reused
                // connection keeps the values it was created with.
                connection.setDisconnectAfterExecuteQuery(disconnectAfterExecuteQuery);
				connection.setLocale(getLocale());
            } catch (NotAuthorizedException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(1, getMessageSourceText(), e).sendTrace(); 
                throw e;
            } catch (NotFoundException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(1, getMessageSourceText(), e).sendTrace(); 
                throw e;
            } catch (BadConnectionException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(1, getMessageSourceText(), e).sendTrace(); 
                throw e;
            } catch (DataException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(1, getMessageSourceText(), e).sendTrace(); 
                throw e;
            }

			if (Server.getServer().getMinimumMessageLevel() <= 2) {
				long elapsedAdapter = System.currentTimeMillis() - startAdapterTime;
				String elapsedAdapterString = Long.toString(elapsedAdapter);
				Messages.sendMessage(2, getMessageSourceText(), -41006, new Object[] { elapsedAdapterString });
			}
            PerformanceData.recordToken(token1);
		}

		return connection;
	}

	/**
	 * Get the IMDMetaData from the connection, reusing the cached one when it
	 * was retrieved with the same connection.
	 */
	private IMDMetaData _getMdMetaData(IDataConnection connection) throws NotAvailableException {

		if (connection == null) {
			throw new IllegalArgumentException("null argument passed to _getMdMetaData");
		}

		IMDMetaData rv = mdMetaData;

		// Don't have a metadata object or it was retrieved with some other
		// connection!
		if (mdMetaData == null || this.connection != connection) {
			try {
				rv = connection.getMultiDimensionalMetaData();
			} catch (NotAvailableException e) {
				new Message(2, getMessageSourceText(), -41007).send();
				new Message(2, getMessageSourceText(), e).sendTrace();
				throw e;
			}
		}
		return rv;
	}

	/**
	 * Get the IRDBMetaData from the datasource
	 */
	private IRDBMetaData _getRDBMetaData(IDataConnection connection) throws Exception {

		if (connection == null) {
			throw new IllegalArgumentException("null argument passed to _getRDBMetaData");
		}

		IRDBMetaData rv = rdbMetaData;

		if (rdbMetaData == null || this.connection != connection) {
			try {
				rv = connection.getRelationalMetaData();
			} catch (Exception e2) {
				if (e2 instanceof NotAvailableException) {
					// When relational metadata is not available, the cached value is returned
					// instead, which may be null.
					return rv;
				}
				throw e2;
			}
		}
		return rv;
	}
		
}
