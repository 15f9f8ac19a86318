package com.zalnenex.blox.uimodel.core;

import java.util.Iterator;

/**
 * The IModelChangeRegistry is an interface that must be implemented by all objects that can 
 * dispatch events to the client.  It's purpose is to keep track of any components on the model that 
 * have changed.  At the end of every stream of events, the IModelChangeRegistry is responsible for ensuring that the
 * client is made aware of all the newly changed components in the model. 
 */
public interface IModelChangeRegistry {

	/**
	 * Components registered here are reported to the client at the end of the event stream, then
	 * the registry is cleared.
	 */
	public void registerComponent(Component component);
	public void unregisterComponent(Component component);
	public Iterator iterateRegistryComponents();
	public void clearRegistry();
	public boolean registryContains(Component component);	
	public int registrySize();
	/**
	 * Snapshot of the registered components as an array.
	 */
	public Component[] getChangedComponents();
	
}
