package com.zalnenex.blox.uimodel.core.event;

/**
 * Objects that want to handle model events must implement this.
 * This interface is empty, but provides type safety when adding event handlers.
 * 
 * An event handler should have methods that are invoked based on the event's type:
 * "handle" followed by the unqualified class name of the event or one of its
 * event superclasses, taking the event as its argument.
 */
public interface IEventHandler 
{
}
