package com.zalnenex.server.event;

import java.util.EventObject;

/**
* An event indicating an item has been created, destroyed, or loaded.
*/
public class ManagerEvent extends EventObject {

    /** The source. */
    Manager manager;

    /** The type of event. */
    int eventType;

    /**
    * An event type constant indicating an item was created.
    */
    public static final int ITEM_CREATED    = 1;

    /**
    * An event type constant indicating an item was destroyed.
    */
    public static final int ITEM_DESTROYED  = 2;

    /**
    * An event type constant indicating an item was loaded.
    */
    public static final int ITEM_LOADED     = 3;

    /**
    * The class constructor.
    * @param manager The manager on which the event occurs.
    * @param eventType The type of event.
    * @param item The item created, destroyed, or loaded.
    */
    public ManagerEvent( Manager manager, int eventType, Object item) {
        // The item is passed as the EventObject source, which is why getItem returns getSource.
        super(item);
        this.manager = manager;
        this.eventType = eventType;
    }

    /** The source of the event. */
    public Manager getManager() {
        return manager;
    }

    /** Get the event type; one of ITEM_CREATED, ITEM_DESTROYED, or ITEM_LOADED. */
    public int getEventType() {
        return eventType;
    }

    /** The item created, destroyed, or loaded. */
    public Object getItem() {
        // Returns the item, not the manager; use getManager for the firing manager.
        return getSource();
    }


}
