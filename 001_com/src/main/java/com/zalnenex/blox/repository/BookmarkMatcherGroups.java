package com.zalnenex.blox.repository;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.NotFoundException;

/**
 * Finds and retrieves specified Group Bookmark objects.
 *  
 */
public class BookmarkMatcherGroups extends BookmarkMatcher {
	/**
	 * Holds a group name; null means accept makes no group check.
	 */
	private String visibility = null;
	/**
	 * Cached lazily by getUserManager so the service lookup runs at most once per matcher.
	 */
	private UserManager um = null;

	/**
	 * Default constructor, when used, the group to be matched is not set
	 * and every Group bookmark is accepted.
	 * 
	 */
	public BookmarkMatcherGroups() {	
	}

	/**
	 * Specifies the Group visibility to be searched for.
	 * 
	 */
	public BookmarkMatcherGroups(String vis){
		visibility = vis;
	}

	/**
	 * Searches for Group Bookmarks.
	 * 
	 */
	public Bookmark[] getBookmarks() throws ServerBloxException {
		// Always fetches all group bookmarks; narrowing to one group is left to accept.
		return (new BookmarksBlox()).getPublicAndOrGroupBookmarks("group");
	}

	/**
	 * Specifies the visibility property of this BookmarkMatcherGroups object
	 * 
	 */
	public void setVisibility(String vis)
	throws ServerBloxException
	{
		visibility = vis;
	}

	/**
	 * Returns the visibility associated with this Matcher
	 * 
	 */
	public String getVisibility() {
		// Returns a group name, not one of the fixed visibility keywords, so the base getBookmarks
		// would reject it with -586.
		return visibility;
	}

	/**
	 * Use as a filter to reject or accept a bookmark based on certain attributes.
	 * Accepts bookmarks whose visibility matches the group of this matcher.
	 * 
	 */
	public boolean accept(Bookmark bkm)
	throws ServerBloxException {
		//if visibility is set to null, we don't care about the visibility
		if (visibility == null)
		{
			return true;
		}

		//make sure the group exists... else, just throw an exception
		try {
			// Only the existence check matters; the found group is not used. This lookup runs on
			// every accept call.
			getUserManager().findGroup(visibility); 
		}
		catch (NotFoundException nfe)
		{
			// A missing group ends the whole filtering with an error instead of rejecting the
			// bookmark.
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200,
					"BookmarksBlox", 
					new Object[]{visibility},
					nfe);

		}

		//same group, then return true otherwise false
		String vis = bkm.getVisibility();

		// Case-insensitive match; a bookmark with null visibility yields false.
		return (visibility.equalsIgnoreCase(vis));
	}		

	private UserManager getUserManager() throws NotFoundException
	{
		if (um == null)
		{
			// The cast assumes the service under SVC_USERMGR is a UserManager.
			um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
		}
		return um;
	}
}
