package com.zalnenex.server.event;

import com.zalnenex.util.ListenerList;

/**
* A helper class to add status-changed functionality to a client class.
* The action can be notified and the listeners invoked and reported.
*/
public class Status implements Statised {

    /** The source of status-changed events. */
    private Statised statised;

    /** The list of registered listeners. */
    private ListenerList statusListeners;

    /** The current status of the statised. */
    private int currentStatus;

    /**
    * The class constructor.
    * @param statised A client implementing the Statised interface.
    */
    public Status(Statised statised) {
        // The status starts as unknown until one of the transition methods is called.
        super();
        statusListeners = new ListenerList();
        this.statised = statised;
        currentStatus = StatusEvent.STATUS_UNKNOWN;
    }

    /**
    * Gets the statised status.
    *
    * @see StatusEvent static constants.
    */
    public int getStatus() {
        return currentStatus;
    }

    /**
    * Inform the listeners that the statised was initialized.
    */
    public void initialized() {
        setStatus(StatusEvent.STATUS_INITIALIZED);
    }

    /**
    * Inform the listeners that the statised started.
    */
    public void started() {
        setStatus(StatusEvent.STATUS_STARTED);
    }

    /**
    * Inform the listeners that the statised stopped.
    */
    public void stopped() {
        setStatus(StatusEvent.STATUS_STOPPED);
    }

    /**
    * Inform the listeners that the statised was suspended.
    */
    public void suspended() {
        setStatus(StatusEvent.STATUS_SUSPENDED);
    }

    /**
    * Inform the listeners that the statised resumed.
    */
    public void resumed() {
        setStatus(StatusEvent.STATUS_RESUMED);
    }

    /**
	* Fires a StatusEvent to Listeners.
    *
    * @param status The new status.
    * @see StatusEvent static constants.
	*/
	private void setStatus(int status) {
        // The status is recorded even when no listener is registered, so getStatus stays current.
        currentStatus = status;

        if (statusListeners.size() > 0) {
            // Listeners are invoked reflectively by method name, so the string "statusChanged"
            // must match StatusListener's method.
            statusListeners.notifyEventListeners(
		        StatusListener.class,
		        "statusChanged",
		        new StatusEvent(statised,currentStatus));
        }
    }

	/**
	* @see Statised#addStatusListener(StatusListener)
	*/
	public void addStatusListener(StatusListener listener) {
        statusListeners.addListener(listener);
    }

	/**
	* @see Statised#getStatusListeners()
	*/
	public StatusListener[] getStatusListeners() {
        return (StatusListener[])statusListeners.getListeners(
		    StatusListener.class);

    }

	/**
	* Removes a <code>StatusListener</code>.
    *
    * @param listener A <code>StatusListener</code>.
	*/
	public void removeStatusListener(StatusListener listener) {
        statusListeners.removeListener(listener);
    }
}
