package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;

/**
 * Notify sent when a traffic light is deleted. It is used to remove the
 * traffic light from the list of the manage traffic lights dialog.
 */
public class AlertDeletedNotify extends ModelEvent {

	/**
	 * Holds the traffic light group name, compared with the list box user objects to find the
	 * entry to remove.
	 */
	private String Name;
	
	public AlertDeletedNotify(Component component, String name) {
		super(component);
		// Stored as given; it may be null.
		Name = name;
	}
	
	public String getName() {
		return Name;
	}
}
