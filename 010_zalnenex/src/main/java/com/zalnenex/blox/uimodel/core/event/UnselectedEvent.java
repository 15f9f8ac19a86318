package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * Event informing the controller that a Component has been unselected.
 */
public class UnselectedEvent extends ModelEvent {

    /**
     * Constructor for UnselectedEvent
     *
     * @param type int
     */
    public UnselectedEvent(int type) {
        // Carries no data beyond the base event; the type alone tells the controller of the
        // unselection.
        super(type);
    }

    /**
     * Constructor for UnselectedEvent
     *
     * @param component com.zalnenex.blox.uimodel.core.Component
     */
    public UnselectedEvent(Component component) {
        // Carries no data beyond the base event; the component alone says which one was
        // unselected.
        super(component);
    }
}
