package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for the individual event families.
 */
public abstract class ModelEvent extends Event
{
    /**
     * Contains an Integer object indicating to which ModelComponent this event is targeted.
     */
    public static final String ATTR_DESTINATIONUID   = "ModelEvent.DESTINATIONUID";

    /**
     * Contains the actual reference for the Component for which this event is targeted.
     */
    public static final String ATTR_COMPONENT = "ModelEvent.COMPONENT";
    
    /**
     * The name of the blox tag that dispatched this event.
     */
    public static final String ATTR_BLOXNAME = "ModelEvent.BLOXNAME";

    /**
     * Indicates whether this event was dispatched from originally pressing an
     * external button that was affiliated with a Blox control.
     */
    public static final String ATTR_EXTERNALORIGINATOR = "ModelEvent.EXTERNALORIGINATOR";

    /**
     * Holds class/superclass list of derived events.
     */
    private static HashMap eventClassCache = new HashMap ();

    /**
     * A per-instance reference to the shared cache entry, filled on first use.
     */
    private EventClassEntry[] eventClasses = null;

    /**
     * Whether a handler method was found while dispatching this event.
     */
    private boolean handlerFound = false;

    /**
     * Creates an event targeted at the given destination UID.
     */
    public ModelEvent (int destinationUID)
    {
        setDestinationUID (destinationUID);
    }

    public ModelEvent (Component comp)
    {
        setComponent (comp);
    }

    /**
     * The map is shared across threads, so lookup and fill both happen under its lock. The key is
     * the full class name.
     */
    private static EventClassEntry[] getEventClassFromCache(java.lang.Class eventClassObject)
    {
        Class clazz = eventClassObject;
        String eventClassName = clazz.getName();
        synchronized(eventClassCache)
        {
            EventClassEntry[] rc = (EventClassEntry[])eventClassCache.get(eventClassName);
            if(rc == null)
            {
                ArrayList list = new ArrayList();
                // The walk stops at Event, so Event itself is excluded and ModelEvent is the last
                // entry. For example, RightClickEvent gives RightClickEvent, MouseClickEvent,
                // ModelEvent.
                while(clazz != Event.class)
                {
                    list.add(new EventClassEntry(cleanClassName(clazz.getName()), clazz));
                    clazz = clazz.getSuperclass();
                }

                rc = (EventClassEntry[]) list.toArray(new EventClassEntry[list.size()]);
                eventClassCache.put(eventClassName, rc);
            }

            return rc;
        }
    }

    /**
     * Remove prepending characters before the last dot or dollar.
     *
     * @param name Name of the class with package name.
     * @return     Name of the class without package name.
     */
    private static String cleanClassName(String name)
    {
        // Strips the nesting part first, then the package. "a.b.Outer$Inner" becomes "Inner" and
        // "a.b.ResizeEvent" becomes "ResizeEvent".
        int i = name.lastIndexOf('$');
        if(i != -1)
            name = name.substring(i+1);
        i = name.lastIndexOf('.');
        if(i != -1)
            name = name.substring(i+1);

        return name;
    }

    private void setDestinationUID (int uid)
    {
        setAttribute (ATTR_DESTINATIONUID, new Integer (uid));
        // Clears any component so it cannot disagree with the new UID.
        setAttribute (ATTR_COMPONENT, null);
    }
    
    EventClassEntry[] getEventClasses()
    {
        if(eventClasses == null)
        {
            eventClasses = getEventClassFromCache(getClass());
        }
        return eventClasses;
    }

    /**
     * Gets the UID of the component to which this event is targeted.
     *
     * @return UID of the target component, or -1 if none is set.
     */
    public int getDestinationUID()
    {
        Integer uid = (Integer)getAttribute (ATTR_DESTINATIONUID);
    	// Returns -1 when no UID is set.
    	return (uid == null) ? -1 : uid.intValue();
    }

    /**
     * Sets the component to which this event is targeted.
     *
     * @param component Component to which this event is targeted.
     */
    public void setComponent (Component component)
    {
        setAttribute(ATTR_COMPONENT, component);
    	// component must not be null. The UID attribute is kept in step with it.
    	setAttribute (ATTR_DESTINATIONUID, new Integer (component.getUID()));
    }

    /**
     * Gets the component to which this event is targeted.
     *
     * @return Component to which this event is targeted.
     */
    public Component getComponent()
    {
        return (Component)getAttribute(ATTR_COMPONENT);
    }

    public String getEventName() {
        // Returns the most specific short name, since entry 0 is the event's own class.
        return getAllEventNames ()[0];
    }

    public String[] getAllEventNames() {
        EventClassEntry [] eventArray = getEventClasses();
        String[] names = new String[eventArray.length];
        for(int i=0; i < names.length; i++)
        {
            names[i] = eventArray[i].getName();
        }
        return names;
    }

    public void parseAttribute (String attribute, Object value) throws Exception
    {
        // The base case stores the value unchanged, while subclasses convert string values first.
        setAttribute (attribute, value);
    }

    /**
     * Indicates whether a handler method was found while dispatching this event.
     */
    public boolean isHandlerFound() {
        return handlerFound;
    }

    /**
     * Records whether a handler method was found while dispatching this event.
     */
    void setHandlerFound(boolean handlerFound) {
        this.handlerFound = handlerFound;
    }

    public String toString ()
    {
        String name = getClass().getName();
        int index = name.lastIndexOf ('.');
        if (index != -1) {
            name = name.substring (index+1);
        }
        // Puts the short name first, then the full class name.
        name += ": destination UID " + getDestinationUID()
                + " type " + getClass().getName();
        if (getComponent() != null && getComponent().getName() != null)
        {
            name += " route to " + getComponent().getName();
        }
        return name;
    }
}
