package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * <h5>ComponentRebuiltNotify</h5>
 * Notifies that a component was rebuilt.
 */
public class ComponentRebuiltNotify extends ModelEvent {

	public ComponentRebuiltNotify(Component compThatWasRebuilt) {
		// The rebuilt component is the event source.
		super(compThatWasRebuilt);
	}
}
