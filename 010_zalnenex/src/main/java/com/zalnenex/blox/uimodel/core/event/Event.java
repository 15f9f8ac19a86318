package com.zalnenex.blox.uimodel.core.event;

import java.util.HashMap;

/**
 * Base class of all events: a set of named attributes.
 */
public abstract class Event
{
    private HashMap attributes = new HashMap ();

    /**
     * Sets an attribute of this event; a null value is kept as null.
     */
    public void setAttribute (String name, Object value)
    {
        attributes.put (name, value);
    }

    /**
     * Gets an attribute of this event, or null if it is not set.
     */
    public Object getAttribute (String name)
    {
        return attributes.get (name);
    }
}
