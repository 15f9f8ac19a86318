package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Simple event dispatcher which passes events to the installed
 * event handlers, most recently added first.
 *
 * If the handler successfully handles the event, no other handlers
 * are called.
 */
public class SimpleEventDispatcher implements IEventDispatcher {
    /*
     * List of MethodInvocationCache objects wrapping the installed handlers
     */
    protected ArrayList handlers = null;

    /**
     * Controls whether the first handler added is the default.
     * This will be false when the default constructor is called.
     */
    protected boolean firstHandlerIsDefault = false;

    /**
     * Constructor for SimpleEventDispatcher
     */
    public SimpleEventDispatcher() {
        super();
    }

    /**
     * Constructor for SimpleEventDispatcher
     *
     * @param defaultHandler com.zalnenex.blox.uimodel.core.event.IEventHandler
     */
    public SimpleEventDispatcher(IEventHandler defaultHandler) {
        super();
        addEventHandler(defaultHandler);
        // Set after the add, so the first entry is marked default and kept at index 0 by
        // addEventHandlerToEnd.
        firstHandlerIsDefault = true;
    }

    public boolean dispatchEvent(ModelEvent event)
                                    throws Exception
    {
        // Walk the list backwards
        if (handlers != null) {
            // Counts down from size, so the most recently added handler runs first and index 0
            // runs last; with a default handler that places it last.
            for(int i=handlers.size(); i-- > 0;) {
                MethodInvocationCache mic = ((MethodInvocationCache)handlers.get(i));

                // 1st try the handler's own event dispatch
                if (mic.dispatchEvent(event) == true) {
                    return true;
                }

                if (event instanceof ClickEvent) {
                    // For non-controller handlers, try action(name, event),
                    // then action(name)
                    Component thisComponent = event.getComponent();
                    // Unnamed components get no action lookup, so click events on them fall
                    // through to the next handler.
                    if ((thisComponent != null) && (thisComponent.getName() != null)) {
                        // Controller targets are skipped here, so action methods are looked up
                        // only on other handlers.
                        if (mic.getTarget() instanceof Controller) {
                            continue;
                        }
                        Object resultObj = mic.invoke("action", thisComponent.getName(), event, ModelEvent.class);
                        // A null result means no matching action(name, event) method ran, so
                        // action(name) is tried as the fallback.
                        if (resultObj == null) {   // Not handled, so try single-arg action
                            resultObj = mic.invoke("action", thisComponent.getName() );
                            if (resultObj != null) {
                                event.setHandlerFound(true);
                                return(true);     // Processed.  Quit.
                            }
                        } else {
                            event.setHandlerFound(true);
                            return(true);         // Processed.  Quit.
                        }
                    } // if name != null
                } // instanceof ClickEvent
            } // for
        } // if handlers

        // False means no handler took the event, including when no handler is installed.
        return false;

    }

    /**
     * Add an event handler.
     * @param handler The handler to add.
     */
    public synchronized void addEventHandler(IEventHandler handler) {
        if (handlers == null) {
            handlers = new java.util.ArrayList();
        }
        // Identity check keeps each handler instance in the list at most once; re-adding does not
        // move it to the front.
        if (findHandler(handler) == -1) {
            handlers.add(new MethodInvocationCache(handler));
        }
    }

    /**
     * Add an event handler that is consulted after the other handlers,
     * but before the default handler.
     * @param handler The handler to add.
     */
    public synchronized void addEventHandlerToEnd(IEventHandler handler) {
        if (handlers == null) {
            handlers = new java.util.ArrayList();
        }
          if (findHandler(handler) == -1) {
              // If the list is empty or holds only the default handler, append.
            if (handlers.size() == 0 ||
                  firstHandlerIsDefault == true && handlers.size() == 1) {
                handlers.add(new MethodInvocationCache(handler));
              } else {  // Otherwise insert at the beginning, after any default handler
                // Index 0 is dispatched last, so inserting at 1 after the default makes this
                // handler run just before the default and after all others.
                handlers.add((firstHandlerIsDefault) ? 1 : 0, new MethodInvocationCache(handler));
            }
        }
    }

    /**
     * Remove an event handler.
     * @param handler The handler to remove.
     * @return Returns true if the handler is found and removed.
     */
    public synchronized boolean removeEventHandler(IEventHandler handler) {
        int i = findHandler(handler);
        if (i == -1)
            return false;
        // If the default handler is removed, firstHandlerIsDefault stays true and index 0 is still
        // treated as the default.
        handlers.remove(i);
        return true;
    }

    /**
     * Internal routine for finding the index of an event handler.
     * @return An index into the handler list for the handler, or -1 if not found.
     */
    private int findHandler(IEventHandler handler) {
        if (handlers != null) {
            for (int i=0; i < handlers.size(); i++) {
                if (((MethodInvocationCache)handlers.get(i)).getTarget() == handler) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Return the number of event handlers.
     * @return The number of event handlers.
     */
    public int size() {
        return (handlers == null) ? 0 : handlers.size();
    }

    /**
     * Return an iterator to go through all the handlers.
     * @return An Iterator to go through all the handlers.
     */
    public Iterator iterator() {
        // Returns a snapshot of the handler targets, so removing through the iterator does not
        // change the dispatcher.
        ArrayList result = new ArrayList();
        if (handlers != null) {
            for (int i=0; i < handlers.size(); i++) {
                result.add(((MethodInvocationCache)handlers.get(i)).getTarget());
            }
        }
        return result.iterator();
    }
}
