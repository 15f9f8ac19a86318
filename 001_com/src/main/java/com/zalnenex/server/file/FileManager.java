package com.zalnenex.server.file;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.FileException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
* Service that manages access to the files of the repository. It creates the repository on start-up
* and hands out and processes the requests for reading, writing and deleting files.
*/
public class FileManager implements IService, IControl, Statised {

	private static VersionInfo versionInfo = ZalneNexVersion.getServerVersion();
	private static final String NAME = "File Manager";
	private static final String PROP_CREATED = "Created";
	private static final String PROP_VERSION = "Version";

    /**
     * Service state of this FileManager: 0 uninitialized, 1 stopped, 2 running, 3 suspended.
     */
    protected int serviceState = 0;

    /**
     * Started date.
     */
    private Date started;

    /**
     * The root File in the repository.
     */
	private File root;	
	
	/** Status of this service and its listeners */
	private Status	status;
	
	/**
	 * Builds a new <code>FileManager</code> that has not started up.
	 */
	public FileManager() {
		super();
		status = new Status(this);
		serviceState = 1;
	}
	
	
	/**
	 * Returns the FileManager instance that this server uses.
	 * @return the server's <code>FileManager</code>
	 */
	public static FileManager getFileManager() {
		ServiceManager sm = ServiceManager.getServiceManager();
		try {
		    return (FileManager) sm.getService(ServiceManager.SVC_FILE);
		}
		catch (NotFoundException e) {
			new Message(6, NAME, e).sendTrace();
			return null;
		}
	}


	/**
	 * A <code>ReadTextFileRequest</code> is created for a read text file operation.
	 * 
	 * @param containerName  the container of the file
	 * @param fileName  the name of the file
	 * @return A <code>ReadTextFileRequest</code> object
	 * @throws FileException if the service is not running
	 */
	public ReadTextFileRequest getReadTextFileRequest(String containerName,
													  String fileName) throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);
		String encoding = Server.getServer().getServerCharacterEncoding();
		return new ReadTextFileRequest(this, containerName, fileName, encoding);
	}

	/**
	 * A <code>ReadXMLDocumentFileRequest</code> is created for reading a file that contains an XML document.
	 * 
	 * @param filePath  the file
	 * @return A <code>ReadXMLDocumentFileRequest</code> object
	 * @throws FileException if the service is not running
	 */
	public ReadXmlDocumentFileRequest getReadXmlDocumentFileRequest(String filePath) throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);
        String encoding = Server.getServer().getServerCharacterEncoding();
		return new ReadXmlDocumentFileRequest(this, filePath,encoding);
	}
	public ReadXmlDocumentFileRequest getReadXmlDocumentFileRequest(String containerName,String fileName) throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);
        String encoding = Server.getServer().getServerCharacterEncoding();
		return new ReadXmlDocumentFileRequest(this, containerName,fileName,encoding);
	}
	/**
	 * A <code>ReadPropertyMapFileRequest</code> is created for reading a PropertyMap file.
	 * 
	 * @param containerName  the container of the file
	 * @param fileName  the name of the file
	 * @return A <code>ReadPropertyMapFileRequest</code> object
	 * @throws FileException if the service is not running
	 */
	public ReadPropertyMapFileRequest getReadPropertMapFileRequest(String
			containerName, String fileName) throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);
		return new ReadPropertyMapFileRequest(this, containerName, fileName);
	}
	

	/**
	 * A <code>WriteFileRequest</code> is created for writing contents from an
	 * <code>WriteFileStream</code> to a file. This object handles any kind of file.
	 * 
	 * @param containerName  the container of the file
	 * @param itemName    the name of the file
	 * @param source   the source <code>WriteFileStream</code> object 
	 * @return  A <code>WriteFileRequest</code> object
	 * @throws FileException if the service is not running
	 */
	public WriteFileRequest getWriteFileRequest(String containerName,
			String itemName, WriteFileStream source) 
		throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);
		return new WriteFileRequest(containerName, itemName, source);
	}
	
	/** This method returns a <code>WriteFileRequest</code> that will write the PropertyMap
     * to the specified filename as a Properties file. 
	 * 
	 * @param containerName  The container of the file
	 * @param itemName   The name of the file
	 * @param source a PropertyMap that will be used to write Properties file
	 * @return  A <code>WriteFileRequest</code> object
	 * @throws FileException if the service is not running
	 */

	
	public WriteFileRequest getWriteFileRequest(String containerName,
			String itemName, PropertyMap source)
			throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);
		return new WriteFileRequest(containerName, itemName, source);
	}

	/**
	 * A <code>WriteFileRequest</code> is created for creating a container.
	 * 
	 * @param containerName  the container to create
	 * @return  A <code>WriteFileRequest</code> object
	 * @throws FileException if the service is not running
	 */
	public WriteFileRequest getWriteFileRequest(String containerName)
			throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);
		return new WriteFileRequest(containerName);
	}

	/**
     * Reads all bytes from the specified File and stores
     * them in an array of bytes.
     * @param file the File to read.
     * @param dataType the type of data contained in the file.
     * @return an array of bytes containing the file contents.
     * @throws FileException
     */
	protected byte[] readBytes(File file, int dataType) throws FileException {
		// A null file gives -305 with a "NULL" argument, and a missing file gives -307.
		if (file == null) {
			throw new FileException(-305,
					new Object[] { new ZalneNexArg("NULL") });
		}
		
		if (!file.exists()) {
			throw new FileException(-307,
					new Object[] { file.toString() });
		}
		
		FileInputStream in = null;
		byte[] bytes;
		
		try {
			in = new FileInputStream(file);
			
			// Only data types 4, 3 and 1 are read; an empty file yields a zero-length array.
			if (dataType == 4 ||
				dataType == 3 ||
				dataType == 1) {
				int nbytes = in.available();
				if (nbytes > 0) {
					bytes = new byte[nbytes];
					in.read(bytes, 0, nbytes);
				}
				else {
					bytes = new byte[0];
				}
			}			
			else {
				throw new FileException(-304);
			}
		}
		catch (Exception e) {
			// Any failure inside the try, including the -304 for an unsupported type, reaches the
			// caller as -305 with the file name.
			throw new FileException(-305,
					new Object[] { file.toString() });
		}
		finally {
			try {
				if (in != null)
					in.close();
			}
			catch (IOException ioe) { 
				// An exception thrown here replaces any exception already leaving the try block.
				throw new FileException(ioe);
			}
		}
		
		return bytes;
	}
	
	
	/**
	 * Returns the File with the given name inside the container of the request.
	 * @param fileRequest the request whose container is used.
	 * @param containerName the name of a file within that container.
	 * @return the File referenced by this FileRequest.
	 * @throws FileException
	 */
	protected File resolveFile(FileRequest fileRequest, String containerName) throws FileException {
		try {
			// The second argument is resolved as a child of the container validated from the
			// request.
			File container = validateRequest(fileRequest);
			return new File(container, containerName);			
		}
		catch (FileException e) {
			throw e;
		}
	}
	
	/**
	 * Process the FileRequest.
	 * @param fileRequest the FileRequest to be processed.
	 * @throws FileException if the request cannot be processed successfully.
	 */
	public void handleRequest(FileRequest fileRequest) throws FileException {
		if (serviceState != 2)
			throw new FileException(-300);

		// The request is turned into a string only when level 1 messages can be emitted.
		if (Server.getServer().getMinimumMessageLevel() <= 1)
			new Message(1, getPrimaryName(),
					167, new Object[] { fileRequest.toString() }).send();

		// Check to see if the file exists in the data store.
		boolean createContainer = (fileRequest instanceof WriteFileRequest);
		File container = validateContainer(fileRequest.getContainer(), createContainer);
		
		if (fileRequest.getItemName() != null) {
			// An item of type 2 may contain separators; any other item name must be a single path
			// segment.
			if (!isValidName(fileRequest.getItemName(), fileRequest.getItemType() == 2))
				throw new FileException(-309,
										new Object[] { fileRequest.getItemName() });
		}
    	
		fileRequest.process(container);
	}



	/**
	 * Check if the file exists in the file repository. If the requested operation is a
	 * <code>WriteFileRequest</code> then the folder will be created, if possible.
	 * @throws FileException
	 */
	protected File validateRequest(FileRequest fileRequest) throws FileException {
		// Performs the same state, logging and name checks as handleRequest, but returns the
		// container instead of processing the request.
		if (serviceState != 2)
			throw new FileException(-300);

		if (Server.getServer().getMinimumMessageLevel() <= 1)
			new Message(1, getPrimaryName(),
					167, new Object[] { fileRequest.toString() }).send();

		// Check to see if the file exists in the data store.
		boolean createContainer = (fileRequest instanceof WriteFileRequest);
		File container = validateContainer(fileRequest.getContainer(), createContainer);
		
		if (fileRequest.getItemName() != null) {
			if (!isValidName(fileRequest.getItemName(), fileRequest.getItemType() == 2))
				throw new FileException(-309,
										new Object[] { fileRequest.getItemName() });
		}
    	
    	return container;
	}

	/**
	 * A null or empty container resolves to the repository root. A relative name must pass
	 * isValidName with path characters allowed and is resolved under root. The directory is
	 * created only when create is true; otherwise a missing directory gives -303.
	 */
	protected File validateContainer(String containerName, boolean create) throws FileException {
		File subDirectory;
		
		if (containerName != null && containerName.length() > 0) {
			File containerFile = new File(containerName);
			// An absolute container name is used directly, with none of the name rules, root
			// resolution or creation below applied to it.
			if (containerFile.isAbsolute())
				return containerFile;
			
			if (!isValidName(containerName, true))
				throw new FileException(-309,
										new Object[] { containerName });
			
			containerName = Server.fixDirectory(containerName);
			// Drops one trailing separator, so "html/" resolves as "html".
			if ("\\/".indexOf(containerName.charAt(containerName.length() - 1)) != -1)
				containerName = containerName.substring(0, containerName.length() - 1);
			
			subDirectory = new File(root, containerName);
		}
		else {
			subDirectory = root;
		}
		
		if (subDirectory.exists()) {
			return subDirectory;
		}
		
		if (!create)
			throw new FileException(-303,
									new Object[] { subDirectory.toString() });
		
		try {
			if (subDirectory.mkdirs()) {
				return subDirectory;
			}
			
			// This -302 is itself caught by the handler below, so a failed mkdirs is also reported
			// as a level 6 message before being rethrown.
			throw new FileException(-302,
					new Object[] { subDirectory.toString() });
		}
		catch (Exception e) {
			new Message(6, getPrimaryName(),
						-302,
						new Object[] { e }).send();
		 	throw new FileException(-302,
		 			new Object[] { subDirectory.toString() });
		}
	}
		
	
	/**
	 * Checks if the string is a valid filename. Filenames must be alphanumeric and only allow
	 * for the special characters: '-', '_', '.', ' '. The platform's file separator is allowed
	 * when <code>allowPathChar</code> is set.
	 * @return <code>true</code> if <code>containerName</code> is a valid name and false otherwise.
	 * @param containerName the containerName to check
	 * @param allowPathChar whether the file separator is allowed
	 */
	public static boolean isValidName(String containerName, boolean allowPathChar) {
		// Null or empty names are always invalid.
		if (containerName == null || containerName.length() == 0)
			return false;
		
		for (int i = 0; i < containerName.length(); i++) {
   			char c = containerName.charAt(i);
   	    	// Only File.separatorChar counts as a path character, so on a platform whose separator
   	    	// is '/', a '\' is rejected, and the reverse on the other platform.
   	    	if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.') ;
   	    	else if (c == File.separatorChar && allowPathChar) ;
   	    	else
   	    		return false;
   		}
   	    	
   		// Walks each segment between separators and rejects any segment that is exactly "..". For
   		// example "a/../b" fails, while "a..b" and "..." pass. The <= bound lets the loop examine
   		// the segment after a trailing separator; start then passes the length and the loop ends.
   		int start = 0;
   		while (start <= containerName.length()) {
   			int end = containerName.indexOf(File.separatorChar, start);
   			if (end == -1)
   				end = containerName.length();
   			if (end - start == 2 && containerName.startsWith("..", start))
   				return false;
   			start = end + 1;
   		}
   	    	
   		return true;
	}

	/**
	 * Returns a String representation of this FileManager.
	 * @return a String representation of this service.
	 */
	public String toString() {
		return getPrimaryName() + ": " + getDescription();
	}


	/** This method creates the repository.
	 *  It should only ever be called from startService().
	 */
	private boolean initializeFileManager()
	{
		try { 
			String repositoryRoot = Server.getServer().getRepositoryRoot();
			// Strips one trailing separator from the configured root, so "data/" becomes "data".
			if (repositoryRoot.length() > 0 && "\\/".indexOf(repositoryRoot.charAt(repositoryRoot.length() - 1)) != -1)
				repositoryRoot = repositoryRoot.substring(0, repositoryRoot.length() - 1);
			root = new File(repositoryRoot);
			if (!root.exists()) {
				if (!root.mkdirs())
					throw new Exception();
			}
		}
		catch (Exception e) {
			new Message(7, getPrimaryName(), -301, new Object[] { root.toString() }).send();
			return false;
		}
		
		// Delete old temp files
		try {
			// Runs on every start. Failure to clear temp files is not fatal to start-up.
			new DeleteFileRequest("temp").dispatchRequest();
		}
		catch (Exception e) {
			new Message(5, getPrimaryName(), e);
		}
		
		File fVersion = new File(root, "version.properties");
		// version.properties acts as a marker. Once it exists, the version record and the default
		// directories below are not written again on later starts.
		if (!fVersion.exists()) {
			try {
				PropertyMap props = new PropertyMap();
				props.put(PROP_VERSION, versionInfo.toString());
				props.put(PROP_CREATED, new java.util.Date().toString());
				// Goes through the service's own request path, so this service must already be
				// registered with the ServiceManager and in state 2.
				WriteFileRequest request = 
					FileManager.getFileManager().getWriteFileRequest(null, "version.properties", props);
				request.setSafeWrite(true);
				request.setPropertyMapEncoding("UTF-8");
				request.dispatchRequest();

				// Create the default repository directories.
				String serversDirectory = "servers" + File.separatorChar + Server.getServer().getInstanceName();
				String[] containerNames = new String[] {
					"servers",
					"html", 
					"temp", 
					"fragments", 
					serversDirectory,
					serversDirectory + File.separator + "logs"
				};
	            // Each container request creates the directory through validateContainer, so
	            // nested entries such as the logs directory get their missing parents as well.
	            for (int i = 0; i < containerNames.length; i++) {
    	             FileManager.getFileManager().getWriteFileRequest(containerNames[i]).dispatchRequest();
	            }				
			}
			catch (FileException e) {
				new Message(6, getPrimaryName(), e).send();
				new Message(7, getPrimaryName(), -342, null, e).send();
				return false;
			}	   
		}
    return true;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// IService methods.
	//
	///////////////////////////////////////////////////////////////////////////
	public String getPrimaryName() {
		return NAME;
	}

	public String getAlternateName() {
		return getPrimaryName();
	}

	public String getDescription() {
		return "Manages temporary and non-repository files";
	}

	public VersionInfo getVersion() {
		return versionInfo;
	}

	public String[] getSummary() {
		String[] buf = new String[2];
		buf[0] = getDescription();
		
		buf[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) });

		return buf;
	}

	public int getState() {
		return serviceState;
	}

	/**
	 * Returns at once if already running or suspended, so a second start does not re-run
	 * repository set-up. On failure of initializeFileManager the state goes back to 1 and
	 * status.started() is never signalled.
	 */
	public void startService() {
		if ((serviceState == 2) ||
			(serviceState == 3))
		{
			return;
		}
		status.initialized();
		long startTime = System.currentTimeMillis();
		// The state must be 2 before initializeFileManager runs, because that method dispatches
		// delete and write requests through this service, and every request entry point throws
		// -300 unless the state is 2.
		serviceState = 2;
		try {
			if (initializeFileManager())
			   Server.getServer().loadRepositoryProperties();
			else {
				serviceState = 1;
				return;
			}
			started = new Date();				
			try {
				String elapsed = HTMLUtils.getTimeDifference(startTime);
				new Message(4, getPrimaryName(), 
						178, new Object[] { elapsed }).send();
			}
			catch (Throwable t) {
			}
		}
		catch (Exception e) {
			new Message(7, getPrimaryName(), e).send();
		}
		// Also reached when an exception was caught above, so listeners are told "started" even
		// when repository properties failed to load.
		status.started();
	}

	public void stopService() {
		if ((serviceState == 1) ||
			(serviceState == 0))
		{
			return;
		}
		started = null;
		// Both running and suspended services stop into state 1; a service that is already stopped
		// or uninitialized is left as is.
		serviceState = 1;
		new Message(4, getPrimaryName(), 101).send();
		status.stopped();
	}

	public void suspendService() {
		if (serviceState != 2)
			return;
		// While suspended, every request is refused with -300, because the checks accept only
		// state 2.
		serviceState = 3;
		new Message(4, getPrimaryName(), 102).send();
		status.suspended();
	}

	public void resumeService() {
		if (serviceState != 3)
			return;
		serviceState = 2;
		new Message(4, getPrimaryName(), 103).send();
		status.resumed();
	}

	public void validateService() {
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// IControl methods.
	//
	///////////////////////////////////////////////////////////////////////////
	public String getTopicName() {
		return "Service";
	}

	public String getFullName() {
		return getTopicName() + " " + getPrimaryName();
	}

	public Statistics getStatistics() {
		Statistics stats = new Statistics();
		
		String state = ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] {new Integer(serviceState)});
		stats.put("STATSTATE", state);
		
		// The running-since entry is present only between a successful start and the next stop.
		if (started != null) stats.put("STATRUNNINGSINCE", started);
		stats.put("STATVERSION", versionInfo.toString());
		
		stats.put("STATREADS", FileRequest.getStatReadRequestCount());
		stats.put("STATWRITES", WriteFileRequest.requestCounter);
		stats.put("STATDELETES", DeleteFileRequest.requestCounter);
		stats.put("STATLOOKUPS", ListFileRequest.requestCounter);

		return stats;
	}

	public String[] getTopics() {
		return null;
	}

	public Object[] getTopicElements(String topic) throws NotFoundException {
		throw new NotFoundException(-114);
	}

	public String topicToString(String topic, Object topicElement)
			throws NotFoundException {
		throw new NotFoundException(-114);
	}

	public Object commandVerb(int verbCode, Object[] options,
			CommandTokenizer tokens) throws InvalidCommandArgumentException,
			CommandException, Exception {
		// Only the stop verb is supported
		if (verbCode == 1) {
			if (tokens.hasMoreTokens())
				throw new InvalidCommandArgumentException(-137);
			try {
				ServiceManager.getServiceManager().stopService(this);
			}
			catch (Exception e) {
				new Message(0, getFullName(), e).send();
			}
		}
		else
			throw new NotSupportedException();
		return null;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return null;
	}

	public String getObjectProperty(String elementName) {
		return null;
	}

	public void setObjectProperty(String elementName, String propertyData) {
	}

	public PropertyMap getObjectProperties() {
		return null;
	}

	public PropertyMap getObjectProperties(String key) {
		return null;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// Statised methods.
	//
	///////////////////////////////////////////////////////////////////////////
	public void addStatusListener(StatusListener l) {
		status.addStatusListener(l);
	}

	public StatusListener[] getStatusListeners() {
		return status.getStatusListeners();
	}

	public void removeStatusListener(StatusListener l) {
		status.removeStatusListener(l);
	}

}
