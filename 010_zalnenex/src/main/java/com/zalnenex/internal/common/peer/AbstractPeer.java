package com.zalnenex.internal.common.peer;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.event.BloxEvent;
import com.zalnenex.blox.filter.BookmarkDeleteEvent;
import com.zalnenex.blox.filter.BookmarkLoadEvent;
import com.zalnenex.blox.filter.BookmarkRenameEvent;
import com.zalnenex.blox.filter.BookmarkSaveEvent;
import com.zalnenex.blox.filter.FilterEvent;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.PropertyChangeNotify;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.toolbar.ToolbarPropertySet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.DataSourceException;
import com.zalnenex.internal.util.MapConvert;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.application.Director;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.ListenerList;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PerformanceData;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * The base class of all peers.
 */
public abstract class AbstractPeer implements IBloxPeer, IControl, BloxPropertySet.IPropertyChangeNotify 
{

	/**
	 * Appended to type-derived names to form names of associated peers, e.g. a type "Grid" gives
	 * "GridBlox.".
	 */
	public static String ASSOCIATED_PEER_SUFFIX = "Blox.";

	/*======================================================================*
	 * Fields
	 * //////
	 *======================================================================*/

	private BloxPropertySet				properties;
	private String						bloxId;
	private Director					director;
	private String						name;
	private String						messageSourceText;
	private boolean						isInitialized				= false;
	private PropertyMap					lastProperties				= null;
	private boolean						isTopLevel					= false;
	private AbstractPeer				parent						= null;	// top level object has null parent.
	protected Hashtable					subsumedPeers				= null;	// subsumed peers. They are registered with the director.
	private Boolean						applyParamsAfterBookmark;

	/** Indicates whether this peer was restored from a saved state */
	private boolean						restoredFromSavedState		= false;

	/** List of event listeners on this peer */
	private ArrayList					uiEventListeners			= null;

	/** Instance of the BloxModel that this peer is associated with */
	protected BloxModel					model						= null;

	/** Turns off model property notifications */
	private boolean						enableModelPropertyNotifications	= true;
	
	protected boolean					sentInitialRender			= false;

	/**
	 * Per-thread flag that is set while this thread is inside a listener or filter call. It makes
	 * notifications raised from inside a listener return at once instead of recursing into the
	 * listeners again.
	 */
	private ThreadLocal					activeListenerTasks			= null;
	/**
	 * Creates the ThreadLocal lazily. The method is synchronized so that two threads cannot each
	 * install their own instance and lose each other's flag.
	 */
	protected synchronized void addListenerTask()
	{
		if(activeListenerTasks == null)
			activeListenerTasks = new ThreadLocal();
		activeListenerTasks.set(Boolean.TRUE);
	}
	
	protected synchronized boolean isListenerTaskActive()
	{
		if (activeListenerTasks == null || activeListenerTasks.get() != Boolean.TRUE)
			return false;
		return true;
	}

	/**
	 * Stores FALSE rather than clearing the value. It must only follow addListenerTask, since the
	 * ThreadLocal is created there.
	 */
	protected synchronized void removeListenerTask()
	{
		activeListenerTasks.set(Boolean.FALSE);
	}


	/*======================================================================*
	 * Peer Initialization
	 * ///////////////////
	 *======================================================================*/

	/**
	 * Reports whether the properties for this peer have been restored from a saved state.
	 */
	public boolean isRestoreFromSavedState()
	{
		return restoredFromSavedState;
	}
	
	/**
	 * Initialize the object.
	 *
	 * @param			newIsTopLevel	true if this peer is top level.
	 */
	public final synchronized void init (boolean newIsTopLevel)
		throws CouldNotCreateException,
			   NotAvailableException
	{
		// The flag is set before the overridable init() runs, so isInitialized() already reports
		// true inside init().
		isInitialized = true;
		isTopLevel = newIsTopLevel;
		init ();
	}

	/**
	 * Initialize the object.
	 * <p>Override as necessary to change initialization behavior.
	 *
	 */
	public void init ()
		throws CouldNotCreateException,
			   NotAvailableException
	{
	}
	/**
	 * Whether this peer has been initialized.
	 * @return boolean true if the peer has been initialized.
	 */
	public boolean	isInitialized ()
	{
		return isInitialized;
	}

	/**
	 * Set the name of this object.
	 *
	 * @param			newName The name
	 */
	public void setName (String newName)
	{
		name = newName;
	}

	/**
	 * Get the name of this object.
	 *
	 * @return			the name
	 */
	public String getName ()
	{
		return name;
	}


	/**
	 * Gets the name extension that is to used when generating storage names. This method generates it's value from the
	 * peers type name.
	 *
	 * @return			the extension, not null;
	 */
	protected final String	getFileSuffix ()
	{
		MutableString	buf;

		buf = new MutableString (256);
		buf.append ('.').append (getTypeName ());
		return buf.toString ();
	}

	public String getPropertyPrefix(){
		return BloxUtils.getPropertyPrefix(getTypeName());
	}
	
	public String getNameSuffix(){
		return BloxUtils.getNameSuffix(getTypeName());
	}
	
	/**
	 * Whether this peer is the root of a tree of peers.
	 * @return boolean true if this peer is the root of a peer tree.
	 */
	public boolean getIsTopLevel ()
	{
		return isTopLevel;
	}
	public void	setIsTopLevel (boolean shouldBeTopLevel)
	{
		isTopLevel = shouldBeTopLevel;
	}
	public IBloxPeer getParent ()
	{
		return parent;
	}
	public void setParent (IBloxPeer peer)
	{
		parent = (AbstractPeer) peer;
	}


	public void setBloxId (String newBloxId)
	{
		bloxId = newBloxId;
	}
	public String getBloxId ()
	{
		return bloxId;
	}

	public void	setDirector (Director newDirector)
	{
		director = newDirector;
	}

	/**
	 * Destroys this peer. The peer is no longer used.
	 * <p>Override as necessary to change destruction behavior.
	 */
	public void destroy ()
	{
	}

	/**
	 * True only while setProperties(CaseInsensitiveHashMap) is applying its entries. Per-property
	 * handlers can check it and leave combined work to batchUpdateComplete.
	 */
	private boolean inBatchUpdate = false;
	private Object batchLock = new Object();

	protected boolean isInBatchUpdate() {
		synchronized(batchLock) {
			return inBatchUpdate;
		}
	}

	protected void batchUpdateComplete() {
		// Do nothing by default, but peers may elect to override.
	}

	/*======================================================================*
	 * Property Management
	 * ///////////////////
	 *======================================================================*/

	/**
	 * Set properties collection.
	 *
	 * @param			props
	 * @throws Exception
	 */
	public void setProperties (CaseInsensitiveHashMap props)
		throws Exception
	{
		// batchLock is held for the whole batch. Callers of isInBatchUpdate on other threads block
		// until the batch and batchUpdateComplete have finished.
		synchronized(batchLock) {
			inBatchUpdate = true;
			try {
				Set entries = props.keySet();
				String key;
				for (Iterator it = entries.iterator(); it.hasNext();) {
					key = (String) it.next();
					setProperty (key, props.get (key));
				}
			} finally {
				inBatchUpdate = false;
			}
			// Runs once after all entries are set, still under batchLock.
			batchUpdateComplete();
		}
	}

	/**
	 * Set properties for this object.
	 *
	 * @param			props		the properties to assign
	 * @param			isInitialize	true if initializing, otherwise setting directly
	 */
	public boolean setProperties (PropertyMap props, boolean isInitialize)
	{
		// These keys are taken out of the caller's own map before the comparison. They then
		// neither make two maps differ nor get stored.
		if (props != null) {
			// Remove some properties if present
			props.remove ("savedstate");
			props.remove ("refreshAppletParams");
		}
		// A null map is never treated as equal to the previous one, so it always reaches
		// internalSetProperties.
		if (!dontApplyProperties (props, isInitialize)) {
			internalSetProperties (props);
			if (Server.getServer().getMinimumMessageLevel() <= 0)
				new Message(Message.INTERNAL, getMessageSourceText (), "Property maps not equal, applying new properties").send();

			return true;
		}
		else {
			if (Server.getServer().getMinimumMessageLevel() <= 0)
				new Message(Message.INTERNAL, getMessageSourceText (), "Property maps equal, ignoring new properties").send();
		}
		return false;
	}	


	public void internalSetProperties(PropertyMap props) {
		// Create a BloxPropertySet to hold the properties, or clear the existing one.
		BloxPropertySet oldProperties = null;
		// In refresh-and-bookmark mode the existing values stay on top. The new map becomes their
		// defaults layer further down.
		if (getDirector() != null && getDirector().refreshAndBookmarkParamsSet) {
			// Keep the existing properties; the new ones become their defaults.
			oldProperties = properties;
			properties = null;
		}
		
		// The set is created on first use and reused afterwards. A reused set is emptied and loses
		// its defaults layer before the new values go in.
		if (properties == null) {
		    properties = createPropertySet ();
		    if (properties == null) {
		        throw new RuntimeException ("createPropertySet must return a valid property set");
		    }
		}
		else {
			properties.clear ();
			properties.setDefaults (null);
		}
		
		synchronized (properties) {
			// Fills in the application name when the map lacks one. This writes into the caller's
			// map.
			if (props != null && props.getProperty("applicationName") == null && director != null) {
				props.put("applicationName", director.getApplication().getPrimaryName());
			}
			properties.setMessageSourceText (getMessageSourceText ());
			properties.setProperties (props);
		}
		// The old set keeps its values, and lookups that miss it fall through to the newly built
		// set.
		if (oldProperties != null) {
			oldProperties.setDefaults(properties);
			properties = oldProperties;
		}
	}
	
	/**
	 * Compares the new property values with the last ones. When initializing and they are
	 * the same, the new properties need not be applied.
	 *
	 * @param props The new property map.
	 * @param isInitialize true if initializing; otherwise the properties are always applied.
	 * @return true If the new properties should not be applied.
	 */
	private boolean dontApplyProperties (PropertyMap props, boolean isInitialize)
	{
		// lastProperties is replaced on every call, including non-initializing ones. The next
		// comparison is therefore always against the most recent map. It is cloned so that later
		// changes to the caller's map do not affect it.
		PropertyMap	old = lastProperties;
		lastProperties = props != null ? (PropertyMap) props.clone () : null;
		if (!isInitialize) return false;

		if (props == null || old == null) return false;
		// Maps of different sizes always differ. Equal sizes plus equal values for every key of
		// props means the key sets match as well.
		if (props.size () != old.size ()) return false;

		Iterator	iter = props.keySet ().iterator ();
		String			key;
		String			value, oldValue;
		while (iter.hasNext ())	{
			key = (String) iter.next ();
			value = props.getProperty (key);
			oldValue = old.get(key);
			// A key whose new value is null makes the maps count as different, even when the old
			// value is null too. Example: {a=1} against {a=1} is equal; {a=1} against {b=1} is
			// not.
			if(value == null && oldValue != null) {
					return false;
			} else if (value == null || !value.equals (oldValue)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Set the values of the properties as they were when they last were saved.
	 *
	 * @param m the previously saved properties.
	 */
	public void setWorkingState (PropertyMap m)
	{
		if (properties == null) {
			throw new RuntimeException ("setProperties must be called before setWorkingState");
		}

		// The saved map becomes the top layer. Underneath it goes the current defaults layer, or
		// the whole current set when there is no defaults layer.
		BloxPropertySet	defaults = properties.getDefaults ();
		if (defaults == null) defaults = properties;
		BloxPropertySet	newPropertySet = createPropertySet ();

		newPropertySet.setProperties(m);

		// Keep the current render property rather than the one from the saved state.
		String render = properties.getPropertyAsString("render", new Locale[]{Locale.ENGLISH});
		newPropertySet.setDefaults (defaults);
		properties = newPropertySet;
		try {
			if (render != null) {
				properties.setProperty("render", render);
			}
		} catch (InvalidPropertyException ipex) {
			// Ignore this exception; the render property is just left out.
		}

		MutableString propBuf = new MutableString (256);
		// The bloxIds of subsumed peers are written again on top of the restored values, so
		// "<prefix>BloxId" refers to the live sub-peers.
		if (getDirector () != null && subsumedPeers != null) {
			IBloxPeer	peer;
			Enumeration	peers = subsumedPeers.elements ();
			while (peers.hasMoreElements ()) {
				peer = (IBloxPeer) peers.nextElement ();

				propBuf.clear ();
				propBuf.append (peer.getPropertyPrefix()).append ("BloxId");
				this.getResolvedProperties ().put (propBuf.toString(), peer.getBloxId ());
			}
		}

		// Read from the property set only the first time; after that the stored choice is kept.
		if (applyParamsAfterBookmark == null) setApplyParamsAfterBookmark(properties.getApplyParamsAfterBookmark());
		// When application parameters win, every key present in the defaults is removed from the
		// restored top layer so that the default shows through. Example: defaults {width=300},
		// bookmark {width=500, title=x} leaves {title=x}, so width resolves to 300.
		if (applyParamsAfterBookmark && defaults != null && properties != null) {

			Iterator keys = defaults.keySet ().iterator ();
			String	 key;
			String value;

			while (keys.hasNext ()) {
				key = (String) keys.next ();
				// Exception: on a top-level data-consuming peer whose current data source has a
				// different name, the bookmarked bloxDataSource is kept.
				if ((key.equalsIgnoreCase("bloxDataSource")) && (isTopLevel)) {
					value = (String)defaults.get(key);
					DataPeer dataSource = this instanceof AbstractDataConsumingPeer
							? (DataPeer)((AbstractDataConsumingPeer)this).getDataSource() : null;
					if (this instanceof AbstractDataConsumingPeer && dataSource!=null &&
							  !dataSource.getName().equalsIgnoreCase(value)) {
						new Message(Message.INTERNAL, getMessageSourceText (), "Loading a bookmark that connected to a different external Data Blox");
						key = null;
					}
				}
				if (key != null) {
					properties.remove(key);
				}
			}
		}
	}

	/**
	 * Set whether the properties specified with the application parameters should be applied after a bookmark restoration.
	 *
	 * If true the parameters specified with the application are applied after the bookmarked parameters are restored.
	 * If false the bookmarked parameters hide the application parameters.  The default is for the bookmarked parameters
	 * to hide the application parameters.
	 *
	 * @param apply
	 */
	public void setApplyParamsAfterBookmark(boolean apply) {
		applyParamsAfterBookmark = new Boolean(apply);
	}

	/**
	 * Indicates whether the application parameters should be applied after a bookmark is restored.
	 */
	protected boolean getApplyParamsAfterBookmark() {
		// Returns false until a value has been set.
		return ((applyParamsAfterBookmark != null) && applyParamsAfterBookmark.booleanValue()) ? true : false;
	}

	private Locale[] locales;
	public Locale[] getLocales()
	{
		// Fetched once from the director's context and cached. The director must be set before the
		// first call.
		if (locales == null) {
			locales = getDirector().getBloxContext().getLocales();
		}
		return locales;
	}

	public Locale getLocale()
	{
		// The first context locale is used as the primary locale.
		return getLocales()[0];
	}


	/**
	 * Get the working state properties. These are the properties layered on top of the defaults.
	 *
	 * @return PropertyMap the working state properties.
	 */
	public PropertyMap getWorkingState ()
	{

		synchronized(properties) {
			return properties.getPropertyMap (getLocales());
		}

	}

	/**
	 * Get all the properties for this peer, both working values and default values.
	 *
	 * @return PropertyMap all the properties.
	 */
	public PropertyMap getAllState ()
	{
		synchronized(properties) {
			return properties.getPropertyMap (true, getLocales());
		}
	}


	public void pageRefreshed (boolean propertiesChanged)
	{
		if (propertiesChanged) propertiesUpdated ();
	}

	/**
	 * Called when this peer has its properties changed.
	 *
	 * <p>Override as necessary to change property update behavior.
	 *
	 */
	public void propertiesUpdated ()
	{
	}
	
	/**
	 * Called after the peer has been restored from a saved state.
	 *
	 * Override to perform any internal housekeeping that the peer needs
	 * after its properties have been restored. Does nothing by default.
	 */
	public void onRestore  () {
	}

	/**
	 * Update properties before a save operation.
	 *
	 * <p>An object should override this method if it needs to change
	 * properties before they are saved. This implementation updates the
	 * properties of the subsumed peers.
	 */

	public void updateProperties (){

		try {
			if (subsumedPeers != null) {
				Enumeration	peers = subsumedPeers.elements ();
				while (peers.hasMoreElements ()) {
					AbstractPeer peer = (AbstractPeer) peers.nextElement();
					peer.updateProperties();
				}
			}
		} catch (Exception e) {
			// Ignored; the changes to the peer's properties are just not picked up.
		}

	}


	protected abstract BloxPropertySet createPropertySet ();


	/**
	 * Get the resolved properties for this object.
	 *
	 * @return PropertyMap The object properties.
	 */
	public final synchronized PropertyMap getProperties ()
	{
		synchronized(properties) {
			return properties.getPropertyMap (getLocales());
		}
	}

	public synchronized String getPropertyAsString (String propertyName)
	{
		synchronized(properties) {
			return properties.getPropertyAsString (propertyName, getLocales());
		}
	}

	/**
	 * setProperty runs only when the value really changes, so unchanged values cause no change
	 * notifications. null and null count as unchanged.
	 */
	public void setPropertyWithCheck(String propName, Object value) throws Exception {
	    synchronized(properties) {		
			Object oldValue = properties.get(propName);
			if ((oldValue == null && value != null) || (oldValue!=null && !oldValue.equals(value))) {
				setProperty (propName, value);
			}
		}
	}


	/**
	 * Property names matched as prefixes followed by a numeric index. Example: "cellFormat3" means
	 * cellFormat with index 3.
	 */
	static String[] indexedProperties = {
			"cellAlert", "cellEditor", "cellLink", "cellFormat", "seriesFill" };

	public void setProperty (String propName, Object value)
			throws Exception
	{
		synchronized(properties) {
			properties.putAndClearCached(propName, value);
		}		
	}
	
	/**
	 * A notification made by the property set that one of its property values has changed,
	 * which may result in an update to the UI and other operations that may need to occur
	 * in this peer.
	 * 
	 * @param propName The name of the property that changed
	 */
	public void propertyChangeNotify(String propName) {
		// No notification for applicationName
		if (propName.equalsIgnoreCase("applicationName")) {
			return;
		}
		PropertyChangeNotify evt = new PropertyChangeNotify(0, propName);
		for (int i = 0; i < indexedProperties.length; i++) {
			String indexedPropName = indexedProperties[i];
			// Case-insensitive prefix match. The rest of the name must parse as an integer, so a
			// bare "cellFormat" throws NumberFormatException from new Integer("").
			if(propName.regionMatches(true, 0, indexedPropName, 0, indexedPropName.length())) {
				evt.setIndex(new Integer(propName.substring(indexedPropName.length())));
				evt.setPropertyName(indexedPropName);
				break;
			}
		}
		dispatchEvent(evt);
	}

	public void setInitialProperty(String propName, Object obj) throws Exception
	{
		synchronized(properties) {
			// Makes sure a defaults layer exists before setInitialProperty writes into it.
			if (properties.getDefaults() == null) {
				properties.setDefaults(createPropertySet());
			}
		properties.setInitialProperty(propName, obj);
		// Notify the model.
			propertyChangeNotify(propName);
		}
	}
	
	/*======================================================================*
	 * Integration with UIModel classes
	 * ////////////////////////////////
	 *======================================================================*/

	/**
	 * Enable or disable model property notifications
	 */
	public void enableModelPropertyNotifications(boolean doEnable) {
		enableModelPropertyNotifications = doEnable;
	}

	/**
	 * Indicates whether model property notifications are enabled
	 */
	public boolean isEnableModelPropertyNotifications() {
		return enableModelPropertyNotifications;
	}

	/**
	 * Called by the peer that owns the model if the model is to be refreshed.
	 */
	public void updateModel() 
	{
		// Toolbar peers never get the "allProperties" refresh.
		if( this instanceof com.zalnenex.internal.toolbar.peer.ToolbarPeer)
			return;
		// "allProperties" asks listening components to refresh every property at once.
		dispatchEvent(new PropertyChangeNotify(0, "allProperties"));
	}

	/**
	 * Register a blox that is listening to this blox's uimodel.
	 */
	public synchronized void addEventListener (Component dispatchTo)
	{
		// Each component is registered at most once; repeats are ignored, matched by equals.
		if (uiEventListeners == null) {
			uiEventListeners = new ArrayList();
		} else if (uiEventListeners.contains(dispatchTo)) {
			return;
		}
		uiEventListeners.add (dispatchTo);
	}

	/**
	 * Remove a blox that is listening to this blox's uimodel.
	 */
	public synchronized void removeEventListener (Component dispatchTo)
	{
		if (uiEventListeners != null) {
			uiEventListeners.remove (dispatchTo);
		}
	}

	/**
	 * Forward a given event to all listening bloxes.
	 */
	public boolean dispatchEvent (ModelEvent evt)
	{
		// Returns true when at least one listener accepted the event. One listener's failure is
		// logged and does not stop delivery to the others.
		boolean isEvent = false;
	
		if (enableModelPropertyNotifications && uiEventListeners != null) {
			for (int i = 0; i < uiEventListeners.size(); i++) {
				Component dispatchTo = (Component)uiEventListeners.get(i);
				try {
					IModelDispatcher disp = dispatchTo.getDispatcher ();
					// The same event object is reused for every listener, with its component reset
					// before each dispatch.
					evt.setComponent(dispatchTo);
					disp.dispatchEvent(evt);
					isEvent = true;
				} catch (Exception e) {
					new Message (Message.ERROR, "AbstractPeer", e).send ();
				}
			}
		}
		return isEvent;
	}

	/**
	 * Indicates whether this blox has a BloxModel
	 */
	public boolean hasBloxModel() {
		return (model != null) ? true : false;
	}

	/**
	 * Return the {@code BloxModel} that is associated with this peer.  This method
	 * will be invoked by Blox that want to interact with and possibly display the
	 * UI model.
	 */
	public BloxModel getBloxModel() throws Exception {
		// Only the root of a peer tree owns a model; sub-peers always return their root's model.
		if (getParent() != null) {
			AbstractPeer peerWithModel = (AbstractPeer) getParent();
			return peerWithModel.getBloxModel();
		}
		else {
			// Waits for pending data before the model is built, so a new model does not start from
			// incomplete data.
			waitOnData();
			synchronized(this) {
				if (model == null) {
					model = createBloxModel();
				}
			}
			return model;
		}
	}

	/**
	 * Peers that provide a model must override this method; the base version always throws.
	 */
	protected BloxModel createBloxModel() throws Exception {
		throw new NotAvailableException(-13300);
	}

	/**
	 * Indicates whether this blox can provide a blox model if one is requested.
	 */
	public boolean providesBloxModel() {
		return false;
	}

	/**
	 * Reset UIModel
	 * 
	 * Discards the current UI model of this peer.
	 */
	public synchronized void resetUIModel()
		throws NotAvailableException
	{
		if (model != null) {
			model = null;
		}
	}
	
	public boolean isSentInitialRender() {
	    return sentInitialRender;
	}
	
	public void setSentInitialRender(boolean sentInitialRender) {
	    this.sentInitialRender = sentInitialRender;
	}

	/**
	 * Simple accessor to retrieve the resolved properties of the blox.
	 */
	public BloxPropertySet getResolvedProperties ()
	{
		// Returns the live set, not a copy, so callers' changes affect this peer directly.
		synchronized(properties) {
			return properties;
		}
	}

	/**
	 * Get director.
	 *
	 * @return director
	 */
	public Director getDirector ()
	{
		return director;
	}

	/**
	 * Initializes the specified peer as a subsumed peer.
	 * The peer gets this peer as its parent, its properties and a name made from this peer's
	 * name and its name suffix. It is registered with the director and initialized, and its
	 * bloxId is stored in this peer's properties under the peer's property prefix followed by "BloxId".
	 * To get the bloxId, call getSubsumedPeer(peerName).getBloxId().
	 */
	protected void initializePeer (IBloxPeer peer, PropertyMap props, BloxPropertySet properties )
		throws CouldNotCreateException,
			   NotAvailableException
	{

		// The parent and properties are set before the name is built. loadStateForPeer needs that
		// name, registration comes before init, and the bloxId is read only after init.
		peer.setParent (this);
		peer.setApplyParamsAfterBookmark(properties.getApplyParamsAfterBookmark());
		peer.setProperties (props, false);

		// create the peer's name.
		MutableString	propBuf;
		propBuf = new MutableString (255);
		propBuf.append (getName ()).append (peer.getNameSuffix());
		String peerName = propBuf.toString ();
		peer.setName (peerName);
		try {
			getDirector().loadStateForPeer(peer);
		}
		catch (RepositoryException repex) {
			new Message(Message.ERROR, getMessageSourceText(), repex).sendTrace();
		}

		// Register the peer with the director.
		getDirector ().registerPeer (peer);
		peer.init (false);

		// The null check is on the parameter, but the id is written into this peer's own property
		// set under "<prefix>BloxId".
		if (properties != null) {
			propBuf = propBuf.clear();
			propBuf.append (peer.getPropertyPrefix()).append ("BloxId");
			this.properties.put	(propBuf.toString(), peer.getBloxId ());
		}

		// Keyed by the generated name; a second peer with the same name replaces the first.
		if (subsumedPeers == null) {
			subsumedPeers = new Hashtable ();
		}
		subsumedPeers.put (peerName, peer);
		
	}


	/**
	 * Return the named peer. Used by subsumed peers to get their sub peers and by the
	 * parent to get the subsumed peers.
	 *
	 * @param		name	the name of the peer.
	 *
	 * @returns		the peer or null if not found.
	 */
	protected IBloxPeer	getSubsumedPeer (String name)
	{
		IBloxPeer	peer = null;
		if (subsumedPeers != null) {
			peer = (IBloxPeer) subsumedPeers.get (name);
		}
		return peer;
	}

	/**
	 * Return the subsumed peers for a given peer.
	 *
	 * @returns hashtable of subsumed peers
	 */
	public Hashtable getSubsumedPeers() { return subsumedPeers; }

	/*======================================================================*
	 * Object identity
	 * ///////////////
	 *======================================================================*/

	/**
	 * Gets the type name affiliated with this object.
	 *
	 * @return			the type name, not null;
	 */
	public abstract String			getTypeName ();
	
	/**
	 * Get the source text that messages should use for this peer
	 * @return String the message source text
	 */
	public String	getMessageSourceText ()
	{
		MutableString	buf;
		buf = new MutableString (256);
		// The text is cached only once a director is known. Until then it is rebuilt on each call
		// with an unknown-application placeholder.
		if (messageSourceText == null) {
			if (director == null) {
				return buf.append ("Application").append (' ').append (ZalneNex.getDefaultString("UNKNOWN_APP")).
					append (", ").append (getFullName ()).toString();
			}
			messageSourceText = buf.append (director.getFullName ()).append (", ").append (getFullName ()).toString ();
		}
		return messageSourceText;
	}


	/**
	 * Writes an Excel workbook for this peer to excelSink. If templateStream is not null,
	 * the workbook is based on it. Both streams are closed afterwards.
	 */
	public void generateExcel (InputStream templateStream, OutputStream excelSink)
		throws Exception
	{
		POIFSFileSystem		poiFileSystem = null;
		HSSFWorkbook		excelBook;
		ExcelPropertySet	props;

		props = new ExcelPropertySet ();

		// Without a template, a new workbook with default properties is used. Otherwise the
		// properties are read from the template's property sheet.
		if (templateStream == null) {
			excelBook = new HSSFWorkbook ();
			props.setPropertyDefaults ();
		}
		else {
			poiFileSystem = new POIFSFileSystem (templateStream);
			excelBook = new HSSFWorkbook (poiFileSystem);
			props.readPropertySheet (excelBook);
		}

		generateExcelWorkbook (excelBook, props);

		// The property sheet is written after the peer's content, so values changed during
		// generation are kept.
		props.writePropertySheet (excelBook);
		excelBook.write (excelSink);
		if (templateStream != null) templateStream.close ();
		excelSink.close ();
	}
	/**
	 * Generate an Excel workbook representing the peer's current
	 * status, and append it to an existing workbook.
	 * 
	 * <p>Peers must override this method to generate Excel
	 * workbooks. This base method implementation does nothing.
	 *
	 * @param wb A workbook to work from (and add to). Must not be null.
	 * @param props Object to hold the workbook's properties.
	 */
	public void generateExcelWorkbook (HSSFWorkbook wb, ExcelPropertySet props)
		throws Exception
	{
	}


	/*======================================================================*
	 * Persistence
	 * ///////////
	 *======================================================================*/

	/**
	 * The name of the container for the components of this peer.
	 *
	 * @return					container name
	 */
	protected String getSubContainer(boolean includeSeparator)
	{
		MutableString		buf;

		buf = new MutableString (255);
		if (includeSeparator) buf.append (File.separator);
		buf.append (getName ());
		return buf.toString ();
	}
	
	protected String getSubContainer()
	{
		return getSubContainer(true);
	}
	
	/**
	 * The absolute file name for the file. If file is already absolute return it, otherwise
	 * prepend dir to it.
	 *
	 * @param			dir		a directory
	 * @param			file	a file
	 *
	 * @return					absolute file name
	 */
	protected String getAbsoluteFileName (String dir,
										  String file)
	{
		MutableString		buf;

		// Only a leading File.separator counts as absolute. Example: dir "/data", file "x.txt"
		// gives "/data/x.txt" on Unix.
		if (!file.startsWith (File.separator)) {
			buf = new MutableString (255);
			buf.append (dir).append (File.separatorChar).append (file);
			file = buf.toString ();
		}
		return file;
	}


	public Vector getAssociatedPeers()
	{
		Vector result = new Vector();
		if (subsumedPeers != null) {
			Enumeration	peers = subsumedPeers.elements ();
			while (peers.hasMoreElements ()) {
				result.addElement( peers.nextElement() );
			}
		}
		return result;
	}


	/**
	 * Notification that another peer has been loaded.
	 */

	public void unrelatedPeerLoadedNotification(IBloxPeer notifier) throws DataSourceException, Exception {
		return;
	}


	protected void savePeer (String container, String name, PropertyMap state ) throws RepositoryException
	{
	}


	protected void restorePeer (String container, String subContainer, String name, PropertyMap state) 
			throws RepositoryException
	{
	}


	protected void restorePeerSpecificProperties(BookmarkPropertiesImpl bookmarkProperties, PropertyMap pm) throws RepositoryException {
	}

	protected void savePeerSpecificProperties(BookmarkPropertiesImpl bookmarkProperties, PropertyMap pm) throws RepositoryException {
	}

	/**
	 * Saves the working state of the peer.
	 */
	public final void savePeer (BookmarkPropertiesImpl bookmark) throws RepositoryException
	{
		PropertyMap propMap = new PropertyMap();

		// Escape the property map here.
		HashMap propertyHash = bookmark.getProperties();
		Map hashmapclone = new HashMap();
		
		String key;
		for (Iterator it = propertyHash.keySet().iterator(); it.hasNext();  ) {
			key = (String) it.next();
			hashmapclone.put(key, MapConvert.escape((String)propertyHash.get(key)));
		}
		
		propMap.putAll(hashmapclone);

		// Save the non persisted properties
		savePeerSpecificProperties(bookmark, propMap);

		// Save the state.
		try {
			bookmark.save();
		} catch (ServerBloxException sbex) {
			// A repository failure wrapped in ServerBloxException is unwrapped and rethrown. Any
			// other cause is only traced.
			if (sbex.getCause() instanceof RepositoryException) {
				throw (RepositoryException) sbex.getCause();
			}
			new Message(Message.ERROR, getMessageSourceText(),sbex).sendTrace();
		}
	}


	/**
	 * Saves the working state of the peer.
	 */
	public final String savePeer (String container, String name)
			throws RepositoryException
	{
		String					containerName;
		MutableString			buf;
		PropertyMap		propMap;
		String ret = null;

		buf = new MutableString (255);
		// Example: container "/apps", name "g1", type "T" gives "/apps/g1/T", using File.separator
		// before the name.
		buf.append (container).append (getSubContainer ());
		containerName = buf.append ('/').append (getTypeName ()).toString ();

		// Failures of the peer-specific save are only traced; the generic property write still
		// goes ahead.
		propMap = getWorkingState ();
		try {
			savePeer (container, name, propMap);
		}
		catch (RepositoryException repex) {
			new Message(Message.ERROR, getMessageSourceText(), repex).sendTrace();
		}

		// Nothing is written for an empty state, and the method then returns null. On success it
		// returns the path relative to the container, e.g. "g1/T".
		if (propMap != null && propMap.size () > 0) {
			try {
				RepositoryManager.getRepositoryManager ().getWriteJNDIRequest(containerName, propMap).dispatchRequest ();
				buf = buf.clear();
				buf.append(getSubContainer(false)).append('/').append(getTypeName());
				ret = buf.toString();
			}
			catch (RepositoryException repex) {
				throw repex;
			}
		}
		return ret;
	}



	/**
	 * Restores the working state of the peer.
	 */
	public final void restorePeer (String container, String name)
		throws RepositoryException
	{
		if (name != null) {
			// The literal name "null" means no saved state: the working state is reset to an empty
			// top layer over the defaults.
			if (name.equals("null")) {
				setWorkingState (new PropertyMap ());

				// onRestore is skipped in refresh-and-bookmark mode and before init.
				if (isInitialized && !getDirector().refreshAndBookmarkParamsSet) {					
					onRestore();
				}
				
			} else {
				try {
					String				path;
					int 				index;
					// Splits at the last '/' or, failing that, the last '\'. Example: "a/b/bm"
					// gives path File.separator+"a/b" and base "bm". A separator at index 0 is not
					// treated as a directory.
					index = name.lastIndexOf("/");
					if (index < 0) index = name.lastIndexOf("\\");
					MutableString		buf = new MutableString(255);
					String				baseName = name;
					if (index > 0) {
						buf.append(File.separator).append(name, 0, index);
						baseName = name.substring(index + 1);
					}
					path = buf.toString();
					restorePeer(container, path, baseName);
				} catch (OutOfMemoryError oomex) {
					new Message(Message.ERROR, getMessageSourceText(), -6049, new Object[] {""}).send();
				} catch (StackOverflowError sofex) {
					new Message(Message.ERROR, getMessageSourceText(), -6050, new Object[] {""}).send();
				} catch (RepositoryException repex) {
					new Message(Message.ERROR, getMessageSourceText(), repex).sendTrace();
				}
			}
		}
	}

	/**
	 * Returns a human readable description of a state type.
	 */
	protected ZalneNexArg getStateDescription (String stateType) {
		ZalneNexArg result;
		if (stateType.equals("Bookmark")) {
			result = new ZalneNexArg("BOOKMARK");
		} else {
			result = new ZalneNexArg("APPLICATION_STATE");
		}
		return result;
	}


	/**
	 * Restores the working state of the peer.
	 */
	public final void restorePeer (BookmarkPropertiesImpl bookmarkProperties) throws RepositoryException
	{

		if (bookmarkProperties == null) {
			return ;
		}

		RepositoryException repex = null;
		OutOfMemoryError oomex = null;

		PropertyMap propMap = new PropertyMap();

		// When restoring this particular set of properties, make sure the current applicationName is
		// used in the bookmark properties before calling restorePeer.
		HashMap propertyHash = bookmarkProperties.getProperties();
		// The director must be set. The bookmark's own map is changed so the current application
		// name replaces the persisted one.
		String currentApplicationName = director.getApplication().getPrimaryName();
		String bookmarkApplicationName = (String) propertyHash.get("applicationName");
		if (!currentApplicationName.equals(bookmarkApplicationName)) {
			new Message(Message.INFO, getMessageSourceText(),
					"Resetting persisted application name ('" + bookmarkApplicationName + "') " +
					"to current application name ('" + currentApplicationName + "')").send();
			propertyHash.put("applicationName", currentApplicationName);
		}
		
		String key;
		Map hashmapclone = new HashMap();
		for (Iterator it = propertyHash.keySet().iterator(); it.hasNext();  ) {
			key =(String) it.next();
			hashmapclone.put(key, propertyHash.get(key));
		}
		propMap.putAll(hashmapclone);

		// Errors from the peer-specific restore are held back until the working state is applied
		// and onRestore has run, then rethrown.
		try {
			restorePeerSpecificProperties(bookmarkProperties, propMap);
		} catch (OutOfMemoryError error) {
			oomex = error;
		} catch (RepositoryException exception) {
			repex = exception;
		}

		setWorkingState(propMap);

		restoredFromSavedState = true;
		updateModel();

		if (isInitialized && !getDirector().refreshAndBookmarkParamsSet){
			onRestore();
		}
		if (oomex != null) {
			throw oomex;
		}
		if (repex != null) {
			throw repex;
		}

		
	}

	private final void restorePeer (String container, String subContainer, String name)
		throws RepositoryException
	{
		String					containerName;
		MutableString			buf;
		PropertyMap				propMap;
		RepositoryException		repex = null;
		OutOfMemoryError oomex = null;

		buf = new MutableString (255);
		buf.append (container);
		if (subContainer != null) buf.append (subContainer);
		containerName = buf.append ('/').append (name).toString ();
		
		// A missing saved map is replaced by an empty one below, which leaves just the defaults.
		propMap = (PropertyMap) RepositoryManager.getRepositoryManager ().getReadPropertyMapJNDIRequest (containerName).dispatchRequest();

		// As in the bookmark restore, errors are held back until the state is applied, then
		// rethrown.
		try {
			restorePeer (container, subContainer, name, propMap);
		} catch (OutOfMemoryError error) {
			oomex = error;
		} catch (RepositoryException exception) {
			repex = exception;
		}

		setWorkingState(propMap != null? propMap : new PropertyMap());

		restoredFromSavedState = true;
		updateModel();
		if (isInitialized && !getDirector().refreshAndBookmarkParamsSet) {
			onRestore();
		}
		if (oomex != null) {
			throw oomex;
		}
		if (repex != null) {
			throw repex;
		}
	}

	/**
	 * Refreshes the saved states of this peer.
	 */
	public SavedStateCollection refreshSavedStates () throws RepositoryException
	{
		try {
			return getDirector ().refreshSavedStates (this);
		} catch (Exception e) {
			throw new RepositoryException(-5051, null, e);
		}
	}


	/**
	 * Gets the names and descriptions of the saved states of the given type in the given folder.
	 *
	 * @param type the type of the saved states.
	 * @param folder the folder of the saved states.
	 */
	public Vector getSavedAppNamesAndDescriptions (String type, String folder) throws RepositoryException
	{
		return refreshSavedStates ().getSavedStateNamesAndDescriptions (type, folder, getLocale());
	}


	/**
	 * Saves the state of this peer.
	 *
	 * @param saveName Name of the state to save.
	 * @param folder Folder of the state.
	 * @param type : Bookmark or Entire Application
	 * @param bookmarkDescription Description of state to be saved.
	 * @param overwrite True or false to indicate in overwrite
	 */
	public void save (String saveName,
						 String folder,
						 String type,
						 String bookmarkDescription,
						 Boolean overwrite)
			throws RepositoryException {
		// A null overwrite throws NullPointerException here.
		save (saveName, folder, type, bookmarkDescription, overwrite.booleanValue());
	}

	/**
	 * Saves a Bookmark or the Entire Application.
	 *
	 * @param saveName Name of the state to save.
	 * @param folder Folder of the state.
	 * @param type : Bookmark or Entire Application
	 * @param bookmarkDescription Description of state to be saved.
	 * @param overwrite True or false to indicate in overwrite
	 */
	public void save (String saveName,
						 String folder,
						 String type,
						 String bookmarkDescription,
						 boolean overwrite)
			throws RepositoryException {
		// RepositoryExceptions pass through unchanged. Any other failure, including an unknown
		// type, is wrapped with the state description and name.
		try {
			Object token = PerformanceData.createToken("Peer Save");
			if (type.equals("Bookmark")) {
				BookmarkImpl bookmark = new BookmarkImpl(this, saveName, folder, bookmarkDescription, overwrite);
				bookmark.setLocale(getLocale());

				// check if there are any save filters (or listeners) configured on the peer
				if (hasEventFilters(com.zalnenex.blox.filter.BookmarkSaveFilter.class)) {
					BookmarkSaveEvent filterevent = new BookmarkSaveEvent(null, bookmark);
					// A filter that cancels the event stops the save; listeners are then not
					// notified.
					if (notifyEventFilters(
								com.zalnenex.blox.filter.BookmarkSaveFilter.class, 
								"bookmarkSave", filterevent)) {
						PerformanceData.recordToken(token);
						return;
					}
				}
				getDirector().saveBookmark(bookmark, this);
				// Listeners hear about the save only after the director has saved the bookmark.
				com.zalnenex.blox.event.BookmarkSaveEvent event = new com.zalnenex.blox.event.BookmarkSaveEvent(null, bookmark);
				notifyEventListeners(
							com.zalnenex.blox.event.BookmarkSaveListener.class, 
							"bookmarkSave", event);
			} else if (type.equals("Entire Application")) {
				getDirector().save(saveName, folder, type, bookmarkDescription, overwrite, this);
				PerformanceData.recordToken(token);
			} else {
				throw new NotSupportedException(-423, new String[] {type}); 
			}
		} catch (RepositoryException e) {
			throw e;
		} catch (Exception e) { // any other type of unexpected error
			throw new RepositoryException (-4001, new Object[] {getStateDescription(type), saveName}, e);
		}
	}


	/**
	 * Gets the names and descriptions of the specified type of states except any
	 * bookmarks that have been hidden.
	 *
	 * @param type
	 * @param folder
	 * @return the names and descriptions of the states
	 */
	public Vector getHiddenSavedStateNamesAndDescriptions (String type, String folder)
			throws RepositoryException {
		return getDirector().getHiddenSavedStateNamesAndDescriptions (type, folder, this);
	}

	/**
	 * Get the hiddensavedstates.
	 * 
	 * @param name the name of the object to load.
	 * @param folder the folder to find the object in.
	 * @param namesOnly true to load only the name and description, not all of the properties.
	 * @return the saved states
	 * @throws RepositoryException
	 */
	public Vector getHiddenSavedStates (String name, String folder, Boolean namesOnly)
			throws RepositoryException {
		if (namesOnly) {
			return getDirector().getHiddenSavedStateNamesAndDescriptions (name, folder, this);
		} else {
			return getDirector().getHiddenSavedStates (name, folder, this);
		}
	}

	/**
	 * Loads a saved Bookmark.
	 *
	 * @param bookmark the Bookmark to load.
	 */
	public void loadBookmark (BookmarkImpl bookmark) throws RepositoryException
	{
		try {
			// check if there are any load filters (or listeners) configured on the peer.
			if (hasEventFilters(com.zalnenex.blox.filter.BookmarkLoadFilter.class)) {
				// The bookmark is bound to this peer before filters see it.
				bookmark.setPeer(this);
				BookmarkLoadEvent filterevent = new BookmarkLoadEvent(null, bookmark);
				if (notifyEventFilters(
							com.zalnenex.blox.filter.BookmarkLoadFilter.class, 
							"bookmarkLoad", filterevent)) 
					return;
			}
			getDirector().loadBookmark(bookmark, this);
			com.zalnenex.blox.event.BookmarkLoadEvent event = new com.zalnenex.blox.event.BookmarkLoadEvent(null, bookmark);
			notifyEventListeners(
						com.zalnenex.blox.event.BookmarkLoadListener.class, 
						"bookmarkLoad", event);
		} catch (Exception e) {
			// Every failure, including RepositoryException, is wrapped, naming the bookmark.
			throw new RepositoryException (-4000, new Object[] {new ZalneNexArg("BOOKMARK"), bookmark.getBloxName()}, e);
		}
	}

	public void restore (String name, String folder, String type)
			throws RepositoryException {
		Object token = PerformanceData.createToken("Peer Restore");
		try {
			if (type.equals("Bookmark")) {
				BookmarkImpl bookmark = new BookmarkImpl(this, name, folder);
				// check if there are any load filters (or listeners) configured on the peer.
				if (hasEventFilters(com.zalnenex.blox.filter.BookmarkLoadFilter.class)) {
					BookmarkLoadEvent filterevent = new BookmarkLoadEvent(null, bookmark);
					if (notifyEventFilters(
								com.zalnenex.blox.filter.BookmarkLoadFilter.class, 
								"bookmarkLoad", filterevent)) 
						return;
				}
				getDirector().loadBookmark(bookmark, this);
				com.zalnenex.blox.event.BookmarkLoadEvent event = new com.zalnenex.blox.event.BookmarkLoadEvent(null, bookmark);
				notifyEventListeners(
							com.zalnenex.blox.event.BookmarkLoadListener.class, 
							"bookmarkLoad", event);
			} else if (type.equals("Entire Application")) {
				getDirector().restorePeer(name, folder, type, this);
			} else {
				throw new NotSupportedException(-423, new String[] {type}); 
			}
		} catch (RepositoryException re) {
			throw re;
		} catch (Exception e) {
			throw new RepositoryException (-4000, new Object[] {getStateDescription(type), name}, e);
		} finally {
			// The timing is recorded on every exit, including a cancel by a filter and a thrown
			// error.
			PerformanceData.recordToken(token);
		}
	}

	/**
	 * Deletes the specified saved state.
	 */
	public void delete (String name, String folder, String type)
			throws RepositoryException {
		Object token = PerformanceData.createToken("Peer Delete");
		BookmarkImpl bookmark = null;
		try {
			// check if there are any delete filters (or listeners) configured on the peer.
			if (type.equals("Bookmark") && hasEventFilters(com.zalnenex.blox.filter.BookmarkDeleteFilter.class)) {
				bookmark = new BookmarkImpl(this, name, folder);
				BookmarkDeleteEvent filterevent = new BookmarkDeleteEvent(null, bookmark);
				if (notifyEventFilters(
							com.zalnenex.blox.filter.BookmarkDeleteFilter.class, 
							"bookmarkDelete", filterevent)) {
					// filters had an effect, so return.
					PerformanceData.recordToken(token);
					return;
				}
			}
			// if there are no listeners configured, don't create the bookmark object to save time.
			if (hasEventListeners()) {
				bookmark = new BookmarkImpl(this, name, folder);
			}
			// A null or empty folder selects the director's folderless delete.
			if (folder!=null && folder.length()>0) {
				getDirector().delete(name, folder, type, this);
			} else {
				getDirector().delete(name, type, this);
			}
			// Only dispatch this if there are listeners configured.
			if (hasEventListeners()) {
				com.zalnenex.blox.event.BookmarkDeleteEvent event = new com.zalnenex.blox.event.BookmarkDeleteEvent(null, bookmark);
				notifyEventListeners(
							com.zalnenex.blox.event.BookmarkDeleteListener.class, 
							"bookmarkDelete", event);
			}
		} catch (RepositoryException re) {
			throw re;
		} catch (Exception e) {
			throw new RepositoryException (-4002, new Object[] {getStateDescription(type), name}, e);
		}
		// Not reached when an exception is thrown, so failed deletes record no timing.
		PerformanceData.recordToken(token);
	}


	/**
	 * Renames the specified saved state.
	 *
	 * @param oldName original name of state
	 * @param newName new name of state
	 * @param newFolder folder where the state will be moved to
	 * @param oldFolder folder where the state originally lives
	 * @param type : Bookmark, Entire Application or a Preset type
	 */
	public void rename (String oldName,
						   String newName,
						   String newFolder,
						   String oldFolder,
						   String type) throws RepositoryException {
		try {
			// The placeholder value stands for no folder.
			if(newFolder != null && newFolder.equals("\t__NULL__\t")) { newFolder = null; }
			Object token = PerformanceData.createToken("Peer Rename");
			// check if there are any rename filters (or listeners) configured on the peer.
			if (type.equals("Bookmark") && hasEventFilters(com.zalnenex.blox.filter.BookmarkRenameFilter.class)) {
				BookmarkImpl bookmark = new BookmarkImpl(this, oldName, oldFolder);
				BookmarkRenameEvent filterevent = new BookmarkRenameEvent(null, bookmark, newName);
				if (notifyEventFilters(
							com.zalnenex.blox.filter.BookmarkRenameFilter.class, 
							"bookmarkRename", filterevent)) {
					// filters had an effect, so return.
					PerformanceData.recordToken(token);
					return;
				}
			}
			getDirector().rename(oldName, newName, newFolder, oldFolder, type, this);
			// Only dispatch this if there are listeners configured.
			if (hasEventListeners()) {
				// Listeners get the new name in the old folder, with the old name carried in the
				// event.
				BookmarkImpl bookmark = new BookmarkImpl(this, newName, oldFolder);
				com.zalnenex.blox.event.BookmarkRenameEvent event = new com.zalnenex.blox.event.BookmarkRenameEvent(null, bookmark, oldName);
				notifyEventListeners(
							com.zalnenex.blox.event.BookmarkRenameListener.class, 
							"bookmarkRename", event);
			}
			PerformanceData.recordToken(token);
		} catch (RepositoryException re) {
			throw re;
		} catch (Exception e) {
			throw new RepositoryException (-4003, new Object[] {getStateDescription(type), oldName}, e);
		}
	}


	public String getBookmarkFilter ()
	{
		return properties.getBookmarkFilter ();
	}


	/**
	 * Check whether the peer handles (executes) a specified action.
	 */
	public boolean checkForRemovedAction (String action, BloxPropertySet propertySet)
	{
		return propertySet.checkForRemovedAction (action);
	}


	/**
	 * Check whether the peer handles (executes) a specified button in a toolbar.
	 */
	public boolean checkForRemovedButton (String button, ToolbarPropertySet propertySet)
	{
		return propertySet.checkForRemovedButton (button);
	}




	/*====================================================================*
	 o IControl Implementation.
	 o ////////////////////////
	 *====================================================================*/

	/**
	 * Get the name of the topic that is being controlled by this peer. Every controlled
	 * object will invent a topic name and placed it here. This topic name will be used
	 * by those who want to have global commands control these objects.
	 *
	 * @return			the topic name or null
	 */
	public String getTopicName ()
	{
		return "Peer";
	}

	/**
	 * Get the name of this object. This is the name that is
	 * used to find this object when looking for it by name.
	 *
	 * @return			name or null
	 */
	public String getPrimaryName ()
	{
		return name;
	}

	/**
	 * Using some other naming convention, get the name for this object. This
	 * should return the same name as getPrimaryName unless the convention
	 * dictates otherwise.
	 *
	 * @return			the name or null
	 */
	public String getAlternateName ()
	{
		return getPrimaryName ();
	}

	/**
	 * Get an actual name to provide in status messages or
	 * error messages.
	 */
	public String getFullName ()
	{
		MutableString	str;
		str = new MutableString (256);
		str.append (getTopicName ()).append (' ').append (getPrimaryName ());
		return str.toString ();
	}

	public String[]	getSummary ()
	{
		return null;
	}

	public Statistics getStatistics ()
	{
		Statistics stats = new Statistics ();
		stats.put ("STATID", bloxId);
		stats.put ("STATPEER_DIRECTOR", director.getPrimaryName ());

		return stats;
	}

	public String[]	getTopics()
	{
		return null;
	}

	public Object[]	getTopicElements(String topic) throws NotFoundException
	{
		throw new NotFoundException (-114);
	}

	public String topicToString(String topic, Object elem) throws NotFoundException
	{
		throw new NotFoundException (-114);
	}

	public Object commandVerb (int verbToken,
							   Object[] verbDesc,
							   CommandTokenizer tok) throws InvalidCommandArgumentException, CommandException, Exception
	{
		throw new NotSupportedException();
	}


	public PropertyDescriptor[] getPropertyDescriptors ()
	{
		return null;
	}

	public String getObjectProperty (String propertyName) {
		return null;
	}

	public void setObjectProperty (String propertyName, String value) {
	}

	public PropertyMap getObjectProperties () {
		return null;
	}
	public PropertyMap getObjectProperties(String ns) {
		return null;
	}

	/**
	 * Waits on any data to get returned. If the peer does not
	 * return data, then this is a no-op.
	 */
	public boolean waitOnData() {
		return false;
	}

	/**
	 * Waits until the Data Blox is finished processing the current model
	 * request and associated update requests from other Blox.
	 *
	 * @param timeout the number of milliseconds to wait for the response.  If the
	 *			timeout expires, waitOnBusy returns false.
	 *
	 */
	public boolean waitOnBusy(int timeout)
	{
		return true;
	}

	/*====================================================================*
	 o BloxListener handling
	 o //////////////////////
	 *====================================================================*/

	private ListenerList bloxListeners = new ListenerList();
	private ListenerList eventFilters;
	
	/**
	 * Add the passed in listener to the list of Blox listeners
	 * @param b the blox object associated with this listener.
	 * @param l the listener.
	 */
	public void addBloxListener(Blox b, EventListener l) {
		// The blox is held only weakly, so getBlox() on the reference can return null once the
		// blox is collected.
		addEventListener(bloxListeners, l, b);
	}
	/**
	 * Remove the passed in listener from the list of Blox listeners
	 * @param l the listener to remove.
	 */
	public void removeBloxListener(EventListener l) {
		removeEventListener(bloxListeners, l);
	}

	public void addEventFilter(Blox b, EventListener l)
	{
		if (eventFilters == null)
			eventFilters = new ListenerList();
		addEventListener(eventFilters, l, b);
	}

	public void removeEventFilter(EventListener l)
	{
		if (eventFilters != null)
			removeEventListener(eventFilters, l);
	}

	private void addEventListener(ListenerList eventListeners, EventListener l, Blox b)
	{
		// A listener already present, compared by identity, is not added again.
		synchronized(eventListeners) {
			BloxListenerRef[]	list = (BloxListenerRef[]) eventListeners.getListeners(BloxListenerRef.class);
			BloxListenerRef		ref = null;

			for (int i = 0; i < list.length; i++) {
				ref = list[i];
				if (ref.getListener () == l)
					return;
			}
			ref = new BloxListenerRef (b, l);
			eventListeners.addListener (ref);
		}
	}
	
	/**
	 * Removes only the first reference that wraps this exact listener object.
	 */
	private synchronized void removeEventListener(ListenerList eventListeners, EventListener l)
	{
		synchronized(eventListeners) {
			BloxListenerRef[]	list = (BloxListenerRef[]) eventListeners.getListeners(BloxListenerRef.class );
			BloxListenerRef		ref = null;

			for (int i = 0; i < list.length; i++) {
				ref = list[i];
				if (ref.getListener () == l) {
					eventListeners.removeListener (ref);
					return;
				}
			}
			return;
		}

	}

	/**
	 * Notifies all the event filters associated with this peer.  The event list is run by method name.
	 * If a filter cancels the event, the remaining filters are not notified.
	 *
	 * @param listenerClass the class of the listener/filter to be notified.
	 * @param methodName
	 * @param event
	 * @return true if a filter canceled the event.
	 */
	public boolean notifyEventFilters(Class listenerClass, String methodName, FilterEvent event)
	throws Exception
	{
		if (eventFilters == null)
			return false;
		// Filter calls made from inside a running listener on this thread are skipped and report
		// "not canceled".
		if (isListenerTaskActive()) {
			return false;
		}

		BloxListenerRef[] list = (BloxListenerRef[]) eventFilters.getListeners(BloxListenerRef.class );
		if (list.length == 0) return false;
		Object[] args = new Object[] {event};
		Method m = ListenerList.getMethod(listenerClass, methodName, args);
		// Thrown before any listener is called when the listener class has no matching method.
		if (m == null)
			throw new IllegalArgumentException("Cannot find method " + methodName + " in class " + listenerClass);

		//------------------------------------
		//  Inform a listener of the event.
		//------------------------------------
		for (int i = 0; i < list.length; i++) {
			BloxListenerRef ref = list[i];
			// Only references whose listener implements listenerClass are called, in registration
			// order.
			if (listenerClass.isAssignableFrom(ref.getListener().getClass())) {
				event.setBlox(ref.getBlox());
				try {
					addListenerTask();
					m.invoke(ref.getListener(), args);
				} catch (Exception e) {
					// The listener's own exception is unwrapped from the reflection wrapper and
					// rethrown, which ends notification.
					if (e instanceof InvocationTargetException) {
						throw (Exception)(((InvocationTargetException)e).getTargetException());
					} 
					throw e;
				} finally {
					removeListenerTask();
				}
				// The first cancel stops the loop, so later filters are not called.
				if (event.isCanceled())
					return true;
			}
		}
		return false;
	}

	/**
	 * Notify all the listeners associated with this peer.  The event list is run by method name.
	 *
	 * @param listenerClass
	 * @param methodName
	 * @param event
	 * @throws Exception if a listener throws one.
	 */
	public void notifyEventListeners(Class listenerClass, String methodName, BloxEvent event)
	throws Exception
	{
		// Nested notifications raised from a listener on the same thread are dropped.
		if (isListenerTaskActive()) {
			return;
		}
		
		BloxListenerRef[] list = (BloxListenerRef[])bloxListeners.getListeners(BloxListenerRef.class);
		if (list.length == 0) return;
		Object[] args = new Object[] {event};
		Method m = ListenerList.getMethod(listenerClass, methodName, args);
		if (m == null)
			throw new IllegalArgumentException("Cannot find method " + methodName + " in class " + listenerClass);
		for (int i = 0; i < list.length; i++) {
			BloxListenerRef ref = list[i];
			if (listenerClass.isAssignableFrom(ref.getListener().getClass())) {
				event.setBlox(ref.getBlox());
				try {
					addListenerTask();
					m.invoke(ref.getListener(), args);
				} catch (Exception e) {
					if (e instanceof InvocationTargetException) {
						throw (Exception)(((InvocationTargetException)e).getTargetException());
					}
					throw e;
				} finally {
					removeListenerTask();
				}
			}
		}
	}

	protected boolean hasEventListeners() {
		// Counts every Blox listener, whatever its type.
		return bloxListeners.size() > 0;
	}

	protected boolean hasEventFilters(Class filterClass) {
		if (eventFilters == null)
			return false;
		BloxListenerRef[]	list = (BloxListenerRef[]) eventFilters.getListeners(BloxListenerRef.class );
		int ix;
		for (ix = 0; ix < list.length; ix++) {
			// True when at least one registered filter implements filterClass.
			if (filterClass.isAssignableFrom(list[ix].getListener().getClass()))
				return true;
		}
		return false;
	}
	
	protected static class	BloxListenerRef implements EventListener
	{
		/**
		 * The listener.
		 */
		private EventListener				listener;
	
		/**
		 * Weak reference to the blox that this reference is associated with.
		 */
		private WeakReference				bloxWeakRef;
	
		/**
		 * Construct a reference.
		 *
		 * @param			blox		the blox to which this reference is associated (in)
		 * @param			l			the listener (in)
		 */
		public BloxListenerRef (Blox blox,  EventListener l)
		{
			super ();
	
			listener = l;
			bloxWeakRef = new WeakReference(blox);
		}

		/**
		 * Get the blox associated with this reference.
		 * <p>(Internal)
		 *
		 * @return			the blox or null if unavailable
		 */
		public Blox getBlox()
		{
			return (Blox) bloxWeakRef.get();
		}
	
		/**
		 * Get the listener associated with this reference.
		 * <p>(Internal)
		 *
		 * @return			the listener or null
		 */
		public EventListener getListener ()
		{
			return listener;
		}
	
	}

}
