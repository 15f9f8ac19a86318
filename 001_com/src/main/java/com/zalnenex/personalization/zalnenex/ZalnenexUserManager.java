package com.zalnenex.personalization.zalnenex;

import com.zalnenex.personalization.AbstractUserManager;
import com.zalnenex.personalization.IGroup;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;

import java.util.Properties;

/**
 * This class is the default zalnenex user manager. It looks up the users
 * and groups that are listed in the repository.
 */
public class ZalnenexUserManager extends AbstractUserManager {

    /**
     * This is the list of the users and groups that are saved in the repository. We have a property list
     * listing them so that we don't do heavy repository calls on every request.
     */
    Properties userList = null;
    /**
     * Both lists hold upper-case names as keys and values. They are null before start and after
     * stop.
     */
    Properties groupList = null;

    /**
     * This tells Zalnenex that it cannot use the extern editor for this UserManager.
     *
     * @return false
     */
    public boolean hasExternalEditor() {
        return false;
    }


    /** Init.. Grabs the lists of users and groups in the repository. 
     *
     * @throws PEngineException
     *
     */
    public void start(java.util.Properties properties) throws PEngineException {
        // Runs super.start first so userClass and groupClass are set before any find. A failed
        // listing is only logged. A list left null makes later repository-backed finds end in
        // PEngineException.
        super.start(properties);
        try {
            UserManager um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            String[] users = (String[])(new ListJNDIRequest(um.getList()).dispatchRequest());
            userList = new Properties();
            for(int i = 0; i < users.length; i++) {
                String user = users[i];
                userList.put(user.toUpperCase(), user.toUpperCase());
            }

            // Now get the list of groups.
            String[] gps = (String[])new ListJNDIRequest("groups").dispatchRequest();
            groupList = new Properties();
            for(int i = 0; i < gps.length; i++) {
                String group = gps[i];
                groupList.put(group.toUpperCase(), group.toUpperCase());
            }
        } catch(Exception db) {
            Message m = new Message(Message.ERROR, "Personalization User Manager", db);
            m.send();
        }
    }        
    
    public void stop() throws PEngineException {
        super.stop();
        userList = null;
        groupList = null;
    }

    /* Checks the cached list first and only goes to the repository if the user isn't in it. */
    public IUser findUser(String name, boolean lockEntry) throws PEngineException {
        IUser u = null;
        // A cached object is returned at once. When lockEntry is true, a cache miss returns null
        // without touching the repository.
        if ((u = (IUser)users.get(name.toUpperCase())) != null) return u;
        if (u == null && lockEntry) return u;
        // Guest is always created, with no repository check.
        if("Guest".equalsIgnoreCase(name)) {
            u = createUser("Guest");
        } else {
            try {
                Boolean b = new Boolean(userList.get(name.toUpperCase()) != null);

                // If we couldn't find it in our list, go to the repository.
                if(!b) {
                    UserManager um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
                    // Check if the item exists first.  
                    String bound = um.getBinding(name);
                    b = (Boolean)(new ObjectExistsJNDIRequest(bound)).dispatchRequest();
                    if(b.booleanValue()) {
                        userList.put(name.toUpperCase(), name.toUpperCase());
                    }
                }

                if(b.booleanValue()) {
                    // createUser caches the object, so the next find returns the same instance.
                    u = createUser(name);
                } else {
                    // That user doesn't exist.
                    u = null;
                }
            } catch(Exception e) {
                throw new PEngineException(e);
            }
        }
        return u;
    }

    /* Checks the cached list first and only goes to the repository if the group isn't in it. */
    public IGroup findGroup(String name, boolean lockEntry) throws PEngineException {
        IGroup g = null;
        if ((g = (IGroup)groups.get(name.toUpperCase())) != null) return g;
        if (g == null && lockEntry) return g;
        // Public is always created, with no repository check.
        if("Public".equalsIgnoreCase(name)) {
            g = createGroup("Public");
        } else {
            try {
                Boolean b = new Boolean(groupList.get(name.toUpperCase()) != null);

                // If we couldn't find it in our list, go to the repository.
                if(!b) {
                    // Check if the item exists first.  
                    String bound = "groups/" + name + "/" + "properties";
                    // A group exists when "groups/<name>/properties" exists, for example
                    // "groups/Sales/properties".
                    b = (Boolean)(new ObjectExistsJNDIRequest(bound)).dispatchRequest();
                    if(b.booleanValue()) {
                        groupList.put(name.toUpperCase(), name.toUpperCase());
                    }
                }

                if(b.booleanValue()) {
                    g = createGroup(name);
                } else {
                    // That group doesn't exist.
                    g = null;
                }
            } catch(Exception e) {
                throw new PEngineException(e);
            }
        }
        return g; 
    }

    /**
     * Suspend and resume do nothing, and the cached users, groups and lists are kept.
     */
    public void suspend() throws PEngineException {
    }

    public void resume() throws PEngineException {
    }
}
