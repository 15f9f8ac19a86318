package com.zalnenex.personalization;

import com.zalnenex.util.Message;

import java.util.Properties;

//------------------------------------------------------------------------------
/**
 * 
 * AbstractPengine is the top level implementation of IPEngine and represent the 
 * Personlization Engine. The functions are start, stop and retreiving User manager for now.
 */
public abstract class AbstractPEngine implements IPEngine {
	protected Properties startProperties;
	protected IUserManager userManager = null;
	/**
	 * One engine per process. It is set by getPEEngine(Properties) and cleared by stop() or by a
	 * failed load or start.
	 */
	private static IPEngine engine = null;
	protected String userManagerClass = null;

	public static final String PENGINE_SOURCE = "Personalization Engine";
	public static final String DEFAULT_ENGINE_CLASS_NAME = "com.zalnenex.personalization.repository.RepPEngine";
	public static final String DEFAULT_USR_MGR_CLASS_NAME = 
                               "com.zalnenex.personalization.repository.RepUserManager";
	public static final String DEFAULT_LDAP_USR_MGR_CLASS_NAME = 
                               "com.zalnenex.personalization.ldap.LDAPUserManager";
	//--------------------------------------------------------------------------
	/*
	 *  Get the Personalization Engine instance for this blox server.
	 */
	public static IPEngine getPEEngine() throws PEngineException {
		// This form never creates an engine, so getPEEngine(Properties) must have succeeded first.
		if (engine == null)
			throw new PEngineException(-14800);	
		return engine;
	}
	//--------------------------------------------------------------------------
	/*
	 *  Forget the current Personalization Engine instance.
	 */
	private static void clearEngine() {
		engine = null;
	}
	//--------------------------------------------------------------------------
	/*
	 *  Get the Personalization Engine instance and start it.
	 */
	public static IPEngine getPEEngine(Properties props) 
    throws PEngineException {
		// Once an engine exists it is returned as is, and props passed on later calls are ignored.
		if (engine != null)
			return engine;
		try {
			String engineClassName = DEFAULT_ENGINE_CLASS_NAME;
			// The "engineclassname" property overrides the default class. The class needs a public
			// no-argument constructor.
			String clsName = props.getProperty("engineclassname");
			if (clsName != null)
				engineClassName = clsName;

			engine = (IPEngine)Class.forName(engineClassName).newInstance();
			engine.start(props);
			return engine;			
		}
		catch (Exception e) {
			// Clearing the engine means a later call tries again instead of handing out an engine
			// that never finished starting.
			clearEngine();
			throw new PEngineException(e);
		}
	}
	//--------------------------------------------------------------------------
	/*
	 *  Start the Personalization Engine for this installation
	 */
	public void start(Properties props) 
    throws PEngineException {
		try {
			startProperties = props;
			// This goes through setUserManagerClass, so a subclass that overrides it sees the
			// chosen name before the manager is instantiated.
			setUserManagerClass(startProperties.getProperty("umclassname", 
                                DEFAULT_USR_MGR_CLASS_NAME));
			userManager = (IUserManager)Class.forName(userManagerClass).newInstance();
			// Both case flags are set to false before the manager's own start runs.
			userManager.setCaseSensitiveGroups(false);
			userManager.setCaseSensitiveUsers(false);
			userManager.start(startProperties);
		}
		catch (Exception e) {
			Message msg = new Message(Message.ERROR, PENGINE_SOURCE, e);
			msg.send();
			throw new PEngineException(e);
		}
	}
	//--------------------------------------------------------------------------
	/*
	 * Stop the current Personalization Engine
	 */
	public void stop() 
    throws PEngineException {
		if (userManager != null)
			userManager.stop();
		// The engine is cleared only if userManager.stop() did not throw.
		clearEngine();
	}
	//--------------------------------------------------------------------------
    /*
     * Returns a reference to the current user manager
     */
    public IUserManager getUserManager() {
		return userManager;
	}
	//--------------------------------------------------------------------------
	/*
	 * Sets the user manager class
	 */
	public void setUserManagerClass(String userManagerCls) 
    throws PEngineException {
		userManagerClass = userManagerCls;
	}
}
