package com.zalnenex.internal.common.peer;

import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.ResultSetWarningNotify;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.event.IDataListener;
import com.zalnenex.internal.page.peer.PagePeerResultSet;
import com.zalnenex.internal.toolbar.ToolbarPropertySet;
import com.zalnenex.internal.toolbar.peer.ToolbarPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.DataSourceException;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.application.ISearchListener;
import com.zalnenex.server.application.SearchEvent;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.PropertyMap;

import java.util.Enumeration;
import java.util.Vector;

/**
 * AbstractDataConsumingPeer is the abstract peer parent class
 * for all Zalnenex peers that consume data.  It extends abstract peer
 * and adds additional properties and behavior that is needed by peers
 * that display cell sets.
 */
public abstract class AbstractDataConsumingPeer extends AbstractPeer
		implements IDataListener, ISearchListener {

	/** True if the Peer was created with a dataSourcePeer. */
    private boolean dataSourceSpecified = false;
    /** The IPeerResultSet contains the data in cell sets. */
	protected IPeerResultSet resultSet;
	/** The data source peer */
	protected IDataProducingPeer dataSource;
	private PropertyMap propertiesForDataPeer;
	private PropertyMap propertiesForToolbar;
    private String dataLock = new String();
    private String cachedPeerName = null;
    private String cachedName = null;

    protected Exception connectionError;

    /**
     * Creates the peer without a data source.
     */
    public AbstractDataConsumingPeer() {
    }

    /**
     * Creates the peer with the given data source.
     * @param dataPeer The data source peer. 
     */
    public AbstractDataConsumingPeer(IDataProducingPeer dataPeer) {
        dataSource = dataPeer;
        dataSourceSpecified = true;
    }

	/**
	 * Calls <CODE>super.init</CODE> to initialize this peer and then
	 * initializes any toolbar and data peers.
	 * @see com.zalnenex.internal.common.peer.IInitializable#init
	 */
	public void init() throws CouldNotCreateException, NotAvailableException {
		// create the toolbar before the data source
		super.init();
		// The toolbar is created before the data source is set, so the toolbar peer already exists
		// when data starts arriving.
		if (getResolvedProperties().isToolbarVisible())
			CreateToolbarPeerInternal();

		try {
			setDataSource();
		} catch (Exception e) {
            // Checked exceptions already declared by init are rethrown as they are; anything else
            // is wrapped so callers only ever see those two types.
            if (e instanceof CouldNotCreateException)
            	throw (CouldNotCreateException)e;
            if (e instanceof NotAvailableException)
            	throw (NotAvailableException)e;
            throw new CouldNotCreateException(-123, new Object[]{getMessageSourceText()}, e);
		}
		
	}
	/**
	 * Overriden to update dataSource if it is not a child peer 
	 * of this object.
	 * @see com.zalnenex.internal.common.peer.AbstractPeer#internalSetProperties
	 */
	public void internalSetProperties(PropertyMap properties) {
        // When a data source was passed to the constructor, the data-prefixed properties are never
        // captured, so setDataSource() will not build a second data peer from them.
        if (!dataSourceSpecified)
		    this.propertiesForDataPeer = properties.getPropertyPrefixSet(BloxUtils.getPropertyPrefix("data"), true);
        // The toolbar properties are kept until the toolbar is created or updated, and then
        // cleared so they are applied only once.
        this.propertiesForToolbar = properties.getPropertyPrefixSet(BloxUtils.getPropertyPrefix("toolbar"), true);
		super.internalSetProperties(properties);
	}

	public void setWorkingState(PropertyMap properties) {
		super.setWorkingState(properties);
		
		// update dataBloxId if needed
		if (dataSource != null) {
		    // A trailing "!" marks a top-level data source, outside this page; for example a
		    // source with id "d1" is written as "d1!".
		    String id = dataSource.getBloxId();
		    if (dataSource.getIsTopLevel())
		        id += "!"; // if data source is not in this page, indicate it by adding "!"
			getResolvedProperties().put(dataSource.getPropertyPrefix() + "BloxId", id);
		}
		
		
		// The result set reads from the resolved properties, so it has to be refreshed after every
		// working-state change.
		if (resultSet != null)
		 	resultSet.setProperties(getResolvedProperties());	
	}


	/**
	 *  <CODE>AbtractDataConsumingPeer</CODE> propagates pageRefreshed' 
	 *  call to associated DataPeer. 
	 *  @see com.zalnenex.internal.common.peer.IBloxPeer#pageRefreshed
	 */
	public void pageRefreshed(boolean isTop) {
		super.pageRefreshed(isTop);
		// A subsumed data peer is only refreshed on a non-top refresh; a top refresh is left to
		// super.
		if (!isTop) {
			DataPeer dataPeer = getSubsumedDataPeer();
			if (dataPeer != null) {
				dataPeer.pageRefreshed(isTop);
			}
		}
	}
  
	public void propertiesUpdated() {
		super.propertiesUpdated();

		// if dataSource is specified from the client once, we update the dataSource property.
		// after that, it is never read after being written.
		try {
			// Failures are ignored here on purpose, so a bad data configuration does not stop the
			// rest of the property update; the toolbar is still updated.
			setDataSource();
		} 
		catch(Exception e) {
		}
		
		if (getResolvedProperties().isToolbarVisible()) {
			ToolbarPeer toolbar = getToolbarPeer();

			if (toolbar == null) {
			    // no toolbar yet, so create it
				CreateToolbarPeerInternal();				
			} else {
				// An existing toolbar is updated in place rather than recreated.
				toolbar.setProperties(propertiesForToolbar, false);
				toolbar.propertiesUpdated();
			}
			propertiesForToolbar = null;
		}
		
	}

	public void setProperty(String name, Object value) throws Exception {
		setPropertyInternal(name, value, false);
	}

	public void setInitialProperty(String name, Object value) throws Exception {
		setPropertyInternal(name, value, true);
	}

	/**
	 * Sets a property and intercepts a few properties.
	 * The <code>applyParamsAfterBookmark</code> property is intercepted so that
	 * it can be passed to all subsumed peers as well.
	 * The <code>toolbarVisible</code> property is also intercepted.  If the 
	 * toolbar is visible and this peer has no toolbar peer yet, one is created.
	 * @param name the name of the property
	 * @param value the properties new value
	 * @param isInitial true to set it as an initial property
	 * @throws Exception propagates what was thrown by super.setProperty
	 */
	protected void setPropertyInternal(String name, Object value, boolean isInitial) throws Exception {
        if (isInitial)
		    super.setInitialProperty(name, value);
        else
		    super.setProperty(name, value);
		// The new value is passed on to every subsumed peer, so a whole composite blox behaves the
		// same after a bookmark; a non-Boolean value would fail the cast.
		if (name.equalsIgnoreCase("applyParamsAfterBookmark")) {
			setApplyParamsAfterBookmark((Boolean)value);
			if (subsumedPeers != null) {
				Enumeration e = subsumedPeers.elements();
				while (e.hasMoreElements()) {
					IBloxPeer peer = (IBloxPeer)e.nextElement();
					peer.setApplyParamsAfterBookmark((Boolean)value);
				}
			}
		} else if (name.equalsIgnoreCase("toolbarVisible")) {
			if (getResolvedProperties().isToolbarVisible() && getToolbarPeer() == null)
				CreateToolbarPeerInternal();
		}
	}

	/**
	 * Create the Toolbar peer using properties already set.
	 * This method is separated from createToolbarPeer() because it is used in a clean-up situation.
	 */
	private void CreateToolbarPeerInternal() {
		// Only a top-level peer may own a toolbar; a nested peer forces toolbarVisible back to
		// false, so later checks do not try again.
		if (!getIsTopLevel()) {
			// if this is not top level you can not have a toolbar
			getResolvedProperties().setToolbarVisible(false);
			return;
		}
		if (getToolbarPeer() == null) {
			try {
				// A toolbar that fails to build is only traced, and init continues without it.
				initializePeer(new ToolbarPeer(), propertiesForToolbar, getResolvedProperties());
			} catch (Exception e) {
				new Message(Message.ERROR, getMessageSourceText(), e).sendTrace();
			}
			// Cleared even on failure, so stale toolbar properties are never applied twice.
			propertiesForToolbar = null;
		}
	}



	/**
	 * Create the toolbar peer.  It will be destroyed if the Blox is destroyed.
	 * @return the property set for the peer that was created.
	 */
    public BloxPropertySet createToolbarPeer() {
    	// Run first so a toolbar exists, or visibility has been cleared, before looking it up;
    	// null is returned when none could be made.
    	CreateToolbarPeerInternal();    	// call to ensure clean up
    	ToolbarPeer peer = getToolbarPeer();
    	if (peer != null) {
    		BloxPropertySet props = peer.getResolvedProperties();
    		// update bloxId
			props.put(BloxUtils.getPropertyPrefix(peer.getTypeName()) + "BloxId",
					  peer.getBloxId());
    		return props;
    	}
		return null;
    }
 

    /**
     * Gets the Peer for the toolbar.
     * 
     * @return   the Peer for the toolbar.
     */
    public ToolbarPeer getToolbarPeer() {
    	MutableString buffer = new MutableString(256);
    	// The toolbar is found by name: this peer's name followed by the toolbar suffix.
    	buffer.append(getName()).append(BloxUtils.getNameSuffix("toolbar"));
		return (ToolbarPeer)getSubsumedPeer(buffer.toString());
	}
	
    /**
     * Gets the subsumed DataPeer.
     * @return the DataPeer subsumed by this Peer.
     */
	protected DataPeer getSubsumedDataPeer() {
        String name = getName();
        // rebuild the cached peer name when the name changed
        if (cachedPeerName ==  null || !name.equals(cachedName) ) {
            cachedName = name;
            cachedPeerName = cachedName + BloxUtils.getNameSuffix("data");
        }
        return (DataPeer)getSubsumedPeer(cachedPeerName);
    }
    
    
    /**
     * Causes the DataPeer that this Peer is connected to be restored.
     * This Peer will be registered with the data source peer so it gets
     * notified when the peer gets data. The data source is either the one
     * given when the Peer was constructed or one set up from the data properties.
     * 
     * @exception Exception an exception is thrown if unable to set up the data source.
     * @see AbstractPeer
     */
	protected synchronized void setDataSource() throws Exception {
	    if (dataSourceSpecified) {
    	    // The field is cleared before the call, because setDataSource only registers a
    	    // listener when the new source differs from the current one; without this the
    	    // constructor's source would never get this peer as a listener.
    	    IDataProducingPeer savedSource = dataSource;
    	    dataSource = null;
    	    setDataSource(savedSource);
    	} else {
			if (propertiesForDataPeer != null) {
				try {
					setDataSource(propertiesForDataPeer);
				} catch (DataSourceException e) {
			          // A connection failure is recorded, not thrown, so init can still finish;
			          // the error stays available in connectionError.
			          connectionError = e;
				}
			}
		}
	}
	
	/**
	 * Cause the DataPeer that this peer is connected to be restored.
	 * If there is not a <CODE>DataPeer</CODE> specified in <CODE>props</CODE> 
	 * then one is searched for in the hierarchy.  This peer will be registered with the
	 * data source peer so it gets notified when the peer gets data.  If the 
	 * data source can not be determined, a message is sent.
	 * @param props a map of property/value pairs.
	 * @throws Exception If the data source can not be set from the property map.
	 */
	protected synchronized void setDataSource(PropertyMap props) throws CouldNotCreateException, NotAvailableException, Exception {
		// first check to see if a specific blox data source name is specified
		String defaultName = getResolvedProperties().getBloxDataSource();
		// The order of preference is an explicit blox data source name, then inline data
		// properties, then the nearest producing peer found up the hierarchy.
		if (defaultName != null)				
			setBloxDataSource(defaultName);
		else if (props.size() > 0) { 			// create a new data peer from the given properties		
			_createDataSource(props);
		} else {
			// If this is a server-side BLOX, then we dont try to find any parents!  For parsing purposes, the server-side BLOX might have a dataXXXX property, but we just want to ignore this and throw it away.
			Boolean oServerSide = (Boolean)getResolvedProperties().get("serverSideBlox");
			// A missing flag counts as not server-side.
			if (oServerSide == null || !oServerSide.booleanValue()) {	// only add parents if not a server-side BLOX
				// now try to find the data peer by traversing up the hierarchy
		    	setDataSource( (IDataProducingPeer)getDirector().findPeerByType(IDataProducingPeer.class, this));
		    	new Message(Message.DEBUG, getMessageSourceText(),
					-5021).send();
			}
		}
		
		if (getDataSource() == null)
	    	new Message(Message.DEBUG, getMessageSourceText(),
				-5020,
				new Object[]{getName()}).send();
		// Inline data properties are used once; later calls will not rebuild the data peer from
		// them.
		propertiesForDataPeer = null;
	}


    /**
     * Cause the specified DataPeer to be restored.
     * This Peer will be registered with the data source
     * peer so it gets notified when the peer gets data.
     * 
     * @param dataSourceName   the name of the DataPeer that
     * this Peer should be connected to. 
     * @return the bloxID of the DataPeer that was set
     * @throws DataSourceException if the data source peer can not be found.
     */
    public String setBloxDataSource(String dataSourceName) throws DataSourceException, Exception {
    	return setBloxDataSource(dataSourceName, true);
    }

    /**
     * Cause the specified DataPeer to be restored.
     * This Peer will - depending on the <code>addAsListener</code> 
     * parameter - be registered with the data source
     * peer so it gets notified when the peer gets data.
     * 
     * @param dataSourceName   the name of the DataPeer that
     * this Peer should be connected to. 
     * @param addAsListener - specifies whether to be dataListener of data source
     * @return the bloxID of the DataPeer that was set
     * @throws DataSourceException if the data source peer can not be found.
     */
    public String setBloxDataSource(String dataSourceName, boolean addAsListener) throws DataSourceException, Exception {
		connectionError = null;
		String bloxID = null;
		// An empty name detaches the current data source and stores the empty name; null is
		// returned.
		if (dataSourceName.length() == 0) {
			setDataSource(null, addAsListener);
			getResolvedProperties().setBloxDataSource(dataSourceName);			
			return null;
		}
				
		IBloxPeer peer = getDirector().findPeerByName(dataSourceName, this);
		
		// Finding a peer that does not produce data gives a different error from finding no peer
		// at all; both are recorded in connectionError and thrown.
		if (peer instanceof IDataProducingPeer) {
			setDataSource((IDataProducingPeer)peer, addAsListener);
			if (dataSource != null) {
				bloxID = dataSource.getBloxId();
				getResolvedProperties().setBloxDataSource(dataSourceName);				
			}
        } else if (peer != null) {
    		DataSourceException e = new DataSourceException(-5022, new Object[]{dataSourceName, getName()});
			new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace();
			connectionError = e;
  			throw e;
        } else {
    		DataSourceException e = new DataSourceException(-5023, new Object[]{dataSourceName, getName()});
  			connectionError = e;
  			throw e;
        }

		
		return bloxID;
    }
 

	/**
	 * Creates a data peer that represents the data source for this Peer.
	 * 
	 * @param dataServerName   the name of the data server
	 * @param userName   the user logon name
	 * @param password   the user's password
	 * @param catalog   the catalog, if one exists
	 * @param schema   the schema to use
	 * @param query   the query to run or the name of the file containing the query
	 * @param pageDims   the dimension names on the page axis
	 * @return the property set of the data peer
	 * @throws Exception Some exception occurred when the data source was being established.
	 */
	public synchronized BloxPropertySet setDataSource(String dataServerName, 
									String userName, 
									String password,
									String catalog, 
									String schema, 
									String query,
									String pageDims) throws Exception {
		try {
			PropertyMap props = new PropertyMap();
			props.put("dataSourceName", dataServerName);
			props.put("userName", userName);
			props.put("password", password);
			props.put("catalog", catalog);
			props.put("schema", schema);
			props.put("query", query);
			props.put("dimensionsOnPageAxis", pageDims);
	    
			// The parameters become data-peer properties, so an existing subsumed data peer is
			// reconfigured rather than replaced.
			BloxPropertySet dataProperties = _createDataSource(props);

			dataProperties.put("dataBloxId", getDataSource().getBloxId());
			return dataProperties;
		} catch (Exception e) {
			new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace();
			connectionError = e;
			throw e;
		}
	}


	private synchronized BloxPropertySet _createDataSource(PropertyMap props) throws Exception {
		DataPeer dataPeer;
	   	// need to check to see if subsumed a data peer already so we just
    	// set the properties 
		try {
			// An existing subsumed data peer is reused and updated in place, so one blox never
			// ends up with two data peers.
			dataPeer = getSubsumedDataPeer();
		    
			if (dataPeer != null) {
				dataPeer.setProperties(props, false);
				dataPeer.propertiesUpdated();
			}
			else {
				dataPeer = new DataPeer();
				initializePeer(dataPeer, props, getResolvedProperties());
			}
		} catch (Exception e) {
			new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace();
			connectionError = e;
			throw e;
		}
		
		setDataSource(dataPeer);
		// The blox data source name is cleared because the source is now the inline one and no
		// longer a named peer.
		getResolvedProperties().setBloxDataSource(null);
		return dataPeer.getResolvedProperties();
	}

	
	/**
	 * Get the cell set.
	 * 
	 * @return the peer result set for this peer
	 * @throws Exception the last error of the data source if there is no result set
	 */
	public synchronized IPeerResultSet getResultSet() throws Exception {
	    // A result set is reported as missing only when the source has no valid data and has a
	    // recorded error; in that case the error is thrown instead of returning null.
	    if (resultSet == null && dataSource != null && !dataSource.hasValidData() && dataSource.getLastError() != null)
	        throw dataSource.getLastError();
		return resultSet;
	}
 
	/**
	 * Cause a listener to be added to this Peer for a specified
	 * data source peer.
	 * 
	 * @param dataPeer   the DataPeer that this Peer is connected to.
	 * This can be any type of peer that produces data.
	 */
	public synchronized void setDataSource(IDataProducingPeer dataPeer) throws Exception {
	    setDataSource(dataPeer, true);
	}


    /**
     * Cause a listener to be added to the specified DataPeer if
     * <code>addAsListener</code> is specified as true.
     * When data is produced/updated the dataUpdated() method is called.
     * 
     * @param newdataSource   the DataPeer that this Peer is connected to.
     * @param addAsListener   whether or not to add this Peer as a listener
     * to the dataSource. 
     */
    public synchronized void setDataSource(IDataProducingPeer newdataSource, boolean addAsListener) throws Exception {
		// Listener changes happen only when the source really changes, which avoids adding this
		// peer twice.
		if (newdataSource != dataSource) {
			if (dataSource != null)
				dataSource.removeDataListener(this);
			this.dataSource = newdataSource;
			if (dataSource != null) {
				this.dataSource.addDataListener(this, addAsListener);
				String id = this.dataSource.getBloxId();
				if (this.dataSource.getIsTopLevel())
        		   id += "!"; // if data source is not in this page, indicate it by adding "!"
				getResolvedProperties().put(newdataSource.getPropertyPrefix() + "BloxId", id);
				dataSource.setApplyParamsAfterBookmark(getApplyParamsAfterBookmark());
			 } else {
			 	// Detaching clears the result set and tells the client, so the client shows no
			 	// stale data.
			 	resultSet = null;
			 	sendResultSetToClient(resultSet);
			 }
		}    
		// pass the data source on to all subsumed data consuming peers
		if (subsumedPeers != null) {
			Enumeration e = subsumedPeers.elements();
			while (e.hasMoreElements()) {
			    Object obj = e.nextElement();
			    if (obj instanceof AbstractDataConsumingPeer) {
				    AbstractDataConsumingPeer peer = (AbstractDataConsumingPeer)obj;
				    peer.setDataSource(newdataSource, addAsListener);
			    }
			}
		}
	}
 
	abstract protected IPeerResultSet createPeerResultSet();

	/**
	 * Callback made by the Peer's data source peer when it has data that was
	 * produced/updated and a result set is obtained that represents that data.
	 * @param event information describing the type of processing that occurred. 
	 */
	public void dataUpdated(DataEvent event) {
		try {
            // Every early return still reaches the finally block, which may wake threads waiting
            // on dataLock.
            if (actuallyHasResultSet()) {
                if (event == null) {
        			sendNotifyNoDataToClient();
                    return;
                }
                if (event.getType() == DataEvent.DATA_NO_UPDATE) {
        			sendNotifyNoDataToClient();
        			return;
                }
                if (event.getType() == DataEvent.WARN_USER) {
                    sendWarningToClient(event);
                    return;
                }
                if (event.getType() == DataEvent.CLEAR_DATA) {
                	// clear the result set
                    resultSet = null;
                    sendResultSetToClient(resultSet);
                    return;
                }
                // A DATA_ERROR event, and any event rejected by doDataUpdate, leaves the current
                // result set untouched.
                if (event.getType() == DataEvent.DATA_ERROR || (!doDataUpdate(event))) {
                    // don't change peer's data as a result of the event
                    if (event.getType() == DataEvent.DATA_MEMBERSET_ERROR)
            			sendWarningToClient(event);
           			sendNotifyNoDataToClient();
                    return;
                }
                IExtendedResultSet rawResultSet = null;
                try {
                    // The fetch is non-blocking, so this callback never waits on the data source.
                    rawResultSet = getDataSource().getRawResultSetNonBlocking();
                } catch (Exception e) {
                	// any data exceptions are handled via the data error event
        			sendDataErrorToClient(e);
                	resultSet = null;
                    return;
                }
        
                if (rawResultSet != null) {
                    if (resultSet == null) {
                        // The peer result set is created lazily on the first raw data and then
                        // reused for later updates.
                        resultSet = createPeerResultSet();
                        resultSet.setProperties(getResolvedProperties());
                    }
                    
                    // Set the peer result set
                    try {
                        if (event.getType() == DataEvent.DATA_SOURCE_CHANGE && resultSet instanceof PagePeerResultSet) { // only do this under this condition
                            ((PagePeerResultSet)resultSet).setDataSource(getDataSource());
                        }
                        resultSet.setRawResultSet(rawResultSet, event);
                        // register with dataSource - so they only have to track one object
                        getDataSource().setPeerResultSet(resultSet);
                    } catch (Exception e) {
                    	// Any exceptions  are handled via the data error event
                    	resultSet = null;
        				sendDataErrorToClient(e);
        				return;
                    }
                } else {
                    // result set no longer exists for peer
                    resultSet = null;
                }
                // Notify the client that we have a ResultSet
    			sendResultSetToClient(resultSet);
    			return;
            }
            return;
		}
		finally {
            synchronized (dataLock) {
                // Waiters are woken whenever data exists, or when a non-null event is neither
                // DATA_SOURCE_CHANGE nor WARN_USER; those two types with no result set leave
                // waiters blocked.
                if (resultSet != null || (event != null && event.getType() != DataEvent.DATA_SOURCE_CHANGE && event.getType() != DataEvent.WARN_USER))
                    dataLock.notifyAll();
            }
		}
	}
	

    /**
     * Subclasses with no result set return false, which makes dataUpdated do nothing.
     */
    protected boolean actuallyHasResultSet()
    {
    	return true;
    }
    

    /**
     * Makes a choice as to whether or not to actually perform the
     * update on the connecting peer based on the data event object.
     * This implementation performs data updates for all events except
     * the event types DATA_PIVOT_SLICER_ONLY, DATA_MEMBERSET_ERROR,
     * COMMENTS_CHANGED and DISCONNECTED, and the event types DATA_LOCK,
     * DATA_COMMIT, DATA_UNLOCK_ALL and DATA_RECALC, for which the client
     * is notified that there is no data.
     * @param event The DataEvent object. 
     */
	protected boolean doDataUpdate(DataEvent event) {
        // Override this function to change that
        if (event.getType() == DataEvent.DATA_PIVOT_SLICER_ONLY ||
        	event.getType() == DataEvent.DATA_MEMBERSET_ERROR ||
        	event.getType() == DataEvent.COMMENTS_CHANGED ||
        	event.getType() == DataEvent.DISCONNECTED) {

			return false;
        }
       if (event.getType() == DataEvent.DATA_LOCK ||
       	   event.getType() == DataEvent.DATA_COMMIT ||
           event.getType() == DataEvent.DATA_UNLOCK_ALL ||
           event.getType() == DataEvent.DATA_RECALC) {
			sendNotifyNoDataToClient();
			return false;
        }
        return true;
    }
	    
    /**
     * Gets the data source peer.
     * 
     * @return   the data source peer.
     */
    public IDataProducingPeer getDataSource() {
        return dataSource;
    }

	/**
	 * Callback needed for the parsing case.  This method is called
	 * by the search manager when an associative search has satisfied
	 * a search query.
	 * @param event holds search result information.  Only the result is used.
	 */
	public void searchSatisfied(SearchEvent event) {
		Object o = event.getResult();
		if (o instanceof IDataProducingPeer && o != this) {
			connectionError = null;	// clear
			try {
				setDataSource((IDataProducingPeer)o);
			} catch (Exception e) {
	    		new Message(Message.DEBUG, getMessageSourceText(), e).sendTrace();	
	    	    connectionError = e;
			}
		}
	}
	
	/**
	 * Send acorn a result indication
	 * @param resultSet rs
	 */
	protected void sendResultSetToClient(IPeerResultSet resultSet) {	
		boolean rc = false;
		// The dispatch result only decides whether a debug-level message is logged; nothing is
		// retried.
		if (dispatchEvent(new ResultSetChangedNotify(0)))
			rc = true;

		if (rc == false) {
            if (Server.getServer().getMinimumMessageLevel() <= 0)
                new Message(Message.INTERNAL, getMessageSourceText(), new StringBuffer().append("Not sending result set for ").append(getName()).toString()).send();
		}
	}
    
	/**
	 * Send acorn a data error indication
	 * @param e the exception that includes the error(s)
	 */
	protected void sendDataErrorToClient(Exception e) {
		new Message(Message.ERROR, getName(), e).sendTrace();
		dispatchEvent(new ResultSetChangedNotify(0, e));
	}
    
	/**
	 * Send acorn a data source error indication
	 * @param e the exception that includes the error(s)
	 */
	protected void sendDataSourceErrorToClient(Exception e) {
		dispatchEvent(new ResultSetChangedNotify(0, e));
	}
		
	/**
	 * Send acorn a no data indication
	 */
	protected void sendNotifyNoDataSourceToClient() {
		dispatchEvent(new ResultSetChangedNotify(0));
	}
		
	/**
	 * Send acorn a no data indication
	 */
	protected void sendNotifyNoDataToClient() {
		// No client notification
	}

	/**
	 * Send acorn a data warning indication
	 * @param event the event that includes the error(s)
	 */
	protected void sendWarningToClient(DataEvent event) {
		Exception e = event.getException();
		String warning = null;
		// With no exception on the event, a generic localized warning is used instead.
		if (e == null)
			warning = Messages.getLocalizedMessage(getLocales(), -382);
		else {
			if (e instanceof ILocalizedException)
				warning = ((ILocalizedException)e).getLocalizedMessage(getLocales());
			else
				warning = e.getLocalizedMessage();
		}
		dispatchEvent(new ResultSetWarningNotify(0, warning));
	}
	

	/**
	 * Wait until data arrives
	 */
	public boolean waitOnData() {
	    boolean isData = false;
	    if (dataSource != null) {
	        dataSource.waitOnData();
	        // This is true only if a result set exists once the source's wait has returned.
	        isData = (resultSet != null);
	    }
	    return isData;        
	}

	/**
	 * Wait until we are no longer busy
	 */
	public boolean waitOnBusy(int resultSetId) {
	    boolean isntBusy = true;
	    if (dataSource != null) {
	        isntBusy = dataSource.waitOnBusy(resultSetId);
	    }
	    return isntBusy;        
	}

    private boolean doValidCheck(String actionName, int function, IExtendedResultSet rs, BloxPropertySet resolved) {
        if (rs != null) {
            // A function id of -1 skips the support check; an unsupported function always removes
            // the action.
            if (function == -1 || rs.isFunctionSupported(function))
                return resolved.checkForRemovedAction(actionName);
            else return true;    // function isnt supported
        } else {
            // With no raw result set yet, only the properties decide whether the action is
            // removed.
            return resolved.checkForRemovedAction(actionName);            
        }
    }
    
	/**
	 * Determine if the action should be removed from the toolbar or blox menu
	 * @param actionName the action
	 * @param resolved the properties resolved
	 * @return true if it should be removed
	 */
	public boolean checkForRemovedAction(String actionName, BloxPropertySet resolved) {
	    IExtendedResultSet rs = null;
    	try {
	    	// This runs with no null check, so a null dataSource throws a NullPointerException
	    	// that the catch swallows, leaving rs null.
	    	rs = dataSource.getRawResultSet();
    	} catch (Exception e) {
    		// swallow exceptions here
    	}
    	
        if (actionName.equalsIgnoreCase("map"))
            return resolved.checkForRemovedAction(actionName);
	    else if (actionName.equalsIgnoreCase("filter"))
	        return doValidCheck(actionName, 4, rs, resolved);                
	    
        else if (actionName.equalsIgnoreCase("pivot"))
	        return doValidCheck(actionName, 1, rs, resolved);                
	    
        else if (actionName.equalsIgnoreCase("drill down") || 
                actionName.equalsIgnoreCase("drill up"))
	        return doValidCheck(actionName, 2, rs, resolved);

        else if (actionName.equalsIgnoreCase("data sort") ||
                  actionName.equalsIgnoreCase("sort"))
	        return doValidCheck(actionName, 3, rs, resolved);

        // Need to check first that keep/remove are supported by blox property
        else if (actionName.equalsIgnoreCase("keep only") ||
                  actionName.equalsIgnoreCase("remove only")) {
            // Keep and remove are dropped unless the data peer enables them; the cast assumes the
            // source is a DataPeer.
            if ((getDataSource() == null) || (!((DataPeer)getDataSource()).getEnableKeepRemove()))
                return true;
	        return doValidCheck(actionName, 5, rs, resolved);
	        
        } else if (actionName.equalsIgnoreCase("show only") ||
                  actionName.equalsIgnoreCase("hide only") ||
                  actionName.equalsIgnoreCase("show all")) {
            // Show and hide are dropped unless the data peer enables them; they have no function
            // id to check.
            if ((getDataSource() == null) || (!((DataPeer)getDataSource()).getEnableShowHide()))
                return true;
	        return doValidCheck(actionName, -1, rs, resolved);
	        
        } else if (actionName.equalsIgnoreCase("dimension explorer")) {
	        return doValidCheck(actionName, 6, rs, resolved);
        }
        return resolved.checkForRemovedAction(actionName);
	}

	/**
	 * Determine if the button on the toolbar should be removed
	 * @param buttonName the button
	 * @param resolved the properties resolved
	 * @return true if it should be removed
	 */
	public boolean checkForRemovedButton(String buttonName, ToolbarPropertySet resolved) {
	    IExtendedResultSet rs = null;
    	try {
	    	rs = dataSource.getRawResultSet();
    	} catch (Exception e) {
    		// swallow exceptions here
    	}
        // Need to check that graphing is supported
        if ((rs != null) &&
            (buttonName.equalsIgnoreCase("3d bar") ||
            buttonName.equalsIgnoreCase("bar") ||
            buttonName.equalsIgnoreCase("line") ||
            buttonName.equalsIgnoreCase("pie") ||
            buttonName.equalsIgnoreCase("swap"))) {            
                // Chart and swap buttons are removed when the result set lacks function 9; with no
                // result set, only the properties decide.
                if (! rs.isFunctionSupported(9))
                    return true;    // graphing isnt supported
        }
	    return resolved.checkForRemovedButton(buttonName);
	}


	//  === Statistics methods

	/**
	 * Return statistics about this peer for debugging and performance monitoring.
	 */
	public Statistics getStatistics() {
		// calculate stats
		Statistics ht = super.getStatistics();
		// add or change stats for this peer
		if (dataSource != null)
			ht.put("STATPEER_SOURCE", dataSource.getName());
		return ht;
	}


	/**
	 * Get associated Peers. 
	 * 
	 * @return   a vector containing the associated peers, including the data source peer.
	 * @see AbstractPeer
	 */
	public Vector getAssociatedPeers() {
		Vector associatedPeers = super.getAssociatedPeers();
		if (dataSource != null) {
			// The data source is added only if it is not already there, so it is never listed
			// twice.
			if (!associatedPeers.contains(dataSource))
				associatedPeers.addElement(dataSource);
		}
		return associatedPeers;
	}
 
	/**
	 * Callback made when a peer has been loaded that is not an immediate
	 * child of this peer.  If it is a <CODE>DataPeer</CODE>, it becomes
	 * the data source of this peer.
	 * @param newPeer the peer that needs to be associated to this peer.
	 * @exception Exception if there was an problem setting the associated peer.
	 * @see com.zalnenex.internal.common.peer.IBloxPeer#unrelatedPeerLoadedNotification
	 */
	public void unrelatedPeerLoadedNotification(IBloxPeer newPeer) throws DataSourceException, Exception {
		// Any other kind of peer is ignored. The late-loaded data peer is attached without adding
		// this peer as a listener.
		if (newPeer instanceof DataPeer)
			setBloxDataSource(newPeer.getName(), false);
	}
	
}
