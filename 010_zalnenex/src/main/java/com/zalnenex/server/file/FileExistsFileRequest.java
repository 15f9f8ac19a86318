package com.zalnenex.server.file;

import com.zalnenex.util.FileException;

import java.io.File;

/**
 * FileRequest to determine the existance of a file or directory
 */
public class FileExistsFileRequest extends FileRequest {

    /**
     * Create a new FileExistsFileRequest.
     * 
     * @param container the directory containing the item 
     *                  defaults to the root repository for the server
     * @param itemName the name of the file or directory whose existance is queried
     */
    public FileExistsFileRequest(String container, String itemName) {
        super(container, itemName, TYPE_UNKNOWN);
    }
    
    /**
     * process the request.
     * @param root the container file to check.
     */
    protected void process(File root) throws FileException {
        
        // With no item name, the container is the thing being asked about. It is reported as
        // present without a check, because handleRequest has already passed it through
        // validateContainer.
        if ( itemName == null ) {
            this.results = Boolean.TRUE;            
        } else {
            File itemToCheck = new File(root, itemName);
            // The Boolean stored here is the value dispatchRequest returns.
            this.results = new Boolean(itemToCheck.exists());
        }
    }
}
