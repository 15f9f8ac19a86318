package com.zalnenex.personalization;

import com.zalnenex.personalization.impl.GroupImpl;
import com.zalnenex.server.user.UserManager;

/**
 * Represents a group of Zalnenex users. Contains static methods to create or find
 * an existing group.
 *
 * @see com.zalnenex.personalization.PersonalizationManager
 * @see com.zalnenex.personalization.User
 * @see com.zalnenex.server.user.UserManager
 */
public abstract class Group  {

    /**
     * Creates a new group.
     */
    public static Group createGroup(String name) throws PersonalizationException {
        // Always builds a new GroupImpl against the server's current user manager.
        return new GroupImpl(UserManager.getUserManager(), name);
    }

    /**
     * Finds a group.
     */
    public static Group findGroup(String name) {
        // Unlike createGroup, this declares no PersonalizationException, so lookup problems are
        // not reported through that exception.
        return GroupImpl.find(UserManager.getUserManager(), name);
    }

    /**
     * Returns the name this group is known by in the user manager.
     */
    public abstract String getName();

    /**
     * Changes the name; later lookups through findGroup go by the new name.
     */
    public abstract void setName(String name);

    /**
     * Deletes a group.
     */
    public abstract void destroy() throws PersonalizationException;

    /**
     * @return  the description contained in the group's property sheet.
     */
    public abstract String getDescription();

    /**
     * Sets a description for the group.
     * @param desc
     */
    public abstract void setDescription(String desc);

    /**
     * @return  the value of the property you specify with the propName parameter.
     */
    public abstract String getProperty(String propName);

    /**
     * Sets the value of the property you specify with the propName parameter.
     * @param propName the property name
     * @param propValue the property value
     */
    public abstract void setProperty(String propName, String propValue);


    /**
     * Gets the users who are members of this group directly
     * (i.e. this does not include membership through other groups)
     *
     * @return list of users who are members of this group
     */
    public abstract User[] getUsers();

    /**
     * Adds a user to this group
     *
     * @param user to add to this group
     * @see #removeUser
     * @see #getUsers
     */
    public abstract void addUser(User user) throws PersonalizationException;


    /**
     * Removes a user from this group
     *
     * @param user to remove from this group
     * @see #addUser
     */
    public abstract void removeUser(User user) throws PersonalizationException;

    /**
     * Gets the list of groups for which this group is a member.
     *
     * @return list of groups for which this group is a member
     */
    public abstract Group[] getGroups();

    /**
     * Makes this group a member of the group given
     *
     * @param group to add to
     * @see #removeGroup
     * @see #getGroups
     */
    public abstract void addGroup(Group group) throws PersonalizationException;

    /**
     * Removes this group as a member of the group given
     *
     * @param group member to remove
     * @see #addGroup
     */
    public abstract void removeGroup(Group group) throws PersonalizationException;

}
