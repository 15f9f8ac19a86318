/*
 * Translates user manager notifications into calls on one PersonalizationManager. Status events
 * are mapped by their numeric code to start or stop. Item events are routed by the runtime type of
 * the event's item: a server user is wrapped as a User and a server group as a Group before the
 * matching created, destroyed or loaded callback is made.
 */
package com.zalnenex.personalization;

import com.zalnenex.personalization.impl.GroupImpl;
import com.zalnenex.personalization.impl.UserImpl;
import com.zalnenex.server.event.ManagerEvent;
import com.zalnenex.server.event.ManagerListener;
import com.zalnenex.server.event.StatusEvent;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.user.UserManager;

/**
 * Adapts UserManager events to Personalization events.
 */
public class PersonalizationAdapter implements StatusListener, ManagerListener {


    private PersonalizationManager manager;

    /**
     * Constructs a PersonalizationAdapter.
     *
     * @param manager is the manager to adapt events to
     */
    public PersonalizationAdapter(PersonalizationManager manager) {
        this.manager = manager;
    }

    /**
     * Gets the manager passed to the constructor
     *
     * @return the manager
     */
    public PersonalizationManager getManager() { return manager; }

    public void statusChanged(StatusEvent e) {
        int status = e.getStatus();

        // Codes 1 and 5 start the manager and codes 3 and 4 stop it; any other code is ignored.
        switch (status) {
        case 1:
        case 5:
            manager.start();
            break;
        case 3:
        case 4:
            manager.stop();
            break;
        }
    }

    public void itemCreated(ManagerEvent e) {
        // The user check runs first; an item that is neither a server user nor a server group
        // produces no callback.
        if (isUserEvent(e)) {
            manager.userCreated(getUser(e));
        }
        else if (isGroupEvent(e)) {
            manager.groupCreated(getGroup(e));
        }
    }

    public void itemDestroyed(ManagerEvent e) {
        if (isUserEvent(e)) {
            manager.userDestroyed(getUser(e));
        }
        else if (isGroupEvent(e)) {
            manager.groupDestroyed(getGroup(e));
        }
    }

    public void itemLoaded(ManagerEvent e) {
        if (isUserEvent(e)) {
            manager.userLoaded(getUser(e));
        }
        else if (isGroupEvent(e)) {
            manager.groupLoaded(getGroup(e));
        }
    }

    private User getUser(ManagerEvent e) {
        // Builds a fresh wrapper for every event, so callbacks receive a new User object each
        // time; the event's manager must be a UserManager or the cast fails.
        return new UserImpl((UserManager)e.getManager(), (com.zalnenex.server.user.User)e.getItem());
    }

    private Group getGroup(ManagerEvent e) {
        return new GroupImpl((UserManager)e.getManager(), (com.zalnenex.server.user.Group)e.getItem());
    }

    private boolean isUserEvent(ManagerEvent e) {
        return e.getItem() instanceof com.zalnenex.server.user.User;
    }

    private boolean isGroupEvent(ManagerEvent e) { 
        return e.getItem() instanceof com.zalnenex.server.user.Group; 
    }
}
