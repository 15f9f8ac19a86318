package com.zalnenex.blox.repository;

import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.util.Message;

/**
 * Serialized form of a textual query held by a bookmark.
 * @see Bookmark
 * @see BookmarkProperties
 */
public class SerializedTextualQuery extends SerializedQuery {

    private String query;

    public SerializedTextualQuery(TextualQuery textualQuery, BookmarkImpl parentBookmark){
       super();
       deserializedQuery = textualQuery;
       this.parentBookmark = parentBookmark;
       // The text is copied once; setQuery changes only this copy until update() writes it back to
       // the runtime query.
       query = ((TextualQuery) deserializedQuery).getQueryText();
    }
    
    /**
    * Get the query
    */
    public String getQuery(){
        return query;
    }

    /**
    * Set a new query
    */
    public void setQuery(String newQuery){
        query =  newQuery;
    }

    /** set the query from the serialized query form 
    * that gets persisted.
    */
    public void update(){
        ((TextualQuery) deserializedQuery).setQueryText(query);
    }

    /**
     * A RepositoryIOException is logged and rethrown. Any other exception is logged and
     * rethrown wrapped with code -576.
     */
    public void save() throws RepositoryIOException {
        try {
            update();
            internalSave();
        }
        catch (RepositoryIOException ex) {
            new Message(Log.MESSAGE_LEVEL_ERROR,messageTopic,ex).send();
            throw ex;
        }
        catch (Exception ex) {
            new Message(Log.MESSAGE_LEVEL_ERROR,messageTopic,ex).send();
            throw new RepositoryIOException(-576,null,ex);
        }
    }
}
