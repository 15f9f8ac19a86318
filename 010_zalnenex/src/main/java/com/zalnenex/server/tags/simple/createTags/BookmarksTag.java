/*
 * Tag that makes a BookmarksBlox: it supplies the new instance, its class name and the type key
 * "bookmarks" to the create-tag base it extends.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BookmarksBlox;

public class BookmarksTag extends BookmarksTagBase {
    
    private String id = null;
    private String bloxName = null;
	
    protected AbstractBlox createBlox()
    {
		return new BookmarksBlox();
    }

	public static String getTypeForIdScriptVar() 
	{
		return "com.zalnenex.blox.BookmarksBlox";
    }

    /**
     * Delegates to the static method so the class name is kept in one place.
     */
    public String getBloxClass()
    {
        return getTypeForIdScriptVar();
    }
    
	/**
	 * Clears the inherited attributes first, then its own fields, before the next use.
	 */
	protected void resetAttributes()
	{
		super.resetAttributes();
        this.id = null;
        this.bloxName = null;
	}
	
	protected String getBloxType()
	{
		return "bookmarks";
	}
	

}
