/*
 * Answers membership questions for a group whose member users and member groups are stored in the
 * repository under "groups/<name>/users" and "groups/<name>/groups". Both member tables are loaded
 * lazily on first use and kept until refresh reloads them. A group named Public, in any case,
 * contains every user and group. Recursive user checks walk member groups depth first, building a
 * new instance for each one and sharing a visited table so each group name is searched at most
 * once.
 */
package com.zalnenex.personalization.zalnenex;

import com.zalnenex.personalization.AbstractGroup;
import com.zalnenex.personalization.IGroup;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.personalization.repository.RepGroup;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ZalnenexGroup extends AbstractGroup {
    private Hashtable users;
    private Hashtable groups;
    public ZalnenexGroup(String name) {
        super(name);
        users = null;
        groups = null;
        
        // If we are a repgroup, don't use jndi.
        if (this instanceof RepGroup) {
            return;
        }
        
        try {
            // Check if the item exists first.  
            String bound = "groups/" + name;
            // The lookup's result does not change the object's state; a failure is logged as an
            // error and construction still completes.
            Boolean b = (Boolean)(new ObjectExistsJNDIRequest(bound)).dispatchRequest();
            if(b.booleanValue() == true) {
                return;
            } else {
                // That group doesn't exist.
                return;
            }
        } catch(Exception e) {
            Message m = new Message(Message.ERROR, "LDAP User", e);
            m.send();
            return;
        }
    }
    
    public void refresh() throws PEngineException {
        users = getUsersFromRepository();
        groups = getGroupsFromRepository();
    }

    public boolean containsUser(IUser u, boolean recurse) throws PEngineException {
    
        // Check if this is the public group.  If so, everyone is in the public group.
        if(getName().equalsIgnoreCase("Public")) {
            return true;
        }
        
        if(users == null) {
            users = getUsersFromRepository();
        }
        
        // Member keys are matched against the lower case user name, so user "Ann" is looked up as
        // "ann".
        if(users.get(u.getName().toLowerCase()) != null) {
            return true;
        }
        
        return recurse && containsUserInSubgroups(u, new Hashtable());
    }

    /** Checks the subgroups of this group, skipping groups already visited. */
    private boolean containsUserInSubgroups(IUser u, Hashtable visited) throws PEngineException {
        // Marks this group before scanning, so a cycle such as A containing B containing A stops
        // when the walk returns to A.
        visited.put(getName().toLowerCase(), Boolean.TRUE);
        if(groups == null) {
            groups = getGroupsFromRepository();
        }
        Enumeration e = groups.keys();
        while(e.hasMoreElements()) {
            String name = e.nextElement().toString();
            if(visited.get(name.toLowerCase()) != null) {
                continue;
            }
            ZalnenexGroup g = new ZalnenexGroup(name);
            // The new instance checks its own direct users first, then its own subgroups with the
            // shared visited table.
            if(g.containsUser(u, false) || g.containsUserInSubgroups(u, visited)) {
                return true;
            }
        }
        return false;
    }

     
    public boolean containsGroup(IGroup group, boolean recurse) throws PEngineException {
        if(getName().equalsIgnoreCase("Public")) {
            return true;
        }
        
        if(groups == null) {
            groups = getGroupsFromRepository();
        }
        
        // Only direct member groups are checked, by lower case name.
        return(groups.get(group.getName().toLowerCase()) != null);
    }
    
    /** Gets the users in this group from the repository. */
    private Hashtable getUsersFromRepository() {
        
        try {
            // Get the list from the repository.
            String binding = "groups/";
            binding += getName() + "/";
            binding += "users";
            // For group "Sales" this reads the map bound at "groups/Sales/users".
            Hashtable users = ((PropertyMap)(RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(binding).dispatchRequest())).convertToHashtable(true);
            return users;
        } catch(Exception e) {
            Message m = new Message(Message.INFO, "Rep  Group", e);
            m.send();
            // Any failure is logged at info level and yields an empty table, which containsUser
            // then caches until refresh.
            return new Hashtable();
        }
    }
    
    /** Gets the groups in this group from the repository. */
    private Hashtable getGroupsFromRepository() {
        
        try {
            // Get the list from the repository.
            String binding = "groups/";
            binding += getName() + "/";
            binding += "groups";
            Hashtable groups = ((PropertyMap)(RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(binding).dispatchRequest())).convertToHashtable(true);
            return groups;
        } catch(Exception e) {
            Message m = new Message(Message.INFO, "Rep  Group", e);
            m.send();
            // Same fallback as for users: an empty table means no member groups until refresh.
            return new Hashtable();
        }
    }

    public Properties getPropertiesSubset(String[] props) throws PEngineException {
        return new Properties();
    }    
    
    
}
