package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.ServerException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.RepositoryException;

import java.util.Date;
import java.util.Locale;

/**
 * Server is an interface into a server that captures the parameters and behaviors of a server.
 */

public interface Server {

     /**
      * Used by Blox authors to determine of log message's severity level
      */
     public static final int MESSAGE_LEVEL_DEBUG = 1;

     /**
      * Used by Blox authors to determine of log message's severity level
      */
     public static final int MESSAGE_LEVEL_VERBOSE = 2;

     /**
      * Used by Blox authors to determine of log message's severity level
      */
     public static final int MESSAGE_LEVEL_INFO = 3;

     /**
      * Used by Blox authors to determine of log message's severity level
      */
     public static final int MESSAGE_LEVEL_SYSTEM = 4;

     /**
      * Used by Blox authors to determine of log message's severity level
      */
     public static final int MESSAGE_LEVEL_WARNING = 5;

     /**
      * Used by Blox authors to determine of log message's severity level
      */
     public static final int MESSAGE_LEVEL_ERROR = 6;

     /**
      * Used by Blox authors to determine of log message's severity level
      */
     public static final int MESSAGE_LEVEL_FATAL = 7;

    /**
     * Used by Blox authors to determine the type of repository service provider
     */
    public static final int PROVIDER_TYPE_FILE = 0;

    /**
     * Used by Blox authors to determine the type of repository service provider
     */
    public static final int PROVIDER_TYPE_DB = 1;

    /**
     * Used by Blox authors to determine the type of repository service provider
     */
    public static final int PROVIDER_TYPE_UNKNOWN = 2;

    /**
     * Used by Blox authors to determine what type of application server is used
     */
    public static final short APPLICATION_SERVER_TOMCAT = 0;

    /**
     * Used by Blox authors to determine what type of application server is used
     */
    public static final short APPLICATION_SERVER_WEBLOGIC = 1;

    /**
     * Used by Blox authors to determine what type of application server is used
     */
    public static final short APPLICATION_SERVER_WEBSPHERE = 2;

    /**
     * Used by Blox authors to determine what type of application server is used
     */
    public static final short APPLICATION_SERVER_UNKNOWN = 3;

    /**
     * Returns the name of this instance of the server.
     */
    public String getInstanceName();

    /**
     * Sets the name of this instance of the server.
     *
     * @param instanceName The server instance name.
     */
    public void setInstanceName(String instanceName);

    /**
     * Returns the name of the server log file.
     */
    public String getServerLogFileName();

    /**
     * Sets the name of the server log file.
     *
     * @param serverLogFileName The name of the file to log server message to.
     */
    public void setServerLogFileName(String serverLogFileName);

    /**
     * Returns the command file name.
     */
    public String getCommandFileName();

    /**
     * Sets the command file name.
     *
     * @param commandFileName The name of the command file.
     */
    public void setCommandFileName(String commandFileName);

    /**
     * Returns the default message level.
     *
     * @return The default message level.
     */
    public int getDefaultMessageLevel();

    /**
     * Sets the default message level.
     *
     * @param levelstr  The message level name.
     * @throws NotFoundException
     */
    public void setDefaultMessageLevel(String levelstr) throws NotFoundException;

    /**
     * Indicates whether or not server logging is enabled.
     *
     * @return The current server log enablement state.
     */
    public boolean isServerLogEnabled();

    /**
     * Specifies whether or not to enable server logging.
     *
     * @param enable  A boolean indicating if server logging is to be enabled.
     */
    public void setServerLogEnabled(boolean enable);

    /**
     * Returns the length of time (in minutes) that the server waits before logging off idle users.
     *
     * @return The amount of time in minutes that the server can be idle before it is logged out.
     */
    public int getServerIdleDuration();

    /**
     * Sets the number of minutes before users that have been idle for this number of minutes will be automatically logged out.
     *
     * @param idleDuration  An integer specifying for how many minutes a user will be allowed to idle before being logged out.
     */
    public void setServerIdleDuration(int idleDuration);

    /**
     * Indicates whether or not Blox user objects persist in memory after the user has logged off.
     *
     * @return A boolean indicating if user objects persist after the user has logged off.
     */
    public boolean getLoadUserObjects();

    /**
     * Sets whether or not to save Blox user objects in memory after a user has logged off.
     *
     * @param loadUserObjects  A boolean indicating if user objects should be saved after a user has logged off.
     */
    public void setLoadUserObjects(boolean loadUserObjects);

    /**
     * Returns the message level used when starting a new log.
     */
    public int getNewLogStartMessageLevel();

    /**
     * Sets the message level used when starting a new log.
     *
     * @param newLogStartMessageLevel The message level for when a new log starts.
 * @throws NotFoundException
     */
    public void setNewLogStartMessageLevel(int newLogStartMessageLevel) throws NotFoundException;

    /**
     * Returns the message level used when ending a new log.
     */
    public int getNewLogEndMessageLevel();

    /**
     * Sets the message level used when ending a new log.
     *
     * @param newLogEndMessageLevel The message level for when a new log ends.
 * @throws NotFoundException
     */
    public void setNewLogEndMessageLevel(int newLogEndMessageLevel) throws NotFoundException;

    /**
     * Indicates whether or not system-level HTTP authentication is enabled.
     */
    public boolean isAuthenticationEnabled();

    /**
     * Indicates whether or not users are automatically created.
     */
    public boolean isAutoCreateUsers();

    /**
     * Returns a comma delineated list of IP addresses/host names used for authentication.
     */
    public String getAuthorizedClientList();

    /**
     * Returns the maximum number of messages that will be logged in the message history
     * in memory.
     */
    public int getMessageHistorySize();

    /**
     * Indicates whether or not to save on shut down.
     */
    public boolean isSaveOnExit();

    /**
     * Returns the default DHTML theme name.
     */
    public String getHtmlClientTheme();

    /**
     * Returns the SMTP server name.
     */
    public String getSmtpServer();

    /**
     * Indicates how many user objects to keep in memory.
     */
    public int getKeepUserObjects();

    /**
     * Returns the frequency (in minutes) on when to roll over logs.
     */
    public String getLogRollOverInterval();

    /**
     * Returns the telnet server management port.
     */
    public int getTelnetConsolePort();

    /**
     * Returns the telnet username.
     */
    public String getTelnetConsoleName();

    /**
     * Returns the telnet idle wait time (in minutes).
     */
    public int getTelnetTimeout();

    /**
     *  Returns the type of repository service provider.
     */
    public int getRepositoryServiceProvider();

    /**
     * Returns the character set that applies to all I/O activity between the client and
     * the server.
     */
    public String getServerCharacterEncoding();

    /**
     * Returns the top level directory in which Blox objects are saved.
     */
    public String getRepositoryFileDirectory() throws ServerBloxException;

    /**
     * Returns the repository's current adapter code name.
     */
    public String getRepositoryDatabaseAdapter() throws ServerBloxException;

    /**
     * Returns the repository database in which the Blox objects are saved.
     */
    public String getRepositoryDatabaseHostName() throws ServerBloxException;

    /**
     * Returns the repository's username.
     */
    public String getRepositoryDatabaseUser() throws ServerBloxException;

    /**
     * Returns the full class name of the database driver for accessing the repository.
     */
    public String getRepositoryDatabaseDriver() throws ServerBloxException;

    /**
     * Returns the repository's current isolation level.
     */
    public String getRepositoryDatabaseIsolationLevel() throws ServerBloxException;

    /**
     * Returns the repository database's TCP/IP listener port
     */
    public int getRepositoryDatabasePort() throws ServerBloxException;

    /**
     * Returns database sid or named database to specify the location of the
     * Blox object repository
     */
    public String getRepositoryDatabaseName() throws ServerBloxException;

    /**
     * Returns the maximum number of edit cubes.
     */
    public int getMaxCubes();

    /**
     * Indicates whether or not the maximum number of edit cubes is enforced.
     */
    public boolean isMaxCubesEnabled();

    /**
     * Returns <code>true</code> if clustering is enabled; <code>false</code> if it is not.
     */
    public boolean isClusteringEnabled();

    /**
     * Returns the IP address of the clustered lead computer.
     */
    public String getClusteringLeadIpAddress();

    /**
     * Returns the lead port number.
     */
    public int getClusteringLeadPort();

    /**
     * Returns the maximum number of clustered hosts.
     */
    public int getClusteringMaxHosts();

    /**
     * Returns the maximum time in seconds, to wait for all the members of the
     * cluster to start when the server is first started.
     */
    public int getClusteringStartupWait();

    /**
     * Returns the type of application server, which is current set to TOMCAT, WEBLOGIC,
     * WEBSPHERE, or UNKNOWN.
     */
    public short getApplicationServerType();

    /**
     * Returns the "powered by" text of the server.
     */
    public String getPoweredBy();

    /**
     * Returns the current version of the Zalnenex application server.
     */
    public String getServerVersion();

    /**
     * Returns the major version of the Zalnenex application server.
     */
    public int getServerMajorVersion();

    /**
     * Returns the minor version of the Zalnenex application server.
     */
    public int getServerMinorVersion();

    /**
     * Returns the increment version of the Zalnenex application server.
     */
    public int getServerIncrementVersion();

    /**
     * Returns the build version of the Zalnenex application server.
     */
    public int getServerBuildVersion();

    /**
     * Returns the print processor host.
     */
    public String getPrintProcessorHost();

    /**
     * Returns the print processor port.
     */
    public int getPrintProcessorPort();

    /**
     * Returns the print processor compression.
     */
    public int getPrintProcessorCompression();

    /**
     * Lists the number of open sessions
     */
    public int getOpenSessionCount();

    /**
     * Lists the names of the user who are currently active.
     */
    public String[] getActiveUserNames();

    /**
     * Returns the repository's root directory.
     */
    public String getRepositoryRoot();

    /**
     * Ping the server to see whether it is still running.
     */
    public void ping() throws ServerException;

    /**
     * Indicates whether the server is currently running or not.
     */
    public boolean isRunning();

    /**
     * Indicates whether or not the server services have started.
     */
    public boolean servicesStarted();

    /**
     * Returns the message level from a String.
     *
     * @param s   The message level in string form.
     * @return The message level in int form.
     */
    public int levelStringToInt(String s);

    /**
     * Converts the given message level to string form.
     *
     * @param level  The message level in int form.
     * @return The message level in string form.
     */
    public String levelIntToString(int level);

    /**
     * Saves the properties back into the Zalnenex repository in which the server is currently connected.
     *
     * @throws RepositoryException if there is an error connecting to the repository.
     * @throws FileException if there is an error working with files on the file system
     */
    public void save() throws RepositoryException, FileException;

    /**
     * Returns the Locale in which the server services are run.
     *
     * @return The server locale.
     */
    public Locale getLocale();

    /**
     * Returns the time of which this server was started.
     *
     * @return The server start time.
     */
    public Date getServerStartTime();

    /**
     * Returns the complete history of message objects.
     *
     * @return An array of message objects.
     */
    public Object[] getMessageHistory();

    /**
     * Returns the message history level.
     *
     * @return The level for which messages are saved.
     */
    public int getMessageLevel();

    /**
     * Returns the instance's root directory.
     *
     * @return The instance's root directory.
     */
    public String getServerInstanceRoot();

    /**
     * Return the install directory
     *
     * @return The install's root directory
     */
    public String getInstallDirectory();

    /**
     * Set whether resolving of aliases to base member mapping, if available, function
     * calls like provider.getContextMetaData.
     */
    public void setResolveAliasesToBaseMembers(boolean resolve);

    /**
     *  Returns whether resolving of aliases to base member mapping, if available, function
     *  calls like provider.getContextMetaData.
     */
    public boolean getResolveAliasesToBaseMembers();

    /**
     * Set whether microsoft olap connection pool is enabled or not.
     */
    public void setMSOLAPEnableConnectionPool(boolean enable);

    /**
     *  Returns whether microsoft olap connection pool is enabled or not.
     */
    public boolean getMSOLAPEnableConnectionPool();

    /**
     * Set how many connection limit inside microsoft olap connection pool.
     */
    public void setMSOLAPConnectionPoolLimit(int limit);

    /**
     * Returns the microsoft olap connection pool limit.
     */
    public int getMSOLAPConnectionPoolLimit();

    /**
     * Suppresses the parent hierarchy from the shared member name.
     */
    public void setSuppressParentHierarchyFromSharedMemberName(boolean value);

    /**
     * Returns whether the parent hierarchy is suppressed from the shared member name.
     */
    public boolean getSuppressParentHierarchyFromSharedMemberName();

    /**
     * Returns the value of the default message level for new site containers
     */
    public String getSCDefaultMessageLevel();

    /**
     * Sets the value of the default message level for new site containers
     */
    public void setSCDefaultMessageLevel(String defaultSCMessageLevelName) throws NotFoundException;
    
    /**
     * Sets the value of Print Processor host
     */
    public void setPrintProcessorHost(String host) throws NotFoundException;
    
    /**
     * Sets the value of Print Processor port
     */
    public void setPrintProcessotPort(int port);

    /**
     * Sets the value of Print Processor compression
     */
    public void setPrintProcessorCompression(int compression);

    /**
     * Returns the value of the new log start message level name
     */
    public String getStartLogMessageLevel();

    /**
     * Sets the value of the new log start message level
     */
    public void setStartLogMessageLevel(String level) throws NotFoundException;

    /**
     * Sets the value of how many user objects to keep in memory
     */
    public void setKeepUserObjects(int keepUserObjects);

    /**
     * Returns the new log end message level name
     */
    public String getEndLogMessageLevel();

    /**
     * Sets the value of the new log end mesage level name
     */
    public void setEndLogMessageLevel(String level) throws NotFoundException;

    /**
     * Sets the value of the log rollover interval
     */
    public void setLogRollOverInterval(String logRolloverInterval) throws NotFoundException;

    /**
     * Sets the value of the the telnet idle timeout value
     */
    public void setTelnetTimeout(int telnetTimeout);

    /**
     * Sets the value of the the telnet management port at which to accept connections.
     */
    public void setTelnetConsolePort(int telnetTConsolePort);

    /**
     * Returns the Zalnenex telnet session username.
     */
    public String getTelnetUsername();

    /**
     * Sets the value of the maximum number of messages that will be logged in the
     * message history in memory.
     */
    public void setMessageHistorySize(int messageHistorySize);

    /**
     * Returns the name of the default theme that applies to all DHTML Blox.
     */
    public String getDefaultTheme();

    /**
     * Set the name of the default theme that applies to all DHTML Blox.
     */
    public void setDefaultTheme(String defaultTheme);

    /**
     * Returns the name of the default print theme that applies to all DHTML Blox.
     */
    public String getDefaultPrintingTheme();

    /**
     * Set the name of the default printing theme that applies to all DHTML Blox.
     * @param defaultPrintingTheme
     */
    public void setDefaultPrintingTheme(String defaultPrintingTheme);
    
    /**
     * Enables or disables server logging.
     * @param enable
     */
    public void setEnableServerLog(boolean enable);

    /**
     * Returns true if the server will automatically create a user if they have been authenticated but
     * do not yet have an account.
     *
     * @return Whether or not to automatically create users in the repository.
     */
    public boolean getAutoCreateUsers();

    /**
     * If true, the server will automatically create a user if they have been authenticated but
     * do not yet have an account.
     *
     * @param autoCreateUsers Set to <code>true</code> to automatically create users, <code>false</code> otherwise.
     */
    public void setAutoCreateUsers(boolean autoCreateUsers);

    /**
     * Returns true if the server has HTTP authentication enabled, false otherwise.
     *
     * @return The authentication enablement state.
     */
    public boolean getEnableAuthentication();

    /**
     * Turns system-level HTTP authentication on or off.
     *
     * @param enable True to enable, false to disable.
     */
    public void setEnableAuthentication(boolean enable);

    /**
     * Sets the comma-delimited list of IP addresses and/or hostnames of clients
     * authorized to view the Zalnenex product.
     *
     * @param authorizedClientList Comma-delimited list of IP addresses and/or hostnames authorized to view the product.
     */
    public void setAuthorizedClientList(String authorizedClientList);

    /**
     * Returns whether to save on exit.
     *
     * @return <code>true</code> if save on exit; <code>false</code> otherwise.
     */
    public boolean getSaveOnExit();
    
    /**
     * Sets whether to save on exit.
     *
     * @param saveOnExit Set to <code>true</code> if save on exit; <code>false</code> otherwise.
     */
    public void setSaveOnExit(boolean saveOnExit);

}
