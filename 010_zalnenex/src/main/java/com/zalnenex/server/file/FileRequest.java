package com.zalnenex.server.file;

import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.FileException;
import com.zalnenex.util.NotFoundException;

import java.io.File;

/**
 * Base class for all file operations performed by the File Manager.
 * To provide a level of abstraction, calls directly to the file manager
 * are not allowed from clients.  Instead, you send a FileRequest to a 
 * FileManager to process operations such as listing files in a directory,
 * creating a file, or reading the contents of a file.
 * 
 * <p>You create a FileRequest, and then dispatch it to the FileManager.  
 * For example, to delete a file you would create a
 * <code>DeleteFileRequest</code> and would dispatch it. 
 *
 * @see FileManager
 * 
 */
public abstract class FileRequest {

    /**
     * Property-Set File types
     */
    public static final String PROPMAP_SUFFIX = ".properties";
    
    /**
     * Binary File Types
     */
    public static final String BINARY_SUFFIX  = ".dat";
        
    // types
    
    /**
     * Any kind of item (including containers) in the repository
     */
    public static final int TYPE_UNKNOWN = 0;
    
    /**
     * A properties file
     */
    public static final int TYPE_PROPMAP = 1;
    
    /**
     * A container file
     */
    public static final int TYPE_CONTAINER = 2;
    
    /**
     * A text file
     */
    public static final int TYPE_TEXTFILE = 3;
    
    /**
     * A binary file
     */
    public static final int TYPE_BINARY = 4;
    
    /**
     * The repository container for this file request
     */
    private String container;
    
    /**
     * The repository item for this file request
     */
    protected String itemName;
    
    /**
     * The type of item
     */
    protected int itemType;

    /**
     * The results of the file request
     * <p>This value will be null until the request has been dispatched.
     */
    protected Object results = null;
        
    /**
     * The file manager
     */
    protected FileManager fileManager;

    /**
     * The file encoding for this request
     */
    protected String encoding = null;
    
    /**
     * Constructor to create a new FileRequest.
     * Do not instantiate this directly -- use one of the subclasses
     * 
     * @param container the name of the repository directory
     * @param itemName the name of the item corresponding to the request
     * @param itemType the type of the item
     */
    public FileRequest(String container, String itemName, int itemType) {
        init(container, itemName, itemType);
    }
    
    /**
     * Create a new FileRequest for a path.  If the path is a directory,
     * it becomes the container; otherwise it is split into its parent
     * container and item name.
     * 
     * @param file the file to operate upon
     * @param itemType the type of the item
     * 
     */
    
    public FileRequest(String file, int itemType) {
        
        // For example, "a/b/c.xml", when it is not a directory, becomes container "a/b" and item
        // "c.xml". A path that does not exist is treated as a file. A bare name has a null parent,
        // which means the repository root.
        File aFile = new File(file);
        
        if (aFile.isDirectory()) {
            init(file, null, itemType);
        }
        else {
            init(aFile.getParent(), aFile.getName(), itemType);
        }
    }
    
    /**
     * Initialize the fields of an filename.
     */
    private void init(String container, String itemName, int itemType) {
        
        if (container != null) {
        	container.toLowerCase();
        }
        if (itemName != null) {
        	itemName.toLowerCase();
        }
        
        // initialize the file
        if (container != null) {
            this.container = container;
        }
        
        // A null argument leaves its field untouched, which on construction means null.
        if (itemName != null) {
            this.itemName = itemName;
        }
        
        this.itemType = itemType;
    }    
    
    /**
     * Return true if the item name has a suffix.
     */
    protected boolean includesSuffix() {
        return includesSuffix(itemName);
    }
    
    /**
     * Return true if the name contains a dot.
     */
    private boolean includesSuffix(String s) {
        // Any dot counts as a suffix. For example, "a.b" is left alone and never gets
        // ".properties" appended.
        return (s != null && s.indexOf('.') >= 0);
    }
    
    /**
     * Check for the correct suffix, and append it to the itemName
     * if it's missing.
     * 
     * @param itemName the file's name
     * @param type the file type
     * @return the name with the repository file/property set suffix.
     */
    protected String checkFileSuffix(String itemName, int type) {
        // For example, "settings" with TYPE_PROPMAP becomes "settings.properties", and "data" with
        // TYPE_BINARY becomes "data.dat". Other types are returned unchanged.
        if (!includesSuffix(itemName)) {
            switch (type) {
                case TYPE_PROPMAP:
                    itemName += PROPMAP_SUFFIX;
                    break;
                case TYPE_BINARY:
                    itemName += BINARY_SUFFIX;
                    break;
                default:
                    break;
            }
        }
        return itemName;
    }
    
    /**
     * Dispatch the request to the FileManager
     * 
     * @return the result of the request
     * @throws FileException if a file-based exception occurs
     *         while processing a request
     */
    public Object dispatchRequest() throws FileException {
        
        try {
            // The service is looked up on every dispatch.
            FileManager svc = (FileManager)ServiceManager.getService(ServiceManager.SVC_FILE,null);
            svc.handleRequest(this);
        }
        
        catch (FileException exc) {
            throw exc;
        }
        catch (NotFoundException exc) {
            // A missing service is rethrown as a FileException with the same message id and
            // arguments, so callers only handle one exception type.
            throw new FileException(exc.getMessageId(), exc.getArgumentList());
        }
        
        // This is whatever process stored. It stays null for requests that store nothing.
        return this.results;
    }
    
    /**
     * Process the request containing a container
     * 
     * @param container the container file upon which this request is performed.
     * @throws FileException if a file-based exception occurs
     *         while processing a request
     */
    protected abstract void process(File container) throws FileException;
    
    /**
     * Get the name of the container
     * 
     * @return the name of the container or null if the item
     * is directly under the repository
     */
    public String getContainer() {
        return container;
    }
    
    /**
     * Get the type of the item
     * 
     * @return the type of the item
     */
    public int getItemType() {
        return itemType;
    }
    
    /**
     * Get the name of the item
     * 
     * @return the name of the item
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * For example, container "html" and item "index.txt" give "<class>: html/index.txt" (with the
     * platform separator). A null item leaves a trailing separator, and both null give an empty
     * name.
     */
    public String toString() {
        String fileName = "";
        if (this.itemName != null) {
            fileName = this.itemName;
        }
        if (this.container != null) {
            fileName = this.container + File.separator + fileName;
        }
        return new StringBuffer().append(this.getClass().getName()).append(": ").append(fileName).toString();
    }
    
    public static int getStatReadRequestCount() {
    	return ReadTextFileRequest.requestCounter + ReadPropertyMapFileRequest.requestCounter + ReadXmlDocumentFileRequest.requestCounter;
    }
}
