/*
 * Server-side peer that connects to a configured data source, runs queries, and owns the single
 * live result set. Drill, pivot, hide/show, sort, writeback, member-selection and comment requests
 * all act on that result set. _connect resolves the data source, user details, connection,
 * metadata and first result set into locals, and copies them into fields only at the end, when no
 * cancel has happened. Connect-style work is queued on one TaskThread through addTask and
 * WaitableRunnable, while setIsBusy and waitOnBusy let other threads block until it ends. Most
 * public operations share one pattern. First an event filter may veto the request. Then an
 * ...Action method runs between autoConnect and autoDisconnect, synchronized on this, and
 * listeners are notified afterwards. updateDataListeners fans DataEvents out and drops the cached
 * XML and comment data. Bookmark save and restore carry the credentials, the result-set properties
 * and a serialized query that the next connect replays.
 */
package com.zalnenex.internal.data.peer;

import com.symphonyrpm.abxadapter.AnalyticServerConnection;
import com.zalnenex.blox.IResultSetHandler;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.comments.Comment;
import com.zalnenex.blox.comments.CommentAddedEvent;
import com.zalnenex.blox.comments.CommentDeletedEvent;
import com.zalnenex.blox.comments.CommentEvent;
import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsHandler;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.comments.CommentsNoAccessException;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.event.DataSortListener;
import com.zalnenex.blox.event.QueryListener;
import com.zalnenex.blox.filter.CollapseEvent;
import com.zalnenex.blox.filter.DataSortEvent;
import com.zalnenex.blox.filter.DataSortFilter;
import com.zalnenex.blox.filter.DrillDownEvent;
import com.zalnenex.blox.filter.DrillThroughEvent;
import com.zalnenex.blox.filter.DrillUpEvent;
import com.zalnenex.blox.filter.ExpandEvent;
import com.zalnenex.blox.filter.HideOnlyEvent;
import com.zalnenex.blox.filter.KeepOnlyEvent;
import com.zalnenex.blox.filter.MemberSelectEvent;
import com.zalnenex.blox.filter.PivotEvent;
import com.zalnenex.blox.filter.QueryEvent;
import com.zalnenex.blox.filter.QueryFilter;
import com.zalnenex.blox.filter.RemoveOnlyEvent;
import com.zalnenex.blox.filter.ShowAllEvent;
import com.zalnenex.blox.filter.ShowOnlyEvent;
import com.zalnenex.blox.filter.SwapAxisEvent;
import com.zalnenex.blox.repository.SerializedQuery;
import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.BookmarkPropertiesImpl;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.HideShowResultSet.HiddenMemberList;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.event.IDataListener;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.MissingPropertyException;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.comments.AddressElementAlreadySpecifiedException;
import com.zalnenex.server.comments.CommentAddress;
import com.zalnenex.server.comments.CommentCellAddress;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSort;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.MDBManager;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.UserDetails;
import com.zalnenex.server.data.canned.CannedAdapter;
import com.zalnenex.server.data.cubingengine.CubeAdapter;
import com.zalnenex.server.data.essbase.EssbaseMetaData;
import com.zalnenex.server.data.essbase.EssbaseResultSet;
import com.zalnenex.server.data.jdbc.IColumn;
import com.zalnenex.server.data.jdbc.ITable;
import com.zalnenex.server.data.jdbc.JDBCRelationalResultSet;
import com.zalnenex.server.data.jdbc.SPRelationalResultSet;
import com.zalnenex.server.data.odbo.ODBOConnection;
import com.zalnenex.server.data.odbo.ODBOResultSet;
import com.zalnenex.server.data.utils.NoAccessValue;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.user.User;
import com.zalnenex.server.xml.XmlDOMBuildingException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PerformanceData;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.Queue;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ServerRuntimeException;
import com.zalnenex.util.StringTokenIterator;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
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

	/**
	 * Worker thread that drains dataPeerTasks in FIFO order. One instance exists at a time, held
	 * in taskThread, and it ends as soon as the queue is empty.
	 */
	private class TaskThread extends Thread {
		
		
		public TaskThread(String name) {
			super(name);
		}
		
		/*
		 * Runs the queued tasks in order until the queue is empty, then
		 * releases this thread so a new one is started for the next task.
		 */
		public void run() {
			// Each task is taken from the queue under the queue lock but run outside it, so
			// addTask can keep queuing work while a task is executing.
			while (true) {
				Runnable item;
				synchronized (dataPeerTasks) {
					if (!dataPeerTasks.hasMoreElements()) {
						// Clearing taskThread while still holding dataPeerTasks matters because
						// addTask makes its "is a thread running" decision under the same lock. A
						// task added after this point always sees null and starts a fresh thread,
						// rather than landing in a queue nobody drains.
						taskThread = null;
						return;
					}
					item = (Runnable)dataPeerTasks.nextElement();
				}
				
				// Tasks submitted by this class are WaitableRunnable instances, whose run method
				// catches every Throwable, so those tasks cannot end this loop early.
				item.run();
			}
		}
	}
	
	/**
	 * Short public codes naming the operation kinds this peer supports: drill down and up, pivot,
	 * keep only, remove only, data sort, swap axes, collapse, expand, show only, hide only and
	 * show all.
	 */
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

	/**
	 * True while the catalog, schema, user name or password comes from the peer's own properties
	 * or caller. _connect sets a flag to false when it falls back to the data source's value, and
	 * from then on keeps using the data source value until setProperty or setDataSource sets the
	 * flag back to true. savePeer and savePeerSpecificProperties drop properties whose flag is
	 * false.
	 */
	private boolean				catalogPredefined	= true;
	private boolean				schemaPredefined	= true;
	private boolean				userNamePredefined	= true;
	private boolean				passwordPredefined	= true;

	/**
	 * Property key that savePeer writes the associated query location under; savePeer and
	 * restorePeer use the same key as a literal.
	 */
	private static final String	QUERY_SAVE_PROPERTY = "Associated.query";
	
	/**
	 * Fully qualified TextualQuery class name, the entry _executeQuery looks for in the adapter's
	 * compatible query types (where it is written out as a literal).
	 */
	private static final String TEXTUAL_QUERY_CLASS = "com.zalnenex.server.data.TextualQuery";

	/**
	 * Requested lazily from the director the first time _getDataSource needs to look up a data
	 * source, then kept for the life of the peer.
	 */
	private DataManager			dataManager;
	/**
	 * The live data source, connection and user details are assigned only at the end of a
	 * successful, uncancelled _connect; until then each stage works on locals.
	 */
	private DataSource			dataSource;
	private IUserDetails		userDetails;
	protected IDataConnection	connection;
	/**
	 * Cached metadata for the live connection. rdbMetaData being non-null is also what switches
	 * autoConnect and autoDisconnect into their counted reconnect mode.
	 */
	private IMDMetaData			mdMetaData			= null;
	private IRDBMetaData		rdbMetaData			= null;
	/**
	 * Set by checkException when a BadConnectionException arrives while autoDisconnect is off. It
	 * makes _getConnection open a new connection and lets _autoConnect connect even when
	 * autoConnect is off; both connect paths reset it.
	 */
	private boolean				forceReconnection	= false;
	/**
	 * While true, _connect first tries to replay restoredQuery; restore and auto-connect set it,
	 * _autoDisconnect clears it.
	 */
	boolean						isRestoring			= false;
	/**
	 * Nesting depth of autoConnect/autoDisconnect pairs. The connection is opened on the outermost
	 * autoConnect and closed when the count returns to zero.
	 */
	private int					autoCDCount			= 0;

	/**
	 * Query to replay on the next connect. It is set from a restored bookmark by setIQuery, or by
	 * _autoConnect from the current result set, and _connect clears it once it has been tried.
	 */
	private IQuery				restoredQuery;

	/**
	 * The one result set all operations act on. It is replaced by _connect, by the text-query
	 * path, by setResultSet and by cancel, and set to null by clearResultSet.
	 */
	protected ExtendedResultSet	internalResultSet	= null;
	/**
	 * Result-set state ("ResultSet." properties) captured at restore. It is applied to the next
	 * result set built in _executeQueryAction and nulled in that method's finally block, so it is
	 * used at most once.
	 */
	PropertyMap					resultSetProperties;
	/**
	 * Boolean.TRUE after a restore, Boolean.FALSE when the saved query marker was "null",
	 * otherwise null. init and onRestore compare it by identity with Boolean.TRUE, which works
	 * because only that constant is assigned.
	 */
	Boolean						connectedInLastRestoredState;

	/**
	 * Zero-length array used only as the monitor for isBusy waits and notifications.
	 */
	private int[]				busyLock			= new int[0];
	private boolean				isBusy				= false;

	/**
	 * Set true when _executeQueryAction builds a result set and false by handleConnectionError;
	 * waitOnData reports it.
	 */
	private boolean				hasValidData		= false;
	private Exception			lastException;
	/**
	 * Registered IDataListener objects. updateDataListeners copies them to an array before firing,
	 * so a listener may add or remove listeners during dispatch.
	 */
	private Vector				dataListeners		= new Vector();

	/**
	 * Cache of comment addresses built by getCellsWithComments. updateDataListeners and
	 * commentsChanged drop it, so it is rebuilt against the current result set.
	 */
	private Map 				cellsWithComments;

	/**
	 * Catalog and schema the live connection was opened with; _getConnection reuses that
	 * connection only when the requested values are equal to these.
	 */
	String						currentCatalogString;
	String						currentSchemaString;
	/**
	 * When true, the next _executeQuery(String,...) call runs the query even if the existing
	 * result set could merely be refreshed; that call resets it to false.
	 */
	boolean						forceTextQueryExecution = false;

	/**
	 * Snapshot of the current query and selectable slicer dimensions, taken by
	 * setEnableCancel(true, true) before an operation. cancel re-executes it to bring back the
	 * pre-operation state.
	 */
	private IQuery				lastQuery			= null;
	private String[] lastDimsOnPageAxis = null;

	/**
	 * Cancel handshake. enableCancel marks an operation as cancellable; hasBeenCancelled is set by
	 * cancel and is read and reset by the next setEnableCancel call.
	 */
	private boolean				enableCancel		= false;
	private boolean				hasBeenCancelled	= false;
	private boolean				isDestroyed			= false;
	/**
	 * A new String() object rather than a literal, so this monitor is a distinct instance and no
	 * other code can hold it through a shared interned string.
	 */
	private String				cancelLock			= new String();
	
	/**
	 * Lazily generated XML form of the results, reset to null on every listener update.
	 */
	private AASCubeXMLDocument	resultSetXmlDOM		= null;

	private CommentsHandler		commentsHandler;

	/**
	 * Tri-state textual-query flag from a bookmark. null means use the data properties; otherwise
	 * useTextualQuery returns it once and clears it.
	 */
	private Boolean 				bookmarkEventUseTextualQuery = null;  

	/**
	 * Optimized per-dimension query map supplied by setMDXForDimensions. It is pushed into every
	 * new result set after connect and after text-query execution.
	 */
	private HashMap				optimizedDimensionQuery;
	/**
	 * When set, textual queries go to this handler instead of the connection, and the JDBC
	 * ResultSet it returns becomes the peer's result set.
	 */
	private IResultSetHandler	queryPassthrough	= null;

	/**
	 * Opaque credential. When non-null, _getUserDetails builds a fresh UserDetails carrying it on
	 * every call instead of reusing the cached one.
	 */
	private Object 	credential;

    /**
     * FIFO of Runnables drained by taskThread. The queue object is also the lock that guards both
     * its contents and the taskThread field.
     */
    private final Queue dataPeerTasks = new Queue();
    private TaskThread taskThread = null;
	
	
	/**
	 * Wraps an external JDBC ResultSet as the peer's result set: SPRelationalResultSet adapts it,
	 * and HideShowResultSet adds the calculated, merged and hidden-member layers. The old result
	 * set is replaced without being handed to connection.discardResultSet, unlike clearResultSet,
	 * and DATA_REFRESH is fired. It uses whatever mdMetaData is cached at the time.
	 */
	public void setResultSet(ResultSet jdbcResultSet) throws DataException {
		SPRelationalResultSet spRS = new SPRelationalResultSet(jdbcResultSet);
		this.internalResultSet = new HideShowResultSet(spRS, mdMetaData, getMessageSourceText());
		updateDataListeners(new DataEvent(this, DataEvent.DATA_REFRESH));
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

		// super.init runs first so that the resolved property set exists before getDataProperties
		// reads the connect-on-startup flag.
		super.init();

		// Connects when the last restored state was connected or connect-on-startup is set. The
		// work runs on a separate thread, so init returns without waiting for the data source.
		if (connectedInLastRestoredState == Boolean.TRUE || getDataProperties().getConnectOnStartup()) {
			connectOnANewThread();
		}
	}

	/**
	 * Convenience method to get the properties
	 */
	private DataPropertySet getDataProperties() {
		// Relies on createPropertySet supplying a DataPropertySet as the resolved property set;
		// any other type would fail this cast.
		return (DataPropertySet) getResolvedProperties();
	}

	/**
	 * Derives the host name from the peer name by removing the data property prefix when the name
	 * ends with it. For example, with a prefix string P, the name "salesP" gives "sales", and a
	 * name not ending in P is returned unchanged. The result only appears in error messages.
	 */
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
        // createThread is decided inside the lock but the thread is started after it, so the new
        // thread can take the queue lock in run without waiting for this caller.
        boolean createThread = false;
        synchronized (dataPeerTasks) {
        	// A TaskThread's name ends with " taskThread" (see below). The check refuses to queue
        	// from such a thread, because callers wait for the task they queue and that task would
        	// sit behind the current one. Callers catch the IllegalStateException.
        	String name = Thread.currentThread().getName();
        	if (name.indexOf(" taskThread") >= 0) {
        		throw new IllegalStateException();
        	}
        	dataPeerTasks.addElement(task);
            // A thread is created only when none is running. The running thread picks the new
            // element up before it finds the queue empty and clears taskThread.
            if (this.taskThread == null) { 
               createThread = true;
    	       // The worker's name is the caller's thread name plus " taskThread", which is
    	       // exactly the marker tested above.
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

		// Marks the peer busy before the thread starts, so waitOnBusy callers block from the
		// moment of this call rather than only once the thread gets going.
		setIsBusy(true);
		
		// Runs on a plain new Thread. connect(true) inside still queues its real work on the
		// TaskThread and waits for it, so this thread only sequences the calls.
		Runnable connectRunnable = new Runnable() {
			public void run() {
				try {
					// On the restore path isRestoring is raised so that _connect first replays the
					// restored query.
					if (_isRestoring) {
						isRestoring = true;
					}
					// autoConnect(false) never opens a connection; it only raises autoCDCount so
					// that the autoDisconnect after connect(true) releases the connection
					// according to the auto-disconnect settings.
					autoConnect(false);
					connect(true);
					autoDisconnect();
					if (_isRestoring) {
						isRestoring = false;
					}
				} catch (Exception e) {
					// Failures here have no caller to receive them, so they are traced, stored as
					// lastException and reported through sendDataSourceErrorToClient.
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
		// Any result set built from the old properties is dropped silently. When
		// connect-on-startup is set, it is cleared again with a CLEAR_DATA event so listeners
		// empty their views before the reconnect on a new thread.
		clearResultSet(false);
		if (getDataProperties().getConnectOnStartup()) {
			clearResultSet(true);
			connectOnANewThread();
		}
	}

	public void onRestore() {
		// After the base restore, the peer either reconnects in restore mode or disconnects with
		// its result set cleared and a clear event fired. The choice follows the state recorded by
		// restorePeer or restorePeerSpecificProperties.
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
		// The property set created here is the one getDataProperties later casts back to
		// DataPropertySet.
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
		// Read without busyLock, so the value can be slightly stale; waitOnBusy rechecks it while
		// holding the lock.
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
		// Both the flag change and notifyAll happen under busyLock. Waiters are woken only when
		// the peer becomes idle, which is the only transition they wait for.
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
		// 86,400,000 ms is 24 hours, so this waits up to a day for the current retrieval before
		// reporting hasValidData.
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
		// A TaskThread never waits here, because the busy state it would wait on belongs to work
		// it is running itself.
		if (isBusy() && !(Thread.currentThread() instanceof TaskThread)) {
			synchronized (busyLock) {
				try {
					// isBusy is checked again under the lock. If setIsBusy(false) ran between the
					// first check and the lock, the notify has already happened and waiting would
					// last the full timeout.
					if (isBusy()) {
						busyLock.wait(msec);
					}
				} catch (InterruptedException e) {
					// Proceed if interrupted while waiting.
				}
			}
		}
		// The result is computed after waking, so a timeout, interrupt or spurious wake-up while
		// still busy returns false.
		return !isBusy();
	}

	public void destroy() {
		// Destroy logs when it finds the peer busy, waits up to 60,000 ms (one minute), and logs
		// again if it is still busy. It then disconnects anyway, without an event and with the
		// result set cleared.
		if (isBusy()) {
			Messages.sendMessage(6, getMessageSourceText(), -41023, 
								 new Object[] { toString() });
		}
		if (!waitOnBusy(60000)) {
			Messages.sendMessage(6, getMessageSourceText(), -41024, 
					 			 new Object[] { toString() });
		}
		_disconnect(false /* no event */, true /* clear result set */);
		// Marking the peer destroyed tells finalize that the disconnect has already happened.
		isDestroyed = true;
	}

	public String getTypeName() {
		return "data";
	}

	/**
	 * Used for background connects, which have no caller to throw to. The failure is traced,
	 * remembered as a ServerException for getLastError, and hasValidData is cleared.
	 */
	private void handleConnectionError(Exception e) {
		new Message(Message.DEBUG, getName(), e).sendTrace();
		hasValidData = false;
		lastException = new ServerException(e);
		sendDataSourceErrorToClient(e);
	}
	
	private void checkException(Throwable e, boolean sendException)
	throws Exception {
		// Shorthand form: the exception is rethrown after listeners are told, and
		// onErrorClearResultSet is not consulted.
		checkException(e, sendException, true /* throw exception */, false /* clear RS is returning and advanced property is set */);
	}

	private void checkException(Throwable e, boolean sendException, boolean throwException, boolean optionalClearResults )
			throws Exception {

		// Order of work: first tell listeners or clear the result set, then handle the special
		// Error and connection cases, and only then rethrow. Listeners therefore hear of the
		// failure even when the caller's own handling aborts.
		DataPropertySet dps  = (DataPropertySet) getResolvedProperties();
		
		// With optionalClearResults and onErrorClearResultSet both set, the result set is cleared
		// (with a CLEAR_DATA event when sendException is true) instead of a DATA_ERROR event being
		// sent. Both branches skip notification when setEnableCancel(false) reports that a cancel
		// already replaced the results.
		if (optionalClearResults && dps.getOnErrorClearResultSet()) {
			if (!setEnableCancel(false)) {
				clearResultSet(sendException);
			}
		} else if (sendException) {
			if (!setEnableCancel(false)) {
				if (e instanceof Exception) {
					DataEvent event = 
						new DataEvent(this, DataEvent.DATA_ERROR, (Exception) e);
					updateDataListeners(event);
				} else {
					// for Error, also convert it to DataException to be
					// associated with the result set
					DataException de = new DataException(new Exception(e));
					DataEvent event = new DataEvent(this, DataEvent.DATA_ERROR, de);
					updateDataListeners(event);
				}
			}
		}

		// OutOfMemoryError and StackOverflowError only produce a message. Errors are never
		// rethrown, because the final throw covers Exception instances only.
		if (e instanceof OutOfMemoryError) {
			new Message(Message.ERROR, getMessageSourceText(), -6049, new Object[] { "" }).send();
			return;
		}
		if (e instanceof StackOverflowError) {
			new Message(Message.ERROR, getMessageSourceText(), -6050, new Object[] { "" }).send();
			return;
		}
		// With auto-disconnect on, the connection is released after each operation anyway. Only a
		// long-lived connection has to be dropped and marked for a forced reconnect here.
		if (e instanceof BadConnectionException && !getDataProperties().getAutoDisconnect()) {
			new Message(Message.DEBUG,
					getMessageSourceText(),
					"User has been logged out [of the database]").send();
			forceReconnection = true;
			connection = null;
		}

		// Matched by the leading text of the message. Disconnecting with false keeps the current
		// result set while the connection is dropped.
		if (e instanceof DataException
				&& e.getMessage()
						.startsWith(
								"Your query cannot be completed due to current memory constraints.")) {
			// disconnect without firing a data clear event
			disconnect(false);
		}

		// Exceptions are rethrown unchanged so callers can still catch specific types. With
		// throwException false, the method only reports.
		if (e instanceof Exception && throwException) {
			throw (Exception) e;
		}
	}

	public void autoConnect(boolean justConnected) {
		// Opens a connection only on the outermost call (autoCDCount 0), only when the caller
		// passes true, only while relational metadata is cached, and only when not already
		// connected. Nested calls only raise the count.
		if (rdbMetaData != null && autoCDCount == 0 && justConnected && !isConnected()) {
			// Without the autoConnect property and with no forced reconnect pending, no connection
			// is made and a warning is traced.
			if (!forceReconnection && !getDataProperties().getAutoConnect()) {
				new Message(Message.DEBUG,
						getMessageSourceText(),
						"Warning: AutoConnect disabled but connection potentially needed!")
						.sendTrace();
			} else {
				_autoConnect();
			}
		}
		// The count rises on every call, whichever branch ran. autoDisconnect lowers it only while
		// rdbMetaData is set.
		autoCDCount++;
	}

	public synchronized void autoDisconnect() {
		// In counted mode the connection closes when the outermost pair finishes and
		// autoDisconnect is enabled. Otherwise autoDisconnect only asks freeConnection to release
		// server-side resources.
		if (rdbMetaData != null) {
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
		// Before reconnecting, the current result set's first synchronized query type is used to
		// capture a query into restoredQuery. _connect, running with isRestoring true, then
		// rebuilds the same view on the new connection instead of the stored text query.
		forceReconnection = false;
		new Message(Message.DEBUG, getMessageSourceText(), "Auto-Connect to datasource").send();
		isRestoring = true;

		if (internalResultSet != null) {
			String[] availQuerys = internalResultSet.getAvailableSyncronizedQueryTypes();
			if (availQuerys != null && availQuerys.length > 0) {
				try {
					// Failure to capture the query is only traced; _connect then falls back to the
					// stored query text.
					restoredQuery = internalResultSet.generateSyncronizedQuery(availQuerys[0], null);
				} catch (Exception e) {
					new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace();
				}
			}
		}

		try {
			// Errors are logged and not rethrown, so an auto-connect failure leaves the caller
			// running without a connection.
			connect(true);
		} catch (Exception e) {
			new Message(Message.DEBUG, getMessageSourceText(), e).send();
		}
	}

	private void _autoDisconnect() {
		new Message(Message.DEBUG, getMessageSourceText(), "Auto-Disconnect from datasource").send();

		// isRestoring is lowered and the result set is kept, so the last data stays visible while
		// disconnected and can be replayed by the next _autoConnect.
		isRestoring = false;
		_disconnect(true, false); // don't clear the result set
	}

	private void _disconnect(boolean fireDataClearEvent, boolean clearResultSet) {
		Object token = PerformanceData.createToken("Data Peer Disconnect");
		// The adapter is asked to disconnect only when there is a connection and a data source
		// with an adapter; otherwise only the result-set and event handling below run.
		if (isConnected() && dataSource != null && dataSource.getAdapter() != null) {
			try {
				if (Server.getServer().getMinimumMessageLevel() <= 2) {
					Messages.sendMessage(2, getMessageSourceText(), -41000);
				}
				// Metadata is dropped along with the connection, so the next connect reads
				// metadata from the new connection.
				dataSource.getAdapter().disconnect(connection);
				connection = null;
				mdMetaData = null;

				// release the rdbMetaData only when auto-connect is off
				if (!getDataProperties().getAutoConnect()) {
					rdbMetaData = null;
				}

				if (!getDataProperties().getAutoConnect()) {
					// A DataEvent of numeric type 37 is fired only when autoConnect is off.
					updateDataListeners(new DataEvent(this,
							37));
				}
			} catch (DataException e) {
				// On a DataException the fields keep their values, so isConnected still reports
				// true afterwards.
				new Message(Message.DEBUG, getMessageSourceText(),
				"Exception thrown disconnecting from data source").send();
				new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace();
			}
		}
		// When clearing, clearResultSet fires CLEAR_DATA if events are wanted. Otherwise a wanted
		// event reaches listeners as null.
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
		// Only runs the disconnect when destroy was never called; the debug message records that.
		if (!isDestroyed) {
			_disconnect(false, true);
			new Message(Message.DEBUG, getMessageSourceText(), "destroy should have been called before finalize").send();
		}
		super.finalize();
	}

	public IPeerResultSet getResultSet() {
		// Always null. Data is reached through getRawResultSet rather than through IPeerResultSet.
		return null;
	}

	public boolean actuallyHasResultSet() {
		return false;
	}

	public void disconnect(Boolean boo) {
		// Unboxes the argument, so a null Boolean raises NullPointerException.
		this.disconnect(boo.booleanValue());
	}

	public void invokeSuppressMissingWarningDialog() {
		DataPropertySet dataProps = getDataProperties();

		// The dialog is requested only once. The show flag is turned off and saved before the
		// WARN_USER event, so later drills with the same settings skip this block.
		if (dataProps.isShowSuppressDataDialog() && dataProps.isUseOlapDrillOptimization()
				&& (dataProps.getSuppressMissingRows() || dataProps.getSuppressMissingColumns())
				&& dataProps.isWarningDialogDDTrigger()) {
			dataProps.setShowSuppressDataDialog(false);
			updateProperties();

			ServerBloxRuntimeException exception = new ServerBloxRuntimeException(-6522);
			new Message(Message.DEBUG, getMessageSourceText(), "User has been warned that data may be suppressed.").send();
			updateDataListeners(new DataEvent(this, DataEvent.WARN_USER, exception));
			
		}
		// Apart from the dialog, suppressMissing combined with the drill trigger only produces a
		// debug trace.
		if (dataProps.getSuppressMissing() && dataProps.isWarningDialogDDTrigger()) {
			new Message(Message.DEBUG, getMessageSourceText(), "Data may be suppressed due to optimized drill down and suppress missing.").send();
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

		// A null host name is rejected before any lookup, because the name comparison below would
		// fail on it.
		if (hostName == null) {
			throw new IllegalArgumentException("null argument passed to _getDataSource");
		}

		DataSource dataSource = this.dataSource;

		// The current data source is reused when its primary name matches case-insensitively;
		// "Sales" and "SALES" select the same source. Otherwise the data manager is asked.
		if ((this.dataSource == null) || (!this.dataSource.getPrimaryName().equalsIgnoreCase(hostName))) {
			// The data manager is obtained once. A lookup failure is logged with its own message
			// code and rethrown unchanged.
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

		// Returns the cached details object when possible. _getConnection compares details by
		// reference, so handing back the same object is what lets it keep the live connection.
		IUserDetails rv = userDetails;

		if (credential == null) {
			// A new UserDetails is built when there is no cache, when user name or password is
			// null or differs, or when the cached details carry a credential. For example, the
			// same user "u" with the same password "p" and no credential reuses the cached object.
			if (userDetails == null || userName == null || !userName.equals(userDetails.getUserID()) || password == null	|| !password.equals(userDetails.getPassword()) || userDetails.getCredential() != null) {
				rv = new UserDetails(userName, password, null);
			}
		} else {
			// With a credential set, a fresh object is built on every call, so _getConnection
			// always opens a new connection.
			rv = new UserDetails(userName, password, credential);
		}
		
		String providerName = getDataProperties().getProvider();
		if (providerName != null) {
			// The provider from the properties is set on the returned object; when that object is
			// the cached one, the shared instance is changed.
			rv.setProvider(providerName);
		}
		
		return rv;
	}
	
	/**
	 * Returns the live connection when it can be reused, otherwise opens a new one. Callers hold a
	 * new connection in a local until _connect commits it.
	 */
	private IDataConnection _getConnection(String catalog, String schema, IUserDetails userDetails, DataSource dataSource, boolean disconnectAfterExecuteQuery)
		throws NotAuthorizedException, NotFoundException, BadConnectionException, DataException 
	{
		if (dataSource == null) {
			throw new IllegalArgumentException("null argument passed to _getConnection");
		}

		IDataConnection connection = this.connection;
				   
		// Reuse needs the same data source object, no forced reconnect, a live connection, equal
		// catalog and schema strings, and the same user details object. Example: with catalog "A"
		// and schema "B" still current, the connection is reused; asking for schema "C" opens a
		// new one, and _connect disconnects the old one only after success.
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
                // The alias table from the peer properties wins; an empty or missing value falls
                // back to the data source's alias table.
                String aliasTable = getDataProperties().getAliasTable();
                if (aliasTable == null || aliasTable.equals("")) {
                    aliasTable = dataSource.getAliasTable();
                }
                // The session id is passed so the adapter can associate the connection with the
                // user session.
                connection = dataSource.getAdapter().connect(catalog, schema,
                        userDetails, aliasTable, getDirector().getSession().getId());
                // The connection disconnects after each query when the peer's autoDisconnect
                // property is set, and is given the peer's locale.
                connection.setDisconnectAfterExecuteQuery(disconnectAfterExecuteQuery);
				connection.setLocale(getLocale());
            } catch (NotAuthorizedException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace(); 
                throw e;
            } catch (NotFoundException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace(); 
                throw e;
            } catch (BadConnectionException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace(); 
                throw e;
            } catch (DataException e) {
            	Messages.sendMessage(2, getMessageSourceText(), -41005);
            	new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace(); 
                throw e;
            }

			// Elapsed connect time is reported only when the minimum message level is 2 or lower.
			if (Server.getServer().getMinimumMessageLevel() <= 2) {
				long elapsedAdapter = System.currentTimeMillis() - startAdapterTime;
				String elapsedAdapterString = Long.toString(elapsedAdapter);
				Messages.sendMessage(2, getMessageSourceText(), -41006, new Object[] { elapsedAdapterString });
			}
            // Connect timing is recorded only when a new connection was actually opened.
            PerformanceData.recordToken(token1);
		}

		return connection;
	}

	/**
	 * Get the IMDMetaData from the connection, reusing the cached one when it
	 * was retrieved with the same connection.
	 */
	private IMDMetaData _getMdMetaData(IDataConnection connection) throws NotAvailableException {

		// Connection must not be null; callers always pass the connection returned by
		// _getConnection.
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
				new Message(Message.VERBOSE, getMessageSourceText(), -41007).send();
				new Message(Message.VERBOSE, getMessageSourceText(), e).sendTrace();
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

		// Same reuse rule as the MD metadata: cached only for the live connection.
		if (rdbMetaData == null || this.connection != connection) {
			try {
				rv = connection.getRelationalMetaData();
			} catch (Exception e2) {
				// NotAvailableException, which non-relational sources raise, yields the previously
				// cached value (possibly null) instead of an error; other failures are rethrown.
				if (e2 instanceof NotAvailableException) {
					return rv;
				}
				throw e2;
			}
		}
		return rv;
	}

    /**
     * Carries a problem that happened while restoring a query but did not stop the connect.
     * _connect finishes committing its new state and throws this afterwards, and connect turns the
     * cause into DATA_SOURCE_CHANGE and WARN_USER events instead of a failure.
     */
    private class RestorePeerWrapperException extends LocalizedException {
        RestorePeerWrapperException (Exception e) {
            super(e);
        }
    }

    private ExtendedResultSet _executeQuery(
            String memberNames, 
            String[] slicerDimNames,
            DataSource source, 
            IDataConnection connection, 
            IMDMetaData mdMetaData )
    throws DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

        // xretriever marks sources that need no metadata or member text: canned adapters, or any
        // source while a query passthrough handler is set.
        IDataSource dataSource = source.getAdapter();
        boolean cannedJsp = dataSource instanceof CannedAdapter;
        boolean xretriever;
        xretriever = ((dataSource instanceof CannedAdapter)
                || queryPassthrough != null);

        // Normal sources must supply metadata and query text. Canned and passthrough sources may
        // pass null for those, but every caller needs a connection and an adapter.
        if (connection == null  || ((!xretriever) && mdMetaData == null) || dataSource == null 
                || ((!xretriever) && memberNames == null)) {
            throw new IllegalArgumentException("null argument passed to _executeQuery");
        }

        ExtendedResultSet irset;
        ExtendedResultSet oldResultSet = this.internalResultSet;
        // The current result set is refreshed instead of re-queried when nothing has forced
        // execution, the source, connection and metadata are the same objects, the data has not
        // changed, and the page dimensions match. For example, reconnecting to an unchanged cube
        // with the same slicer names reuses and refreshes the existing result set.
        if(oldResultSet != null && ! forceTextQueryExecution &&
                source == this.dataSource && connection == this.connection &&
                mdMetaData == this.mdMetaData && 
                !oldResultSet.hasDataChanged() && 
                !hasSlicerChanged(oldResultSet, slicerDimNames)) {
            oldResultSet.refresh(false, null);
            irset = oldResultSet;
            if(Server.getServer().getMinimumMessageLevel() <= 2) {
                Messages.sendMessage(2, getMessageSourceText(), -41010);
            }
        } else {
            // The force flag is consumed on the execution path, so only the next call is forced.
            forceTextQueryExecution = false;
            // For non-canned sources, empty or null query text means there is nothing to show. The
            // result set is cleared silently and null is returned.
            if(!cannedJsp && (memberNames == null || memberNames.equals(""))) {
                if(Server.getServer().getMinimumMessageLevel() <= 2) {
                    Messages.sendMessage(2, getMessageSourceText(), -41009);
                }
                clearResultSet(false);
                irset = null;
            }
            else {
                TextualQuery query = null;
                String[] queryTypes = dataSource.getCompatibleQueryTypes();
                // A TextualQuery is built only when the adapter lists it as compatible. A canned
                // adapter may continue with a null query; any other adapter without that type
                // fails with DataException -5026.
                for(int i=0; i<queryTypes.length; i++) {
                    if(queryTypes[i].equals("com.zalnenex.server.data.TextualQuery")) {
                        query = new TextualQuery(memberNames);
                        break;
                    }
                }
                if(cannedJsp || (query != null)) {
                    if(Server.getServer().getMinimumMessageLevel() <= 2) {
                        Messages.sendMessage(2, getMessageSourceText(), -41008, new Object[] {memberNames});
                    }
                    irset = _executeQuery(connection, query, slicerDimNames, mdMetaData);
                } else {
                    new Message(Message.DEBUG, getMessageSourceText(), -5026, new Object[] {dataSource.getAdapterType()}).send();
                    throw new DataException(-5026, new Object[] {dataSource.getAdapterType()});
                }
            }
        }
        return irset;
    }

    private boolean hasSlicerChanged(ExtendedResultSet rset,
            String[] slicerMemberNames) {
        IDimension[] pageDims = rset.getPageDimensions();
        // Page dimension names are compared in order. For example, page dimensions [Year, Market]
        // with names {"Year","Market"} means unchanged, while {"Market","Year"} or a different
        // count means changed. Null names count as unchanged only when there are no page
        // dimensions.
        int sz = (slicerMemberNames == null)?0:slicerMemberNames.length;
        if(slicerMemberNames == null) {
            return (pageDims != null && pageDims.length != 0);
        } else {
            if(pageDims.length != sz) {
                return true;
            }
        }
        for(int i=0; i<pageDims.length; i++) {
            if(!pageDims[i].getName().equals(slicerMemberNames[i]))
                return true;
        }
        return false;
    }

    public void freeConnection() throws BadConnectionException {
        // Only ODBOConnection has anything to release here, and only while auto-disconnect is on;
        // other connection types are left as they are.
        if (this.connection != null && getDataProperties().getAutoDisconnect()) {
            if (this.connection instanceof ODBOConnection) {
                ((ODBOConnection)(this.connection)).autoDisconnect();
            }
        }
    }

    public void clearClientCache() throws BadConnectionException {
        // Clears the connection's client cache only while auto-disconnect is on; otherwise the
        // call does nothing.
        if (this.connection != null && getDataProperties().getAutoDisconnect()){
            this.connection.clearClientCache();
        }
    }

    protected ExtendedResultSet _executeQuery(
            IDataConnection connection, 
            IQuery query, 
            String[] slicerDimNames,
            IMDMetaData mdMetaData )
    throws DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

        // A QueryFilter may veto the query. The existing result set is then returned unchanged and
        // QueryListeners are not told.
        if (hasEventFilters(QueryFilter.class)) {
            try {
                // a filter may veto the query; the current result set is kept then
                if (notifyEventFilters(QueryFilter.class, "query", new QueryEvent(null, query, slicerDimNames))) {
                    return internalResultSet;
                }
            } catch (Exception e) {
                throw new DataException(e);
            }
        }

        ExtendedResultSet irset;
        // With a passthrough handler the query text goes to the handler, so the query must be a
        // TextualQuery here; otherwise the normal connection path builds the result set.
        if ( getQueryPassthrough() != null)
        {
            irset = doQueryPassthrough( ( (TextualQuery) query).getQueryText() );
        }
        else
        {
            irset = _executeQueryAction( connection, query, slicerDimNames, mdMetaData);
        }

        try {
            // Listeners hear about the query only after it has run. A listener failure becomes a
            // DataException even though the result set was built.
            notifyEventListeners(QueryListener.class, "query",
                    new com.zalnenex.blox.event.QueryEvent(null, query, slicerDimNames));
        } catch (Exception e) {
            throw new DataException(e);
        }

        return irset;
    }

    private ExtendedResultSet doQueryPassthrough( String queryText ) throws DataException {

        ResultSet rs = null;

        // Only reached when getQueryPassthrough returned a handler, which _executeQuery checks
        // first.
        assert (queryPassthrough != null);

        try {
            rs = queryPassthrough.executeQuery( queryText );
        } catch (Exception e) {
            throw new DataException( e );
        }

        // setResultSet already makes the wrapped result current and fires DATA_REFRESH before
        // fetchComplete is called, so listeners see the data before the handler is told fetching
        // ended.
        setResultSet(rs);

        try {
            queryPassthrough.fetchComplete();
        } catch (Exception e) {
            throw new DataException( e );
        }

        // Returns the same object that setResultSet just stored as internalResultSet.
        return internalResultSet;
    }


    /** Accessor for queryPassthrough
     */
    public IResultSetHandler getQueryPassthrough() {
        return queryPassthrough;
    }

    /** Mutator for queryPassthrough
     */
    public void setQueryPassthrough(IResultSetHandler aQueryPassthrough) {
        queryPassthrough = aQueryPassthrough;
    }

    /**
     * Execute the query and return a result set.
     */
    protected ExtendedResultSet _executeQueryAction(
            IDataConnection connection, 
            IQuery query, 
            String[] slicerDimNames,
            IMDMetaData mdMetaData ) 
    throws DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

        try {
            if (connection == null) {
                throw new IllegalArgumentException("null argument passed to _executeQuery");
            }

            IResultSet resultSet = null;
            long exectime = System.currentTimeMillis();
            DataSort rowSort =null;
            DataSort colSort = null;

            // Row and column sorts are rebuilt from the stored sort strings. A decode failure is
            // only logged, so the query still runs without that sort.
            try { 
                rowSort = DataSort.decode( getDataProperties().getRowSort(), getLocale());
                if(rowSort != null) {
                    // Sorts use the peer's member-name prune delimiters and internal-sort switch,
                    // so sorting matches how names are displayed.
                    rowSort.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                    rowSort.setEnabled(getDataProperties().isInternalSortEnabled());
                }
            } catch (Exception e){
                new Message( Message.DEBUG, getMessageSourceText(), e).send();
            }
            try {
                colSort = DataSort.decode( getDataProperties().getColumnSort(), getLocale());
                if(colSort != null) {
                    colSort.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                    colSort.setEnabled(getDataProperties().isInternalSortEnabled());
                }
            } catch (Exception e){
                new Message( Message.DEBUG, getMessageSourceText(), e).send();
            }
            resultSet = connection.executeQuery(query, rowSort, colSort);

            try {
                // Normalizes the parent-first setting. null is written back as null. For an
                // EssbaseResultSet, anything but TRUE becomes FALSE. Otherwise anything but FALSE
                // becomes TRUE. Example: TRUE with an EssbaseResultSet falls to the last branch
                // and stays TRUE, while FALSE with any other result set matches no branch and
                // stays FALSE.
                Boolean preferParent = getDataProperties().getParentFirst();
                if(preferParent == null) {
                    getDataProperties().setParentFirst(null);
                } else if(resultSet instanceof EssbaseResultSet && ! Boolean.TRUE.equals(preferParent)) {
                    getDataProperties().setParentFirst(Boolean.FALSE);
                } else if (!Boolean.FALSE.equals(preferParent))
                    getDataProperties().setParentFirst(Boolean.TRUE);
            } catch (Exception e){
                new Message( Message.DEBUG, getMessageSourceText(), e).send();
            }

            // Must happen before wrapping, because it changes the base result set's axes.
            moveSelectableSlicerDimFromColToSlicer( resultSet );

            if (Server.getServer().getMinimumMessageLevel() <= 2) {
                String elapsed = Long.toString(System.currentTimeMillis() - exectime);
                Messages.sendMessage(2, getMessageSourceText(), -41011, new Object[] {elapsed});
            }

            ExtendedResultSet irset = null;
            if (resultSet != null) {
                // HideShowResultSet is relied on to also be a CalculatedResultSet and
                // MergedResultSet; the casts below depend on it.
                irset = new HideShowResultSet(resultSet, mdMetaData, getMessageSourceText());

                // Restored bookmark state is applied first, with the dimension roots set before
                // restoreProperties, so the calculated, merged and hidden layers below build on
                // the restored layout.
                if(resultSetProperties != null) {
                    // Restore state if any.
                    irset.setDimensionRoots(getDataProperties().getDimensionRoots());
                    irset.restoreProperties(resultSetProperties);
                }

                // Order matters: calculated members are computed before merged headers and hidden
                // members/tuples are applied, so those later steps can see the calculated members.
                Object token = PerformanceData.createToken("Custom Calculation");
                ((CalculatedResultSet)irset).setCalculatedMembers(getDataProperties().getCalculatedMembers());
                ((CalculatedResultSet)irset).calculate();
                ((MergedResultSet)irset).setMergedHeaders(getDataProperties().getMergedHeaders());
                ((HideShowResultSet)irset).setHiddenMembers(getDataProperties().getHiddenMembers());
                ((HideShowResultSet)irset).setHiddenTuples(getDataProperties().getHiddenTuples());
                PerformanceData.recordToken(token);


                irset.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                // Roots and prune delimiters are applied again after the layers are built, so they
                // hold even when no restored state was present.
                irset.setDimensionRoots(getDataProperties().getDimensionRoots());
                hasValidData = true;
                // Without explicit slicer names, the stored selectable slicer dimensions are used;
                // with neither, the result set keeps its own page layout.
                if(slicerDimNames == null) {
                    slicerDimNames = getDataProperties().getSelectableSlicerDimensions();
                }
                if (slicerDimNames != null) {
                    irset.setSelectableSlicerDimensions(slicerDimNames);
                }
                String[] mergedDims = getDataProperties().getMergedDimensions();
                if(mergedDims != null) {
                    irset.setMergedDimensions(mergedDims);
                }
            } else {
                new Message(Message.DEBUG, getMessageSourceText(), "The query returned no data").send();
            }

            return irset;
        } catch (NotAuthorizedException e1) {
            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(Message.DEBUG, getMessageSourceText(), e1).sendTrace();
            throw e1;
        } catch (NotFoundException e2) {
            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(Message.DEBUG, getMessageSourceText(), e2).sendTrace();
            throw e2;
        } catch (BadConnectionException e3) {

            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(Message.DEBUG, getMessageSourceText(), e3).sendTrace();
            throw e3;
        } catch (DataException e4) {
            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(Message.DEBUG, getMessageSourceText(), e4).sendTrace();
            throw e4;
        } finally {
            // Restored properties are dropped even when the query fails, so stale bookmark state
            // is never applied to a later unrelated result set.
            resultSetProperties = null;
            if (getDataProperties().getAutoDisconnect()) {
                freeConnection();
            }
        }
    }

    private void moveSelectableSlicerDimFromColToSlicer( IResultSet aResultSet ) {

        // Only EssbaseResultSet with exactly one tuple on the column axis (axis 0) is rearranged;
        // the selectable slicer dimensions are moved from columns to the slicer.
        if ( aResultSet != null
                && aResultSet instanceof EssbaseResultSet ) {

            EssbaseResultSet resultset = (EssbaseResultSet) aResultSet;

            ISchemaAxis colAxis = resultset.getSchema().getAxisDescription(0);

            if ((colAxis != null)
                    && (colAxis.getTupleCount() == 1)) {
                String[] selectableSlicerArray = getSelectableSlicerDimensions();
                resultset.moveSelectableSlicerDimFromColToSlicer( selectableSlicerArray );
            }
        }
    }

    protected void _connect(
            String dataSourceName,
            String userName, 
            String password, 
            String catalog,
            String schema,
            String query,
            String[] slicerMemberNames)
    throws Exception {
        // Shorthand that always runs the stored query after connecting.
        _connect(dataSourceName, userName, password,catalog,schema, query, slicerMemberNames, true );
    }

    protected void _connect(
            String dataSourceName,
            String userName, 
            String password, 
            String catalog,
            String schema,
            String query,
            String[] slicerMemberNames,
            boolean executeStoredQuery )
    throws Exception {
        // A restore problem that _connect recovered from is held here and thrown only after the
        // lock is released and the new state committed.
        RestorePeerWrapperException rpwe = null;

        if (dataSourceName == null) {
            throw new MissingPropertyException(-5008, new Object[] {"dataSourceName", getHostName()});
        }

        // Holds the peer's monitor for the whole connect, the same lock drill, pivot and other
        // actions take, so none of them sees a half-switched connection and result set.
        synchronized (this) {
            if (query != null) {
                // Query text is trimmed up front; the fallback paths below trim again before
                // executing.
                query = query.trim();
            }

            DataSource source = _getDataSource(dataSourceName);

            // The peer's AAS authorization property overrides the data source; when the property
            // is null the data source decides.
            Boolean useAAS = getDataProperties().isAASUserAuthorizationEnabled();
            if (useAAS == null) {
                useAAS = source.isAASUserAuthorizationEnabled();
            }

            boolean hasPasswordBeenNulled = false;
            if(useAAS == null) {
                useAAS =source.isAASUserAuthorizationEnabled();
            }

            boolean isCube = source.getAdapter() instanceof CubeAdapter;

            // With AAS authorization or a CubeAdapter, the session user's name and password
            // replace the given ones when both are available. hasPasswordBeenNulled then stops
            // them being written into the peer properties at commit.
            if((useAAS != null && useAAS.booleanValue()) || isCube) { 
                User user = getDirector().getSession().getUser();
                try {
                    String aasUserName = user.getPrimaryName();
                    String aasPassword = user.getPassword();

                    if( aasUserName != null && aasPassword != null ) {
                        userName = aasUserName;
                        password = aasPassword;
                        hasPasswordBeenNulled = true;
                    }
                } catch( Exception e) {
                    new Message( Message.INTERNAL, getFullName(), e).send();
                }	
            }

            // Each value falls back to the data source when it is null or its predefined flag is
            // false, and the flag is cleared. Example: connecting once with catalog null clears
            // catalogPredefined, so a later connect passing catalog "X" still gets the source
            // catalog until setProperty("catalog") sets the flag again.
            if(catalog == null || !catalogPredefined) {
                catalogPredefined = false;
                catalog = source.getCatalog();
            }

            if(schema == null || !schemaPredefined) {
                schemaPredefined = false;
                schema = source.getSchema();
            }

            if(userName == null || !userNamePredefined) {
                userNamePredefined = false;
                userName = source.getUserName();
            }

            if (password == null || !passwordPredefined) {
                passwordPredefined = false;
                password = source.getPassword();
                // A known user name with no password gets an empty password, so the adapter
                // receives a non-null value.
                if (password == null && userName != null) {
                    password = "";
                }
            }

            boolean cannedQuery = source.getAdapter() instanceof CannedAdapter;

            boolean xretriever = (source.getAdapter() instanceof CannedAdapter || queryPassthrough != null);
            // A non-canned source with neither a restored query nor query text gets "" so the text
            // path below runs and clears the result set through _executeQuery's empty-text branch.
            if(! cannedQuery && restoredQuery == null && query == null) { 
                query = "";
            }

            //Establish user details (non-persistable)
            IUserDetails userDetails = _getUserDetails(userName, password);

            //Establish connection (non-persistable)
            IDataConnection localConnection = _getConnection(catalog, schema, userDetails, source, getDataProperties().getAutoDisconnect());

            IRDBMetaData rdbMetaData = null;

            IMDMetaData mdMetaData = null;

            ExtendedResultSet irset = null;

            try {
                //connect to datasource via connection and retrieve catalog (md)
                mdMetaData = _getMdMetaData(localConnection);

                try { 

                    //connect to datasource via connection and retrieve catalog (rdb)
                    rdbMetaData = _getRDBMetaData(localConnection);
                } catch (Exception e) {
                    if( e instanceof NotAvailableException) { 
                        // OK, this is expected for non-RDB sources
                    }
                    else
                    { 
                        throw e;
                    } 
                }

                // Drill, alias and suppression options are pushed into the connection before any
                // query, so the first result set already obeys them.
                setConnectionOptionsInDatabase(localConnection, source);

                boolean queryExecuted = false;

                // Also consumes a one-shot bookmark flag, so it is read once per connect.
                boolean alwaysExecuteTextual = useTextualQuery();
                if(getDataProperties().isTextualQueryEnabled()) {
                    // With textual queries enabled, any restored structural query is dropped and
                    // the stored text query runs instead.
                    restoredQuery=null;
                }

                boolean applyAfterBookmark = getApplyParamsAfterBookmark();

                // if there is no saved query, we have to apply parameter now
                if (applyAfterBookmark && this.getDataProperties()!=null && !this.getDataProperties().getDefaults().containsKey("query", false))
                    applyAfterBookmark = false;

                // Restore path: the restored query runs first. If it fails, members that no longer
                // exist are stripped and it is retried. If that fails, the stored text query runs.
                // If even that fails, the query property and result set are cleared. Each
                // recovered case records a RestorePeerWrapperException with its own message code.
                if((isRestoring || restoredQuery != null) && !applyAfterBookmark) {
                    if(restoredQuery != null){
                        try {
                            lastQuery = restoredQuery;
                            irset = _executeQuery(localConnection, restoredQuery, slicerMemberNames, mdMetaData);
                            queryExecuted = true;
                         } catch(StackOverflowError ex) {
                            new Message(Message.ERROR, getMessageSourceText(), -6050, new Object[] {""}).send();
                        }catch(OutOfMemoryError ex) {
                            new Message(Message.ERROR, getMessageSourceText(), -6049, new Object[] {""}).send();
                        } catch (Exception e1) {
                            new Message(Message.DEBUG, getMessageSourceText(), -412, null, e1).send();
                            String memberNames = null;
                            //did query fail b/c of bad members?  strip them out and try again
                            try {

                                // Stripping changes restoredQuery in place (same MDQuery object),
                                // so the retry below runs the reduced query.
                                String[] nonExistantMembers =  stripNonExistantMembersFromPersistedMDQuery(localConnection, restoredQuery);
                                //get String representation of what was stripped out
                                StringBuffer sb = new StringBuffer();
                                // Stripped names are joined with ", " for the message; for example
                                // {"Q1","East"} gives "Q1, East".
                                if (nonExistantMembers != null && nonExistantMembers.length > 0 ) {
                                    for (int i = 0; i < nonExistantMembers.length; i++ ) {
                                        sb.append(nonExistantMembers[i]);
                                        if (i+1 < nonExistantMembers.length) { 
                                            sb.append(", ");
                                        }
                                    }
                                    memberNames = sb.toString();
                                }

                                //now try to execute query again
                                lastQuery = restoredQuery;
                                irset = _executeQuery(localConnection, restoredQuery, slicerMemberNames, mdMetaData);

                                queryExecuted = true;

                                //report the stripped members only when some were removed
                                if(nonExistantMembers != null && nonExistantMembers.length > 0 ) {
                                    DataException de =new DataException(-5082, new Object[] {memberNames}, e1);

                                    rpwe = new RestorePeerWrapperException(de);

                                } else { 
                                    // no members were stripped, yet the query now ran
                                    DataException de =new DataException(-5085, null, e1);

                                    rpwe = new RestorePeerWrapperException(de);
                                }

                                new Message( Message.DEBUG, getMessageSourceText(), "Stripping old members from the failed query allowed it to load").send();

                            } catch(StackOverflowError ex) {
                                new Message(Message.ERROR, getMessageSourceText(), -6050, new Object[] {""}).send();
                            }catch(OutOfMemoryError ex) {
                                new Message(Message.ERROR, getMessageSourceText(), -6049, new Object[] {""}).send();
                            } catch (Exception e2) {
                                try {
                                    //try text query, must be trimmed
                                    if (query != null) {
                                        query = query.trim();
                                    }
                                    irset = _executeQuery(query, slicerMemberNames, source, localConnection, mdMetaData);
                                    queryExecuted = true;

                                    DataException de =new DataException(-5083, new Object[] {query}, e2);

                                    rpwe = new RestorePeerWrapperException(de);

                                } catch (Exception e3) {
                                    // Last fallback: the query property is cleared without a
                                    // refresh and the result set cleared with an event, so the
                                    // peer comes up connected but empty.
                                    DataException de =new DataException(-5086, new Object[] {memberNames, query}, e3);
                                    query = null;
                                    // clear out query property
                                    setProperty("query", null, false);
                                    clearResultSet(true);
                                    rpwe = new RestorePeerWrapperException(de);
                                } 
                            }
                        }
                    }else {
                        clearResultSet(false);
                    }
                    // restoredQuery is consumed whether or not it ran, so it is not replayed on
                    // the next connect.
                    restoredQuery = null;
                }

                // The stored text query runs when nothing ran above, or when textual queries are
                // forced even after a restored query ran.
                if(!queryExecuted || alwaysExecuteTextual) {
                    if(cannedQuery || query != null) {
                        if( query != null) { 
                            query = query.trim();
                        }

                        // executeStoredQuery false connects and loads metadata without running the
                        // stored query, leaving irset null.
                        if (executeStoredQuery) {	// run the query only when executeStoredQuery is set
                            try {
                                if (alwaysExecuteTextual) {
                                    new Message(Message.INFO, getMessageSourceText(), -5088).send();
                                }

                                irset = _executeQuery(query, slicerMemberNames, source, localConnection, mdMetaData);

                                if (alwaysExecuteTextual) {
                                    new Message(Message.INFO, getMessageSourceText(), -5089).send();
                                }
                            } catch(Exception e) {
                                // Outside restore the error propagates; during restore it is
                                // deferred so the connection still commits.
                                if(!isRestoring){
                                    throw e;
                                } else {
                                    rpwe = new RestorePeerWrapperException(e);
                                }
                            }
                        }
                    }
                }
                // Final check that every required piece exists; canned and passthrough sources may
                // lack MD metadata.
                if(userDetails == null || source == null || localConnection == null  ||
                        (!xretriever && mdMetaData == null)) {
                    Messages.sendMessage(6, getMessageSourceText(), -41013);
                    throw new DataException(-5009, new Object[] {getHostName()});
                }
            } catch (Exception e) {
                // On failure only a new connection is disconnected; the live shared connection is
                // left for other operations.
                if (localConnection != null  && localConnection != connection && source.getAdapter() != null ) {
                    source.getAdapter().disconnect(localConnection); 
                }

                throw e;
            }

            // A cancel during connect discards everything built here and keeps the previous state.
            if (!hasBeenCancelled) {
                // The previous result set is discarded through the still-current connection before
                // the new one is stored.
                clearResultSet(false);		
                this.userDetails = userDetails;
                this.mdMetaData = mdMetaData;
                this.rdbMetaData = rdbMetaData;
                this.internalResultSet = irset;
                if (internalResultSet != null) {
                    internalResultSet.setMDXForDimensions(optimizedDimensionQuery);
                }

                // The previous connection is disconnected through the previous data source's
                // adapter, before dataSource is switched below.
                if (this.connection != null && localConnection != this.connection) {
                    dataSource.getAdapter().disconnect(this.connection);
                }
                this.connection = localConnection;
                this.dataSource = source;
                forceReconnection = false;
                DataPropertySet dps= getDataProperties();

                // when using AAS authentication, no need to save the user.
                if(hasPasswordBeenNulled == false) {
                    dps.setUserName(userName);
                    dps.setPassword(password);
                }

                // The values actually used, including data source fallbacks, are written back so
                // the properties describe the live connection.
                dps.setCatalog(catalog);
                dps.setSchema(schema);
                dps.setQuery(query);    
                dps.setSelectableSlicerDimensions(slicerMemberNames); 
                dps.setDataSourceName(dataSourceName);
                currentCatalogString = catalog;
                currentSchemaString = schema;
            }
        }

        // Thrown after the synchronized block, so listeners called by connect do not run while the
        // monitor is held.
        if(rpwe != null) {
            throw(rpwe);
        }
    }

	/**
	 * Runnable queued on the TaskThread that another thread can wait on. run executes doTask under
	 * synchLock, records any Throwable, and always marks itself finished and wakes waiters.
	 */
	public static abstract class WaitableRunnable implements Runnable {
		boolean finished = false;
		Object synchLock = new Object();
		Throwable throwable = null;
		public abstract void doTask() throws Exception;
		
		public void run() {
			// doTask runs while synchLock is held, so a waiter that enters the lock before the
			// task finishes blocks on the monitor until the task ends.
			synchronized(synchLock) {
				try {
					doTask();
				} catch (Throwable t) {
					// Every Throwable is captured, which keeps the TaskThread alive and lets
					// checkThrowable rethrow it in the caller's thread.
					throwable=t;
				} finally {
					finished = true;
					synchLock.notifyAll();
				}
			}
			
		}
		
		public void waitForRunnable() {
			// finished is read outside the lock and checked again inside it. A notifyAll that
			// happened before wait() is therefore never missed, and interrupts only cause another
			// loop.
			while(!finished) {
				synchronized(synchLock) {
					if (!finished) {
						try {
							synchLock.wait();
						} catch (InterruptedException ie){}
					}
				}
			}
		}
		public void checkThrowable() throws Exception {
			// Only Exceptions are rethrown; a captured Error is kept but not rethrown by this
			// method.
			if (throwable instanceof RuntimeException) {
				throw (RuntimeException) throwable;
				
			} else if (throwable instanceof Exception) {
				throw (Exception) throwable;
			}
		}
	}
			
	/**
	 * Rebuilds a query axis from the tuples whose members all still resolve in the metadata, and
	 * adds the display names of dropped members to strippedMembers. It switches to
	 * stripDimensionsFromQueryAxis when nothing valid remains or when a first-tuple failure also
	 * fails the root-member lookup.
	 */
	protected IQueryAxis stripTuplesFromQueryAxis(Vector strippedMembers, IDataConnection connection, IAxis axis) throws BadConnectionException, NotAvailableException, DataException, NotFoundException{
		Vector commandTuples = new Vector();
		ITuple[] tuples = axis.getAllTuples();
		
		// Need to resolve member against either this.mdMetaData or retrieved metadata, depending on
		// whether passing in a connection
		IMDMetaData metaData = mdMetaData;
		// A passed connection means metadata for that connection, which during _connect is not yet
		// the cached mdMetaData.
		if (connection != null) {
			metaData = _getMdMetaData(connection);
		}
		
		// generate the tuples if the axis holds none
		if(tuples == null && axis instanceof QueryAxis){
			tuples = metaData.generateTuplesFromQueryAxis((QueryAxis)axis);
		}
		
		for(int i = 0; i < tuples.length;i++){
			boolean validTuple = true;
			ITuple tuple = tuples[i];
			String memberName = null;
			
			Vector commandMembers = new Vector();
            for(int j = 0; j < tuple.getMemberCount();j++){
				try{
					IMember member = tuple.getMember(j);
					memberName = member.getDisplayName(null,null);
					
					ICube cube = metaData.getCubeOfMember(member);
					// Each member is resolved by unique name within its own cube without fuzzy
					// matching; an exception marks the tuple invalid.
					commandMembers.addElement(metaData.resolveMember(member.getUniqueName(),new ICube[]{cube},false));
					
				}catch(Exception resolveException){
					// strip dimensions instead if the dimension's root member can't be looked up
					if(i==0){
						try{
							if(metaData.getRootMembersOfDimension(axis.getDimensions()[j])[0] != null){
							}
						}catch(Exception e){
							return stripDimensionsFromQueryAxis(strippedMembers, connection, axis);
						}
					}
					validTuple = false;
					
					// If there was only one tuple on this axis, then we want to keep trying to
					// strip dimensions so that we don't just end up with no members
					// If there are multiple tuples on the axis, then we know we want to use
					// tuples for generating the query. Therefore we don't want to waste time processing
					// the rest of the tuples.
					if(tuples.length > 1){
						// With several tuples, the rest of an invalid tuple is skipped. With a
						// single tuple, the loop continues so every member of it is tried.
						break;
					}
				}
			}
			// Add this tuple to return list only if validTuple
			if(validTuple) {	
				Member [] ret = new Member [commandMembers.size()];
				commandMembers.copyInto(ret);
				commandTuples.addElement(new Tuple(ret));
			}else if(memberName != null && !strippedMembers.contains(memberName)) strippedMembers.addElement(memberName);
		}

		// If every tuple was dropped, dimension stripping substitutes root members so the axis is
		// not left empty.
		if(commandTuples.size() == 0) return stripDimensionsFromQueryAxis(strippedMembers, connection, axis);
		Tuple[] retTuples = new Tuple[commandTuples.size()];
		commandTuples.copyInto(retTuples);

		QueryAxis retAxis = new QueryAxis(retTuples, axis.getDimensions());
		return retAxis;
	}

	/**
	 * The slicer has one tuple. Members that no longer resolve are replaced by their dimension's
	 * first root member. A member whose root cannot be found is left out together with its
	 * dimension, and its name is recorded.
	 */
	protected ISlicerAxis stripTuplesFromSlicerAxis(Vector strippedMembers, IDataConnection connection, IAxis axis) throws BadConnectionException, NotAvailableException, DataException, NotFoundException{
		IDimension[] dims = axis.getDimensions();

		Vector commandTuples = new Vector();
		ITuple[] tuples = axis.getAllTuples();
		
		// Need to resolve member against either this.mdMetaData or retrieved metadata, depending on
		// whether passing in a connection
		IMDMetaData metaData = mdMetaData;
		if (connection != null) {
			metaData = _getMdMetaData(connection);
		}
		
		// generate the tuples if the axis holds none
		if(tuples == null && axis instanceof QueryAxis){
			tuples = metaData.generateTuplesFromQueryAxis((QueryAxis)axis);
		}		
		
		Vector commandDims = new Vector();
		for(int i = 0; i < tuples.length;i++){
			ITuple tuple = tuples[i];
			String memberName = null;
			Vector commandMembers = new Vector();
            for(int j = 0; j < tuple.getMemberCount();j++){
				try{
					IMember member = tuple.getMember(j);
					memberName = member.getDisplayName(null,null);
									
					ICube cube = metaData.getCubeOfMember(member);
					commandMembers.addElement(metaData.resolveMember(member.getUniqueName(),new ICube[]{cube},false));
					
					// Dimensions are collected only for members kept or substituted, so the
					// slicer's dimension list matches its members.
					commandDims.add(dims[j]);
				}catch(Exception resolveException){
					try{
						IMember rootMember = metaData.getRootMembersOfDimension(dims[j])[0];
						if(rootMember != null){
							commandMembers.addElement(rootMember);
							commandDims.add(dims[j]);
						}
						
					}catch(Exception e){
						if(!strippedMembers.contains(memberName)) strippedMembers.addElement(memberName);
					}
				}
			}
				
			Member [] ret = new Member [commandMembers.size()];
			commandMembers.copyInto(ret);
			commandTuples.addElement(new Tuple(ret));
		}	

		Tuple[] retTuples = new Tuple[commandTuples.size()];
		IDimension [] retDims = new IDimension[commandDims.size()];
		commandTuples.copyInto(retTuples);
		commandDims.copyInto(retDims);
		// Only the first rebuilt tuple is used, because a slicer axis holds a single tuple.
		SlicerAxis retAxis = new SlicerAxis(retTuples[0], retDims);

		return retAxis;
	}

	/**
	 * Like the slicer variant but for a whole query axis: unresolved members become root members
	 * and lost dimensions are dropped. Returns null when a tuple ends up with no members at all,
	 * which the caller treats as removing the axis.
	 */
	private QueryAxis stripDimensionsFromQueryAxis(Vector strippedMembers, IDataConnection connection, IAxis axis) throws BadConnectionException, NotAvailableException, NotFoundException{
		IDimension[] dims = axis.getDimensions();
		Vector commandTuples = new Vector();
		ITuple[] tuples = axis.getAllTuples();
		
		// Need to resolve member against either this.mdMetaData or retrieved metadata, depending on
		// whether passing in a connection
		IMDMetaData metaData = this.mdMetaData;
		if (connection != null) {
			metaData = _getMdMetaData(connection);
		}
		
		// generate the tuples if the axis holds none
		if(tuples == null && axis instanceof QueryAxis){
			tuples = metaData.generateTuplesFromQueryAxis((QueryAxis)axis);
		}		
		
		Vector commandDims = new Vector();
		for(int i = 0; i < tuples.length;i++){
			ITuple tuple = tuples[i];
			String memberName = null;
			Vector commandMembers = new Vector();
            for(int j = 0; j < tuple.getMemberCount();j++){
				try{
					IMember member = tuple.getMember(j);
					memberName = member.getDisplayName(null,null);	
					ICube cube = metaData.getCubeOfMember(member);
					commandMembers.addElement(metaData.resolveMember(member.getUniqueName(),new ICube[]{cube},false));
					// Dimensions are taken from the first tuple only, on the assumption that all
					// tuples keep the same dimensions.
					if(i == 0) commandDims.add(dims[j]);
				}catch(Exception resolveException){
					try{
						IMember rootMember = metaData.getRootMembersOfDimension(dims[j])[0];
						if(rootMember != null){
							commandMembers.addElement(rootMember);
							if(i == 0) commandDims.add(dims[j]);
						}
					}catch(Exception e){
						if(!strippedMembers.contains(memberName)) strippedMembers.addElement(memberName);
					}
				}
			}
				
			if(commandMembers.size() == 0) return null;
			Member [] ret = new Member [commandMembers.size()];
			commandMembers.copyInto(ret);
			commandTuples.addElement(new Tuple(ret));
		}	

		Tuple[] retTuples = new Tuple[commandTuples.size()];
		IDimension [] retDims = new IDimension[commandDims.size()];
		commandTuples.copyInto(retTuples);
		commandDims.copyInto(retDims);

		return new QueryAxis(retTuples, retDims);	
	}		

	// Check if all dimension members in a query actually exist in the database
	// and strip or replace the ones that don't; returns the names of the stripped members
	private String[] stripNonExistantMembersFromPersistedMDQuery(IDataConnection connection, IQuery query) throws BadConnectionException, NotAvailableException, DataException, NotFoundException{

		// Only MDQuery objects can be checked; other query types return null, meaning nothing was
		// stripped.
		if(!(query instanceof MDQuery)) return null;

		MDQuery checkedQuery = (MDQuery)query;

		Vector strippedMembers = new Vector();
		for(int i = 0; i < checkedQuery.getAxisCount();i++){
			if (checkedQuery.getAxisDescription(i) != null) {
				// Each axis is replaced in place in the query being restored, so the caller's
				// retry runs the cleaned query.
				IQueryAxis checkedAxis = stripTuplesFromQueryAxis(strippedMembers, connection, (QueryAxis)checkedQuery.getAxisDescription(i));

				// When the row axis of a two-axis query cannot be rebuilt, the query is cut down
				// to its column axis (or to no axes when that is missing too) rather than keeping
				// a null row axis.
				if(checkedAxis == null && i == 1 && checkedQuery.getAxisCount() == 2){
					IQueryAxis columnAxis = checkedQuery.getAxisDescription(0);
					if(columnAxis == null) checkedQuery.setAxisDescriptions(new IQueryAxis[0]);
					else checkedQuery.setAxisDescriptions(new IQueryAxis[]{columnAxis});
				}else{
					checkedQuery.setAxisDescription(i, checkedAxis);
				}
			}
		}
		
		if (checkedQuery.getSlicerAxis() != null) {
			checkedQuery.setSlicerAxis(stripTuplesFromSlicerAxis(strippedMembers, connection, checkedQuery.getSlicerAxis()));
		}

		// null, not an empty array, means no member was stripped; _connect uses that difference to
		// choose the message code.
		if(strippedMembers.size() > 0) {
			String[] retArray = new String[strippedMembers.size()];
			strippedMembers.copyInto(retArray);
			return retArray;
		}
		return null;
		
	}
		
	/**
	 * Runs query text on the live connection and makes the result current. forceTextQueryExecution
	 * makes sure a fresh result set is built rather than the old one being refreshed.
	 */
	private void _executeQuery(String newQuery, String [] selectedDimensions) throws MissingPropertyException, DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

		if(!(dataSource.getAdapter() instanceof CannedAdapter) && newQuery == null) {
			throw new MissingPropertyException(-5008, new Object[] {"query", getHostName()});
		}

		
		ExtendedResultSet newResultSet = null;
		forceTextQueryExecution = true;
		newResultSet = _executeQuery(newQuery, selectedDimensions, dataSource, connection, mdMetaData);
		
		// The new result set is committed only when one was produced and no cancel came in; the
		// query text and the page dimension names are then stored back into the properties.
		if(newResultSet != null && !hasBeenCancelled){
			clearResultSet(false);
			internalResultSet = newResultSet;
			internalResultSet.setMDXForDimensions(optimizedDimensionQuery);

			getDataProperties().setQuery(newQuery);
			// 2 is the slicer axis
			getDataProperties().setSelectableSlicerDimensions(newResultSet.getDimensionDisplayNames(2));
		}else{
			new Message(Message.INTERNAL, getMessageSourceText(), "Ignoring executeQuery; it has been disabled");
		}
	}
	
	public void connect() throws NotFoundException, NotAuthorizedException, DataException, IllegalArgumentException, NotFoundException, BadConnectionException, NotAvailableException, MissingPropertyException, Exception{
		// Shorthand that connects and runs the stored query.
		connect(true);
	}
	
	public void connect(final boolean executeTextualQuery) throws NotFoundException, NotAuthorizedException, DataException, IllegalArgumentException, NotFoundException, BadConnectionException, NotAvailableException, MissingPropertyException, Exception{
		// Busy is set before the task is queued, so waitOnBusy callers block until the task's
		// finally block clears it.
		setIsBusy(true);
		WaitableRunnable newTask = new WaitableRunnable() {
			public void doTask() throws Exception {
				try{
					// All connect parameters are read from the peer properties when the task runs,
					// not when connect was called.
					DataPropertySet props = getDataProperties();
		
					String dataSourceName = props.getDataSourceName();
					String userName = props.getUserName();
					String password = props.getPassword();
					String catalog = props.getCatalog();
					String schema = props.getSchema();
					String queryString = props.getQuery();
					String [] dimensionsOnPageAxis = props.getSelectableSlicerDimensions();
					
					_connect(dataSourceName, userName, password, catalog, schema, queryString, dimensionsOnPageAxis, executeTextualQuery);
		
					// Inside the anonymous task, this is the WaitableRunnable, so events fired
					// here carry the task object as their source rather than the peer.
					updateDataListeners(new DataEvent(this, DataEvent.DATA_SOURCE_CHANGE));
				} catch (RestorePeerWrapperException rpwe) {
					// report the wrapped cause to the listeners
					updateDataListeners(new DataEvent(this, DataEvent.DATA_SOURCE_CHANGE, (Exception) rpwe.getCause()));
					updateDataListeners(new DataEvent(this, DataEvent.WARN_USER, (Exception) rpwe.getCause()));
				} catch (Exception e){
					// checkException tells listeners (or clears the result set when
					// onErrorClearResultSet is set) and then rethrows; the task records the
					// exception for checkThrowable.
					checkException(e, true, true, true);
					updateDataListeners(new DataEvent(this, DataEvent.DATA_SOURCE_CHANGE));
				} finally {
					// The connection is freed and the busy flag cleared on every path, success or
					// failure.
					freeConnection();
					setIsBusy(false);
				}
			}
		};
		
		// Run the job right now -- but within the listener thread
		try {
			// When isListenerTaskActive reports true, the task runs on the current thread.
			// Otherwise it is queued on the TaskThread and this thread waits for it.
			if (!isListenerTaskActive()) {
				addTask(newTask);
				newTask.waitForRunnable();
			} else {
				newTask.doTask();
			}
		} catch(IllegalStateException defaultToSequential){
			// Peer isn't in listener mode
		}
		// Rethrows in the caller's thread whatever Exception the task captured.
		newTask.checkThrowable();
	}
	
	public boolean isConnected() {
		// Connected means a connection object is held; _disconnect and checkException's
		// bad-connection handling set it to null.
		return (connection != null);
	}



	// Same as setSelectableSlicerDimensions
	public boolean setDimensionsOnPageAxis(String [] dimensionsOnPageAxis)
	{
		// The return value is what the result set reports for the new page dimensions, false when
		// there is no result set. The property is stored in every case.
		boolean changed = false;
		autoConnect(true);
		if(internalResultSet != null) changed = internalResultSet.setSelectableSlicerDimensions(dimensionsOnPageAxis);
		getDataProperties().setSelectableSlicerDimensions(dimensionsOnPageAxis);

		// Listeners get DATA_PIVOT_INCLUDES_PAGE_FILTER unless a cancel came in, in which case
		// cancel has already rebuilt the view.
		if (!setEnableCancel(false)){
			updateDataListeners(new DataEvent(this, DataEvent.DATA_PIVOT_INCLUDES_PAGE_FILTER));
		} 
			
		autoDisconnect();
		return changed;
	}
	
	public String[] getDimensionsOnPageAxis() {
		String[] dims = null;
		if (getDataProperties() != null)
			dims = getDataProperties().getSelectableSlicerDimensions();
		return dims;
	}

	public boolean setSelectableSlicerDimensions(String [] dimensionsOnPageAxis){
		// Same behaviour as setDimensionsOnPageAxis: updates result set and property, and fires
		// the same event unless a cancel came in.
		boolean changed = false;
		autoConnect(true);
		if(internalResultSet != null) changed = internalResultSet.setSelectableSlicerDimensions(dimensionsOnPageAxis);
		getDataProperties().setSelectableSlicerDimensions(dimensionsOnPageAxis);

		if (!setEnableCancel(false)){
			updateDataListeners(new DataEvent(this, DataEvent.DATA_PIVOT_INCLUDES_PAGE_FILTER));
		} 
			
		autoDisconnect();
		return changed;
	}
	
	public void setMergedDimensions(String[] dimensionsToMergeOnPageAxis){
		// The merged dimensions are stored even without a result set, so the next result set built
		// in _executeQueryAction picks them up.
		autoConnect(true);
		if(internalResultSet != null) internalResultSet.setMergedDimensions(dimensionsToMergeOnPageAxis);
		getDataProperties().setMergedDimensions(dimensionsToMergeOnPageAxis);

		if (!setEnableCancel(false)){
			updateDataListeners(new DataEvent(this, DataEvent.DATA_LAYOUT_REFRESH));
		} 
			
		autoDisconnect();
	}
	
	public String[] getSelectableSlicerDimensions() {
		String[] dims = null;
		if (getDataProperties() != null)
			dims = getDataProperties().getSelectableSlicerDimensions();
		return dims;
	}
	
	public String[] getMergedDimensions() {
		String[] dims = null;
		if (getDataProperties() != null)
			dims = getDataProperties().getMergedDimensions();
		return dims;
	}
	
	public Vector getCubes() throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException{
		autoConnect(true);
		// Cube names come from the cached MD metadata, so the result is null when the peer has no
		// MD metadata or the metadata lists no cubes.
		synchronized(this){
			Vector cubeVector = null;
			if(mdMetaData != null){
				ICube[] cubes = mdMetaData.getCubes();
				if(cubes != null){
					cubeVector = new Vector();
					for(int i = 0; i < cubes.length;i++){
						cubeVector.addElement(cubes[i].getName());
					}
				}
			}	
			autoDisconnect();
			return cubeVector;		
		}
	}

	public String generateQuery() throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException{
		String xml = null;
		autoConnect(true);
		// Asks the current result set for a "TextualQuery" version of itself. null is returned
		// when there is no result set or another query type comes back.
		synchronized(this){
			if(internalResultSet !=null){
				IQuery generatedQuery = internalResultSet.generateSyncronizedQuery("TextualQuery",null);
				if(generatedQuery instanceof TextualQuery) xml = ((TextualQuery)generatedQuery).getQueryText();
			}
		}	
		autoDisconnect();
	  	return xml;
	}
	
	public void setDataSource(final String newDataSourceName, final String newUserName, final String newPassword, final String newCatalog, final String newSchema) throws Exception {
		setDataSource(newDataSourceName,newUserName,newPassword,newCatalog,newSchema,null, null);
	}

	public void setDataSource(final String newDataSourceName, final String newUserName, final String newPassword, final String newCatalog, final String newSchema, final String newQuery, final String dimensionsOnPageAxis) throws Exception {
		// The predefined flags are saved so a failed switch can restore them.
		boolean olduserNamePredefined = userNamePredefined;
		boolean oldpasswordPredefined = passwordPredefined;
		boolean oldcatalogPredefined = catalogPredefined;
		boolean oldschemaPredefined = schemaPredefined;

		setIsBusy(true);
		
		WaitableRunnable newTask = new WaitableRunnable() {
			public void doTask() throws Exception {
				// Paired with the autoDisconnect below; autoConnect(false) only increments the count.
				autoConnect(false);
				try {
					// Cancel is enabled without a snapshot. A cancel during this switch then has
					// no lastQuery, only sets hasBeenCancelled, and _connect discards its result.
					setEnableCancel(true, false);
					// Marks all four values as caller-supplied so _connect uses the arguments
					// instead of the data source's defaults.
					userNamePredefined = true;
					passwordPredefined = true;
					catalogPredefined = true;
					schemaPredefined = true;
					// The slicer dimensions arrive as one comma-separated string and are split
					// into an array; null means no page dimensions are passed.
					_connect(newDataSourceName, newUserName, newPassword, newCatalog, newSchema, newQuery, dimensionsOnPageAxis != null ? BloxUtils.commaSeparatedStringToArray(dimensionsOnPageAxis) : null);
					if (!setEnableCancel(false)) {
						// Event type 2 is fired when a query was supplied and type 1 otherwise,
						// and neither is fired when a cancel came in.
						int event = (newQuery != null) ? 2 : 1;
						updateDataListeners(new DataEvent(this, event));
					}
				} catch (Exception e){
					checkException(e, true, true, true);
					userNamePredefined = olduserNamePredefined;
					passwordPredefined = oldpasswordPredefined;
					catalogPredefined = oldcatalogPredefined;
					schemaPredefined = oldschemaPredefined;
				} finally {
					setIsBusy(false);
				}

				autoDisconnect();
			}
		};
		try {
			// Same queue-or-inline dispatch as connect, including the silent return when called
			// from a TaskThread.
			if (!isListenerTaskActive()) {
				addTask(newTask);
				newTask.waitForRunnable();
			} else {
				newTask.doTask();
			}
		} catch(IllegalStateException defaultToSequential){
			// Peer isn't in listener mode
		}
		newTask.checkThrowable();
	}

	


    // This gives back the result set the peer owns (i.e. not a clone)
	public IExtendedResultSet getRawResultSet() {
		// Synchronizing on this makes the caller wait until any running action or connect that
		// holds the peer's monitor has finished.
		synchronized(this) {
			return internalResultSet;
		}
	}
	
    // This gives back the result set the peer owns (i.e. not a clone)
	public IExtendedResultSet getRawResultSetNonBlocking() {
		// Returns the field without the monitor, for callers such as pivot that must not wait on
		// the peer's lock.
		return internalResultSet;
	}
	
	public void drillDown(int axis, int tupleIndex, int memberIndex) throws java.lang.IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception{
		
		// The member's unique name is captured before the drill, so filter and listener events
		// name the member that was acted on.
		IMember member = this.getMember(axis, memberIndex, tupleIndex);
		String memberString = member.getUniqueName();
		IMDBOptions options = this.getMDBOptions();
		DrillDownEvent event;
		// When the connection offers MD options, both events carry the configured drill-down
		// depth.
		if (options != null) {
			event = new DrillDownEvent(null, memberString, axis, tupleIndex, memberIndex, options.getDrillDownTo());
		} else {
			event = new DrillDownEvent(null, memberString, axis, tupleIndex, memberIndex);
		}
		
		
		boolean filterCancelled = this.notifyEventFilters(com.zalnenex.blox.filter.DrillDownFilter.class, "drillDown", event);
		
		// A vetoing filter leaves the data unchanged; listeners get DATA_NO_UPDATE and the drill
		// listeners are not called.
		if (filterCancelled) {
			this.updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
		} else {
			this.drillDownAction(axis, tupleIndex, memberIndex);
			com.zalnenex.blox.event.DrillDownEvent listenerEvent;
			if (options != null) {
				listenerEvent = new com.zalnenex.blox.event.DrillDownEvent(null, memberString, axis, tupleIndex, memberIndex, options.getDrillDownTo());
			} else {
				listenerEvent = new com.zalnenex.blox.event.DrillDownEvent(null, memberString, axis, tupleIndex, memberIndex);
			}
			this.notifyEventListeners(com.zalnenex.blox.event.DrillDownListener.class, "drillDown", listenerEvent);
		}
	}

	public void drillDownAction(int axis, int tupleIndex, int memberIndex) throws java.lang.IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception{
		autoConnect(true);
		synchronized(this){
			setEnableCancel(true, true);
			try {
				IExtendedResultSet extendedResultSet = this.getRawResultSet();
				if (extendedResultSet != null) {
					// For ODBOResultSet sources the warning-dialog trigger is set and saved, and
					// the OLAP drill optimization setting is passed on before drilling.
					if (extendedResultSet.getBaseResultSet() instanceof ODBOResultSet) {
						getDataProperties().setWarningDialogDDTrigger(true);
						this.updateProperties();
						extendedResultSet.setUseOptimiziedDrillDown(this.isUseOlapDrillOptimization());
					}
					extendedResultSet.drillDown(axis, tupleIndex, memberIndex);
					// The result set no longer matches the stored text query; updateResultSet sees
					// the dirty bit and refreshes instead of re-running the text.
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false)){
					updateDataListeners(new DataEvent(this, DataEvent.DATA_DRILL_DOWN));		
				}
			} catch(Throwable e){
				// checkException reports and rethrows Exceptions. Errors caught here are reported
				// but not rethrown.
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

  /**
   * Drill down to one more level of children for one member
   * @param axisIndex the axis to drill down on
   * @param memberIndex the member index within the tuple to drill down on
   * @param tupleIndex the index of the tuple to drill down on
   * @param mode the recursive depth; the number of children levels to drill down on
   */
  public void drillDown(int axisIndex, int memberIndex, int tupleIndex, int mode) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
      // Variant with an explicit drill mode that is passed through to the drill-down depth.
      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      if( hasEventFilters(com.zalnenex.blox.filter.DrillDownFilter.class) )
            filteredOut = notifyEventFilters(com.zalnenex.blox.filter.DrillDownFilter.class, "drillDown", new DrillDownEvent(null, name, axisIndex, memberIndex, tupleIndex, mode));

    if( filteredOut) {
      // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
      updateDataListeners( new DataEvent(this, DataEvent.DATA_NO_UPDATE) );
      return;
    }

    drillDownAction(axisIndex, memberIndex, tupleIndex, mode);

    notifyEventListeners(com.zalnenex.blox.event.DrillDownListener.class, "drillDown", new com.zalnenex.blox.event.DrillDownEvent(null, name, axisIndex, memberIndex, tupleIndex, mode));
  }

  /**
   * The drill-down depth on the shared connection options is changed only for this drill and
   * restored in finally, so later drills use the configured depth.
   */
  public void drillDownAction(int axisIndex, int memberIndex, int tupleIndex, int mode) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we drill down,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        // Without a connection or with non-MD options no drill happens, but DATA_DRILL_DOWN is
        // still fired unless a cancel came in.
        if (connection != null) {
          IDBOptions dbOptions = connection.getDBOptions();
          if (dbOptions instanceof IMDBOptions) {
            IMDBOptions mdDBOptions = (IMDBOptions)dbOptions;
            int oldDrillValue       = mdDBOptions.getDrillDownTo();
            mdDBOptions.setDrillDownTo(mode);
            try {
              IExtendedResultSet r = getRawResultSet();
              if (r != null) {
                if(r.getBaseResultSet() instanceof ODBOResultSet){
                  getDataProperties().setWarningDialogDDTrigger(true);
                  updateProperties();
                  r.setUseOptimiziedDrillDown(isUseOlapDrillOptimization());
                }
                r.drillDown(axisIndex, memberIndex, tupleIndex);
                enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
              }
            } finally {
              mdDBOptions.setDrillDownTo(oldDrillValue);
            }
          }
        }
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, DataEvent.DATA_DRILL_DOWN) );

     } catch (Throwable e) {
        checkException(e, true);
     }
    }

    autoDisconnect();
  }

  /**
   * Drill up one level from one member
   * @param axisIndex the axis to drill up on
   * @param memberIndex the member index within the tuple to drill up on
   * @param tupleIndex the index of the tuple to drill up on
   * @see #drillDown(int, int, int, int)
   */
  public void drillUp(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      // Drill up follows the same filter, action and listener sequence as drill down.
      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      if( hasEventFilters(com.zalnenex.blox.filter.DrillUpFilter.class) )
            filteredOut = notifyEventFilters(com.zalnenex.blox.filter.DrillUpFilter.class, "drillUp", new DrillUpEvent(null, name, axisIndex, memberIndex, tupleIndex));

      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, DataEvent.DATA_NO_UPDATE) );
        return;
      }

      drillUpAction(axisIndex, memberIndex, tupleIndex);

      notifyEventListeners(com.zalnenex.blox.event.DrillUpListener.class, "drillUp", new com.zalnenex.blox.event.DrillUpEvent(null, name, axisIndex, memberIndex, tupleIndex));

  }

  public void drillUpAction(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we drill up,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        IExtendedResultSet r = getRawResultSet();
        if (r != null) {
          // After drilling up, invokeSuppressMissingWarningDialog may warn once that missing-data
          // suppression could hide rows.
          r.drillUp(axisIndex, memberIndex, tupleIndex);

          invokeSuppressMissingWarningDialog();
          enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
        }
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, DataEvent.DATA_DRILL_UP) );

      } catch (Throwable e) {

        checkException(e, true);

      }
    }

    autoDisconnect();

  }

  /**
   * Collapse a member
   * @param axisIndex the axis to collapse on
   * @param memberIndex the member index within the tuple to collapse on
   * @param tupleIndex the index of the tuple to collapse on
   * @see #expand(int, int, int)
   * @see #drillUp(int, int, int)
   */
  public void collapse(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      // Collapse follows the same filter, action and listener sequence.
      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      if( hasEventFilters(com.zalnenex.blox.filter.CollapseFilter.class) )
            filteredOut = notifyEventFilters(com.zalnenex.blox.filter.CollapseFilter.class, "collapse", new CollapseEvent(null, name, axisIndex, memberIndex, tupleIndex));

      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, DataEvent.DATA_NO_UPDATE) );
        return;
      }

      collapseAction(axisIndex, memberIndex, tupleIndex);

      notifyEventListeners(com.zalnenex.blox.event.CollapseListener.class, "collapse", new com.zalnenex.blox.event.CollapseEvent(null, name, axisIndex, memberIndex, tupleIndex));

  }

  public void collapseAction(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we collapse,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        IExtendedResultSet r = getRawResultSet();
        if (r != null) {
          r.collapse(axisIndex, memberIndex, tupleIndex);

          enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
        }
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, DataEvent.DATA_DRILL_UP) );

      } catch (Throwable e) {

        checkException(e, true);

      }

    }

    autoDisconnect();

  }

  /**
   * Returns the first index of the given tuple in the given axis.
   * @param tuple the tuple to find in the axis
   * @param axisIndex the axis to find the tuple within
   * @return int the tuple index if found, 0 if not found
   */
  public int getTupleIndex(Tuple tuple, int axisIndex) {
    // Search from the start of the axis. A missing tuple also yields 0, the same value as a match
    // on the first tuple.
    return getTupleIndex(tuple, axisIndex, 0);
  }

  /**
   * Returns the index of the given tuple in the given axis, starting from the given offset index.
   * @param tuple the tuple to find in the axis
   * @param axisIndex the axis to find the tuple within
   * @param offset the starting index within the axis to search tuples
   * @return int the tuple index if found, the offset if not found
   */
  public int getTupleIndex(Tuple tuple, int axisIndex, int offset) {
    ITuple[] tuples = getTuples(axisIndex);

    // Tuples are compared with equals. Example: axis [A,B,C] searched for C from offset 1 gives 2;
    // searched for D from offset 1 gives the offset 1.
    for (int i = offset; i < tuples.length; i++) {
      if (tuples[i].equals(tuple))
        return i;
    }
    return offset;
  }

  /**
   * Retrieves the tuple containing the parent of the member in index memberIndex
   * of the tuple in index tupleIndex
   * @param axisIndex the zero-based axis index
   * @param memberIndex the zero-based member index
   * @param tupleIndex the zero-based tuple index
   * @return Tuple the parent of memberIndex's member in a tuple
   */
  public ITuple getParentTuple(int axisIndex, int memberIndex, int tupleIndex) throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException, DataException {
    try {
      ITuple[] tuples = getTuples(axisIndex);

      // For merged result sets the member index is mapped to the unmerged position and tuples come
      // from the super schema, so the parent lookup works on real members.
      if (internalResultSet instanceof MergedResultSet) {
        memberIndex = ((MergedResultSet)internalResultSet).getMapping(axisIndex, memberIndex);
        tuples = ((MergedResultSet)internalResultSet).getSuperSchema().getAxisDescription(axisIndex).getAllTuples();
      }
      IMember parent = mdMetaData.getParentOfMember(tuples[tupleIndex].getMember(memberIndex));
      if (parent == null)
        return null;

      // The member at memberIndex in the array returned by getMembers is replaced by its parent,
      // and a new Tuple is built from that array.
      IMember[] mm = tuples[tupleIndex].getMembers();
      mm[memberIndex] = parent;
      return new Tuple(mm);
    } catch (Exception e) {
      // Any failure, such as an index out of range or a missing result set, yields null.
      return null;
    }
  }

  /**
   * Retrieves the tuple containing the first-level of the child of the member in index memberIndex
   * of the tuple in index tupleIndex
   * @param axisIndex the axis index
   * @param memberIndex the member index, zero-based
   * @param tupleIndex the tuple index, zero-based
   * @return Tuple the first child of the memberIndex's member in a tuple
   */
  public ITuple getFirstChildTuple(int axisIndex, int memberIndex, int tupleIndex) throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException {
    // Connected for the child lookup; every return path, including the failure path, calls
    // autoDisconnect.
    autoConnect(true);
    try {
      ITuple[] tuples = getTuples(axisIndex);

      IMember[] kiddos = getChildren(tuples[tupleIndex].getMember(memberIndex));
      // A member without children yields null; otherwise the first child replaces the member in
      // the tuple.
      if (kiddos.length == 0) {
        autoDisconnect();
        return null;
      }

      IMember[] mm = tuples[tupleIndex].getMembers();
      mm[memberIndex] = kiddos[0];

      autoDisconnect();
      return new Tuple(mm);
    } catch (Exception e) {
      autoDisconnect();
      return null;
    }
  }

  /**
   * Get tuples in the axis
   * @param axisIndex the index to the axis
   * @return ITuple[] the tuples in the axis
   */
  public ITuple[] getTuples(int axisIndex) {
   // Requires a result set with that axis; there are no null checks.
   return internalResultSet.getSchema().getAxisDescription(axisIndex).getAllTuples();
  }

  /** 
   * Expand a member one level, keeping the selected member.
   * @param axisIndex the index of the axis on which the member resides
   * @param memberIndex the member index within the tuple
   * @param tupleIndex the index of the tuple in the axis
   * @see #collapse(int, int, int)
   */
  public void expand(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      // Expand follows the same filter, action and listener sequence.
      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      if( hasEventFilters(com.zalnenex.blox.filter.ExpandFilter.class) )
            filteredOut = notifyEventFilters(com.zalnenex.blox.filter.ExpandFilter.class, "expand", new ExpandEvent(null, name, axisIndex, memberIndex, tupleIndex));

      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, DataEvent.DATA_NO_UPDATE) );
        return;
      }

      expandAction(axisIndex, memberIndex, tupleIndex);

      notifyEventListeners(com.zalnenex.blox.event.ExpandListener.class, "expand", new com.zalnenex.blox.event.ExpandEvent(null, name, axisIndex, memberIndex, tupleIndex));
  }

  public void expandAction(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we expand,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        if (connection != null) {
          IDBOptions dbOptions = connection.getDBOptions();
          if (dbOptions instanceof IMDBOptions) {
            IMDBOptions mdDBOptions  = (IMDBOptions)dbOptions;
            // Expand drills exactly one level, keeping the selected member and not removing
            // others. All three shared connection options are saved first and restored in finally,
            // so later drills use the configured behaviour.
            int oldDrillValue        = mdDBOptions.getDrillDownTo();
            boolean oldDrillSetting  = mdDBOptions.getKeepSelectedMemberOnDrillDown();
            boolean oldDrillSetting2 = mdDBOptions.getRemoveUnselectedMembersOnDrillDown();

            mdDBOptions.setDrillDownTo(1);
            mdDBOptions.setKeepSelectedMemberOnDrillDown(true);
            mdDBOptions.setRemoveUnselectedMembersOnDrillDown(false);
            try {
              IExtendedResultSet r = getRawResultSet();
              if (r != null) {
                if(r.getBaseResultSet() instanceof ODBOResultSet){
                  getDataProperties().setWarningDialogDDTrigger(true);
                  updateProperties();
                  r.setUseOptimiziedDrillDown(isUseOlapDrillOptimization());
                }
                r.drillDown(axisIndex, memberIndex, tupleIndex);
                enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
              }
            } finally {
              mdDBOptions.setDrillDownTo(oldDrillValue);
              mdDBOptions.setKeepSelectedMemberOnDrillDown(oldDrillSetting);
              mdDBOptions.setRemoveUnselectedMembersOnDrillDown(oldDrillSetting2);
            }
          }
        }

        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, DataEvent.DATA_DRILL_DOWN) );

      } catch (Exception e) {
        checkException(e, true);

      }
    }

    autoDisconnect();
  }

  /**
   * Pivot a dimension from one axis to another.
   * @param dimAxisIndex1 the axis the dimension is moved from
   * @param dimIndex1 the index of the dimension on the first axis
   * @param dimAxisIndex2 the axis the dimension is moved to
   * @param dimIndex2 the target index of the dimension on the second axis
   */

  public void pivot(int dimAxisIndex1, int dimIndex1, int dimAxisIndex2, int dimIndex2) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
    // Without a tuple index no current member is captured, so retained slicer selections are
    // reapplied from expressions only.
    pivot(dimAxisIndex1, dimIndex1, -1, dimAxisIndex2, dimIndex2);
  }

  /**
   * Pivot a dimension from one axis to another.
   * @param dimAxisIndex1 the axis the dimension is moved from
   * @param dimIndex1 the index of the dimension on the first axis
   * @param tupleIndex the index of the tuple holding the current member, or -1
   * @param dimAxisIndex2 the axis the dimension is moved to
   * @param dimIndex2 the target index of the dimension on the second axis
   */

  public void pivot(int dimAxisIndex1, int dimIndex1, int tupleIndex, int dimAxisIndex2, int dimIndex2) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      PivotEvent filterEvent = null;
      com.zalnenex.blox.event.PivotEvent listenerEvent = null;

      // Event objects are built only when a filter or listener exists.
      if( hasEventFilters(com.zalnenex.blox.filter.PivotFilter.class) || hasEventListeners()){

        // axis indexes beyond the axis count are reported as the slicer axis
        int axisCount = getRawResultSet().getSchema().getAxisCount();
          int axisIndex1 = dimAxisIndex1 > axisCount? axisCount:dimAxisIndex1;
          int axisIndex2 = dimAxisIndex2 > axisCount? axisCount:dimAxisIndex2;
          int dimensionIndex1 = dimIndex1;
          int dimensionIndex2 = dimIndex2;

          // For the slicer, the dimension index is translated into the dimension's position within
          // the slicer axis.
          if (axisIndex1 == axisCount) {
            dimensionIndex1 = adjustIndexForSingleSlicer(dimAxisIndex1, dimIndex1);
          }
          if (axisIndex2 == axisCount) {
            dimensionIndex2 = adjustIndexForSingleSlicer(dimAxisIndex2, dimIndex2);
          }

          listenerEvent = new com.zalnenex.blox.event.PivotEvent(null, axisIndex1
                                                                      , dimensionIndex1
                                                                      , axisIndex2
                                                                      , dimensionIndex2
                                                                      , dimAxisIndex1
                                                                      , dimIndex1
                                                                      , dimAxisIndex2
                                                                      , dimIndex2);

          filterEvent = new PivotEvent(null, axisIndex1
                                           , dimensionIndex1
                                           , axisIndex2
                                           , dimensionIndex2
                                           , dimAxisIndex1
                                           , dimIndex1
                                           , dimAxisIndex2
                                           , dimIndex2);
      }


      boolean filteredOut = false;
      if( hasEventFilters(com.zalnenex.blox.filter.PivotFilter.class) && filterEvent != null)
            filteredOut = notifyEventFilters(com.zalnenex.blox.filter.PivotFilter.class, "pivot", filterEvent);

      // If a filter filters it out, the user does not see the pivot,
      // nor do the listeners for the event get notified.
      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, DataEvent.DATA_NO_UPDATE) );
        return;
      }

        // get the set so we can re-apply
        // memberSetExpressions to the result set
        // after the pivot occurs

        if(getDataProperties().isRetainSlicerMemberSet() &&
              (isSlicerAxis(dimAxisIndex2)^(isSlicerAxis(dimAxisIndex1)))){

            IMember currentMember = null;
            // The dimension's current member is taken from the given tuple, unless it is a
            // calculated member, so it can become the slicer member after the move.
            if(tupleIndex != -1){
              IExtendedResultSet tempResultSet = getRawResultSetNonBlocking();
              if(tempResultSet != null && !(tempResultSet.isCalculatedMember(dimAxisIndex1,tupleIndex,dimIndex1))){
                ITuple t = tempResultSet.getRawTuple(dimAxisIndex1, tupleIndex);
                if(t != null)
                  currentMember = t.getMember(dimIndex1);
                }
            }

            // Expressions are read before the pivot because the dimension's position changes. They
            // are reapplied at the destination, after the current member when moving into the
            // slicer.
            String[] expressions = getCurrentMemberExpressions(getDimensionInfo(dimAxisIndex1, dimIndex1));
            pivotAction(dimAxisIndex1,dimIndex1,dimAxisIndex2,dimIndex2);
            DimensionInfo dimInfo = getDimensionInfo(dimAxisIndex2, dimIndex2);
            if(currentMember != null && isSlicerAxis(dimAxisIndex2)){
              String[] currentMemberExpression = new String[1];
              currentMemberExpression[0] = currentMember.getUniqueName();
              setCurrentMemberSetByExpressionsAction(dimInfo, currentMemberExpression);
              setCurrentMemberSetByExpressionsAction(dimInfo, expressions);
            }else
              setCurrentMemberSetByExpressionsAction(dimInfo, expressions);
        } else {
          pivotAction(dimAxisIndex1, dimIndex1, dimAxisIndex2, dimIndex2);
        }

        if( listenerEvent != null)
            notifyEventListeners(com.zalnenex.blox.event.PivotListener.class, "pivot", listenerEvent);
    }


     private boolean isSlicerAxis(int axis){
          // Axes 2 and 3 are both treated as slicer axes.
          return (axis == 2 || axis == 3)? true : false;
     }

     /**
      * Finds the same IDimension object, compared by identity, in the slicer axis and returns its
      * position there. The passed index comes back when it is not found or anything fails.
      */
     private int adjustIndexForSingleSlicer(int axis, int dimensionIndex){
      try {
        IDimension[] dimensions   = getRawResultSet().getDimensions(axis);
        IDimension[] slicerDims   = getRawResultSet().getSchema().getSlicerAxis().getDimensions();

        if(dimensions != null && dimensions.length > dimensionIndex) {
          IDimension thisDimension = dimensions[dimensionIndex];
          for(int i=0;i<slicerDims.length;i++){
            if( slicerDims[i] == thisDimension) {
              dimensionIndex = i;
              break;
            }
          }
        }
      }
      catch (Exception e) {
        // in case something goes wrong, we'll just continue with the passed value
      }
      return dimensionIndex;
     }

    public void pivotAction(int dimAxisIndex1, int dimIndex1, int dimAxisIndex2, int dimIndex2) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      // make sure we're connected
      autoConnect(true);

      synchronized(this) { // lock the object so that while we pivot,
                           // another thread can't do something else

        setEnableCancel(true, true);

        try {
          IExtendedResultSet r = getRawResultSet();
          if (r != null) {
            r.pivot(dimAxisIndex1, dimIndex1, dimAxisIndex2, dimIndex2);

            enableTextQueryDirtyBit();  // make sure that we're going back and create a new text query
            // refresh the list of selectable slicer dimensions
            getDataProperties().setSelectableSlicerDimensions(r.getDimensionDisplayNames(2));
          }
        } catch (Exception e) {
          checkException(e, true);
        }

        // Event type by axes: 6 when exactly one side is axis 2; otherwise 8 when both sides are 2
        // or 3; otherwise 7. Example: 0→1 gives 7, 2→3 gives 6, 3→3 gives 8.
        int eventType = 0;
        if (dimAxisIndex1 == 2 && dimAxisIndex2 != 2
         || dimAxisIndex2 == 2 && dimAxisIndex1 != 2) {
          eventType = 6;
        } else if ( (dimAxisIndex1 == 3 || dimAxisIndex1 == 2)
         && (dimAxisIndex2 == 3 || dimAxisIndex2 == 2)) {
          eventType = 8;
        } else {
          eventType = 7;
        }
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, eventType) );

      }

      autoDisconnect();
    }

  /**
   * Obtain the MetaData object for this peer when it connects to a RDB DataSource.
   * When the peer does not connect to RDB, the object returns null.
   *
   * @return the IRDBMetaData object for this peer
   * @see com.zalnenex.server.data.IRDBMetaData
   * @see com.zalnenex.server.data.IMDMetaData
   */
  public IRDBMetaData getRDBMetaData() {
    return rdbMetaData;
  }

  /**
   * Obtain the MetaData object for this peer when
   * it connects to a MD DataSource.  When the peer does not
   * connect to MDDB, the object returns null.
   *
   * @return the IMDMetaData object for this peer
   * @see com.zalnenex.server.data.IRDBMetaData
   * @see com.zalnenex.server.data.IMDMetaData
   */

  public IMDMetaData getMDMetaData() {
    return mdMetaData;
  }

    /**
   * Returns true if peer is connected to a RDB database.
   */
  public boolean isRDB() {
    // dataSource must be set, or this throws.
    return dataSource.getAdapterType() == DataSource.TYPE_RDB;
  }

  /**
   * Returns a delimited (;'s) list of table names
   * @return the names of all tables in the database
   */
  public String getTables() throws DataException, Exception {
    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      try {
        // Table names joined with ";"; for example tables A and B give "A;B". An empty string
        // means no relational metadata.
        String names = new String();
        if (rdbMetaData != null) {
          ITable[] tables = rdbMetaData.getTables();
          for (int i = 0;i<tables.length;i++) {
            if (i > 0) names += ";";
            names += tables[i].getName();
          }
        }
        autoDisconnect();
        return names;

      } catch (Exception e) {
        // Reports without a DATA_ERROR event and rethrows; the trailing return is reached only
        // when no Exception was rethrown.
        checkException(e, false);
      }

    }

    autoDisconnect();
    return null;

  }

  /**
   * Get the database product name that the peer is connected to
   * If the peer is not connected yet, connect it first
   * @see com.zalnenex.server.data.IDataConnection#getDatabaseProductName()
   */
  public String getDatabaseProductName() throws BadConnectionException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      // Both the result and the failure path call autoDisconnect; without a connection, null is
      // returned.
      if (connection != null) {
        try {
          String databaseProductName = connection.getDatabaseProductName();
          autoDisconnect();
          return databaseProductName;
        } catch (Exception e) {
          checkException(e, false);
        }
      }
    }

    autoDisconnect();
    return null;

  }

  /**
   * Get the database version that the peer is connected to
   * If the peer is not connected yet, connect it first
   * @see com.zalnenex.server.data.IDataConnection#getDBVersion()
   */
  public String getDBVersion() throws BadConnectionException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      // Same pattern as getDatabaseProductName, for the version string.
      if (connection != null) {
        try {
          String databaseVersion = connection.getDBVersion();
          autoDisconnect();
          return databaseVersion;
        } catch (Exception e) {
          checkException(e, false);
        }
      }
    }

    autoDisconnect();
    return null;

  }

  /**
   * Returns a delimited (;'s) list of column names
   * @param table the table name
   * @return the names of all columns in the table
   */
  public String getColumns(String table) throws DataException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      try {
        // Column names joined with ";", or an empty string without relational metadata.
        String names = new String();
        if (rdbMetaData != null) {
          IColumn[] tables = rdbMetaData.getColumns(table);
          for (int i = 0;i<tables.length;i++) {
            if (i > 0) names += ";";
            names += tables[i].getName();
          }
        }
        autoDisconnect();
        return names;

      } catch (Exception e) {
        checkException(e,false);
      }

    }

    autoDisconnect();

    return null;

  }

  /**
   * Returns a ; delimited list of values
   * @return the distinct values of the column in the table
   */
  public String getDistinctValues(String table, String column, Integer max) throws DataException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      try {
        // Distinct values joined with ";", with null values written as "null". max is unboxed, so
        // it must not be null.
        String names = new String();
        if (rdbMetaData != null) {
          Object[] distincts = rdbMetaData.getDistinctValues(table, column, max.intValue());
          for (int i = 0;i<distincts.length;i++) {
            if (i > 0) names += ";";
            if(distincts[i] == null)
              names += "null";
            else
              names += distincts[i].toString();
          }
        }
        autoDisconnect();
        return names;

      } catch (Exception e) {
        checkException(e,false);
      }

    }


    autoDisconnect();

    return null;

  }

	public void swapRowAndColumnAxes() throws Exception {
		// A vetoing SwapAxisFilter leaves the data unchanged and only DATA_NO_UPDATE is sent.
		if(hasEventFilters(com.zalnenex.blox.filter.SwapAxisFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.SwapAxisFilter.class, "swapAxis", new SwapAxisEvent(null))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		swapRowAndColumnAxesAction();
		notifyEventListeners(com.zalnenex.blox.event.SwapAxisListener.class, "swapAxis", new com.zalnenex.blox.event.SwapAxisEvent(null));
	}

	public void swapRowAndColumnAxesAction() throws Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					rawRs.swapRowAndColumnAxes();
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, DataEvent.DATA_SWAP_RC_AXIS));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	//	 convenience method
	protected int[] intValueArray(Integer[] theArray) {
		// Unboxes each element; a null element raises NullPointerException.
		int[] result = new int[theArray.length];
		for (int i = 0; i < result.length; i++)
			result[i] = theArray[i].intValue();
		return result;
	}

	public void keepOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		keepOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}	

	public void keepOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		
		// The member is read with getMember(dimensionId, levelId, hierarchyId), i.e. axis, row and
		// column in that order. Its unique name is taken before the action so the events name the
		// member as it was.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		if(hasEventFilters(com.zalnenex.blox.filter.KeepOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.KeepOnlyFilter.class, "keepOnly", new KeepOnlyEvent(null,
					uniqueNames,
					new int[] { dimensionId },
					new int[] { hierarchyId },
					new int[] { levelId }))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		keepOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(com.zalnenex.blox.event.KeepOnlyListener.class, "keepOnly", new com.zalnenex.blox.event.KeepOnlyEvent(null,
			uniqueNames,
			new int[] { dimensionId },
			new int[] { hierarchyId },
			new int[] { levelId }));
	}

	public void keepOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					// Keeping members changes what the query shows, so the text query is marked
					// dirty.
					rawRs.keepOnly(dimensionId, hierarchyId, levelId);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, DataEvent.DATA_KEEP_ONLY));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	public void keepOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		keepOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of keepOnly().
	 */
	public void keepOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		
		// Batch form: the three arrays are parallel, and entry i of each describes the i-th
		// member.
		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(com.zalnenex.blox.filter.KeepOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.KeepOnlyFilter.class, "keepOnly", new KeepOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		keepOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(com.zalnenex.blox.event.KeepOnlyListener.class, "keepOnly", new com.zalnenex.blox.event.KeepOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}

	public void keepOnlyAction(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					rawRs.keepOnly(dimensionIds, hierarchyIds, levelIds);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, DataEvent.DATA_KEEP_ONLY));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	public void removeOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger)
			throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
		removeOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}

	public void removeOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {

		// Remove-only uses the same member lookup and event sequence as keep-only.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		if(hasEventFilters(com.zalnenex.blox.filter.RemoveOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.RemoveOnlyFilter.class, "removeOnly", new RemoveOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		removeOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(com.zalnenex.blox.event.RemoveOnlyListener.class, "removeOnly", new com.zalnenex.blox.event.RemoveOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }));
	}

	public void removeOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					rawRs.removeOnly(dimensionId, hierarchyId, levelId);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, DataEvent.DATA_REMOVE_ONLY));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	public void removeOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		removeOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of removeOnly().
	 */
	public void removeOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {

		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(com.zalnenex.blox.filter.RemoveOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.RemoveOnlyFilter.class, "removeOnly", new RemoveOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		removeOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(com.zalnenex.blox.event.RemoveOnlyListener.class, "removeOnly", new com.zalnenex.blox.event.RemoveOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}

	public void removeOnlyAction(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		autoConnect(true);
		synchronized (this) {
			setEnableCancel(true, true);
			try {
				IExtendedResultSet rawRs = getRawResultSet();
				if (rawRs != null) {
					rawRs.removeOnly(dimensionIds, hierarchyIds, levelIds);
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false))
					updateDataListeners(new DataEvent(this, DataEvent.DATA_REMOVE_ONLY));
			} catch (Exception e) {
				checkException(e, true);
			}
		}
		autoDisconnect();
	}

	  public void showOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	    showOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}

	public void showOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

		// Show-only uses the same member lookup and event sequence.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		if(hasEventFilters(com.zalnenex.blox.filter.ShowOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.ShowOnlyFilter.class, "showOnly", new ShowOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		showOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(com.zalnenex.blox.event.ShowOnlyListener.class, "showOnly", new com.zalnenex.blox.event.ShowOnlyEvent(null,
			uniqueNames,
			new int[] { dimensionId },
			new int[] { hierarchyId },
			new int[] { levelId }));
	}

	  public void showOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	      autoConnect(true);
	      synchronized (this) {
	         setEnableCancel(true, true);
	         try {
	            IExtendedResultSet rawRs = getRawResultSet();

	            if (rawRs != null) {
	               // After showing only the chosen members, the hidden-member list is written to
	               // the "hiddenMembers" property so bookmarks carry it. setProperty runs its own
	               // refresh path, re-entering the monitor this thread already holds.
	               rawRs.showOnly(dimensionId, hierarchyId, levelId);

	               // store the newly hidden members as a property
	               setProperty("hiddenMembers", ((HideShowResultSet) rawRs).getHiddenMembers());

	               enableTextQueryDirtyBit();
	            }

	            if (!setEnableCancel(false)) {
	               updateDataListeners(new DataEvent(this, DataEvent.DATA_SHOW_ONLY));
	            }
	         } catch (Exception e) {
	            checkException(e, true);
	         }
	      }
	      autoDisconnect();
	  }

	public void showOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		showOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of showOnly(Integer,...)
	 */
	public void showOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {
		
		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(com.zalnenex.blox.filter.ShowOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.ShowOnlyFilter.class, "showOnly", new ShowOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		showOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(com.zalnenex.blox.event.ShowOnlyListener.class, "showOnly", new com.zalnenex.blox.event.ShowOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}

	  public void showOnlyAction(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	      autoConnect(true);
	      synchronized (this) {
	         setEnableCancel(true, true);
	         try {
	            IExtendedResultSet rawRs = getRawResultSet();

	            if (rawRs != null) {
	               // Batch variant, with the same persistence of the hidden-member list.
	               rawRs.showOnly(dimensionIds, hierarchyIds, levelIds);

	               // store the newly hidden members as a property
	               setProperty("hiddenMembers", ((HideShowResultSet) rawRs).getHiddenMembers());

	               enableTextQueryDirtyBit();
	            }

	            if (!setEnableCancel(false)) {
	               updateDataListeners(new DataEvent(this, DataEvent.DATA_SHOW_ONLY));
	            }
	         } catch (Exception e) {
	            checkException(e, true);
	         }
	      }
	      autoDisconnect();
	  }

	  public void hideOnly(Integer dimensionIdInteger, Integer hierarchyIdInteger, Integer levelIdInteger) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	    hideOnly(dimensionIdInteger.intValue(), hierarchyIdInteger.intValue(), levelIdInteger.intValue());
	}

	public void hideOnly(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

		// Hide-only uses the same member lookup and event sequence.
		String[] uniqueNames = new String[] { getMember(dimensionId, levelId, hierarchyId).getUniqueName() };
		if(hasEventFilters(com.zalnenex.blox.filter.HideOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.HideOnlyFilter.class, "hideOnly", new HideOnlyEvent(null,
				uniqueNames,
				new int[] { dimensionId },
				new int[] { hierarchyId },
				new int[] { levelId }))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		hideOnlyAction(dimensionId, hierarchyId, levelId);
		notifyEventListeners(com.zalnenex.blox.event.HideOnlyListener.class, "hideOnly", new com.zalnenex.blox.event.HideOnlyEvent(null,
			uniqueNames,
			new int[] { dimensionId },
			new int[] { hierarchyId },
			new int[] { levelId }));
	}

	  public void hideOnlyAction(int dimensionId, int hierarchyId, int levelId) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
	      autoConnect(true);
	      synchronized (this) {
	         setEnableCancel(true, true);
	         try {
	            IExtendedResultSet rawRs = getRawResultSet();
	            if (rawRs != null) {
	               // The hidden-member list is persisted after the change, as in showOnlyAction.
	               rawRs.hideOnly(dimensionId, hierarchyId, levelId);

	               // store the newly hidden members as a property
	               setProperty("hiddenMembers", ((HideShowResultSet) rawRs).getHiddenMembers());

	               enableTextQueryDirtyBit();
	            }
	            if (!setEnableCancel(false)) 
	               updateDataListeners(new DataEvent(this, DataEvent.DATA_HIDE_ONLY));
	         } catch (Exception e) {
	            checkException(e, true);
	         }
	      }
	      autoDisconnect();
	  }

	public void hideOnly(Integer[] dimensionIds, Integer[] hierarchyIds, Integer[] levelIds) throws IndexOutOfBoundsException,
			BadConnectionException, NotAvailableException, Exception {
		hideOnly(intValueArray(dimensionIds), intValueArray(hierarchyIds), intValueArray(levelIds));
	}

	/**
	 * This is a batch version of hideOnly(Integer,...)
	 */
	public void hideOnly(int[] dimensionIds, int[] hierarchyIds, int[] levelIds) throws IndexOutOfBoundsException, BadConnectionException,
			NotAvailableException, Exception {

		String[] uniqueNames = getMemberNames(getMembers(dimensionIds, levelIds, hierarchyIds));
		if(hasEventFilters(com.zalnenex.blox.filter.HideOnlyFilter.class)
				&& notifyEventFilters(com.zalnenex.blox.filter.HideOnlyFilter.class, "hideOnly", new HideOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds))) {
			updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
			return;
		}
		hideOnlyAction(dimensionIds, hierarchyIds, levelIds);
		notifyEventListeners(com.zalnenex.blox.event.HideOnlyListener.class, "hideOnly", new com.zalnenex.blox.event.HideOnlyEvent(null, uniqueNames, dimensionIds, hierarchyIds, levelIds));
	}

    public void hideOnlyAction(int[] set, int[] columnmember, int[] rowmember)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        autoConnect(true);
        //
        // The getRawResultSet() returns a reference to the result set,
        // so we need to synchronize access to it.
        //
        synchronized(this) {
	     setEnableCancel(true, true);
	      try {
	            IExtendedResultSet qr = getRawResultSet();
	            if (qr != null) {
                  // The three arrays are passed to the result set in their declared order.
                  qr.hideOnly(set, columnmember, rowmember);
	               setProperty("hiddenMembers", ((HideShowResultSet)qr).getHiddenMembers());
	               enableTextQueryDirtyBit();
	            }
	            if(!setEnableCancel(false)){
	      	       updateDataListeners(new DataEvent(this, DataEvent.DATA_HIDE_ONLY));
	            }
			
		  } catch (Exception ex) {
		        checkException(ex, true);
		  }
        }
        autoDisconnect();
    }

    public void showAll(Integer column, Integer row)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        showAll(column.intValue(), row.intValue());
    }

	public void showAll(int column, int row)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {	
	    // A vetoing ShowAllFilter leaves hidden members as they are.
	    if (hasEventFilters(com.zalnenex.blox.filter.ShowAllFilter.class)) {
	        if (notifyEventFilters(com.zalnenex.blox.filter.ShowAllFilter.class, "showAll", new ShowAllEvent(null, new int[] {column}, new int[] {row}))) {
	            updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
	            return;
	        }
	    }
		showAllAction(column, row);
        notifyEventListeners(com.zalnenex.blox.event.ShowAllListener.class, "showAll",
                new com.zalnenex.blox.event.ShowAllEvent(null, new int[] {column}, new int[] {row}));
	}

	public void showAllAction(int column, int row)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        autoConnect(true);
        //
        // The getRawResultSet() returns a reference to the result set,
        // so we need to synchronize access to it.
        //
        synchronized(this) {
	        setEnableCancel(true, true);
		    try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
                  // Show-all changes the hidden set, so the property is rewritten and the text
                  // query marked dirty.
                  qr.showAll(column, row);
	              setProperty("hiddenMembers", ((HideShowResultSet)qr).getHiddenMembers());
	              enableTextQueryDirtyBit();
                }
		    if(!setEnableCancel(false)){
		      	updateDataListeners(new DataEvent(this, DataEvent.DATA_SHOW_ALL));
		    }
            }catch(Exception ex) {
            	checkException(ex, true);
            }
        }	
	    autoDisconnect();
	}

	public void showAll(Integer[] columns, Integer[] rows)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        showAll(intValueArray(columns), intValueArray(rows));
    }

	public void showAll(int[] columns, int[] rows)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {	
        if (hasEventFilters(com.zalnenex.blox.filter.ShowAllFilter.class)) {
            if (notifyEventFilters(com.zalnenex.blox.filter.ShowAllFilter.class, "showAll", new ShowAllEvent(null, columns, rows))) {
                updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
                return;
            }
        }
		showAllAction(columns, rows);
        notifyEventListeners(com.zalnenex.blox.event.ShowAllListener.class, "showAll",
                new com.zalnenex.blox.event.ShowAllEvent(null, columns, rows));
	}

	public void showAllAction(int[] columns, int[] rows)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        autoConnect(true);
        //
        // The getRawResultSet() returns a reference to the result set,
        // so we need to synchronize access to it.
        //
        synchronized(this) {
	        setEnableCancel(true, true);
		    try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
                  qr.showAll(columns, rows);
	              setProperty("hiddenMembers", ((HideShowResultSet)qr).getHiddenMembers());
	              enableTextQueryDirtyBit();
                }
		    if(!setEnableCancel(false)){
		      	updateDataListeners(new DataEvent(this, DataEvent.DATA_SHOW_ALL));
		    }
            }catch(Exception ex) {
            	checkException(ex, true);
            }
        }	
	    autoDisconnect();
	}

	public void refresh() throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this) {
	       setEnableCancel(true, true);
	    try {
	        IExtendedResultSet qr = getRawResultSet();
	        if(qr != null) {
                // Re-reads the data for the current layout and marks the text query dirty.
                qr.refresh(null);
	            enableTextQueryDirtyBit();
            }
	        if(!setEnableCancel(false)){
                updateDataListeners(new DataEvent(this, DataEvent.DATA_REFRESH));
			}
            }catch(Exception ex) {
            	checkException(ex, true);
            }
        }	
        autoDisconnect();
    }

    public void writeback(Object[] cellRefArray, String dataValues, String commitText) throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
         // The value string is split on ";" into one token per cell, in reference order.
         writeback(cellRefArray, new StringTokenIterator(dataValues, ";", false).getTokens(), commitText);
    }

    public void writebackData(Object[] ref, Vector data, String commitText) 
    				throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
    	// The Vector is copied into an array before the write sequence starts.
    	Object[] dataArray = new Object[data.size()];
    	data.copyInto(dataArray);
    	autoConnect(true);
        // Write sequence: lock, set values, commit, optional calculation, unlock, refresh. Each
        // step passes false so intermediate events are suppressed and only refresh fires.
        lockCurrentDataSet(false);
        setDataValues(ref, dataArray, false);
        commitData(false);
        if (commitText != null && commitText.length() > 0) {
            // commitText containing ";" is run as a calc command; otherwise it is treated as the
            // path of a named calc script. Example: "CALC ALL;" runs as a command, "scripts/calc1"
            // as a named script.
            if (commitText.indexOf(";") != -1){
                executeDBCalcCommand(commitText, false);
            }
 		    else{
		    	executeNamedDBCalcScript(commitText, false);
			}
        }
        unlockAll(false);
        refresh();
        autoDisconnect();
    }
	
    public void writeback(Object[] ref, Object[] data, String commitText) throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
        autoConnect(true);
        lockCurrentDataSet(false);

        // Missing data becomes a single " " value.
        if ((data == null) || (data.length == 0)) {
            data = new String[] {" "};
        }
        //
        // Pad the data with empty strings up to the number of cell references.
        //
        if (ref.length > data.length) {
           Object[] newData = new Object[ref.length];
           for (int i=0; i<data.length; i++) {
               newData[i] = data[i];
           }
           for (int i=data.length;i<newData.length; i++) {
               newData[i] = new String("");
           }
           data = newData;
        }

        setDataValues(ref, data, false);
        commitData(false);
        if (commitText != null && commitText.length() > 0) {
            if (commitText.indexOf(";") != -1){
				    executeDBCalcCommand(commitText, false);
			}
	        else{
			    executeNamedDBCalcScript(commitText,false);
			}
        }
        unlockAll(false);
        refresh();
        autoDisconnect();
    }
    
    public void lockCurrentDataSet() throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
		lockCurrentDataSet(true);
	}

    public void lockCurrentDataSet(boolean fireRefresh) throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this) {
            setEnableCancel(true, true);
		   try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
				   qr.lockCurrentDataSet();
			    }
			    // Lock events are fired only when requested and no cancel came in.
			    if(fireRefresh && !setEnableCancel(false)){
				    updateDataListeners(new DataEvent(this, DataEvent.DATA_LOCK));
			    }
           }catch(Exception ex) {
           	    checkException(ex, true);
           }
        }	
	    autoDisconnect();
	} 

    public String[] getDrillThroughReportNames(Integer column, Integer row) throws Exception {
        return getDrillThroughReportNames(column.intValue(), row.intValue());
    }

    public String[] getDrillThroughReportNames(int column, int row) throws Exception {
		synchronized(this)
		{
		    try
			{
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr==null){
			        return null;
				}
		        return qr.getDrillThroughReportNames(column, row);
		    }catch(Exception ex) {
                checkException(ex, true);
		    }finally{
              // DATA_NO_UPDATE is fired from finally, on both success and failure.
              updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
		    }
		}
		return null;
	}

    public RDBResultSet drillThrough(String reportName, int column, int row, int datapoint)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        if (hasEventFilters(com.zalnenex.blox.filter.DrillThroughFilter.class)) {
            // A vetoing DrillThroughFilter returns null without querying.
            if (notifyEventFilters(com.zalnenex.blox.filter.DrillThroughFilter.class, "drillThrough", new DrillThroughEvent(null, column, row, reportName, datapoint))) {
                updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
                return null;
            }
        }
        RDBResultSet retVal = drillThroughAction(reportName, column, row, datapoint);
        notifyEventListeners(com.zalnenex.blox.event.DrillThroughListener.class, "drillThrough",
                new com.zalnenex.blox.event.DrillThroughEvent(null, column, row, reportName, datapoint));
        return retVal;
    }

    public RDBResultSet drillThroughAction(String reportName, int column, int row, int datapoint) throws DataException, Exception {
        autoConnect(true);
        RDBResultSet retVal = null;
        synchronized (this) {
            try {
                IExtendedResultSet qr = getRawResultSet();
                if (qr != null) {
                    // Without a result set the method returns null.
                    retVal = qr.drillThrough(reportName, column, row, datapoint);
                }
	        }catch(Exception ex) {
	        	checkException(ex, true);
		    }
		} 
        autoDisconnect();
	    return retVal;
	}

    public void setDataValues(Object[] tuples, String[] data) throws DataException, Exception {
		setDataValues(tuples, data, true);
	}

	public void setDataValues(Object[] tuples, Object[] datavalues) throws DataException, Exception {
		setDataValues(tuples, datavalues, true);
	}

    public void setDataValues(Object[] tuples, Object[] datavalues, boolean fireRefresh) throws DataException, Exception {
		autoConnect(true);
					 
		synchronized(this) {
		  setEnableCancel(true, true);
		  try {
		       IExtendedResultSet qr = getRawResultSet();
		       if(qr != null) {
                   // Either one value for every cell or one value per cell. Example: tuples
                   // [[0,1],[2,3]] with data ["5"] sets both cells to "5"; with three values it
                   // throws DataException.
                   if ((datavalues.length!=1) && (tuples.length!=datavalues.length)) {
                       autoDisconnect();
                       throw new DataException(-41014);
                   }
                   for (int iTuple=0;iTuple<tuples.length; iTuple++) {
                       // Each tuple entry must be an Integer[] of coordinates, one per axis; it is
                       // unboxed into an int[] for setValue.
                       int[] iTup = new int[((Integer[])tuples[iTuple]).length];
                       for (int i=0;i<iTup.length;i++) {
                           iTup[i] = ((Integer[])tuples[iTuple])[i];
                       }
                       try {
                           Object dValue = (datavalues.length==1)?datavalues[0]:datavalues[iTuple];
                           // Values are interpreted using the peer's locale.
                           qr.setValue(iTup, dValue, getLocale());
                       }catch (IndexOutOfBoundsException e) {
                           autoDisconnect();
                           throw new DataException(e);
                       }
                   }
		       }
		       if(fireRefresh && !setEnableCancel(false)){
		          	updateDataListeners(new DataEvent(this, DataEvent.DATA_SETVALUE));
			   }
           }catch(Exception ex) {
          	  checkException(ex, true);
           }
		}   
        autoDisconnect();
	}

    public void commitData() throws DataException, BadConnectionException, Exception {
        commitData(true);
    }

    public void commitData(boolean fireRefresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		    setEnableCancel(true, true);
		    try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
                    // Commits pending cell changes; DATA_COMMIT only when requested and not
                    // cancelled.
                    qr.commitData();
                }
		        if(fireRefresh && !setEnableCancel(false)){
		           	updateDataListeners(new DataEvent(this, DataEvent.DATA_COMMIT));
		        }
            }catch(Exception ex) {
            	checkException(ex, true);
		   }
		}
        autoDisconnect();
    }

    public void unlockAll() throws DataException, BadConnectionException, Exception {
        unlockAll(true);
	}

    public void unlockAll(boolean fireRefresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this) {
		     setEnableCancel(true, true);
	      	 try {
             IExtendedResultSet qr = getRawResultSet();
             if(qr != null) {
                // Releases locks taken by lockCurrentDataSet.
                qr.unlockAll();
             }
             if(fireRefresh && !setEnableCancel(false)){
                updateDataListeners(new DataEvent(this, DataEvent.DATA_UNLOCK_ALL));
			 }
            }catch(Exception ex) {
            	checkException(ex, true);
        }
	}	
        autoDisconnect();
    }

    public void executeDBCalcCommand(String commitText) throws DataException, BadConnectionException, Exception {
        executeDBCalcCommand(commitText, true);
    }

    public void executeDBCalcCommand(String commitText, boolean refresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		     setEnableCancel(true, true);
		     try {
			    IExtendedResultSet qr = getRawResultSet();
			    if(qr != null) {
				   // Runs the calc command text; DATA_RECALC follows when refresh is requested.
				   qr.executeDBCalcCommand(commitText);
			    }
			    if (refresh && !setEnableCancel(false)){
                   updateDataListeners(new DataEvent(this, DataEvent.DATA_RECALC));
			    }
            }catch(Exception ex) {
               	checkException(ex, true);
   		    }
		}	
	    autoDisconnect();
    }

    public void executeNamedDBCalcScript(String namedCalcScriptPath) throws DataException, BadConnectionException, Exception {
        executeNamedDBCalcScript(namedCalcScriptPath, true);
    }
    
    public void executeNamedDBCalcScript(String namedCalcScriptPath, boolean refresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		     setEnableCancel(true, true);
		     try {
			    IExtendedResultSet qr = getRawResultSet();
			    if(qr != null) {
				   // Runs the named calc script; DATA_RECALC follows when refresh is requested.
				   qr.executeNamedDBCalcScript(namedCalcScriptPath);
			    }
			    if (refresh && !setEnableCancel(false)){
                   updateDataListeners(new DataEvent(this, DataEvent.DATA_RECALC));
			    }
            }catch(Exception ex) {
               	checkException(ex, true);
   		    }
		}	
	    autoDisconnect();
    }

    public String getNamedDBCalcScriptContents(String namedCalcScriptPath) throws DataException, BadConnectionException, Exception {
        return getNamedDBCalcScriptContents(namedCalcScriptPath, true);
    }
    
    public String getNamedDBCalcScriptContents(String namedCalcScriptPath, boolean refresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		     setEnableCancel(true, true);
		     try {
			    IExtendedResultSet qr = getRawResultSet();
			    if(qr != null) {
				   // With a result set, the script text is returned straight away and no event is
				   // fired; the event is reached only when there is no result set.
				   String ret = qr.getNamedDBCalcScriptContents(namedCalcScriptPath);
				   autoDisconnect();
				   return ret;
			    }
			    if (refresh && !setEnableCancel(false)){
                   updateDataListeners(new DataEvent(this, DataEvent.DATA_RECALC));
			    }
            }catch(Exception ex) {
               	checkException(ex, true);
   		    }
		}	
	    autoDisconnect();
        return(null);
    }

	public String substituteCalcScriptTokens(String texts, String tokenParmsList) throws DataException {
		String processedOutput = texts;
		//parse the list of parameters
		//first, tokenize the parms by comma
		StringTokenizer st = new StringTokenizer(tokenParmsList, ",", false); 
		String [] parmPairArray = new String[st.countTokens()];
		for (int i=0,c=st.countTokens(); i< c; i++) {
			parmPairArray[i] = st.nextToken(); 
		}
		//foreach parm, tokenize by equals, assign first value to key, second to value.
		for (int j=0; j<parmPairArray.length; j++) {
			StringTokenizer tt = new StringTokenizer(parmPairArray[j], "=", false);
			String [] parmItemArray = new String[tt.countTokens()];
			for (int h = 0, g = tt.countTokens(); h< g; h++) {
				parmItemArray[h] = tt.nextToken();
			}
			//foreach occurrance of key in texts, substitute with value.
			if (parmItemArray.length == 2) {
				// Replacement is literal text, with no pattern syntax. Example: texts "FIX(&m,&r)"
				// with "&m=Jan,&r=East" gives "FIX(Jan,East)". Pairs apply in order, so a later
				// key can match text inserted by an earlier value.
				int strIndex = processedOutput.indexOf(parmItemArray[0]);
				// Each search resumes after the value just inserted, so a value that contains
				// its own key is not expanded again.
				while (strIndex >= 0) {
					String first = processedOutput.substring(0, strIndex);
					String last = processedOutput.substring(strIndex+parmItemArray[0].length());
					processedOutput = first + parmItemArray[1] + last;
					strIndex = processedOutput.indexOf(parmItemArray[0], strIndex + parmItemArray[1].length());
				}
			}
		}
		return processedOutput;
	}

    public void applyDataSort(int axis, int sortSource, int sortDirection, boolean isBreaking, boolean hasTotals, Object spec) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        // The peer itself is passed as the spec, and no break scopes are given.
        applyDataSort(axis, sortSource, sortDirection, isBreaking, hasTotals, this, null, null);
    }

    public void applyDataSort(Integer axis, Integer sortSource, Integer sortDirection, Boolean isBreaking)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        applyDataSort(axis.intValue(), sortSource.intValue(), sortDirection.intValue(), isBreaking.booleanValue(), false, this, null, null);
    }

    public void applyDataSort(Integer axis, Integer sortSource, Integer sortDirection, Boolean isBreaking, Boolean hasTotals)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        applyDataSort(axis.intValue(), sortSource.intValue(), sortDirection.intValue(), isBreaking.booleanValue(), hasTotals.booleanValue(), this, null, null);
    }

    public void applyDataSort(int axis, int sortSource, int sortDirection, boolean isBreaking, boolean hasTotals, Object spec, String breaks9, String breaksX) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        if (hasEventFilters(DataSortFilter.class)) {
            // The filter event carries single-element arrays describing the one sort.
            if (notifyEventFilters(DataSortFilter.class, "dataSort", new DataSortEvent(null, new int[] {axis}, new int[] {sortDirection}, new int[] {sortSource}, new boolean[] {isBreaking}, new boolean[] {hasTotals}))) {
                updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
                return;
            }
        }
        applyDataSortAction(axis, sortSource, sortDirection, isBreaking, hasTotals, spec, breaks9, breaksX);
        notifyEventListeners(DataSortListener.class, "dataSort",
                new com.zalnenex.blox.event.DataSortEvent(null, new int[] {axis}, new int[] {sortDirection}, new int[] {sortSource}, new boolean[] {isBreaking}, new boolean[] {hasTotals}));
    }

    public void applyDataSortAction(int axis, int sortSource, int sortDirection, boolean isBreaking, boolean hasTotals, Object spec, String breaks9, String breaksX) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        autoConnect(true);
	    synchronized(this) {
	        try {
				// The sort is built with the peer's locale, internal-sort switch and prune
				// delimiters, and applied to the given axis.
				DataSort ds = new DataSort(sortSource, sortDirection, isBreaking, hasTotals, breaks9, breaksX, getLocale());
				ds.setEnabled(getDataProperties().isInternalSortEnabled());
                ds.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                getRawResultSet().applyDataSort(axis, ds);
                enableTextQueryDirtyBit();
            } catch (Exception ex) {
                checkException(ex, true);
            }
	    }
        // The sort is stored as a property string: axis 1 as the row sort and axis 0 as the column
        // sort. Other axes are applied but not stored.
        String newsort = DataPropertySet.getDataSortAsString(sortSource, sortDirection, isBreaking, hasTotals);
        // axis 1 is the row axis, axis 0 the column axis
        if (axis == 1) {
            getDataProperties().setRowSort(newsort);
        } else if (axis == 0) {
            getDataProperties().setColumnSort(newsort);
        }
        // DATA_SORT is fired without a cancel check.
        updateDataListeners(new DataEvent(this, DataEvent.DATA_SORT));
        autoDisconnect();
	}

    public void removeDataSort(Integer axis) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        // The peer itself is passed as the index object.
        removeDataSort(axis.intValue(), this);
    }
					
	/**
	 * Copies the peer's drill, alias, suppression and parent-first settings into the connection's
	 * MD options. It is called before each query in _connect and after every setProperty, so the
	 * connection follows the properties.
	 */
	protected void setConnectionOptionsInDatabase(IDataConnection c, DataSource ds) {
		
		// If we don't actually have a database, then we don't	
		// have to set any options in it...
		if (c == null) return;

		IDBOptions baseDBOptions = c.getDBOptions();


		// Only MD options receive settings; relational connections are left as they are.
		if (baseDBOptions instanceof IMDBOptions) {
			DataPropertySet ps = (DataPropertySet) getResolvedProperties();
		
			IMDBOptions mdBlox = (IMDBOptions) baseDBOptions;

			// Send our property-set settings to the database.
			mdBlox.setKeepSelectedMemberOnDrillDown(ps.getDrillKeepSelected());
			mdBlox.setRemoveUnselectedMembersOnDrillDown(ps.getDrillRemoveUnselected());
			mdBlox.setPerformInAllNestedGroups(ps.getPerformInAllGroups());
			mdBlox.setUseAliases(ps.getUseAliases());
			
			// Also send our alias table, if we have one defined in our
			// properties. Otherwise, use the one we get from our underlying
			// data source, if we have one.
			String aliasTable = ps.getAliasTable();
			// An empty alias table property falls back to the data source's alias table.
			if ( (ds != null) && ((aliasTable == null) || aliasTable.equals(""))) 
				aliasTable = ds.getAliasTable();
			mdBlox.setUserAliasTable(aliasTable);
	
			// Propagate the suppression settings as well.
			mdBlox.setSuppressMissingRows(ps.getSuppressMissingRows());
			mdBlox.setSuppressMissingColumns(ps.getSuppressMissingColumns());
			mdBlox.setSupressNoAccessRows(ps.isSuppressNoAccess());
			mdBlox.setSupressZeroRows(ps.getSuppressZeros());
			mdBlox.setSuppressDuplicateTuples(ps.getSuppressDuplicates());

			// Propagate the drilldown options as well.
			mdBlox.setDrillDownTo(ps.getDrillDownOption());

			// If we have a result set, only set the IsParentFirst property when
			// the result set supports it. If we don't have a result set yet,
			// just set it.
			if (internalResultSet != null) {
				if (internalResultSet.isFunctionSupported(15)) 
					mdBlox.setIsParentFirst(ps.getParentFirst());}
			else { mdBlox.setIsParentFirst(ps.getParentFirst()); }}}

	public void drillDown(Integer axis, Integer index, Integer level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,               
	                                                                         Exception {
		// Boxed wrapper; the second and third values become the tuple and member positions of
		// drillDown(int,int,int).
		drillDown(axis.intValue(), index.intValue(), level.intValue()); }

	public void drillToAllDescendants(Integer axis, Integer index, Integer level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,                                   
 																						 Exception {
		drillToAllDescendants(axis.intValue(), index.intValue(), level.intValue()); }

	public void drillToAllDescendants(int axis, int index, int level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,
	                                                   					  Exception {
		// All-descendant drilling is drill mode 2 of the four-argument drillDown.
		drillDown(axis, index, level, 2); }

	public void drillUp(Integer axis, Integer index, Integer level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,                   
	                                                                       Exception {
		drillUp(axis.intValue(), index.intValue(), level.intValue()); }

	public void expand(Integer axis, Integer index, Integer level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,                 
 																 		  Exception {
		expand(axis.intValue(), index.intValue(), level.intValue()); }

	public void collapse(Integer axis, Integer index, Integer level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,                
	                                                                         Exception {
		collapse(axis.intValue(), index.intValue(), level.intValue()); }

	public void pivot(Integer axis1, Integer level1, Integer axis2, Integer level2) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, 
	                                                                                       Exception {
		pivot(axis1.intValue(), level1.intValue(), axis2.intValue(), level2.intValue()); }

	public void setSelectedMembers(int axis, int dim, String commaSeparatedValues) throws Exception {
		// Members are given as a comma list and applied as the dimension's expressions; without a
		// result set nothing changes.
		autoConnect(true);
		Message.assertTrue(commaSeparatedValues != null);
		if (internalResultSet != null) {
			DimensionInfo dInfo = getDimensionInfo(axis, dim);
			// An unknown position ends with DataException -5056, after autoDisconnect has balanced
			// the autoConnect.
			if (dInfo == null) {
				autoDisconnect();
				throw new DataException(-5056);
			}
			setCurrentMemberSetByExpressions(dInfo, BloxUtils.commaSeparatedStringToArray(commaSeparatedValues));}
		autoDisconnect(); }

	public void setSelectedMembers(Integer axis, Integer dim, String commaSeparatedValues) throws Exception {
		setSelectedMembers(axis.intValue(), dim.intValue(), commaSeparatedValues); }

	public void setSelectedMembers(String dimensionUniqueName, String commaSeparatedValues) throws Exception {
		autoConnect(true);
		Message.assertTrue(commaSeparatedValues != null);
		if (internalResultSet != null) {
			// The dimension is found by unique name in the current result set.
			IDimension d = internalResultSet.getIDimension(dimensionUniqueName);
			DimensionInfo dInfo = getDimensionInfo(d);
			if (dInfo == null) {
				autoDisconnect();							
				throw new DataException(-5056); }
			setCurrentMemberSetByExpressions(dInfo, BloxUtils.commaSeparatedStringToArray(commaSeparatedValues)); }
		autoDisconnect(); }

	public String[] getSelectedMembers(String dimensionUniqueName, Boolean selectedValue) throws Exception {
		return getSelectedMembers(dimensionUniqueName, selectedValue.booleanValue()); }

	public String[] getSelectedMembers(String dimensionUniqueName, boolean selectedValue) throws Exception {
		autoConnect(true);
		// Requires a result set; v collects the useful names of the members behind the
		// expressions.
		DimensionInfo dInfo = getDimensionInfo(internalResultSet.getIDimension(dimensionUniqueName));
		// Note these are not sorted.
		Vector v = new Vector(); String[] s = getCurrentMemberExpressions(dInfo, v, false);
                // With selectedValue true, the useful names are copied over the expressions, so
                // names are returned instead.
                if (selectedValue == true)
		    v.copyInto(s);
                // The selected member is moved to the front by swapping with the first entry.
                // Example: [A,B,C] with C selected becomes [C,B,A].
                if ( (s!=null) && (s.length > 1)) {
                      String smem = ((ExtendedResultSet)getRawResultSet()).getSelectedMemberName(dimensionUniqueName, selectedValue);
                      if (smem != null) {
                          // rearrange array such that selected member is first in Array
                          int i=0;
                          for (; i<s.length; i++) {
                             if ((s[i].equals(smem) ) ) break;
                          }
                          if (i != s.length && i != 0) {
                              s[i] = s[0]; s[0] = smem;
                          }
                      }
                }    
		autoDisconnect(); 
		return s; }

	/**
	 * Appends the given members to the current member selection of the dimension.
	 */
	public void addSelectedMembers(String dimensionUniqueName, String commaSeparatedValues) throws Exception {
		autoConnect(true);
		Message.assertTrue(commaSeparatedValues != null);
		if (internalResultSet != null) {
			IDimension d = internalResultSet.getIDimension(dimensionUniqueName);
			DimensionInfo dInfo = getDimensionInfo(d);
			if (dInfo == null) {
				autoDisconnect();
				throw new DataException(-5056); }
 
			// New members are appended after the current ones without removing duplicates.
			// Example: current [A] plus "B,C" gives [A,B,C].
			String [] currentSelectedMembers = getCurrentMemberExpressions(dInfo);
			String [] toBeAddMembers = BloxUtils.commaSeparatedStringToArray(commaSeparatedValues);
			String[] targetMemberSet = new String [currentSelectedMembers.length+toBeAddMembers.length];
			System.arraycopy(currentSelectedMembers, 0, targetMemberSet, 0, currentSelectedMembers.length);
			System.arraycopy(toBeAddMembers, 0, targetMemberSet, currentSelectedMembers.length, toBeAddMembers.length);
			setCurrentMemberSetByExpressions(dInfo, targetMemberSet);
		}
		autoDisconnect();
	}

	/**
	 * Public form that always fires CLEAR_DATA.
	 */
	public void clearResultSet() { clearResultSet(true); }

	public void setInitialProperty(String name, Object value) throws Exception {
		// Initial properties go through super.setInitialProperty; the refresh defaults to true.
		setProperty(name, value, true, true); }

	public void setProperty(String name, Object value) throws Exception {
		setProperty(name, value, true, false); }

	public void setInitialProperty(String name, Object value, boolean refresh) throws Exception {
		setProperty(name, value, refresh, true); }

	public void setProperty(String name, Object value, boolean refresh) throws Exception {
		setProperty(name, value, refresh, false); }

	protected void setProperty(String name, Object value, boolean refresh, boolean initial) throws Exception {
		boolean needsUpdate = false;

		// Without a refresh, an unchanged value (other than the query) needs no work.
		if (!refresh && !name.equalsIgnoreCase("query")) {
			Object oldValue = getResolvedProperties().get(name);
			if (oldValue == null && value == null || oldValue != null && oldValue.equals(value)) return; }

		// Turning suppressMissing from TRUE to FALSE may trigger the one-time warning. The value
		// is copied to the row and column settings, and "suppressMissing" itself is stored further
		// down.
		if (name.equalsIgnoreCase("suppressMissing")) {
			Object oldValue = getResolvedProperties().get(name);
			if (oldValue != null && oldValue.equals(Boolean.TRUE) && Boolean.FALSE.equals(value))
				invokeSuppressMissingWarningDialog();
			// suppressMissing sets both the row and the column suppression.
			if (initial) {
				super.setInitialProperty("suppressMissingRows", value);
				super.setInitialProperty("suppressMissingColumns", value); }
			else {
				super.setProperty("suppressMissingRows", value);
				super.setProperty("suppressMissingColumns", value); }}
		else if (name.equalsIgnoreCase("internalSortEnabled")) {
			try {
				// Toggling internal sorting re-applies the existing sorts on axes 0 and 1 with the
				// new switch. Any failure, including a missing result set, is ignored.
				boolean internalSortEnabled = getDataProperties().isInternalSortEnabled();
				boolean enabled = (Boolean) value;
				if (internalSortEnabled != enabled) {
					// Enable or disable the existing sorts on both axes.
					IExtendedResultSet rs = getRawResultSet();
					for (int axis = 0; axis <= 1; axis++) {
						IDataSort dataSort = rs.getDataSort(axis);
						if (dataSort != null) {
							dataSort.setEnabled(enabled);
							rs.applyDataSort(axis, dataSort); }}}}
			catch (Exception e) { }}

		// Setting a credential or location property marks it as predefined, so _connect uses it
		// and bookmarks save it.
		if (name.equalsIgnoreCase("userName")) userNamePredefined = true;
		else if (name.equalsIgnoreCase("password")) passwordPredefined = true;
		else if (name.equalsIgnoreCase("schema")) schemaPredefined = true;
		else if (name.equalsIgnoreCase("catalog")) catalogPredefined = true;
		else if (name.equalsIgnoreCase("dataSourceName")) {
			String dataSourceName = ((DataPropertySet) getResolvedProperties()).getDataSourceName();
			// A different data source name (case-insensitive) removes user, password, catalog,
			// schema, query, page dimensions and provider under the property set's lock. Example:
			// "Sales" to "sales" removes nothing; "Sales" to "HR" removes all of them.
			if (dataSourceName == null || value == null || !dataSourceName.equalsIgnoreCase(value.toString())) {
				// A different data source: drop the settings that belong to the old one.
				userNamePredefined = true;
				passwordPredefined = true;
				catalogPredefined = true;
				schemaPredefined = true;
				DataPropertySet ps = getDataProperties();
				synchronized (ps) {
					ps.remove("userName");
					ps.remove("password");
					ps.remove("catalog");
					ps.remove("schema");
					ps.remove("query");
					ps.remove("dimensionsOnPageAxis");
					ps.remove("provider"); }}}
		else if (getRawResultSet() != null) needsUpdate = getRawResultSet().dataPropertyChanged(name);
		else needsUpdate = ExtendedResultSet.listenersNeedUpdating(name);

		if (initial) super.setInitialProperty(name, value);
		else super.setProperty(name, value);

		// The new value is pushed into the connection options after every change, so the next
		// query sees it.
		setConnectionOptionsInDatabase(connection, dataSource);

		// autoConnect and autoDisconnect never trigger a refresh. Other properties refresh the
		// result set, and DATA_REFRESH fires only when the refresh reports a change.
		if (refresh && !name.equalsIgnoreCase("autoConnect") && !name.equalsIgnoreCase("autoDisconnect")) {
			if (getRawResultSet() != null) {
				synchronized (this) {
					try {
						autoConnect(true);
						ArrayList changed = new ArrayList();
						changed.add(name);
						if (getRawResultSet().refresh(false, changed)) updateDataListeners(new DataEvent(this, DataEvent.DATA_REFRESH));
						autoDisconnect(); }
					catch (Exception e) {
						checkException(e, true);
						updateDataListeners(new DataEvent(this, DataEvent.DATA_REFRESH)); }}}
			else if (needsUpdate) updateDataListeners(null); }}

	public void setProperties(CaseInsensitiveHashMap props) throws Exception {
		autoConnect(true);
		// Every property is set without its own refresh, then one refresh covers them all.
		for (String name : (Set<String>) props.keySet())
			setProperty(name, props.get(name), false);
		refreshResultSetAfterOptions(null);
		autoDisconnect(); }

	public void refreshResultSetAfterOptions(ArrayList changedProperties) throws Exception {
		if (getRawResultSet() != null) {
			autoConnect(true);
			synchronized (this) {
				try {
					// The changed-property list is passed through to the refresh, which also
					// rebuilds the calculated, merged and hidden layers.
					getRawResultSet().refresh(false, changedProperties);
					reCalculatedAndHideMembers(); }
				catch (Exception e) { checkException(e, true); }}
			updateDataListeners(new DataEvent(this, DataEvent.DATA_REFRESH));
			autoDisconnect(); }
		else updateDataListeners(null); }

	private void reCalculatedAndHideMembers() {
		// Rebuilds the layers in the same order as a new result set: calculated members, merged
		// headers, then hidden members.
		if (internalResultSet != null) {
			((HideShowResultSet) internalResultSet).calculate();
			((HideShowResultSet) internalResultSet).mergeHeaders();
			((HideShowResultSet) internalResultSet).hideMembers(); }}

	public void updateResultSet() throws Exception {
		// DATA_QUERY_CHANGE is sent after re-running the text query, DATA_REFRESH after a refresh.
		if (!isConnected()) throw new DataException(-6524);

		WaitableRunnable runnable = new WaitableRunnable() {
			public void doTask() throws Exception {
				DataEvent evt = null;
				// Inside the anonymous task, this is the WaitableRunnable, so this block locks the
				// task object and not the peer; the event source is the task as well.
				synchronized (this) {
					if (DataPeer.this.getRawResultSet() != null) {
						// Event type 14 is used after a refresh; type 2 replaces it when the text
						// query was re-run.
						int type = 14;
						try {
							// An unmodified text query is simply re-executed;
							// otherwise the current result set is refreshed.
							if (!DataPeer.this.getDataProperties().isTextQueryDirty()) {
								updateResultSetUsingTextualQuery();
								type = 2; }
							else DataPeer.this.getRawResultSet().refresh(false, null);
							DataPeer.this.reCalculatedAndHideMembers(); }
						catch (Exception e) { DataPeer.this.checkException(e, true); }
						evt = new DataEvent(this, type); }
					else if (DataPeer.this.getDataProperties().getQuery() != null) {
						updateResultSetUsingTextualQuery();
						evt = new DataEvent(this, DataEvent.DATA_QUERY_CHANGE); }}
				DataPeer.this.updateDataListeners(evt);
				// Closes the connection when relational auto-disconnect applies.
				DataPeer.this.checkAutoDisconnect(); }

			private void updateResultSetUsingTextualQuery() throws Exception {
				String query = DataPeer.this.getDataProperties().getQuery();
				String[] slicerDimensions = DataPeer.this.getDataProperties().getSelectableSlicerDimensions();
				// Forces a fresh result set rather than a refresh of the old one.
				DataPeer.this.forceTextQueryExecution = true;
				DataPeer.this._executeQuery(query, slicerDimensions); }};

		try {
			// Run in the listener thread unless we are already in it.
			if (!isListenerTaskActive()) {
				addTask(runnable);
				runnable.waitForRunnable(); }
			else runnable.doTask(); }
		catch (IllegalStateException e) { }
		runnable.checkThrowable(); }

	public void checkAutoDisconnect() {
		// Bypasses the nesting count and disconnects immediately when relational metadata,
		// auto-disconnect and a live connection are all present.
		if (rdbMetaData != null && getDataProperties().getAutoDisconnect() && isConnected()) _autoDisconnect(); }

	/**
	 * Marks that the stored text query no longer matches the result set, which makes
	 * updateResultSet refresh instead of re-running the text.
	 */
	private void enableTextQueryDirtyBit() { getDataProperties().setTextQueryDirtyBit(true); }

	public void setProperty(String name, String value) throws Exception {
		setProperty(name, value, true, false); }

	public void setInitialProperty(String name, String value) throws Exception {
		setProperty(name, value, true, true); }

	protected void setProperty(String name, String value, boolean refresh, boolean initial) throws Exception {
		// The string value is converted to its typed form by the property set before the normal
		// path runs.
		setProperty(name, getDataProperties().mapPropertyValueToObject(name, value), refresh, initial); }

	public Boolean cancel() throws Exception {
		synchronized (cancelLock) {
			// Cancel only works while an operation has enabled it; otherwise false is returned.
			if (!enableCancel) {
				new Message(Message.DEBUG, getMessageSourceText(), -5033).send();
				return new Boolean(false); }
			enableCancel = false;
			hasBeenCancelled = false;
			// Without a snapshot the cancel only sets hasBeenCancelled, and the running operation
			// checks it and skips its commit or event.
			if (lastQuery == null) hasBeenCancelled = true;
			else {
				// Re-execute the last query in place of the cancelled one.
				autoConnect(true);
				try {
					// The snapshot query is re-executed in place of the cancelled operation's
					// result, replacing internalResultSet.
					clearResultSet(false);
					internalResultSet = _executeQueryAction(connection, lastQuery, lastDimsOnPageAxis, mdMetaData);
					if (internalResultSet == null) new Message(Message.ERROR, getMessageSourceText(), -5035).send();
					// hasBeenCancelled makes the running operation's setEnableCancel(false) return
					// true, so it suppresses its own event.
					hasBeenCancelled = true; }
				catch (Exception e) {
					new Message(Message.DEBUG, getMessageSourceText(), -5035).send();
					new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace();
					checkException(e, false); }
				new Message(Message.DEBUG, getMessageSourceText(), -5036).send();
				autoDisconnect(); }
			// Reports whether the cancel took effect.
			return new Boolean(hasBeenCancelled); }}
	
	private void clearResultSet(boolean sendEvent) {
		
		// First, discard the internal result set.
		if ( (connection != null) && 
		     (internalResultSet != null) &&
		     (internalResultSet.getBaseResultSet() != null)) connection.discardResultSet(internalResultSet.getBaseResultSet());
		internalResultSet = null;

		// Then notify the listeners about the result set being cleared.
		if (sendEvent) updateDataListeners(new DataEvent(this, DataEvent.CLEAR_DATA)); }
	
	/**
	 * Set the IQuery for this peer.
	 * @param q IQuery
	 */
	private void setIQuery(IQuery q) {
		try {
			// A null query is ignored and any earlier restored query kept.
			if (q != null) restoredQuery = q; }
		catch (Exception e) {
			Object[] parms = new Object[] { getName() };
			new Message(Message.WARNING, getMessageSourceText(), -403, parms, e).send(); }}
	
	public void removeDataSort(int axis, Object index) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, 
														     Exception {
		
		if (hasEventFilters(DataSortFilter.class)) {
			// The filter event for removal carries only the axis.
			if (notifyEventFilters(DataSortFilter.class, "dataSort", new com.zalnenex.blox.filter.DataSortEvent(null, new int[] { axis })) == true) {
				updateDataListeners(new DataEvent(this, DataEvent.DATA_NO_UPDATE));
				return; }}
		removeDataSortAction(axis, index);
		notifyEventListeners(DataSortListener.class, "dataSort", new com.zalnenex.blox.event.DataSortEvent(null, new int[] { axis })); }
	
	public void removeDataSortAction(int axis, Object index) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, 
	         												  	    Exception {
		autoConnect(true);
		synchronized (this) {
			// Set the data properties.
			if(axis == 1)
				getDataProperties().setRowSort(null);
			else if(axis == 0)
				getDataProperties().setColumnSort(null);
			
			// Cause the current data set to be sorted.
			try {
				// Applying a null sort restores the unsorted order.
				getRawResultSet().applyDataSort(axis, null);
				// The result set no longer matches the text query.
				enableTextQueryDirtyBit(); } 
			catch (Exception e) { checkException(e, true); }}
		updateDataListeners(new DataEvent(this, DataEvent.DATA_SORT));
		autoDisconnect(); }
	
	public boolean hasValidData() { return hasValidData; }
	
	public Exception getLastError() { return lastException; }
	
	public void addDataListener(IDataListener l) { addDataListener(l, true); }
	
	public void addDataListener(IDataListener l, boolean sendInitialEvent) {
		// A listener already registered gets no second registration and no initial event.
		if (dataListeners.contains(l)) return;
		
		// A new listener first gets DATA_SOURCE_CHANGE, so it can load the current state before
		// joining.
		if (sendInitialEvent) l.dataUpdated(new DataEvent(this, DataEvent.DATA_SOURCE_CHANGE));
		
		// Safely add the listener to the list of listeners.
		synchronized (dataListeners) { dataListeners.addElement(l); }}
	
	public void removeDataListener(IDataListener l) {
		// Safely remove the listener from the list of listeners.
		synchronized (dataListeners) { dataListeners.removeElement(l); }}
	
	private void updateDataListeners(DataEvent evt) {
		
		// Clear the cached XML data and cell comments so that they
		// are rebuilt the next time they are needed.
		setResultSetXmlDOM(null);
		cellsWithComments = null;
		
		// If the event has an exception specified, send it to
		// the client...
		if ( (evt != null) && (evt.getException() != null)) sendDataSourceErrorToClient(evt.getException());

		// Create an array from the listeners. If we don't do this,
		// we could end up moving data around and throwing an ArrayIndexOOBE...
		IDataListener listenerArray[];
		// The listener list is copied under its lock; listeners run outside it.
		synchronized (dataListeners) {
			listenerArray = new IDataListener[dataListeners.size()];
			dataListeners.toArray(listenerArray); }

		// Fire notifications to all of the listeners.
		for (int i = 0; i < listenerArray.length; i++) 
			listenerArray[i].dataUpdated(evt); }

	protected void sendDataSourceErrorToClient(Exception e) {
		// Only reported when the minimum message level is 2 or lower.
		if (Server.getServer().getMinimumMessageLevel() <= 2)
			new Message(Message.VERBOSE, getMessageSourceText(), new ServerException(e)).send(); }
    
    /*
     * Returns whether a cancel happened since the last call and resets that state.
     * When enabling with captureState set, remembers the current query and the
     * selectable slicer dimensions.
     */
    private boolean setEnableCancel(boolean enableCancel, boolean captureState) {
        // Returns whether a cancel arrived since the last call and resets that, so each operation
        // consumes the cancel once.
        this.enableCancel = enableCancel;
        boolean retVal;
        synchronized(cancelLock) {
            retVal = hasBeenCancelled;
            lastQuery = null;
            lastDimsOnPageAxis = null;
            hasBeenCancelled = false;
            // A snapshot is taken only when enabling with captureState and a result set exists.
            // The first synchronized query type is used, and the page dimensions are recorded with
            // it.
            if(this.enableCancel && captureState && internalResultSet != null) {
                String[] unsChooseOne = internalResultSet.getAvailableSyncronizedQueryTypes();
                if(unsChooseOne != null && unsChooseOne.length > 0) {
                    try {
                        lastQuery = internalResultSet.generateSyncronizedQuery(unsChooseOne[0], null);
                    } catch (Exception e) {
                        new Message(Message.DEBUG,getMessageSourceText(),e).sendTrace();
                    }
                }
                lastDimsOnPageAxis = getDataProperties().getSelectableSlicerDimensions();
            }
        }
        return retVal;
    }

    private boolean setEnableCancel(boolean enableCancel) {
        return setEnableCancel(enableCancel, false);
    }
    
    public IQuery getSerializedQuery() {
        if(internalResultSet != null) {
            IQuery q = null;

            // The first available synchronized query type represents the result set; a creation
            // failure becomes a ServerRuntimeException.
            String[] unsChooseOne = internalResultSet.getAvailableSyncronizedQueryTypes();
            if(unsChooseOne != null && unsChooseOne.length > 0) {
                try {
                    q = internalResultSet.generateSyncronizedQuery(unsChooseOne[0], null);
                } catch (CouldNotCreateException e) {
                    throw new ServerRuntimeException(e);
                }
            }
            return q;
        } else {
            return null;
        }
    }
     
    
    
	public String getMemberNameRemovePrefix() {
		return this.getDataProperties().getMemberNameRemovePrefix();
	}
	public String getMemberNameRemoveSuffix() {
		return this.getDataProperties().getMemberNameRemoveSuffix();
	}
	public void setMemberNameRemovePrefix(String newPrefix) {	
		// null for the other delimiter keeps its stored value, so setting only the prefix leaves
		// the suffix unchanged.
		this.setMemberNamePruneDelimiters(newPrefix, null);
	}
	public void setMemberNameRemoveSuffix(String newSuffix) {
		this.setMemberNamePruneDelimiters(null, newSuffix);
	}
	private void setMemberNamePruneDelimiters(String newPrefix, String newSuffix) {
		
		// Cached names are cleared before the delimiters change, so no name pruned the old way
		// survives.
		if(this.getRawResultSet() != null) {
			this.getRawResultSet().clearCache();
		}
		
		if (newSuffix != null) {
			this.getDataProperties().setMemberNameRemoveSuffix(newSuffix);
		}
		else {
			newSuffix= this.getDataProperties().getMemberNameRemoveSuffix();
		}
		if (newPrefix != null) {
			this.getDataProperties().setMemberNameRemovePrefix(newPrefix);
		}
		else {
			newPrefix = this.getDataProperties().getMemberNameRemovePrefix();
		}
		
		if (this.internalResultSet != null) {
			this.internalResultSet.setMemberNamePruneDelimiters(newPrefix, newSuffix);
		}
		
        // DATA_MEMBER_NAME_PRUNE is fired even when no result set exists.
        updateDataListeners(new DataEvent(this, DataEvent.DATA_MEMBER_NAME_PRUNE));
	}
	
	
	public void setMergedHeaders(String cmq) throws Exception {
 		this.autoConnect(true);
		// Requires a result set: merged headers are set, and members are hidden again because
		// merging changes the headers hidden members refer to.
		MergedResultSet mrs = (MergedResultSet) this.internalResultSet;
		mrs.setMergedHeaders(cmq);
		((HideShowResultSet) this.internalResultSet).hideMembers();
		enableTextQueryDirtyBit();
		// The merged headers are stored as a property and listeners get DATA_QUERY_CHANGE.
		setProperty("mergedHeaders", cmq);
        updateDataListeners(new DataEvent(this, DataEvent.DATA_QUERY_CHANGE));
        this.autoDisconnect();
	}

	
	public void setCalculatedMembers(String cmq) throws Exception {
 		// Calculated members are recomputed and members hidden again, then the definition is
 		// stored as a property.
 		this.autoConnect(true);
		((CalculatedResultSet) this.internalResultSet).setCalculatedMembers(cmq);
		((CalculatedResultSet)  this.internalResultSet).calculate();
		((HideShowResultSet) this.internalResultSet).hideMembers();
		enableTextQueryDirtyBit();
        setProperty("calculatedMembers", cmq);
        updateDataListeners(new DataEvent(this, DataEvent.DATA_QUERY_CHANGE));
        this.autoDisconnect();
	}
	
	public void setColumnSort(String sortClause) throws Exception {
     	// The decoded sort fields are passed positionally to applyDataSort on axis 0: tuple index,
     	// grouping nest level, ascending flag, hierarchy flag, header scope and footer scope.
     	DataSort grammar = DataSort.decode(sortClause, getLocale());
        if(grammar != null) {
            applyDataSort(0, grammar.getTupleIndex(), grammar.getGroupingNestLevel(), grammar.getAscending(), grammar.isHierarchyPreserved(), this, grammar.getHeaderScope(), grammar.getFooterScope());
        }
	}
	
	public void setRowSort(String sortClause) throws Exception {
     	// Same mapping as setColumnSort, for axis 1.
     	DataSort grammar = DataSort.decode(sortClause, getLocale());
        if(grammar != null) {
            applyDataSort(1, grammar.getTupleIndex(), grammar.getGroupingNestLevel(), grammar.getAscending(), grammar.isHierarchyPreserved(), this, grammar.getHeaderScope(), grammar.getFooterScope());
        }
	}
	
	public void setSuppressMissing(Boolean suppressMissing) throws Exception {
		// Sets the row and the column suppression separately; each call refreshes through
		// setProperty.
		this.setSuppressMissingRows(suppressMissing);
		this.setSuppressMissingColumns(suppressMissing);
	}
	public void setSuppressMissingRows(Boolean suppressMissing) throws Exception {
		this.setProperty("suppressMissingRows", suppressMissing);
	}
	public void setSuppressMissingColumns(Boolean suppressMissing) throws Exception {
		this.setProperty("suppressMissingColumns", suppressMissing);
	}
	
	public void setSuppressNoAccess(Boolean suppressNoAccess) throws Exception {
		this.setProperty("suppressNoAccess", suppressNoAccess);
	}
		
	public void setSuppressZeros(Boolean suppressZeros) throws Exception {
		this.setProperty("suppressZeros", suppressZeros);
	}

	public void setSuppressDuplicates(Boolean suppressDuplicates) throws Exception {
		this.setProperty("suppressDuplicates", suppressDuplicates);
	}

	public void setLeafDrillDownAvailable(Boolean leafDrillDownAvailable) throws Exception {
		this.setProperty("leafDrillDownAvailable", leafDrillDownAvailable);
	}
	
	public void setUseAliases(Boolean useAliases) throws Exception {
		this.setProperty("useAliases", useAliases);
	}
	
	public void setParentFirst(Boolean parentFirst)throws Exception{
		this.setProperty("parentFirst", parentFirst);
		}
	
	public void setCredential(Object credential) throws Exception{
		// Stored only; it affects the next _getUserDetails and therefore forces a new connection
		// on the next connect.
		this.credential = credential;
	}
	
	public void setUseOlapDrillOptimization(Boolean drillOn) throws Exception {
	    this.setProperty("useOlapDrillOptimization", drillOn);
	}
	
	public boolean isUseOlapDrillOptimization() {
	    return getDataProperties().isUseOlapDrillOptimization();
	}
	
	public void setShowSuppressDataDialog(Boolean showSuppressDataDialog) throws Exception {
		this.setProperty("showSuppressDataDialog", showSuppressDataDialog);
	}

	public String getHiddenMembers() {
		// Empty string when there is no result set or the lookup fails.
		String retval = new String("");
		this.autoConnect(true);
        try {
            IExtendedResultSet rs = getRawResultSet();
            if(rs != null) {
                retval = ((HideShowResultSet) rs).getHiddenMembers();
            }
        } catch (Exception e) {
        }
		this.autoDisconnect();
		return retval;
	}
	
	public void setHiddenMembers(String members) throws Exception {
		
		this.autoConnect(true);
		synchronized(this) {
           this.setEnableCancel(true, true);
		   try {
               IExtendedResultSet rs = getRawResultSet();
               // With a result set the list is applied and the normalized form stored; without one
               // the raw string is stored for the next result set.
               if(rs != null) {
                    ((HideShowResultSet) rs).setHiddenMembers(members);
                    setProperty("hiddenMembers", ((HideShowResultSet) rs).getHiddenMembers());
               } else {
                    getDataProperties().setHiddenMembers(members);
               }
               if(!this.setEnableCancel(false)) {
                    updateDataListeners(new DataEvent(this, DataEvent.DATA_SETHIDDENMEMBERS));
               }
           }  catch(Exception e) {
               this.checkException(e, true);
           }
		}
        this.autoDisconnect();
	}
	
	private String removeHiddenMembers(String list1, String list2) {
		// Shows list1's members within list2's matching dimensions (case-insensitive names).
		// Dimensions present only in list1 are ignored. The result is joined with ";".
		HiddenMemberList[] hmla1 = stringToHiddenMemberList(list1);
		HiddenMemberList[] hmla2 = stringToHiddenMemberList(list2);
		for(int j = 0; j < hmla1.length; j++) {
			for(int i = 0; i < hmla2.length; i++) {
				if(hmla2[i].dimensionName.equalsIgnoreCase(hmla1[j].dimensionName)) {
					hmla2[i].showMembers(hmla1[j].memberList);
					break;
				}
			}
		}		
		StringBuffer sb = new StringBuffer(256);
		for(int i = 0; i < hmla2.length;i++) {
			if(i > 0) {
				sb.append(';');
			}
			sb.append(hmla2[i].toString());
		}
		return sb.toString();	
	}

    private HiddenMemberList[] stringToHiddenMemberList(String memberList) {
        HiddenMemberList[] hmla;
        try {
            // A list that cannot be parsed is treated as empty.
            DimensionMemberListParser dmp = new DimensionMemberListParser(memberList);
            dmp.parse();
            hmla = dmp.getHiddenMemberList();
        } catch (InvalidPropertyException e) {
            hmla = new HiddenMemberList[0];
        }
        return hmla;
    }

	public void showMembers(String members) throws Exception {

		this.autoConnect(true);
		synchronized(this) {
	        this.setEnableCancel(true, true);
		    try {
		    	IExtendedResultSet rs = getRawResultSet();
		        // Without a result set, the stored hidden-member property is edited directly; when
		        // none is stored, nothing changes.
		        if(rs != null) {
		            ((HideShowResultSet) rs).showMembers(members);
		            setProperty("hiddenMembers", ((HideShowResultSet) rs).getHiddenMembers());
		            enableTextQueryDirtyBit();
		        } else {
					DataPropertySet dps = this.getDataProperties();
					String oldHiddenMembers = dps.getHiddenMembers(); 
					if (oldHiddenMembers != null)
						dps.setHiddenMembers(this.removeHiddenMembers(members, oldHiddenMembers));
		        }
				if(!this.setEnableCancel(false)) {
				    updateDataListeners(new DataEvent(this, DataEvent.DATA_SHOWMEMBERS));
				}
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    } finally  {
		    	this.autoDisconnect();
		    }
		}
	}

    private String appendHiddenMembers(String list1, String list2) {
        // Adds list1's members to list2. Example: list2 has dimensions A and B, list1 has B and C;
        // B's members are merged into list2's B entry and C's entry is appended, giving A;B;C.
        HiddenMemberList[] hmla1 = stringToHiddenMemberList(list1);
        HiddenMemberList[] hmla2 = stringToHiddenMemberList(list2);
        for(int j = 0; j < hmla1.length; j++) {
            boolean found = false;
            for(int i = 0; i < hmla2.length; i++) {
                if(hmla2[i].dimensionName.equalsIgnoreCase(hmla1[j].dimensionName)) {
                    hmla2[i].addHiddenMembers(hmla1[j].memberList);
                    found = true;
                    break;
                }
            }
            if(!found) {
                HiddenMemberList[] tmpList = new HiddenMemberList[hmla2.length+1];
                for(int i = 0; i < hmla2.length; i++) {
                    tmpList[i] = hmla2[i];
                }
                tmpList[hmla2.length] = hmla1[j];
                hmla2 = tmpList;
            }
        }
        StringBuffer sb = new StringBuffer(256);
        for(int i = 0; i < hmla2.length;i++) {
			if(i > 0) {
				sb.append(';');
			}
            sb.append(hmla2[i].toString());
        }
        return sb.toString();   
    }

	public void hideMembers(String members) throws Exception {

		this.autoConnect(true);
		synchronized(this) {
		    this.setEnableCancel(true, true);
		    try {
		        IExtendedResultSet rs = getRawResultSet();
		        // Without a result set the stored property is extended directly; when none is
		        // stored, nothing changes.
		        if(rs != null) {
		        	((HideShowResultSet) rs).hideMembers(members);
		            setProperty("hiddenMembers", ((HideShowResultSet) rs).getHiddenMembers());
		            enableTextQueryDirtyBit();
		        } else {
					DataPropertySet dps = this.getDataProperties();
					String oldHiddenMembers = dps.getHiddenMembers(); 
					if (oldHiddenMembers != null)
						dps.setHiddenMembers(this.appendHiddenMembers(members, oldHiddenMembers));
		        }
				if(!this.setEnableCancel(false)) {
				    updateDataListeners(new DataEvent(this, DataEvent.DATA_HIDEMEMBERS));
				}
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }
		}
		this.autoDisconnect();
	}
	
	public String getHiddenTuples() {
		HideShowResultSet hsrs;
		// Empty string when there is no result set or the lookup fails.
		String retval = new String("");
		this.autoConnect(true);
        try {
	        hsrs = (HideShowResultSet) this.getRawResultSet();
	        if(hsrs != null) {
	            retval = hsrs.getHiddenTuples();
	        }
        } catch (Exception e) {
        }
		this.autoDisconnect();
		return retval;
	}
	
	public void setHiddenTuples(String tuples) throws Exception {
	    
		this.autoConnect(true);
		synchronized(this) {
		    this.setEnableCancel(true, true);
		    try {
		        // The property is stored first, so it persists even without a result set.
		        getDataProperties().setHiddenTuples(tuples);
		        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
		        if(hsrs != null) {
		        	hsrs.setHiddenTuples(tuples);
		            enableTextQueryDirtyBit();
		        }
		        if(!this.setEnableCancel(false)) {
		            updateDataListeners(new DataEvent(this, DataEvent.DATA_SETHIDDENTUPLES));
		        }
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }
		}
        this.autoDisconnect();
	}
	
	public void showTuples(String tuples) throws Exception {

   		this.autoConnect(true);
   		synchronized(this) {
		  this.setEnableCancel(true, true);
		  try {
		        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
		        if(hsrs != null) {
					// Persists the updated hidden tuples through setProperty.
					hsrs.showTuples(tuples);
		            setProperty("hiddenTuples", hsrs.getHiddenTuples());
		            enableTextQueryDirtyBit();
		        }
		        if(!this.setEnableCancel(false)) {
		            updateDataListeners(new DataEvent(this, DataEvent.DATA_SHOWTUPLES));
		        }
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }  finally  {
		    	this.autoDisconnect();
		    }
		}
	}
	
	public void showOnlyTuples(String tuples) throws Exception {
   		this.autoConnect(true);
   		synchronized(this) {
		  this.setEnableCancel(true, true);
		  try {
		        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
		        if(hsrs != null) {
					// Show-only for tuples reports itself as DATA_HIDETUPLES.
					hsrs.showOnlyTuples(tuples);
		            setProperty("hiddenTuples", hsrs.getHiddenTuples());
		            enableTextQueryDirtyBit();
		        }
		        if(!this.setEnableCancel(false)) {
		            updateDataListeners(new DataEvent(this, DataEvent.DATA_HIDETUPLES));
		        }
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }  finally  {
		    	this.autoDisconnect();
		    }
		}
	}
	
	public void hideTuples(String tuples) throws Exception {
	  this.autoConnect(true);
	  synchronized(this) {
	    this.setEnableCancel(true, true);
	    try {
	        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
	        if(hsrs != null) {
	           // Hides the tuples and persists the resulting hidden set.
	           hsrs.hideTuples(tuples);
	           setProperty("hiddenTuples", hsrs.getHiddenTuples());
	           enableTextQueryDirtyBit();
	        }
	        if(!this.setEnableCancel(false)) {
	            updateDataListeners(new DataEvent(this, DataEvent.DATA_HIDETUPLES));
	        }
	    }  catch(Exception e) {
	        this.checkException(e, true);
	    }
	  }
	  this.autoDisconnect();
	}
	
	public boolean getEnableShowHide() {
		return this.getDataProperties().getEnableShowHide();
	}

	public boolean getEnableKeepRemove() {
		return this.getDataProperties().getEnableKeepRemove();
	}
	
	
	
    public IMDBOptions getMDBOptions() {
        IMDBOptions mdbo = null;
        // null when not connected or when the connection's options are not MD options.
        if(connection != null) {
            IDBOptions dbo = connection.getDBOptions();
            if(dbo instanceof IMDBOptions) {
                mdbo = (IMDBOptions) dbo;
            }
        }
        return mdbo;        
    }
	
	
    protected void savePeerSpecificProperties(BookmarkPropertiesImpl bookmark, final PropertyMap map) throws RepositoryException{
        // Credentials and locations not marked predefined came from the data source, so they are
        // removed from the bookmark rather than saved.
        super.savePeerSpecificProperties(bookmark, map);
        // Credentials that are not predefined are not saved.
        if(!userNamePredefined){
            bookmark.deleteProperty("userName");
        }
        if (!passwordPredefined) {
            bookmark.deleteProperty("password");
        }


        if(!catalogPredefined){
            bookmark.deleteProperty("catalog");
        }

        if(!schemaPredefined){
            bookmark.deleteProperty("schema");
        }

        if(this.getRawResultSet() != null) {
        	// Result-set state is saved under the "ResultSet." prefix, which
        	// restorePeerSpecificProperties reads back.
        	String prefix = "ResultSet.";
            PropertyMap rsMap = ((ExtendedResultSet)getRawResultSet()).getPropertiesToSave();
	        try {
	            bookmark.setPropertiesWithPrefix(prefix, rsMap, false);
	        } catch (ServerBloxException sbe) {
	            throw new RepositoryException(sbe);
	        }
        }
    }

    protected void savePeer(String rootPath, String repositoryPriorityPath, PropertyMap map) throws RepositoryException {
        super.savePeer(rootPath, repositoryPriorityPath, map);
        // Same credential rules as savePeerSpecificProperties, applied to the plain property map.
        if(!userNamePredefined ) {
        	map.remove("userName");
        }
        if(!passwordPredefined) {
            map.remove("password");
        }
        if(!catalogPredefined) {
        	map.remove("catalog");
        }
        if(!schemaPredefined) {
        	map.remove("schema");
        }
        if(this.getRawResultSet() != null) {
        	String prefix = "ResultSet.";
	        map.putPropertyMapWithPrefix(prefix, ((ExtendedResultSet)this.getRawResultSet()).getPropertiesToSave());
        }
        // The serialized query is written to rootPath + subcontainer + "/query", and the map
        // records repositoryPriorityPath. With no query the string "null" is stored, which
        // restorePeer reads as "was not connected".
        IQuery q = getSerializedQuery();
        if(q != null) {
	        StringBuffer sb = new StringBuffer(256);
            sb.append(rootPath).append(getSubContainer()).append("/query");
        	String assocQueryURL = sb.toString();
        	RepositoryManager.getRepositoryManager().getWriteJNDIRequest(assocQueryURL, q).dispatchRequest();
        	map.put("Associated.query", repositoryPriorityPath);
        } else {
            map.put("Associated.query", "null");
        }
    }
    
    public void restorePeerSpecificProperties(BookmarkPropertiesImpl bprop, PropertyMap map) throws RepositoryException {
        super.restorePeerSpecificProperties(bprop, map);
        // A restored bookmark always asks to reconnect.
        connectedInLastRestoredState = Boolean.TRUE;
    	if(map != null) {
    	    setBookmarkEventTextualQuery(map);
    		DataPropertySet ps = (DataPropertySet)getResolvedProperties();
    		String userName = ps.getUserName();
    		String password = ps.getPassword();
    		
    		// When a user name is currently set and the saved data source name is absent or the
    		// same, the current credentials replace the saved ones and the saved provider is
    		// dropped. A different saved data source keeps its saved credentials.
    		if (ps != null && userName != null && userName.length() > 0) {
    			// use the current credentials unless the saved data source name differs from the current one
    			String oldDsn = map.get("dataSourceName"); 
    			String currentDsn = ps.getDataSourceName();
    			
    			if ((oldDsn == null) || (oldDsn.length() == 0) || (oldDsn.equals(currentDsn))) {
    				map.put("userName", userName);
    				map.put("password", password);
    				map.remove("provider");
    				new Message(Message.INTERNAL,"DataBlox bookmark load","Using current username and password").send();
    			}else {
    				new Message(Message.INTERNAL,"DataBlox bookmark load","DataSource differs - using saved username and password").send();
    			}
    			
    		}else {
    			new Message(Message.INTERNAL,"DataBlox bookmark load","No current username and password - using saved username and password").send();
    		}
    		
			map.remove("Associated.query");
	        try {
	            // The query comes from the parent bookmark's serialized query; null leaves
	            // restoredQuery unchanged.
	            SerializedQuery squery = bprop.getParentBookmark().getSerializedQuery();
	            if(squery != null) {
	                IQuery query = squery.getIQuery();
	                if(query != null) {
                        setIQuery(query);
	                }
	            }
	        } catch(OutOfMemoryError oome) {
	            restoredQuery = null;
	            throw oome;
	        } catch(StackOverflowError soe) {
	            restoredQuery = null;
	            throw soe;
	        } catch(ServerBloxException sbe) {
	            throw new RepositoryException(sbe);
	        }
    	}
    	String prefix = "ResultSet.";
        // Result-set properties are held until the next query applies and discards them.
        resultSetProperties = map.getPropertyPrefixSet(prefix, true, true);
    }

	public void restorePeer(String rootPath, String peerContainer, String repositoryPriorityPath, PropertyMap map) throws RepositoryException {
		super.restorePeer(rootPath, peerContainer, repositoryPriorityPath, map);
        // Reconnect is the default; a stored "null" query marker turns it off below.
        connectedInLastRestoredState = Boolean.TRUE;
	    if(map != null) {
	        setBookmarkEventTextualQuery(map);
	    	DataPropertySet ps = (DataPropertySet)getResolvedProperties();
			String userName = ps.getUserName();
			String password = ps.getPassword();
			if (ps != null && userName != null && userName.length() > 0) {
				// use the current credentials unless the saved data source name differs from the current one
				String oldDsn = map.get("dataSourceName"); 
				String currentDsn = ps.getDataSourceName();
				
				if ((oldDsn == null) || (oldDsn.length() == 0) || (oldDsn.equals(currentDsn))) {
					map.put("userName", userName);
					map.put("password", password);
					map.remove("provider");
					new Message(Message.INTERNAL,"DataBlox bookmark load","Using current username and password").send();
				}else { 
					new Message(Message.INTERNAL,"DataBlox bookmark load","DataSource differs - using saved username and password").send();
				}
				
			}else {
				new Message(Message.INTERNAL,"DataBlox bookmark load","No current username and password - using saved username and password").send();
			}
			
	    	String assocQueryURL = map.get("Associated.query");
			map.remove("Associated.query");
	    	boolean throwException = true;
	    	// Without a stored location, a read is still attempted and a missing file is not an
	    	// error. The derived value, such as "reports/a.blx" giving "reports/a/query", only
	    	// decides that a read happens, because the read path comes from rootPath and
	    	// peerContainer.
	    	if(assocQueryURL == null) {
	    		throwException = false;
					String assocQuery = repositoryPriorityPath;
					int dotIndex = assocQuery.lastIndexOf(".");
					if (dotIndex != -1) {
						assocQuery = assocQuery.substring(0, dotIndex);
					}
					assocQueryURL = assocQuery + "/query";
	    	
	    	} else if(assocQueryURL.equals("null")) {
	    		assocQueryURL = null;
	    		throwException = false;
	    		connectedInLastRestoredState = Boolean.FALSE;
	    	} 
	        try {
	            if(assocQueryURL != null) {
	            	StringBuffer sb = new StringBuffer(256);
	            	sb.append(rootPath).append(peerContainer).append("/query");
	                IQuery query = (IQuery) RepositoryManager.getRepositoryManager().getReadSerializedQueryJNDIRequest(sb.toString()).dispatchRequest();
	                setIQuery(query);
	            }
	        } catch(OutOfMemoryError oome) {
	            restoredQuery = null;
	            throw oome;
	        } catch(StackOverflowError soe) {
	            restoredQuery = null;
	            throw soe;
	        } catch(RepositoryException rse) {
	            // A missing query file clears restoredQuery and is rethrown only when the location
	            // was stored explicitly; other repository errors are always rethrown.
	            if(rse.isFileNotFoundException()) {
	                restoredQuery = null;
	            } else {
	                throw rse;
	            }
	            if(throwException) {
	                throw rse; 
	            }
			}
		}
	    String prefix = "ResultSet.";
        resultSetProperties = map.getPropertyPrefixSet(prefix, true, true);
	}
	
    public boolean hasQuery() {
        String query = ((DataPropertySet) getResolvedProperties()).getQuery();
        // Whitespace-only text counts as no query.
        return query != null && query.trim().length() > 0;
    }

	// RESULT SET ACCESSORS ================================================================

	/**
	 * method to make object arrays.
	 */
	protected Object[] createCoordArray(String s) throws NumberFormatException {
		
		//first tokenize by ";"
		StringTokenizer coordSets = new StringTokenizer(s, ";", false);
		// Parses coordinates separated by ";" and ",". Example: "0,1; 2,3" gives [[0,1],[2,3]] of
		// Integer arrays; each number is trimmed, and a non-number raises NumberFormatException.
		Object[] coordArrays_objects;
		coordArrays_objects = new Object[coordSets.countTokens()];
		
		//for each subset, tokenize by "," 
		for (int i = 0; i < coordArrays_objects.length; i++) {
			StringTokenizer st2 = new StringTokenizer(coordSets.nextToken(), ",", false);
			Integer[] coordArray_integers = new Integer[st2.countTokens()];
			for (int j = 0; j < coordArray_integers.length; j++) {
				String token = st2.nextToken();
				coordArray_integers[j] = new Integer(token.trim());
			}
			coordArrays_objects[i] = coordArray_integers;
		}
		
		return coordArrays_objects;
	}

	// ------------------------------------------------------------------------------------


	/**
	 * method to get root names for a dimension.
	 */
	public String getDimensionRootNames(String dimensionUniqueName) 
		throws InvalidPropertyException, BadConnectionException, CouldNotCreateException, NotFoundException {
		String rootNames = null;
		autoConnect(true);
		// null when there is no result set.
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			rootNames = rs.getDimensionRootNames(dimensionUniqueName);
		}
		autoDisconnect();
		return rootNames;
	}

	// ------------------------------------------------------------------------------------

	
	/**
	 * method to set root/starting member for a dimension.
	 */
	public void setDimensionRoot(String dimensionUniqueName, String root) throws Exception {
		
		autoConnect(true);
	
		IExtendedResultSet rs = getRawResultSet();
	    DimensionInfo dimInfo = null;
		if (rs != null) {
			try {
			    // The result set returns the affected dimension's info. On failure listeners get a
			    // null update before the exception is rethrown.
			    dimInfo = rs.setDimensionRoot(dimensionUniqueName, root);			
				this.enableTextQueryDirtyBit();
			} catch (Exception e) {
				updateDataListeners(null);
				throw e;
			}
			// The DATA_REROOT_DIM event carries the dimension info of the dimension whose root was
			// changed.
			updateDataListeners(new DataEvent(this, DataEvent.DATA_REROOT_DIM, dimInfo));
		}
		
		//Save the dimension root, keyed by the dimension's unique name when it is known.
		if(dimInfo != null){
			getDataProperties().setDimensionRoot(dimInfo.getUniqueName(), root);
		}
		else{
			getDataProperties().setDimensionRoot(dimensionUniqueName, root);
		}
		
		// All stored roots are pushed back into the result set, so it matches the properties.
		if (rs != null) 
			rs.setDimensionRoots(getDataProperties().getDimensionRoots());
		
		autoDisconnect();
	}

	// ------------------------------------------------------------------------------------


	/**
	 * method to get the display names of all the children of a member.
	 */
	public String [] getChildren(String dimensionName, String member) throws 
		NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException {

		String [] memberDisplayNames = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			// Returns display names only, or null without a result set or children.
			MemberInfo [] children = rs.getChildrenOfMember(dimensionName, member);
			if (children != null) {
				memberDisplayNames = new String[children.length];
				for (int i=0; i<children.length; i++) {
					memberDisplayNames[i] = children[i].getDisplayName();
				}
			}
		}
		autoDisconnect();
		return memberDisplayNames;
	}

	// ------------------------------------------------------------------------------------

	/**
	 * method to get all the children of a member.
	 */
	public IMember [] getChildren(IMember member) 
		throws NotFoundException, NotAvailableException, BadConnectionException, CouldNotCreateException {

		IMember [] children = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			children = rs.getChildren(member);
		}
		autoDisconnect();
		return children;
	}
  
	// ------------------------------------------------------------------------------------


	public Vector getChildrenOfMember(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector children = null;
		autoConnect(true);
		// Works from metadata alone, without a result set.
		children = ExtendedResultSet.getChildrenOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue());
		autoDisconnect();
		return children;
	}

  
	// ------------------------------------------------------------------------------------ 

  
	public String getParentOfMember(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		String parent = null;
		autoConnect(true);
		// With a result set the search is narrowed to its source cubes; without one all cubes are
		// searched.
		if (internalResultSet != null) 
			parent = ExtendedResultSet.getParentOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue(), internalResultSet.getSourceCubes(), getMemberNameRemovePrefix(),getMemberNameRemoveSuffix());
		else 
			parent = ExtendedResultSet.getParentOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue(), null, getMemberNameRemovePrefix(),getMemberNameRemoveSuffix());
		autoDisconnect();
		return parent;
	}

  
	// ------------------------------------------------------------------------------------ 


	public Vector getSiblingsOfMember(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
	
		Vector siblings = null;
		autoConnect(true);
		siblings = ExtendedResultSet.getSiblingsOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue());
		autoDisconnect();
		return siblings;
	}

	// ------------------------------------------------------------------------------------
	
	
	public boolean getIsLeaf(String unqualifiedName) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
	
		boolean isLeaf = false;
		autoConnect(true);
		isLeaf = ExtendedResultSet.getIsLeaf(mdMetaData, unqualifiedName);
		autoDisconnect();
		return isLeaf;
	}


	// ------------------------------------------------------------------------------------

  
	public Vector getDimensions(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector dimensions = null;
		autoConnect(true);
		dimensions = ExtendedResultSet.getDimensionNames(mdMetaData, unqualifiedName, nameBased);
		autoDisconnect();
		return dimensions;
	}

  
	// ------------------------------------------------------------------------------------ 

  
	public Vector getRootMembersOfDimension(String unqualifiedName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector rootMembers = null;
		autoConnect(true);
		rootMembers = ExtendedResultSet.getRootMembersOfDimension(mdMetaData, unqualifiedName, nameBased);
		autoDisconnect();
		return rootMembers;
	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getMembersInBottomGeneration(String unqualifiedDimName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
		
		Vector bottomGenMembers = null;
		autoConnect(true);
		bottomGenMembers = ExtendedResultSet.getMembersInBottomGeneration(mdMetaData, unqualifiedDimName, nameBased);
		autoDisconnect();
		return bottomGenMembers;

	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getLeafDescendantsOfMember(String unqualifiedMemberName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector leafDescendants = null;
		autoConnect(true);
		leafDescendants = ExtendedResultSet.getLeafDescendantsOfMember(mdMetaData, unqualifiedMemberName, nameBased);
		autoDisconnect();
		return leafDescendants;
	}
	

	// ------------------------------------------------------------------------------------


	public int getGenerationOfMember(String unqualifiedName) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
		
		int generationOfMember = -1;		
		autoConnect(true);
		generationOfMember = ExtendedResultSet.getGenerationOfMember(mdMetaData, unqualifiedName);
		autoDisconnect();
		return generationOfMember;
	}


	// ------------------------------------------------------------------------------------ 

  
	public String getDimensionOfMember(String unqualifiedName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		String dimName = null;
		autoConnect(true);
		dimName = ExtendedResultSet.getDimensionOfMember(mdMetaData, unqualifiedName, nameBased);
		autoDisconnect();
		return dimName;
	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getAllDescendantsOfMember(String unqualifiedName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector allDescendants = null;
		autoConnect(true);
		allDescendants = ExtendedResultSet.getAllDescendantsOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue());
		autoDisconnect();
		return allDescendants;
	}


	// ------------------------------------------------------------------------------------ 

	public Vector getAllDescendantsOfMemberAliases(String unqualifiedName)
		throws Exception {

		Vector allDescendants = null;
		autoConnect(true);

		// For EssbaseMetaData with aliases off, aliases are switched on just for this lookup and
		// switched off again. Each switch goes through setProperty with its refresh, while the
		// peer's monitor is held.
		if((mdMetaData instanceof EssbaseMetaData) && getDataProperties().getUseAliases() == false){
			synchronized(this){
				setUseAliases(new Boolean(true));
				allDescendants = ExtendedResultSet.getAllDescendantsOfMember(mdMetaData, unqualifiedName, true);
				setUseAliases(new Boolean(false));
			}
		}
		else
			allDescendants = ExtendedResultSet.getAllDescendantsOfMember(mdMetaData, unqualifiedName, true);
			
		autoDisconnect();
		return allDescendants;
	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getPropertiesOfMember(String unqualifiedName)
		throws Exception {

		Vector propertiesOfMember = null;
		autoConnect(true);

		// Each property becomes a [name, value string] pair; null properties are skipped. null is
		// returned without MD metadata or properties.
		if (mdMetaData != null) {
			String key = unqualifiedName;
			IMember im = mdMetaData.resolveMember(key, mdMetaData.getCubes());
			IProperty [] membersProperties = mdMetaData.getPropertiesOfMember(im);
			if (membersProperties != null && membersProperties.length > 0) {
				propertiesOfMember = new Vector(membersProperties.length);
				for (int i = 0; i < membersProperties.length; i++) {
					if (membersProperties[i] != null) {
						Vector pair = new Vector();
						pair.add(membersProperties[i].getName());
						pair.add(membersProperties[i].getValue().toString());
						propertiesOfMember.add(pair);
					}
				}
			}
		}
		autoDisconnect();
		return propertiesOfMember;
	}


	// ------------------------------------------------------------------------------------ 


	public boolean memberExists(String fullMemberName, Boolean nameBased)
		throws MissingPropertyException, NotAvailableException, NotAuthorizedException, NotFoundException,
		       BadConnectionException, DataException, Exception {

		boolean memberExists = false;
		autoConnect(true);
		try {
			// With a result set it decides; otherwise the name is resolved against all cubes of
			// the metadata.
			ExtendedResultSet ers = (ExtendedResultSet) getRawResultSet();
			if (ers != null)	{
				memberExists = ers.memberExists(fullMemberName, nameBased); 
			}	else {
				IMDMetaData imd = getMDMetaData();
				if (imd != null) {
					IMember im = imd.resolveMember(fullMemberName, imd.getCubes());
					if (im != null) 
						memberExists = true;
				}
			}
		} catch(Exception e) {
		    // Failures are reported to listeners and rethrown.
		    checkException(e, true);
		}
		autoDisconnect();
		return memberExists;
	}
  
	// ------------------------------------------------------------------------------------


	public DimensionInfo getDimensionInfo(Integer axis, Integer position)
			throws CouldNotCreateException, NotFoundException {
  		return getDimensionInfo(axis.intValue(), position.intValue());
	}

	// ------------------------------------------------------------------------------------


	/**
	 * method that gets the display name of the dimension at the specified axis and position.
	 */
	public DimensionInfo getDimensionInfo(int axisNumber, int position) throws CouldNotCreateException, NotFoundException {
		DimensionInfo dimensionInfo = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			// null when there is no result set.
			dimensionInfo = rs.getDimensionInfo(axisNumber, position);
		}
		autoDisconnect();
		return dimensionInfo;
	}


	// ------------------------------------------------------------------------------------


	/**
	 * method that gets the dimension info for the given dimension.
	 */
	public DimensionInfo getDimensionInfo(IDimension dimension) throws CouldNotCreateException, NotFoundException {
		DimensionInfo dimensionInfo = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			// The dimension is looked up by its name in the current result set.
			dimensionInfo = rs.getDimensionInfo(dimension.getName());
		}
		autoDisconnect();
		return dimensionInfo;
	}


	// ------------------------------------------------------------------------------------


	/**
	 * method that gets the diplay names of all the dimensions on a specified axis
	 */
	public DimensionInfo[] getAxisDimensionInfo(int axisNumber) throws CouldNotCreateException, NotFoundException {
		DimensionInfo[] dimensionInfos = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		// One info per dimension on the axis; an empty array without a result set.
		if (rs != null) {
			IDimension[] dim = rs.getDimensions(axisNumber);
			dimensionInfos = new DimensionInfo[dim.length];
			for (int i = 0; i < dim.length; i++) {
				dimensionInfos[i] = rs.getDimensionInfo(axisNumber, i);
			}
		} else
			dimensionInfos = new DimensionInfo[0];
		autoDisconnect();
		return dimensionInfos;
	}


	// ------------------------------------------------------------------------------------


	public MemberInfo[] getRoots(DimensionInfo dimensionInfo) throws CouldNotCreateException, NotFoundException, Exception {
		MemberInfo[] memberInfos = null;
		autoConnect(true);
		String dimensionDisplayName = dimensionInfo.getDisplayName();
			IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			// Plain dimensions return the result set's roots directly.
			memberInfos = rs.getDimensionRoots(dimensionDisplayName);
			
			// For a logical dimension, the result is replaced by a synthetic logical member
			// followed only by the calculated roots (unique names starting "ABXCalc_"). Example:
			// roots [ABXCalc_1, X, ABXCalc_2] give [logical, ABXCalc_1, ABXCalc_2].
			String logicalDimensionName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			if (logicalDimensionName != null) {
				MemberInfo logicalMemberInfo = null;
				MemberInfo[] rootMemberInfos = rs.getDimensionRootsForLogicalDimension(logicalDimensionName, getLocale());
				// The synthetic member is named "[" + name + "]" and reports every root of the
				// logical dimension as its children.
				logicalMemberInfo = new MemberInfo("["+logicalDimensionName+"]", logicalDimensionName, 1, rootMemberInfos.length);
				logicalMemberInfo.setLogicalMember(true);
				
				// keep only the calculated roots, after the logical member itself
				boolean[] isCalculated = new boolean[rootMemberInfos.length];
				int i,j, numCalcMembers;
				for (numCalcMembers = 0, i = 0; i < rootMemberInfos.length; i++) {
					isCalculated[i] = rootMemberInfos[i].getUniqueName().startsWith("ABXCalc_");
					if (isCalculated[i])
						numCalcMembers++;
				}
				memberInfos = new MemberInfo[numCalcMembers + 1];
				// The loop initializer stores the logical member at index 0; calculated roots
				// follow in their original order.
				for (i = 0, j = 0, memberInfos[j++] = logicalMemberInfo; i < isCalculated.length; i++)
					if (isCalculated[i]) {
						memberInfos[j++] = rootMemberInfos[i];
					}
			}
		}
		autoDisconnect();
		return memberInfos;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Returns the children of the given member within the given dimension.
	 * Children information is return as an array of member information objects.	 
	 */
	public MemberInfo [] getChildren(DimensionInfo dimensionInfo, MemberInfo member) 
	throws NotFoundException, NotAvailableException, BadConnectionException, CouldNotCreateException
	{
		MemberInfo [] info = null;

		autoConnect(true);
		
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null){
			
			// Three cases: the logical dimension's own node yields its generated roots; a member
			// that is part of it yields that member's roots; anything else uses ordinary children.
			String logicalDimName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			if(logicalDimName != null && member.getDisplayName().equals(logicalDimName)){
				info =  rs.getFakeDimensionRootsForLogicalDimension(logicalDimName, getLocale()); //must pass in LOCALE 
			} else if ((logicalDimName != null) && isPartOfLogicalDimension(logicalDimName, member.getDisplayName())) {
				info = rs.getDimensionRoots(member.getDisplayName());
			} else {
				info = rs.getChildren(dimensionInfo.getDisplayName(), member.getUniqueName());
			}
		}
		
		autoDisconnect();
		return info;
	}

	private boolean isPartOfLogicalDimension(String logicalDimName, String display) {
		// True for names such as "Time (Fiscal)" under logical dimension "Time": the name starts
		// with the logical name, has "(" after position 0, and ends with ")". "Time" alone or
		// "Time(x) y" gives false.
		return (display.startsWith(logicalDimName) && display.indexOf('(') > 0 && display.indexOf(')') == (display.length() - 1));
	}

	// ---------------------------------------------------------------------------------------------

	public Hashtable getAllDescendents(DimensionInfo dimensionInfo, MemberInfo member) throws BadConnectionException, NotFoundException, CouldNotCreateException {

		autoConnect(true);
		Hashtable allDescendents = null;

		IExtendedResultSet  rs = getRawResultSet();
		if(rs != null){
			// Logical dimensions use the JVM default locale for their descendants.
			String logicalDimensionName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			if(logicalDimensionName != null)
				allDescendents = rs.getAllDescendentsInLogicalDimension(logicalDimensionName, member, Locale.getDefault());
			else
				allDescendents = rs.getAllDescendents(dimensionInfo.getDisplayName(), member.getUniqueName());
		}

		autoDisconnect();
		return allDescendents;
	}
 
	// ---------------------------------------------------------------------------------------------

	public MemberInfo getMemberTree(DimensionInfo dimensionInfo, MemberInfo rootMember) throws BadConnectionException, NotFoundException, CouldNotCreateException {
		autoConnect(true);
		MemberInfo result = null;

		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			// Logical dimensions build the tree from the root MemberInfo; plain dimensions use its
			// unique name.
			String dimensionName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			if (dimensionName != null) {
				result = rs.getMemberTree(dimensionName, rootMember);
			} else {
				result = rs.getMemberTree(dimensionInfo.getDisplayName(), rootMember.getUniqueName());
			}
		}
		autoDisconnect();
		return result;
	}
 
	// ---------------------------------------------------------------------------------------------

	public Integer getChildCount(DimensionInfo dimensionInfo, MemberInfo memberInfo) 
		throws NotFoundException, BadConnectionException, CouldNotCreateException, NotAvailableException {
		Integer count = new Integer(0);
		
		// Counts the children returned by getChildren for the member.
		MemberInfo [] info = getChildren(dimensionInfo, memberInfo);
		count = new Integer(info.length);
		
		return count;
	}

	// ---------------------------------------------------------------------------------------------

	public Integer getChildCount(IMember member) {
		// Any failure, including missing metadata, counts as zero children.
		try {
			return new Integer(getMDMetaData().getChildCount(member));
		} catch (Exception e) {}
		return new Integer(0);
	}

	// ---------------------------------------------------------------------------------------------

	public Integer [] getChildCounts(DimensionInfo dimensionInfo, MemberInfo [] memberInfos) 
	throws BadConnectionException, CouldNotCreateException, NotAvailableException 
	{
		Integer [] childCounts = new Integer [memberInfos.length];
		for (int i=0; i<memberInfos.length; i++) {
			try {
				// Members that cannot be found count as zero; other failures propagate.
				childCounts[i] = getChildCount(findMember(dimensionInfo,memberInfos[i]));
			} catch (NotFoundException e) {
				childCounts[i] = new Integer(0);
			}
		}
		return childCounts;
	}

	// ---------------------------------------------------------------------------------------------

	public MemberInfo[] findMembersUsingQuery(String dimensionName, String criteria, String [] properties) 
		throws BadConnectionException, DataException, NotFoundException, CouldNotCreateException {

		MemberInfo [] foundMembers = null;

		autoConnect(true);
		
		ICube [] sourceCubes = null;

		if (internalResultSet != null) {
			sourceCubes = internalResultSet.getSourceCubes();
			// With merged dimensions, properties[0] names the dimension actually searched,
			// replacing the name passed in.
			if(getMergedDimensions() != null){
				DimensionInfo mergedDimInfo = internalResultSet.findDimensionInfo(properties[0]);
				if(mergedDimInfo != null)
					dimensionName = mergedDimInfo.getUniqueName();
			}
		}
			
		IMDMetaData mdMetaData = getMDMetaData();
		if(mdMetaData != null && sourceCubes != null){
			// Only the first source cube is searched; no source cubes means no search and a null
			// result.
			IMember [] members = mdMetaData.findMembers(sourceCubes[0].getName(), dimensionName, criteria, properties);
			if (members != null) {
				foundMembers = internalResultSet.getMemberInfos(members, false);
			}
		}

		autoDisconnect();
		
		return foundMembers;
	}

	// ---------------------------------------------------------------------------------------------

	public IMember findMember(DimensionInfo dimensionInfo, MemberInfo memberInfo) 
	throws NotFoundException, BadConnectionException, CouldNotCreateException, NotAvailableException 
	{
		IMember resultingMember = null;

		autoConnect(true);
		
		IExtendedResultSet rs = getRawResultSet();
		// null without a result set.
		if (rs != null)
			resultingMember = rs.findMember(dimensionInfo.getDisplayName(), memberInfo.getUniqueName());

		autoDisconnect();
		return resultingMember;
	}

	// ---------------------------------------------------------------------------------------------

	public MemberInfo [] getMembers(DimensionInfo dimensionInfo, String displayNamePattern) 
	throws BadConnectionException, NotFoundException, CouldNotCreateException
	{
		return getMembers(dimensionInfo, new String []{displayNamePattern});
	}

	// ---------------------------------------------------------------------------------------------

	public MemberInfo [] getMembers(DimensionInfo dimensionInfo, String [] displayNameTokens)
	throws BadConnectionException, NotFoundException, CouldNotCreateException
	{
		MemberInfo [] children = null;

		autoConnect(true);

		ExtendedResultSet ers = (ExtendedResultSet) getRawResultSet();
		// Matches by display-name tokens; null without a result set.
		if (ers != null) 
			children = ers.getMembers(dimensionInfo.getDisplayName(), displayNameTokens, false);

		autoDisconnect();
		return children;
	}

	// ---------------------------------------------------------------------------------------------

	public String [] getCurrentMemberExpressions(DimensionInfo dimensionInfo) throws CouldNotCreateException, NotFoundException, BadConnectionException {
		return getCurrentMemberExpressions(dimensionInfo, null, false);
	}

	// ---------------------------------------------------------------------------------------------

	private String [] getCurrentMemberExpressions(DimensionInfo dimensionInfo, Vector usefulNamesVector, boolean returnUniqueNames) 
	throws CouldNotCreateException, NotFoundException, BadConnectionException 
	{

		String [] expressions = null;

		// null without a result set; usefulNamesVector, when given, receives the names behind the
		// expressions.
		ExtendedResultSet rs = (ExtendedResultSet) getRawResultSet();
		if (rs != null) {
			expressions = rs.getCurrentMemberExpressions(dimensionInfo.getDisplayName(), usefulNamesVector, returnUniqueNames);
		}
		return expressions;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * returns 2 String arrays, first contains the momber expressions
	 * 						  second contains the useful names of members that makeup 
	 * 								the first.
	 */
	public String [][] getCurrentMemberExpressionsAndNames(DimensionInfo dimensionInfo) throws CouldNotCreateException, NotFoundException, BadConnectionException {
		Vector uniqueNamesVector = new Vector();
		String [][] returnValue = new String [2][];
		String [] rowMemberExpressions = getCurrentMemberExpressions(dimensionInfo, uniqueNamesVector, true);
		// With no current expressions, the dimension's root names serve as both the expressions
		// and the names.
		if (rowMemberExpressions.length == 0) {
			try {
				String [] rootNames = new String [1];
				rootNames[0] = getDimensionRootNames(dimensionInfo.getUniqueName());
				returnValue[0] = rootNames;
				returnValue[1] = rootNames;
			}
			catch (InvalidPropertyException e) {
				new Message(Message.DEBUG, getMessageSourceText(), e).send();
			}
		} else {
			String [] rowMemberUniqueNames = new String [uniqueNamesVector.size()];
			uniqueNamesVector.copyInto(rowMemberUniqueNames);
			returnValue[0]=rowMemberExpressions;
			returnValue[1]=rowMemberUniqueNames;
		}
		return returnValue;
	}
    
	/**
	 * @param name Name of a dimension on the Warehouse's axis
	 * @return Integer value for which nest-level this dimension is on of the warehouse axis.
	 *         For example, if only 3 nest levels are configured on the warehouse axis, then
	 *         for [Product], return value would be 0, and for [Year] return value would be 1,
	 *         -1 if the dimension passed in is not on the warehouse axis.
	 */    
    int getNestLevelOnWarehouseAxis(String name) {
        // Returns the position of the first warehoused dimension whose unique name starts the
        // given name. Example: warehoused [Product],[Year] and "[Year].[Q1]" give 1.
        IDimension[] warehouseDims 
        	= ((ExtendedResultSet)getRawResultSet()).getWarehousedDimensions();
        for(int i=0; i<warehouseDims.length; i++)
            if(name.startsWith(warehouseDims[i].getUniqueName()))
                return i;
        return -1;
    }
    
    
	/**
	 * @param name Name of a dimension on the Warehouse's axis
	 * @return Dimension Info for this dimension. If the dimension passed in is not on the warehouse axis, null is returned.
	 */ 
	// Returns null if there is any error or if the dimension is not on the warehouse axis.
	DimensionInfo getDimensionInfoFromWarehouseAxis(String name) {
        // Same prefix match; getDimensionInfo failures give null.
        IDimension[] warehouseDims = ((ExtendedResultSet)getRawResultSet()).getWarehousedDimensions();
        for(int i=0; i<warehouseDims.length; i++)
            if(name.startsWith(warehouseDims[i].getUniqueName())) {
            	try {
					return getDimensionInfo(warehouseDims[i]);
				} catch (Exception e) {
					return null;
				}
            }
        return null;		
	}	

	public void setCurrentMemberSetByExpressions(DimensionInfo di, String[] expressions) throws CouldNotCreateException, NotFoundException, BadConnectionException, Exception 
	{

		// With merged dimensions, a first expression outside this dimension means it belongs to
		// another dimension, so the request is redirected to that one.
		if (getMergedDimensions() != null && !expressions[0].startsWith(di.getUniqueName()))
		{
			//member in current set has different dimension as the set we're switching to
			ExtendedResultSet rs = (ExtendedResultSet)getRawResultSet();
			IDimension[] dims = rs.getDimensions(0);
			int axis = -1;
			int index = -1;
			if (dims != null && dims.length > 0)
			{
				for (index = 0; index < dims.length; index++)
				{
					if (dims[index].getUniqueName().equals(di.getUniqueName()))
					{
						axis = 0;
						break;
					}
				}
			}
			if (axis == -1)
			{
				dims = rs.getDimensions(1);
				if (dims != null && dims.length > 0)
				{
					for (index = 0; index < dims.length; index++)
					{
						if (dims[index].getUniqueName().equals(di.getUniqueName()))
						{
							axis = 1;
							break;
						}
					}
				}
			}
			if (axis == -1)
			{
				dims = rs.getDimensions(2);
				if (dims != null && dims.length > 0)
				{
					for (index = 0; index < dims.length; index++)
					{
						if (dims[index].getUniqueName().equals(di.getUniqueName()))
						{
							axis = 2;
							break;
						}
					}
				}
			}

			if (axis != -1)
			{
				// When the expression's dimension is warehoused, it is pivoted from axis 3 to this
				// dimension's position, its expressions are read from index + 1, it is pivoted
				// back, and they are reapplied.
				int nestLevel = getNestLevelOnWarehouseAxis(expressions[0]);
				if (nestLevel != -1)
				{
					di = getDimensionInfoFromWarehouseAxis(expressions[0]);

					// Pivot the dimension in from axis 3, read its current member expressions,
					// pivot it back and reapply those expressions.
					pivot(3, nestLevel, axis, index);

					DimensionInfo tempDI = getDimensionInfo(axis, index+1);
					String[] tmp = getCurrentMemberExpressions(tempDI);

					pivot(axis, index+1, 3, nestLevel);

					setCurrentMemberSetByExpressionsAction(tempDI, tmp);
				}
			} else {
				
				// Otherwise the dimension owning the expression is looked up directly and used
				// when found.
				DimensionInfo tempDI = internalResultSet.findDimensionInfo(expressions[0]);
				if(tempDI != null)
					di = tempDI;
				
			}
		}

		if(hasEventFilters(com.zalnenex.blox.filter.MemberSelectFilter.class))
		{
			try
			{
				// A vetoing MemberSelectFilter leaves the selection unchanged and listeners reload
				// through DATA_PAGE_SELECTION; a filter exception fires the same event before
				// being rethrown.
				if(notifyEventFilters(com.zalnenex.blox.filter.MemberSelectFilter.class,
									  "memberSelect",
									  new MemberSelectEvent(null, di.getUniqueName(), expressions, getCurrentMemberExpressions(di))))
				{
					// a filter took over the selection, so let the listeners simply reload
					updateDataListeners(new DataEvent(this, DataEvent.DATA_PAGE_SELECTION));
					return;
				}
			}
			catch (Exception e)
			{
				updateDataListeners(new DataEvent(this, DataEvent.DATA_PAGE_SELECTION));
				throw e;
			}
		}
		
		setCurrentMemberSetByExpressionsAction(di, expressions);
		
		// A single-member selection may reduce visible data, so the one-time suppression warning
		// is checked.
		if (expressions.length == 1)
		{
			invokeSuppressMissingWarningDialog();
		}
		
		notifyEventListeners(com.zalnenex.blox.event.MemberSelectListener.class,
						"memberSelect",
						new com.zalnenex.blox.event.MemberSelectEvent(null, di.getUniqueName(), expressions, getCurrentMemberExpressions(di)));
	}
	
	public void setCurrentMemberSetByExpressionsAction(DimensionInfo di, String[] expressions) throws CouldNotCreateException, NotFoundException, BadConnectionException 	
	{
		DataEvent event = null ;

		autoConnect(true);

		ExtendedResultSet eRS = (ExtendedResultSet)this.getRawResultSet();

		IDimension dim = null;
		// The dimension is resolved by display name; none found, including no result set, gives
		// InvalidArgumentException -41016 after autoDisconnect.
		if (eRS != null)
			dim = eRS.getIDimension(di.getDisplayName()) ;

		if (dim == null)
		{
			autoDisconnect() ;
			throw new InvalidArgumentException(-41016, new Object[] {di.getDisplayName()}) ;
		}

		// need to get the members expressions from result set
		String[] expr = eRS.setCurrentMemberSetExpressions(dim, expressions);
		if (eRS instanceof CalculatedResultSet)
		{
			String calculatedMembers = ((CalculatedResultSet)eRS).getCalculatedMembersString();
			// A non-empty calculated-member definition is stored, so the selection survives a
			// rebuild.
			if (!calculatedMembers.equals(""))
				getDataProperties().setCalculatedMembers(calculatedMembers);

			if(eRS instanceof HideShowResultSet)
			{
			   //Handle any members that have been hidden or shown
			   HideShowResultSet hsrs = (HideShowResultSet)eRS;		   
			   
			   // Members to hide or show are prefixed with the dimension's unique name and ':'
			   // before being applied, and the resulting hidden list is stored.
			   String toHide = hsrs.getMembersToHide();
			   if(toHide.length() > 0)
					hsrs.hideMembers(di.getUniqueName()+ ':' +toHide);
			   
			   String toShow = hsrs.getMembersToShow();			   
			   if(toShow.length() > 0)
					hsrs.showMembers(di.getUniqueName()+ ':' +toShow);
			   
			   getDataProperties().setHiddenMembers(hsrs.getHiddenMembers());
		   }
		}

		IMemberExpression expressionsToSave[]  = eRS.getMemberExpressions(di.getDisplayName(), expr, false );

		// A new MD query is built with these expressions; null means the axis query cannot express
		// the change.
		IMDQuery mdQuery = eRS.setMemberExpressionsForNewQuery(dim, expressionsToSave);

		enableTextQueryDirtyBit();

		// When a query is produced it is run and the calculated and hidden layers are rebuilt. A
		// data or connection failure becomes a DATA_MEMBERSET_ERROR event instead of an exception.
		if (mdQuery != null)
		{
			try
			{
				eRS.executeNewQuery(mdQuery, null);
				if(eRS instanceof HideShowResultSet)
					reCalculatedAndHideMembers();
				event = new DataEvent(this, DataEvent.DATA_MEMBER_SELECT, di) ;
			} catch (DataException e)
			{
				new Message(Message.DEBUG, getMessageSourceText(), e).send();
				event = new DataEvent(this, DataEvent.DATA_MEMBERSET_ERROR, e) ;
			} catch (BadConnectionException e)
			{
				new Message(Message.DEBUG, getMessageSourceText(), e).send();
				event = new DataEvent(this, DataEvent.DATA_MEMBERSET_ERROR, e) ;
			}

		} else if (expressionsToSave.length == 1 && (expressionsToSave[0] instanceof IMember))
		{
			// Then, since mdQuery is null, you can't simply update the mdQuery, you need to reset the slicer.
			mdQuery = eRS.setSlicerMemberForNewQuery(dim, (IMember)expressionsToSave[0]);

			if (mdQuery != null)
			{
				try
				{
					ArrayList data = new ArrayList();
	                data.add("changedSlicerMember");
	                eRS.executeNewQuery(mdQuery, data);

					if(eRS instanceof HideShowResultSet)
						reCalculatedAndHideMembers();
					event = new DataEvent(this, DataEvent.DATA_PAGE_SELECTION) ;
				} catch (DataException e)
				{
					new Message(Message.DEBUG, getMessageSourceText(), e).send();
					event = new DataEvent(this, DataEvent.DATA_MEMBERSET_ERROR, e) ;
				} catch (BadConnectionException e)
				{
					new Message(Message.DEBUG, getMessageSourceText(), e).send();
					event = new DataEvent(this, DataEvent.DATA_MEMBERSET_ERROR, e) ;
				} 
			}
			else
			{
				Message.assertTrue(false);
				event = new DataEvent(this, DataEvent.DATA_MEMBERSET_ERROR);
			}
		} else
		{
			// Several expressions with no new query need no re-query; listeners still get
			// DATA_MEMBER_SELECT.
			event = new DataEvent(this, DataEvent.DATA_MEMBER_SELECT, di) ;
		}

		updateDataListeners(event);

		autoDisconnect();
	}
	
	/**
	 * Currently returns only the XML for a particular data peers results
	 */
	public AASCubeXMLDocument getResultSetXmlDOM() throws XmlDOMBuildingException
	{
		// Generated on first use and kept until the next listener update clears it.
		if(this.resultSetXmlDOM == null)
			this.resultSetXmlDOM = (com.zalnenex.blox.xml.AASCubeXMLDocument)com.zalnenex.server.xml.XmlGenerator.generateXml(this);
		return this.resultSetXmlDOM;
	}

	public void setResultSetXmlDOM(com.zalnenex.blox.xml.AASCubeXMLDocument xmlDocument)
	{
		this.resultSetXmlDOM = xmlDocument;
	}

	public boolean enableOptions()
	{
		if (internalResultSet != null)
		{
			// Only JDBC relational result sets turn the options off; true without a result set.
			if (!(getRawResultSet().getBaseResultSet() instanceof JDBCRelationalResultSet))
				return true;
			else
				return false;
		}
		else
		{
			return true;
		}
	}
	
	public boolean enableDrillOptions()
	{
		if (internalResultSet != null)
		{
			// Follows isFunctionSupported(2); true without a result set.
			if (internalResultSet.isFunctionSupported(2))
				return true;
			else
				return false;
		}
		else
		{
			return true;
		}
	}

	public boolean enableParentFirstLast()
	{
		if (internalResultSet != null)
		{
			// Follows isFunctionSupported(15); true without a result set.
			if (internalResultSet.isFunctionSupported(15))
				return true;
			else
				return false;
		}
		else
		{
			return true;
		}
	}
	public boolean hasComments(int[] coords)
			throws CommentsBloxException
	{
		// No comments handler means no comments; a no-access cell also reports none.
		if (commentsHandler == null)
			return false;
		try
		{
			Object resultCell = internalResultSet.getValue(coords);

			if (resultCell instanceof NoAccessValue)
				return false;
			
			// The cell's address is looked up in the cached map of commented addresses.
			return getCellsWithComments().containsKey(getCommentAddress(coords));
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new IllegalArgumentException("Cell coordinate values out of range of result set");
		}
	}

	/**
	 * Collects, per dimension unique name, the member unique names shown on the slicer and on
	 * every axis, and asks the handler once which addresses have comments. The result is cached
	 * until the next listener update or comment change.
	 */
	private Map getCellsWithComments()
			throws CommentsBloxException
	{
		if (cellsWithComments != null)
			return cellsWithComments;
		
		ISchema schema = internalResultSet.getSchema();
		ISlicerAxis slicerAxis = schema.getSlicerAxis();
		int axisCount = schema.getAxisCount();

		Map memberMap = new HashMap();

		if (slicerAxis != null)
		{
			ITuple dimension_list = slicerAxis.getTuple(0);
			IDimension dims[] = slicerAxis.getDimensions();
			
			for (int j = 0; j < dims.length; j++)
			{
				IDimension curr_dim = dims[j];
				HashSet uniq_names = new HashSet();
				uniq_names.add(dimension_list.getUniqueMemberName(j));
				memberMap.put(curr_dim.getUniqueName(), uniq_names);
			}
		}
		
		for (int i = 0; i < axisCount; i++)
		{
			IAxis axis = schema.getAxisDescription(i);
			if (axis == null)
				continue;

			ITuple[] tuples = axis.getAllTuples();

			IDimension dims[];
			
			// Merged result sets supply raw dimensions, so the names match the raw tuples read
			// below.
			if (internalResultSet instanceof MergedResultSet)
				dims = ((MergedResultSet)internalResultSet).getRawDimensions(i);
			else
				dims = axis.getDimensions();
			
			for (int j = 0; j < dims.length; j++)
			{
				IDimension curr_dim = dims[j];

				HashSet uniq_names = new HashSet();

				for (int k = 0; k < tuples.length; k++)
				{
					ITuple dimension_list = internalResultSet.getRawTuple(i, k);

					uniq_names.add(dimension_list.getUniqueMemberName(j));
				}
				memberMap.put(curr_dim.getUniqueName(), uniq_names);
			}
		}
		
		cellsWithComments = commentsHandler.getAddressesByMember(memberMap);
		return cellsWithComments;
	}

	public CommentSet getCommentSet(int[] coords)
			throws CommentsBloxException, CommentsNoAccessException
	{
		if (commentsHandler == null)
			return null;

		//Normalize. Pseudo dimension of size 1
		
		if (internalResultSet.getResultCubeSize().length == 1)
			coords = new int[]{coords[0]};
		
		CommentAddress adr = getCommentAddress(coords);
		
		//if the user doesnt have access to the cell, throw an exception informing
		//them as such, naming the cell address.
		Object resultCell = internalResultSet.getValue(coords);
		if (resultCell instanceof NoAccessValue)
			throw new CommentsNoAccessException(adr.toString());
		
		return commentsHandler.getCommentSet(adr);
	}

	public void setCommentsHandler(CommentsHandler commentsHandler)
	{
		CommentsHandler old_handler = this.commentsHandler;
		
		//Lets remove any listeners registered with the old comments handler
		
		if (old_handler != null && commentsHandler == null)
			old_handler.removeCommentsListener(this);
			
		this.commentsHandler = commentsHandler;

		if (commentsHandler != null)
			commentsHandler.addCommentsListener(this);
		
		// Listeners get COMMENTS_CHANGED only when the handler object actually changes.
		if (old_handler != commentsHandler)
			updateDataListeners(new DataEvent(this, DataEvent.COMMENTS_CHANGED));
	}

	public CommentsHandler getCommentsHandler()
	{
		return commentsHandler;
		
	}
	
	private CommentAddress getCommentAddress(int[] coords)
		throws CommentsBloxException
	{
		ISchema schema = internalResultSet.getSchema();
		int axisCount = schema.getAxisCount();
		// The coordinate count is checked only for two-axis schemas.
		if (axisCount == 2 && coords.length != axisCount)
			throw new IllegalArgumentException("length of coordinate array doesn't match axis count");
		
		CommentCellAddress commentAddress = new CommentCellAddress(commentsHandler);

		ISlicerAxis slicerAxis = schema.getSlicerAxis();
		IDimension[] dims = slicerAxis == null ? new IDimension[0] : slicerAxis.getDimensions(); // for a slicer axis, we have an imaginary tuple and we need the dimensions
		// Slicer members enter the address first, with -1 meaning the tuple comes from the slicer
		// axis itself; axis members come from raw tuples.
		addAddressMembers(schema.getSlicerAxis(), 0, commentAddress, dims, -1);
		for (int i = 0; i < axisCount; i++)
		{
			if (internalResultSet instanceof MergedResultSet)
				dims = ((MergedResultSet)internalResultSet).getRawDimensions(i);
			else
				dims = internalResultSet.getDimensions(i);				
			
			addAddressMembers(schema.getAxisDescription(i), coords[i], commentAddress, dims, i);		
		}
		return commentAddress;
	}

	private void addAddressMembers(IAxis axis, int coord, CommentCellAddress commentAddress, IDimension[] dims, int axisCoord)
		throws CommentsBloxException
	{
		// Axes that are not present contribute nothing.
		if (axis == null)
			return;
		
		ITuple ituple ;
		if(axisCoord < 0)
			ituple = axis.getTuple(coord);
		else
			ituple = internalResultSet.getRawTuple(axisCoord, coord);
		
		try
		{
			for (int i = 0; i < dims.length; i++)
			{
				String uniqueName = dims[i].getUniqueName();
				// Only dimensions the handler recognises become address elements; a dimension set
				// twice raises InvalidArgumentException.
				if (commentsHandler.isValidDimension(uniqueName))
					commentAddress.setAddressElement(uniqueName, ituple.getUniqueMemberName(i));
			}
		}
		catch (AddressElementAlreadySpecifiedException e)
		{
			throw new InvalidArgumentException(e);
		}
	}

	public void commentsChanged(CommentEvent event)
	{
		Comment[] comments = event.getCommentSet().getComments();

		// The cache is cleared only for an add event whose set reports no comments, or a delete
		// event whose set reports one. Listeners are told only when a cache existed.
		if ( (comments.length == 0 && event instanceof CommentAddedEvent) ||
		     (comments.length == 1 && event instanceof CommentDeletedEvent) )
		{
			if (cellsWithComments != null)
			{
				cellsWithComments = null;
				updateDataListeners(new DataEvent(this, DataEvent.COMMENTS_CHANGED));			
			}
		}
	}
	
	private void setBookmarkEventTextualQuery(PropertyMap args)
	{
		String txtQueryStr = args.get("textualQueryEnabled");
		// Missing flag means no bookmark override; otherwise new Boolean(String) gives true only
		// for "true" in any letter case and never throws.
		if (txtQueryStr == null)
			bookmarkEventUseTextualQuery = null;
		else
		{
			try
			{
				bookmarkEventUseTextualQuery = new Boolean(txtQueryStr);
			}
			catch (Exception e2)
			{
				new Message(Message.WARNING, getName(), e2).sendTrace();
			}
		}
	}
	/**
     * Tells whether the textual query is to be used. A value set from a bookmark event
     * takes precedence once and is then cleared; otherwise the data properties decide.
     * 
     * @return boolean returns the flag to use textual query
     */
	public boolean useTextualQuery()
	{
		boolean returnValue = false;
		try
		{
			// The bookmark value is used once and cleared in finally, even if reading it fails;
			// afterwards the data properties decide again.
			if (bookmarkEventUseTextualQuery == null)
			{
				returnValue = getDataProperties().isTextualQueryEnabled();
			}
			else
			{
				try
				{
					returnValue = bookmarkEventUseTextualQuery.booleanValue();
				}
				finally
				{
					bookmarkEventUseTextualQuery = null;
				}
			}
		} catch (Exception e)
		{
			new Message(Message.WARNING, getName(), e).sendTrace();
		}
		return returnValue;
	}

	public Object getASCSConnection() {
		// Returns the live connection only when it is an AnalyticServerConnection, otherwise null.
		if(connection instanceof AnalyticServerConnection){
			return connection;
		}
		return null;
	}

	public Object getExternalConnection() {
		// Returns the live connection only when the data manager reports the current source's
		// adapter as external MD. dataSource is assigned only from _getDataSource results, which
		// set up dataManager on first lookup.
		if(dataSource != null && ((MDBManager)dataManager.getMDBManager()).isExternalMDDataSource(dataSource.getAdapterName())){
			return connection;
		}
		return null;
	}
	
	public void setMDXForDimensions(java.util.HashMap optimizedDimensionQuery) throws com.zalnenex.blox.ServerBloxException{
		// Stored for every future result set and applied at once when one exists, which also marks
		// the text query dirty.
		this.optimizedDimensionQuery = optimizedDimensionQuery;
		if(internalResultSet != null){
			enableTextQueryDirtyBit();
			internalResultSet.setMDXForDimensions(optimizedDimensionQuery);
		}
	}
	
	public java.util.HashMap getMDXForDimensions() throws com.zalnenex.blox.ServerBloxException{
		// With a result set its own map is returned; otherwise a clone of the stored map.
		if(internalResultSet != null){
			return internalResultSet.getMDXForDimensions();
		}else{
			return (java.util.HashMap)optimizedDimensionQuery.clone();
		}
	}

	protected IMember getMember(int axis, int row, int column)
	{
		// Reads axis, then the tuple at row, then the member at column; requires a result set.
		IExtendedResultSet rs = getRawResultSet();
		ISchema schema = rs.getSchema();
		return schema.getAxisDescription(axis).getTuple(row).getMember(column);
	}

	private IMember[] getMembers(int[] axisNums, int[] rowIndices, int[] colIndices)
	{
		// Arrays are parallel; entry i of each describes the i-th member.
		IMember[] members = new IMember[axisNums.length];
		for (int i = 0; i < members.length; i++)
				members[i] = getMember(axisNums[i], rowIndices[i], colIndices[i]);
		return members;
	}

	private String[] getMemberNames(IMember[] members)
	{
		String[] names = new String[members.length];
		// Unique names in the same order as the members.
		for (int i = 0; i < names.length; i++)
			names[i] = members[i].getUniqueName();
		return names;
	}

}
