package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This event is populated and dispatched when a Blox control is rendered for
 * the first time.
 */
public class InitialRenderEvent extends ModelEvent
{
    /**
     * Carries only the target UID or component and adds no attributes of its own.
     */
    public InitialRenderEvent (int uid)
    {
        super (uid);
    }
    
    public InitialRenderEvent (Component comp)
    {
        super (comp);
    }
}
