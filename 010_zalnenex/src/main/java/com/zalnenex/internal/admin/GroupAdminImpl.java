package com.zalnenex.internal.admin;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.ServerBloxAlreadyExistsException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.repository.Group;
import com.zalnenex.blox.repository.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.RepositoryException;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal implementation of the Group interface
 * 
 */
public class 
GroupAdminImpl
    implements Group
{
    // for group add/remove from group
    private static final short ADD = 0;
    /**
     * ADD and REMOVE select the operation in addRemoveObjectsFromGroup. Any other value makes that
     * method skip each entry without throwing.
     */
    private static final short REMOVE = 1;
    
    private UserManager um;
    private AdminBlox adminBlox;
    
    
    /**
     * Null only for a group built by the create constructor and not yet saved, or after delete().
     * save() uses null to decide whether to create the group in the repository first.
     */
    private com.zalnenex.server.user.Group _group = null;
    private String name;
    private String description;

    // we do all add/remove from group transactions in one batch so keep track
    private List addUsersToGroup = new ArrayList();
    /**
     * Pending changes are queued here and applied only by save(). Until then, isUserInGroup and
     * isGroupInGroup report the repository state and do not reflect these lists.
     */
    private List removeUsersFromGroup = new ArrayList();
    
    private List addGroupsToGroup = new ArrayList();
    private List removeGroupsFromGroup = new ArrayList();
    
    /**
     * Use this constructor to wrap an existing group
     * @param groupName the group name
     * @param adminBlox the AdminBlox related to this group
     * @param um the user manager that has this group
     * @throws ServerBloxNotFoundException if the group cannot be found
     */
    public 
    GroupAdminImpl(String groupName, 
                   AdminBlox adminBlox, 
                   UserManager um)
    	throws ServerBloxNotFoundException
    {
        this.um = um;
        this.adminBlox = adminBlox;
        
        try {
            // findGroup signals a missing group with NotFoundException. It is rethrown as
            // ServerBloxNotFoundException with code -188, the same code getGroupFromAdminBloxGroup
            // uses.
            this._group = um.findGroup(groupName);
        } catch (NotFoundException e) {
            throw new ServerBloxNotFoundException(-188,
                                                    new Object[] {groupName});
        }
        
        // Name and description are copied once here. Later changes in the repository are not
        // reflected in getName or getDescription.
        this.name = this._group.getPrimaryName();
        this.description = this._group.getDescription();
    }
    
    /**
     * Use this constructor to create a new group. To save it to the users repository, call the save()
     * method
     * @param name the name of the group to create
     * @param description a description of the group to create. Providing a description is optional, but can be
     * a valuable administrative practice
     * @param adminBlox the AdminBlox related to this group
     * @param um the user manager that will have this group
     * @throws ServerBloxException if the group already exists.
     */
    public 
    GroupAdminImpl(String name, 
                   String description,
                   AdminBlox adminBlox,
                   UserManager um)
    	throws ServerBloxException 
    {
        this.um = um;
        this.adminBlox = adminBlox;
        
        try {
            // Existence check only. If the lookup succeeds, the throw below runs. Only
            // NotFoundException falls through to the create path, so _group stays null.
            this._group = um.findGroup(name);
            
            // This throw sits inside the try but is not a NotFoundException, so the catch below
            // does not swallow it.
            throw new ServerBloxAlreadyExistsException(-189,
                                                        new Object[] {name});
        } catch (NotFoundException e) {
            // the group does not exist yet, so it can be created
        }
        this.name = name;
        this.description = description;
    }


    
    /* (non-Javadoc)
     * @see com.zalnenex.blox.repository.Group#getName()
     */
    public String 
    getName()
    {
        return this.name;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.blox.repository.Group#getDescription()
     */
    public String 
    getDescription()
    {
        return this.description;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.blox.repository.Group#addUser(com.zalnenex.blox.repository.User)
     */
    public void 
    addUser(User user)
        throws ServerBloxException
    {
        // The user is resolved now, so a user missing from the repository fails here instead of at
        // save(). The same user can be queued more than once, and each entry is applied at save().
        com.zalnenex.server.user.User _user = getUserFromAdminBloxUser(user);

        this.addUsersToGroup.add(_user);
    }

    /**
     * Adds a user to this group
     * @param userName the name of the user
     * @exception ServerBloxException
     */
    public void 
    addUser(String userName)
        throws ServerBloxException
    {
        addUser(this.adminBlox.getUser(userName));
    }
    
    /**
     * Removes a user from this group
     * @param user the user to remove
     * @exception ServerBloxException
     */
    public void
    removeUser(User user)
        throws ServerBloxException
    {
        com.zalnenex.server.user.User _user = getUserFromAdminBloxUser(user);
        
        this.removeUsersFromGroup.add(_user);
    }

    public void 
    removeUser(String userName)
        throws ServerBloxException
    {
        // Unlike addUser(String), which goes through adminBlox, this builds a UserAdminImpl
        // directly. removeUser then resolves only its name.
        removeUser(new UserAdminImpl(userName, this.um));
    }

    public boolean
    isUserInGroup(User user)
        throws ServerBloxException
    {
        boolean inGroup = false;
        
        // get all users in this group and iterate...
        String userName = user.getName();
        Object[] users = this._group.listUsers();
        
        for (int i = 0; i < users.length; i++) {
            // Names are compared ignoring case. For example, "Sales" matches "sales".
            if (userName.equalsIgnoreCase(((com.zalnenex.server.user.User)users[i]).getName())) {
                inGroup = true;
                break;
            }
        }
        
        return inGroup;
    }
    
    /**
     * Determines if this user is in this group
     * @param userName the name of the user
     * @return true if the user is in this group
     * @exception ServerBloxException
     */
    public boolean
    isUserInGroup(String userName)
        throws ServerBloxException
    {
        return isUserInGroup(new UserAdminImpl(userName, this.um));
    }
    
    /**
     * Adds a group to this group
     * @param group the group to add
     * @exception ServerBloxException
     */
    public void
    addGroup(Group group)
        throws ServerBloxException

    {
        com.zalnenex.server.user.Group _group = getGroupFromAdminBloxGroup(group);
        String groupName = group.getName();
        
        // A group cannot be added to itself. The check compares names ignoring case, so "Admins"
        // is refused for a group named "admins". Only direct self-membership is checked.
        if (groupName.equalsIgnoreCase(this.name)) {
            throw new ServerBloxException(-1010,
                                            new Object[] {groupName});
        }
        
        this.addGroupsToGroup.add(_group);
    }

    /**
     * Adds a group to this group
     * @param groupName the name of the group
     * @exception ServerBloxException
     */
    public void 
    addGroup(String groupName)
        throws ServerBloxException
    {
        addGroup(this.adminBlox.getGroup(groupName));
    }
    
    
    /**
     * Removes a group from this group
     * @param group the group to remove
     * @exception ServerBloxException
     */
    public void 
    removeGroup(Group group)
        throws ServerBloxException
    {
        com.zalnenex.server.user.Group _group = getGroupFromAdminBloxGroup(group);
        
        this.removeGroupsFromGroup.add(_group);
    }

    /**
     * Removes a group from this group
     * @param groupName the name of the group to remove
     * @exception ServerBloxException
     */
    public void 
    removeGroup(String groupName)
        throws ServerBloxException
    {
    	Group group = this.adminBlox.getGroup(groupName);
    	removeGroup(group);
    }

    /**
     * Determines if this group is in this group
     * @param group the group to test
     * @return true if the given group is a member of this group
     * @exception ServerBloxException
     */
    public boolean 
    isGroupInGroup(Group group)
    throws ServerBloxException
    {
        boolean inGroup = false;
        
        // get all groups in this group and iterate...
        String groupName = group.getName();
        // If this object came from the create constructor and save() has not run yet, _group is
        // null and this call fails.
        Object[] groups = this._group.listGroups();
        
        for (int i = 0; i < groups.length; i++) {
            if (groupName.equalsIgnoreCase(((com.zalnenex.server.user.Group)groups[i]).getPrimaryName())) {
                inGroup = true;
                break;
            }
        }
        
        return inGroup;
    }
    
    /**
     * Determines if this group is in this group
     * @param groupName the name of the group to test
     * @return true if the given group is a member of this group
     * @exception ServerBloxException
     */
    public boolean
    isGroupInGroup(String groupName)
        throws ServerBloxException
    {
        return isGroupInGroup(this.adminBlox.getGroup(groupName));
    }
        
    /**
     * Save the group to the user repository
     * @exception ServerBloxException
     */
    public void
    save()
        throws ServerBloxException
    {
        
        // First save of a new group creates it in the repository before any membership change is
        // applied. The description is set right after creation.
        if (this._group == null) {
            try {
                this._group = this.um.createGroup(getName());
                this._group.setDescription(getDescription());
            } catch (AlreadyExistsException e) {
                // Another caller may have created the group between construction and save. That
                // case maps to the same -189 code the create constructor uses.
                throw new ServerBloxAlreadyExistsException(-189,
                                                      new Object[] {getName()});
            }catch (Exception e){
                // this exception is thrown if group creation failed.
                throw new ServerBloxException(-1016,
                                                    new Object[] {getName()},
                                                    e);
            }
        }
        
        // do all the group add/removes as one transaction
        this._group.beginBatchUpdate();
                
        // Adds run before removes. A user queued in both lists ends up removed.
        addRemoveObjectsFromGroup(this.addUsersToGroup, ADD);
        addRemoveObjectsFromGroup(this.removeUsersFromGroup, REMOVE);
        
        addRemoveObjectsFromGroup(this.addGroupsToGroup, ADD);
        addRemoveObjectsFromGroup(this.removeGroupsFromGroup, REMOVE);

        // The lists are cleared only after endBatchUpdate succeeds. If an entry or the batch end
        // throws, the pending changes stay queued and save() can be retried.
        try {
            this._group.endBatchUpdate();
            clearUserAndGroupLists();
            
        } catch (RepositoryException e) {
            throw new RepositoryIOException(-306, 
                                             new Object[] {"Group"}, e);
        }
    }

    /**
     * Delete the group from the user repository
     * @exception ServerBloxException
     */
    public void
    delete()
        throws ServerBloxException
    {
        // A group that was never saved, or was already deleted, has nothing to remove, so this
        // does nothing.
        if (this._group == null) {
            return;
        }
        
        this._group.beginBatchUpdate();
        
        // Only queued removals are applied before deletion. Queued additions are cleared, not
        // applied.
        addRemoveObjectsFromGroup(this.removeUsersFromGroup, REMOVE);
        addRemoveObjectsFromGroup(this.removeGroupsFromGroup, REMOVE);
        
        try {
            this._group.endBatchUpdate();
            clearUserAndGroupLists();
        } catch (RepositoryException e) {
            throw new RepositoryIOException(-306, 
                                             new Object[] {"Group"}, e);
        }
        
        try {
            this._group.delete(null);
        } catch (RepositoryException e) {
            throw new RepositoryIOException(-306, 
            		new Object[] {"Group: " + getName()}, e);
        } catch (LocalizedException e) {
            throw new RepositoryIOException(-306, 
            		new Object[] {"Group: " + getName()}, e);
        }
	    // Resetting to null means a later save() would create the group again under the same name.
	    this._group = null;
    }
    
    private void
    clearUserAndGroupLists()
    {
        this.addUsersToGroup.clear();
        this.removeUsersFromGroup.clear();
        
        this.addGroupsToGroup.clear();
        this.removeGroupsFromGroup.clear();
    }
    
    private void
    addRemoveObjectsFromGroup(List objects, short function)
        throws ServerBloxException
    {
        // Each list element must be a server User or Group. Anything else throws 608. An exception
        // stops the loop partway, leaving earlier entries applied inside the open batch.
        for (int i = 0; i < objects.size(); i++) {
            Object obj = objects.get(i);
            
            if (obj instanceof com.zalnenex.server.user.User) {
                com.zalnenex.server.user.User _user = (com.zalnenex.server.user.User) obj;
                try {
                    if (function == ADD) {
                        this._group.addUser(_user);
                    } else if (function == REMOVE) {
                        this._group.removeUser(_user);
                    }
                } catch (NotFoundException e) {
                    throw new ServerBloxNotFoundException(-156,
                                                              new Object[] {_user.getName()});
                } catch (LocalizedException e) {
                    throw new ServerBloxException(-156,
                                                         new Object[] {_user.getName()}, e);
                }
            } else if (obj instanceof com.zalnenex.server.user.Group) {
                com.zalnenex.server.user.Group _group = (com.zalnenex.server.user.Group) obj;
                try {
                    if (function == ADD) {
                        this._group.addGroup(_group);
                    } else if (function == REMOVE) {
                        this._group.removeGroup(_group);
                    }
                } catch (NotFoundException e) {
                    // A membership failure for a group reports both the member's name and this
                    // group's name.
                    throw new ServerBloxNotFoundException(-1011,
                                                            new Object[] {_group.getPrimaryName(), this.name});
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
