package com.zalnenex.server.adapter;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * An application server adapter processes all interactions between the BLOX
 * server and the application server it manages.  To provide support for 
 * a type of Web Application Server, a class that implements IWASAdapter must
 * be created.
 */
public interface IWASAdapter {
	
	/** 
	 * This method performs any  
	 * initializaion required by the WASAdapter before the adapter can run.
	 * @throws WASAdapterException
	 */
	public void initialize() throws WASAdapterException;
    
    /**
     * Marks cached web descriptors stale so that the next lookup reloads them from the application
     * server.
     */
    public void clearCache();
    
    /**
     * The second parameter is named contextPath here, but BaseAdapter treats it as the module
     * name.
     */
    public boolean exists(String j2eeAppName, String contextPath) throws WASAdapterException;

    /**
     * The lookup key is the AAS name built from these two values. A null result means no matching
     * application exists.
     */
    public WebDescriptor getWebDescriptor(String j2eeAppName, String contextPath) throws WASAdapterException;
    
    /**
     * BaseAdapter implements this with moduleName, contextPath and docBase in these slots. The
     * parameter names here do not match that order.
     */
    public WebDescriptor createWebDescriptor(String j2eeAppName, String contextPath,
            String docBase, File destDir) throws WASAdapterException;
    
    /**
     * Deploys the descriptor's web module to the server and invalidates any cached descriptors.
     */
    public void addWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException;
    
    /**
     * Removes the module from the server, after which the given descriptor is obsolete.
     */
    public void deleteWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException;
    
    /**
     * Null arguments keep the current values. The result is a new descriptor object, and the
     * passed one is deleted.
     */
    public WebDescriptor updateWebDescriptor(WebDescriptor webDescriptor, String j2eeAppName, 
	        String contextPath, String docBase, File destDir) throws WASAdapterException;
	
	/**
	 * Saves the given web descriptor and refreshes the server's copy
	 * of its web application.
	 * @param webDescriptor The WebDescriptor representing the AAS application to be
     * refreshed.
     */
    public void refreshWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException;

    
    /**
     * The AAS name is the module name, prefixed with the J2EE name and an underscore when that
     * name is not empty.
     */
    public WebDescriptor getWebDescriptorByAASName(String aasName) throws WASAdapterException;
	
    /**
     * The context path may be given with or without a leading slash.
     */
    public WebDescriptor getWebDescriptorByContextPath(String contextPath) throws WASAdapterException;
	
    /**
     * Returns the existing servlet encoding
	 * @return the original servlet encoding
	 */
	public String getServletEncoding();
	
	
	/**
	 * Maps a context path to an AAS application name. For example, given
	 * the context "/blox1", return "MyBlox".
	 * @param contextPath The context path of a request to the server
	 * @return A String representing the AAS application name
     * or null of an AAS app for the application was not found.
	 */
	public String getApplicationName(String contextPath);

	/**
	 * Returns a ServletContext representing either the application
	 * present in the given context or null if no such application is
	 * present.
	 * @param contextPath The context path of the document requested
	 * @return A ServletContext representing the context
	 */
	public ServletContext getServletContext(String contextPath);
	
	/**
	 * Returns the path to the default location for web applications
	 * deployed to the server. 
	 * @return A File representing the default location for created webapps
 	 */
	public File getWASDefaultAppsHome() throws WASAdapterException;
	
    /**
     * Generates the various configuration for the Web Server.
     */
    public void generateWebServerConfigFiles() throws WASAdapterException;
    
    /**
     * Called after all applications have been initialized.
     */
    public void setUpForApplications() throws WASAdapterException;

    /**
     * Called right after start-up of the Repository Manager
     */
    public void notifyAfterRepManagerStarted() throws WASAdapterException;
    
    /**
     * Check to see that no other applications with an equivalent context name
     * exist to prevent conflicts.
     * @param contextName
     * @param destDir
     * @return true if can be created
     * @throws WASAdapterException
     */
    public boolean canContextBeCreated(String contextName, File destDir) 
    		throws WASAdapterException;
    
    /**
     * The returned text is user-facing. An empty string means there is nothing to report.
     * BaseAdapter reads the second and third arguments as the J2EE name and the context name.
     */
    public String getAfterActionMessage(String operation, String contextName, String aasAppName);
    
	/**
	 * Gets a JDBC connection from the application server
	 * @param url The JDBC URL used to identify the desired RDBMS
	 * @param info Properties related to the connection
	 * @return A JDBC connection
	 */
	public Connection getJDBCConnection(String url, Properties info)
		throws SQLException, WASAdapterException;
	
	/**
	 * Begins a transaction on the application server 
	 * using the application server's UserTransaction interface
	 * @return info Properties needed by the adapter to keep track of the transaction 
	 */
    public Properties beginTransaction()
		throws WASAdapterException;

	/**
	 * Commits a transaction on the application server
	 * using the application server's UserTransaction interface
	 * @param info Properties needed by the adapter to keep track of the transaction 
	 */
    public Properties commitTransaction(Properties info)
		throws WASAdapterException;

	/**
	 * Rolls back a transaction on the application server
	 * using the application server's UserTransaction interface
	 * @param info Properties needed by the adapter to keep track of the transaction 
	 */
    public Properties rollbackTransaction(Properties info)
		throws WASAdapterException;
    
    /**
     * @return The name of the server, if any.
     */
    public String getServerName();
}
