package com.zalnenex.blox.repository;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.NotFoundException;

/**
 * Fetches all group bookmarks and then narrows them in accept() to one group name, compared
 * case-insensitively.
 */
public class BookmarkMatcherGroups extends BookmarkMatcher
{

	// if null, any bookmarks associated with either a group or multiple groups are returned
	private String visibility = null;
	
	private UserManager um = null;
	
	public BookmarkMatcherGroups()
    {
	}
	
	public BookmarkMatcherGroups(String v)
    {
		visibility = v;
	}
	
	public void setVisibility(String v) throws ServerBloxException
    {
		visibility = v;
	}

	public String getVisibility()
    {
		return visibility;
	}	
	
	public boolean accept(Bookmark bookmark) throws ServerBloxException
    {
		//If visibility not specified, then just return true for all bookmarks
		if (this.visibility == null) {
			return true;
		}
		
		//Else check to ensure that group Visibility provided is valid, if it's not, throw exception.
		try {
			// Checks that the group exists on every call, before comparing, so an unknown group
			// fails even when no bookmark would match.
			getUserManager().findGroup(visibility);
		} catch (NotFoundException nfe) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-10200, "BookmarksBlox", new Object[] {visibility}, nfe);
		}
		
		//Compare group visibility that is provided for bookmark to find and then that for current visibility
		//Will allow us to get only bookmarks with specified visibility for Groups.
		String bmVisibility = bookmark.getVisibility();
		if (this.visibility.equalsIgnoreCase(bmVisibility)) {
			return true;
		} else {
			return false;
		}
	
	}
	/**
	 * Looks up the user manager lazily and caches it for later calls on this matcher.
	 */
	private UserManager getUserManager() throws NotFoundException 
    {
		if(this.um == null) {
			um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);	
		}
		return um;
	}
}
