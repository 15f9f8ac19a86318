package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.Config;
import com.ibm.cubeservices.mdx.common.DataSource;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.protocol.NetProtocolClient;
import com.ibm.cubeservices.mdx.protocol.Protocol;

import java.io.File;

/**
 * <pre>
 * This is the Java driver object, which has to be
 * instantiated first as the root object (handle).
 * </pre>
 */

public class MDXDriver extends JadeObject {

    /**
     * This system property identifies the installation home of CubeServices, directory where the configuration
     * file resides
     */
	public static final String PROP_CUBESERVER_HOME = "cubingservices_home";
	
	/**
	 * <p>File name where the data sources are described; to be located under the directory as pointed by "cubingservices_home" property.
	 */
	private static final String CLIENT_CONFIG_FILENAME = "csdatasources.xml";

	
	/**
     * This constant allows to create the driver for special category of users: administrators
     */
    public static final String ADMIN = "Admin";

	/**
	 * <p>Flag, if the driver was introduced as belonging to admin user
	 */
	private boolean adminUser = false;
	
	/**
	 * Checks if the driver was introduced as belonging to admin user
	 * @return true if the driver belongs to Admin user
	 */
	public boolean isAdmin(){
		return adminUser;
	}

	/**
	 * Flags that the driver belong to Admin user
	 */
	public void setAdmin(){
		adminUser = true;
	}

	/**
	 * Flags that the driver belong to non-Admin user
	 */
	public void resetAdmin(){
		adminUser = false;
	}

    /**
     * Constructs the driver object.
     */
    public MDXDriver() {
        super(null);
    }

    /**
     * <p>This constructor introduces the driver as belonging to some special category of users.
     * @param adm - type of user
     */
    public MDXDriver(String adm){
		super(null);
		// Comparison is case-sensitive and only the exact value of ADMIN marks the driver as
		// admin; any other text leaves it non-admin, and a null argument throws
		// NullPointerException here.
		if (adm.equals(ADMIN))
			adminUser = true;
    }

    /**
     * Reads and returns all information about the available data sources defined in a client-side configuration file.
     * The configuration file is expected to be in the directory identified by the system property "cubingservices_home",
     * or else in the current directory, under the name "csdatasources.xml".
     * @return - the array containing all the data sources
     * @throws MDXException - if the data sources cannot be read.
     * @see com.ibm.cubeservices.mdx.common.IDataSource
     */
    public IDataSource[] getDataSources() throws MDXException { 
		try {
			return Config.getDataSources(getDsConfigFile());
		} catch (Exception e) {
			// Every failure, including the MDXException thrown when no configuration file is
			// found, is wrapped as InternalError, so callers never see CannotGetDataSources from
			// this method.
			throw new MDXException.InternalError(e);
		}
    }

    /**
     * Tries to connect to a server over the TCP/IP protocol.
     * Before this is done, this method reads entries from a configuration file looking for the given data source.
     *
     * @param dsn - str, identifies data source
     * @return - the connection to the server database
     * @throws Exception if any problems occur
     */
    
    public IConnection getConnection(String dsn) throws Exception { 
		// The configuration file is located again on every call, so a change to the
		// "cubingservices_home" property or the file takes effect on the next connection without
		// restarting.
		return getConnection(Config.getDataSource(dsn, getDsConfigFile()),null);
	}

    /**
     * Tries to connect to a server over the TCP/IP protocol.
     * Before this is done, this method reads entries from a configuration file looking for the given data source.
     *
     * @param dsn - str, identifies data source
     * @param clientLocale - str, specifies locale for the result
     * @return - the connection to the server database
     * @throws Exception if any problems occur
     */
    
    public IConnection getConnection(String dsn, String clientLocale) throws Exception { 
		return getConnection(Config.getDataSource(dsn, getDsConfigFile()), clientLocale);
	}

    /**
     * <p>Tries to connect to a server over the TCP/IP protocol.
     *
     * @param dataSource - data source which identifies the server/database,
     *                     and has its parameters (user, password, etc) specified
     * @return - the connection to the server database
     * @throws MDXException if the data source is null or the connection fails
     */
    
    public IConnection getConnection(IDataSource dataSource) throws MDXException {
		if (dataSource == null)
			throw new MDXException.CannotGetDataSources();
		// The cast to the concrete DataSource class means any other IDataSource implementation
		// fails with ClassCastException instead of MDXException.
		String user = ((DataSource)dataSource).getClientUserName();
		String pwd = ((DataSource)dataSource).getClientPwd();
		return new CubeServerClient(this, dataSource, user, pwd, null);
	}

    /**
     * <p>Tries to connect to a server over the TCP/IP protocol.
     *
     * @param dataSource - data source which identifies the server/database,
     *                     and has its parameters (user, password, etc) specified
     * @param clientLocale - str, specifies locale for the result
     * @return - the connection to the server database
     * @throws MDXException if the data source is null or the connection fails
     */

    public IConnection getConnection(IDataSource dataSource, String clientLocale) throws MDXException {
		if (dataSource == null)
			throw new MDXException.CannotGetDataSources();
		String user = ((DataSource)dataSource).getClientUserName();
		String pwd = ((DataSource)dataSource).getClientPwd();
		return new CubeServerClient(this, dataSource, user, pwd, clientLocale);
	}

    /**
     * <p>Tries to connect to a server over the TCP/IP protocol.
     *
     * @param dataSource - data source which identifies the server/database
     * @param uid - user id
     * @param pwd - password
     * @param clientLocale - str, specifies locale for the result
     * @return - the connection to the server database
     * @throws MDXException if the data source is null or the connection fails
     */
    
    public IConnection getConnection(IDataSource dataSource, String uid, String pwd, String clientLocale) throws MDXException {
		if (dataSource == null)
			throw new MDXException.CannotGetDataSources();
		return new CubeServerClient(this, dataSource, uid, pwd, clientLocale);
	}

    /**
     * <p> Tries to connect to a server over the TCP/IP protocol.
     *
     * @param server - host (TCP/IP server address will be set to this)
     * @param port - port (TCP/IP server port will be set to this)
     * @param uid - user id
     * @param pwd - password
     * @return - the connection to the server database
     * @throws MDXException if any problems occur
     */
    
    public IConnection getConnection(String server, int port, String uid, String pwd) throws MDXException {
		// A data source is built on the fly from the explicit host and port, so no configuration
		// file is needed on this path.
		IDataSource ds = Config.generateNewDataSource("dummyDataSource", server, port, uid, pwd);
		String user = ((DataSource)ds).getClientUserName();
		String pwdDs = ((DataSource)ds).getClientPwd();
		return new CubeServerClient(this, ds, user, pwdDs, null);
	}

	/**
     * <p> Tries to connect to a server over the TCP/IP protocol.
     *
     * @param server - host (TCP/IP server address will be set to this)
     * @param port - port (TCP/IP server port will be set to this)
     * @param uid - user id
     * @param pwd - password
     * @param clientLocale - str, specifies locale for the result
     * @return - the connection to the server database
     * @throws MDXException if any problems occur
     */

	public IConnection getConnection(String server, int port, String uid, String pwd, String clientLocale) throws MDXException {
		IDataSource ds = Config.generateNewDataSource("dummyDataSource", server, port, uid, pwd);
		String user = ((DataSource)ds).getClientUserName();
		String pwdDs = ((DataSource)ds).getClientPwd();
		return new CubeServerClient(this, ds, user, pwdDs, clientLocale);
	}

    /** Gets the version of the driver
     * @return driver's version as a string.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Closes the driver; currently does nothing.
     * @throws MDXException - in case something goes wrong
     */
    
    public void close() throws MDXException {
	}

    private String version = "0.0.1";




	/**
	 * Gets file with client configuration. If the file cannot be fetched exception is thrown.
	 * @return File object with client configuration
	 */
	private File getDsConfigFile() throws MDXException {
		// 1st - try to read the file from the place defined by the MDXDriver.PROP_CUBESERVER_HOME
		String homedir = System.getProperty(PROP_CUBESERVER_HOME);
		// The home directory wins only if the file actually exists there; an unset property or a
		// missing file falls through to the current directory.
		if (homedir != null) {
			File configFile = new File(homedir, CLIENT_CONFIG_FILENAME);
			if (configFile.exists())
				return configFile;
		}
		// 2nd - try to read the file from the directory where the current app is run
		File configFile = new File(".", CLIENT_CONFIG_FILENAME);
		if (configFile.exists())
			return configFile;
		// at last, give it up
		throw new MDXException.CannotGetDataSources();

	}


	// INTERNAL METHODS

	/**
	 * Gets protocol to be used to transmit the information to the server.
	 * This is done by creating this very protocol which establishes physical connection
	 * to the server.
	 *
	 * @param server - IP address of the server
	 * @param port - port number, the server listens at
	 * @param client - client to which the protocol will be used to
	 * @return - the protocol
	 */
	public Protocol getProtocol(String server, int port, CubeServerClient client) throws Exception {
		// A new protocol object, and thus a new physical connection, is created on every call;
		// nothing here pools or reuses them.
		return new NetProtocolClient(server, port, client);
	}

	/**
	 * MSEC timeout to connect to the server: 2 min ~ 120000 msec.
	 */
	private int connectTimeout = 120000;

	/**
	 * Returns timeout to connect to the server.
	 * @return - timeout for client-server connectivity in miliseconds
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Sets timeout to connect to the server.
	 * When set to <b>0</b> this means "never timeout".
	 * Negative numbers will be ignored and the current value remains in force.
	 * @param msecTimeout - msec to wait to connect to the server, when 0, means "never timeout"
	 */
	public void setConnectTimeout(int msecTimeout) {
		// Zero is accepted and means no timeout; negative values are dropped silently, so the
		// previous value stays in force.
		if (msecTimeout >= 0)
			connectTimeout = msecTimeout;
	}
}
