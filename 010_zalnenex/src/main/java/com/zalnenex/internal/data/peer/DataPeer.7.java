package com.zalnenex.internal.data.peer;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.event.DataSortListener;
import com.zalnenex.blox.filter.DataSortFilter;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.event.IDataListener;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This is a peer class that handles all of the action (method) tags
 * needed to implement the IDataProducingPeer interface.
 * 
 */
public class DataPeer extends AbstractPeer 
								 implements IDataProducingPeer, 
								 			BloxConstants,
								 			CommentsListener {

	private boolean catalogPredefined = true;
	private boolean schemaPredefined = true;
	private boolean userNamePredefined = true;
	private boolean passwordPredefined = true;

	// The data source in use.
	private DataSource dataSource;

	protected IDataConnection connection;
	
	// Multidimensional metadata of the data source.
	private IMDMetaData mdMetaData = null;
	
	// Relational metadata of the data source.
	private IRDBMetaData rdbMetaData = null;
		
	// The query handed over through setIQuery.
	private IQuery restoredQuery;
	
	// This is the main internal result set.
	protected ExtendedResultSet internalResultSet = null;
	
	// Whether we hold valid data.
	private boolean hasValidData = false;
	
	private Exception lastException;
	
	// This is a list of data listeners which will be notified 
	// whenever the result set changes
	private Vector dataListeners = new Vector();
	
	// This is a lookup table of which cells have comments. It is cleared
	// whenever the data listeners are updated.
	private Map cellsWithComments;

	boolean forceTextQueryExecution = false;

	// The last executed query and its page axis dimensions, used to
	// re-execute the query on cancel.
	private IQuery lastQuery = null;
	private String[] lastDimsOnPageAxis = null;

	private boolean enableCancel = false;
	private boolean hasBeenCancelled = false;
	private String cancelLock = new String();
	
	// A runnable class for executing a task in its own synch block.
	// The caller may wait for the task to finish and then rethrow
	// whatever the task threw.
	abstract static public class WaitableRunnable implements Runnable {
		boolean finished = false;
		Object synchLock = new Object();
		Throwable throwable = null;
		public void run() {

			// Execute the runnable in a sync block so that waiting threads
			// are woken up once it is done.
			synchronized (synchLock) {

				try {
					doTask();
				}
				catch (Throwable t) {
					// Save the throwable for the thread that started
					// this whole process.
					throwable = t;
				}
				finally {

					// Regardless of what happens, make sure the task is marked
					// as finished.
					finished = true;

					// Notify any listeners that the task is finished.
					synchLock.notifyAll(); }}}
		public abstract void doTask() throws Exception;
		public void waitForRunnable() {
			// The flag is read outside the lock, then re-checked inside it; without the inner
			// check a waiter could call wait after the final notifyAll and never wake.
			while (!finished) {
				// Wait until the task finishes. Sync against the same lock that the
				// previous sync block is synching against.
				synchronized (synchLock) {
					if (!finished) {
						// An interrupt is swallowed and the loop waits again, so this method
						// returns only once the task has finished.
						try { synchLock.wait();	}
						catch (InterruptedException ie) { }}}}}
		
		/**
		 * Only Exceptions are rethrown; an Error caught from doTask is kept but never rethrown
		 * here. If the task succeeded, throwable is null and nothing is thrown.
		 */
		public void checkThrowable() throws Exception {
			if (throwable instanceof RuntimeException) throw (RuntimeException) throwable;
			if (throwable instanceof Exception) throw (Exception) throwable; }}
					
	protected void setConnectionOptionsInDatabase(IDataConnection c, DataSource ds) {
		
		// If we don't actually have a database, then we don't	
		// have to set any options in it...
		if (c == null) return;

		IDBOptions baseDBOptions = c.getDBOptions();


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
			// An alias table from the properties wins; only a null or empty one falls back to the
			// data source's table.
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
				// With an existing result set, IsParentFirst is only pushed when the result set
				// reports function 15 as supported; without one it is always pushed.
				if (internalResultSet.isFunctionSupported(15)) 
					mdBlox.setIsParentFirst(ps.getParentFirst());}
			else { mdBlox.setIsParentFirst(ps.getParentFirst()); }}}

	public void drillDown(Integer axis, Integer index, Integer level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,               
	                                                                         Exception {
		drillDown(axis.intValue(), index.intValue(), level.intValue()); }

	public void drillToAllDescendants(Integer axis, Integer index, Integer level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,                                   
 																						 Exception {
		drillToAllDescendants(axis.intValue(), index.intValue(), level.intValue()); }

	public void drillToAllDescendants(int axis, int index, int level) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException,
	                                                   					  Exception {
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
		autoConnect(true);
		Message.assertTrue(commaSeparatedValues != null);
		if (internalResultSet != null) {
			DimensionInfo dInfo = getDimensionInfo(axis, dim);
			if (dInfo == null) {
				autoDisconnect();
				throw new DataException(-5056);
			}
			// A null dimension info throws -5056, but autoDisconnect must run first because the
			// throw skips the one at the end of the method.
			setCurrentMemberSetByExpressions(dInfo, BloxUtils.commaSeparatedStringToArray(commaSeparatedValues));}
		autoDisconnect(); }

	public void setSelectedMembers(Integer axis, Integer dim, String commaSeparatedValues) throws Exception {
		setSelectedMembers(axis.intValue(), dim.intValue(), commaSeparatedValues); }

	public void setSelectedMembers(String dimensionUniqueName, String commaSeparatedValues) throws Exception {
		autoConnect(true);
		Message.assertTrue(commaSeparatedValues != null);
		if (internalResultSet != null) {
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
		// No null check on internalResultSet here, unlike the setters, so calling this before any
		// result set exists fails.
		DimensionInfo dInfo = getDimensionInfo(internalResultSet.getIDimension(dimensionUniqueName));
		// Note these are not sorted.
		Vector v = new Vector(); String[] s = getCurrentMemberExpressions(dInfo, v, false);
                // Copies the vector's elements over the front of s; this relies on the vector
                // holding no more entries than s, or copyInto throws.
                if (selectedValue == true)
		    v.copyInto(s);
                if ( (s!=null) && (s.length > 1)) {
                      String smem = ((ExtendedResultSet)getRawResultSet()).getSelectedMemberName(dimensionUniqueName, selectedValue);
                      if (smem != null) {
                          // rearrange array such that selected member is first in Array
                          int i=0;
                          // The selected member is swapped into slot 0. With a single entry, no
                          // match (i reaches s.length) or a match already at 0, the order is
                          // unchanged.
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
 
			// The result may repeat members: entries already selected are not removed from the
			// added list.
			String [] currentSelectedMembers = getCurrentMemberExpressions(dInfo);
			String [] toBeAddMembers = BloxUtils.commaSeparatedStringToArray(commaSeparatedValues);
			// Example: 3 current plus 2 added members give a 5-element array, current first and
			// new after them.
			String[] targetMemberSet = new String [currentSelectedMembers.length+toBeAddMembers.length];
			System.arraycopy(currentSelectedMembers, 0, targetMemberSet, 0, currentSelectedMembers.length);
			System.arraycopy(toBeAddMembers, 0, targetMemberSet, currentSelectedMembers.length, toBeAddMembers.length);
			setCurrentMemberSetByExpressions(dInfo, targetMemberSet);
		}
		autoDisconnect();
	}

	public void clearResultSet() { clearResultSet(true); }

	public void setInitialProperty(String name, Object value) throws Exception {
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

		if (name.equalsIgnoreCase("suppressMissing")) {
			Object oldValue = getResolvedProperties().get(name);
			// The warning is shown only on a true to false change of suppressMissing.
			if (oldValue != null && oldValue.equals(Boolean.TRUE) && Boolean.FALSE.equals(value))
				invokeSuppressMissingWarningDialog();
			// suppressMissing sets both the row and the column suppression.
			if (initial) {
				// suppressMissing sets both row and column properties; the name itself is also
				// stored further down.
				super.setInitialProperty("suppressMissingRows", value);
				super.setInitialProperty("suppressMissingColumns", value); }
			else {
				super.setProperty("suppressMissingRows", value);
				super.setProperty("suppressMissingColumns", value); }}
		else if (name.equalsIgnoreCase("internalSortEnabled")) {
			try {
				// Sorts are only toggled when the flag really changes. Any failure, including a
				// missing result set, is ignored.
				boolean internalSortEnabled = getDataProperties().isInternalSortEnabled();
				// The value must be a Boolean; a String or null throws here and is swallowed by
				// the catch below.
				boolean enabled = (Boolean) value;
				if (internalSortEnabled != enabled) {
					// Enable or disable the existing sorts on both axes.
					IExtendedResultSet rs = getRawResultSet();
					// Axis 0 and 1 are the only axes whose sorts are switched.
					for (int axis = 0; axis <= 1; axis++) {
						IDataSort dataSort = rs.getDataSort(axis);
						if (dataSort != null) {
							dataSort.setEnabled(enabled);
							rs.applyDataSort(axis, dataSort); }}}}
			catch (Exception e) { }}

		// Any explicit set of these four marks them as predefined again.
		if (name.equalsIgnoreCase("userName")) userNamePredefined = true;
		else if (name.equalsIgnoreCase("password")) passwordPredefined = true;
		else if (name.equalsIgnoreCase("schema")) schemaPredefined = true;
		else if (name.equalsIgnoreCase("catalog")) catalogPredefined = true;
		else if (name.equalsIgnoreCase("dataSourceName")) {
			String dataSourceName = ((DataPropertySet) getResolvedProperties()).getDataSourceName();
			// Same name, compared without case, keeps the old settings; null on either side counts
			// as different.
			if (dataSourceName == null || value == null || !dataSourceName.equalsIgnoreCase(value.toString())) {
				// A different data source: drop the settings that belong to the old one.
				userNamePredefined = true;
				passwordPredefined = true;
				catalogPredefined = true;
				schemaPredefined = true;
				DataPropertySet ps = getDataProperties();
				// Locks the property set so the removal of the seven keys happens as one step.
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

		// The value is stored before options go to the database, so setConnectionOptionsInDatabase
		// reads the new setting.
		if (initial) super.setInitialProperty(name, value);
		else super.setProperty(name, value);

		setConnectionOptionsInDatabase(connection, dataSource);

		// autoConnect and autoDisconnect change only connection handling, so they never trigger a
		// refresh.
		if (refresh && !name.equalsIgnoreCase("autoConnect") && !name.equalsIgnoreCase("autoDisconnect")) {
			if (getRawResultSet() != null) {
				synchronized (this) {
					try {
						autoConnect(true);
						ArrayList changed = new ArrayList();
						changed.add(name);
						// Listeners get event 14 only when refresh reports a change; on failure
						// they get it anyway so they can redraw.
						if (getRawResultSet().refresh(false, changed)) updateDataListeners(new DataEvent(this, 14));
						autoDisconnect(); }
					catch (Exception e) {
						checkException(e, true);
						updateDataListeners(new DataEvent(this, 14)); }}}
			else if (needsUpdate) updateDataListeners(null); }}

	public void setProperties(CaseInsensitiveHashMap props) throws Exception {
		autoConnect(true);
		for (String name : (Set<String>) props.keySet())
			setProperty(name, props.get(name), false);
		refreshResultSetAfterOptions(null);
		autoDisconnect(); }

	public void refreshResultSetAfterOptions(ArrayList changedProperties) throws Exception {
		if (getRawResultSet() != null) {
			autoConnect(true);
			synchronized (this) {
				try {
					getRawResultSet().refresh(false, changedProperties);
					reCalculatedAndHideMembers(); }
				catch (Exception e) { checkException(e, true); }}
			updateDataListeners(new DataEvent(this, 14));
			autoDisconnect(); }
		else updateDataListeners(null); }

	private void reCalculatedAndHideMembers() {
		if (internalResultSet != null) {
			((HideShowResultSet) internalResultSet).calculate();
			((HideShowResultSet) internalResultSet).mergeHeaders();
			((HideShowResultSet) internalResultSet).hideMembers(); }}

	public void updateResultSet() throws Exception {
		// Event type 2 is sent after re-running the text query, 14 after a refresh.
		if (!isConnected()) throw new DataException(-6524);

		WaitableRunnable runnable = new WaitableRunnable() {
			public void doTask() throws Exception {
				DataEvent evt = null;
				// Locks the anonymous runnable, not the peer, because this refers to the runnable
				// here.
				synchronized (this) {
					if (DataPeer.this.getRawResultSet() != null) {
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
						evt = new DataEvent(this, 2); }}
				// Listeners are updated even when nothing ran, in which case evt is null.
				DataPeer.this.updateDataListeners(evt);
				DataPeer.this.checkAutoDisconnect(); }

			private void updateResultSetUsingTextualQuery() throws Exception {
				String query = DataPeer.this.getDataProperties().getQuery();
				String[] slicerDimensions = DataPeer.this.getDataProperties().getSelectableSlicerDimensions();
				// Set before executing so the text query runs even if it looks unchanged.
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
		// Only disconnects for relational sources, and only when autoDisconnect is on.
		if (rdbMetaData != null && getDataProperties().getAutoDisconnect() && isConnected()) _autoDisconnect(); }

	private void enableTextQueryDirtyBit() { getDataProperties().setTextQueryDirtyBit(true); }

	public void setProperty(String name, String value) throws Exception {
		setProperty(name, value, true, false); }

	public void setInitialProperty(String name, String value) throws Exception {
		setProperty(name, value, true, true); }

	protected void setProperty(String name, String value, boolean refresh, boolean initial) throws Exception {
		setProperty(name, getDataProperties().mapPropertyValueToObject(name, value), refresh, initial); }

	public Boolean cancel() throws Exception {
		// cancelLock serializes cancel calls; enableCancel is cleared so a second cancel finds
		// nothing to do.
		synchronized (cancelLock) {
			if (!enableCancel) {
				new Message(1, getMessageSourceText(), -5033).send();
				return new Boolean(false); }
			enableCancel = false;
			hasBeenCancelled = false;
			// With no last query there is nothing to restore, so the cancel counts as done.
			if (lastQuery == null) hasBeenCancelled = true;
			else {
				// Re-execute the last query in place of the cancelled one.
				autoConnect(true);
				try {
					// The old result set is discarded quietly; listeners are not told of the
					// clear.
					clearResultSet(false);
					internalResultSet = _executeQueryAction(connection, lastQuery, lastDimsOnPageAxis, mdMetaData);
					if (internalResultSet == null) new Message(6, getMessageSourceText(), -5035).send();
					hasBeenCancelled = true; }
				catch (Exception e) {
					new Message(1, getMessageSourceText(), -5035).send();
					new Message(1, getMessageSourceText(), e).sendTrace();
					checkException(e, false); }
				// This message is sent whether the re-execution succeeded or failed.
				new Message(1, getMessageSourceText(), -5036).send();
				autoDisconnect(); }
			return new Boolean(hasBeenCancelled); }}
	
	private void clearResultSet(boolean sendEvent) {
		
		// First, discard the internal result set.
		if ( (connection != null) && 
		     (internalResultSet != null) &&
		     (internalResultSet.getBaseResultSet() != null)) connection.discardResultSet(internalResultSet.getBaseResultSet());
		internalResultSet = null;

		// Then notify the listeners about the result set being cleared.
		if (sendEvent) updateDataListeners(new DataEvent(this, 15)); }
	
	/**
	 * Set the IQuery for this peer.
	 * @param q IQuery
	 */
	private void setIQuery(IQuery q) {
		try {
			if (q != null) restoredQuery = q; }
		catch (Exception e) {
			Object[] parms = new Object[] { getName() };
			new Message(5, getMessageSourceText(), -403, parms, e).send(); }}
	
	public void removeDataSort(int axis, Object index) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, 
														     Exception {
		
		if (hasEventFilters(DataSortFilter.class)) {
			// A filter returning true vetoes the removal; listeners get event 31 and the sort
			// stays.
			if (notifyEventFilters(DataSortFilter.class, "dataSort", new com.zalnenex.blox.filter.DataSortEvent(null, new int[] { axis })) == true) {
				updateDataListeners(new DataEvent(this, 31));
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
				// A missing result set throws here and goes to checkException, but listeners are
				// still sent event 11.
				getRawResultSet().applyDataSort(axis, null);
				// The result set no longer matches the text query.
				enableTextQueryDirtyBit(); } 
			catch (Exception e) { checkException(e, true); }}
		updateDataListeners(new DataEvent(this, 11));
		autoDisconnect(); }
	
	public boolean hasValidData() { return hasValidData; }
	
	public Exception getLastError() { return lastException; }
	
	public void addDataListener(IDataListener l) { addDataListener(l, true); }
	
	public void addDataListener(IDataListener l, boolean sendInitialEvent) {
		// A listener already registered is ignored and gets no second initial event.
		if (dataListeners.contains(l)) return;
		
		// The initial event goes out before the listener is added, outside the lock.
		if (sendInitialEvent) l.dataUpdated(new DataEvent(this, 1));
		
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
		// Snapshot under the lock; listeners are called outside it, so they may add or remove
		// listeners without affecting this pass.
		synchronized (dataListeners) {
			listenerArray = new IDataListener[dataListeners.size()];
			dataListeners.toArray(listenerArray); }

		// Fire notifications to all of the listeners.
		for (int i = 0; i < listenerArray.length; i++) 
			listenerArray[i].dataUpdated(evt); }

	protected void sendDataSourceErrorToClient(Exception e) {
		// Sent only when the server's minimum message level is 2 or below.
		if (Server.getServer().getMinimumMessageLevel() <= 2)
			new Message(2, getMessageSourceText(), new ServerException(e)).send(); }}
