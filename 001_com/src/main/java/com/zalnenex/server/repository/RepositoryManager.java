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
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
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
 * 
 * The Repository Service provides support for locating XML documents within applications.
 */
public class RepositoryManager implements IService, IControl, Statised {
	static public final String SUN_PROVIDER = "com.sun.jndi.fscontext.RefFSContextFactory";
	static public final String PROVIDER_TYPE_SUN_FILE = "sunfile";
	static public final String PROVIDER_TYPE_FILE = "file";
	static public final String PROVIDER_TYPE_DB = "database";
	static public final String PROVIDER_TYPE_UNKNOWN = "unknown";

	static public final String CONNECTION_POOL_DSNAME_PROP = "connectionpoolingdatasourcename";
	private String connectionPoolDataSource;

	static private VersionInfo vi = ZalneNexVersion.getServerVersion();
	// service states: 0 = none, 1 = defined, 2 = running, 3 = suspended
	private int serviceState = 0;
	private Date started;
	private String repositoryType = null;
	private Request requestObject = null;

	private Status status = new Status(this);

	protected static Context context = null;

	private static PropertyMap repositoryStartup = null;
	private static String clientDebug = "off";

	private static boolean isABXSP = false;
	
	protected static boolean databaseSafeMode = false;
	private static boolean suspendedDB = false;

	public RepositoryManager() {
		super();
		serviceState = 1;
	}
	/**
	 * Creates a Get Property Map Read Request object. Throws a RepositoryException
	 * if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 */
	public ReadPropertyMapJNDIRequest getReadPropertyMapJNDIRequest(String resourceName)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new ReadPropertyMapJNDIRequest(resourceName);
	}
	/**
	 * 	Creates a Get XML DOM Read Request object. Throws a RepositoryException
	 * if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 */
	public ReadXmlDocumentJNDIRequest getReadXmlDocumentJNDIRequest(String resourceName)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		String encoding = Server.getServer().getServerCharacterEncoding();
		return new ReadXmlDocumentJNDIRequest(resourceName, encoding);
	}
	/**
	 * 	Creates a Get Text Read Request object. Throws a RepositoryException
	 * if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 */
	public ReadTextJNDIRequest getReadTextJNDIRequest(String resourceName)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new ReadTextJNDIRequest(resourceName);
	}
	/**
	 * 	Creates a Get Serialized Query Read Request object. Throws a RepositoryException
	 * if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 */
	public ReadSerializedQueryJNDIRequest getReadSerializedQueryJNDIRequest(String resourceName) 
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new ReadSerializedQueryJNDIRequest(resourceName);
	}
	/**
	 * 	Creates a Get Binary Read Request object. Throws a RepositoryException
	 * if the service is not running.
	 *
	 * @param bizRequest RepositoryBlox.BinaryJNDIRequest
	 */
	public ReadBinaryJNDIRequest getReadBinaryJNDIRequest(RepositoryBlox.BinaryJNDIRequest bizRequest) throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		return new ReadBinaryJNDIRequest(bizRequest);
	}
	public ReadBinaryJNDIRequest getReadBinaryJNDIRequest(BloxRenameRequest.BinaryJNDIRequest bviRequest) throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		return new ReadBinaryJNDIRequest(bviRequest);
	}
	/**
	 * Creates a Write Request object for writing a Document object. Throws a
	 * RepositoryException if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 * @param document org.w3c.dom.Document
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String resourceName, Document document)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new WriteJNDIRequest(resourceName, document);
	}
	/**
	 * Creates a Write Request object for writing a Binary object. Throws a
	 * RepositoryException if the service is not running.
	 *
	 * @param resourceName RepositoryBlox.BinaryJNDIRequest
	 * @param d byte[]
	 */
	public WriteJNDIRequest getWriteJNDIRequest(RepositoryBlox.BinaryJNDIRequest resourceName, byte d[])
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new WriteJNDIRequest(resourceName, d);
	}
	public WriteJNDIRequest getWriteJNDIRequest(BloxRenameRequest.BinaryJNDIRequest resourceName, byte d[])
	throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new WriteJNDIRequest(resourceName, d);
	}	
	/**
	 * Creates a Write Request object for writing a text object. Throws a
	 * RepositoryException if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 * @param text java.lang.String
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String resourceName, String text)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new WriteJNDIRequest(resourceName, text);
	}
	/**
	 * Creates a Write Request object for writing a Query object. Throws a
	 * RepositoryException if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 * @param sq com.zalnenex.server.data.IQuery
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String resourceName, IQuery sq)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new WriteJNDIRequest(resourceName, sq);
	}

	/**
	 * Creates a Write Request object for writing a PropertyMap object. Throws a
	 * RepositoryException if the service is not running.
	 *
	 * @param resourceName java.lang.String
	 * @param props PropertyMap
	 */
	public WriteJNDIRequest getWriteJNDIRequest(String resourceName, PropertyMap props)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
		
		return new WriteJNDIRequest(resourceName, props);
	}



	/**
	 * Every repository operation goes through here. The handler is built on first use from the
	 * provider type and then reused until stopService or suspendService clears it, so a type
	 * change takes effect only after one of those.
	 */
	protected void handleRequest(RepRequest request)
		throws RepositoryException {
		if (serviceState != 2)
			throw new RepositoryException(-300);
			
		if (requestObject == null) {
			// Called for its side effect: it fills the cached repositoryType field that the
			// branches below test.
			getRepositoryType();
			if (PROVIDER_TYPE_DB.equals(repositoryType)) {
				requestObject = new DBRequest(getPrimaryName(), this);
			} else if (PROVIDER_TYPE_FILE.equals(repositoryType) || PROVIDER_TYPE_SUN_FILE.equals(repositoryType)) {
				// The zalnenex file provider and the Sun file-system provider share the same
				// plain handler; only the database type needs DBRequest.
				requestObject = new Request();
			} else {
				// unknown provider type
				throw new RepositoryException(-304);
			}
		}

		requestObject.handleRequest(request);
	}
	/**
	 * Return true if the String passed is a valid repository name
	 *
	 * @param name java.lang.String
	 */
	public static boolean isValidName(String name) {
		return isValidName(name, false, false);
	}
	public static boolean isValidName(String name, boolean forXmlFiles) {
		return isValidName(name, forXmlFiles, false);
	}
	/**
	 * The reserved names and the space and empty checks apply to every provider. The character
	 * rules below apply only to file repositories, or when an application name is being checked.
	 */
	private static boolean isValidName(String name, boolean forXmlFiles, boolean validateAppName) {
		// check for null or empty
		if (name == null || name.length() == 0)
			return false;
		
		// does it have any leading or trailing spaces?
		if (!name.trim().equals(name))
			return false;
			
		// check properties directory name
		if (name.equalsIgnoreCase("properties"))
			return false;
		if (name.equalsIgnoreCase("public"))
			return false;
		if (name.equalsIgnoreCase("private"))
			return false;
		
		// this validation only applies to file repository
		// only check for DB when we are not validating application name
		if (getRepositoryManager().getRepositoryType().equals(PROVIDER_TYPE_DB)
			&& !validateAppName) {
			return true;
		}
		
		// A trailing dot is rejected for file names. For example, "report." fails, while
		// "report.xml" passes.
		if (name.endsWith("."))
			return false;
		
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c)
				&& c != ' '
				&& c != '-'
				&& c != '_'
				&& c != '.'
				&& c != '%'
				&& c != '@'
				&& c != '\''
				&& c != ')'
				&& c != '('
				&& c != ','
				&& c != '['
				&& c != ']'
				)
			{
				// The platform path separator is allowed only when forXmlFiles is true, so a path
				// such as "dir/file.xml" on Unix is accepted only in that mode. The other
				// separator is still rejected.
				if ( ((c == File.separatorChar) && forXmlFiles))
				{
				}
				else
					return false;
			}
		}

		return true;
	}
	
	/**
	 * Both slash forms and a leading dot are rejected here whatever lenient is. Lenient only lets
	 * isValidName accept File.separatorChar, and the check that follows then rejects it anyway.
	 */
	public static boolean isValidAppName(String name,boolean lenient) {
		if (isValidName(name, lenient, true))
		{
			if (name.indexOf("\\")  < 0 && name.indexOf("/") <0  && !name.startsWith("."))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Return the server repository.  Null is returned if the naming is not started.
	 *
	 */
	public static RepositoryManager getRepositoryManager() {
		try {
			return (RepositoryManager) ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
		} catch (NotFoundException nfe) {
			new Message(6, "Repository Manager", nfe).send();
		}

		return null;
	}
	/**
	 *		Convert this class into a string representation
	 */
	public String toString() {
		return getPrimaryName() + ": " + getDescription();
	}
	/**
	 * Starts the JNDI repository.
	 * @exception NamingException The exception description.
	 * @exception RepositoryException The exception description.
	 */
	protected void startJNDIRepository() throws NamingException, RepositoryException {
		Server si = Server.getServer();

		// When the provider URL is the "alphabloxfile:c:\" value and no
		// "java.naming.provider.url." prefixed overrides exist, the URL is replaced with one built
		// from the server's repository root. The one root path listed below, and any root that
		// does not exist on disk, stop startup.
		if (si.getProperty("repository.java.naming.provider.url", "").equals("alphabloxfile:c:\\")
			&& si.getRepositoryManagerProperties().getPropertyPrefixSet("java.naming.provider.url.").size() == 0) {
			String root = si.getRepositoryRoot();
			if (root.equalsIgnoreCase("/zalnenex/AnalysisServer/repository/")
				) {
				throw new RepositoryException(-933);
			} else if (!new File(root).exists()) {
				throw new RepositoryException(-933);
			}
			si.setProperty("repository.java.naming.provider.url", "alphabloxfile:" + root);
		}

		// These properties are kept in the static field so that resumeService can rebuild the same
		// context after a database suspend.
		repositoryStartup = si.getRepositoryManagerProperties();

		// Make the "fileroot" property available to the context
		repositoryStartup.put("fileroot", si.getRepositoryRoot() + "servers" + File.separator);

		// Any value other than "low" or "high", compared without case, including a missing value,
		// sets the level to "off".
		String S = (String) repositoryStartup.get("client.debug");
		if (S == null) {
			clientDebug = "off";
		} else if (S.equalsIgnoreCase("low")) {
			clientDebug = "low";
		} else if (S.equalsIgnoreCase("high")) {
			clientDebug = "high";
		} else {
			clientDebug = "off";
		}

		repositoryStartup.put("Repository", vi.toString());

		connectionPoolDataSource = (String) repositoryStartup.get(CONNECTION_POOL_DSNAME_PROP);
		
		if (repositoryStartup.get(Context.INITIAL_CONTEXT_FACTORY) == null) {
			throw new RepositoryException(-933);
		} else {
			//get max len of files on Windows
			repositoryStartup.put("win_max_len",String.valueOf(((Server)Server.getServer()).getWindowsMaximumFileRepositoryLength()));
		
			// An encoding already configured is kept. The server encoding is only a default, and
			// it must be in place before the InitialContext below copies the environment.
			if (repositoryStartup.getProperty("encoding") == null)
				repositoryStartup.put("encoding", Server.getServer().getServerCharacterEncoding()); // cache the encoding for the file repository..
			

			repositoryStartup.put("JNDIMessageListener", new JNDIMessages());
			repositoryStartup.put("JNDIClientInfo", new JNDIClientInfo());
			repositoryStartup.put("JNDIMapClass", com.zalnenex.util.PropertyMap.class);

			// Everything put into repositoryStartup above has to be there before this line,
			// because the context is built from a hashtable copy of the map at this point.
			context = new InitialContext(repositoryStartup.convertToHashtable());
		}

		// The type is worked out from the new context's environment. It must come after the
		// context exists, otherwise the value would be "unknown".
		String repTye = getRepositoryType();
		if (repTye.equalsIgnoreCase(PROVIDER_TYPE_DB)) {
			S = (String) repositoryStartup.get("database_mode");
			// Safe mode is only ever switched on here. Nothing in this class turns it back off.
			if ("safe".equalsIgnoreCase(S))
				databaseSafeMode = true;
		}
		// True only for the zalnenex file provider and the database provider. The Sun file-system
		// provider is not counted.
		isABXSP = (repTye.equalsIgnoreCase(PROVIDER_TYPE_FILE) || repTye.equalsIgnoreCase(PROVIDER_TYPE_DB));
	}

	/**
	 * Returns the configured encoding.  This may be null if
	 * the repository is not started.
	 *
	 * @returns the encoding associated with a RepositoryServer.  Can be null!!
	 */
	public String getRepositoryEncoding(){
		if (context == null)
			return null;
		String encoding = null;
		try{ 
			encoding = (String) context.getEnvironment().get("encoding");
		}catch(NamingException namingException){
		}
		return encoding;
	}

	/**
	 * Returns the connection pooling data source name or null if there are none
	 */
	public String getConnectionPoolingDataSource(){
		if (Server.getServer().isTomcat()) return null;
		// A name that is empty or only whitespace is treated the same as no name. On Tomcat this
		// method always returns null.
		if (connectionPoolDataSource != null && connectionPoolDataSource.trim().equalsIgnoreCase(""))
			return null;
		return connectionPoolDataSource;
	}
	/**
	 * @return boolean TRUE if the repository is file or database
	 */
	public static boolean isABXServiceProvider() {
		return isABXSP;
	}
	/**
	 * Determines the type of repository type that is currently in use
	 * and returns a string constant describing this type.  A string
	 * constant provides a more efficient way to distinguish the type
	 * instead of having to deal with the JNDI Context directly.  */
	public String getRepositoryType() {

		// The result is cached once a context exists, including "unknown". stopService and
		// suspendService reset the cache so the next call derives it again from the current
		// context.
		if (repositoryType != null)
			return repositoryType;

		if (context == null)
			return PROVIDER_TYPE_UNKNOWN;
		else {
			try {
				Hashtable env = context.getEnvironment();
				String contextFactory = (String) env.get(Context.INITIAL_CONTEXT_FACTORY);
				if (contextFactory == null)
					repositoryType = PROVIDER_TYPE_UNKNOWN;
				else if (contextFactory.equals(SUN_PROVIDER))
					repositoryType = PROVIDER_TYPE_SUN_FILE;
				else {
					String url = (String) env.get(Context.PROVIDER_URL);
					if (url == null)
						repositoryType = PROVIDER_TYPE_UNKNOWN;
					else if (url.startsWith("alphabloxfile:"))
						repositoryType = PROVIDER_TYPE_FILE;
					else if (url.startsWith("jdbc"))
						repositoryType = PROVIDER_TYPE_DB;
					else
						repositoryType = PROVIDER_TYPE_UNKNOWN;
				}

			} catch (NamingException ne) {
				repositoryType = PROVIDER_TYPE_UNKNOWN;
			}
		}
		return repositoryType;
	}
	/**
	 * Get the PROVIDER_URL property.  If the repository is not started, we return null
	 * @return url the ProviderURL
	 */
	public String getProviderURL() {
		if (context == null)
			return null;
		String tem;
		try {
			Hashtable env = context.getEnvironment();
			tem = (String) env.get(Context.PROVIDER_URL);
		} catch (NamingException ne) {
			return PROVIDER_TYPE_UNKNOWN;
		}
		return tem;
	}
	/**
	 * @return the database driver, or null if the repository is not a database
	 */
	public String getDatabaseDriver() {
		// This is non-null only after a database-backed request has created the handler, or after
		// a database resume.
		if (requestObject instanceof DBRequest)
			return ((DBRequest) requestObject).getDatabaseDriver();
		return null;
	}
	/**
	 * @return the database schema, or null if the repository is not a database
	 */
	public String getDatabaseSchema() {
		if (requestObject instanceof DBRequest)
			return ((DBRequest) requestObject).getSchema();
		return null;
	}
	/**
	 * @return java.lang.String returns off, low, high
	 */
	static public String getClientDebugLevel() {
		return clientDebug;
	}
	//IService implementation
	/**
	 * Returns the name of the component.
	 */
	public String getPrimaryName() {
		return "Repository Manager";
	}
	/**
	 * Returns the alternative name of the component.
	 */
	public String getAlternateName() {
		return getPrimaryName();
	}
	/**
	 * Returns the description of the component.
	 */
	public String getDescription() {
		return ZalneNex.getDefaultString("REPOSITORYMANAGERDESC");
	}
	/**
	 * Returns the version of the component.
	 */
	public VersionInfo getVersion() {
		return vi;
	}
	/**
	 * Returns the summary of the component as a string array.
	 */
	public String[] getSummary() {
		String s[] = new String[2];
		s[0] = getDescription();
		s[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState)});
		return s;
	}
	/**
	 * Returns the state of the service.
	 */
	public int getState() {
		return serviceState;
	}
	/**
	 * Starts the JNDI repository and the telnet console, and logs any errors.
	 */
	public void startService() {
		// Calling this while running or suspended has no effect. A stopped service (state 1) can
		// be started again.
		if (serviceState == 2 || serviceState == 3)
			return;

		status.initialized();

		long startTime = System.currentTimeMillis();
		try {
			// The state is set to running before the startup steps run. If one of them fails, the
			// catch puts the state back and returns before status.started() is reached.
			serviceState = 2;
			startJNDIRepository();

			Server si = Server.getServer();
			si.loadServerProperties();

			ConsoleManager cc = null;
			try {
				cc = (ConsoleManager) ServiceManager.getService(
					ServiceManager.SVC_CONMGR,
					null);
			} catch (NotFoundException e) {
				new Message(5, getPrimaryName(), e).send();
			}
			if (cc != null) {
				try {
					cc.setConsoleMessageLevel();
				} catch (NotFoundException e) {
				}
				cc.startTelnetConsole();
			}

			started = new Date();

			
			try {
				// A failure while timing or logging the start message is ignored so that it cannot
				// stop the startup.
				String totalTime = HTMLUtils.getTimeDifference(startTime);
				Message m = new Message(4, getPrimaryName(), 178, new Object[] { totalTime});
				m.send();
			} catch (Throwable t) {
			}
			serviceState = 2;
			((com.zalnenex.server.Server) Server.getServer()).getWASAdapter().notifyAfterRepManagerStarted();
			
		} catch (Exception rxcp) {
			new Message(6, getPrimaryName(), rxcp).sendTrace();
			// unable to start up the repository
			new Message(7, getPrimaryName(), -341, null, rxcp).send();
			serviceState = 1;
			return;
		}
		status.started();

	}
	/**
	 * Closes the JNDI context and logs any errors.
	 */
	public void stopService() {
		// Has no effect unless the service is running or suspended.
		if (serviceState == 1 || serviceState == 0)
			return;
		started = null;

		serviceState = 1;

		try {
			if (context != null) {
				context.close();
			}
		} catch (NamingException ne) {
			new Message(6, getPrimaryName(), ne).send();
		} finally {
			// These are cleared even if close fails, so a later start builds a fresh context, type
			// and handler.
			requestObject = null;
			context = null;
			repositoryType = null;
		}

		new Message(4, getPrimaryName(), 101).send();
		status.stopped();
	}
	/**
	 * Denotes to the service to suspend its state.
	 */
	public void suspendService() {
		if (serviceState != 2)
			return;

		// Only a database repository closes its context on suspend. File repositories keep their
		// context and only change state.
		if (getRepositoryType().equals(PROVIDER_TYPE_DB)) {
			// close the context
			try {
				context.close();
			} catch (NamingException ne) {
				new Message(6, getPrimaryName(), ne).send();
			} finally {
				// The state becomes suspended even if closing the context failed, and suspendedDB
				// tells resumeService that the context has to be rebuilt.
				serviceState = 3;
				requestObject = null;
				suspendedDB = true;
				context = null;
				repositoryType = null;
			}
		} else {
			serviceState = 3;
		}

		new Message(4, getPrimaryName(), 102).send();
		status.suspended();
	}
	/**
	 * Denotes to the service to resume the suspended state.
	 */
	public void resumeService() {
		if (serviceState != 3)
			return;

		if (suspendedDB) {
			// re-create the context
			try {
				// This rebuilds the context from the properties saved by startJNDIRepository. The
				// handler is recreated directly, without waiting for the lazy creation in
				// handleRequest.
				context = new InitialContext(repositoryStartup.convertToHashtable());

				// re-create request object
				requestObject = new DBRequest(getPrimaryName(), this);
				serviceState = 2;
				suspendedDB = false;
			} catch (NamingException ne) {
				new Message(6, getPrimaryName(), ne).send();
				new Message(7, getPrimaryName(), -341, null, ne).send();
				// If rebuilding fails, the service stays suspended with suspendedDB still set, so
				// a later resume tries again.
				return;
			}
		} else {
			serviceState = 2;
		}

		new Message(4, getPrimaryName(), 103).send();
		status.resumed();
	}

	/**
	 * Nothing to validate for this service.
	 */
	public void validateService() {
	}
	//IControl implementation
	/**
	 * Returns the topic name for the component/service.  The topics are categories
	 * of information.
	 */
	public String getTopicName() {
		return "Service";
	}
	/**
	 * Returns the full name of the component/service.  This is the combination of
	 * the topic name and the service name.
	 */
	public String getFullName() {
		return getTopicName() + " " + getPrimaryName();
	}
	
	/**
	 * Returns the statistics that belong to the object.  The statistics may be
	 * dynamic and therefore can change value over time.
	 */
	public Statistics getStatistics() {
		Statistics s = new Statistics();

		s.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState)}));
		if (started != null) {
			s.put("STATRUNNINGSINCE", started);
		}

		// The reads figure adds together the static counters of every read request class, so it
		// counts reads across all instances.
		int reads =
			ReadBinaryJNDIRequest.requestCounter
				+ ReadPropertyMapJNDIRequest.requestCounter
				+ ReadSerializedQueryJNDIRequest.requestCounter
				+ ReadTextJNDIRequest.requestCounter
				+ ReadXmlDocumentJNDIRequest.requestCounter;

		s.put("STATVERSION", vi.toString());
		s.put("STATREADS", reads);
		s.put("STATWRITES", WriteJNDIRequest.requestCounter);
		s.put("STATDELETES", DeleteJNDIRequest.requestCounter);
		s.put("STATLOOKUPS", ListJNDIRequest.requestCounter);
		s.put("STATSEARCHES", SearchJNDIRequest.requestCounter);

		return s;
	}
	/**
	 * Returns the list of topics that could be displayed.  This service has none.
	 */
	public String[] getTopics() {
		return null;
	}
	/**
	 * Returns the topic's element names.  This service has no topics, so a
	 * NotFoundException is always thrown.
	 * @param topic The topic name be passed to query.
	 */
	public Object[] getTopicElements(String topic) throws com.zalnenex.util.NotFoundException {
		throw new NotFoundException(-114);
	}

	/**
	 * Returns a formatted string to be displayed from the topic specified.  This
	 * service has no topics, so a NotFoundException is always thrown.
	 * @param topic The topic name or element name.
	 * @param hint The hint is the correlation data for the specific request.
	 */
	public String topicToString(String topic, Object hint) throws com.zalnenex.util.NotFoundException {
		throw new NotFoundException(-114);
	}
	/**
	* Executes a command for the service from a string passed to this server.
	* @param commandId The command verb to execute.
	* @param params The parameters specified by the user.
	* @param ct The remaining command tokens.
	*/
	public Object commandVerb(int commandId, Object[] params, CommandTokenizer ct)
		throws InvalidCommandArgumentException, CommandException, Exception {

		// shutdown command
		if (commandId == 1) {
			// The shutdown command takes no arguments, and any extra token is rejected. Only
			// command 1 is supported.
			if (ct.hasMoreTokens()) {
				throw new InvalidCommandArgumentException(-137);
			}
			try {
				ServiceManager sm = ServiceManager.getServiceManager();
				sm.stopService(this);
			} catch (Exception rxcp) {
				new Message(0, getFullName(), rxcp).send();
			}
		} else {
			throw new NotSupportedException();
		}

		return null;
	}
	/**
	 *       The Telnet connection will use this to allow access to the properties.
	 */
	public PropertyDescriptor[] getPropertyDescriptors(){
		return null;
	}
	/**
	 *       The Telnet connection will use this to allow access to the properties.
	 */
	public String getObjectProperty(String name){
		return null;
	}
	/**
	 *       The Telnet connection will use this to allow access to the properties.
	 */
	public void setObjectProperty(String name, String value){}
	/**
	 *       The Telnet connection will use this to allow access to the properties.
	 */
	public PropertyMap getObjectProperties(){
		return null;
	}
	/**
	 *       The Telnet connection will use this to allow access to the properties.
	 */
	public PropertyMap getObjectProperties(String nameStartsWith){
		return null;
	}
//Status implementation
	/**
	 *  Adds the specified listener to receive event when the status is changed.
	 * 
	 */
	public void addStatusListener(StatusListener sl){
		status.addStatusListener(sl);
	}

	/**
	 *  Returns the registered status listeners. 
	 * 
	 */
	public StatusListener[] getStatusListeners(){
		return status.getStatusListeners();
	}
	/**
	 *  Unregisters the status listener 
	 * 
	 */	
	public void removeStatusListener(StatusListener sl){
		status.removeStatusListener(sl);
	}
}
