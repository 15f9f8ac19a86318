package com.zalnenex.server.event;

/**
* The basic functionality necessary for access to status events,
* listeners, and sources. A status can be reported for a source.
*/
public interface Statised {

	/**
	* Adds a <code>StatusListener</code>.
    *
    * @param listener A <code>StatusListener</code>.
	*/	
	public void addStatusListener(StatusListener listener);

	/**
	* Removes a <code>StatusListener</code>.
    *
    * @param listener A <code>StatusListener</code>.
	*/
	public void removeStatusListener(StatusListener listener);

	/**
	* Returns an array of <code>StatusListener</code>s.
    *
    * @return An array of <code>StatusListener</code>s.
	*/
	public StatusListener[] getStatusListeners();
}
