/*
 * Adapts a server-side group held by a UserManager to the personalization Group API. Getters and
 * setters delegate to the wrapped group, and property writes first make sure a matching property
 * descriptor exists by calling UserImpl.ensurePropertyDescriptor. Membership methods unwrap their
 * arguments by casting to GroupImpl or UserImpl, so only those implementations can be passed in.
 * Failures reported by the user manager or the group are rethrown as PersonalizationException with
 * a numeric code and the names involved.
 */
package com.zalnenex.personalization.impl;

import com.zalnenex.personalization.Group;
import com.zalnenex.personalization.PersonalizationException;
import com.zalnenex.personalization.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.NotFoundException;

public class GroupImpl extends Group {
    private UserManager userManager;
    private com.zalnenex.server.user.Group abxGroup;
    public GroupImpl(UserManager userManager, com.zalnenex.server.user.Group abxGroup) {
        this.userManager = userManager;
        this.abxGroup = abxGroup;
    }
    /**
     * Creates a new group through the user manager. AlreadyExistsException becomes code -2004
     * without a cause, and any other exception becomes -2005 with the cause attached.
     */
    public GroupImpl (UserManager userManager, String name) throws PersonalizationException {
        this.userManager = userManager;
        try {
            abxGroup = userManager.createGroup(name);
        } catch (AlreadyExistsException e) {
            throw new PersonalizationException(-2004, new String[] {name});
        } catch (Exception e) {
            throw new PersonalizationException(-2005, new String[] {name}, e);
        }
    }
    /**
     * Returns null both when findGroup returns null and when it throws NotFoundException, so
     * callers only need a null check.
     */
    public static GroupImpl find(UserManager userManager, String name) {
        try {
            com.zalnenex.server.user.Group abxGrp = userManager.findGroup(name);
            if (abxGrp == null) return null;
            return new GroupImpl (userManager, abxGrp);
        } catch (NotFoundException e) {
            return null;
        }
    }
    protected com.zalnenex.server.user.Group getABXGroup() {
        return abxGroup;
    }

    /**
     * A LocalizedException from the delete is rethrown as -2006, naming the group by its full
     * name.
     */
    public void destroy() throws PersonalizationException {
        try {
            userManager.deleteGroup(abxGroup);
        } catch (LocalizedException e) {
            throw new PersonalizationException(-2006, new String[] {abxGroup.getFullName()}, e);
        }
    }
    public String getDescription() {
        return abxGroup.getDescription();
    }
    public void setName(String name) {
        abxGroup.setName(name);
    }
    /**
     * Reads the primary name, which is also the name used in the removal error messages.
     */
    public String getName() {
        return abxGroup.getPrimaryName();
    }
    public void setDescription(String description) {
        abxGroup.setDescription(description);
    }
    public String getProperty(String propertyName) {
        return abxGroup.getObjectProperty(propertyName);
    }
    public void setProperty(String propertyName, String value) {
        // The descriptor must be in place before the value is stored. If it is missing, one is
        // created on the fly.
        UserImpl.ensurePropertyDescriptor(userManager, abxGroup, propertyName);
        abxGroup.setObjectProperty(propertyName, value);
    }
    public void addGroup(Group group) {
        // Throws ClassCastException if the argument is not a GroupImpl.
        abxGroup.addGroup(((GroupImpl)group).getABXGroup());
    }
    public void addUser(User user) {
        abxGroup.addUser(((UserImpl)user).getABXUser());
    }
    public Group[] getGroups() {
        // Each call wraps every entry in a new GroupImpl, so two calls return distinct objects for
        // the same group. A group with no nested groups yields an empty array.
        Object[] groups = abxGroup.listGroups();
        Group[] nestedGroups = new Group[groups.length];
        for (int i = 0; i < nestedGroups.length; i++) {
            nestedGroups[i] = new GroupImpl (userManager, (com.zalnenex.server.user.Group)groups[i]);
        }
        return nestedGroups;
    }
    public User[] getUsers() {
        Object[] users = abxGroup.listUsers();
        User[] groupUsers = new User[users.length];
        for (int i = 0; i < groupUsers.length; i++) {
            groupUsers[i] = new UserImpl (userManager, (com.zalnenex.server.user.User)users[i]);
        }
        return groupUsers;
    }
    public void removeGroup(Group group) throws PersonalizationException {
        try {
            // Only NotFoundException is translated here. The message arguments are the removed
            // group's name, then this group's name.
            abxGroup.removeGroup(((GroupImpl)group).getABXGroup());
        } catch (NotFoundException e) {
            throw new PersonalizationException(-2008, new String[] {group.getName(), getName()}, e);
        }
    }
    public void removeUser(User user) throws PersonalizationException {
        try {
            // Unlike removeGroup, any LocalizedException is translated, as code -2007.
            abxGroup.removeUser(((UserImpl)user).getABXUser());
        } catch (LocalizedException e) {
            throw new PersonalizationException(-2007, new String[] {user.getName(), getName()}, e);
        }
    }
    

}
