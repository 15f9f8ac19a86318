package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;

/**
 * A role is a list of names and access levels that define capabilities.
 * The list may contain user names and/or group names.
 */
public interface Role {
    
    /**
     * "ZalnenexAdministrator"
     */
    public static final String ZALNENEX_ADMINISTRATOR = "ZalnenexAdministrator";

    /**
     * No access
     */
    public static final int NO_ACCESS = 0;
    
    /**
     * Read only access
     */
    public static final int READ_ONLY_ACCESS = 1;

    /**
     * Read/write access
     */
    public static final int READ_WRITE_ACCESS = 2;
    
    /**
     * Get the name of the role.  The name is unqualified with
     * respect to the combined name of the repository and itself.
     * @return the role's name
     */
    public String getName();

    /**
     * Get the description associated with this role.
     * @return the description. If no description exists, this method returns null.
     */
    public String getDescription();

   /**
     * Add a user to the role.
     * @param user the user to add
     * @param access an integer indicating the access type for the user
     */
    public void addUser(User user, int access) throws ServerBloxException;

    /**
     * Add a user to the role.
     * @param user the name of the user to add
     * @param access an integer indicating the access type for the user
     */
    public void addUser(String user, int access) throws ServerBloxException;

    /**
     * Remove a user from the role.
     * @param user the user to remove
     */
    public void removeUser(User user) throws ServerBloxException;

    /**
     * Remove a user from the role.
     * @param user the name of the user to remove
     */
    public void removeUser(String user) throws ServerBloxException;

    /** 
     * Check if the user is in this role.
     * @param user the user to be checked
     * @return true if the user is in the role, otherwise false
     */
    public boolean isUserInRole(User user) throws ServerBloxException;
 
     /** 
     * Check if the user is in this role.
     * @param user the name of the user to be checked
     * @return true if the user is in the role, otherwise false
     */
    public boolean isUserInRole(String user) throws ServerBloxException;

    /**
     * Add a group to the role.
     * @param group the group to add
     * @param access an integer indicating the access type for the group
     */
    public void addGroup(Group group, int access) throws ServerBloxException;

    /**
     * Add a group to the role.
     * @param group the name of the group to add
     * @param access an integer indicating the access type for the group
     */
    public void addGroup(String group, int access) throws ServerBloxException;

    /**
     * Remove a group from the role.
     * @param group the group to remove
     */
    public void removeGroup(Group group) throws ServerBloxException;

    /**
     * Remove a group from the role.
     * @param group the name of the group to remove
     */
    public void removeGroup(String group) throws ServerBloxException;

    /**
     * Check if group is in the role. The check is not transitive and will only
     * search the direct list of groups that are in the role.
     * @param group the group to be checked
     * @return true if the group is in the role, otherwise false
     */
    public boolean isGroupInRole(Group group) throws ServerBloxException;

   /**
     * Check if group is in the role. The check is not transitive and will only
     * search the direct list of groups that are in the role.
     * @param group the name of the group to be checked
     * @return true if the group is in the role, otherwise false
     */
    public boolean isGroupInRole(String group) throws ServerBloxException;

    /** 
     * This method persists changes to the role.
     */
    public void save() throws ServerBloxException;

  
}
