package com.zalnenex.blox.repository;

import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Base class for a query held by a bookmark. Keeps the runtime IQuery object
 * and persists it under the container of the bookmark's data properties.
 * @see Bookmark
 * @see BookmarkProperties
 */
public abstract class SerializedQuery {
    protected IQuery deserializedQuery = null;
    protected Bookmark parentBookmark = null;
    protected final static String messageTopic = "SerializedQuery";
    
    /** updates the serializedQuery object from the 
    * deserialzed runtime objects.  This method
    * gets called just before the actually save is done.
    */
    public abstract void update();

    /**
    * persist the state of the query to the bookmark properties
    *
    * @exception  RepositoryIOException   if in/out error occurs
    */
    public abstract void save() throws RepositoryIOException;
    
    /**
    * helper method that persists the state of query
    *
    * @exception  RepositoryIOException   if in/out error occurs
    */
    protected void internalSave() throws RepositoryIOException {
        // Without a data-properties container there is nowhere to write, so saving is skipped with
        // a verbose message and no error.
        String binding = getBinding();
        
        if (binding == null) {
            new Message(Log.MESSAGE_LEVEL_VERBOSE, messageTopic, "Not saving serialized query since there is no data properties").send();
            return;
        }

        try
         {
             IQuery query = deserializedQuery;
             // Writes the current runtime query object under the binding; repository failures are
             // rethrown as RepositoryIOException.
             RepositoryManager.getRepositoryManager().getWriteJNDIRequest(binding, query).dispatchRequest();
         }
         catch (RepositoryException ex)
         {
             throw new RepositoryIOException(ex);
         }
    }

    private byte [] serializeQuery() throws IOException{
        // serialization is guarded by the query object itself
        final ByteArrayOutputStream baos;
       // Locks on the query object so that code also locking on it cannot run during
       // serialization; the stream covers the whole object graph.
       synchronized (deserializedQuery) {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream deos = new ObjectOutputStream(baos);
            deos.writeObject(deserializedQuery);
        }


        return baos.toByteArray();
    }

    /**
    * Returns the state of the query object in serialized form.
    *
    * @return the state of the query in a serialized form, or null if serialization fails
    */
    public byte [] getSerializedQuery(){
        try{
            return (serializeQuery());
        }catch(IOException ex){
             // Any I/O failure is turned into null, so callers must check for null before using
             // the bytes.
             return null;
        }
    }
    
    /**
    * returns the runtime IQuery object
    * @return the IQuery
    */
    public IQuery getIQuery(){
        return deserializedQuery;
    }
    
    /*
    * Append /query to the container of the bookmark's data properties.
    * 
    * @return a container name with /query, or null if there is none.
    */
    private String getBinding() {
        String container = null;
        
        // A missing bookmark, data properties or container all give null, which makes internalSave
        // skip writing.
        if (parentBookmark == null)
            return null;

        BookmarkProperties bmPropties = parentBookmark.getBookmarkPropertiesByType("data");
        if (bmPropties == null)
            return null;        
    	
		try
		{
			container = bmPropties.getContainer();
		}
		catch (ServerBloxException ex)
		{
			return null;
		}
        
		// For example, a container "app/bm" gives the binding "app/bm/query".
		StringBuffer binging = new StringBuffer();
		binging.append(container);
		binging.append("/query");
		return binging.toString();
    }
}
