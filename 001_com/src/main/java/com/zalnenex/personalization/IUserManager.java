package com.zalnenex.personalization;

import com.zalnenex.blox.BloxRequest;

import java.util.Properties;

/** 
 *  The Personalization Engine calls the IUserManager interface to obtain 
 *  IUser and IGroup objects, to suspend and resume work during reconfiguration, 
 *  and to shut the user manager down. Classes that implement the IUserManager
 *  interface might include such things as a repository-based user manager, a
 *  demonstration manager, or a manager that looks at external data sources.
 */


public interface IUserManager {

    /**
     * Starts the manager with the given properties.
     *  @param p The set of properties to start with.
     *
     *  @throws PEngineException
     */
    public void start(java.util.Properties p) throws PEngineException;

    /**
     * Suspends work with the manager.
     *
     *  @throws PEngineException
     */
    public void suspend() throws PEngineException;

    /**
     * Resumes work with the manager after a suspend.
     *
     *  @throws PEngineException
     */
    public void resume() throws PEngineException ;

    /**
     * Stops work with the manager.
     *
     *  @throws PEngineException
     */
    public void stop() throws PEngineException;

    /**
     * Finds a user.
     *
     * @param name The user name to find.
     * @param cachedOnly If true, only an already loaded user is returned.
     * @throws PEngineException
     */
    
    public IUser findUser(String name, boolean cachedOnly) throws PEngineException;

    /** 
     * Finds a group.
     *
     * @param name The name of the group to find.
     * @param cachedOnly If true, only an already loaded group is returned.
     *
     * @throws com.zalnenex.personalization.PEngineException
     */    
    public IGroup findGroup(String name, boolean cachedOnly) throws PEngineException;
    
    /**
     * Returns the name of the Principle User object.
     * @throws PEngineException
     * 
     * @param req A BloxRequest object.  
     * @return A String containing the name of the Principle User object.
     */
    public String getPrincipleUserName(BloxRequest req) throws PEngineException;

    /**
     * Returns true if the Zalnenex Personalization Console contains an editor
     * for this user manager, false otherwise.
     *
     * @return boolean true if the Zalnenex Personalization Console contains an editor
     * for this user manager, false otherwise.
     */
    public boolean hasExternalEditor();
      
    
    /*
    * Sets whether user searches are case sensitive or not.
    */
    public void setCaseSensitiveUsers(boolean cs);
    
    /*
    * Sets whether group searches are case sensitive or not.
    */
    public void setCaseSensitiveGroups(boolean cs);
    
    
}
