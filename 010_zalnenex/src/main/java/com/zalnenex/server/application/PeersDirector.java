/*
 * Keeps a registry of blox peers for one Director, indexed both by a generated blox ID and by
 * name, and saves and restores peer state through the repository. createPeer loads a peer class
 * from the blox-type mapping and applies merged properties through setPeerProperties, which may
 * restore an initial bookmark and then calls loadStateForPeer; registerPeer then assigns the ID
 * and adds the peer to both maps. Restoring a state reads a "Blox."-prefixed property map: when
 * the top peer is already initialized, each listed peer is restored at once; otherwise the entries
 * are stashed in intialBookmarkProperties for loadStateForPeer to apply later. Most methods lock
 * on peersById, and that lock also guards peersByName. Delete, rename and bookmark-restore calls
 * without a visibility try "private" first and retry "public" only when the repository reports
 * file-not-found.
 */
package com.zalnenex.server.application;

import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.internal.common.peer.BookmarkPropertiesImpl;
import com.zalnenex.internal.common.peer.IBloxPeer;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps track of the blox peers of a Director and saves and restores
 * their states.
 */


public class PeersDirector {

	/**
	 * Peer name to PeerDescriptor; holds the same descriptor objects as peersById and is updated
	 * alongside it in registerPeer and destroyPeer(PeerDescriptor).
	 */
	protected HashMap peersByName;
	/**
	 * Blox ID string to PeerDescriptor; also the monitor that guards both maps in most methods.
	 */
	protected HashMap peersById;


	private Application application;
	/**
	 * Static, so IDs keep counting across every PeersDirector instance; starting at 1, the first
	 * registered peer gets ID "1".
	 */
	private static int nextBloxId = 1;
	private Director director;
	/**
	 * Peer name to a two-element array {containerPath, saved state string}; created lazily by
	 * _restorePeerState when the top peer is not yet initialized, and read by loadStateForPeer, so
	 * it stays null until such a restore happens.
	 */
	private Hashtable intialBookmarkProperties;
	/**
	 * Blox type to peer class name; a value of "No Peer Required" (any case) makes createPeer
	 * return null instead of a peer.
	 */
	private PropertyMap bloxToPeerMapping;
	/**
	 * Peer name to the saved state string of the current application state, consulted by
	 * loadStateForPeer.
	 */
	private PropertyMap peerSavedStrings;
	/**
	 * Static cache of loaded peer classes keyed by class name, shared by all instances; entries
	 * are added only while holding the cache's own monitor.
	 */
	private static HashMap peerCache = new HashMap();

	/**
	 * Constructor.
	 * @param app       This director's owning Application.
	 * @param peers     The set of Blox-to-Peer mapping properties.
	 * @param d         The Director the peers belong to.
	 */

	public PeersDirector(Application app, PropertyMap peers, Director d) {
		// Both maps are created here, so every lookup method can assume they are non-null.
		peersByName = new HashMap(13);
		peersById = new HashMap(13);
		application = app;
		bloxToPeerMapping = peers;
		director = d;
	}

	public Application getApplication() {
		return application;
	}
	/**
	 * Returns a PropertyMap containing the Peer name->Peer SavedStrings state
	 * mappings.
	 * @return The Properties containing the mappings.
	 */
	protected PropertyMap getPeerSavedStrings() {
		return peerSavedStrings;
	}
	/**
	 * Stashes the Peer SavedStrings state for this app.
	 * @param pm   A PropertyMap containing the Peer name->SavedStrings state
	 *             mappings.
	 */
	protected void setPeerSavedStrings(PropertyMap pm) {
		peerSavedStrings = pm;
	}
	/**
	 * Returns the peer ID which corresponds to the given Blox name.
	 * @param name The name of the Blox.
	 * @return A String containing the peer ID for this blox.
	 */
	public String getPeerId(String name) {
		IBloxPeer peer = findPeerByName(name);
		// Yields null for an unknown name, but findPeerByName throws IllegalArgumentException for
		// a null name, so that case propagates.
		return (peer != null) ? peer.getBloxId() : null;
	}

	/**
	 * The flag is passed to setPeerProperties as force; the result is false only when the peer
	 * rejects the merged properties.
	 */
	public boolean refreshPeer(IBloxPeer peer, PropertyMap props, boolean editing) {
		return setPeerProperties(peer, props, editing);
	}

	public void pageRefereshed(IBloxPeer blox, boolean refreshed) {
		blox.pageRefreshed(refreshed);
	}

	/**
	 * The refresh result replaces the incoming flag, so the peer hears refreshed=true only if its
	 * properties were applied; quiet is passed on as the force flag.
	 */
	public void handleBloxRefresh(IBloxPeer blox, PropertyMap props, boolean refreshed, boolean quiet) {
			try {
				if (refreshed) {
					refreshed = refreshPeer(blox, props, quiet);
				}
				blox.pageRefreshed(refreshed);
			} finally {
				// Runs even if the refresh throws, clearing the director flag that
				// _restorePeerState sets when a bookmark is restored with refresh enabled.
				getDirector().setRefreshAndBookmarkParamsSet(false);
			}
		}

	public IBloxPeer findPeerById(String bloxdId) throws NotFoundException, NotAvailableException
	{
		synchronized (peersById) {
			PeerDescriptor pd = (PeerDescriptor)peersById.get(bloxdId);
			if (pd == null) {
				// Error code -127, carrying the requested ID as the BLOXID argument.
				throw new NotFoundException(-127,
						new Object[] { new ZalneNexArg("BLOXID", new String[] {bloxdId})});
			}
			return pd.peer;
		}
	}

	public IBloxPeer findPeerByName(String name) {
		synchronized (peersById) {
			// Checked explicitly because HashMap accepts a null key and would otherwise just
			// return no match.
			if (name == null) {
				throw new IllegalArgumentException("Name cannot be null");
			}
			PeerDescriptor pd = (PeerDescriptor)peersByName.get(name);
			return ( pd == null ? null : pd.peer );
		}
	}

	/**
	 * Returns teh first IBloxPeer of teh specifed Type,
	 * if no peer is found it returns null
	 */
	public IBloxPeer findPeerByType(Class peerType) {
		IBloxPeer foundPeer = null;
		// Iterates HashMap values, whose order is unspecified, so "first" means first in iteration
		// order, not first created.
		synchronized (peersById) {
			Iterator elems = peersByName.values().iterator();
			while (elems.hasNext()) {
				PeerDescriptor pd = (PeerDescriptor)elems.next();
				if (peerType.isInstance(pd.peer)) {
					foundPeer = pd.peer;
					break;
				}
			}
			return foundPeer;
		}
	}

	public IBloxPeer[] getPeerListOfType(Class peerType) {
		Vector container = new Vector();
		synchronized (peersById) {
			Iterator elems = peersByName.values().iterator();
			while (elems.hasNext()) {
				PeerDescriptor pd = (PeerDescriptor)elems.next();
				if (peerType.isInstance(pd.peer)) {
					container.addElement(pd.peer);
				}
			}
		}
		// The array is built after the lock is released from the collected Vector, so callers get
		// a snapshot that later registrations do not change.
		IBloxPeer[] peers = new IBloxPeer[container.size()];
		container.copyInto(peers);
		return peers;
	}

	public IBloxPeer createPeer(String bloxType, String name)
			throws CouldNotCreateException, NotAvailableException {
				// Delegates with an empty map, so only the director's current object properties
				// reach the peer.
				return createPeer(bloxType, name, new PropertyMap());
	}

	public IBloxPeer createPeer(String bloxType, String name, PropertyMap props)
			throws CouldNotCreateException, NotAvailableException {
				synchronized (peersById) {
					// The steps run in order: director and name first, because setPeerProperties
					// resolves bookmark containers and stashed state by peer name; registerPeer
					// next, to assign the ID; init(true) last. The cast requires every created
					// peer to extend AbstractPeer. A null result (unmapped type or "No Peer
					// Required") skips all of this and is returned as is.
					IBloxPeer peer = createPeer(bloxType);
					if (peer != null) {
						peer.setDirector(director);
						peer.setName(name);
						setPeerProperties(peer, props, false);
						((AbstractPeer)peer).setIsTopLevel(true);
						registerPeer(peer);
						peer.init(true);
					}
					return peer;
				}
	}

	protected void findVisibilityAndRestorePeer(String savedState, String bloxType, IBloxPeer peer, boolean refresh)
		throws RepositoryException
	{
		try
		{
			// Example: bookmark "Sales" with no private copy fails here with file-not-found and is
			// then looked up as public; any other repository error is rethrown immediately.
			restorePeer(savedState, "private", bloxType, peer, refresh);
		}
		catch(RepositoryException e)
		{
			if( !e.isFileNotFoundException())
			{
				throw e;
			}
			try
			{
				restorePeer(savedState, "public", bloxType, peer, refresh);
			}
			catch(RepositoryException e1)
			{
				throw e1;
			}
		}
	}

	protected void restorePeer(String savedState, String visibility, String bloxType, IBloxPeer peer, boolean refresh) throws RepositoryException
	{
		// The container path is built from the user, unlocalized visibility, blox type, state
		// name, and the peer's name and bookmark filter; a null peer contributes null for the last
		// two.
		String vis = SavedStateCollection.unlocalizeVisibility(visibility);
		String containerPath = getApplication().getRepositoryContainer(director.getUser(), vis, bloxType, savedState, peer!=null?peer.getName():null,peer!=null?peer.getBookmarkFilter():(String)null);
		_restorePeerState(containerPath, savedState, peer, bloxType,refresh);
	}

	/**
	* Sets the properties for this peer.
	* If the AbstractPeer.setProperties( props, force ) method returns false, some error occurred and this
	* method returns false, otherwise it returns true.
	*
	*/
	protected boolean setPeerProperties(IBloxPeer peer, PropertyMap inputProps, boolean force) {
		// Director object properties go in first and inputProps second, so on a duplicate key the
		// caller's value wins; the peer receives the inverse of force.
		PropertyMap objectProperties = getDirector().getCurrentObjectProperties();
		PropertyMap props = new PropertyMap();
		props.putAll(objectProperties);
		props.putAll(inputProps);
		if (peer.setProperties(props, !force) == false) {
			// A rejected property set returns before any bookmark or saved state is applied.
			return false;
		}
		// An initial "bookmark" property is honoured only when no named application state is
		// current or the default saved state is in use.
		if (director.getNameOfCurrentState() == null || director.getDefaultSavedStateInUse() == true) {
			try {
				String bookmark = inputProps.getProperty("bookmark");
				if (bookmark != null) {
					String visibility = null;
					// Splits at the first dot: "public.Sales" gives visibility "public" and name
					// "Sales", "private.a.b" gives name "a.b", and "Sales" has no visibility, so
					// private and then public are tried.
					int index = bookmark.indexOf('.');
					if (index != -1)
					{
						visibility = bookmark.substring(0, index);
						bookmark = bookmark.substring(index+1);
					}

					if (visibility == null)
					{
						findVisibilityAndRestorePeer(bookmark, "Bookmark", peer, true);
					}
					else
						restorePeer(bookmark, (visibility), "Bookmark", peer, true);
				}
			}
			catch (Exception e) {
				// Bookmark failures are only logged at debug level, so a moved or deleted bookmark
				// does not stop the peer from getting its properties.
				new Message(Message.DEBUG,director.getPrimaryName(), "Exception thrown trying to apply initial bookmark; it may have been moved or deleted").send();
				new Message(Message.DEBUG,director.getPrimaryName(), e).sendTrace();
			}
		}
		try {
			// Runs whether or not a bookmark was applied; repository errors here are logged and
			// the method still returns true.
			loadStateForPeer(peer);
		}
		catch (RepositoryException e) {
			new Message(Message.ERROR,director.getPrimaryName(), e).sendTrace();
		}
		return true;
	}

	private IBloxPeer createPeer(String bloxType)
			throws CouldNotCreateException {
				IBloxPeer peer = null;
				try {
					// This exception is thrown inside the try, so the catch below replaces it and
					// callers see the same -123 error as for any other failure.
					if (bloxType == null) {
						throw new CouldNotCreateException(-166);
					}
					// Strip a ".class" suffix from the blox type.
					int classIndex = bloxType.indexOf(".class");
					// Example: "Grid.class" becomes "Grid"; since the test is > 0, a type that
					// starts with ".class" is kept whole, and anything after the first ".class" is
					// dropped.
					if (classIndex > 0) {
						bloxType = bloxType.substring(0,classIndex);
					}
					// See if an entry exists in the mapping
					String peerClass = bloxToPeerMapping.getProperty(bloxType);
					// An unmapped type or "No Peer Required" leaves peer null, so the method
					// returns null rather than throwing.
					if (peerClass != null && !peerClass.equalsIgnoreCase("No Peer Required")) { // found it
						Class clazz = (Class) peerCache.get(peerClass);
						// The class is looked up again under the cache lock, so two concurrent
						// first requests load and store it only once.
						if (clazz == null) {
							synchronized( peerCache ) {
								// Make sure another pending request didn't initialize the class in the interim
								clazz = (Class) peerCache.get(peerClass);
								if ( clazz == null ) {
									clazz = Class.forName(peerClass);
									peerCache.put(peerClass, clazz);
								}
							}
						}
						// Requires an accessible no-argument constructor; instantiation errors and
						// a class that is not an IBloxPeer both end in the catch below.
						peer = (IBloxPeer) clazz.newInstance();
					}
				}
				catch (Exception e) {
					Object[] p =  { bloxType };
					new Message(Message.WARNING, director.getFullName(), -123,p, e).send();
					throw new CouldNotCreateException(-123, p);
				}
				return peer;
	}

/**
 * Validates a peer blox type via the bloxtopeermapping.
 * @param bloxType The blox type to validate.
 * @return true if the bloxtype is valid, false otherwise.
 */
public boolean verifyPeerClass(IBloxPeer peer, String bloxType) {
	// An unmapped type counts as valid; otherwise the peer's exact class name must equal the
	// mapping, so a subclass, or a type mapped to "No Peer Required", yields false.
	String properMapping = bloxToPeerMapping.getProperty(bloxType);
	if (properMapping == null) {
		return true;
	}
	return (properMapping.equals(peer.getClass().getName()));
}

/**
 * Registers a new peer in the peersByName and peerById maps
 * @param peer The peer being registered.
 */
protected void registerPeer(IBloxPeer peer)
{
	synchronized (peersById) {
		// isNamed records whether the caller supplied the name; saveNamedPeers and loadNamedPeers
		// only handle peers where it is true.
		PeerDescriptor pd = new PeerDescriptor();
		pd.peer = peer;
		pd.bloxId = getNextBloxId();
		peer.setBloxId(pd.bloxId);
		peer.setDirector(getDirector());
		if (peer.getName() == null) {
			// generateName reads the blox ID, which is why the ID is set at the line above before
			// this call.
			peer.setName(generateName(peer));
			pd.isNamed = false;
		} else {
			pd.isNamed = true;
		}
		this.peersById.put(peer.getBloxId(), pd);
		// A second peer with a name already in use replaces the earlier entry in peersByName,
		// while peersById keeps both descriptors.
		peersByName.put(peer.getName(), pd);
		// The level check avoids building the debug text unless debug messages (level 1 or lower)
		// are enabled.
		if (Server.getServer().getMinimumMessageLevel() <= 1)
		{
			MutableString ms = new MutableString(255);;
			ms.append( "Registering peer. Name = ")
				.append(peer.getName())
				.append(". ID = ")
				.append(peer.getBloxId());
			new Message(Message.DEBUG, director.getFullName(), ms.toString()).send();
		}
		// Called after both maps are updated, so the director can resolve the new peer by name or
		// ID.
		getDirector().checkForOutstandingSearches(peer);
	}
}
/**
 * Returns the next Blox id.
 * @return The next Blox id.
 */
private String getNextBloxId() {
	// Post-increment: returns the current value as a string and advances the shared counter.
	return Integer.toString(nextBloxId++);
}
/**
 * Generates a name for a Blox.
 * @param peer The peer to generate the name for
 */

private String generateName(IBloxPeer peer) {
	String className = peer.getClass().getName();
	// lastDot + 1 is where the simple class name starts, or 0 when the class name has no dot; the
	// result ends with the ID in brackets, e.g. "[7]".
	int lastDot = className.lastIndexOf('.');
	MutableString ms = new MutableString(255);;
	ms.append( className, lastDot + 1);
	return ms.append('[').append(peer.getBloxId()).append(']').toString();
}
/**
 * Returns an Enumeration for the peers list.
 * @return The peers list Enumeration.
 */
public Enumeration elements() {
	synchronized (peersById) {
		// Copies the peers while holding the lock, so the returned Enumeration is unaffected by
		// later registration or destruction.
		Vector v = new Vector();
		Iterator elems = peersById.values().iterator();
		while ( elems.hasNext() )
		{
			PeerDescriptor pd = (PeerDescriptor)elems.next();
			v.addElement(pd.peer);
		}
		return v.elements();
	}
}
/**
 * Convenience method to return the Director of these peers.
 * @return The Director of these peers.
 */
Director getDirector() {
	return director;
}
/**
 * Sets the Director of these peers to the given Director.
 * @param dir The Director to be set.
 * @return The Director that was set.
 */
Director setDirector(Director dir) {
	return director = dir;
}
/**
 * Convenience method to call destroy() on each IBloxPeer in the
 * peers list.
 */
public void destroyPeers() {
	// Now delete the peer objects themselves.
	synchronized (this) {
		// Copies the descriptors into an array first because destroyPeer removes entries from
		// peersById, which would break a live iteration; this method locks on the PeersDirector
		// itself rather than on peersById.
		PeerDescriptor[] descriptors = new PeerDescriptor[peersById.size()];
		peersById.values().toArray(descriptors);
		for (int i = 0; i < descriptors.length; i++) {
			destroyPeer(descriptors[i]);
		}
	}
}

/**
 * This method is the concrete method for destroying this peer
 */
protected void destroyPeer(PeerDescriptor pd) {
	try {
		// destroy() runs before removal, so if it throws, both map entries are kept and the
		// exception is only logged.
		pd.peer.destroy();
		peersById.remove(pd.peer.getBloxId());
		peersByName.remove(pd.peer.getName());
	} catch (Exception e) {
		// Log and otherwise ignore these exceptions.
		new Message(Message.ERROR, director.getFullName(), e).send();
	}
}

/**
 * Destroys the peer registered under the given name.
 * @param name The name of the peer.
 */
protected void destroyPeer(String name) {
	synchronized (peersById) {
		PeerDescriptor pd = (PeerDescriptor)peersByName.get(name);
		// An unknown name does nothing.
		if (peersByName.get(name) != null) {
			destroyPeer(pd);
		}
	}
}

/**
 * Destroys an AbstractPeer instance and all peers which are considered
 * as having an Associated Peer relationship to it.<br>
 * This action is a destructive action and will actually remove the
 * peer(s) being destroyed from a PeerDirector.
 *
 * @param peerToDestroy The peer instance to destroy.
 */
public void destroyPeer(AbstractPeer peerToDestroy) {
	Vector associatePeers = peerToDestroy.getAssociatedPeers();
	// First destroy any associated peers
	for(int i = 0; i < associatePeers.size(); ++i) {
		// Associated peers are destroyed first, recursively, so their own associates go before
		// them.
		this.destroyPeer((AbstractPeer)associatePeers.elementAt(i));
	}
	String peerName = peerToDestroy.getName();
	// Only a peer registered here under its name is destroyed; an unregistered instance is left
	// alone.
	if (this.peersByName.containsKey(peerName)) {
		this.destroyPeer(peerName);
	}
}


/**
 * Returns a String representation of this class. Overridden method from Object.
 * @return The string representation of this class.
 */
public String toString() {
	return director.getFullName();
}

public Object[] getTopicElements(String topic) throws NotFoundException {
	synchronized (peersById) {
		// The array is sized from the map under the same lock, so the copy fills it exactly.
		IBloxPeer[] elements = new IBloxPeer[peersById.size()];
		Iterator iter = peersById.values().iterator();
		int i = 0;
		while ( iter.hasNext() )
		{
			elements[i++] = ((PeerDescriptor)iter.next()).peer;
		}
		return elements;
	}
}
/**
 * Initializes the state of a peer.
 *
 * The state is taken, in this order of priority:
 * 1. From the intialBookmarkProperties stored for the peer's name.
 * 2. From the saved application state, unless loading state is turned off
 *    or there is no current saved state.
 * 3. Otherwise the peer gets an empty working state.
 */
public void loadStateForPeer(IBloxPeer peer)
 throws RepositoryException {
		// A peer restored from a stashed bookmark is not also restored from the application state;
		// the stashed entry stays in the table, so later calls for the same name restore it again.
		boolean initializedViaIntialBookmarkProperties = false;

	// Do we have any initial saved stuff to restore?

		if (intialBookmarkProperties != null)
		{
			String[] bookmarkProperties = (String[])intialBookmarkProperties.get(peer.getName());
			if (bookmarkProperties!= null)
			{
				// Element 0 is the container path and element 1 the saved state string, as stored
				// by _restorePeerState.
				peer.restorePeer(bookmarkProperties[0],bookmarkProperties[1]);
				initializedViaIntialBookmarkProperties = true;
				if (Server.getServer().getMinimumMessageLevel() <= 1)
				{
					new Message(Message.DEBUG, director.getPrimaryName(), "Initialized state for peer " + peer.getName() + " from a bookmark").send();
				}
			}
		}
		// Otherwise fall back to the saved application state.
		if (initializedViaIntialBookmarkProperties == false)
		{
			// All three conditions must hold; a peer with no entry in peerSavedStrings gets a null
			// state string, restored from the director's last restored application container.
			if (director.dontLoadState() == false && getPeerSavedStrings() != null && director.getNameOfCurrentState() != null) {
				if (Server.getServer().getMinimumMessageLevel() <= 1)
				{
					new Message(Message.DEBUG,
						director.getPrimaryName(), "Initialized state for peer " + peer.getName() + " from saved app state " + director.getNameOfCurrentState()).send();
				}



				String savedString = getPeerSavedStrings().get(peer.getName());

				peer.restorePeer(director.getLastRestoredAppContainer(),savedString);
			}

			else
			{
				// set working state to initial value
				peer.setWorkingState(new PropertyMap());
			}
		}
	}

	protected boolean isValidBloxType(String bloxType)
	{
		// The seven names are compared case-sensitively; _savePeerState writes _BloxType only for
		// these.
		return ("present".equals(bloxType) || "chart".equals(bloxType) || "grid".equals(bloxType) || "dataLayout".equals(bloxType) || "page".equals(bloxType) ||  "toolbar".equals(bloxType) || "data".equals(bloxType));
	}

	protected void saveBookmarkFromPeers(BookmarkImpl bookmarkProperties, IBloxPeer topPeer) throws RepositoryException
	{
		synchronized (peersById) {
			// The top peer is appended after its associated peers, so it is saved last.
			Vector peers = topPeer.getAssociatedPeers();
			peers.addElement(topPeer);
			// Any existing bookmark at this container is removed first, so saving replaces it
			// rather than merging.
			deleteBookmark(bookmarkProperties);
			try {
				Enumeration e = peers.elements();
				while(e.hasMoreElements()) {
					IBloxPeer peer = (IBloxPeer)e.nextElement();
					// Each peer writes into the bookmark section for its own type name; peers
					// whose type has no section are skipped.
					BookmarkPropertiesImpl bp = (BookmarkPropertiesImpl)bookmarkProperties.getBookmarkPropertiesByType(peer.getTypeName());
					if (bp != null) {
						peer.savePeer(bp);
					}
					if ( peer instanceof DataPeer ) {
						// A DataPeer that does not use a textual query needs the serialized query
						// stored with the bookmark.
						if ( ((DataPeer)peer).useTextualQuery() == false ) {
							bookmarkProperties.saveSerializedQuery();
						}
					}
				}
			bookmarkProperties.save();
			} catch (ServerBloxException e) {
				// On failure the partly written bookmark is deleted again before the error
				// propagates, so no half-saved bookmark remains.
				deleteBookmark(bookmarkProperties);
				throw (RepositoryException)e.getCause();
			} catch (RepositoryException e) {
				deleteBookmark(bookmarkProperties);
				throw e;
			}
			catch (Exception e) {
				deleteBookmark(bookmarkProperties);
				// Runtime exceptions are rethrown; other checked exceptions are only logged, and
				// the method returns normally.
				if(e instanceof RuntimeException) throw (RuntimeException) e;
				new Message(Message.ERROR, director.getPrimaryName(), e).send();
			}
		}
	}

	private void deleteBookmark(BookmarkImpl bookmarkProperties) {
		try {
			String jndiName = bookmarkProperties.getContainer();
			// Failures, such as a container that does not exist yet, are logged at debug level and
			// do not interrupt the caller.
			new DeleteJNDIRequest(jndiName, 2).dispatchRequest();
		} catch (Exception deleteFailed) {
			new Message(Message.DEBUG, director.getPrimaryName(), deleteFailed).send();
		}
	}

	protected void _savePeerState(String jndiContainer, String name, String description, boolean hideFromUser, IBloxPeer topPeer)
	  throws RepositoryException {
			synchronized (peersById) {
				// Builds one property map: the _StateName, _Application and _Description metadata
				// (empty description when null), _HideFromUser only when true, _BloxType only for
				// a recognized type, and one "Blox.<peerName>" entry per saved peer.
				PropertyMap props = new PropertyMap();

				String bloxType = topPeer.getTypeName();
				props.put("_StateName",name);
				props.put("_Application",director.getPrimaryName());
				props.put("_Description", (description!=null)?description:"");
				if (hideFromUser)
				{
					props.put("_HideFromUser", String.valueOf(hideFromUser));
				}
				if (isValidBloxType(bloxType))
				{
					props.put("_BloxType", bloxType);
				}
				Vector peers = topPeer.getAssociatedPeers();
				peers.addElement(topPeer);
				MutableString ms = new MutableString(256);
				Enumeration enumeration = peers.elements();
				while(enumeration.hasMoreElements()) {
					IBloxPeer peer = (IBloxPeer)enumeration.nextElement();
					// The state name is lowercased before being handed to the peer; a null state
					// is stored as the literal "null", which the restore side skips when stashing.
					String peerState = peer.savePeer(jndiContainer,name.toLowerCase());
					if (peerState == null) { peerState = "null"; }
					ms.clear();
					ms.append("Blox.").append(peer.getName());
					props.put(ms.toString(),peerState);
				}
				// The same buffer is cleared and reused for the target path, e.g. container "c" is
				// written to "c/properties".
				String jndiName = ms.clear().append(jndiContainer).append("/properties").toString();
				RepositoryManager.getRepositoryManager().getWriteJNDIRequest(jndiName, props).dispatchRequest();
			}
	  }


	protected void loadBookmarkIntoPeer(BookmarkImpl bookmarkProperties, IBloxPeer topPeer) throws RepositoryException {
		synchronized (peersById) {
			PropertyMap bookmarks;
			try
			{
				bookmarks = bookmarkProperties.getBookmarkPropertyMap();
			}
			catch(InvalidBloxPropertyValueException ibvpe)
			{
				throw new RepositoryException(ibvpe);
			}
				// Keeps the entries under the "Blox." prefix written by _savePeerState; the code
				// then uses each key as a peer name.
				PropertyMap peerProperties = bookmarks.getPropertyPrefixSet("Blox.",false,true);
			Vector peers = topPeer.getAssociatedPeers();
			// Remaps the entries onto the top peer and its associates, so a bookmark saved from
			// one top-level blox can load into another.
			bookmarks = getUnrelatedSharedBookmarkInfo(topPeer,peers, peerProperties);
			Iterator containedPeers = bookmarks.keySet().iterator();
			// Notifies the top peer of the first registered peer in the bookmark that is neither
			// the top peer nor an associate; a failed notification is logged and the next
			// candidate is tried, and the loop stops after the first success.
			while (containedPeers.hasNext()) {
				String containedName = (String)containedPeers.next();
				PeerDescriptor pd = (PeerDescriptor)peersByName.get(containedName);
				if (pd == null) {
					// This peer is not registered here.
					continue;
				}
				IBloxPeer o = pd.peer;
				if (o == topPeer || peers.contains(o)) {
					continue;
				}
				try {
					topPeer.unrelatedPeerLoadedNotification(o);
				} catch (Exception e) {
					new Message(Message.WARNING, director.getPrimaryName(), e).sendTrace();
					continue;
				}
				break;
			}

			// Now tell the associated peers to load according to the bookmark.

			IBloxPeer[] peerStateAndRestoreOrder = getCurrentPeerStateAndRestoreOrder(bookmarks);
			for ( int i=0; i<peerStateAndRestoreOrder.length; i+=1 ) {
				IBloxPeer peer = peerStateAndRestoreOrder[i];
				if ( peer != null ) {
					_restorePeer(bookmarkProperties, peer.getTypeName(), peer, peers);
				}
			}

		}
	}

	private IBloxPeer[] getCurrentPeerStateAndRestoreOrder(PropertyMap restrictedBookmarks){
		String[] peerRestoreOrder = {"page","present","grid",
		"toolbar","dataLayout","chart","data"};
		// One slot per type, so if two listed peers share a type, the one iterated later takes the
		// slot and the other is not restored here.
		IBloxPeer[] x = new IBloxPeer[peerRestoreOrder.length];
		Iterator containedPeers = restrictedBookmarks.keySet().iterator();
		while (containedPeers.hasNext())
		{
			String containedName = (String)containedPeers.next();
			PeerDescriptor pd = (PeerDescriptor)peersByName.get(containedName);
			if (pd==null)
			{
				new Message(Message.WARNING,director.getPrimaryName(), "Cannot find peer specified: " + containedName).send();
			}
			else
			{
				IBloxPeer o = pd.peer;
				String name = o.getTypeName();
				for (int i=0; i < peerRestoreOrder.length; i++)
				{
					if (name == peerRestoreOrder[i])
					{
						x[i] = o;
						break;
					}
				}
			}
		}
		return x;
	}

	private void _restorePeer(BookmarkImpl bookmarkProperties, String bloxName, IBloxPeer peer,
		Vector allPeers) throws RepositoryException
	{
		peer.restorePeer((BookmarkPropertiesImpl)bookmarkProperties.getBookmarkPropertiesByType(bloxName));
		// Removes the peer from the associated-peers vector passed in, marking it as handled.
		allPeers.removeElement(peer);
	}

	protected void _restorePeerState(String containerPath, String jndiName, IBloxPeer topPeer,String bloxType, boolean refresh) throws RepositoryException
	{
		// Example: a Bookmark named "Sales" reads "Sales/properties", and any other type reads
		// "Sales/app"; the suffix is added only when missing.
		if ("Bookmark".equalsIgnoreCase(bloxType))
		{
			if (!jndiName.endsWith("/properties"))
			{
				jndiName = new MutableString(256).append(jndiName).append('/').append("properties").toString();
			}
		}
		else if (!jndiName.endsWith("/app"))
		{
			jndiName = new MutableString(256).append(jndiName).append('/').append("app").toString();
		}
		synchronized (peersById) {
			PropertyMap appStateProperties = director.readPropertyMap(containerPath, jndiName);
			appStateProperties = appStateProperties.getPropertyPrefixSet("Blox.",false,true);

			if (((AbstractPeer)topPeer).isInitialized())
			{
				if (refresh)
				{
					if (Server.getServer().getMinimumMessageLevel() <= 1)
					{
						new Message(Message.DEBUG,director.getPrimaryName(), "Initializing refresh and bookmark param workaround").send();
					}
					// Flags the director so the following page refresh knows a bookmark was
					// applied; handleBloxRefresh clears the flag.
					getDirector().setRefreshAndBookmarkParamsSet(true);
				}
				Vector peers = topPeer.getAssociatedPeers();
				// When the state has no entry under the top peer's own name, it was saved from
				// another blox, so the entries are remapped onto this peer and its associates.
				if (!appStateProperties.containsKey(topPeer.getName()))
				{
					appStateProperties = getUnrelatedSharedBookmarkInfo(topPeer,peers, appStateProperties);
				}
				Iterator containedPeers = appStateProperties.keySet().iterator();
				// Same unrelated-peer notification as in loadBookmarkIntoPeer: the first success
				// ends the loop.
				while (containedPeers.hasNext()) {
					String containedName = (String)containedPeers.next();
					PeerDescriptor pd = (PeerDescriptor)peersByName.get(containedName);
					if (pd == null) {
						continue;
					}
					IBloxPeer o = pd.peer;
					if (o == topPeer || peers.contains(o)) {
						continue;
					}
					try {
						topPeer.unrelatedPeerLoadedNotification(o);
					} catch (Exception e) {
						new Message(Message.WARNING, director.getPrimaryName(), e).sendTrace();
						continue;
					}
					break;
				}
				containedPeers = appStateProperties.keySet().iterator();
				while (containedPeers.hasNext()) {
					String containedName = (String)containedPeers.next();
					PeerDescriptor pd = (PeerDescriptor)peersByName.get(containedName);
					if (pd==null){
						new Message(Message.WARNING,director.getPrimaryName(), "Cannot find peer specified in bookmark: " + containedName).send();
						continue;
					}
					IBloxPeer o = pd.peer;
					// Passes directly to peer, no return value
					o.restorePeer(containerPath,appStateProperties.get(containedName));
					peers.removeElement(o);
				}
			}
			else
			{
				// The top peer is not initialized yet, so the states are stashed for
				// loadStateForPeer; entries are not remapped in this branch, and "null" states are
				// not stored.
				if (intialBookmarkProperties == null)
				{
					intialBookmarkProperties = new Hashtable();
				}
				for (Iterator containedPeers = appStateProperties.keySet().iterator(); containedPeers.hasNext();) {
					String containedName = (String) containedPeers.next();
					String containedValue = appStateProperties.get(containedName);
					if (!containedValue.equals("null"))
					{
						intialBookmarkProperties.put(containedName, new String[] {containerPath,containedValue});
					}
				}
			}
		}

	}

	private PropertyMap getUnrelatedSharedBookmarkInfo(IBloxPeer topPeer, Vector associatedPeers, PropertyMap pm)
	{
		PropertyMap sharedInfo;
		String topPeerName = null;
		Iterator peerRefs = pm.keys().iterator();
		while(peerRefs.hasNext())
		{
			String peerName = peerRefs.next().toString();
			topPeerName = getTopLevelBloxName( peerName );
			if ( topPeerName != null ) {
				break;
			}
		}
		// Each entry of pm is examined, and results are stored under the names of the top peer or
		// its associates; later puts replace earlier ones under the same target name.
		sharedInfo = new PropertyMap();
		Set peerNames = pm.keySet();
		Iterator peerNamesIter = peerNames.iterator();
		while(peerNamesIter.hasNext())
		{
			String key = (String)peerNamesIter.next();
			String val = pm.get(key);
			String topMatchKey = getTopLevelBloxName(key);
			// Example: key "report_grid" with value "report" goes to "<topName>_grid"; a key equal
			// to its value goes under the top peer's name.
			if (topMatchKey != null && topMatchKey.equals(val))
			{
				sharedInfo.put(topPeer.getName()+key.substring(key.lastIndexOf('_')),pm.get(key));
			}
			else if(key.equals(val))
			{
				sharedInfo.put(topPeer.getName(),pm.get(key));
			}
			else
			{
				// A "null" value with a non-trailing underscore in the key is rebuilt, e.g.
				// "sales_chart" becomes "sales_chart/chart".
				if (val.equals("null"))
				{
					int loc = key.lastIndexOf('_')+1;

					if (loc >0 && loc < key.length())
					{
						val = key + "/" + key.substring(loc);
					}
				}
				String topLevelBloxName;
				// The text after the first slash is taken as a blox type name: "sales_chart/chart"
				// gives "chart"; with no slash, or a slash at the end, it is null.
				int firstSlash = val.indexOf('/') + 1;
				if (firstSlash > 0 && firstSlash < val.length())
				{
					topLevelBloxName= val.substring(firstSlash);
				}
				else
				{
					topLevelBloxName = null;
				}
				if (topLevelBloxName == null) {
					// Fall back to the type of the first top-level data consuming peer.
					try
					{
						// Falls back to the type of the first top-level data-consuming peer; if
						// that class cannot be loaded, the name stays null and the entry is
						// dropped.
						IBloxPeer[] allDataPeers = getPeerListOfType(Class.forName("com.zalnenex.internal.common.peer.AbstractDataConsumingPeer"));
						for (int i=0; i<allDataPeers.length && topLevelBloxName == null; i+=1) {
							if (allDataPeers[i].getIsTopLevel()) {
								topLevelBloxName = allDataPeers[i].getTypeName();
							}
						}
					}
					catch(ClassNotFoundException e)
					{
						// ignored
					}
				}
				if (topLevelBloxName != null)
				{
					// The state goes to the top peer when its type matches, otherwise to the first
					// associated peer of that type; with no match, the entry is dropped.
					if ((topPeer.getTypeName()).equals(topLevelBloxName))
					{
						sharedInfo.put(topPeer.getName(),pm.get(key));
					}
					else
					{
						Enumeration enumer = associatedPeers.elements();
						boolean foundAssociate = false;
						while(enumer.hasMoreElements() && foundAssociate == false)
						{
							AbstractPeer aP = (AbstractPeer)enumer.nextElement();
							if (aP.getTypeName().equals(topLevelBloxName))
							{
								sharedInfo.put(aP.getName(),pm.get(key));
								foundAssociate = true;
							}
						}
					}
				}
			}
		}
		return sharedInfo;
	}

	private String getTopLevelBloxName(String s)
	{
		String topLevel = null;
		// Only these six suffixes count; "sales_grid" yields "sales", while "sales_present" and
		// names without such a suffix yield null.
		if (s.endsWith("_toolbar") || s.endsWith("_page") ||s.endsWith("_dataLayout")|| s.endsWith("_grid") || s.endsWith("_data") || s.endsWith("_chart"))
		{
			topLevel = s.substring(0,s.lastIndexOf("_"));
		}
		return topLevel;
	}


	protected void saveNamedPeers(String visibility, String descriptionOfSave, PropertyMap props)
	{
		Iterator i = peersById.values().iterator();
		MutableString ms = new MutableString(256);
		while (i.hasNext()) {
			PeerDescriptor pd = (PeerDescriptor)i.next();
			IBloxPeer p = pd.peer;
			try
			{
				// Unnamed peers, which have generated names, are not saved; a failure for one peer
				// is logged with code -411 and the loop continues.
				if (pd.isNamed)
				{
					// descriptionOfSave is passed as the peer's first argument, and the visibility
					// is lowercased; a null state is stored as "null".
					String peerState = p.savePeer(descriptionOfSave,visibility.toLowerCase());
					if (peerState == null)
					{
						peerState = "null";
					}
					ms.clear();
					ms.append("Blox.").append(p.getName());
					props.put(ms.toString(),peerState);
				}
			}
			catch (Exception ex)
			{
				Object[] params = { p.getName() };
				new Message(Message.ERROR, director.getPrimaryName(), -411, params, ex).send();
			}
		}
	}

	protected void loadNamedPeers() throws RepositoryException
	{
		for (Iterator itr = this.peersById.values().iterator(); itr.hasNext();) {
			PeerDescriptor pd = (PeerDescriptor)itr.next();
			IBloxPeer peer = pd.peer;
			// Only named peers are loaded; the first RepositoryException stops the loop and
			// propagates.
			if ( pd.isNamed ) {
				loadStateForPeer(peer);
			}
		}
	}

	protected void save(String localName, String localizedzeVisibility, String descriptionOfSave, boolean hideFromUser, IBloxPeer peer)
		throws RepositoryException
	{
			// The container is resolved as type "Bookmark" for this peer's name and bookmark
			// filter, then all of its associated peers are written there.
			String container = getApplication().getRepositoryContainer(director.getUser(), localizedzeVisibility, "Bookmark", localName, peer.getName(),peer.getBookmarkFilter());
			_savePeerState(container,localName,descriptionOfSave,hideFromUser,peer);
	}


	public Vector getHiddenSavedStates(String visibility, String filter, IBloxPeer peer) throws RepositoryException
	{
		// Differs from refreshSavedStates only in passing true instead of false, then lists the
		// names matching the visibility and filter in the peer's locale.
		return getApplication().getSavedStates(director.getUser(), peer.getName(), peer.getTypeName(), true, peer.getBookmarkFilter(),director.getSession()).getSavedStateNames( visibility, filter, peer.getLocale() );
	}


	public Vector getHiddenSavedStateNamesAndDescriptions(String visibility, String filter, IBloxPeer peer) throws RepositoryException
	{
		return getApplication().getSavedStates(director.getUser(), peer.getName(), peer.getTypeName(), true, peer.getBookmarkFilter(),director.getSession()).getSavedStateNamesAndDescriptions( visibility, filter, peer.getLocale() );
	}

	public void delete(String name, String localizedVisibility, IBloxPeer peer) throws RepositoryException
	{
		String visibility = SavedStateCollection.unlocalizeVisibility(localizedVisibility);
		getApplication().DeleteSavedState(director.getUser(), name, visibility, "Bookmark", peer.getName(), peer.getTypeName(), peer.getBookmarkFilter());
	}
	/**
	 * Tries the private copy first and the public copy only on file-not-found; other errors, and
	 * any error from the public attempt, propagate.
	 */
	public void delete(String name, IBloxPeer peer) throws RepositoryException {
		try
		{
			delete(name, "private",peer);
		}
		catch(RepositoryException e)
		{
			if( !e.isFileNotFoundException())
			{
				throw e;
			}
			try
			{
				delete(name, "public",peer);
			}
			catch(RepositoryException e1)
			{
				throw e1;
			}
		}
	}
	public void rename(String fromName, String fromVisibility, String toName, String toNLV, String descr, IBloxPeer peer) throws RepositoryException
	{
		// Only the target visibility is unlocalized; fromVisibility is passed on unchanged.
		String toV = SavedStateCollection.unlocalizeVisibility(toNLV);
		getApplication().RenameSavedState(director.getUser(), fromName,fromVisibility,toName, toV , descr, peer.getName(), peer.getTypeName(), peer.getBookmarkFilter());
	}
	/**
	 * The private-then-public fallback applies to the target visibility; the source visibility is
	 * always the one given.
	 */
	public void rename(String fromName, String fromVisibility, String toName, String descr, IBloxPeer peer) throws RepositoryException
	{
		try
		{
			rename(fromName,fromVisibility,toName,"private",descr, peer);
		}
		catch(RepositoryException e)
		{
			if( !e.isFileNotFoundException())
			{
				throw e;
			}
			try
			{
				rename(fromName,fromVisibility,toName,"public",descr, peer);
			}
			catch(RepositoryException e1)
			{
				throw e1;
			}
		}
	}

	public SavedStateCollection refreshSavedStates(IBloxPeer peer) throws RepositoryException
	{
		return getApplication().getSavedStates(director.getUser(), peer.getName(), peer.getTypeName(), false, peer.getBookmarkFilter(),director.getSession());
	}
  public void DeleteSavedState(String appId, String localizedVisibility, String bloxType, IBloxPeer peer) throws RepositoryException
	{
    String visibility = SavedStateCollection.unlocalizeVisibility(localizedVisibility);
   	// Passes visibility and bloxType before appId, an order different from the call in
   	// delete(name, localizedVisibility, peer).
   	getApplication().DeleteSavedState(director.getUser(), visibility, bloxType, appId, peer.getName(), peer.getTypeName(), peer.getBookmarkFilter());
  }


	/**
	 * These three accessors delegate directly to the director and propagate its exceptions.
	 */
	public String getProperty(Integer offset, String propertyName) throws Exception {
		return director.getProperty(offset, propertyName);
	}
  public void setProperty(Integer offset, String propertyName, String propertyValue) throws Exception {
    director.setProperty(offset, propertyName, propertyValue);
  }
	public Map getPropertyMap(Integer offset) throws Exception {
		return director.getPropertyMap(offset);
	}

	/**
	 * One entry per registered peer, shared by both maps; isNamed is true when the peer already
	 * had a name at registration, and bloxId equals the ID given to the peer.
	 */
	static class PeerDescriptor {
		IBloxPeer peer;
		boolean isNamed;
		String bloxId;
	}

}
