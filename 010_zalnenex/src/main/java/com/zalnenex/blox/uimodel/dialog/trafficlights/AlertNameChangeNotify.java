package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;

/**
 * Notify sent when a traffic light is renamed. It is used to rename the
 * traffic light in the list of the manage traffic lights dialog.
 */
public class AlertNameChangeNotify extends ModelEvent {

	private String oldName;
	private String newName;

	/**
	 * Both names are kept as given, so a receiver can find the entry under the old name and
	 * relabel it with the new one.
	 */
	public AlertNameChangeNotify(Component component, String oldName, String newName) {
		super(component);
		this.oldName = oldName;
		this.newName = newName;
	}

	public String getOldName() {
		return oldName;
	}

	public String getNewName() {
		return newName;
	}
}
