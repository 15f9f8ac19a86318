package com.zalnenex.internal.data.peer;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.filter.DrillDownEvent;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.MissingPropertyException;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.canned.CannedAdapter;
import com.zalnenex.server.data.odbo.ODBOResultSet;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import java.util.HashMap;
import java.util.Vector;

/**
 * The Data Tag peer, which holds the data source properties,
 * the connection and the result set of the query.
 */

public class DataPeer extends AbstractPeer implements IDataProducingPeer, BloxConstants, CommentsListener {

	private boolean catalogPredefined = true;
	private boolean schemaPredefined = true;
	private boolean userNamePredefined = true;
	private boolean passwordPredefined = true;
	private DataSource  dataSource;

    protected IDataConnection connection;
	private IMDMetaData mdMetaData = null;

	// Where the results of the query are stored
	protected ExtendedResultSet internalResultSet  = null;
	
	boolean forceTextQueryExecution = false;
	
	private boolean hasBeenCancelled = false;

	/**
	 * Cached per-dimension queries, handed to each new result set via setMDXForDimensions after a
	 * successful execute.
	 */
	private HashMap optimizedDimensionQuery;

	public static abstract class WaitableRunnable implements Runnable {
		boolean finished = false;
		Object synchLock = new Object();
		Throwable throwable = null;
		public abstract void doTask() throws Exception;
		
		/**
		 * The task runs while holding synchLock, so a waiter cannot check finished and start
		 * waiting between doTask ending and notifyAll firing.
		 */
		public void run() {
			synchronized(synchLock) {
				try {
					doTask();
				} catch (Throwable t) {
					// Every Throwable is kept rather than thrown, so the worker thread survives;
					// checkThrowable rethrows it to the caller later.
					throwable=t;
				} finally {
					finished = true;
					synchLock.notifyAll();
				}
			}
			
		}
		
		public void waitForRunnable() {
			// The loop repeats the check after each wake-up, so a spurious wake-up or a swallowed
			// interrupt never returns early.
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
			// Only Exception subclasses are rethrown; an Error caught in run is held but silently
			// dropped here.
			if (throwable instanceof RuntimeException) {
				throw (RuntimeException) throwable;
				
			} else if (throwable instanceof Exception) {
				throw (Exception) throwable;
			}
		}
	}
	
	private class RestorePeerWrapperException extends LocalizedException {
		RestorePeerWrapperException(Exception e){
			super(e);
		}
	}
			
	/**
	 * Rebuilds the axis from the tuples whose members all resolve. If none survive, or the first
	 * tuple names a dimension with no root member, it falls back to stripping whole dimensions.
	 * Display names of dropped members are added once each to strippedMembers.
	 */
	protected IQueryAxis stripTuplesFromQueryAxis(Vector strippedMembers, IDataConnection connection, IAxis axis) throws BadConnectionException, NotAvailableException, DataException, NotFoundException{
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
			// Only a QueryAxis can generate tuples; any other axis with null tuples fails on the
			// length read below.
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
						// With several tuples, one bad member discards the whole tuple, so the
						// remaining members are not checked.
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

		// An axis with no valid tuple is not left empty; dimension stripping may still keep root
		// members.
		if(commandTuples.size() == 0) return stripDimensionsFromQueryAxis(strippedMembers, connection, axis);
		Tuple[] retTuples = new Tuple[commandTuples.size()];
		commandTuples.copyInto(retTuples);

		QueryAxis retAxis = new QueryAxis(retTuples, axis.getDimensions());
		return retAxis;
	}

	/**
	 * Unlike query axes, slicer tuples are never dropped: each bad member is replaced by its
	 * dimension's root member, or skipped if there is none.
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
					
					// commandDims is appended for every tuple, so with several tuples the
					// dimensions repeat; only the first tuple goes into the returned axis.
					commandDims.add(dims[j]);
				}catch(Exception resolveException){
					try{
						IMember rootMember = metaData.getRootMembersOfDimension(dims[j])[0];
						if(rootMember != null){
							commandMembers.addElement(rootMember);
							commandDims.add(dims[j]);
						}
						
					}catch(Exception e){
						// memberName may still be null if getMember itself failed, which adds a
						// null entry.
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
		// Only the first tuple is used, since a slicer holds one tuple. With no tuples this throws
		// ArrayIndexOutOfBoundsException.
		SlicerAxis retAxis = new SlicerAxis(retTuples[0], retDims);

		return retAxis;
	}

	/**
	 * Keeps every dimension and replaces each member that does not resolve with its dimension's
	 * root member. Returns null if any tuple ends up with no members at all.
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
					// Dimensions are taken from the first tuple only, so each appears once. Later
					// tuples are assumed to follow the same layout.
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
		QueryAxis retAxis = new QueryAxis(retTuples, retDims);

		return retAxis;	
	}		

	// Check if all dimension members in a query actually exist in the database
	// and strip or replace the ones that don't; returns the names of the stripped members
	private String[] stripNonExistantMembersFromPersistedMDQuery(IDataConnection connection, IQuery query) throws BadConnectionException, NotAvailableException, DataException, NotFoundException{

		if(!(query instanceof MDQuery)) return null;

		MDQuery checkedQuery = (MDQuery)query;

		Vector strippedMembers = new Vector();
		for(int i = 0; i < checkedQuery.getAxisCount();i++){
			if (checkedQuery.getAxisDescription(i) != null) {
				IQueryAxis checkedAxis = stripTuplesFromQueryAxis(strippedMembers, connection, (QueryAxis)checkedQuery.getAxisDescription(i));

				// A null row axis on a two-axis query is dropped entirely, leaving only the column
				// axis, or no axes if that is null too.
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

		if(strippedMembers.size() > 0) {
			String[] retArray = new String[strippedMembers.size()];
			strippedMembers.copyInto(retArray);
			return retArray;
		}
		return null;
		
	}
		
	private void _executeQuery(String newQuery, String [] selectedDimensions) throws MissingPropertyException, DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

		// Only canned data may run without a query text; everything else needs one.
		if(!(dataSource.getAdapter() instanceof CannedAdapter) && newQuery == null) {
			throw new MissingPropertyException(-5008, new Object[] {"query", getHostName()});
		}

		
		ExtendedResultSet newResultSet = null;
		// Set before executing so the delegate always runs the text even if a generated query
		// exists.
		forceTextQueryExecution = true;
		newResultSet = _executeQuery(newQuery, selectedDimensions, dataSource, connection, mdMetaData);
		
		// After a cancel, the new result set is thrown away and the current one stays in place.
		if(newResultSet != null && !hasBeenCancelled){
			// The old result set is cleared before the new one replaces it.
			clearResultSet(false);
			internalResultSet = newResultSet;
			internalResultSet.setMDXForDimensions(optimizedDimensionQuery);

			getDataProperties().setQuery(newQuery);
			// 2 is the slicer axis
			getDataProperties().setSelectableSlicerDimensions(newResultSet.getDimensionDisplayNames(2));
		}else{
			new Message(0, getMessageSourceText(), "Ignoring executeQuery; it has been disabled");
		}
	}
	
	public void connect() throws NotFoundException, NotAuthorizedException, DataException, IllegalArgumentException, NotFoundException, BadConnectionException, NotAvailableException, MissingPropertyException, Exception{
		connect(true);
	}
	
	public void connect(final boolean executeTextualQuery) throws NotFoundException, NotAuthorizedException, DataException, IllegalArgumentException, NotFoundException, BadConnectionException, NotAvailableException, MissingPropertyException, Exception{
		setIsBusy(true);
		// The connect work always runs on the listener thread, or inline if already on it, so it
		// is ordered with other peer tasks.
		WaitableRunnable newTask = new WaitableRunnable() {
			public void doTask() throws Exception {
				try{
					DataPropertySet props = getDataProperties();
		
					String dataSourceName = props.getDataSourceName();
					String userName = props.getUserName();
					String password = props.getPassword();
					String catalog = props.getCatalog();
					String schema = props.getSchema();
					String queryString = props.getQuery();
					String [] dimensionsOnPageAxis = props.getSelectableSlicerDimensions();
					
					_connect(dataSourceName, userName, password, catalog, schema, queryString, dimensionsOnPageAxis, executeTextualQuery);
		
					updateDataListeners(new DataEvent(this, 1));
				} catch (RestorePeerWrapperException rpwe) {
					// report the wrapped cause to the listeners
					updateDataListeners(new DataEvent(this, 1, (Exception) rpwe.getCause()));
					// A restore failure raises two events: a normal connect event (1) and a
					// restore event (38), both carrying the wrapped cause.
					updateDataListeners(new DataEvent(this, 38, (Exception) rpwe.getCause()));
				} catch (Exception e){
					checkException(e, true, true, true);
					updateDataListeners(new DataEvent(this, 1));
				} finally {
					// The connection is freed and the busy flag cleared even on failure.
					freeConnection();
					setIsBusy(false);
				}
			}
		};
		
		// Run the job right now -- but within the listener thread
		try {
			// Queue the task and block until it finishes; when already on the listener thread,
			// queueing would deadlock, so run it directly.
			if (!isListenerTaskActive()) {
				addTask(newTask);
				newTask.waitForRunnable();
			} else {
				newTask.doTask();
			}
		} catch(IllegalStateException defaultToSequential){
			// Peer isn't in listener mode
		}
		// Rethrows on the calling thread any exception the task captured.
		newTask.checkThrowable();
	}
	
	public boolean isConnected() {
		return (connection != null);
	}



	// Same as setSelectableSlicerDimensions
	public boolean setDimensionsOnPageAxis(String [] dimensionsOnPageAxis)
	{
		boolean changed = false;
		autoConnect(true);
		if(internalResultSet != null) changed = internalResultSet.setSelectableSlicerDimensions(dimensionsOnPageAxis);
		getDataProperties().setSelectableSlicerDimensions(dimensionsOnPageAxis);

		// setEnableCancel(false) returns true when the operation was cancelled; listeners are only
		// told about changes that were not.
		if (!setEnableCancel(false)){
			updateDataListeners(new DataEvent(this, 6));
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
		boolean changed = false;
		autoConnect(true);
		if(internalResultSet != null) changed = internalResultSet.setSelectableSlicerDimensions(dimensionsOnPageAxis);
		getDataProperties().setSelectableSlicerDimensions(dimensionsOnPageAxis);

		if (!setEnableCancel(false)){
			updateDataListeners(new DataEvent(this, 6));
		} 
			
		autoDisconnect();
		return changed;
	}
	
	public void setMergedDimensions(String[] dimensionsToMergeOnPageAxis){
		autoConnect(true);
		if(internalResultSet != null) internalResultSet.setMergedDimensions(dimensionsToMergeOnPageAxis);
		getDataProperties().setMergedDimensions(dimensionsToMergeOnPageAxis);

		if (!setEnableCancel(false)){
			updateDataListeners(new DataEvent(this, 32));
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
		// Snapshot taken before the task runs, so a failed connect can put the predefined flags
		// back.
		boolean olduserNamePredefined = userNamePredefined;
		boolean oldpasswordPredefined = passwordPredefined;
		boolean oldcatalogPredefined = catalogPredefined;
		boolean oldschemaPredefined = schemaPredefined;

		setIsBusy(true);
		
		WaitableRunnable newTask = new WaitableRunnable() {
			public void doTask() throws Exception {
				try {
					setEnableCancel(true, false);
					// The flags are forced true for the duration of the connect and kept only if
					// it succeeds.
					userNamePredefined = true;
					passwordPredefined = true;
					catalogPredefined = true;
					schemaPredefined = true;
					_connect(newDataSourceName, newUserName, newPassword, newCatalog, newSchema, newQuery, dimensionsOnPageAxis != null ? BloxUtils.commaSeparatedStringToArray(dimensionsOnPageAxis) : null);
					if (!setEnableCancel(false)) {
						// Event 2 marks that a new query came with the data source; 1 is a plain
						// connect.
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

				// Runs after the finally block, so it happens on success and on handled failure
				// alike.
				autoDisconnect();
			}
		};
		try {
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
		// Locks on the peer, so it waits for any drill-down or query generation holding the
		// monitor; the NonBlocking variant reads the field without waiting.
		synchronized(this) {
			return internalResultSet;
		}
	}
	
    // This gives back the result set the peer owns (i.e. not a clone)
	public IExtendedResultSet getRawResultSetNonBlocking() {
		return internalResultSet;
	}
	
	public void drillDown(int axis, int tupleIndex, int memberIndex) throws java.lang.IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception{
		
		IMember member = this.getMember(axis, memberIndex, tupleIndex);
		String memberString = member.getUniqueName();
		IMDBOptions options = this.getMDBOptions();
		DrillDownEvent event;
		if (options != null) {
			event = new DrillDownEvent(null, memberString, axis, tupleIndex, memberIndex, options.getDrillDownTo());
		} else {
			event = new DrillDownEvent(null, memberString, axis, tupleIndex, memberIndex);
		}
		
		
		// A filter may veto the drill. Then only event 31 is sent; no drill happens and listeners
		// are not notified.
		boolean filterCancelled = this.notifyEventFilters(com.zalnenex.blox.filter.DrillDownFilter.class, "drillDown", event);
		
		if (filterCancelled) {
			this.updateDataListeners(new DataEvent(this, 31));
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
					if (extendedResultSet.getBaseResultSet() instanceof ODBOResultSet) {
						// Only ODBO results get the warning trigger and the optimized drill-down
						// setting before drilling.
						getDataProperties().setWarningDialogDDTrigger(true);
						this.updateProperties();
						extendedResultSet.setUseOptimiziedDrillDown(this.isUseOlapDrillOptimization());
					}
					extendedResultSet.drillDown(axis, tupleIndex, memberIndex);
					// Marks the textual query as out of date, since the drill changed the result.
					enableTextQueryDirtyBit();
				}
				if (!setEnableCancel(false)){
					updateDataListeners(new DataEvent(this, 3));		
				}
			} catch(Throwable e){
				// Throwable is caught so that even Errors go through checkException instead of
				// leaving the monitor with cancel still enabled.
				checkException(e, true);
			}
		}
		autoDisconnect();
	}	
	
	
}
