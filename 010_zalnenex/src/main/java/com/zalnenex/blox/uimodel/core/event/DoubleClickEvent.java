package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * An event fired by a double click.
 * <p>See: {@link ModelEvent}.
 */
public class DoubleClickEvent extends MouseClickEvent
{
	
	/**
	 * Constructs a new event.
	 * 
	 * @param id Event ID type.
	 */
	public DoubleClickEvent(int id) {
		// Carries only what MouseClickEvent carries. The class alone marks it as a double click.
		super(id);
	}

	/**
	 * Constructs a new event with a source.
	 * 
	 * @param comp Event source.
	 */
	public DoubleClickEvent(Component comp) {
		super(comp);
	}
}
