package com.zalnenex.internal.util;

import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.internal.common.peer.BookmarkFilter;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Iterator;
import java.util.Set;

/**
 * Contains public utility functions related to Bookmark management
 */
public class BookmarkUtils {
	private static final String CUSTOM_PROP_PREFIX = "customproperty.";
	
	/** The internal name used to represent an empty bookmark. */
	public static final String EMPTY_BOOKMARK_NAME = "__INTERNAL__EMPTY__BOOKMARK";
		
	/**
	 * Based on the given parameters and an optional BookmarkFilter (optional
	 * parameters can be set to null), fully qualify the container where
	 * BookmarkProperties of this Bookmark are to be stored
	 * 
	 * @param bname -
	 *            the bookmark name
	 * @param appname -
	 *            the application name
	 * @param user -
	 *            the user name, if applicable
	 * @param bloxname -
	 *            the peer blox name
	 * @param visibility -
	 *            repository visiblity of this bookmark
	 * @param filter -
	 *            if not null, overrides the above parameters with any non-null
	 *            corresponding parameters specified in the filter
	 * @return String the fully qualified container
	 */
	public static String getContainer(String bname, String appname, String user, String bloxname, String visibility, BookmarkFilter filter) 
		throws InvalidBloxPropertyValueException {
		return getContainerInternal(bname, appname, user, bloxname, visibility, filter);
	}
	
	
	/**
	 * Based on the given parameters and an optional BookmarkFilter (optional
	 * parameters can be set to null), fully qualify the binding for a specific
	 * BookmarkProperties instance associated with this Bookmark
	 * 
	 * @param bname -
	 *            the bookmark name
	 * @param appname -
	 *            the application name
	 * @param user -
	 *            the user name, if applicable
	 * @param bloxname -
	 *            the peer blox name
	 * @param visibility -
	 *            repository visiblity of this bookmark
	 * @param filter -
	 *            if not null, overrides the above parameters with any non-null
	 *            corresponding parameters specified in the filter
	 * @return String the fully qualified binding
	 */
	public static String getBinding(String bname, String appname, String user, String bloxname, String visibility, BookmarkFilter filter) 
		throws InvalidBloxPropertyValueException {
		return getContainerInternal(bname, appname, user, bloxname, visibility, filter) + "/properties";
	}
	
	
	/**
	 * Checks the validity of the parameters to getContainer. 
	 * @param bname -
	 *            the bookmark name
	 * @param appname -
	 *            the application name
	 * @param user -
	 *            the user name, if applicable
	 * @param bloxname -
	 *            the peer blox name
	 * @param visibility -
	 *            repository visiblity of this bookmark
	 * 
	 * @throws InvalidBloxPropertyValueException thrown if any of the arguments are invalid  
	 */
	public static void verifyParameters(String bname, String appname, String user, String bloxname, String visibility) 
		throws InvalidBloxPropertyValueException {
		/*
		 * The user name will be checked in verifyVisibility, because we only care about the username
		 * if we are creating a private bookmark.
		 * */
		verifyBookmarkName(bname);
		verifyApplicationName(appname);
		verifyBloxName(bloxname);
		verifyVisibility(visibility, user );
		
	}
	
	/**
	 * Verifies the validity of the specified bookmark name. The internal
	 * empty bookmark name is always accepted.
	 * 
	 * @param bname
	 *            The name of the bookmark
	 * @exception InvalidBloxPropertyValueException
	 *                Thrown if bname is null or is an empty string and isn't for
	 *                an empty bookmark.
	 */
	protected static void verifyBookmarkName(String bname) throws InvalidBloxPropertyValueException {
		// Insert check for an empty bookmark
		if (EMPTY_BOOKMARK_NAME.equals(bname)) {
			return;
		}
		if (bname == null || bname.equals("")) {
			throw new InvalidBloxPropertyValueException(-556);
		}
		if (!RepositoryManager.isValidName(bname))
			throw new InvalidBloxPropertyValueException(-178, new Object [] {bname});
	}
	
	/**
	 * Verifies the validity of the specified application name
	 * 
	 * @param appname
	 *            The name of the application
	 * @exception InvalidBloxPropertyValueException
	 *                Thrown if appname is null or is an empty string
	 */
	private static void verifyApplicationName(String appname) throws InvalidBloxPropertyValueException {
		if (appname == null || appname.equals("")) {
			throw new InvalidBloxPropertyValueException(-554);
		}
		if (!RepositoryManager.isValidName(appname))
			throw new InvalidBloxPropertyValueException(-178, new Object [] {appname});
	}

	/**
	 * Verifies the validity of the specified userName 
	 * 
	 * @param userName
	 *            The name of the user
	 * @exception InvalidBloxPropertyValueException
	 *                Thrown if userName is null or is an empty string
	 */
	protected static void verifyUserName(String userName) throws InvalidBloxPropertyValueException {
		if (userName == null || userName.equals("")) {
			throw new InvalidBloxPropertyValueException(-555);
		}
		if (!User.isValidUserName(userName))
			throw new InvalidBloxPropertyValueException(-178, new Object [] {userName});
	}
	
	/**
	 * Verifies the validity of the specifed blox name
	 * 
	 * @param bloxname
	 *            The name of the blox
	 * @exception InvalidBloxPropertyValueException
	 *                Thrown if bloxname is null or is an empty string
	 */
	private static void verifyBloxName(String bloxname) throws InvalidBloxPropertyValueException {
		if (bloxname == null || bloxname.equals("")) {
			throw new InvalidBloxPropertyValueException(-557);
		}
		if (!RepositoryManager.isValidName(bloxname))
			throw new InvalidBloxPropertyValueException(-178, new Object [] {bloxname});
	}

	
	/**
	 * Verifies the validity of the specified visiblity
	 * 
	 * @param visibility
	 *            The visibility of the bookmark
	 * @exception InvalidBloxPropertyValueException
	 *                Thrown if visibility is null or is an empty string
	 */
	protected static void verifyVisibility(String visibility, String userName) throws InvalidBloxPropertyValueException {
		if (visibility == null || visibility.equals("")) {
			throw new InvalidBloxPropertyValueException(-558);
		}
		
		if (visibility.equals("private")) {
			// A private bookmark needs a valid username
			verifyUserName( userName );
		} else if (!(visibility.equals("public")) && !(RepositoryManager.isValidName(visibility))) {
			// A group name
			throw new InvalidBloxPropertyValueException(-178, new Object [] {visibility});
		}
	}

	/**
	 * Determine if the bookmark denoted by the specific bookmark binding already exists or not.
	 * The passed in Bookmark should represent a fully specified bookmark binding into the repository. 
	 */
	public static boolean bookmarkExists( String bbinding ) {
		
		if( bbinding == null )
			return false;
		
		return bookmarkExistsInternal( bbinding );
	}
	
	/**
	 * Examine the passed in parameters to determine whether or not a Bookmark (and or something associated with
	 * this Bookmark) already exists in the repository.
	 * 
	 * @param bookname
	 *            name of the bookmark
	 * @param appname
	 *            name of the application
	 * @param uid
	 *            identifier of the user
	 * @param bloxname
	 *            name of the peer blox
	 * @param visibility
	 *            visibility of this bookmark
	 * @param filterString
	 *            a filter that allows scoping of the bookmarks to return based
	 *            on specific parameters
	 * @return boolean True iff the specified bookmark exists
	 * 
	 */
	public static boolean bookmarkExists(String bookname, String appname, String uid, String bloxname, String visibility, String filterString)
	{
		boolean result = false;
		
		BookmarkFilter f = new BookmarkFilter( filterString );
		
		String binding;
		try {			
			binding = getBinding(bookname, appname, uid, bloxname, visibility, f);
			result = bookmarkExistsInternal(binding);
		} catch (LocalizedException e) {
		
			result = false;
		}				
		return result;			
	}
	
	

	/**
	 * Given a fully qualified binding, determine if a bookmark with this binding exists in the repository.
	 * @param binding location of Bookmark in the repository
	 * @return boolean True iff the Bookmark represented by the fully qualified binding already exists
	 *  in the repository.
	 *
	 */
	private static boolean bookmarkExistsInternal(String binding) 
	{
		Boolean bool = null;
		
		try {			
			bool = (Boolean) (new ObjectExistsJNDIRequest(binding)).dispatchRequest();
		} catch ( RepositoryException e ) {
			/* exists will be false */
		}
		
		// A repository failure or a null answer counts as not existing.
		return ( bool == null )? false : bool.booleanValue();
	
	}
	
	/**
	 * Given the attributes of a bookmark, determine and fully specify the
	 * container in the repository where BookmarkProperties of the bookmark will
	 * be stored
	 * 
	 * @param bookName -
	 *            the bookmark name
	 * @param app -
	 *            the application name
	 * @param user -
	 *            the user name, if applicable
	 * @param bloxName -
	 *            the peer blox name
	 * @param visibility -
	 *            repository visiblity of this bookmark
	 * @param f -
	 *            if not null, overrides any of the above non-null with non-null
	 *            value from filter
	 * @return String the fully qualified container
	 */
	private static String getContainerInternal(String bookName, String app, String user, String bloxName, String visibility, BookmarkFilter f)
		throws InvalidBloxPropertyValueException {
		
		String filter;
		
		filter = null;
		if (f != null) {
			if (f.getApplication() != null)
				app = f.getApplication();
			if (f.getUser() != null)
				user = f.getUser();
			if (f.getBloxName() != null)
				bloxName = f.getBloxName();
			filter = f.getBookmarkFilter();
			if ("".equals(filter)) {
				filter = null;
			}
		}
		
		// Validated after the filter overrides are applied, so the merged values are the ones
		// checked.
		verifyParameters(bookName, app, user, bloxName, visibility);
		
		MutableString cont = new MutableString(128);
		if (visibility.equals("private")) {
			cont.append(UserManager.getUserManager().getContainer(user)).append("/");
			cont.append(app).append("/");			
		}
		else if (visibility.equals("public")) {			
			cont.append("applications").append("/");
			cont.append(app).append("/");
		}
		else // Group visibiltiy
		{
			cont.append("applications").append("/");
			cont.append(app).append("/");
			// Example: group "east" with application "sales" gives
			// "applications/sales/east_group/".
			cont.append(visibility).append("_group").append("/");					
		}
	
		if (filter != null) {
			cont.append(filter);
			cont.append("/");
		}
		cont.append(bloxName);
		cont.append("/");
		cont.append("bookmark");
		cont.append("/");
		if (!EMPTY_BOOKMARK_NAME.equals(bookName)) {
			cont.append(bookName);
		}
		
		return cont.toString().toLowerCase();
	}

	/**
	 * Check to see if the supplied blox type is a valid blox type
	 * 
	 * @param bloxType the type to check
	 * @return boolean True is the type is a valid BloxType, and returns false
	 *         otherwise
	 * 
	 */
	public static boolean checkBloxType(String bloxType) {
		if (bloxType == null)
			return false;
		boolean ok = false;
		// The literal string "null" is rejected explicitly. Matching is case-sensitive.
		if (bloxType.equals("null"))
			return false;
		if (bloxType.equals("unknown"))
			ok = true;
		else if (bloxType.equals("chart"))
			ok = true;
		else if (bloxType.equals("grid"))
			ok = true;
		else if (bloxType.equals("dataLayout"))
			ok = true;
		else if (bloxType.equals("page"))
			ok = true;
		else if (bloxType.equals("present"))
			ok = true;
		else if (bloxType.equals("toolbar"))
			ok = true;
		else if (bloxType.equals("data"))
			ok = true;
		return ok;
	}
	
	/**
	 * Returns the internal binding, if there is one, for the input bookmark.
	 * Will return "Unknown Binding" if there's an exception thrown.
	 * 
	 * @param bookmark  -
	 * the bookmark
	 */
	public static String getInternalBinding(BookmarkImpl bookmark) {
		String bookmarkBinding = null;
		try {
			bookmarkBinding = bookmark.getBinding();
		} catch (Exception e) {
			bookmarkBinding = "Unknown Binding";
		}	
		return bookmarkBinding;
	}
	
	
	/**
	 * do a naive delivery of the object to a format suitable to be used
	 * as an '{0}' value within the processResourceBundle method.
	 */
	public static Object[] objToArray(Object obj ) {
		// Returns the argument's class name, not its value, for use as the message's first
		// parameter.
		if( obj == null ) {
			return new Object[] { null };
		} else {
			return new Object[] { obj.getClass().getName() };
		}
	}


	/** 
	 * Returns the length of the digits at the end of a string.
	 * So 123 would return 3. 1AB2C would return 1. 1234ABC would return 0. Also returns 0 for nulls.
	 */
	public static int endsInNumberLength( String name ) {
	
		if ( name == null ) {
			return 0;
		}
		
		final int length = name.length();
		if ( length == 0 ) {
			return 0;
		}
		
		int count = 0;
		for ( int i = length - 1 ; i >= 0 ; i-- ) {

			final char ch = name.charAt(i);
			
			if ( ch >= '0' && ch <= '9' ) {
				count++;	
			} else {
				break;
			}			
		}
		
		return count;
	}
	
	/**
	 * Removes all keys in the map that start with CUSTOM_PROP_PREFIX, or "customproperty."
	 * from the given properties map
	 */
	public static void removeCustomPropertiesFromPropertyMap(PropertyMap map) {
		Set keys = map.keySet();
		Iterator it = keys.iterator();
		String customPropKey;
    
		while (it.hasNext()) {
			customPropKey = (String) it.next();
			if (customPropKey.startsWith(CUSTOM_PROP_PREFIX)) {
				it.remove();
			}
		}
	}
	
	
}
