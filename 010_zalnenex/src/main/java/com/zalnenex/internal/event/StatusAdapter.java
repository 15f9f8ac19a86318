package com.zalnenex.internal.event;

/**
 * The class that all StatusListener adapters should extend. 
 * This is an empty implementation of the IStatusListener interface.
 * 
 */
public class StatusAdapter implements IStatusListener {
	/**
	 * Every method is empty so a subclass overrides only the callbacks it needs.
	 */
	public void initialized(StatusEvent e)
	{
	}

	public void started(StatusEvent e)
	{
	}

	public void stopped(StatusEvent e)
	{
	}

	public void destroyed(StatusEvent e)
	{
	}
}
