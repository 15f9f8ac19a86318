package com.zalnenex.blox;

import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.blox.repository.Application;
import com.zalnenex.blox.repository.Cube;
import com.zalnenex.blox.repository.DataSource;
import com.zalnenex.blox.repository.Group;
import com.zalnenex.blox.repository.Log;
import com.zalnenex.blox.repository.Role;
import com.zalnenex.blox.repository.Server;
import com.zalnenex.blox.repository.User;
import com.zalnenex.internal.admin.ApplicationAdminImpl;
import com.zalnenex.internal.admin.DataSourceAdminImpl;
import com.zalnenex.internal.admin.GroupAdminImpl;
import com.zalnenex.internal.admin.RoleAdminImpl;
import com.zalnenex.internal.admin.ServerAdminImpl;
import com.zalnenex.internal.admin.UserAdminImpl;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.cvbridge.CubeViewsBridge;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The AdminBlox gives access to repository objects such as users, groups, roles,
 * applications, data sources and cubes, and allows creating new ones.
 * <p>
 * Role related methods throw ServerBloxNotSupportedException when the ZalneNex
 * security model is not enabled on the server.
 */



public class AdminBlox extends AbstractBlox {

	/**
	 * Initialize the blox object.
	 *
	 * Throws InvalidParameterException if the parameter is not valid, ServerbloxException if an
	 * internal server error occurred.
	 *
	 * @param bloxContext  The BloxContext object.
	 * @param uniqueName  The uniqueName of the object.
	 * @return the result of the initialization without a peer.
	 */

    public boolean init(BloxContext bloxContext, String uniqueName) throws InvalidParameterException, ServerBloxException {
        // AdminBlox has no peer object to attach, so initialization goes through the peer-less
        // path of the base class.
        return super.initWithoutPeer(bloxContext, uniqueName);
    }

	/**
	 * Get the property of the specified name.
	 *
	 * @param propName the name of the property.
	 * @return the property value as a string.
	 */
    public String getProperty(String propName) throws InvalidBloxPropertyNameException, ServerBloxException {
        
        // Every property access is rejected until init has run, so a caller cannot read the
        // application name before the context name is set.
        if (!isInitialized()) {
            throw SSExceptionHelper.createServerBloxException(-10211, "not_initialized", new Object[]{getBloxClassName()}, null);
        }
        
        // applicationName is the only readable property; it returns the context name given to
        // init, not an application looked up from a manager.
        if (propName.equals("applicationName")) {
            return this.contextName;
        } else {
        	// Any other name, including one differing only in case, is reported as an invalid
        	// property name rather than returning null.
        	throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209, getErrorTopic(), new Object[] { getBloxClassName(), propName }, null);
        }
        
    }

	/**
	 * Set the property of the specified name.
	 * 
	 * Since AdminBlox has no settable properties, this method always throws
	 * InvalidBloxPropertyNameException once the blox is initialized.
	 * 
	 * @param propName the property name
	 * @param propVal the property value
	 */
    public void setProperty(String propName, String propVal) throws InvalidBloxPropertyNameException,
    																InvalidBloxPropertyValueException,
    																ServerBloxException {
        
        // The initialization check comes first so an uninitialized blox reports not_initialized
        // instead of an invalid property name.
        if (!isInitialized()) {
            throw SSExceptionHelper.createServerBloxException(-10211, "not_initialized", new Object[]{getBloxClassName()}, null);
        }
        
        // There are no settable properties, so even applicationName is rejected here.
        throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209, getErrorTopic(), new Object[] { getBloxClassName(), propName }, null);
        
    }

	/**
	 *
	 * This is used by the Blox framework and would not normally be called directly by
	 * the user.  Calling this method does nothing.
	 * 
	 */
	protected void renderInternal(BloxRequest req, java.io.Writer writer, 
						      String verb,
						      String style,
						      String renderXMLData)
						      throws ServerBloxMissingResourceException, ServerBloxRenderException,
						      InvalidParameterException, ServerBloxException,
    															DataBloxCannotConnectException {
        /* AdminBlox is not visible, so there is nothing to render */
    }

	/**
	 * Obtain a list of all of the blox properties.
	 * 
	 * @return HashMap of the blox properties.
	 * For AdminBlox, this is always a size-0 map.
	 */
    protected java.util.HashMap getBloxProperties() {
        // A fresh empty map is built on each call, so callers that change it do not affect later
        // calls.
        return new HashMap();
    }

	/**
	 * Get the class name
	 * 
	 * @return String containing the class name for AdminBlox
	 */
    protected String getBloxClassName() {
        // This name is used in the error messages of getProperty and setProperty.
        return "com.zalnenex.blox.repository.AdminBlox";
    }

	/**
	 * Get the visibility
	 *
	 * @return the visibility flag of the AdminBlox, which is always false.
	 */
	public boolean isVisible() {
		return false;
	}

	/**
	 * Each manager lookup turns the service registry's NotFoundException into a
	 * ServerBloxNotFoundException, so callers see only blox exceptions.
	 */
	private static DataManager getDataManager() throws ServerBloxNotFoundException {
		try {
			return (DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
		} catch (com.zalnenex.util.NotFoundException nfe) {
			throw new ServerBloxNotFoundException(nfe);
		}
	}

	private static UserManager getUserManager() throws ServerBloxNotFoundException {
		try {
			return (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
		} catch (com.zalnenex.util.NotFoundException nfe) {
			throw new ServerBloxNotFoundException(nfe);
		}
	}

	private static ApplicationManager getAppManager() throws ServerBloxNotFoundException {
		try {
			return (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		} catch (com.zalnenex.util.NotFoundException nfe) {
			throw new ServerBloxNotFoundException(nfe);
		}
	}

	private static CubeManager getCubeManager() throws ServerBloxNotFoundException {
		try {
			return (CubeManager)ServiceManager.getService(ServiceManager.SVC_CUBEMGR, null);
		} catch (com.zalnenex.util.NotFoundException nfe) {
			throw new ServerBloxNotFoundException(nfe);
		}
	}

	/**
	 * This gets an array of names for the named DataSources that have been registered
	 * with the DataManager.
	 * @return String array of all DataSource names registered
	 */
	public String[] getDataSourceNames() throws ServerBloxNotFoundException {
		return getDataManager().getNamedDataSources();
	}

	/**
	 * This gets an array of all DataSources that have been registered
	 * with the DataManager.
	 * @return DataSource[] all of the DataSources registered
	 */
	public DataSource[] getDataSources() throws ServerBloxNotFoundException {
		// Each core data source is wrapped with the data manager; an empty registry yields an
		// empty array, not null.
		com.zalnenex.server.data.DataSource[] coreDS = getDataManager().getDataSources();
		DataSource[] retDS = new DataSource[coreDS.length];
		for (int i=0; i<coreDS.length; i++) {
			// The data manager is looked up again for every element rather than once before the
			// loop.
			retDS[i] = new DataSourceAdminImpl(coreDS[i], getDataManager());
		}
		return retDS;
	}

	/**
	 * This gets DataSource with the given name.
	 * @param dataSourceName the name of the DataSource to get
	 * @return DataSource The DataSource with the given name
	 */
	public DataSource getDataSource(String dataSourceName)  throws ServerBloxNotFoundException {
		try {
			// A name not registered with the data manager surfaces as ServerBloxNotFoundException.
			com.zalnenex.server.data.DataSource ds = getDataManager().findDataSource(dataSourceName);
			return new DataSourceAdminImpl(ds, getDataManager());
		} catch (NotFoundException e) {
			throw new ServerBloxNotFoundException(e);
		}
	}

	/**
	 * This will return an array of Strings indicating user names registered with the User Manager.
	 * @return array of user names that have been registered
	 */
	public String[] getUserNames() throws ServerBloxNotFoundException {
		// Passing false is shared by every name listing in this class; its meaning is defined by
		// the user manager.
		return getUserManager().getListOfAllUsers(false);
	}

	/**
	 * This will return an array of User objects that have been registered with the User Manager.
	 * @return array of User objects that have been registered
	 */
	public User[] getUsers() throws ServerBloxNotFoundException {
    	
		// The wrapper list is sized to the name count, so no resizing happens while it fills.
		String[] userNames = getUserManager().getListOfAllUsers(false);
		
		List userAdminImplList = new ArrayList(userNames.length);
		
		for (int i=0; i<userNames.length; i++) {
			userAdminImplList.add(new UserAdminImpl(userNames[i], getUserManager()));
		}
		
		return (User[])userAdminImplList.toArray(new User[userAdminImplList.size()]);
		
	}

	/**
	 * This gets the User object associated with the name provided
	 * @param userName the name of the user to get
	 * @return User The User whose name matchs <code>userName</code>
	 */
	public User getUser(String userName)  throws ServerBloxNotFoundException {
		// No lookup is done here; the wrapper is built from the name alone, so an unknown name is
		// not rejected by this method.
		return new UserAdminImpl(userName, getUserManager());
	}

	/**
	 * This will use the given user name and password to create a new user.
	 * @param userName the name of the user to create
	 * @param password the password credential to use in the creation of the User object
	 * @return User The User whose name matchs <code>userName</code>
	 */
    public User createUser(String userName, String password) throws ServerBloxException {
    	// Creation is delegated to the wrapper constructor, which receives the password and user
    	// manager together.
    	return new UserAdminImpl(userName, password, getUserManager());
    }

	/**
	 * This will create a new Group with the given group name and description.
	 * @param groupName The group name for the group to create
	 * @param description the description for the group to create
	 * @return Group The newly created Group
	 */
    public Group createGroup(String groupName, String description) throws ServerBloxException {
    	// The group wrapper receives this AdminBlox as well as the user manager.
    	return new GroupAdminImpl(groupName, description, this, getUserManager());
    }

	/**
	 * This will create a new DataSource object with the given name.
	 * @param name The name of the DataSource to create
	 * @return DataSource The newly created DataSource object
	 */
   	public DataSource createDataSource(String name) throws ServerBloxException {
   		return new DataSourceAdminImpl(name, getDataManager());
   	}

	/**
	 * Get an array of application names
	 * @return a String array of application names
	 */
	public String[] getApplicationNames() throws ServerBloxNotFoundException {
		return getAppManager().getListOfAllApplications(false);
	}


	/**
	 * Get an array of applications.
	 * Applications that cannot be created are logged and left out.
     *
	 * @return an array of application objects
	 */
	public Application[] getApplications() throws ServerBloxNotFoundException { 

		// Unlike users and groups, application wrappers can fail to construct, so each one is
		// guarded separately.
		String[] applicationNames = getAppManager().getListOfAllApplications(false);
		
		List applicationImplList = new ArrayList(applicationNames.length);
		
		for (int i=0; i<applicationNames.length; i++) {
			try {
				applicationImplList.add(new ApplicationAdminImpl(applicationNames[i], getAppManager()));
			} catch (ServerBloxException e) {
				// A failed application is logged at level 5 and dropped, so the returned array may
				// be shorter than the name list.
				new Message(Message.WARNING, "AdminBlox", e).send();
			}

		}
		
		return (Application[])applicationImplList.toArray(new Application[applicationImplList.size()]);

	}

	/**
	 * Get an application with the given name.
	 * @return application with the given name
	 */
	public Application getApplication(String applicationName) throws ServerBloxException {
		return new ApplicationAdminImpl(applicationName, getAppManager());
	}

	/**
	 * Get the server object
	 * @return the server object
	 */
	public Server getServer() {
    	// No manager is passed; each call returns a new server wrapper.
    	return new ServerAdminImpl();
    }

	/**
	 * Return an array of the roles defined in the repository.
	 * @exception ServerBloxNotFoundException if unable to access the appropriate managers.
	 * @exception ServerBloxNotSupportedException when roles are not supported in this environment.
	 * @return an array of all Role names
	 */
    public String[] getRoleNames() throws ServerBloxNotFoundException, ServerBloxNotSupportedException {
		// The security model check runs before any manager lookup, so a disabled model reports not
		// supported even if the user manager is missing.
		isRolesSupported("AdminBlox.getRoleNames()");
		// Role names are the user manager's ACL names.
		return getUserManager().getListOfAllACLs(false);
	}

	/**
	 * Return an array of Role objects defined in the repository.
	 * @exception ServerBloxNotFoundException if unable to access the appropriate managers.
	 * @exception ServerBloxNotSupportedException when roles are not supported in this environment.
	 * @return an array of Roles
	 */
   public Role[] getRoles() throws ServerBloxNotFoundException, ServerBloxNotSupportedException {
		// Roles are wrapped from the ACL name list, one RoleAdminImpl per name.
		isRolesSupported("AdminBlox.getRoles()");

		String[] listOfRoleNames = getUserManager().getListOfAllACLs(false);

		List roles = new ArrayList(listOfRoleNames.length);
		for (int i=0; i<listOfRoleNames.length; i++) {
			roles.add(new RoleAdminImpl(listOfRoleNames[i], this, getUserManager()));
		}

		return (Role[]) roles.toArray(new Role[roles.size()]);
	}


   /**
    * Returns a wrapper for the named role without checking it exists; fails first if the security
    * model is disabled.
    */
   public Role getRole(String roleName) throws ServerBloxNotFoundException, ServerBloxNotSupportedException {
 		// This check must stay ahead of building the wrapper so no RoleAdminImpl exists when roles
 		// are unsupported.
 		isRolesSupported("AdminBlox.getRole()");
		RoleAdminImpl role = new RoleAdminImpl(roleName, this, getUserManager());
		return role;
	}

	/**
	 * Return an array of the Group names.
	 * @exception ServerBloxNotFoundException if unable to access the appropriate managers.
	 * @return an array of the Group names.
	 */
	public String[] getGroupNames() throws ServerBloxNotFoundException {
		return getUserManager().getListOfAllGroups(false);
	}

	/**
	 * Return an array of the Group objects.
	 * @exception ServerBloxNotFoundException if unable to access the appropriate managers.
	 * @return an array of the Group objects.
	 */
	public Group[] getGroups() throws ServerBloxNotFoundException {
		String[] groupNames = getUserManager().getListOfAllGroups(false);
		List groups = new ArrayList(groupNames.length);
		for (int i=0; i<groupNames.length; i++) {
			groups.add(new GroupAdminImpl(groupNames[i], this, getUserManager()));
		}
		return (Group[]) groups.toArray(new Group[groups.size()]);

	}

	/**
	 * Get the Group object with the given name.
	 * @exception ServerBloxNotFoundException if unable to access the appropriate managers.
	 */
	public Group getGroup(String groupName) throws ServerBloxNotFoundException {
		// Like getUser, this builds the wrapper from the name without verifying the group exists.
		return new GroupAdminImpl(groupName, this, getUserManager());
	}

	/**
	 * Get the log object
	 * @return the log object
	 */
    public Log getLog() {
    	// A new Log object is returned on each call.
    	return new Log();
    }

	/*
	 * Internal method used to throw exception when roles are not supported.
	 */
	private static void isRolesSupported(String caller) throws ServerBloxNotSupportedException {
		// The setting is read from the server on every call, so a change is seen by the next role
		// method without recreating this blox.
		boolean rolesSupported = com.zalnenex.server.Server.getServer().isZalneNexSecurityModelEnabled();
		if (!rolesSupported) {
			// The caller label is put into the message so the log shows which role method was
			// refused.
			throw new ServerBloxNotSupportedException(-1015, new String[] {caller});
		}
	}

	/**
	 * This will return an array of cube names registered with the Cube Manager.
	 * @return array of cube names that have been registered
	 */
	public String[] getCubeNames() throws ServerBloxNotFoundException {
		return getCubeManager().getListOfAllCubes();
	}

	/**
	 * This gets an array of all Cubes that have been registered
	 * with the CubeManager.
	 * @return Cube[] all of the Cubes registered
	 */
	public Cube[] getCubes() throws ServerBloxNotFoundException {
		// Cube wrappers are built directly as Cube objects, not through an internal admin class.
		String[] cubeNames = getCubeManager().getListOfAllCubes();
	
		List cubeImplList = new ArrayList(cubeNames.length);
	
		for (int i=0; i<cubeNames.length; i++) {
			cubeImplList.add(new Cube(cubeNames[i], getCubeManager()));
		}

		return (Cube[])cubeImplList.toArray(new Cube[cubeImplList.size()]);	
	}

	/**
	 * This gets the Cube object associated with the name provided
	 * @param cubeName the name of the cube to get
	 * @return Cube The Cube whose name matchs <code>cubeName</code>
	 */
	public Cube getCube(String cubeName)  throws ServerBloxNotFoundException {
		return new Cube(cubeName, getCubeManager());
	}


	/**
	 * This creates a new Cube object with the given CubeDefinition.
	 *
	 * @param cubeDefinition the CubeDefinition to create
	 * @return Cube The Cube whose definition matchs <code>cubeDefinition</code>
	 */
	public Cube createCube(CubeDefinition cubeDefinition)  throws ServerBloxException {
		return new Cube(cubeDefinition, getCubeManager());
	}


	/**
	 * Gets the DataSource Name of an existing cube.
	 *
     * @param cd CubeDefinition to be read.
	 * @return dsName value
	 */
	public String getDataSourceName(CubeDefinition cd) {
		// The data source name lives in the cube definition's "DataSource" external property; the
		// same key is written by every createCubeDefinition variant.
		String dsName = cd.getExternalProperty("DataSource");
		return dsName;
	}


	/**
	 * Sets the DataSource Name of an existing cube.
	 *
     * @param cd CubeDefinition to be modified.
	 * @param dsName The associated DataSource Name.
	 */
	public void setDataSourceName(CubeDefinition cd, String dsName) {
		cd.setExternalProperty("DataSource", dsName);
	}

	/*
	 * Creates an empty CubeDefinition object bound to the given DataSource name.
	 *
	 * @return CubeDefinition A CubeDefinition object created from the supplied
	 *			parameters.
	 */
	public CubeDefinition createCubeDefinition(String dsName) {
        // Only the data source binding is set; the definition otherwise starts empty.
        CubeDefinition cd = new CubeDefinition();
		cd.setExternalProperty("DataSource", dsName);
        return(cd);
	}

	/**
	 * Retrieve a CubeDefinition from an external OLAP DataSource using the
	 * DataSource name provided and cube name.
	 *
	 * @param dsName The name of the external OLAP DataSource.
	 * @param cubeSchemaName The name of a Cube schema defined in the external
     *			DataSource.
	 * @param cubeName The name of a cube within the schema.
	 * @param createFields Use business names or not.
	 * @param isLinked Whether the cube definition stays linked.
	 * @param messages An output parameter that receives the list of messages.
	 * @return CubeDefinition A CubeDefinition object created from the metadata
	 *			obtained from the external OLAP DataSource.
	 */
	public CubeDefinition createCubeDefinition(String dsName, String cubeSchemaName,
											   String cubeName, boolean createFields,
											   boolean isLinked, List messages)
											   throws ServerBloxException {
		// Fields start null so the finally block can tell which steps were reached before a
		// failure.
		CubeDefinition cd = null;
        JDBCConnection jc = null;
        Connection c = null;
		CubeViewsBridge cube = null;

		try {
			// The data source is looked up through a new AdminBlox instance, and the JDBC
			// connection is opened by the data source name.
			jc = new AdminBlox().getDataSource(dsName).getJDBCConnection(dsName);
			c = jc.createConnection();
			cube = new CubeViewsBridge(c);
			cd = cube.convert(cubeSchemaName, cubeName, createFields);
		} catch (Exception e) {
            // Any failure, including a missing data source, is rethrown wrapped in
            // ServerBloxException, after the finally block has run.
            throw new ServerBloxException(e);
		} finally {
            // The JDBC connection is closed whether conversion succeeded or failed; a failure
            // while closing is ignored so it cannot hide the result or the original exception.
            if(jc != null) {
                try {
                    jc.closeConnection();
                } catch (Exception e) {
                    // ignore this error at this time
                }
            }

			// retrieve any messages from the CubeViews convert utility
			if (cube != null) {
				// Converter messages are copied to the caller's list even when conversion threw,
				// so the caller can see why it failed; messages must be a non-null list.
				ArrayList errmessages = cube.getMessages();
				if (errmessages != null) {
					for (String mesg : (ArrayList<String>) errmessages) {
						messages.add(mesg);
					}
				}
			}
		}

		// The source settings are stamped onto the result only after a successful conversion; the
		// created time is the current time in milliseconds.
		if (cd != null) {
			cd.setExternalProperty("DataSource", dsName);
			cd.setCubeViewsCubeSchema(cubeSchemaName);
			cd.setCubeViewsCubeName(cubeName);
			cd.setCubeViewsIsLinked(isLinked);
			cd.setCubeViewsUseBusinessNames(createFields);
			cd.setCreated(System.currentTimeMillis());
		}

	    return(cd);
	}  // end createCubeDefinition


	/**
	 * Retrieve a CubeDefinition from an external OLAP DataSource using the
	 * DataSource name provided and cube name.
	 *
	 * @param dsName The name of the external OLAP DataSource.
	 * @param cubeSchemaName The name of a Cube schema defined in the external
     *			DataSource.
	 * @param cubeName The name of a cube within the schema.
	 * @param createFields Use business names or not.
	 * @param isLinked Whether the cube definition stays linked.
	 * @param messages An output parameter that receives the list of messages.
	 * @param userName The username to authenticate with cube metadata source
	 * @param password The password to authenticate with cube metadata source
	 *
	 * @return CubeDefinition A CubeDefinition object created from the metadata
	 *			obtained from the external OLAP DataSource.
	 */
	public CubeDefinition createCubeDefinition(String dsName, String cubeSchemaName, String cubeName,
	                                           boolean createFields,
											   boolean isLinked, List messages,
											   String userName, String password)
											   throws ServerBloxException {
		CubeDefinition cd = null;
        JDBCConnection jc = null;
        Connection c = null;
		CubeViewsBridge cube = null;


		try {
			// Same as the previous variant, except the JDBC connection is opened with the given
			// user name and password.
			jc = new AdminBlox().getDataSource(dsName).getJDBCConnection(dsName, userName, password);
			c = jc.createConnection();
			cube = new CubeViewsBridge(c);
			cd = cube.convert(cubeSchemaName, cubeName, createFields);
		} catch (Exception e) {
            // Failures are wrapped in ServerBloxException after the connection has been closed in
            // finally.
            throw new ServerBloxException(e);
		} finally {
            // The connection is always closed and close errors are ignored, as in the variant
            // above.
            if(jc != null) {
                try {
                    jc.closeConnection();
                } catch (Exception e) {
                    // ignore this error at this time
                }
            }

			// retrieve any messages from the CubeViews convert utility
			if (cube != null) {
				// Messages are copied to the caller's list on success and failure alike.
				ArrayList errmessages = cube.getMessages();
				if (errmessages != null) {
					for (String mesg : (ArrayList<String>) errmessages) {
						messages.add(mesg);
					}
				}
			}
		}

		// Schema, cube name, link and business-name settings are recorded so the definition keeps
		// its source details.
		if (cd != null) {
			cd.setExternalProperty("DataSource", dsName);
			cd.setCubeViewsCubeSchema(cubeSchemaName);
			cd.setCubeViewsCubeName(cubeName);
			cd.setCubeViewsIsLinked(isLinked);
			cd.setCubeViewsUseBusinessNames(createFields);
			cd.setCreated(System.currentTimeMillis());
		}

	    return(cd);
	}  // end createCubeDefinition


	/**
	 * Retrieve a CubeDefinition from a CubeViews web service using the
	 * web service name provided and optional cube name.
	 *
	 * @param dsName The name of the external OLAP DataSource.
	 * @param cubeUri The URI of the web service.
	 * @param cubeViewsServer The pre-registered web service reference.
	 * @param cubeName An optional name of a cube to convert if there are multiple cubes.
	 * @param createFields Use business names or not.
	 * @param messages An output parameter that receives the list of messages.
	 * @return CubeDefinition A CubeDefinition object created from the metadata
	 *			obtained from the CubeViews web service.
	 */
	public CubeDefinition createCubeDefinition(String dsName, String cubeUri,
											   String cubeViewsServer, String cubeName,
											   boolean createFields, List messages)
											   throws ServerBloxException {
		CubeDefinition cd = null;
		CubeViewsBridge cube = null;

		try {
			// The definition is created before conversion and filled in place by the converter; no
			// JDBC connection is opened here.
			cd = new CubeDefinition();
			cube = new CubeViewsBridge();
			// The two true flags are passed unchanged to the converter; their meaning is defined
			// there.
			cube.convert(cubeUri, cubeViewsServer, cubeName, cd, createFields, true, true);
		} catch (Exception e) {
            throw new ServerBloxException(e);
		} finally {
			// retrieve any messages from the cube conversion utility
			if (cube != null) {
				// Messages from the web service conversion reach the caller's list even when
				// conversion throws.
				ArrayList errmessages = cube.getMessages();
				if (errmessages != null) {
					for (String mesg : (ArrayList<String>) errmessages) {
						messages.add(mesg);
					}
				}
			}
		}

		// cd is never null at this point, since it is set before convert and any exception leaves
		// the method; definitions built this way are always marked not linked.
		if (cd != null) {
			cd.setExternalProperty("DataSource", dsName);
			cd.setCubeViewsIsLinked(false);
			cd.setCreated(System.currentTimeMillis());
		}

	    return(cd);
	}  // end createCubeDefinition

}
