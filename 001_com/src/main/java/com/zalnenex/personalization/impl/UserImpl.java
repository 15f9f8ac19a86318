/*
 * Adapts a server-side user held by a UserManager to the personalization User API, creating,
 * finding and deleting users through the manager. Before a property is written,
 * ensurePropertyDescriptor scans the target's descriptors case-insensitively. If no descriptor
 * matches, it registers a new external, visible custom descriptor. GroupImpl calls this same
 * static helper for groups.
 */
package com.zalnenex.personalization.impl;

import com.zalnenex.personalization.PersonalizationException;
import com.zalnenex.personalization.User;
import com.zalnenex.server.CustomPropertyDescriptor;
import com.zalnenex.server.IControl;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.NotFoundException;

import java.beans.PropertyDescriptor;

public class UserImpl extends User {
    private UserManager userManager;
    private com.zalnenex.server.user.User abxUser;
    
    public UserImpl(UserManager userManager, com.zalnenex.server.user.User abxUser) {
        this.userManager = userManager;
        this.abxUser = abxUser;
    }
    /**
     * Creates the user through the manager. AlreadyExistsException becomes -2001 without a cause,
     * and any other failure becomes -2002 with the cause attached.
     */
    public UserImpl (UserManager userManager, String name, String password) throws PersonalizationException {
        this.userManager = userManager;
        try {
            abxUser = userManager.createUser(name, password);
        } catch (AlreadyExistsException e) {
            throw new PersonalizationException(-2001, new String[] {name});
        } catch (Exception e) {
            throw new PersonalizationException(-2002, new String[] {name}, e);
        }
    }
    /**
     * A null result and a NotFoundException both produce null.
     */
    public static UserImpl find(UserManager userManager, String name) {
        try {
            com.zalnenex.server.user.User abxus = userManager.findUser(name);
            if (abxus == null) return null;
            return new UserImpl (userManager, abxus);
        } catch (NotFoundException e) {
            return null;
        }
    }
    
    protected com.zalnenex.server.user.User getABXUser() {
        return abxUser;
    }
    
    public void destroy() throws PersonalizationException {
        try {
            userManager.deleteUser(abxUser);
        } catch (LocalizedException e) {
            // The message uses the user's name, not a full name as in GroupImpl.
            throw new PersonalizationException(-2003, new String[] {abxUser.getName()}, e);
        }
    }
    
    public String getDescription() {
        return abxUser.getDescription();
    }
    public String getEmailAddress() {
        return abxUser.getEMailAddress();
    }
    public void setName(String name) {
        abxUser.setName(name);
    }
    public String getName() {
        return abxUser.getName();
    }
    public void setDescription(String description) {
        abxUser.setDescription(description);
    }
    public void setEmailAddress(String emailAddress) {
        abxUser.setEMailAddress(emailAddress);
    }
    public String getProperty(String propertyName) {
        return abxUser.getObjectProperty(propertyName);
    }
    public void setProperty(String propertyName, String value) {
        // The descriptor check must come first, so that a previously unknown property name is
        // registered before its value is stored.
        ensurePropertyDescriptor(userManager, abxUser, propertyName);
        abxUser.setObjectProperty(propertyName, value);
    }

    /**
     * Accepts any IControl, so users and groups share it. Matching ignores case: "Mail" finds an
     * existing "mail" descriptor and nothing is created. An empty descriptor array always leads to
     * creation.
     */
    public static void ensurePropertyDescriptor(UserManager userManager, IControl control, String propertyName) {
        PropertyDescriptor[] propertyDescriptors = control.getPropertyDescriptors();
        for (int i = 0; i < propertyDescriptors.length; i++) {
            if (propertyDescriptors[i].getName().equalsIgnoreCase(propertyName)) {  // already exists
                return;
            }
        }
        createCustomUserProperty (userManager, propertyName);
    }

    /**
     * Create a custom user property with this name.
     */
    private static void createCustomUserProperty(UserManager userManager, String propertyName) {
        // Any exception from building or registering the descriptor is swallowed, so the caller
        // goes on to set the value anyway.
        try {
            // The descriptor is always bound to the server User class, including when the helper
            // was called for a group.
            CustomPropertyDescriptor pd = new CustomPropertyDescriptor(propertyName, com.zalnenex.server.user.User.class);
            pd.setDisplayName(propertyName);
            // Marks the property as external and visible to users, with the property name also
            // used as its display name.
            pd.setIsExternal(true);
            pd.setUserAccess(CustomPropertyDescriptor.UA_VISIBLE);
            userManager.addCustomPropertyDescriptor(pd);
        }
        catch (Exception e) {
            // Ignore
        }
    }

}
