/*
 * Implements the admin Server interface by holding the process-wide com.zalnenex.server.Server and
 * forwarding to it, with lookups of the repository and cluster manager services. The server
 * instance is fetched once in the constructor. The repository manager, cluster manager and
 * repository property map are each looked up on first use and cached in fields. Message levels
 * travel as names on the server side, so getters map names to ints through levelStringToInt and
 * the int setters map back through Message.getTypeName. Repository getters first classify the
 * provider through getRepositoryServiceProvider and throw ServerBloxException with a fixed
 * negative code when the provider does not match.
 */
package com.zalnenex.internal.admin;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.repository.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Admin facade over the singleton com.zalnenex.server.Server; most members forward directly, some
 * convert message levels between names and numbers, and some turn repository or cluster service
 * settings into fixed codes.
 */
public class ServerAdminImpl implements Server {

	/**
	 * Set once in the constructor from Server.getServer(); the forwarding methods dereference it
	 * without a null check.
	 */
	private	com.zalnenex.server.Server				iServer = null;
	/**
	 * Repository manager service, looked up on first need by getRepositoryManager and kept; it
	 * stays null while lookups fail.
	 */
	private	com.zalnenex.server.repository.RepositoryManager			rm = null;
	/**
	 * Cluster manager service, cached the same way by getClusterManager.
	 */
	private	com.zalnenex.server.cluster.ClusterManager			clm = null;
	/**
	 * Repository manager property map, fetched once by getRepositoryManagerProperties and reused
	 * by every database getter for the life of this object.
	 */
	private PropertyMap					rmProps = null;

	// Message level for assertions.
	private static final int MESSAGE_LEVEL_ASSERTION = 8;

	/**
	 * The server reference is taken once here and never replaced.
	 */
	public ServerAdminImpl() {
		iServer = com.zalnenex.server.Server.getServer();
	}

	public String getInstanceName(){
		return iServer.getInstanceName();
	}

	public void setInstanceName(String instanceName) {
		iServer.setInstanceName(instanceName);
	}

	public String getServerLogFileName(){
		return iServer.getServerLogFileName();
	}

	public void setServerLogFileName(String logFileName) {
		iServer.setServerLogFileName(logFileName);
	}

	public String getCommandFileName(){
		return iServer.getCommandFileName();
	}

	public void setCommandFileName(String commandFileName) {
		iServer.setCommandFileName(commandFileName);
	}

	public int getDefaultMessageLevel(){
		// The server keeps the level as a name, so it is mapped to a number here; the matching
		// setter passes its name straight through.
		return levelStringToInt(iServer.getDefaultMessageLevel());
	}

	public void setDefaultMessageLevel(String messageLevel)
			throws NotFoundException {
		iServer.setDefaultMessageLevel(messageLevel);
	}

	public String getServerCharacterEncoding(){
		return iServer.getServerCharacterEncoding();
	}

	public boolean isServerLogEnabled(){
		return iServer.getEnableServerLog();
	}

	public void setServerLogEnabled(boolean enableServerLog) {
		iServer.setEnableServerLog(enableServerLog);
	}

	public int getServerIdleDuration(){
		return iServer.getIdleDuration();
	}

	public void setServerIdleDuration(int idleDuration) {
		iServer.setIdleDuration(idleDuration);
	}

	public boolean getLoadUserObjects(){
		return iServer.getLoadUserObjects();
	}

	public void setLoadUserObjects(boolean loadUserObjects){
		iServer.setLoadUserObjects(loadUserObjects);
	}

	//	Log Rolling
	public int getNewLogStartMessageLevel(){
		// Start and end log levels are exposed twice: as ints here and as raw names in
		// getStartLogMessageLevel and getEndLogMessageLevel further down.
		return levelStringToInt(iServer.getStartLogMessageLevel());
	}

	public void setNewLogStartMessageLevel(int level)
			throws NotFoundException {
		// The int is turned into a name through levelIntToString before it reaches the server
		// setter, which declares NotFoundException.
		iServer.setStartLogMessageLevel(levelIntToString(level));
	}

	public int getNewLogEndMessageLevel(){
		return levelStringToInt(iServer.getEndLogMessageLevel());
	}

	public void setNewLogEndMessageLevel(int level)
			throws NotFoundException {
		iServer.setEndLogMessageLevel(levelIntToString(level));
	}

	/**
	 * Same value as getEnableAuthentication; several pairs here, such as isSaveOnExit and
	 * getSaveOnExit, forward to one server getter.
	 */
	public boolean isAuthenticationEnabled(){
		return iServer.getEnableAuthentication();
	}
	public boolean isAutoCreateUsers(){
		return iServer.getAutoCreateUsers();
	}

	public String getAuthorizedClientList(){
		return "";
	}

	public int getMessageHistorySize(){
		return iServer.getMessageHistorySize();
	}

	public Object[] getMessageHistory(){
		// Message history and the current level come from static Server methods, not from the
		// iServer instance.
		return com.zalnenex.server.Server.getMessageHistory();
	}

	public int getMessageLevel() {
		return com.zalnenex.server.Server.getMessageLevel();
	}

	public String getServerInstanceRoot(){
		return iServer.getServerInstanceRoot();
	}

	public String getInstallDirectory(){
		return iServer.getInstallDirectory();
	}

	public String getStartLogMessageLevel(){
		return iServer.getStartLogMessageLevel();
	}

	public void setStartLogMessageLevel(String level)
			throws NotFoundException{
		iServer.setStartLogMessageLevel(level);
	}


	public String getEndLogMessageLevel(){
		return iServer.getEndLogMessageLevel();
	}

	public void setEndLogMessageLevel(String level)
		throws NotFoundException{
		iServer.setEndLogMessageLevel(level);
	}

	public void setLogRollOverInterval(String logRollOverInterval){
		iServer.setLogRollOverInterval(logRollOverInterval);
	}

	public void setTelnetTimeout(int telnetTimeout){
		iServer.setTelnetTimeout(telnetTimeout);
	}

	public void setTelnetConsolePort(int telnetPort){
		iServer.setTelnetConsolePort(telnetPort);
	}

	public String getTelnetUsername(){
		return iServer.getTelnetUsername();
	}

	public void setMessageHistorySize(int messageHistorySize){
		iServer.setMessageHistorySize(messageHistorySize);
	}

	public boolean isSaveOnExit(){
		return iServer.getSaveOnExit();
	}

	public String getHtmlClientTheme(){
		return iServer.getDefaultTheme();
	}

	public String getSmtpServer(){
		return iServer.getSMTPServer();
	}

	public int getKeepUserObjects(){
		return iServer.getKeepUserObjects();
	}

	public String getLogRollOverInterval(){
		return iServer.getLogRollOverInterval();
	}

	public int getTelnetConsolePort(){
		return iServer.getTelnetConsolePort();
	}

	public String getTelnetConsoleName(){
		// Reads the telnet user name, the same value that getTelnetUsername returns.
		return iServer.getTelnetUsername();
	}

	public int getTelnetTimeout(){
		return iServer.getTelnetTimeout();
	}

	// 0 = file, 1 = database, 2 = other
	public int getRepositoryServiceProvider(){
		// Matching is case-insensitive: "Database" gives 1, and any unrecognised type, such as
		// "ldap", gives 2. If the repository service lookup failed, getRepositoryManager returns
		// null and this call throws NullPointerException, as it also does for a null type.
		String repositoryType = getRepositoryManager().getRepositoryType();
		if (repositoryType.equalsIgnoreCase("file")) {
			return 0;
		} else if (repositoryType.equalsIgnoreCase("database")){
			return 1;
		} else {
			return 2;
		}
	}

	public String getRepositoryFileDirectory() throws ServerBloxException {
		// Only a file provider (code 0) has a directory; any other provider gets
		// ServerBloxException with code -1001.
		if (getRepositoryServiceProvider() != 0) {
			throw new ServerBloxException(- 1001);
		}
		String fileURL = getRepositoryManager().getProviderURL();
		if (fileURL != null) {
			// Drops everything up to and including the first colon, so "file:/data/repo" becomes
			// "/data/repo". With no colon, indexOf gives -1 and substring(0) keeps the whole URL.
			// A null URL is returned as null.
			fileURL = fileURL.substring(fileURL.indexOf(':') + 1);
		}
		return fileURL;
	}

	public String getRepositoryDatabaseAdapter() throws ServerBloxException {
		// Each database getter below repeats this guard and throws code -1002 unless the provider
		// is a database (code 1).
		if (getRepositoryServiceProvider() != 1) {
			throw new ServerBloxException(- 1002);
		}
		return getRepositoryManager().getDatabaseDriver();
	}

	public String getRepositoryDatabaseHostName() throws ServerBloxException {
		if (getRepositoryServiceProvider() != 1) {
			throw new ServerBloxException(- 1002);
		}
		// Database settings are read by key from the cached repository property map rather than
		// from the repository manager itself; only the adapter uses a manager method.
		return getRepositoryManagerProperties().get("java.naming.provider.url.server");
	}

	public String getRepositoryDatabaseUser() throws ServerBloxException {
		if (getRepositoryServiceProvider() != 1) {
			throw new ServerBloxException(- 1002);
		}
		return getRepositoryManagerProperties().get("user");
	}

	public String getRepositoryDatabaseDriver() throws ServerBloxException {
		if (getRepositoryServiceProvider() != 1) {
			throw new ServerBloxException(- 1002);
		}
		return getRepositoryManagerProperties().get("database_driver");
	}

	public String getRepositoryDatabaseIsolationLevel() throws ServerBloxException {
		if (getRepositoryServiceProvider() != 1) {
			throw new ServerBloxException(- 1002);
		}
		return getRepositoryManagerProperties().get("dbisolationlevel");
	}

	public int getRepositoryDatabasePort() throws ServerBloxException {
		if (getRepositoryServiceProvider() != 1) {
			throw new ServerBloxException(- 1002);
		}
		// Defaults to 0 when the port key is absent. A value such as "5000" parses to 5000, and a
		// non-numeric value throws NumberFormatException.
		int port = 0;
		String strPort = getRepositoryManagerProperties().get("java.naming.provider.url.port");
		if (strPort != null) {
			port = Integer.parseInt(strPort);
		}
		return port;
	}

	public String getRepositoryDatabaseName() throws ServerBloxException {
		if (getRepositoryServiceProvider() != 1) {
			throw new ServerBloxException(- 1002);
		}
		PropertyMap repositoryProps = getRepositoryManagerProperties();
		// Falls back from catalog to sid to alias and takes the first key that is set; the result
		// is null when none of the three is present.
		String dbName = repositoryProps.get("java.naming.provider.url.catalog");
		if (dbName == null) {
			dbName = repositoryProps.get("java.naming.provider.url.sid");
		}
		if (dbName == null) {
			dbName = repositoryProps.get("java.naming.provider.url.alias");
		}
		return dbName;
	}

	public int getMaxCubes(){
		return 0;
	}

	public boolean	isMaxCubesEnabled(){
		return false;
	}

	public boolean	isClusteringEnabled(){
		// Clustering values other than max hosts and startup wait come from the cluster manager.
		// That manager is null if its service lookup failed, and these calls then throw
		// NullPointerException.
		return getClusterManager().getIsClustered();
	}

	public String	getClusteringLeadIpAddress(){
		return getClusterManager().getLeadHostLive();
	}

	public int	getClusteringLeadPort(){
		return getClusterManager().getPortNum();
	}

	public int	getClusteringMaxHosts(){
		// Fixed value, not read from the cluster manager.
		return 10;
	}

	public int	getClusteringStartupWait(){
		return 60;
	}

	// 0 = Tomcat, 1 = WebLogic, 2 = WebSphere, 3 = other
	public short getApplicationServerType() {
		// The checks run in this order and the first true one decides, so a server reporting more
		// than one type gets the lower code.
		if (iServer.isTomcat()) {
			return 0;
		} else if (iServer.isWeblogic()) {
			return 1;
		} else if (iServer.isIBMWebSphere()) {
			return 2;
		} else {
			return 3;
		}
	}

	public String getPoweredBy(){
		return iServer.getPoweredBy();
	}

	public String getServerVersion() {
		// Version details come from the static Server.getVersion(), not from the iServer instance.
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

	public int levelStringToInt(String level){
		// Names match case-insensitively, so "warning" gives 5 and "INTERNAL" gives 0. Any
		// unlisted name falls through to 3, the same code as INFO, so a misspelled name reads back
		// as INFO; a null name throws NullPointerException.
		if (level.equalsIgnoreCase("DEBUG")){
			return 1;
		} else if (level.equalsIgnoreCase("VERBOSE")){
			return 2;
		} else if (level.equalsIgnoreCase("INFO")){
			return 3;
		} else if (level.equalsIgnoreCase("SYSTEM")){
			return 4;
		} else if (level.equalsIgnoreCase("WARNING")){
			return 5;
		} else if (level.equalsIgnoreCase("ERROR")){
			return 6;
		} else if (level.equalsIgnoreCase("FATAL")){
			return 7;
		} else if (level.equalsIgnoreCase("ASSERTION")){
			return MESSAGE_LEVEL_ASSERTION;
		} else if (level.equalsIgnoreCase("INTERNAL")){
			return 0;
		}
		return 3;
	}

	public String levelIntToString(int level){
		// Uses Message's type names rather than the table in levelStringToInt, so the int
		// log-level setters depend on Message.getTypeName producing names the server setters
		// accept.
		return Message.getTypeName(level);
	}

	public String getPrintProcessorHost() {
		return iServer.getPrintProcessorHost();
	}

	public void setPrintProcessorHost(String s) {
		iServer.setPrintProcessorHost(s);
	}

	public int getPrintProcessorPort() {
		return iServer.getPrintProcessorPort();
	}

	public void setPrintProcessotPort(int i) {
		// The server takes the port as a String, so the int is converted with String.valueOf; 8080
		// becomes "8080", while the getter returns an int.
		iServer.setPrintProcessorPort(String.valueOf(i));
	}

	public int getPrintProcessorCompression() {
		return iServer.getPrintProcessorCompression();
	}

	public void setPrintProcessorCompression(int compression) {
		// Compression is stored the same way, set as a String and read back as an int.
		iServer.setPrintProcessorCompression(String.valueOf(compression));
	}

	public String getSCDefaultMessageLevel() {
		return iServer.getSCDefaultMessageLevel();
	}

	public void setSCDefaultMessageLevel(String s) throws NotFoundException
	{
		iServer.setSCDefaultMessageLevel(s);
	}

	public int getOpenSessionCount() {
		SessionManager sm = SessionManager.getSessionManager();
		// Reports the session manager's active-session statistic rather than counting the sessions
		// map used by getActiveUserNames.
		return sm.getStatActiveSessions();
	}

	public String[] getActiveUserNames() {
		SessionManager sm = SessionManager.getSessionManager();
		Map sessions = sm.getSessions();
		Iterator sessionIterator = sessions.keySet().iterator();
		// A set collapses users with several sessions to one entry: sessions for userA, userB and
		// userA give [userA, userB].
		Set activeUsers = new HashSet();
		while (sessionIterator.hasNext()) {
			Session sess = (Session) sessions.get((String) sessionIterator.next());
			activeUsers.add(sess.getUser().getPrimaryName());
		}
		String[] uUsers = (String[]) activeUsers.toArray(new String[activeUsers.size()]);
		// Sorted with a string comparator for the server locale, so the order follows that locale,
		// not plain char order.
		Arrays.sort(uUsers, ObjectComparator.getStringComparator(com.zalnenex.server.Server.getLocale()));
		return uUsers;
	}

	public String getRepositoryRoot(){
		return iServer.getRepositoryRoot();
	}

	/**
	 *	Attempts to ping the server.
	 */
	public void    ping() throws ServerException {
		iServer.ping();
	}

	/**
	 *	Indicates whether or not the server is running - has been
	 * successfully initialized.
	 */
	public boolean    isRunning() {
		return com.zalnenex.server.Server.isRunning();
	}

	/**
	 *	Indicates whether or not the services for the server
	 * have been started.
	 */
	public boolean    servicesStarted() {
		return com.zalnenex.server.Server.servicesStarted();
	}

	/**
	 * Saves the server properties.
	 *
	 * @exception com.zalnenex.util.RepositoryException if problems accessing
	 * 	the repository.
	 * @exception com.zalnenex.util.FileException
	 * 	if problems accessing the file system.
	 */
	public void    save() throws RepositoryException, FileException {
		iServer.save();
	}

	public java.util.Locale getLocale(){
		return com.zalnenex.server.Server.getLocale();
	}

	/**
	 *	Get the time that the server was started.
	 */
	public java.util.Date getServerStartTime(){
		return com.zalnenex.server.Server.getServerStartTime();
	}

	public void setResolveAliasesToBaseMembers(boolean resolveAliasesToBaseMembers){
		iServer.setResolveAliasesToBaseMembers(resolveAliasesToBaseMembers);
	}

	public boolean getMSOLAPEnableConnectionPool(){
		return iServer.getMSOLAPEnableConnectionPool();
	}

	public int getMSOLAPConnectionPoolLimit(){
		return iServer.getMSOLAPConnectionPoolLimit();
	}

	public void setMSOLAPConnectionPoolLimit(int connectionPoolLimit){
		iServer.setMSOLAPConnectionPoolLimit(connectionPoolLimit);
	}

	public void setMSOLAPEnableConnectionPool(boolean enableMSOLAPConnectionPool){
		iServer.setMSOLAPEnableConnectionPool(enableMSOLAPConnectionPool);
	}

	public boolean getResolveAliasesToBaseMembers(){
		return iServer.getResolveAliasesToBaseMembers();
	}

	public boolean getSuppressParentHierarchyFromSharedMemberName(){
		return iServer.getSuppressParentHierarchyFromSharedMemberName();
	}

	public void setSuppressParentHierarchyFromSharedMemberName(boolean suppressParentHierarchyFromSharedMemberName){
		iServer.setSuppressParentHierarchyFromSharedMemberName(suppressParentHierarchyFromSharedMemberName);
	}


	public boolean getRunCalculationsToDetermineChildCountForSSAS(){
		return iServer.getRunCalculationsToDetermineChildCountForSSAS();
	}

	public void setRunCalculationsToDetermineChildCountForSSAS(boolean runCalculationsToDetermineChildCountForSSAS){
		iServer.setRunCalculationsToDetermineChildCountForSSAS(runCalculationsToDetermineChildCountForSSAS);
	}

	public void setKeepUserObjects(int i){
		iServer.setKeepUserObjects(i);
	}

	public String getDefaultTheme(){
		return iServer.getDefaultTheme();
	}

	public void setDefaultTheme(String theme){
		iServer.setDefaultTheme(theme);
	}

	public String getDefaultPrintingTheme(){
		return iServer.getDefaultPrintingTheme();
	}

	public void setDefaultPrintingTheme(String theme){
		iServer.setDefaultPrintingTheme(theme);
	}

	public void setEnableServerLog(boolean b){
		iServer.setEnableServerLog(b);
	}

	public void setSaveOnExit(boolean b){
		iServer.setSaveOnExit(b);
	}

	public boolean getSaveOnExit(){
		return iServer.getSaveOnExit();
	}

	public void setAuthorizedClientList(String s){

	}

	public void setEnableAuthentication(boolean b){
		iServer.setEnableAuthentication(b);
	}

	public boolean getEnableAuthentication(){
		return iServer.getEnableAuthentication();
	}

	public void setAutoCreateUsers(boolean b){
		iServer.setAutoCreateUsers(b);
	}

	public boolean getAutoCreateUsers(){
		return iServer.getAutoCreateUsers();
	}


	// Private methods.

	private PropertyMap  getRepositoryManagerProperties() {
		// Fetched on the first call and kept; later calls return the cached map without asking the
		// server again.
		if (rmProps == null) {
			rmProps = iServer.getRepositoryManagerProperties();
		}
		return rmProps;
	}

	private com.zalnenex.server.repository.RepositoryManager			getRepositoryManager(){
		// Get the repository service.
		if (rm != null) {
			return rm;
		}
		// On success the manager is cached. On failure the exception is traced, null is returned
		// and rm is left null, so the next call retries the lookup.
		try {
			rm = (com.zalnenex.server.repository.RepositoryManager) com.zalnenex.server.service.ServiceManager.getService(com.zalnenex.server.service.ServiceManager.SVC_REPOSITORY, null);
		} catch (Exception e) {
			new com.zalnenex.util.Message(2, getClass().getName(), e).sendTrace();
			return null;
		}
		return rm;
	}

	private com.zalnenex.server.cluster.ClusterManager			getClusterManager(){
		// Get the cluster manager service.
		if (clm != null) {
			return clm;
		}
		// Same caching and retry rules as getRepositoryManager, applied to the cluster manager
		// service.
		try {
			clm = (com.zalnenex.server.cluster.ClusterManager) com.zalnenex.server.service.ServiceManager.getService(com.zalnenex.server.service.ServiceManager.SVC_CLUSTERMGR, null);
		} catch (Exception e) {
			new com.zalnenex.util.Message(2, getClass().getName(), e).sendTrace();
			return null;
		}
		return clm;
	}
}
