package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This event is populated and dispatched when the user selects something on a
 * Blox control.
 */
public class SelectedEvent extends ModelEvent
{
    /**
     * Carries no attributes beyond the target set by ModelEvent.
     */
    public SelectedEvent (int uid)
    {
        super (uid);
    }
    
    public SelectedEvent (Component comp)
    {
        super (comp);
    }
}
