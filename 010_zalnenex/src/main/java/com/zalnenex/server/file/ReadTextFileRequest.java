package com.zalnenex.server.file;

import com.zalnenex.util.FileException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 *
 * FileRequest to read the contents of a repository item into a text or file
 * object depending upon the request.
 * <p>
 * You create a ReadTextFileRequest, and then call one of the 
 * <code>readFileAsString(), readFileAsFile(), or
 * readFileAsBufferedReader()</code> methods to get a String, File or
 * BufferedReader.  <code>dispatchRequest()</code> is not supported.
 * 
 * 
 * @see BufferedReader
 * @see File
 * <br>
 * @see FileRequest
 * @see FileManager
 * 
 */
public class ReadTextFileRequest extends FileRequest {

    protected static int requestCounter = 0;
    
        
    /**
     * Create a new ReadTextFileRequest.
     * @see FileRequest#FileRequest(String,String,int)
     */
    protected ReadTextFileRequest
    (FileManager fileManager, String container, String itemName, String encoding) {
        super(container, itemName, TYPE_TEXTFILE);
        this.fileManager = fileManager;
        // The encoding is the server's character encoding at the time FileManager created this
        // request.
        this.encoding = encoding;
    }
    
    /**
     * Execute a request for a text File and return it as a String.
     *
     * @see FileManager#resolveFile(FileRequest, String)
     * @see FileManager#readBytes(File, int)
     * @return the File as a string
     */
    public String readFileAsString() throws FileException {
        // The item name is checked and joined to the container. A missing file fails in readBytes.
        File file = fileManager.resolveFile(this, itemName);
        byte[] data = fileManager.readBytes(file, this.itemType);
        
        String s = null;
        
    	try {
    		// The whole file is decoded in one step. An unknown encoding name becomes -965, with
    		// the encoding as the argument.
    		s = new String(data, this.encoding);
    	} 
    	catch (UnsupportedEncodingException e) {
    		throw new FileException(-965, new String[] {this.encoding});
    	}
        
        return s; 
    }
    
    /**
     * Execute the request and return the file as a File.
     * <p>Use this if you want to read the file by yourself and you've packaged
     * the file request in such a way that the server's repository doesn't move
     * between the time the request has been made and processed.
     *
     * @see FileManager#resolveFile(FileRequest, String)
     * @return the full path name of the File object.
     */
    public File readFileAsFile() throws FileException {
        // Only path resolution happens here. The file is neither checked for existence nor read.
        return fileManager.resolveFile(this, itemName);
    }
    
    /**
     * Execute the request and return the file as a BufferedReader.
     * <p>The file contents are read into memory and the reader is built
     * on them using the request's encoding.
     *
     * @see FileManager#resolveFile(FileRequest, String)
     * @see FileManager#readBytes(File, int)
     * 
     * @return the contents of the file as a BufferedReader object
     * @throws FileException if an exception occurs reading the file.
     */
    public BufferedReader readFileAsBufferedReader() throws FileException {
        File file = fileManager.resolveFile(this, itemName);
        // The whole file is loaded into memory first, so the returned reader never holds the file
        // open.
        byte[] data = fileManager.readBytes(file, this.itemType);
        InputStreamReader isr = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
    	try {
			isr = new InputStreamReader(bais, this.encoding);
		} 
    	catch (UnsupportedEncodingException e) {
    		throw new FileException(-965, new String[] {this.encoding});
		}    	
        BufferedReader reader = new BufferedReader(isr);
        requestCounter++;
        return reader;
    }
    
    /**
     * Not implemented (throws an exception) 
     */
    protected void process(File container) throws FileException {
        // dispatchRequest ends up here and always fails, so use the read methods instead.
        throw new FileException(-142);
    }

}
