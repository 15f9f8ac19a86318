package com.zalnenex.blox.uimodel.core.event;

import java.util.HashMap;

/**
 * Root of the UI model events: an event carries its data as named attributes.
 */
public abstract class Event
{
    /**
     * The attributes of this event, by name.
     */
    private HashMap attributes = new HashMap ();

    /**
     * Gets the value of an attribute.
     *
     * @param name Name of the attribute.
     * @return     The value, or null if the attribute is not set.
     */
    public Object getAttribute (String name)
    {
        return attributes.get (name);
    }

    /**
     * Sets the value of an attribute; a null value removes it.
     *
     * @param name  Name of the attribute.
     * @param value The value.
     */
    public void setAttribute (String name, Object value)
    {
        // Because a null value removes the entry, the map never holds null. getAttribute returns
        // null alike for an unset attribute and for one set to null.
        if (value == null)
            attributes.remove (name);
        else
            attributes.put (name, value);
    }
}
