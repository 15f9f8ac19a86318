package com.zalnenex.server.repository;

import com.zalnenex.blox.RepositoryBlox;
import com.zalnenex.internal.repository.peer.BloxRenameRequest;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;

/**
 * Repository service that builds JNDI read and write requests and tracks its lifecycle in
 * serviceState, using the IService state codes. Every request factory refuses to work unless the
 * state is exactly RUNNING.
 */
public class RepositoryManager implements IService, IControl
{		
	// Provider types.
	public static final String SUN_PROVIDER = "com.sun.jndi.fscontext.RefFSContextFactory";
	public static final String PROVIDER_TYPE_SUN_FILE = "sunfile";
	public static final String PROVIDER_TYPE_FILE     = "file";
	public static final String PROVIDER_TYPE_DB       = "database";
	public static final String PROVIDER_TYPE_UNKNOWN  = "unknown";
	
	private static final String CONNECTION_POOL_DSNAME_PROP = "connectionpoolingdatasourcename";

	private static VersionInfo versionInfo = ZalneNexVersion.getServerVersion();
	/**
	 * Starts at 0 until the constructor sets it to 1. stopService treats both 0 and 1 as already
	 * stopped.
	 */
	private int    serviceState = IService.INIT;
	private Date   started      = null;
	
	private String        repositoryType = null;
	/**
	 * Built lazily on the first handleRequest and dropped on stop or database suspend, so a
	 * restart picks up the provider type again.
	 */
	private Request       requestObject  = null; // Base request object for handling requests...
	
	private String connectionPoolDataSource;      // datasource name for connection pooling
	
    /**
     * Static, so it is shared by every RepositoryManager instance. stopService and suspendService
     * null it for all of them.
     */
    protected static Context     context        = null;  // JNDI context by which to access repository
    
    private static PropertyMap   repositoryStartup   = null;  // repository startup property map
    private static String clientDebug = "off";           // debug level for the client, defined by client.debug
    private static boolean isABXSP = false; // is repository using an Zalnenex Service Provider?
	
	protected static boolean databaseSafeMode = false;
	/**
	 * Set only when a database repository is suspended. It tells resumeService that the context
	 * and DBRequest must be rebuilt.
	 */
	private static boolean suspendedDB = false;
	
	public RepositoryManager() { 
		serviceState = IService.STOPPED;
	}
	
	/**
	 * Creates a Read Property Map JNDI Request for this repository
	 * @param file the file retrieved from the repository.
	 * @return ReadPropertyMapJNDIRequest
	 * @exception RepositoryException
	 */
	public ReadPropertyMapJNDIRequest getReadPropertyMapJNDIRequest(String file) throws RepositoryException
	{
		// Requests can only be created while the service is running, so both a suspended (3) and a
		// stopped service get error -300.
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}				
		
		return  new ReadPropertyMapJNDIRequest(file);
	}
	
	/**
	 * Creates a Read XML Document JNDI Request for this repository
	 * @param file the file retrieved from the repository.
	 * @return ReadXmlDocumentJNDIRequest
	 * @exception RepositoryException
	 */
	public ReadXmlDocumentJNDIRequest getReadXmlDocumentJNDIRequest(String file) throws RepositoryException
	{		
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		
		// XML reads are decoded with the server character encoding read at call time, not the
		// repository encoding.
		String enc = Server.getServer().getServerCharacterEncoding();				
		return  new ReadXmlDocumentJNDIRequest(file,enc);
	}
	
	/**
	 * Returns a read text request for this repository
	 * @param file the file retrieved from the repository.
	 * @return ReadTextJNDIRequest
	 * @exception RepositoryException
	 */
	public ReadTextJNDIRequest getReadTextJNDIRequest(String file) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return  new ReadTextJNDIRequest(file);
	}
	
	/**
	 * Returns a read object request for this repository
	 * @param file the file retrieved from the repository.
	 * @return ReadSerializedQueryJNDIRequest
	 * @exception RepositoryException
	 */
	public ReadSerializedQueryJNDIRequest getReadSerializedQueryJNDIRequest(String file) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new ReadSerializedQueryJNDIRequest(file);
	}
	
	/**
	 * Returns a read binary request for this repository
	 * @param request The type of binary file to read.
	 * @return The binary data requested.
	 * @exception RepositoryException
	 */
	public ReadBinaryJNDIRequest getReadBinaryJNDIRequest(RepositoryBlox.BinaryJNDIRequest request) throws RepositoryException
	{		
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new ReadBinaryJNDIRequest(request);
	}
	
	/**
	 * Returns a read binary request for this repository
	 * @param request The type of binary file to read.
	 * @return The binary data requested.
	 * @exception RepositoryException
	 */
	public ReadBinaryJNDIRequest getReadBinaryJNDIRequest(BloxRenameRequest.BinaryJNDIRequest request) throws RepositoryException
	{		
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new ReadBinaryJNDIRequest(request);
	}
	
	/**
	 * Creates a WriteJNDIRequest
	 * @param fileid The name to be assigned to the data.
	 * @param data XML Document.
	 * @return WriteJNDIRequest
	 * @exception RepositoryException
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String fileid, Document data) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new WriteJNDIRequest(fileid,data);
	}
	
	/**
	 * Creates a WriteJNDIRequest
	 * @param type The binary request to write.
	 * @param data binary data.
	 * @return WriteJNDIRequest
	 * @exception RepositoryException
	 */
	public WriteJNDIRequest getWriteJNDIRequest(RepositoryBlox.BinaryJNDIRequest type, byte[] data) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new WriteJNDIRequest(type,data);
	}
	
	public WriteJNDIRequest getWriteJNDIRequest(BloxRenameRequest.BinaryJNDIRequest type, byte[] data) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new WriteJNDIRequest(type,data);
	}
	
	/**
	 * Creates a WriteJNDIRequest
	 * @param fileid The name to be assigned to the data.
	 * @param data the text string data.
	 * @return WriteJNDIRequest
	 * @exception RepositoryException
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String fileid, String data) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new WriteJNDIRequest(fileid,data);
	}
	
	/**
	 * Creates a WriteJNDIRequest
	 * @param fileid The name to be assigned to the data.
	 * @param query the IQuery object to write to the repository
	 * @return WriteJNDIRequest
	 * @exception RepositoryException
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String fileid, IQuery query) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new WriteJNDIRequest(fileid,query);
	}
	
	/**
	 * Creates a WriteJNDIRequest
	 * @param fileid The name to be assigned to the data.
	 * @param data the PropertyMap data.
	 * @return WriteJNDIRequest
	 * @exception RepositoryException
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String fileid, PropertyMap data ) throws RepositoryException {
		if(serviceState != IService.RUNNING){
			throw new RepositoryException(-300);
		}
		return new WriteJNDIRequest(fileid,data);
	}	
	
	/**
	 * Handles requests.
	 * @param request - repository request
	 * @exception RepositoryException 
	 */
	protected void handleRequest(RepRequest request) throws RepositoryException
	{
		if (serviceState != IService.RUNNING) {
			throw new RepositoryException(-300);
		}
		// The first request after a start or resume picks the handler from the provider type.
		// Database repositories get a DBRequest, and both file types get the plain Request. Any
		// other type fails with -304, and requestObject stays null, so the next request tries
		// again.
		if (requestObject == null) {
			getRepositoryType();
			if (PROVIDER_TYPE_DB.equals(repositoryType)) {
				requestObject = new DBRequest(getPrimaryName(), this);
			}
			else if (PROVIDER_TYPE_FILE.equals(repositoryType) || PROVIDER_TYPE_SUN_FILE.equals(repositoryType))
				requestObject = new Request();
			else
				throw new RepositoryException(-304);
		}
		requestObject.handleRequest(request);
	}


	/**
	 * Validates to see if a name (fileid) is syntactically correct as a repository entry.
	 * @param name a single name (not fully-qualified with the namespace)
	 * @return boolean true if valid.
	 */
	public static boolean isValidName(String name) {
		return isValidName(name, false, false);
	}
	
	/**
	 * Validates to see if a name (fileid) is syntactically correct as a repository entry.
	 * @param name a single name (not fully-qualified with the namespace)
	 * @param allowFile true to allow the file separator in the specified name.
	 * @return boolean true if valid.
	 */
	public static boolean isValidName(String name, boolean allowFile) {
		return isValidName(name, allowFile, false);
	}
	
	/**
	 * Validates to see if a name (fileid) is syntactically correct as a repository entry.
	 * @param name a single name (not fully-qualified with the namespace)
	 * @param allowFile true to allow the file separator in the specified name.
	 * @param skipDatabaseCheck true to skip the check for DB-specific rules
	 * @return boolean true if valid.
	 */
	private static boolean isValidName(String name, boolean allowFile, boolean skipDatabaseCheck) {
		// Null and empty names are rejected, and so are names with leading or trailing whitespace,
		// e.g. " a".
		if (name == null || name.length() == 0) return false;
		
		if (!name.trim().equals(name)) return false;
		
		// These three names are reserved in any letter case, e.g. "Public" is rejected.
		if (name.equalsIgnoreCase("properties")) return false;
	    if (name.equalsIgnoreCase("public")) return false;
	    if (name.equalsIgnoreCase("private")) return false;
		
		// A database repository accepts any name that passed the checks above, unless the caller
		// asks for the file-system rules. The lookup goes through the service registry, so it
		// fails if no repository service is registered.
		if(getRepositoryManager().getRepositoryType().equals(PROVIDER_TYPE_DB) && !skipDatabaseCheck) return true; // all other checks are Filesystem-specific
		
		// Name can't end in period (file system doesn't allow trailing period)
		if (name.endsWith(".")) return false;

		// Every character must be a letter, a digit or one of space - _ . % @ ' ( ). The platform
		// file separator is also allowed when allowFile is set. For example "a/b" passes only with
		// allowFile on a '/' platform.
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c) ||
				(c == ' ') ||
				(c == '-') ||
				(c == '_') ||
				(c == '.') ||
				(c == '%') ||
				(c == '@') ||
				(c == '\'') ||
				(c == ')') ||
				(c == '(') ||
				(allowFile && (c == File.separatorChar)))
			{
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Validates to see if a name (fileid) is syntactically correct as a repository application name.
	 * Application names MUST be a single name (not fully-qualified with the namespace.)
	 * @param name a single name (not fully-qualified with the namespace)
	 * @param allowFile true to allow the file separator in the name check.
	 * @return boolean true if valid.
	 * @see isValidName(String name, boolean allowFile)
	 */
	public static boolean isValidAppName(String name, boolean allowFile)  {
		// Always applies the file-system character rules, even for database repositories. It then
		// forbids either slash and a leading period, so an application name is a single entry even
		// when allowFile is true.
		if (isValidName(name, allowFile, true)) {
			return (name.indexOf("\\")<0 && name.indexOf("/")<0 && !name.startsWith("."));
		}
		return false;
	}
	
	
	/**
	 * Returns a reference to the repository [service]
	 * @return Reference to repository.
	 */
	public static RepositoryManager getRepositoryManager() {
		try {
			return (RepositoryManager)ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
		}
		catch (NotFoundException ex) {
			// On lookup failure this logs and returns null, so callers must tolerate null.
			new Message (Message.ERROR, "Repository Manager", (Throwable)ex).send();
			return null;
		}
	}  
	
	/**
	 * Return the string representation of the RepositoryManager
	 * @return string representation
	 */
	public String toString() 
	{
		StringBuffer buf = new StringBuffer();
		buf.append(getPrimaryName());
		buf.append(": ");
		buf.append(getDescription());
		return buf.toString();
	}
		
	/**
	 * startJNDIRepository
	 * 
	 * Sets up the JNDI Context and initializes it to start the repository.
     * @exception NamingException raised if the JNDI context cannot be set correctly
	 */
	protected void startJNDIRepository() throws NamingException, RepositoryException {	
        
		Server server = Server.getServer();
        
		// If the repository provider url is the default and the repository
		// properties have no overrides, point it at the repository root,
		// failing if the root is still the default or does not exist.
		
		// check url as it exists in repository Manager properties normalized.
		String url = server.getProperty("repository.java.naming.provider.url","");
		// Only the exact literal default URL triggers the substitution. Any other value, including
		// the default with different case or slashes, is used as given.
		if ((url.equals("alphabloxfile:c:\\"))) {
			 // check if there's any other "java.naming.provider.url" entry
			 // in repository configuration
			 if  (server.getRepositoryManagerProperties().getPropertyPrefixSet("java.naming.provider.url.").size() == 0) {
				// Check to see if user just didn't specify the repository root
				String fsroot = server.getRepositoryRoot();
				// A repository root equal to this literal default path is treated as unconfigured,
				// and startup fails with -933.
				boolean mightBeDefaultRepository = fsroot.equalsIgnoreCase("/zalnenex/AnalysisServer/repository/");
				if(mightBeDefaultRepository){
					throw new RepositoryException(-933);
				}
				File zalneNexRoot = new File(fsroot);
				if (zalneNexRoot.exists()) {
					String localDirProvURL = "alphabloxfile:" + fsroot;
					server.setProperty("repository.java.naming.provider.url",localDirProvURL);  // reset url			
				} else {
					// Current provider url is alphabloxfile:c:\ and it is invalid
					throw new RepositoryException(-933);
				}
			 }
		}
					
		////////////////////////////////////////////////////////////
		// set up startup property file, including fileroot location
		///////////////////////////////////////////////////////////
						
		repositoryStartup = server.getRepositoryManagerProperties();
		// For example, the root "/data/repo/" gives fileroot "/data/repo/servers/". This assumes
		// the root ends in a separator.
		repositoryStartup.put("fileroot", server.getRepositoryRoot()+"servers"+File.separator); // fileroot=<repository root>servers/
		String debug = repositoryStartup.get("client.debug");
		// Any value other than low or high, in any case, falls back to off.
		if(debug == null ) clientDebug = "off";
		else if ( debug.equalsIgnoreCase("low") ) clientDebug = "low";
		else if ( debug.equalsIgnoreCase("high") ) clientDebug = "high";
		else clientDebug = "off";
		
		repositoryStartup.put("Repository",versionInfo.toString());
		connectionPoolDataSource = repositoryStartup.get(CONNECTION_POOL_DSNAME_PROP);
		
		String factory = repositoryStartup.get("java.naming.factory.initial");
		// Without an initial context factory no provider can be chosen, so startup fails before
		// the context is built.
		if(factory == null) throw new RepositoryException(-933);
				
		repositoryStartup.put("istomcat", String.valueOf(Server.getServer().isTomcat()));
		// Windows maximum file length for file based repository
		repositoryStartup.put("win_max_len", String.valueOf(Server.getServer().getWindowsMaximumFileRepositoryLength()));
		// Only fills in the encoding when it is absent, so an explicit repository setting wins
		// over the server encoding.
		if( repositoryStartup.getProperty("encoding") == null ) { // default to the server encoding if not already set.
			repositoryStartup.put("encoding", Server.getServer().getServerCharacterEncoding());
		}
		
		// Every property added above must be in place before this call, because the context
		// receives a copy of them as a Hashtable.
		context = new InitialContext(providerEnvironment());

        // Flag a database repository configured for safe mode
        
        String reptype = getRepositoryType();
        // Safe mode is only ever switched on here. A later start without database_mode=safe does
        // not clear it.
        if( PROVIDER_TYPE_DB.equalsIgnoreCase(reptype)){
        	String database_mode = repositoryStartup.get("database_mode");
        	if( "safe".equalsIgnoreCase(database_mode) ) databaseSafeMode = true;
        }
        // The Sun file provider reports "sunfile", so it does not count as an Zalnenex service
        // provider.
        isABXSP = PROVIDER_TYPE_FILE.equalsIgnoreCase(reptype) || 
        	 	PROVIDER_TYPE_DB.equalsIgnoreCase(reptype);
	}
	
	/**
	 * The provider's environment: the startup properties, which the map holds as text, and the
	 * objects that the provider is handed beside them: it sends its messages through the server,
	 * takes pooled connections from it and returns its property maps as PropertyMaps.
	 */
	private Hashtable providerEnvironment() {
		Hashtable environment = repositoryStartup.convertToHashtable();
		environment.put("JNDIMessageListener", new JNDIMessages());
		environment.put("JNDIClientInfo", new JNDIClientInfo());
		environment.put("JNDIMapClass", PropertyMap.class);
		return environment;
	}

    public String getRepositoryEncoding(){
    	if( context == null ) return null;
		try {
			Hashtable env = context.getEnvironment();
			return (String) env.get("encoding");
		} catch ( NamingException e ) {
		}
		return null;
    }
	
	
	/**
	 * getConnectionPoolingDataSource
	 * 
	 * @return String connectionPoolDataSource, or null on Tomcat or when blank
	 */
	public String getConnectionPoolingDataSource() {
		if( Server.getServer().isTomcat()) return null;
		// A blank or whitespace-only name counts as unset.
		if((connectionPoolDataSource != null)&&(connectionPoolDataSource.trim().equalsIgnoreCase(""))) return null;
		return connectionPoolDataSource;
	}

	/**
	 * Returns whether the repository uses an Zalnenex Service Provider.
	 */
	public static boolean isABXServiceProvider () {
		return isABXSP;
	}

	/**
	 * getRepositoryType
	 * 
	 * Returns the type of repository used.  Repository validity is
     * checked when the repository context is initialized.
	 * @return RepType
	 */
	public String getRepositoryType (){

		// The result is cached until stop or suspend clears it. A context that is not ready yet
		// gives "unknown" without caching it.
		if(repositoryType != null) return repositoryType;
			
		// get the type of repository
		if(context == null){
			return PROVIDER_TYPE_UNKNOWN;
		} else {
			
			try {
				Hashtable environment = context.getEnvironment();
                
				String factory = (String) environment.get("java.naming.factory.initial");        
				// The Sun factory is recognized by its class name. Otherwise the URL prefix
				// decides: "alphabloxfile:" means file and "jdbc" means database.
				if(factory == null) repositoryType = PROVIDER_TYPE_UNKNOWN;
				
				else if(factory.equals(SUN_PROVIDER)) repositoryType = PROVIDER_TYPE_SUN_FILE;
				
				else {
					String url = (String) environment.get("java.naming.provider.url");
					if(url == null) repositoryType = PROVIDER_TYPE_UNKNOWN;
					else if (url.startsWith("alphabloxfile:")) repositoryType = PROVIDER_TYPE_FILE;
                    else if (url.startsWith("jdbc")) repositoryType = PROVIDER_TYPE_DB;
                    else repositoryType = PROVIDER_TYPE_UNKNOWN;
				}                        
			} catch (NamingException e) {
				repositoryType = PROVIDER_TYPE_UNKNOWN;	
			}	
		}	
		return repositoryType;
	} 

	
	/**
	 * getProviderURL
	 * 
	 * Returns the provider url used for the repository.
	 * @return provider url for repository
	 */
	public String getProviderURL(){
		Hashtable environment = null;
		
		try {
			// This dereferences the static context without a check, so it must only be called
			// after startJNDIRepository.
			environment = context.getEnvironment();
		} catch (NamingException nex) {
			// A lookup failure returns the type constant "unknown" in place of a URL.
			return PROVIDER_TYPE_UNKNOWN;
		}		
		return (String) environment.get("java.naming.provider.url");		
	}
	
    /**
     * 
     * @return databaseDriver
     */
    public String getDatabaseDriver(){
    	if( requestObject instanceof DBRequest ){
    		return ((DBRequest)requestObject).getDatabaseDriver();
    	}
    	return null;
    }
    
    /**
     * @return databaseSchema
     */
    public String getDatabaseSchema(){
        if( requestObject instanceof DBRequest ){
            return ((DBRequest)requestObject).getSchema();
        }
        return null;
    }
	
	/**
	 * getClientDebugLevel
	 * 
	 * Returns the client debugging level: off, low or high.
	 * @return String - client.debug level type.
	 */
	public static String getClientDebugLevel (){ return clientDebug; }   // defaults to "off"

    /**
     * Gets the name of this service.
     * @return The name.
     */
    public String getPrimaryName() {
        return "Repository Manager";
    }

    /**
     * Gets the alternate name of this service.
     * @return The name.
     */
    public String getAlternateName() {
        return getPrimaryName();
    }
        
    /**
     * Gets the description of this service.
     * @return The description.
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("REPOSITORYMANAGERDESC");
    }
    
    /**
     * Gets the version of this service.
     * @return The version.
     */
    public VersionInfo getVersion() {
    	return versionInfo;
    }
    
    /**
     * Gets a summary of this service.
     * @return The summary.
     */
    public String[] getSummary() {
        String[] summary = new String[2];
        summary[0] = getDescription();
        summary[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) });
        return summary;
    }
    
    /**
     * Returns the state of this service.
     * @return The state.
     */
    public int getState() {
        return serviceState;
    }
    
    /**
     * Starts the service.
     */
    public void startService() {
    	// Starting a running or suspended service does nothing. Suspended services must go through
    	// resumeService.
    	if (serviceState == IService.RUNNING || serviceState == IService.SUSPENDED){
    		return;
    	}
    	
    	long startTime = System.currentTimeMillis();
    	try {			
    		// The state is set to running before the JNDI setup. If an exception follows, it is
    		// logged and the state is put back to 1.
    		serviceState = IService.RUNNING;
    		startJNDIRepository();
    		Server.getServer().loadServerProperties();
    		ConsoleManager cm = null;
    		try {
    			// If this lookup fails, cm stays null and the console steps below are skipped.
    			cm = (ConsoleManager)ServiceManager.getService(ServiceManager.SVC_CONMGR, null);
    		} catch (NotFoundException nfe) {
    			new Message (Message.WARNING, getPrimaryName(), (Throwable)nfe).send();
    		}
    		if (cm != null) {
    			try {
    				cm.setConsoleMessageLevel();
    			} catch (NotFoundException nfe) {}
    			cm.startTelnetConsole();
    		}
    		started = new Date();
    		// Failures while reporting the startup time are ignored so they cannot abort the
    		// start.
    		try{
    			String timeDifference = HTMLUtils.getTimeDifference(startTime);
    			new Message(Message.SYSTEM, getPrimaryName(),
    					178, new Object[]{timeDifference}).send();
    		} catch (Throwable t){}
    		serviceState = IService.RUNNING;
    		Server.getServer().getWASAdapter().notifyAfterRepManagerStarted();
    	} catch (Exception e) {
    		new Message (Message.ERROR, getPrimaryName(), (Throwable)e).sendTrace();
    		new Message(Message.FATAL,getPrimaryName(),-341,null,(Throwable)e).send();
    		serviceState = IService.STOPPED;
    	}
    }
    
    /**
     * ShutDown the RepositoryManager. 
     */
    public void stopService() {
    	if (serviceState == IService.STOPPED || serviceState == IService.INIT) {
    		return;
    	}
    	started = null;
    	// The state and start time are cleared before closing, so the service reads as stopped
    	// even if the close fails.
    	serviceState = IService.STOPPED;
    	try {
            if( context != null ) context.close();
    	} catch ( NamingException nex ) {
    		new Message (Message.ERROR, getPrimaryName(), (Throwable)nex).send();
    	}finally {
    		// The request handler, context and cached type are always reset, so the next start
    		// rebuilds them from scratch.
    		requestObject = null;
    		context = null;
    		repositoryType = null;
    	}
    	new Message(Message.SYSTEM, getPrimaryName(), 101).send();
    }
    
    public void suspendService() {
    	if (serviceState != IService.RUNNING){
    		return;	
    	}
    
    	// Only a database repository releases its context on suspend. Other types just change
    	// state and keep their context.
    	if (this.getRepositoryType().equals("database")) {
	    	try {
	    		context.close();
	    	} catch ( NamingException nex ) {
	    		new Message (Message.ERROR, getPrimaryName(), (Throwable)nex).send();
	    	}finally {
	    		serviceState = IService.SUSPENDED;
	    		requestObject = null;
	    		suspendedDB = true;
	    		context = null; 
	    		repositoryType = null;
	    	}
    	} else { // jndi repository
    		serviceState = IService.SUSPENDED;
    	}
    	new Message(Message.SYSTEM, getPrimaryName(), 102).send();
    }
    
    public void resumeService() {
    	if (serviceState != IService.SUSPENDED){
    		return;
    	}
    	
    	
    	if(suspendedDB) {
	    	try {
	    		// A database resume rebuilds the context from the startup properties saved at the
	    		// last start. On failure the state stays at 3 and suspendedDB stays true, so a
	    		// retry is possible.
	    		context = new InitialContext(providerEnvironment());
	    		requestObject =  new DBRequest(getPrimaryName(), this);
	    		serviceState = IService.RUNNING;
	    		suspendedDB = false;
	    	}catch(NamingException ne) {
	    		new Message (Message.ERROR, getPrimaryName(), (Throwable)ne).send();
	    		new Message(Message.FATAL,getPrimaryName(),-341,null,(Throwable)ne).send();
	    		return;
	    	}
    	} else {
    		serviceState = IService.RUNNING;
    	}
    	
    	new Message(Message.SYSTEM, getPrimaryName(), 103).send();
    } 
    
    /**
     * Validates the service if supported.
     */
    public void validateService() {
    }
    
    /**
     * Get the top level name for statistics.
     * @return The top level name.
     */
    public String getTopicName() {
        return "Service";
    }
    
    /**
     * Get the full name of the service.
     * @return The full name.
     */
    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }
    
    /**
     * Gets a statistics object of this service.
     * @return This service's statistics.
     */
    public Statistics getStatistics() {
        Statistics stats = new Statistics();
        stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState) }));
        if (started != null) {
        	stats.put("STATRUNNINGSINCE", started);            
        }
        // The counters are static across all request instances, so the totals cover every manager
        // and are never reset on stop.
        int reads = ReadBinaryJNDIRequest.requestCounter +
        			ReadPropertyMapJNDIRequest.requestCounter +
        			ReadSerializedQueryJNDIRequest.requestCounter +
        			ReadTextJNDIRequest.requestCounter +
        			ReadXmlDocumentJNDIRequest.requestCounter;
        
        stats.put("STATVERSION", versionInfo.toString());
        stats.put("STATREADS", reads);
        stats.put("STATWRITES", WriteJNDIRequest.requestCounter);
        stats.put("STATDELETES", DeleteJNDIRequest.requestCounter);
        stats.put("STATLOOKUPS", ListJNDIRequest.requestCounter);
        stats.put("STATSEARCHES", SearchJNDIRequest.requestCounter);
        
        return stats;
    }
    
    /**
     * Gets all available topics specific to this service.
     * @return Array of topic names.
     */
    public String[] getTopics() {
        return null;
    }

    /**
     * Gets all available elements in the topic specific to this service.
     * @param topic The topic.
     * @return Array of elements names.
     */
    public Object[] getTopicElements(String topic) throws NotFoundException {
        throw new NotFoundException(-114);
    }

    /**
     * Gets the topic as a string specific to this service.
     * @param topic The topic.
     * @param element The element.
     * @return The topic as a string.
     */
    public String topicToString(String topic, Object element) throws NotFoundException {
        throw new NotFoundException(-114);
    }
    
    /**
     * Execute a command specific to this service.
     * @param command Command to execute.
     * @param arguments Arguments for commands.
     * @param st The Tokenizer from which to obtain arguments not yet tokenized.
     * @return Message to return to the command line interface implementation.
     * @exception java.lang.Exception An unknown error occurred.
     */
    public Object commandVerb(int verb, Object[] arguments, CommandTokenizer st) throws InvalidCommandArgumentException,
                                                                                        CommandException,
                                                                                        java.lang.Exception {
        // Verb 1 stops this service through the ServiceManager and accepts no extra tokens. Any
        // other verb is unsupported.
        switch (verb) {
            case IControl.COMMAND_VERB_KILL :
                if (st.hasMoreTokens()) throw new InvalidCommandArgumentException(-137);
                try {
                    ServiceManager.getServiceManager().stopService(this);
                } catch (Exception e) {
                    new Message (Message.INTERNAL, getFullName(), (Throwable)e).send();
                }
                return null;
                        
                        
            default :
                throw new NotSupportedException();
        }   
    }
    
    /**
     * Gets the properties to show for the admin console.
     * @return The property descriptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }

    /**
     * Gets a property from the managed object.
     * @return The property value.
     */
    public String getObjectProperty(String propName) {
        return null;
    }
    
    /**
     * Sets the property.
     * @param propName Property name.
     * @param propValue Property value.
     */
    public void setObjectProperty(String propName, String propValue) {
        // Nothing
    }
    
    /**
     * Gets properties from the managed object.
     * @return Property map.
     */
    public PropertyMap getObjectProperties() {
        return null;
    }
    
    /**
     * Gets properties from the managed object.
     * @param file File name.
     * @return Property map.
     */
    public PropertyMap getObjectProperties(String file) {
        return null;
    }
}
