package com.zalnenex.internal.admin;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.ServerBloxNotSupportedException;
import com.zalnenex.blox.repository.Group;
import com.zalnenex.blox.repository.Role;
import com.zalnenex.blox.repository.Server;
import com.zalnenex.blox.repository.User;
import com.zalnenex.server.user.ACL;
import com.zalnenex.server.user.Permission;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.RepositoryException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Internal implementation of the Role interface. This actually wraps an ACL
 * 
 */
public class 
RoleAdminImpl 
    implements Role
{
    private UserManager um;
    private AdminBlox adminBlox;
    
    private ACL _acl;
    private String name;
    private String description;
    
    // users and groups to add are mapped to the permission they get
    private Hashtable addUsersToRole = new Hashtable();
    private Hashtable addGroupsToRole = new Hashtable();
    private Vector removeUsersFromRole = new Vector();
    private Vector removeGroupsFromRole = new Vector();

    /**
     * Gets a role from the user repository. A role maps to an access 
     * control list (ACL). Only application servers (i.e., Bloxlets) have
     * roles, so this class will only work with application servers.
     * @param aclName the name of the ACL in the user repository
     * @param adminBlox the AdminBlox that represents this role
     * @param um the user manager for this role
     * @exception ServerBloxNotFoundException
     * @exception ServerBloxNotSupportedException
     */
    public 
    RoleAdminImpl(String aclName, AdminBlox adminBlox, UserManager um) 
                throws ServerBloxNotFoundException, ServerBloxNotSupportedException
    {
        // Roles exist only on Tomcat. Any other application server is refused before the ACL is
        // looked up.
        if (adminBlox.getServer().getApplicationServerType() != Server.APPLICATION_SERVER_TOMCAT) {
            throw new ServerBloxNotSupportedException(-1009);
        }
        
        this.um = um;
        this.adminBlox = adminBlox;
        
        try {
            this._acl = um.findACL(aclName);
        } catch (NotFoundException e) {
            throw new ServerBloxNotFoundException(-190,
                                                     new Object[] {aclName});
        }
        
        // Name and description are copied once from the ACL. Later changes in the repository are
        // not seen.
        this.name = this._acl.getPrimaryName();
        this.description = this._acl.getDescription();
    }

    /* (non-Javadoc)
     * @see com.zalnenex.blox.repository.Role#getName()
     */
    public String 
    getName()
    {
        return this.name;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.blox.repository.Role#getDescription()
     */
    public String 
    getDescription()
    {
        return this.description;
    }

    /**
     * Adds a user to this role
     * @param user the user to add
     * @param permission the permission to give
     * @exception ServerBloxException
     */
    public void 
    addUser(User user, int permission)
        throws ServerBloxException
    {
        com.zalnenex.server.user.User _user = getUserFromAdminBloxUser(user);
        
        int perm = permission;

        // Only permission values 0, 1 and 2 are accepted. For example, 3 or -1 throws -1005, which
        // is reported with the role name.
        if (perm != 0 && perm != 1 && perm != 2) {
            throw new ServerBloxException(-1005, 
                                            new Object[] {this.name});
        }
        // Users are keyed by the resolved server object. Adding the same user again replaces the
        // earlier permission instead of queuing a second add, provided the resolved objects are
        // equal as Hashtable keys.
        this.addUsersToRole.put(_user, new Integer(perm));
    }

    /**
     * Adds a user to this role
     * @param userName the name of the user to add
     * @param permission the permission to give
     * @exception ServerBloxException
     */
    public void 
    addUser(String userName, int permission)
        throws ServerBloxException
    {
        addUser(this.adminBlox.getUser(userName), permission);
    }

    /**
     * Removes a user from this role
     * @param  user the user to remove
     * @exception ServerBloxException
     */
    public void 
    removeUser(User user)
        throws ServerBloxException
    {
        com.zalnenex.server.user.User _user = getUserFromAdminBloxUser(user);
        // Removals are kept in a Vector, so duplicates are all applied. A repeated removal may
        // fail with NotFoundException at save().
        this.removeUsersFromRole.add(_user);
    }

    /**
     * Removes a user from this role
     * @param userName the name of the user to remove
     * @exception ServerBloxException
     */
    public void 
    removeUser(String userName)
        throws ServerBloxException
    {
        // This resolves the user through a UserAdminImpl built directly, not through adminBlox as
        // addUser(String) does.
        removeUser(new UserAdminImpl(userName, this.um));
    }

    /**
     * Determines if a user is a member of this role
     * @param user the user to test
     * @return true if the user is a member
     * @exception ServerBloxException
     */
    public boolean
    isUserInRole(User user)
    throws ServerBloxException
    {
        boolean inRole = false;
        
        // get all users in this role and iterate...
        String userName = user.getName();
        
        com.zalnenex.server.user.User[] users = this._acl.listUsers();
        
        for (int i = 0; i < users.length; i++) {
            // Membership is matched by name ignoring case. This reads the ACL as stored, not the
            // changes queued for save().
            if (userName.equalsIgnoreCase(users[i].getName())) {
                inRole = true;
                break;
            }
        }
        
        return inRole;
    }

    
    /**
     * Determines if a user is a member of this role
     * @param userName the name of the user to test
     * @return true if the user is a member
     * @exception ServerBloxException
     */
    public boolean
    isUserInRole(String userName)
    throws ServerBloxException
    {
        return isUserInRole(new UserAdminImpl(userName, this.um));
    }
    
    /**
     * Adds a group to this role
     * @param group the group to add
     * @param permission the permission to give
     * @exception ServerBloxException
     */
    public void
    addGroup(Group group, int permission)
        throws ServerBloxException

    {
        com.zalnenex.server.user.Group _group = getGroupFromAdminBloxGroup(group);
                
        int perm = permission;
        
        if (perm != 0 && perm != 1 && perm != 2) {
            throw new ServerBloxException(-1005, 
                                            new Object[] {this.name});
        }
        this.addGroupsToRole.put(_group, new Integer(perm));
    }

    /**
     * Adds a group to this role
     * @param groupName the name of the group to add
     * @param permission the permission to give
     * @exception ServerBloxException
     */
    public void 
    addGroup(String groupName, int permission)
        throws ServerBloxException
    {
        addGroup(this.adminBlox.getGroup(groupName), permission);
    }
    
    
    /**
     * Removes a group from this role
     * @param group the group to remove
     * @exception ServerBloxException
     */
    public void 
    removeGroup(Group group)
        throws ServerBloxException
    {
        com.zalnenex.server.user.Group _group = getGroupFromAdminBloxGroup(group);
        this.removeGroupsFromRole.add(_group);
    }

    /**
     * Removes a group from this role
     * @param groupName the name of the group to remove
     * @exception ServerBloxException
     */
    public void 
    removeGroup(String groupName)
        throws ServerBloxException
    {
    	Group _group = this.adminBlox.getGroup(groupName);
    	removeGroup(_group);
    }

    /**
     * Determines if a group is in this role
     * @param group the group to test
     * @return true if the group is a member of this role
     * @exception ServerBloxException
     */
    public boolean 
    isGroupInRole(Group group)
    throws ServerBloxException
    {
        boolean inRole = false;
        
        // get all groups in this role and iterate...
        String groupName = group.getName();
        
        com.zalnenex.server.user.Group[] groups = this._acl.listGroups();
        
        for (int i = 0; i < groups.length; i++) {
            // Groups are matched on their primary name ignoring case.
            if (groupName.equalsIgnoreCase(groups[i].getPrimaryName())) {
                inRole = true;
                break;
            }
        }
        
        return inRole;
    }

    /**
     * Determines if a group is in this role
     * @param groupName the name of the group to test
     * @return true if the group is a member of this role
     * @exception ServerBloxException
     */
    public boolean
    isGroupInRole(String groupName)
        throws ServerBloxException
    {
        return isGroupInRole(this.adminBlox.getGroup(groupName));
    }
    
    /**
     * Save the role to the user repository
     * @exception ServerBloxException
     */
    public void
    save()
        throws ServerBloxException
    {
        // The queued tables and vectors are cleared once the batch update succeeds.
        // Calling save() again applies only changes queued since then.
        this._acl.beginBatchUpdate();
        
        // Users are processed before groups. Within each call, adds run before removes, so an
        // entry queued for both is removed.
        addRemoveObjectsFromRole(this.addUsersToRole, this.removeUsersFromRole);
        addRemoveObjectsFromRole(this.addGroupsToRole, this.removeGroupsFromRole);

        try {
            this._acl.endBatchUpdate();
            this.addUsersToRole.clear();
            this.addGroupsToRole.clear();
            this.removeUsersFromRole.clear();
            this.removeGroupsFromRole.clear();
        } catch (RepositoryException e) {
            throw new RepositoryIOException(-306, 
                                             new Object[] {"Role"}, e);
        }
    }
    
    private void
    addRemoveObjectsFromRole(Hashtable addObjects, Vector removeObjects)
        throws ServerBloxException
    {
        // add those that need to be added
        Enumeration e = addObjects.keys();
        int permission;
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            // Each value is the Integer stored by addUser or addGroup, already checked to be 0, 1
            // or 2.
            permission = ((Integer)addObjects.get(obj)).intValue();
            if (obj instanceof com.zalnenex.server.user.User) {
                com.zalnenex.server.user.User _user = (com.zalnenex.server.user.User)obj;
                this._acl.addUser(_user, new Permission(permission));
            } else if (obj instanceof com.zalnenex.server.user.Group) {
                com.zalnenex.server.user.Group _group = (com.zalnenex.server.user.Group)obj;
                this._acl.addGroup(_group, new Permission(permission));
            } else {
                throw new ServerBloxException(608,
                            new String[] {obj.getClass().getName()});
            }
    
        }
        
        // remove those that need to be removed
        for (int i = 0; i < removeObjects.size(); i++) {
            Object obj = removeObjects.elementAt(i);
            if (obj instanceof com.zalnenex.server.user.User) {
                com.zalnenex.server.user.User _user = (com.zalnenex.server.user.User) obj;
                try {
                    this._acl.removeUser(_user);
                } catch (NotFoundException e2) {
                    throw new ServerBloxNotFoundException(-156,
                                                                  new Object[] {_user.getName()});
                }
            } else if (obj instanceof com.zalnenex.server.user.Group) {
                com.zalnenex.server.user.Group _group = (com.zalnenex.server.user.Group) obj;
                try {
                    this._acl.removeGroup(_group);
                } catch (NotFoundException e2) {
                    throw new ServerBloxNotFoundException(-188,
                                                        new Object[] {_group.getPrimaryName()});
                } 
            } else {
                throw new ServerBloxException(608,
                            new String[] {obj.getClass().getName()});
            }
        }
    }
    
    private com.zalnenex.server.user.User 
    getUserFromAdminBloxUser(User user)
    	throws ServerBloxNotFoundException
    {
    	try {
    		// Looks the user up by name only. Any User implementation with a matching name
    		// resolves to the server user, and a missing name throws -156.
    		return um.findUser(user.getName());
    	} catch (NotFoundException e) {
    		throw new ServerBloxNotFoundException(-156,
    												new Object[] {user.getName()});
    	}
    }
    
    private com.zalnenex.server.user.Group 
    getGroupFromAdminBloxGroup(Group group)
    	throws ServerBloxNotFoundException
    {
    	try {
    		return um.findGroup(group.getName());
    	} catch (NotFoundException e) {
    		throw new ServerBloxNotFoundException(-188,
    												new Object[] {group.getName()});
    	}
    }
}
