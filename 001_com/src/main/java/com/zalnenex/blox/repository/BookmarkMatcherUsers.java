package com.zalnenex.blox.repository;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ServerBloxException;

/**
 * Class for retrieving Bookmarks for a specified User or Users.
 * 
 */
public class BookmarkMatcherUsers extends BookmarkMatcher {
	/**
	 * Null means no user chosen, and getBookmarks then returns all private bookmarks.
	 */
	private String user = null;

	public BookmarkMatcherUsers(){}

	/**
	 * User Bookmarks are private and associated with a particular user. The
	 * typical user-related visibilty of a Bookmark is "private".  When using 
	 * BookmarkMatcherUsers, you specify the private Bookmarks of the user to be returned.
	 * 
	 */
	public BookmarkMatcherUsers(String usr) {
		user = usr;
	}

	/**
	 * Searches and retrieves all the user-associated Bookmarks.  If a user
	 * name has been specified,  Bookmarks specified to the user will be returned.
	 * If no user name has been specified, all private bookmarks will be returned.
	 * 
	 */
	public Bookmark[] getBookmarks()
	throws ServerBloxException
	{
		BookmarksBlox bb = new BookmarksBlox();
        if(user != null) {
            // Only this path narrows to one user; the visibility "private" is not passed along.
            return bb.getUserBookmarks(user);
        } else {
            return bb.getPrivateBookmarks();
        }
	}

	/**
	 * Visibilty is set to "private" and restricted to user-relevant Bookmarks.
	 * 
	 */
	public String getVisibility(){
		return "private";
	}

	/**
	 * Sets the user name for these Bookmarks.
	 * 
	 */
	public void setUser(String usr){
		user = usr;
	}

	/**
	 * Gets the user name for these Bookmarks
	 * 
	 */
	public String getUser(){
		return user;
	}

	/**
	 * Returns true
	 * 
	 * 
	 */
	public boolean accept(Bookmark bkm)
	throws ServerBloxException {
		// Filtering comes only from the user chosen in getBookmarks.
		return true;
	}
}
