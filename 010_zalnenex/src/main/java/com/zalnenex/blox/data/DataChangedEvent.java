/*
 * Wraps an internal DataEvent as a public event. The constructor converts the internal type code
 * once into one of six public TYPE_ constants, which getType then returns, and getDataBlox casts
 * the event source back to a DataBlox.
 */
package com.zalnenex.blox.data;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.internal.event.DataEvent;

import java.util.EventObject;

public class DataChangedEvent extends EventObject {
	
	public static final int TYPE_METADATA_CHANGED = 1;
	public static final int TYPE_DATA_CHANGED = 2;
	public static final int TYPE_DATA_CLEARED = 3;
	public static final int TYPE_COMMENTS_CHANGED = 4;
	public static final int TYPE_DATA_ERROR = 5;
	public static final int TYPE_DISCONNECTED = 6;
	
	private int type;
	
	public DataChangedEvent(Object source, DataEvent e) {
		super(source);
		// Maps the internal DataEvent type codes to the public event types
		switch (e.getType()) {
			case DataEvent.DATA_SOURCE_CHANGE:
				type = TYPE_METADATA_CHANGED;
				break;
			case DataEvent.COMMENTS_CHANGED:
				type = TYPE_COMMENTS_CHANGED;
				break;
			case DataEvent.DATA_ERROR:
				type = TYPE_DATA_ERROR;
				break;
			case DataEvent.CLEAR_DATA:
				type = TYPE_DATA_CLEARED;
				break;
			case DataEvent.DISCONNECTED:
				type = TYPE_DISCONNECTED;
				break;
			// Any internal code not listed above, including ones added later, is reported as
			// TYPE_DATA_CHANGED.
			default:
				type = TYPE_DATA_CHANGED;
				break;
		}
	}
	
	/**
	 * Throws ClassCastException if the source given to the constructor was not a DataBlox.
	 */
	public DataBlox getDataBlox() {
		return (DataBlox) getSource();
	}
	
	public int getType() {
		return type;
	}
}
