package com.zalnenex.server.event;

/**
* The basic functionality necessary of managers providing access
* to items.
*/
public interface Manager {

    /**
    * A constant, eventMethod value, for the
    * <code>ManagerListener.itemCreated</code> method.
    */
    String ITEM_CREATED_METHOD = "itemCreated";

    /**
    * A constant, eventMethod value, for the
    * <code>ManagerListener.itemDestroyed</code> method.
    */
    String ITEM_DESTROYED_METHOD = "itemDestroyed";

    /**
    * A constant, eventMethod value, for the
    * <code>ManagerListener.itemLoaded</code> method.
    */
    String ITEM_LOADED_METHOD = "itemLoaded";
    
	/**
	* Adds a <code>ManagerListener</code>.
    *
    * @param listener A <code>ManagerListener</code>.
	*/	
	public void addManagerListener(ManagerListener listener);

	/**
	* Removes a <code>ManagerListener</code>.
    *
    * @param listener A <code>ManagerListener</code>.
	*/
	public void removeManagerListener(ManagerListener listener);

	/**
	* Returns an array of <code>ManagerListener</code>s.
    *
    * @return An array of <code>ManagerListener</code>s.
	*/
	public ManagerListener[] getManagerListeners();
}
