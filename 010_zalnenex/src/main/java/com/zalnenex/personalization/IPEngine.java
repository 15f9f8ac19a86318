package com.zalnenex.personalization;

import java.util.Properties;

//------------------------------------------------------------------------------
/**
 * 
 * IPEngine represents the Personlization Engine. The functions are start, stop,
 * retreiving the User manager and setting the User manager class.
 */
public interface IPEngine {
	void start(Properties props) throws PEngineException;
    void stop() throws PEngineException;
    IUserManager getUserManager();
    /**
     * AbstractPEngine.start sets this from "umclassname" before it creates the user manager.
     */
    void setUserManagerClass(String userManagerClass) throws PEngineException;
}
