package com.zalnenex.server.event;

import java.util.EventListener;

/**
* The listener interface for receiving manager events.
*/
public interface ManagerListener extends EventListener {

    /**
    * Fired by a Manager when a DataObject is created.
    * @see ManagerEvent.ITEM_CREATED
    */
    public void itemCreated(ManagerEvent event);

	/**
	* Fired by a Manager when a DataObject is destroyed.
    * @see ManagerEvent.ITEM_DESTROYED
	*/
    public void itemDestroyed(ManagerEvent event);
	
	/**
	* Fired by a Manager when a DataObject is loaded.
    * @see ManagerEvent.ITEM_LOADED
	*/
    public void itemLoaded(ManagerEvent event);
}
