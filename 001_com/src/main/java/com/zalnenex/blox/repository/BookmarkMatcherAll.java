package com.zalnenex.blox.repository;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ServerBloxException;

/**
 * BookmarkMatcherAll can be used to search any Bookmark.  This matcher
 * can also be used to retrieve any bookmark from the repository.
 *
 */
public class BookmarkMatcherAll extends BookmarkMatcher {
	/**
	 * Every field may be null; they are passed as given to getBloxBookmarks, which does the
	 * filtering.
	 */
	private String application;
	private String user;
	private String visibility;
	private String bloxName;

	public BookmarkMatcherAll(String appName, String blxName, String userName, String vis){
		application = appName;
		bloxName = blxName;
		user = userName;
		visibility = vis;
	}

	/**
	 * Application and blox names are read once here, so later changes to the Blox are not seen by
	 * this matcher.
	 */
	public BookmarkMatcherAll(Blox blox, String userName, String vis)
						throws ServerBloxException{
		application = blox.getApplicationName();
		bloxName = blox.getBloxName();
		user = userName;
		visibility = vis; 
	}

	/**
   	 * Searches all bookmarks (Public, Group and Private), based on the 
	 * properties of the BookmarkMatcherAll object
   	 * 
   	 */
	public Bookmark[] getBookmarks() throws ServerBloxException{
    	// This overrides the base dispatch on visibility, so any visibility string is handed on
    	// unchecked and the base -586 error never arises here.
    	return (new BookmarksBlox()).getBloxBookmarks(application, bloxName, 
                    user, visibility);
	}


	/**
   	 * Sets the name of an application for the BookmarkMatcherAll object
   	 * 
   	 */
	public void setApplication(String app){
		application = app;
	}
	/**
	 * Returns the application name.
	 * 
	 */
	public String getApplication(){
		return application;
	}
	/**
	 * Sets the user name of the BookmarkMatcherAll object
	 * 
	 */
	public void setUser(String usr){
		user = usr;
	}
	/**
	 * Returns the BookmarkMatcherAll object's user name
	 * 
	 */
	public String getUser(){
		return user;
	}
	/**
	 * Sets the Blox association of the BookmarkMatcherAll object.
	 * 
	 */
	public void setBloxName(String bName){
		bloxName = bName;
	}
	/**
	 * Gets the Blox associated with the BookmarkMatcherAll object
	 * 
	 * 
	 */
	public String getBloxName(){
		return bloxName;
	}
	/**
	 * Sets the type of Bookmark to be found by
	 * this matcher.
	 * 
	 */
	public void setVisibility(String vis)
	throws ServerBloxException
	{
		// The value is stored without checks even though the signature allows an exception.
		visibility = vis;
	}

	/**
	 * Gets the type of Bookmark to be found by
	 * this matcher.
	 * 
	 */
	public String getVisibility(){
		return visibility;
	}

	/**
	 * Use as a filter to reject or accept a bookmark based on certain attributes.
	 * 
	 * By default, always accept
	 * 
	 */
	public boolean accept(Bookmark bkm)
	throws ServerBloxException {
		// No extra filtering is done; the search parameters alone decide the result.
		return true;
	}

}
