/*
 * Listener interface whose dataChanged method is handed a DataChangedEvent.
 */
package com.zalnenex.blox.data;

import java.util.EventListener;

public interface DataChangedEventListener extends EventListener{
	public abstract void dataChanged(DataChangedEvent e);
}
