package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;

/**
 * User is a class that captures the parameters and behaviors of an Zalnenex user
 * other than what Principal provides.
 */

public interface User {

    /**
     * Returns the unique name of this user.
     *
     * @return The unique user name.
     */
    public String getName();

    /**
     * Returns the permission level for this user.
     *
     * @return Edit permission.
     */
      public boolean isCanEdit();
 
    /**
     * Descriptive comments about the user.
     *
     * @return The user's description.
     */
    public String getDescription();
    
    /**
     * Returns the email address for this user.
     *
     * @return The user's e-mail address.
     */
    public String getEmail();

    /**
     * Returns the primary group of this user.
     *
     * @return The user's primary group.
     */
    public String getPrimaryGroupName();

    /**
     * Returns an array of group names for this user.
     *
     * @return String array of group names.
     */
    public String [] getGroupNames() throws ServerBloxException;

    /**
     * Sets the permission level for this user.
     *
     * @param canEdit  Boolean determining if user can edit.
     */
    public void setCanEdit(boolean canEdit);

    /**
     * Sets the description comments for this user.
     *
     * @param description   The user's description.
     */
    public void setDescription(String description);

    /**
     * Sets the user's email address.
     * @param email   e-mail address for the user.
     */
    public void setEmail(String email);

    /**
     * Sets full name for this user.
     *
     * @param fullName Full name for use.
     */
    public void setFullName(String fullName);

    /**
     * Sets the primary group for this user
     *
     * @param primaryGroupName The name of the primary group for use. 
     */

    public void setPrimaryGroupName(String primaryGroupName);

    /**
     * Sets the user password.
     *
     * @param oldPassword  The old password to override.
     * @param newPassword  The new password.
     */
    public void setPassword(String oldPassword, String newPassword) throws ServerBloxException;

    /**
     * Save the User in the repository being used at the time of execution.
     *
     * @throws ServerBloxException
     */
    public void save() throws ServerBloxException;


    /**
     * Removes User from repository.
     *
     * @throws ServerBloxException
     */
    public void delete() throws ServerBloxException;

}
