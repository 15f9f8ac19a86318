package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This class represents the event object fired when the user closes a 
 * Dialog, Form, Floating Window, etc.
 */
public class ClosedEvent extends ModelEvent 
{
	/**
	 * Constructs a new event for specified event ID.
	 */
	public ClosedEvent(int id) 
	{
		// Carries no attributes. The source component or id identifies what was closed.
		super(id);
	}
	
	/**
	 * Constructs a new event for specified component.
	 * @param comp  the component that is the source of the event
	 */
	public ClosedEvent(Component comp) 
	{
		super(comp);
	}

}
