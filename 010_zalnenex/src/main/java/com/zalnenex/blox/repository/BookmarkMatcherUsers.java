package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;

/**
 * Always reports "private" visibility; a null user selects all private bookmarks.
 */
public class BookmarkMatcherUsers extends BookmarkMatcher{

	// if null, all bookmarks associated with each user are returned
	private String user = null;
	
	// use this constructor if you want to get all bookmarks for every user
	public BookmarkMatcherUsers() {
	}
	
	public BookmarkMatcherUsers(String u) {
		user = u;
	}
	
	public String getVisibility() {
		return "private"; 
	}
	
	public void setUser(String u) {
		user = u;
	}

	public String getUser() {
		return user;
	}
	
	public boolean accept(Bookmark bookmark) throws ServerBloxException {
		// since BookmarksBlox handles all conditions, no need to check here
		return true;
	}
}
