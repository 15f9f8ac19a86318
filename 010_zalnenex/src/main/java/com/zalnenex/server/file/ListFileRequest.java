package com.zalnenex.server.file;

import com.zalnenex.util.FileException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * FileRequest to return the list of entries in a repository directory or
 * container.
 * <p>
 * The results of this request (returned by <code>dispatchRequest()</code> 
 * are an array of strings.  Without a filter, the names of the
 * subdirectories are returned; with a filter, the names of the files
 * ending with the filter are returned.
 * 
 */
public class ListFileRequest extends FileRequest {

    
    /**
     * Count of completed listings, reported as STATLOOKUPS.
     */
    protected static int requestCounter = 0;
    

    
    /**
     * Create a new ListFileRequest.
     * 
     * @param container the directory to list. If null then the root
     * (top) directory is listed
     */
    public ListFileRequest(String container) {
        // The item name stays null, so process passes a null filter and the result holds
        // subdirectory names only.
        super(container, null, TYPE_UNKNOWN);
    }

    /**
     * Recursively add names in this container and, down to maxLevel,
     * in any containers below it
     */
    private void findFileNames(File container, String filter, int maxLevel, List filenames) {
        
        // File.list returns null for a non-directory or on an I/O error. That is treated as having
        // no entries.
        String[] children = container.list();

        if (children == null)
            return;

        for (int i = 0; i < children.length; i++) {

            String item = children[i];
            File sub = new File(container, item);
            
            // An entry can disappear between the listing and this check; it is skipped.
            if (!sub.exists())
                continue;

            if (sub.isDirectory()) {
                if (filter == null)
                    filenames.add(item);

                if (maxLevel > 0)
                    findFileNames(sub, filter, maxLevel-1, filenames);
                
                continue;
            }
            
            if (filter == null)
                continue;
                
            // The filter is compared with the lower-cased name, so a filter containing upper-case
            // letters never matches.
            if (item.toLowerCase().endsWith(filter)) {
                filenames.add(item);
            }
        }
    }
    
    /**
     * process the get file names request.
     * @param root the container file
     * @throws FileException if the container is a file
     */
    protected void process(File root) throws FileException {
        
        if (!root.isFile()) {
        
            List filenames = new ArrayList();
            
            // A maxLevel of 0 limits the listing to the direct children of the container.
            findFileNames(root, itemName, 0, filenames);
        
            this.results = filenames.toArray(new String[filenames.size()]);
        }
        else {
            throw new FileException(-304);
        }

        requestCounter++;
    }
}
