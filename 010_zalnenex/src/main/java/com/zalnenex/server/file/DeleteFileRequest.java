package com.zalnenex.server.file;

import com.zalnenex.util.FileException;

import java.io.File;

/**
 * FileRequest used to delete a file or directory
 */
public class DeleteFileRequest extends FileRequest {

    /**
     * Count of completed deletions, reported by FileManager.getStatistics as STATDELETES. It is
     * only raised after the target is gone, so a request that throws is not counted.
     */
    protected static int requestCounter = 0;

    /**
     * Create a new DeleteFileRequest.
     * 
     * @param container the name of the directory containing the item to delete
     *                  defaults to the root repository for the server
     * @param itemName the name of the file or directory to delete.
     *                 if the itemName refers to a directory, it is
     *                 recursively deleted.
     */
    public DeleteFileRequest(String container, String itemName) {
        super(container, itemName, TYPE_UNKNOWN);
    }
    
    /**
     * Create a new DeleteFileRequest for a whole container.
     * 
     * @param directory the container to delete; no item name is set,
     *                  so the container itself is deleted.
     */
    public DeleteFileRequest(String directory) {
        super(directory, null, TYPE_UNKNOWN);
    }
    
    /**
     * process the request.
     * @param root the container file. if no item name is set, this is
     *             the file to delete, otherwise the item inside it is deleted.
     *             directories are deleted recursively.
     * @throws FileException if the item to delete does not exist
     * @throws FileException if a file or directory cannot be deleted
     */
    protected void process(File root) throws FileException {

        File itemToDelete;
        
        // With no item name, the container itself is the target. For example,
        // DeleteFileRequest("temp") removes the whole temp directory.
        if ( itemName != null )
            itemToDelete = new File(root, itemName);
        else
            itemToDelete = root;
        
        if (!itemToDelete.exists()) {
            throw new FileException(-307,
                    new Object[] { itemToDelete.toString() });
        }
        
        // Directories go through the recursive helper, because File.delete only removes an empty
        // directory.
        if (itemToDelete.isDirectory()) {
            _deleteDir(itemToDelete);
        }
        else {
            if (!itemToDelete.delete()) {
                throw new FileException(-308,
                        new Object[] { itemToDelete.toString() });
            }
        }
        
        requestCounter++;
    }
    
    /**
     * Recursively delete a directory 
     */
    private void _deleteDir(File dir) throws FileException {
        
        String[] subdirs = dir.list();
        
        for (int i = 0; i < subdirs.length; i++) {
            
            File child = new File(dir, subdirs[i]);
            
            // Subdirectories are emptied depth first, before this directory itself is removed.
            if (child.isDirectory()) {
                _deleteDir(child);
            }
            else {
                if (!child.delete()) {
                    throw new FileException(-308,
                            new Object[] { child.toString() });
                }
            }
        }
        
        // This is reached only after every child has been deleted. A failure partway through
        // leaves the children that were already deleted removed.
        if (!dir.delete()) {
            throw new FileException(-308,
                    new Object[] { dir.toString() });
        }
    }
}
