/*
 * Fetches bookmarks through a BookmarksBlox, choosing the query by the matcher's concrete subclass
 * and, if no known subclass matches, by the string from getVisibility. Subclasses supply accept
 * and getVisibility. Subclass checks run first, so visibility only decides the query for other
 * subclasses.
 */
package com.zalnenex.blox.repository;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ServerBloxException;

// use when you want to get bookmarks regardless of BookmarkMatcher type
public abstract class BookmarkMatcher
{

	public abstract boolean accept(Bookmark bookmark) throws ServerBloxException;	
	
	public abstract String getVisibility() throws ServerBloxException;
	
	public Bookmark[] getBookmarks() throws ServerBloxException
    {
        BookmarksBlox bb = new BookmarksBlox();
		// This is read before the subclass checks but is used only when none of them match.
		String visibility = getVisibility();
		
		if(this instanceof BookmarkMatcherUsers) {
			String user = ((BookmarkMatcherUsers)this).getUser();
			// A null user falls back to getPrivateBookmarks instead of a per-user lookup.
			if (user != null)
				return bb.getUserBookmarks(user);
			
			else
				return bb.getPrivateBookmarks();
		} 

		else if (this instanceof BookmarkMatcherApplications) {
			String application = ((BookmarkMatcherApplications)this).getApplication();
			if (application != null)
				return bb.getApplicationBookmarks(application);
			else
				return bb.getPublicAndOrGroupBookmarks("public");
		} 
		
		else if(this instanceof BookmarkMatcherAll) {
			BookmarkMatcherAll bma = (BookmarkMatcherAll)this;
			return bb.getBloxBookmarks(bma.getApplication(), bma.getBloxName(), bma.getUser(), bma.getVisibility());
		} 
		else if(this instanceof BookmarkMatcherGroups)
        {
            // Groups always query by "group", whatever visibility the matcher holds.
            return bb.getPublicAndOrGroupBookmarks("group");
		} 
		
		else if(visibility == null) {
			return bb.listBookmarks();
		} 
		
		else if(visibility.equalsIgnoreCase("private")) {
			return bb.getPrivateBookmarks();
		} 
		
		else if(visibility.equalsIgnoreCase("public")) {
			return bb.getPublicAndOrGroupBookmarks("public");
		}

		else if(visibility.equalsIgnoreCase("group")) {
			return bb.getPublicAndOrGroupBookmarks("group");
		}
		else if(visibility.equalsIgnoreCase("public_group")) {
			return bb.getPublicAndOrGroupBookmarks("public_group");
		}

				
		
		else {
			// Any other value, such as "shared", raises code -586 with the value as its argument.
			throw new ServerBloxException(-586, new String[] {visibility});
		}
		
	}


}
