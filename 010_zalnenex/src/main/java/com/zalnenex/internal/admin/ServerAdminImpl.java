/*
 * Exposes server administration settings and status through the blox repository Server interface
 * by delegating to the server instance returned by Server.getServer() at construction. Most
 * getters and setters forward directly. Message levels are translated between the server's level
 * names and this interface's integer codes. Repository details come from a lazily fetched
 * repository manager and its cached property map, and each file or database getter first checks
 * the provider type so it answers only for the matching kind of repository. Cluster data comes
 * from a lazily fetched cluster manager, and session data is read from the session manager on each
 * call.
 */
package com.zalnenex.internal.admin;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.repository.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ServerAdminImpl implements com.zalnenex.blox.repository.Server {
    /**
     * Server instance obtained once in the constructor; every instance-level delegate below reads
     * or writes through it.
     */
    private com.zalnenex.server.Server   iServer = null;
    /**
     * Repository manager service, looked up on first use by getRepositoryManager and reused
     * afterwards; stays null while lookups fail.
     */
    private RepositoryManager rm          = null;
    /**
     * Cluster manager service, looked up on first use by getClusterManager and reused afterwards;
     * stays null while lookups fail.
     */
    private ClusterManager clm              = null;
    /**
     * Repository manager properties, fetched once by getRepositoryManagerProperties and then
     * reused by the database getters.
     */
    private PropertyMap rmProps             = null;
    /**
     * Integer code that levelStringToInt returns for the ASSERTION level.
     */
    final private static int MESSAGE_LEVEL_ASSERTION = 8;


    public ServerAdminImpl() {
	super();
	iServer = com.zalnenex.server.Server.getServer();
    }

    public  String getInstanceName(){ return iServer.getInstanceName(); }
    public  void   setInstanceName(String newName){ iServer.setInstanceName(newName); }
    public  String getServerLogFileName(){ return iServer.getServerLogFileName(); }
    public  void   setServerLogFileName(String newName){ iServer.setServerLogFileName( newName ); }
    public  String getCommandFileName(){ return iServer.getCommandFileName(); }
    public  void   setCommandFileName(String newName){ iServer.setCommandFileName( newName ); }
    /**
     * The server stores level names, so the name is mapped to its integer code, e.g. "WARNING"
     * becomes 5; the setter passes the name through unchanged.
     */
    public  int    getDefaultMessageLevel(){ return levelStringToInt( iServer.getDefaultMessageLevel() ); }
    public  void   setDefaultMessageLevel(String level) throws NotFoundException { iServer.setDefaultMessageLevel( level );}
    public  String getServerCharacterEncoding(){ return iServer.getServerCharacterEncoding(); }
    public  boolean isServerLogEnabled(){ return iServer.getEnableServerLog(); }
    public  void   setServerLogEnabled(boolean enabled){ iServer.setEnableServerLog( enabled ); }
    public  int    getServerIdleDuration() { return iServer.getIdleDuration(); };
    public  void   setServerIdleDuration(int newDuration){ iServer.setIdleDuration( newDuration ); }
    public  boolean  getLoadUserObjects(){ return iServer.getLoadUserObjects(); }
    public  void   setLoadUserObjects(boolean newLoad){ iServer.setLoadUserObjects( newLoad ); }
    /**
     * Start and end log levels are exposed as integers here: reading maps the stored name through
     * levelStringToInt, and writing maps the integer back to a name through Message.getTypeName.
     */
    public  int    getNewLogStartMessageLevel(){ return levelStringToInt( iServer.getStartLogMessageLevel() );}
    public  void   setNewLogStartMessageLevel(int level) throws NotFoundException {iServer.setStartLogMessageLevel( levelIntToString(level) );}
    public  int    getNewLogEndMessageLevel(){ return levelStringToInt( iServer.getEndLogMessageLevel() );}
    public  void   setNewLogEndMessageLevel(int level) throws NotFoundException { iServer.setEndLogMessageLevel( levelIntToString(level) );}
    public  boolean  isAuthenticationEnabled(){ return iServer.getEnableAuthentication();}
    public  boolean  isAutoCreateUsers() { return iServer.getAutoCreateUsers(); }
    public  String getAuthorizedClientList() { return iServer.getAuthorizedClientList(); }
    public  int    getMessageHistorySize() { return iServer.getMessageHistorySize(); }
    /**
     * Message history and current message level come from static server state, not from iServer.
     */
    public  Object[] getMessageHistory() { return com.zalnenex.server.Server.getMessageHistory(); }
    public  int    getMessageLevel() { return com.zalnenex.server.Server.getMessageLevel(); }
    public  String getServerInstanceRoot() { return iServer.getServerInstanceRoot(); }
    public String getInstallDirectory() { return iServer.getInstallDirectory(); }
    /**
     * String-based counterparts of the integer start and end level accessors above; they pass the
     * level name straight through.
     */
    public String getStartLogMessageLevel() { return iServer.getStartLogMessageLevel(); }
    public void setStartLogMessageLevel(String level) throws NotFoundException{  iServer.setStartLogMessageLevel(level); }
    public String getEndLogMessageLevel() { return iServer.getEndLogMessageLevel(); }
    public void setEndLogMessageLevel(String level) throws NotFoundException { iServer.setEndLogMessageLevel(level); }
    public void setLogRollOverInterval(String interval) throws NotFoundException  { iServer.setLogRollOverInterval(interval); }
    public  void setTelnetTimeout(int time){ iServer.setTelnetTimeout( time );  }
    public void setTelnetConsolePort(int port){ iServer.setTelnetConsolePort( port ); }
    public String getTelnetUsername() { return iServer.getTelnetUsername(); }
    public void setMessageHistorySize(int size) { iServer.setMessageHistorySize( size ); }
    public boolean isSaveOnExit() { return iServer.getSaveOnExit(); }
    public String getHtmlClientTheme() { return iServer.getDefaultTheme(); }
    public String getSmtpServer() { return iServer.getSMTPServer(); }
    public int getKeepUserObjects() { return iServer.getKeepUserObjects(); }
    public String getLogRollOverInterval() { return iServer.getLogRollOverInterval(); }
    public int getTelnetConsolePort() { return iServer.getTelnetConsolePort(); }
    /**
     * Returns the telnet user name, the same value as getTelnetUsername.
     */
    public String getTelnetConsoleName() { return iServer.getTelnetUsername(); }
    public int getTelnetTimeout() { return iServer.getTelnetTimeout(); }


    // repository manager: 0 = file system, 1 = database, 2 = other
    public  int    getRepositoryServiceProvider(){
		// The type name is compared case-insensitively, so "FILE" and "File" both map to 0; any
		// type other than file or database yields 2.
		String repType =  getRepositoryManager().getRepositoryType();

		if ( repType.equalsIgnoreCase("file") )
		        return 0;
		else if ( repType.equalsIgnoreCase("database") )
		        return 1;
		else
		        return 2;
    }

    public  String getRepositoryFileDirectory() throws ServerBloxException{
		// Only valid for a file repository. Everything up to and including the first colon is
		// removed, e.g. "file:/opt/repo" becomes "/opt/repo". With no colon, indexOf gives -1, so
		// substring(0) returns the whole URL. A null URL is returned as null.
		if ( getRepositoryServiceProvider() == 0 ){
			String providerURL =  getRepositoryManager().getProviderURL();
			if ( providerURL != null )
				providerURL = providerURL.substring( providerURL.indexOf(':') + 1);
			return providerURL;
		} else throw new ServerBloxException( -1001 );

    }
    /**
     * The database getters below share one pattern: they answer only when
     * getRepositoryServiceProvider reports a database (1) and otherwise throw ServerBloxException
     * with code -1002. This one asks the repository manager directly, while the others read the
     * cached property map.
     */
    public  String getRepositoryDatabaseAdapter() throws ServerBloxException{
		if ( getRepositoryServiceProvider() == 1  ){
			return getRepositoryManager().getDatabaseDriver();
		} else throw new ServerBloxException( -1002 );
	}
    public  String getRepositoryDatabaseHostName() throws ServerBloxException {
		if ( getRepositoryServiceProvider() == 1  ){
			return getRepositoryManagerProperties().get( "java.naming.provider.url.server" );
		} else throw new ServerBloxException( -1002 );

    }
    public  String getRepositoryDatabaseUser() throws ServerBloxException {
		if ( getRepositoryServiceProvider() == 1  ){
			return getRepositoryManagerProperties().get( "user" );
		} else throw new ServerBloxException( -1002 );
    }
    public  String getRepositoryDatabaseDriver() throws ServerBloxException {
		if ( getRepositoryServiceProvider() == 1  ){
			return getRepositoryManagerProperties().get( "database_driver" );
		} else throw new ServerBloxException( -1002 );
    }
    public  String getRepositoryDatabaseIsolationLevel() throws ServerBloxException {
		if ( getRepositoryServiceProvider() == 1  ){
			return getRepositoryManagerProperties().get( "dbisolationlevel" );
		} else throw new ServerBloxException( -1002 );
    }
    public  int getRepositoryDatabasePort() throws ServerBloxException {
        int port = 0;
		if ( getRepositoryServiceProvider() == 1  ){
			// The port defaults to 0 when the property is absent; a value that isn't a decimal
			// integer makes Integer.parseInt throw NumberFormatException.
			String portStr = getRepositoryManagerProperties().get( "java.naming.provider.url.port" );
			if ( portStr != null )
				port = Integer.parseInt( portStr );
		} else throw new ServerBloxException( -1002 );

		return port;
    }

    public  String getRepositoryDatabaseName() throws ServerBloxException {
		if ( getRepositoryServiceProvider() == 1  ){
			PropertyMap props = getRepositoryManagerProperties();
			// The database name is taken from the first of the catalog, sid and alias properties
			// that is set; if none is set, null is returned.
			String dbName = props.get( "java.naming.provider.url.catalog" );
			if ( dbName == null )
				dbName = props.get( "java.naming.provider.url.sid" );
			if ( dbName == null )
				dbName = props.get( "java.naming.provider.url.alias" );

			return dbName;
		} else throw new ServerBloxException( -1002 );

    }

    // cube cache
    public  int getMaxCubes()
    {
        // Returns a fixed 0 rather than a configured value; isMaxCubesEnabled likewise always
        // returns false.
        return 0;
    }

    public  boolean isMaxCubesEnabled()
    {
        return false;
    }

    // cluster manager
    public boolean isClusteringEnabled() { return getClusterManager().getIsClustered(); }
    public String getClusteringLeadIpAddress() { return getClusterManager().getLeadHostLive(); }
    public int getClusteringLeadPort() { return getClusterManager().getPortNum(); }
    /**
     * Maximum hosts and startup wait are constants, not values read from the cluster manager.
     */
    public int getClusteringMaxHosts() { return 10; }
    public int getClusteringStartupWait() {
        return 60;
    }

    // Application Server Ids: 0 = Tomcat, 1 = WebLogic, 2 = WebSphere, 3 = other
    public short getApplicationServerType() {
	    // The checks run in this order and the first match wins, so a server that reports both
	    // Tomcat and WebLogic yields 0.
	    if ( iServer.isTomcat() )
            return 0;
	    else if ( iServer.isWeblogic() )
            return 1;
	    else if ( iServer.isIBMWebSphere())
            return 2;

	    return 3;
    }

    public String getPoweredBy() { return iServer.getPoweredBy (); }

    public String getServerVersion()
    {
        // All version parts come from the static version object of the server class.
        return com.zalnenex.server.Server.getVersion().getVersionNumber();
    }

    public int getServerMajorVersion() {
        return com.zalnenex.server.Server.getVersion().getMajorNumber();
    }
    public int getServerMinorVersion() {
        return com.zalnenex.server.Server.getVersion().getMinorNumber();
    }
    public int getServerIncrementVersion() {
        return com.zalnenex.server.Server.getVersion().getIncrementNumber();
    }
    public int getServerBuildVersion() {
        return com.zalnenex.server.Server.getVersion().getBuildNumber();
    }

    public int levelStringToInt(String levelString){
		// levelString must not be null, because equalsIgnoreCase is called on it. Matching ignores
		// case, and any unrecognized name falls back to 3, the same code as INFO, so "info" and
		// "bogus" both return 3.
		if ( levelString.equalsIgnoreCase( "DEBUG" ))
				return 1;
		else if ( levelString.equalsIgnoreCase( "VERBOSE" ))
				return 2;
		else if ( levelString.equalsIgnoreCase( "INFO" ))
				return 3;
		else if ( levelString.equalsIgnoreCase( "SYSTEM" ))
				return 4;
		else if ( levelString.equalsIgnoreCase( "WARNING" ))
				return 5;
		else if ( levelString.equalsIgnoreCase( "ERROR" ))
				return 6;
		else if ( levelString.equalsIgnoreCase( "FATAL" ))
				return 7;
		else if ( levelString.equalsIgnoreCase( "ASSERTION" ))
				return MESSAGE_LEVEL_ASSERTION;
		else if ( levelString.equalsIgnoreCase( "INTERNAL" ))
				return 0;
		else
				return 3;

    }
    public String levelIntToString(int level){
		// Delegates to Message.getTypeName; no range check on level is done here.
		return Message.getTypeName( level );

    }




    public String getPrintProcessorHost() {
        return iServer.getPrintProcessorHost();
    }
    public void setPrintProcessorHost(String processorHost) throws NotFoundException {
        iServer.setPrintProcessorHost( processorHost );
    }
    public int getPrintProcessorPort() {
        return iServer.getPrintProcessorPort();
    }
    public void setPrintProcessotPort(int port) {
        // Port and compression are handed to the server as strings, e.g. port 8080 becomes "8080".
        iServer.setPrintProcessorPort( String.valueOf(port) );
    }
    public int getPrintProcessorCompression() {
        return iServer.getPrintProcessorCompression();
    }
    public void setPrintProcessorCompression(int compress) {
        iServer.setPrintProcessorCompression( String.valueOf(compress) );
    }
    public String getSCDefaultMessageLevel() {
        return iServer.getSCDefaultMessageLevel();
    }
    public void setSCDefaultMessageLevel ( String level)  throws NotFoundException {
        iServer.setSCDefaultMessageLevel( level );
    }



    // server status properties
    public int getOpenSessionCount()
    {
	    // The count comes from the session manager's active-session statistic rather than from the
	    // size of the session map.
	    return com.zalnenex.server.session.SessionManager.getSessionManager().getStatActiveSessions();
    }

    public  String[] getActiveUserNames()
    {
	    // Sessions are keyed by string. Each session's user primary name goes into a set, so a
	    // user with several sessions is listed once.
	    Map sessions = SessionManager.getSessionManager().getSessions();
	    Iterator iter = sessions.keySet().iterator();
	    Set active_users = new HashSet();

	    while( iter.hasNext() ) {
		    Session sess = (com.zalnenex.server.session.Session) sessions.get((String)iter.next());
            active_users.add(sess.getUser().getPrimaryName());
        }

	    // Names are sorted with the string comparator for the server locale, e.g. sessions for
	    // bob, amy and bob give [amy, bob].
	    String[] activeUserNames = (String[])active_users.toArray(new String[0]);
	    Arrays.sort(activeUserNames,
                    ObjectComparator.getStringComparator(com.zalnenex.server.Server.getLocale()));

	    return activeUserNames;
    }

    public  String getRepositoryRoot() { return iServer.getRepositoryRoot(); }
    public  void  ping() throws ServerException{ iServer.ping(); }
    public  boolean isRunning(){ return com.zalnenex.server.Server.isRunning(); }
    public  boolean servicesStarted(){ return com.zalnenex.server.Server.servicesStarted(); }
    public  void    save() throws RepositoryException, FileException{ iServer.save(); }
    public Locale   getLocale(){ return com.zalnenex.server.Server.getLocale(); }
    public  Date  getServerStartTime(){ return com.zalnenex.server.Server.getServerStartTime(); }



    public void setResolveAliasesToBaseMembers( boolean val ){ iServer.setResolveAliasesToBaseMembers( val ); }
    public boolean getMSOLAPEnableConnectionPool(){ return iServer.getMSOLAPEnableConnectionPool(); }
    public int getMSOLAPConnectionPoolLimit() { return iServer.getMSOLAPConnectionPoolLimit(); }
    public void setMSOLAPConnectionPoolLimit( int val ){ iServer.setMSOLAPConnectionPoolLimit( val ); }
    public void setMSOLAPEnableConnectionPool( boolean val ){ iServer.setMSOLAPEnableConnectionPool( val ); }
    public boolean getResolveAliasesToBaseMembers(){ return iServer.getResolveAliasesToBaseMembers(); }
    public  boolean  getSuppressParentHierarchyFromSharedMemberName() { return iServer.getSuppressParentHierarchyFromSharedMemberName(); }
    public  void  setSuppressParentHierarchyFromSharedMemberName( boolean bval ){ iServer.setSuppressParentHierarchyFromSharedMemberName( bval ); }
    public void setKeepUserObjects( int numObjects ){ iServer.setKeepUserObjects( numObjects ); }
    public String getDefaultTheme(){ return iServer.getDefaultTheme(); }
    public void setDefaultTheme( String theme ){ iServer.setDefaultTheme( theme ); }
    public String getDefaultPrintingTheme(){ return iServer.getDefaultPrintingTheme(); }
    public void setDefaultPrintingTheme( String theme ){ iServer.setDefaultPrintingTheme( theme ); }
    public void setEnableServerLog( boolean bval ){ iServer.setEnableServerLog( bval ); }
    public void setSaveOnExit( boolean bval ){ iServer.setSaveOnExit( bval ); }
    public boolean getSaveOnExit(){ return iServer.getSaveOnExit(); }
    public void setAuthorizedClientList( String val ){ iServer.setAuthorizedClientList( val ); }
    public void setEnableAuthentication( boolean bval ){ iServer.setEnableAuthentication( bval ); }
    public boolean getEnableAuthentication() { return iServer.getEnableAuthentication(); }
    public void setAutoCreateUsers( boolean bval ){  iServer.setAutoCreateUsers( bval ); }
    public boolean getAutoCreateUsers() { return iServer.getAutoCreateUsers(); }



    private PropertyMap getRepositoryManagerProperties() {
		// Fetches the property map on the first call; later calls return the same reference
		// without asking iServer again.
		if ( rmProps == null ){
			rmProps = iServer.getRepositoryManagerProperties();
		}
		return rmProps;
    }

    private RepositoryManager getRepositoryManager(){

		try{
			// Returns the cached manager when present and otherwise looks it up from the service
			// manager. Any exception during the lookup is traced at VERBOSE level and null is
			// returned, leaving rm unset so the next call tries again.
			if ( rm != null ) return rm;

				rm = (RepositoryManager)ServiceManager.getService( ServiceManager.SVC_REPOSITORY, null);

		}catch( Exception e){
			new Message(Message.VERBOSE,  this.getClass().getName(), e).sendTrace();
			return null;
		}

		return rm;
    }

    private ClusterManager getClusterManager() {

		try{
			// Same lazy lookup as getRepositoryManager, for the cluster manager service; on
			// failure it traces and returns null.
			if ( clm != null ) return clm;

				clm = (ClusterManager)ServiceManager.getService( ServiceManager.SVC_CLUSTERMGR, null);

		}catch( Exception e){
			new Message(Message.VERBOSE,  this.getClass().getName(), e).sendTrace();
			return null;
		}

		return clm;
    }


}
