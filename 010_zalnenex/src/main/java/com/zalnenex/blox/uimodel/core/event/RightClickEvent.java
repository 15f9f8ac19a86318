package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This event is populated and dispatched when the user makes a right-click somewhere on a
 * Blox control. 
 *
 * @see MouseClickEvent 
 */
public class RightClickEvent extends MouseClickEvent
{
    /**
     * Handlers are tried as handleRightClickEvent, then handleMouseClickEvent, then
     * handleModelEvent.
     */
    public RightClickEvent (int uid)
    {
        super (uid);
    }
    
    public RightClickEvent (Component comp)
    {
        super (comp);
    }
}
