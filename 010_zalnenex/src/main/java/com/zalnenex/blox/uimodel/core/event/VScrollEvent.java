package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * class VScrollEvent - scroll event for vertical scrolling
 */

public class VScrollEvent extends ScrollEvent {

    /**
     * Constructor for VScrollEvent
     *
     * @param type int
     */
    public VScrollEvent(int type) {
        // Adds no state; the subclass type alone marks the scroll as vertical.
        super(type);
    }

    /**
     * Constructor for VScrollEvent
     *
     * @param component com.zalnenex.blox.uimodel.core.Component
     */
    public VScrollEvent(Component component) {
        // Adds no state; the subclass type alone marks the scroll as vertical.
        super(component);
    }
}
