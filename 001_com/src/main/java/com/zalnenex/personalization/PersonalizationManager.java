package com.zalnenex.personalization;

/**
 * This interface must be implemented in order to participate in Zalnenex
 * Personalization. It receives the user manager's status and user and group
 * events.
 * @see User
 * @see Group
 */

public interface PersonalizationManager {
    /**
     * Called when the user manager is started or resumed.
     */
    public void start();

    /**
     * Called when the user manager is stopping or suspended.
     */
    public void stop();

    /**
     * Called when a user has been loaded.
     * @param user User object that has been loaded.
     */
    public void userLoaded(User user);

    /**
     * Called when a user has been created.
     * @param user User object that has been created.
     */
    public void userCreated(User user);

    /**
     * Called when a user has been deleted.
     * @param user The User object that has been deleted.
     */
    public void userDestroyed(User user);

    /**
     * Called when a group has been loaded.
     * @param group Group object that has been loaded.
     */
    public void groupLoaded(Group group);

    /**
     * Called when a group has been created.
     * @param group Group object that has been created.
     */
    public void groupCreated(Group group);

    /**
     * Called when a group has been deleted.
     * @param group The Group object that has been deleted.
     */
    public void groupDestroyed(Group group);
}
