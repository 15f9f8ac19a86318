package com.zalnenex.blox.repository;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ServerBloxException;

/**
 * BookmarkMatcherApplications helps you retrieve Application-specific Bookmarks.  
 *
 */
public class BookmarkMatcherApplications extends BookmarkMatcher {
	/**
	 * Null until set; null changes getBookmarks to return public bookmarks instead of application
	 * ones.
	 */
	private String application = null;

	public BookmarkMatcherApplications(){}

	/**
	 * BookmarkMatcherApplications Constructor - takes one argument, the name 
	 * of the application
	 * 
	 */
	public BookmarkMatcherApplications(String application){
		this.application = application;
	}

	/**
	 * Searches the specified application for Bookmarks.
	 * Without an application, all public Bookmarks are returned.
	 * 
	 */
	public Bookmark[] getBookmarks() throws ServerBloxException {
		// getVisibility is not consulted here, since this override replaces the base dispatch.
		BookmarksBlox bb = new BookmarksBlox();
        if(application != null) {
            return bb.getApplicationBookmarks(application);
        } else {
            // With no application set, the result is the same as the base matcher with visibility
            // "public".
            return bb.getPublicAndOrGroupBookmarks("public");
        }
	}
	
	/**
	 * Restricts this Matcher to return only public Bookmarks in the appropriate
	 * application
	 * 
	 */
	public String getVisibility(){
		// Fixed regardless of the application, so callers of the base getBookmarks would get
		// public bookmarks.
		return "public";
	}

	/**
	 * Sets the name of an Application, used to filter a Bookmarks search
	 * 
	 */
	public void setApplication(String app){
		application = app;
	}

	/**
	 * Returns the application associated with the BookmarkMatcher
	 * 
	 */
	public String getApplication(){
		return application;
	}

	/**
	 * Use as a filter to reject or accept a bookmark based on certain attributes.
	 * 
	 * By default, always accept
	 * 
	 */
	public boolean accept(Bookmark bkm)
	throws ServerBloxException {
		return true;
	}
}
