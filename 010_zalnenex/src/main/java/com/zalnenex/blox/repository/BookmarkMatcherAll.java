/*
 * Holds application, blox name, user and visibility so that BookmarkMatcher.getBookmarks can pass
 * all four to BookmarksBlox.getBloxBookmarks in a single call.
 */
package com.zalnenex.blox.repository;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.ServerBloxException;

public class BookmarkMatcherAll extends BookmarkMatcher{

	private String application;
	private String user;
	private String bloxName;
	private String visibility;
		
	/**
	 * The argument order is application, blox name, user, visibility, which differs from the order
	 * of the fields.
	 */
	public BookmarkMatcherAll(String a, String bn, String u, String v) {
		application = a;
		bloxName = bn;
		user = u;
		visibility = v;
	}
	
	/**
	 * Copies the application and blox name from the Blox once, at construction time. Later setters
	 * replace them independently.
	 */
	public BookmarkMatcherAll(Blox b, String u, String v) throws ServerBloxException {
		application = b.getApplicationName();
		bloxName = b.getBloxName();
		user = u;
		visibility = v;
	}	
	
	public void setApplication(String a) {
		application = a;
	}

	public String getApplication() {
		return application;
	}
	
		public void setUser(String u) {
		user = u;
	}

	public String getUser() {
		return user;
	}
	
	public void setBloxName(String b) {
		bloxName = b;
	}

	public String getBloxName() {
		return bloxName;
	}
	
	public void setVisibility(String v) throws ServerBloxException {
		visibility = v;
	}

	public String getVisibility() {
		return visibility;
	}	
	
	// since BookmarksBlox handles all conditions, no need to check here
	public boolean accept(Bookmark bookmark) throws ServerBloxException {
		return true;
	}
}
