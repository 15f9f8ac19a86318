package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * This event is populated and dispatched whenever a user does a horizontal scroll.
 *
 * @see ScrollEvent 
 */
public class HScrollEvent extends ScrollEvent
{
    /**
     * Reported as horizontal by getScrollDirection because this is not a VScrollEvent.
     */
    public HScrollEvent (int uid)
    {
        super (uid);
    }
    
    public HScrollEvent (Component comp)
    {
        super (comp);
    }
}
