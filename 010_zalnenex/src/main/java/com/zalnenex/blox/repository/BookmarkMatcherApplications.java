package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;

/**
 * Always reports "public" visibility; the application name alone selects between one application's
 * bookmarks and all public ones.
 */
public class BookmarkMatcherApplications extends BookmarkMatcher{

	// if null, all bookmarks for each application are returned
	private String application = null;

	
	// use this constructor if you want to get all bookmarks for each application
	public BookmarkMatcherApplications() {
	}
	
	public BookmarkMatcherApplications(String a) {
		application = a;
	}
	
	public String getVisibility() {
		return "public"; 
	}
	
	public void setApplication(String a) {
		application = a;
	}

	public String getApplication() {
		return application;
	}	
	
	public boolean accept(Bookmark bookmark) throws ServerBloxException {
		// since BookmarksBlox handles all conditions, no need to check here
		return true;
	}
}
