package com.zalnenex.server.file;

import com.zalnenex.util.FileException;
import com.zalnenex.util.PropertyMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * FileRequest to read the contents of a repository item into a PropertyMap.
 * <p>
 * Use this file request to read a PropertyMap file format (also known as a
 * properties file, and a java properties file) into a PropertyMap
 * object, via <code>readFileAsPropertyMap()</code> or
 * <code>readValueFromPropertyMap(String)</code>.
 * <code>dispatchRequest()</code> is not supported.
 */
public class ReadPropertyMapFileRequest extends FileRequest {

    protected static int requestCounter = 0;
    
    /**
     * This private field hides FileRequest.fileManager. The methods of this class use this one.
     */
    private FileManager fileManager;
        
    /**
     * Create a new ReadPropertyMapFileRequest.
     * @see FileRequest#FileRequest(String,String,int)
     */
    protected ReadPropertyMapFileRequest
    (FileManager fileManager, String container, String itemName) {
        super(container, itemName, TYPE_PROPMAP);
        this.fileManager = fileManager;
    }
    
    /**
     * Execute the request and return the file as a PropertyMap
     *
     * @return the file as a PropertyMap
     */
    public PropertyMap readFileAsPropertyMap() throws FileException {
        // resolveFile checks the service state, the container and the item name first. The item
        // name is used as given, so it must already include ".properties".
        File file = fileManager.resolveFile(this, itemName);
        // TYPE_PROPMAP is one of the types readBytes accepts. A missing file fails there.
        byte[] data = fileManager.readBytes(file, this.itemType);
        return streamToPropertyMap(new ByteArrayInputStream(data));
    }
    
    /**
     * Execute a request for a PropertyMap and return the value
     * of the specified property from the PropertyMap.
     *
     * @param key the specified property
     * @return the value of the specified key
     */
    public String readValueFromPropertyMap(String key) throws FileException {
        // The whole file is read and parsed on every call. For several keys, call
        // readFileAsPropertyMap once instead.
        PropertyMap map = readFileAsPropertyMap();
        return map.getProperty(key);
    }

    private PropertyMap streamToPropertyMap(ByteArrayInputStream bais) 
        throws FileException {
        
        PropertyMap data = new PropertyMap();
        
        try {
            data.readFromStream(bais);
        }
        catch (IOException exc) {
            throw new FileException(exc);
        }
        
        // Only successful parses are counted.
        requestCounter++;
        
        return data;
    }
    
    /**
     * Not implemented (throws an exception) 
     */
    protected void process(File container) throws FileException {
        // dispatchRequest ends up here and always fails, so use the read methods instead.
        throw new FileException(-142);
    }
}
