package com.zalnenex.personalization;

import com.zalnenex.personalization.impl.UserImpl;
import com.zalnenex.server.user.UserManager;

/**
 * Represents an Zalnenex user. Contains static methods to create or find an
 * existing user.
 *
 * @see com.zalnenex.personalization.PersonalizationManager
 * @see com.zalnenex.personalization.Group
 * @see com.zalnenex.server.user.UserManager
 */
public abstract class User {

    /**
     * Creates a new user
     */
    public static User createUser(String name, String pwd) throws PersonalizationException {
        // Creates the user through the server's current user manager, using the given name and
        // password.
        return new UserImpl(UserManager.getUserManager(), name, pwd);
    }

    /**
     * Finds a user.
     */
    public static User findUser(String name) {
        // Declares no checked exception, unlike createUser.
        return UserImpl.find(UserManager.getUserManager(), name);
    }

    /**
     * Returns the name the user is known by in the user manager.
     */
    public abstract String getName();

    /**
     * Changes the name; later findUser calls go by the new name.
     */
    public abstract void setName(String name);

    /**
     * Deletes a user.
     */
    public abstract void destroy() throws PersonalizationException;

    /**
     * @return the user's email address.
     */
    public abstract String getEmailAddress();

    /**
     * Sets the user's email address.
     * @param addr
     */
    public abstract void setEmailAddress(String addr);

    /**
     * @return the description contained in the user's property sheet.
     */
    public abstract String getDescription();

    /**
     * Sets a description for the user.
     * @param desc
     */
    public abstract void setDescription(String desc);

    /**
     * @return the value of the property you specify with the propName parameter.
     */
    public abstract String getProperty(String propName);

    /**
     * Sets the value of the property you specify with the propName parameter
     * @param propName name of property to associate with the value
     * @param propValue value of property
     */
    public abstract void setProperty(String propName, String propValue);

}
