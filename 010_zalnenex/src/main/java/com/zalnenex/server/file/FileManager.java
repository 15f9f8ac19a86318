package com.zalnenex.server.file;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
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
 * The FileManager object handles file-based operations for the AppServer,
 * such as repository file I/O. 
 * <p>
 * FileManager implements the IService interface.
 * <p>
 * There can only be a single FileManager per server.  A FileManager must only be created
 * by the ServiceManager singleton (usually indirectly through a
 * call to ServiceManager.startService(). 
 * <p>
 * To access a FileManager, the following code typically must be employed:
 * <blockquote><code>
 * <pre>
 * FileManager fileManager = FileManager.getFileManager();
 * </pre>
 * </code></blockquote>
 * 
 */
public class FileManager implements IService,IControl {

	/**
	 * This one version is shared by all instances. It is written into a new repository's
	 * version.properties and reported in the statistics.
	 */
	private static VersionInfo version = ZalneNexVersion.getServerVersion();
	
    private static final String NAME = "File Manager";
    
    // name of repository property identifying the date this repository was created
    private static final String PROP_CREATED = "Created";
    // name of repository property identifying the version of this repository
    private static final String PROP_VERSION = "Version";

    /**
     * The current service state (1 stopped, 2 running, 3 suspended)
     */
    protected int serviceState = IService.INIT;

    /**
     * The date the file manager was started
     * @see #startService()
     */
    private Date started;
    
    /**
     * the repository root directory
     */
    private File root;
    
    /**
     * Initialize the file manager in the stopped state.
     */
    public FileManager() {
        // The constructor moves the state from INIT to STOPPED. stopService treats both states as
        // already stopped.
        serviceState = IService.STOPPED;
    }
    
    /**
     * Get the active (if any) FileManager.
     * @return the active FileManager or null if one doesn't exist
     */
    public static FileManager getFileManager() {
        // Returns null, after sending a trace message, when no file service is registered with the
        // ServiceManager.
        ServiceManager mgr = ServiceManager.getServiceManager();
        try {
            return (FileManager) mgr.getService(ServiceManager.SVC_FILE);
        }
        catch (NotFoundException excp) {
            new Message(Message.ERROR, NAME, excp).sendTrace();
            return null;
        }
    }
    
    
    /**
     * Create a new ReadTextFileRequest with a container and item name
     * 
     * @param container the directory containing the item; 
     *                  defaults to the root repository for the server
     * @param itemName the name of the file or directory to read
     * @return a new ReadTextFileRequest
     */
    public ReadTextFileRequest getReadTextFileRequest(String container, String itemName) throws FileException {
        // Requests are only handed out while the service is RUNNING. handleRequest and
        // validateRequest check the state again, since it can change between creating a request
        // and using it.
        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }
        
        // The server encoding is captured when the request is created. A later change to the
        // server setting does not affect a request that already exists.
        String encoding = Server.getServer().getServerCharacterEncoding();

        return new ReadTextFileRequest(this, container, itemName, encoding);
     }

    /**
     * Create a new ReadXmlDocumentFileRequest with a container 
     * 
     * @param container the directory containing the item; 
     *                  defaults to the root repository for the server
     * @return a new ReadXmlDocumentFileRequest
     */
    public ReadXmlDocumentFileRequest getReadXmlDocumentFileRequest(String container) throws FileException {
        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }
        
        String encoding = Server.getServer().getServerCharacterEncoding();

        return new ReadXmlDocumentFileRequest(this, container, encoding);
     }

    /**
     * Create a new ReadXmlDocumentFileRequest with a container and item name
     * 
     * @param container the directory containing the item; 
     *                  defaults to the root repository for the server
     * @param itemName the name of the file or directory to read
     * @return a new ReadXmlDocumentFileRequest
     */
    public ReadXmlDocumentFileRequest getReadXmlDocumentFileRequest(String container, String itemName) throws FileException {
        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }
        
        String encoding = Server.getServer().getServerCharacterEncoding();

        return new ReadXmlDocumentFileRequest(this, container, itemName, encoding);
     }

    /**
     * Create a new ReadPropertyMapFileRequest with a container and item name
     * 
     * @param container the directory containing the item to read
     *                  defaults to the root repository for the server
     * @param itemName the name of the file to read
     * @return a new ReadPropertyMapFileRequest
     */
    public ReadPropertyMapFileRequest getReadPropertMapFileRequest(String container, String itemName) throws FileException {
        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }
        // No encoding is passed here. The raw bytes are handed to PropertyMap.readFromStream.
        return new ReadPropertyMapFileRequest(this, container, itemName);
     }
    
    /**
     * Create a new WriteFileRequest for data contained in a WriteFileStream
     */
    public WriteFileRequest getWriteFileRequest(String container, String itemName, WriteFileStream data) throws FileException {

        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }

        // The write request does not keep this FileManager. It reaches the service through
        // dispatchRequest.
        return new WriteFileRequest(container, itemName, data);

    }

    /**
     * Create a new WriteFileRequest for data contained in a PropertyMap
     */
    public WriteFileRequest getWriteFileRequest(String container, String itemName, PropertyMap data) throws FileException {

        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }

        return new WriteFileRequest(container, itemName, data);

    }
    
    /**
     * Create a new WriteFileRequest for a container
     * 
     * @param container the directory to write; relative to the
     *                  root repository for the server
     * @throws FileException if the file manager is not running
     */
    public WriteFileRequest getWriteFileRequest(String container) throws FileException {

        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }
        
        return new WriteFileRequest(container);

    }    

    /**
     * Read the contents of a file as an uninterpreted byte array
     * 
     * @param itemToRead the file to read
     * @param readOperationType desired type of read operation (TYPE_xxx constants)
     * @return the contents of the file as bytes
     * @throws FileException if the file does not exist or cannot be read
     */
    protected byte[] readBytes(File itemToRead, int readOperationType) throws FileException {
    	
    	// A null file is reported as a FileException with a "NULL" argument instead of failing
    	// later in FileInputStream.
    	if (itemToRead == null) {
    		throw new FileException(-305, new Object[] { new ZalneNexArg("NULL") });
    	}
        if (!itemToRead.exists()) {
            throw new FileException(-307,
                    new Object[] { itemToRead.toString() });
        }
        
        FileInputStream fisFile = null;
        byte[] bytes;
        
        try {
            fisFile = new FileInputStream(itemToRead);

            if(readOperationType == FileRequest.TYPE_BINARY || 
            		readOperationType == FileRequest.TYPE_TEXTFILE ||
            		readOperationType == FileRequest.TYPE_PROPMAP) {            	
				int len = fisFile.available();
				// An empty file yields a zero-length array, never null.
				if (len > 0) {
					bytes = new byte[len];
					fisFile.read(bytes, 0, len);
				}
				else {
					bytes = new byte[0];
				}
            }
            else {
            	throw new FileException(-304);
            }
		} catch (Exception e) {
             throw new FileException(-305,
                    new Object[] { itemToRead.toString() });
		}
        finally {
            // The stream is closed on every path, including after a read failure.
            if (fisFile != null) {
                try {
                    fisFile.close();
                }
                catch(IOException exc) {
                    throw new FileException(exc); 
                }
            }
        }
		
		return bytes;
    }

    /**
     * Resolve the full path of a file from a FileRequest.
     * 
     * @param fr the file request
     * @param filename the name of the file inside the request's container
     * @return the full file path
     * 
     */
    protected File resolveFile(FileRequest fr, String filename) throws FileException {

    	// This runs the full request validation (service state, container, item name) before
    	// joining the name. It does not check that the file exists; readBytes does that.
    	try
    	{
    		File root = validateRequest(fr);
    		return new File(root, filename);
    	}
    	catch(FileException fe)
    	{
    		throw fe;
    	}
    }    
    
    /**
     * Handle a FileRequest.
     * 
     * @param fr the file request to handle
     * @throws FileException if a file-based exception occurs 
     *         while processing a request
     */
    public void handleRequest(FileRequest fr) throws FileException {
        
        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }

        // The debug message is built only when the minimum message level is 1 or lower, so the
        // request's toString is skipped otherwise.
        if ( Server.getServer().getMinimumMessageLevel() <= 1 ) {
            new Message(Message.DEBUG, getPrimaryName(), 
                            167, 
                            new Object[] { fr.toString() }).send();
        }
        
        // Only write requests create a missing container. Reads, deletes and listings of a missing
        // relative container fail.
        boolean isWriteRequest = (fr instanceof WriteFileRequest);
        File root = validateContainer(fr.getContainer(), isWriteRequest);
        
        // Only TYPE_CONTAINER items may contain the file separator. Every other item must be a
        // single name.
        if ( fr.getItemName() != null && 
             !isValidName(fr.getItemName(), fr.getItemType() == FileRequest.TYPE_CONTAINER)) {
            throw new FileException(-309,
                    new Object[] { fr.getItemName() });
        }
        
        // process receives the container directory, not the item. Each subclass joins its own item
        // name.
        fr.process(root);
    }

    /**
     * Validate a FileRequest.
     * 
     * @param fr the file request to validate
     * @return the container of the file request
     * @throws FileException if a file-based exception occurs 
     *         while processing a request
     */
    protected File validateRequest(FileRequest fr) throws FileException {
        
        // These are the same checks as in handleRequest, but the container is returned instead of
        // processing the request. The read requests use this through resolveFile, so the two
        // methods must stay in step.
        if (serviceState != IService.RUNNING) {
            throw new FileException(-300);
        }

        if ( Server.getServer().getMinimumMessageLevel() <= 1 ) {
            new Message(Message.DEBUG, getPrimaryName(), 
                            167, 
                            new Object[] { fr.toString() }).send();
        }
        
        // Only WriteFileRequest autocreates the container here. Read requests never create
        // directories.
        boolean isWriteRequest = (fr instanceof WriteFileRequest);
        File root = validateContainer(fr.getContainer(), isWriteRequest);
        
        if ( fr.getItemName() != null && 
             !isValidName(fr.getItemName(), fr.getItemType() == FileRequest.TYPE_CONTAINER)) {
            throw new FileException(-309,
                    new Object[] { fr.getItemName() });
        }
        
        return root;
    }
    
    
    /**
     * Validate the container located within the root.
     * @param container the directory specified by a FileRequest 
     *                  relative to the server's repository root,
     *                  or an absolute path.
     * @param autocreate if true, then the directory is created
     *                   if it doesn't exist
     * @return the container
     * @throws FileException if a relative container name is invalid
     * @throws FileException if the container does not exist and
     *             autocreate is not specified
     * @throws FileException if the container cannot be created
     */
    protected File validateContainer(String container,
                                     boolean autocreate)
        throws FileException {
        
        // containers may be any absolute path, which is used as is
        File root;
        // A null or empty container means the repository root itself.
        if (container != null && container.length() > 0) {
        	File tmp = new File(container);
        	// An absolute path is returned at once. It skips name validation, the existence check
        	// and autocreation.
        	if (tmp.isAbsolute()) {
        		root = tmp;
        		return root;
        	}
            if (!isValidName(container, true)) {
                throw new FileException(-309,
                        new Object[] { container });
            }

            container = Server.fixDirectory(container);
            
            // One trailing slash or backslash is removed. For example, "html/" becomes "html".
            if ( "\\/".indexOf(container.charAt(container.length()-1)) != -1 ) {
                container = container.substring(0, container.length()-1);                
            }
            
            root = new File(this.root, container);            
        }
        else {
            root = this.root;
        }
        
        if (root.exists()) {
            return root;
        }
        if (!autocreate) {
            throw new FileException(-303,
                    new Object[] { root.toString() });
        }
        
        // mkdirs also creates missing parents. A false result and a thrown exception both end as
        // -302; the exception is also logged.
        try {
            if (!root.mkdirs()) {
                throw new FileException(-302,
                        new Object[] { root.toString() });
            }
        }
        catch (Exception exc) {
            new Message(Message.ERROR, getPrimaryName(), 
                    -302, 
                    new Object[] { exc }).send();
            throw new FileException(-302,
                    new Object[] { root.toString() });
        }

        return root;
    }
    
    /**
     * Check to see if the file name is valid.  A valid name contains only
     * letters, digits, spaces, hyphens, underscores and dots, plus the
     * file separator if allowed, and none of its path elements is "..".
     * @param name the name
     * @param allowFileSep true if the file separator is allowed
     */
    public static boolean isValidName(String name, boolean allowFileSep) {
        
        // Null and empty names are always invalid.
        if ((name == null) || (name.length() == 0)) {
            return false;
        }
        
        for (int i = 0; i < name.length(); i++) {
            
            char c = name.charAt(i);
            
            // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
            if (Character.isLetterOrDigit(c)) {
                continue;
            }
            else if (c == ' ' || c == '-' || c == '_' || c == '.') {
                // Dots are allowed here. Whole ".." path elements are rejected by the second pass
                // below.
                continue;
            }
            else if (allowFileSep && c == File.separatorChar) {
                // Only File.separatorChar is accepted. On Unix a backslash is rejected, and on
                // Windows a forward slash is rejected.
                continue;
            }
            else {
                return false;
            }
        }
        
        // The second pass splits on the separator and rejects any element that is exactly "..".
        // For example, "a/../b" fails, while "a..b", "..." and ".x" pass.
        int start = 0;
        // The loop uses <= so that an empty element after a trailing separator is also visited.
        // The loop ends when start reaches length + 1.
        while (start <= name.length()) {
            int end = name.indexOf(File.separatorChar, start);
            if (end < 0) {
                end = name.length();
            }
            if (end - start == 2 && name.startsWith("..", start)) {
                return false;
            }
            start = end + 1;
        }
        
        return true;
    }    
    
    

    /**
     * Get the name and description
     */
    public String toString() {
        
        return new StringBuffer(64).append(getPrimaryName()).append(": ").append(getDescription()).toString();
    }

    /**
     * Initialization method.
     * 
     * @return true if successful
     */
    private boolean initializeFileManager() {

        // One trailing slash or backslash is removed from the configured repository root before it
        // is used.
        try {
            String fileRoot = Server.getServer().getRepositoryRoot();

            // Setup the repository directory

            if(fileRoot.length() > 0 && "\\/".indexOf(fileRoot.charAt(fileRoot.length() - 1)) != -1)
                fileRoot = fileRoot.substring(0, fileRoot.length() - 1);

            root = new File(fileRoot);

            // A failed mkdirs is turned into an exception, so every setup failure ends in the same
            // fatal message and a false return.
            if (!root.exists()) {
                boolean repository_built = root.mkdirs();
                if (!repository_built)
                    throw new Exception();
            }

        }
        catch (Exception exc) {
            new Message(Message.FATAL, getPrimaryName(), 
                    -301, 
                    new Object[] { root.toString() }).send();
            return false;
        }
        
        // This runs while the state is already RUNNING, which dispatchRequest needs. A failure
        // here does not stop startup.
        try {
            // clear the repository temp directory so it contains only
            // files from this run of the server.
            DeleteFileRequest delTmp = new DeleteFileRequest("temp");
            // This removes the temp directory itself. Later write requests into "temp" recreate
            // it, because writes autocreate their container.
            delTmp.dispatchRequest();
        }
        catch(Exception exc) {
            new Message(Message.WARNING, getPrimaryName(), exc);
        }
        
        // The presence of version.properties marks a repository as already seeded. Seeding only
        // runs when the file is missing.
        File versionFile = new File(this.root, "version.properties");
        
        if(!versionFile.exists()) {
            // repository is new - seed as necessary
            try {
                PropertyMap props = new PropertyMap();
                props.put(PROP_VERSION, version.toString());
                props.put(PROP_CREATED, (new Date()).toString());
                
                // The version file is written before the directories. If a directory fails below,
                // the file stays, and the next start skips seeding.
                WriteFileRequest wfReq = FileManager.getFileManager().getWriteFileRequest(null, "version.properties", props);
                wfReq.setSafeWrite(true);
                wfReq.setPropertyMapEncoding("UTF-8");
                wfReq.dispatchRequest();
                
                // Builds servers/<instance name>. The order of the list is not essential, since a
                // write request creates missing parents.
                String logServerDir = "servers" + File.separatorChar + Server.getServer().getInstanceName();
                String[] seedDirectoryNames = { 
                        "servers",
                        "html", 
                        "temp", 
                        "fragments", 
                        logServerDir, 
                        logServerDir + File.separator + "logs",
                };

                for(int i=0; i<seedDirectoryNames.length; i++) {
                    WriteFileRequest dirReq = FileManager.getFileManager().getWriteFileRequest(seedDirectoryNames[i]);
                    dirReq.dispatchRequest();
                }
            }
            catch(FileException fx) {
                new Message(Message.ERROR, getPrimaryName(), fx).send();
                new Message(Message.FATAL, getPrimaryName(), -342, null, fx).send();
                return false;
            }
        }
        
        return true;
    }
    
    
    // ##### Implementation of IService Methods #####
    
    /**
     * Get the primary name of the File Manager.
     */
    public String getPrimaryName() {
        return NAME;
    }

    /**
     * Get the secondary name of the File Manager
     * (the same as the primary name).
     */
    public String getAlternateName() {
        return getPrimaryName();
    }
    
    /**
     * Get a simple human-readable description of the File Manager.
     */
    public String getDescription() {
        return "Manages temporary and non-repository files";
    }
    
    /**
     * Get the version of the File Manager.
     */
    public VersionInfo getVersion() {
        return version;
    }   
    
    /**
     * Get a summary of the File Manager as an array of String objects.
     */
    public String[] getSummary() {
        String[] summary = new String[2];
        summary[0] = getDescription();
        // The numeric state is passed as an Integer argument to the resource string.
        summary[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState)});
        return summary;
    }

    /**
     * Get the current status of the File Manager.
     */
    public int getState() {
        return serviceState;
    }

    /**
     * Start the File Manager.
     */
    public void startService() {

        // Starting is a no-op when the service is RUNNING or SUSPENDED. Only STOPPED or INIT
        // continue.
        if (serviceState == IService.RUNNING || serviceState == IService.SUSPENDED) {
            return;
        }

        long start = System.currentTimeMillis();

        // The state is set before initialization, because initializeFileManager dispatches
        // requests that handleRequest rejects unless the service is RUNNING. It is reset to
        // STOPPED if initialization returns false.
        serviceState = IService.RUNNING;

        try {
            if (initializeFileManager()) {
                // Repository properties are loaded only after the repository directory and version
                // file are in place.
                Server.getServer().loadRepositoryProperties();
            } else {
                serviceState = IService.STOPPED;
                return;
            }
            this.started = new Date();
            // A failure to build or send the timing message is swallowed, so it cannot affect a
            // start that has already succeeded.
            try {
                String timediff = HTMLUtils.getTimeDifference(start);
                new Message(Message.SYSTEM, getPrimaryName(), 
                        178, 
                        new Object[] { timediff }).send();
            }
            catch (Throwable vthrow) {}
        }
        catch (Exception exc) {
            new Message(Message.FATAL, getPrimaryName(), exc).send();
        }
    }

    /**
     * Stop the File Manager.
     */
    public void stopService() {

        // A SUSPENDED service can be stopped directly. STOPPED and INIT return without a message.
        if (serviceState == IService.STOPPED || serviceState == IService.INIT) {
            return;
        }
        
        this.started = null;
        serviceState = IService.STOPPED;
        
        new Message(Message.SYSTEM, getPrimaryName(), 101).send();
    }

    /**
     * Suspend the File Manager.
     */
    public void suspendService() {

        // Suspending is only possible from RUNNING. While SUSPENDED, every request factory and
        // handleRequest refuse to work.
        if (serviceState != IService.RUNNING) {
            return;
        }
        
        serviceState = IService.SUSPENDED;
        
        new Message(Message.SYSTEM, getPrimaryName(), 102).send();
    }

    /**
     * Resume the File Manager.
     */
    public void resumeService() {

        // Resuming only applies to a SUSPENDED service.
        if (serviceState != IService.SUSPENDED) {
            return;
        }
        
        serviceState = IService.RUNNING;
        
        new Message(Message.SYSTEM, getPrimaryName(), 103).send();
    }

    /**
     * Validate the state of the File Manager's internal data.
     */
    public void validateService() {
    }

    /**
     * Get a descriptive string for the topic name.
     */
    public String getTopicName() {
        return "Service";
    }

    /**
     * Get the full name (the topic name followed by the primary name)
     */
    public String getFullName() {
        return new StringBuffer(64).append(getTopicName()).append(" ").append(getPrimaryName()).toString();
    }

    /**
     * Return the File Manager's statistics.
     */
    public Statistics getStatistics() {

        Statistics stats = new Statistics();
        stats.put("STATSTATE",
                  ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState) }));
        
        if (this.started != null) {
            stats.put("STATRUNNINGSINCE", this.started);
        }
        stats.put("STATVERSION", version.toString());
        
        // The read count is the sum of the text, property map and XML read counters.
        stats.put("STATREADS", FileRequest.getStatReadRequestCount());        
        stats.put("STATWRITES", WriteFileRequest.requestCounter);
        stats.put("STATDELETES", DeleteFileRequest.requestCounter);
        stats.put("STATLOOKUPS", ListFileRequest.requestCounter);

        return stats;
    }

    /**
     * Get a list of topics for querying data via the IControl interface.
     * The File Manager has no topics.
     */
    public String[] getTopics() {
        return null;
    }

    /**
     * Get the values for a topic.
     *
     * Not implemented yet -- will throw NotFoundException 
     * @throws NotFoundException always
     */
    public Object[] getTopicElements(String topic) throws NotFoundException {
        throw new NotFoundException(-114);
    }

    /**
     * Get a topic as a string (not implemented -- will throw NotFoundException)
     */
    public String topicToString(String topic, Object info) throws NotFoundException {
        throw new NotFoundException(-114);
    }
    
    /**
     * Only the KILL verb is accepted, and only with no further tokens. The stop goes through the
     * ServiceManager. A failure there is logged, and the method still returns null.
     */
    public Object commandVerb(int verb, Object[] params, CommandTokenizer tokenizer) 
        throws InvalidCommandArgumentException, CommandException, Exception {
    
        // only the KILL verb, which stops the service, is supported
        if (verb != IControl.COMMAND_VERB_KILL) 
            throw new NotSupportedException();
            
        if (tokenizer.hasMoreTokens())
            throw new InvalidCommandArgumentException(-137);
    
        try {
            ServiceManager.getServiceManager().stopService(this);
        }
        catch (Exception exc) {
            new Message(Message.INTERNAL, getFullName(), exc).send();
        }
        
        return null;
    }

    // CONTROL

    /**
     * No property descriptors to edit.
     * 
     * @see IControl#getPropertyDescriptors
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }

    /**
     * Get the value of the specified property.
     * (never any properties)
     * 
     * @see IControl#getObjectProperty
     */
    public String getObjectProperty(String name) {
        return null;
    }

    /**
     * Set the value of the specified property.
     * (never any properties)
     * 
     * @see IControl#setObjectProperty
     */
    public void setObjectProperty(String name, String value) {
    }
    
    /**
     * Get all properties (none)
     * 
     * @see IControl#getObjectProperties
     */
    public PropertyMap getObjectProperties() {
        return null;
    }

    /**
     * Get the specified properties (always null)
     */
    public PropertyMap getObjectProperties(String set_tag) {
        return null;
    }
    
}
