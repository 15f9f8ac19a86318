package com.zalnenex.blox.uimodel.core.event;

/**
 * Interface of objects that can dispatch model events
 */
public interface IEventDispatcher {

	/**
	 * Dispatch a model event
	 *
	 * @param me
	 * @return boolean
	 */
	public boolean dispatchEvent (ModelEvent me)
        throws Exception;

	/**
	 * Add a model event handler
	 *
	 * @param eh
	 */
	public void addEventHandler (IEventHandler eh);

	/**
	 * Add a model event handler to the end of the list
	 *
	 * @param eh
	 */
	public void addEventHandlerToEnd (IEventHandler eh);

	/**
	 * Remove a model event handler
	 *
	 * @param eh
	 */
	public boolean removeEventHandler (IEventHandler eh);
}
