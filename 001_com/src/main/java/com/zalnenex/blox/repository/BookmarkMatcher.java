package com.zalnenex.blox.repository;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ServerBloxException;

/**
 * Abstract base class from which various specific bookmark matchers are derived.  Child implementations
 * include BookmarkMatcherUsers and BookmarkMatcherApplications.  These classes can be used to
 * restrict the bookmarks you get back from a search.
 *
 */
abstract public class BookmarkMatcher {

	/**
	 * Searches for Bookmarks based on the criteria specified by this matcher
	 * 
	 */
	public Bookmark[] getBookmarks() throws ServerBloxException {
        // A new BookmarksBlox is built on every call, so no search state carries over between
        // calls.
        BookmarksBlox bb = new BookmarksBlox ();
        String v = getVisibility();

        // A null visibility means no restriction, so every bookmark is listed.
        if (v == null) {
            return bb.listBookmarks();
        } else if (v.equalsIgnoreCase("private")) {
            return bb.getPrivateBookmarks();
        } else if (v.equalsIgnoreCase("public")) {
            return bb.getPublicAndOrGroupBookmarks("public");
        } else if (v.equalsIgnoreCase("group")) {
            return bb.getPublicAndOrGroupBookmarks("group");
        } else if (v.equalsIgnoreCase("public_group")) {
            return bb.getPublicAndOrGroupBookmarks("public_group");
        } else {
            // unknown visibility value
            throw new ServerBloxException(-586, new String[] {v});
        }

	}

	/**
	 * Gets the type of Bookmark to be matched
	 * 
	 */
	public abstract String getVisibility() 
	throws ServerBloxException;

	/**
	 * Subclasses decide per bookmark whether it passes the filter; an exception aborts the check.
	 */
	public abstract boolean accept(Bookmark bkm)
	throws ServerBloxException;

}
