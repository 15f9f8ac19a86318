package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;

/**
 * A group is a list of names.  The list may contain user names and/or group names.
 */
public interface Group {
    /**
     * Get the name of the group.  If the group is external to the repository, 
     * like LDAP, then the name is the fully qualified name of the group.  
     * If it is internal to the repository, then it exists unqualified with
     * respect to the combined name of the repository and itself.
     * @return the groups's name
     */ 
    public String getName() ;

    /**
     * Get the description associated with this group.
     * @return the description. If no description exists, this method returns null.
     */
    public String getDescription();

    /**
     * Add a user to the group. If the user already exists in the group, the request will be ignored.
     * @param user the user
     */
    public void addUser(User user) throws ServerBloxException;
    
    /** 
     * Add a user to the group. If the user already exists in the group, the request will be ignored.
     * @param user the user to add to the group
     */
    public void addUser(String user) throws ServerBloxException;
    
    /**
     * Remove the user from the group. The remove will be logical. No group objects
     * will be destroyed.
     * @param user the user
     */
    public void removeUser(User user) throws ServerBloxException;
    
    /** 
     * Remove the user from the group. No group objects will be destroyed.
     * @param user the user to be removed
     */
    public void removeUser(String user) throws ServerBloxException;

    /** 
     * Check to see if the user is in this group.
     * @param user the user to be checked
     * @return true if the user is in the group, otherwise false
     */
    public boolean isUserInGroup(User user) throws ServerBloxException;
    
    /** 
     * Check to see if the user is in this group.
     * @param user the user to be checked
     * @return true if the user is in the group, otherwise false
     */
    public boolean isUserInGroup(String user) throws ServerBloxException;

    /**
     * Add a group to the group. If group already exists in the group, the request will be ignored.
     * @param group the group
     */
    public void addGroup(Group group) throws ServerBloxException;
    
    /** 
     * Add a group to the group. If group already exists in the group, the request will be ignored.
     * @param group the group to add to the group
     */
    public void addGroup(String group) throws ServerBloxException;
    
    /**
     * Remove the group from the group. No group objects will be destroyed.
     * @param group the group
     */
    public void removeGroup(Group group) throws ServerBloxException;
    
    /** 
     * Remove the group from the group. No group objects will be destroyed.
     * @param group the group to be removed
     */
    public void removeGroup(String group) throws ServerBloxException;

    /** 
     * Check to see if the group is in this group. The contains method is not transitive and
     * will only search the direct list of groups in this group.
     * @param group the group to be checked
     * @return true if the group is in the group, otherwise false
     */
    public boolean isGroupInGroup(Group group) throws ServerBloxException;
    
    /** 
     * Check to see if the group is in this group. The contains method is not transitive and
     * will only search the direct list of groups in this group.
     * @param group the group to be checked
     * @return true if the group is in the group, otherwise false
     */
    public boolean isGroupInGroup(String group) throws ServerBloxException;
    
    
    /**
     * This method persists changes to the group.
     */
    public void save() throws ServerBloxException;

    /**
	 * This method deletes a group object.
	*/
    public void delete() throws ServerBloxException;
    
}
