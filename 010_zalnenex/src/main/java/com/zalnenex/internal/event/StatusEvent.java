package com.zalnenex.internal.event;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.resource.ZalneNex;

import java.util.EventObject;

/**
 * EventObject for JavaBean events fired by state modules -- like data,
 * query, range, threshold, collaboration, region, dimension group .
 * 
 * Reflects state changes.
 */
public class StatusEvent extends EventObject {

	// ////////////////////////////////////////////////////////////////////
	// Data Members
	// ////////////////////////////////////////////////////////////////////
	private int status;

	/**
	 * Only these four values pass the constructor check.
	 */
	public static final int INITIALIZED = 0;
	public static final int STARTED = 1;
	public static final int STOPPED = 2;
	public static final int DESTROYED = 3;

	// ////////////////////////////////////////////////////////////////////
	// Constructor and Lifecycle Methods
	// ////////////////////////////////////////////////////////////////////
	/**
	 * @param source
	 * @param status
	 */
	public StatusEvent(Object source, int status) {
		super(source);
		this.status = status;
		// Rejects any status outside 0 to 3, so every constructed event holds a known status.
		switch (status) {
			case INITIALIZED :
			case STARTED :
			case STOPPED :
			case DESTROYED :
				break;
			default :
				// The rejected value is passed as a string argument for the error message.
				throw new InvalidArgumentException(-41020, new Object[]{"" + status});
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// Property Methods
	// ////////////////////////////////////////////////////////////////////
	public int getStatus() {
		return status;
	}

	/**
	 * @return the string representation of the status name of this state
	 */
	public String getStatusName() {
		String name = null;
		// The default branch cannot be reached through the constructor, which already rejects
		// other values.
		switch (getStatus()) {
			case INITIALIZED :
				name = ZalneNex.getDefaultString("INITIALIZED");
				break;
			case STARTED :
				name = ZalneNex.getDefaultString("STARTED");
				break;
			case STOPPED :
				name = ZalneNex.getDefaultString("STOPPED");
				break;
			case DESTROYED :
				name = ZalneNex.getDefaultString("DESTROYED");
				break;
			default :
				name = "Unknown";
				break;
		}
		return name;
	}

	public String toString() {
		return "StatusEvent[" + getStatusName() + "]";
	}

}
