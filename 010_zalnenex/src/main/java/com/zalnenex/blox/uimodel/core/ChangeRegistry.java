package com.zalnenex.blox.uimodel.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keep a copy of all the Components that cause changes to the Model. 
 * This class should be tightly bound to the Model, so that when a Component
 * is registered, //ONLY on the server//, nothing modifies the Component 
 * again. This is when the Component is sent over the wire.
 * Registration is done automatically, so there will not be
 * updates for the descendants of an updated container.
 */
public class ChangeRegistry extends HashMap implements IModelChangeRegistry {

	/**
	 * Register a Component. 
	 * Guarantees that:
	 * 
	 * - If you add a ComponentContainer to the ChangeRegistry, then
	 *   you will not get all its descendants added to the registry. 
	 *   But, of course, any descendants added to the registry before this 
	 *   point will be removed.
	 * - You will not be able to add a descendant to the ChangeRegistry 
	 *   if one of its ancestors is already in the ChangeRegistry, for the  
	 *   same reasons as the last rule.
	 * - If the same Component is added twice, don't do anything for a second time.
	 * 
	 * @param aComp the Component to register.
	 */
	public synchronized void registerComponent( Component aComp ) 
	{
		// This covers both the component itself and any registered ancestor, so a descendant of a
		// registered container is silently dropped.
		if ( registryContains(aComp) )
			return;

		if ( aComp instanceof ComponentContainer ) {
			ComponentContainer tc = (ComponentContainer)aComp;
			// Keys are collected first and removed afterwards, because removing while iterating
			// values() would throw ConcurrentModificationException.
			ArrayList tempKeysToRemove = new ArrayList();
			Iterator t = values().iterator();
			while ( t.hasNext() ) {
				Component cpt = (Component)t.next();
				if ( cpt.isDescendantOf(tc) )
					tempKeysToRemove.add( new Integer(cpt.getUID()) );
			}
			for ( int j = 0; j < tempKeysToRemove.size(); j++)
				remove(tempKeysToRemove.get(j));
		}
		// Keys are the component UID boxed as Integer; two components with the same UID replace
		// each other.
		put( new Integer(aComp.getUID()), aComp );
	}

	/**
	 * Unregister a Component.
	 * 
	 * @param aComp the Component to unregister.
	 */
	public synchronized void unregisterComponent( Component aComp ) {
		remove(new Integer(aComp.getUID()));
	}

	/**
	 * This iteration is not synchronized, so callers must not change the registry while walking
	 * it.
	 */
	public Iterator iterateRegistryComponents() {
		return values().iterator();
	}

	/**
	 * Clear the registry.
	 */
	public synchronized void clearRegistry() {
		clear();
	}

	/**
	 * Does the registry contain aComponent?
	 * 
	 * @param aComp new Component
	 * @return true if this registry already contains aComp or 
	 * one of its ancestors.
	 */
	public boolean registryContains(Component aComp ) {
		// easy case
		if ( get(new Integer(aComp.getUID())) != null )
			return true;

		// find any ancestors
		synchronized (this) {
			Iterator t = values().iterator();
			while ( t.hasNext() ) {
				Component cpt = (Component)t.next();
				// Only containers can be ancestors, so other entries are skipped.
				if ( (cpt instanceof ComponentContainer) && aComp.isDescendantOf((ComponentContainer)cpt) )
					return true;
			}
			return false;
		}
	}

	public int registrySize() {
		return size();
	}

	/**
	 * Returns an array of the changed Components, or an empty 
	 * array if there are no changed Components. The registry is cleared.
	 * 
	 * @return Component[] the Components that were in the registry.
	 */
	public synchronized Component[] getChangedComponents() {
		if ( size()==0 ) {
			return new Component[0];
		}
		else {
			// The copy is taken before clearing, so callers get a snapshot and the registry starts
			// empty for the next round.
			Component[] changedComponents = (Component[])values().toArray(new Component[size()]);
			clearRegistry();
			return changedComponents;
		}
	}
}
