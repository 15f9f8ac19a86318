package com.zalnenex.blox;

import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.blox.repository.BookmarkDescriptor;
import com.zalnenex.blox.repository.BookmarkMatcher;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.internal.util.BookmarkModify;
import com.zalnenex.internal.util.BookmarkUtils;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.SearchJNDIRequest;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

public class BookmarksBlox extends AbstractBlox
{
    private static final long serialVersionUID = -4262303703479367756L;

    // Constants.
    public static final String  UNKNOWN_BLOX_TYPE           = "unknown";
    public static final String  CHART_BLOX_TYPE             = "chart";
    public static final String  GRID_BLOX_TYPE              = "grid";
    public static final String  DATALAYOUT_BLOX_TYPE        = "dataLayout";
    public static final String  PAGE_BLOX_TYPE              = "page";
    public static final String  PRESENT_BLOX_TYPE           = "present";
    public static final String  TOOLBAR_BLOX_TYPE           = "toolbar";
    public static final String  DATA_BLOX_TYPE              = "data";
    
    /**
     * Visibility type-private.
     *
     */
    public static final String PRIVATE_VISIBILITY = "private";
    
    /**
     * Visibility type-public.
     *
     */
    public static final String PUBLIC_VISIBILITY = "public";
    
    /**
     * Visibility type-group.
     *
     */
    public static final  String GROUP_VISIBILITY  = "group";
    
    /**
     * Visibility type-public_group.
     *
     */
    public static final String PUBLIC_GROUP_VISIBILITY = "public_group";
    public static final String  NAME                        = "BookmarksBlox";

    /** Properties for this blox. */
    private static HashMap bloxProperties = null;

    private UserManager um = null;

    private ApplicationManager am = null;

    /**
     * Returns a bookmark for the given blox.
     *
     * @param blox The blox.
     *
     * @param bookmarkName Name of the bookmark.
     *
     * @param visibility The bookmark visibility.
     *
     * @return Bookmark Object.
     *
     * @exception ServerBloxException
     */
    public Bookmark getBookmark(Blox blox, String bookmarkName, String visibility)
        throws ServerBloxException
    {
        // The user is the primary name of the session user in the blox's context. This cast
        // requires the context to be a BloxContextImpl.
        return getBookmark(bookmarkName,
            blox.getApplicationName(),
            ((BloxContextImpl) blox.getBloxContext()).getSession().getUser().getPrimaryName(),
            blox.getBloxName(),
            visibility);
    }
    
    /**
     * Returns a bookmark.
     *
     * @param bookmarkName Name of the bookmark.
     *
     * @param visibility The bookmark visibility.
     *
     * @param filter The bookmark filter.
     *
     * @return Bookmark Object.
     *
     * @exception ServerBloxException
     */
    public Bookmark getBookmark(
    		String bookmarkName, 
		    String applicationName,
			String userName,
			String bloxName,
			String visibility,
			String filter)
        throws ServerBloxException
    {
        // The bookmark is built with load set to true and a null type.
        return new BookmarkImpl(bookmarkName, 
								applicationName,
								userName,							
								bloxName,							
								visibility,
								filter,
								null,
								true);
    }
    
    /**
     * Returns a bookmark without a filter.
     *
     * @param bookmarkName Name of the bookmark.
     *
     * @param visibility The bookmark visibility.
     *
     * @return Bookmark Object.
     *
     * @exception ServerBloxException
     */
    public Bookmark getBookmark (
        String bookmarkName,
        String applicationName,
		String userName,
		String bloxName,
		String visibility)
        throws ServerBloxException
    {
        // Same lookup with a null filter.
        return getBookmark(bookmarkName, applicationName, userName, bloxName, visibility, null);
    }
   
    /**
     * For a given application, blox name, user and visibility, returns the list of
     * blox bookmarks.
	 */
    public Bookmark[] getBloxBookmarks(
		String applicationName,
		String bloxName,
		String userName,
		String visibility) throws ServerBloxException 
    {
		String bookmarkContainer = null;
		ArrayList bookmarkList = null;
		try
		{
			// Checks that the application exists first, so an unknown application is reported as a
			// missing resource instead of an empty search.
			getAppManager().getApplication(applicationName);
		}
		catch(com.zalnenex.util.LocalizedException e)
		{
    		throw SSExceptionHelper.createServerBloxMissingResourceException(
				-10200,
				NAME,
				new Object[] { applicationName },
				e);
		}
			
		// The visibility selects the repository container. Private uses the user's container plus
		// the application. Public uses the application directory. Any other value is taken as a
		// group name, which must exist, and its container path ends in "_group/".
		if (PRIVATE_VISIBILITY.equals(visibility))
		{
			try
			{
				getUserManager().findUser(userName);
				bookmarkContainer = getUserManager().getContainer(userName) + "/" + applicationName;
			}
			catch(com.zalnenex.util.NotFoundException e) 
			{
		  		throw SSExceptionHelper.createServerBloxMissingResourceException(
							-10200,
							NAME,
							new Object[] { userName },
							e);
			}
		} 
		else if (PUBLIC_VISIBILITY.equals(visibility))
		{
			bookmarkContainer = "applications" + '/' + applicationName;
		} 
		else 
		{
			try
			{
				getUserManager().findGroup(visibility);
				bookmarkContainer = "applications" + '/' + applicationName + '/' + visibility + "_group/";
			}
			catch(com.zalnenex.util.NotFoundException e) 
			{
			  	throw SSExceptionHelper.createServerBloxMissingResourceException(
								-10200,
								NAME,
								new Object[] { visibility },
								e);
			}
		}
	
		try
		{
			// The ArrayList class is handed to the search request as the result type.
			bookmarkList = (ArrayList) new SearchJNDIRequest(bookmarkContainer,
					 "properties", ArrayList.class).dispatchRequest();
		}
		catch(com.zalnenex.util.RepositoryException e)
		{
		    // A missing file or directory is not an error here. The search result stays null, and
		    // the method returns an empty array further down. Any other repository failure is
		    // rethrown as a repository IO exception.
		    if (! e.isFileNotFoundException()) 
			{
				throw SSExceptionHelper.createRepositoryIOException(
					-560,
					NAME,
					new Object[] { "bookmark search list", bookmarkContainer },
					e);
		    } 
		}

		// no bookmarks file, no bookmarks dir, no bookmarks
		if(null == bookmarkList) 
		{
			return new Bookmark[0];
		}
		List bookmarks = new ArrayList();
		for (int i = 0; i < bookmarkList.size(); i++)
		{
			 String binding = (String) bookmarkList.get(i);
	 		 CompositeName cn = makeCompositeName(binding);
			 if(validBindingForVisibility(cn, visibility))
			 {
				String currentBloxName = getBloxNameFromBinding(cn);
				String currentBookmarkName = getBookmarkNameFromBinding(cn);
				String currentType = getFilterFromBinding(cn, visibility);
				// Blox names are compared ignoring case. Bindings for other blox are dropped.
				if (bloxName.equalsIgnoreCase(currentBloxName))
				{
					bookmarks.add(new BookmarkImpl(currentBookmarkName,
									applicationName,
									userName,
									bloxName,
									visibility,
									currentType,
									null,
									true));
				}
			 }
		}
	
		return (Bookmark[])bookmarks.toArray(new Bookmark[bookmarks.size()]);
     }
	
	private boolean validBindingForVisibility(CompositeName cn, String visibility)
	{
		boolean b = true;
		try
		{
			// Only public requests are filtered. A binding under "applications" whose third part
			// ends in "_group" belongs to a group, so it is rejected for public.
			if (PUBLIC_VISIBILITY.equalsIgnoreCase(visibility))
			{
				String p1 = cn.get(0);
				if (p1.equalsIgnoreCase("applications"))
				{
					String p3 = cn.get(2);
					if (p3.endsWith("_group"))
						b = false;
				}
			}
		}
		catch (Exception e)
		{
			b = true;	
		}
		return b;
	}	
	
	/**
	 * Returns null for an unparsable binding. The getters below then hit an exception inside their
	 * own catch blocks and return null.
	 */
	private CompositeName makeCompositeName(String binding)
	{
		CompositeName cn = null;
		try
		{
			cn = new CompositeName(binding);
		}
		catch (InvalidNameException e)
		{}
		return cn;
	}
	
	private String getFilterFromBinding(CompositeName cn, String visibility)
	{
		String type = null;
		try
		{
			boolean isPublicVisibility = PUBLIC_VISIBILITY.equals(visibility);
			
			int i = 0;
			while (i < cn.size())
			{
				String part = cn.get(i);
				
				// In a public binding, "applications" must sit four parts before "bookmark" and
				// the filter two parts before it. For example, in
				// applications/sales/filterA/myGrid/bookmark/b1, "bookmark" is at index 4, so
				// index 0 holds "applications", index 2 holds "filterA" and index 3 holds
				// "myGrid". A private binding instead needs "users" or "applications" five parts
				// back. In every case the filter is returned lower-cased.
				if (part.equals("bookmark"))
				{
					if (isPublicVisibility)
					{
						String previous4 = cn.get(i-4);
						if ("applications".equals(previous4))
						{
							String previous2 = cn.get(i - 2);
							type = previous2.toLowerCase();
						}
						else
							type = null;
					}
					else
					{
						String previous5 = cn.get(i-5);
						if ("users".equals(previous5)) 
							type = cn.get(i - 2).toLowerCase();
						else if ("applications".equals(previous5)) 
							type = cn.get(i - 2).toLowerCase();
						else
							type = null;
					}
					break;
				}
				i++;
			}
		}
		catch (Exception e)
		{
			type = null;
		}
		return type;
	}
	
	private String getBloxNameFromBinding(CompositeName cn)
	{
		String bloxName = null;
		try
		{
			int i = 0;
			while (i < cn.size())
			{
				String part = cn.get(i);
				if (part.equals("bookmark"))
				{
					// If "bookmark" is the first part, index -1 throws, and the catch returns
					// null. If no "bookmark" part is found, the result is null too.
					bloxName = cn.get(i-1); //could still be null;
					break;
				}
				else
					i++;
			}
		}
		catch (Exception e)
		{
			bloxName = null;
		}
		return bloxName;
	}
	
	private String getBookmarkNameFromBinding(CompositeName cn)
	{
		String name = null;
		try
		{
			int i = 0;
			while (i < cn.size())
			{
				String part = cn.get(i);
				if (part.equals("bookmark"))
				{
					// The bookmark name is the part right after "bookmark". If "bookmark" is the
					// last part, the lookup throws and the result is null.
					name = cn.get(i+1); //could still be null;
					break;
				}
				else
					i++;
			}
		}
		catch (Exception e)
		{
			name = null;
		}
		return name;
	}

	/** Returns the private bookmark for all the users. */
    public Bookmark[] getPrivateBookmarks() throws ServerBloxException 
	{

		// The capacity is only an initial size. The list grows as bookmarks are added.
		ArrayList bookmarks = new ArrayList(27);
		String users[];
		try 
		{
			users = getUserManager().getListOfAllUsers(false);
		} 
		catch(com.zalnenex.util.NotFoundException e) 
		{
			throw new ServerBloxNotFoundException(e);
		}
		
		for (int i = 0; i < users.length; i++) 
		{
			String userDir = null;
			String[] bookmarkLists = null;
			try 
			{
				userDir = getUserManager().getContainer(users[i]);
				// Any failure while listing a user's directories aborts the whole collection, not
				// just that user.
				bookmarkLists = (String[])(new ListJNDIRequest(userDir, 1)).dispatchRequest();
			} 
			catch (Exception e) 
			{
	
				throw SSExceptionHelper.createRepositoryIOException(
					-560,
					NAME,
					new Object[] { "bookmark list", userDir },
					e);
			} 
			for (int x=0; x<bookmarkLists.length; x++)	
			{				
				String bookmarkListDir = userDir+"/"+bookmarkLists[x];
				ArrayList bookmarkList = null;
				try
				{
					bookmarkList = (ArrayList)(new SearchJNDIRequest(bookmarkListDir,
						 "properties", ArrayList.class)).dispatchRequest();
				}
				catch(com.zalnenex.util.RepositoryException e)
				{
					throw SSExceptionHelper.createRepositoryIOException(
						-560,
						NAME,
						new Object[] { "bookmark search list", userDir },
						e);
				}
				for(int y=0; y<bookmarkList.size(); y++)	
				{
					 String binding = (String) bookmarkList.get(y);
					 CompositeName cn = makeCompositeName(binding);
					 String currentBookmarkName = getBookmarkNameFromBinding(cn);
					 String currentBloxName = getBloxNameFromBinding(cn);
					 String currentType = getFilterFromBinding(cn, "private");
					 addBookmarkToList(bookmarks, 
		    			currentBookmarkName,
			    		bookmarkLists[x], //handle applications...
			    		users[i],
			    		currentBloxName,
			    		BookmarksBlox.PRIVATE_VISIBILITY,
			    		currentType);
				}		
			}
		}
		
		/** Cast the bookmarks from array list to a Bookmark[], and return it */
		return (Bookmark[]) bookmarks.toArray(new Bookmark[bookmarks.size()]);
    } // getPrivateBookmarks()

	/**
	 * Builds a Bookmark object given the params and adds it to the
	 * supplied ArrayList if the Bookmark exists. If the Bookmark cannot be
	 * built, a message is sent instead.
	 */
    private void addBookmarkToList(ArrayList targetList,
	String bName,
	String appName,
	String uName,
    String bloxName,
    String visibility,
	String filter) 
    {
	try 
	{
		Bookmark bm = new BookmarkImpl(bName,
					 appName,
			     	     uName,
			     	     bloxName,
			     	     visibility,
		     	     	     filter,		//filter
		     	     	     null,		//type
		     	     	     true);		//load
		// Only bookmarks that exist in the repository are added. A build failure is logged and
		// skipped, so one bad bookmark does not stop the whole listing.
		if(bm.bookmarkExists()) 
		{
		    targetList.add(bm);
		}
	} 
	catch (ServerBloxException e) 
	{
	    // Log it and move on.
	    new Message(Message.WARNING, 
		"bookmarks", 
		506, 
		null /*userName*/, e).send();
		}
    } // addBookmarkToList(ArrayList, String, String, String, String)




	/** Loop through the applications and gather all of the public bookmarks **/
	public Bookmark[] getPublicAndOrGroupBookmarks(String visible) throws ServerBloxException 
	{
		// Only public, group and public_group are accepted; any other value is rejected before any
		// repository access.
		if (!BookmarksBlox.PUBLIC_VISIBILITY.equals(visible) && !BookmarksBlox.GROUP_VISIBILITY.equals(visible) && !BookmarksBlox.PUBLIC_GROUP_VISIBILITY.equals(visible))
		{			
			throw new ServerBloxException(-586, new String[] {visible});
		}

		boolean doGroup = false;
		boolean doPublic = false;
		if (visible.equals(BookmarksBlox.GROUP_VISIBILITY) || visible.equals(BookmarksBlox.PUBLIC_GROUP_VISIBILITY))
			doGroup = true;

		if (visible.equals(BookmarksBlox.PUBLIC_VISIBILITY) || visible.equals(BookmarksBlox.PUBLIC_GROUP_VISIBILITY))
			doPublic = true;
	
		ArrayList bookmarks = new ArrayList(27);
		String apps[];
		try 
		{
			apps = getAppManager().getListOfAllApplications(false);
		} 
		catch(com.zalnenex.util.NotFoundException e) 
		{
			throw new ServerBloxNotFoundException(e);
		}

		for (int i = 0; i < apps.length; i++) 
		{
			String appDir = "applications" + '/' + apps[i];
			String[] appFiles = null;
			try 
			{
				appFiles = (String[])(new ListJNDIRequest(
				    appDir,
				    1)).dispatchRequest();
			} 
			catch (com.zalnenex.util.RepositoryException e) 
			{
				throw SSExceptionHelper.createRepositoryIOException(
					-560,
					NAME,
					new Object[] { "bookmark list", appDir },
					e);
			} 

			for (int j=0; j<appFiles.length; j++) 
			{
				String dirToSearch = appDir+"/"+appFiles[j];
				// Directories whose names end in "_group" hold group bookmarks, and all others
				// hold public ones. Each kind is searched only when the requested visibility
				// includes it.
				if ((!doGroup && dirToSearch.endsWith("_group")) || (!doPublic && !dirToSearch.endsWith("_group")))
					continue;
				
				ArrayList bookmarkList = null;
				try 
				{
					//Load up the binding information
					bookmarkList = (ArrayList)(new SearchJNDIRequest(dirToSearch,
						"properties",
						ArrayList.class).dispatchRequest());
				}
				catch(com.zalnenex.util.RepositoryException e) 
				{
					throw SSExceptionHelper.createRepositoryIOException(
					-560,
					NAME,
					new Object[] { "bookmark search list", appDir },
					e);
				}				

				for(int k=0; k<bookmarkList.size(); k++) 
				{
				
					 String binding = (String) bookmarkList.get(k);
				
					 //Blox, filter (and type)
					 String visibility = null;
					 // The third part of the binding decides the visibility. For a name ending in
					 // "_group", the group name is what comes before that suffix. The "properties"
					 // and "license" entries are not bookmarks, so they are skipped. Everything
					 // else counts as public.
					 String bookmarkName = getCompositeName(binding, 2);
					 if(bookmarkName.endsWith("_group"))
						visibility = bookmarkName.substring(0, bookmarkName.lastIndexOf("_group"));
					 else if (bookmarkName.equals("properties"))
						continue;
					 else if ("license".equalsIgnoreCase(bookmarkName))
					 	continue;
					 else
						visibility = BookmarksBlox.PUBLIC_VISIBILITY;

					 CompositeName cn = makeCompositeName(binding);
				     bookmarkName = getBookmarkNameFromBinding(cn);
					 String bloxName = getBloxNameFromBinding(cn);
					 String filter = getFilterFromBinding(cn, visibility);
					 addBookmarkToList(bookmarks, 
					     bookmarkName,
					     apps[i],
					     null,
					     bloxName,
					     visibility,
					     filter);
					}
				}
			}

		/** Cast the bookmarks from array list to a Bookmark[], and return it **/
		return (Bookmark[]) bookmarks.toArray(new Bookmark[bookmarks.size()]);
    } // getPublicAndOrGroupBookmarks()
	
    /** Returns all the public bookmarks for the specified ZalneNex application. */
    public Bookmark[] getApplicationBookmarks(String applicationName) throws ServerBloxException 
	{
		ArrayList bookmarks = new ArrayList(27);
	    try
	    {
		   getAppManager().getApplication(applicationName);
	    }
	    catch(com.zalnenex.util.LocalizedException e)
	    {
    		throw SSExceptionHelper.createServerBloxMissingResourceException(
							-10200,
							NAME,
							new Object[] { applicationName },
							e);
	    }
		
		String applicationNameLC = applicationName.toLowerCase();
		String bookmarkContainer = "applications" + '/' + applicationNameLC;
		ArrayList bookmarkList = null;
	
		try
		{
			//Load up the binding information
			bookmarkList = (ArrayList)(new SearchJNDIRequest(bookmarkContainer,
					 "properties",
					 ArrayList.class).dispatchRequest());
		}
		catch(com.zalnenex.util.RepositoryException e) 
		{
			throw SSExceptionHelper.createRepositoryIOException(
				-560,
				NAME,
				new Object[] { "bookmark search list", bookmarkContainer },
				e);
		}				

		//remove the properties file
		bookmarkList.remove(bookmarkContainer+"/properties");


		for (int x=0; x< bookmarkList.size(); x++)
		{
			String binding = (String) bookmarkList.get(x);
			//Blox, filter (and type)
			CompositeName cn = makeCompositeName(binding);
			bloxName = getBloxNameFromBinding(cn);
			// Blox names ending in "_group" are group directories, so they are left out of the
			// application's public list.
			if(bloxName != null && bloxName.endsWith("_group"))
				continue;
			//skip the license entry
			String part1 = getCompositeName(binding, 2);
			if ("license".equals(part1))
				continue;
			if (!validBindingForVisibility(cn, "public"))
				continue;
			String currentBookmarkName = getBookmarkNameFromBinding(cn);
       		String currentType = getFilterFromBinding(cn, "public");
			bookmarks.add(new BookmarkImpl(currentBookmarkName,
							applicationNameLC,
							null,//user
							bloxName,//blox
							BookmarksBlox.PUBLIC_VISIBILITY,// visibility
							currentType,//filter
							null,
							true));
		}	
		
		/** Cast the bookmarks from array list to a Bookmark[], and return it **/
		return (Bookmark[]) bookmarks.toArray(new Bookmark[bookmarks.size()]);
    } // getApplicationBookmarks(String)

    /** Returns the user's private bookmarks. */
    public Bookmark[] getUserBookmarks(String userName) throws ServerBloxException 
	{
	    // Make sure the user exists first
	    try 
	    {
      		getUserManager().findUser(userName);
	    } 
	    catch(com.zalnenex.util.NotFoundException e) 
	    {
      		throw SSExceptionHelper.createServerBloxMissingResourceException(
						-10200,
						NAME,
						new Object[] { userName },
						e);
	    }
	
	    // The user's container is looked up by the lower-cased name, and the bookmarks carry that
	    // lower-cased name.
	    String userNameLC = userName.toLowerCase();
	    String userDir = null;  // set in try/catch before used
	    ArrayList bookmarkList = new ArrayList(13);

	    try 
	    {
			userDir = getUserManager().getContainer(userNameLC);
			bookmarkList = (ArrayList)(new SearchJNDIRequest(userDir,
									 "properties",
									 ArrayList.class).dispatchRequest());
	    } 
	    catch (Exception e) 
	    {
			throw SSExceptionHelper.createRepositoryIOException(
						-560,
						NAME,
						new Object[] { "bookmark search list", userDir },
						e);
	    }

		//remove the properties file
		bookmarkList.remove(userDir+"/properties");

		return createBookmarkList(bookmarkList, userNameLC);
	} // getUserBookmarks(String)

	/**
	 * A utility method to help pick apart the binding names.
	 * 
	 */
    private String getCompositeName(String binding, int elementNum)
    {
    	try
    	{
    		CompositeName cn = new CompositeName(binding);
    		return cn.get(elementNum);
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }

	/**
	 * Builds a Bookmark list given an ArrayList of bindings for a 
	 * particular user, keeping only the bookmarks that exist. Bindings
	 * with eight parts also carry a filter.
	 * This method assumes the bindings were created with the same forward
	 * slash separators as are used with CompositeName.
	 */
    private Bookmark[] createBookmarkList(ArrayList bindings, String userName) throws ServerBloxException
    {
    	// A null binding list, or a null or empty user name, yields an empty array rather than an
    	// exception.
    	if(bindings == null || userName == null || userName.length() <= 0)
    	{
    		return (new Bookmark[0]);
    	}
    	ArrayList bookmarkList = new ArrayList(bindings.size());
		for (int x=0; x< bindings.size(); x++)
		{
			String binding = (String) bindings.get(x);
			CompositeName cn = null;
			try
			{
				cn = new CompositeName(binding);
			}
			catch(javax.naming.InvalidNameException e)
			{
				// An unparsable binding is logged and skipped. It does not stop the listing.
				new Message(Message.WARNING, 
							   "BookmarksBlox",
							   e).send();
				continue;
			}
			// All parts are read again from the raw string through getCompositeName, which returns
			// null instead of throwing when an index is missing.
			String visibility = getCompositeName(binding, 2);
			String filter = null;
			String bloxType = null;
			String bloxName = null;
			// An eight-part binding carries a filter at index 3, which moves the blox type and the
			// blox name one place later (4 and 6 instead of 3 and 5). Index 2 is always used as
			// the visibility argument.
			if(cn.size() == 8)
			{
				filter = getCompositeName(binding, 3);
				bloxType = getCompositeName(binding, 4);
				bloxName = getCompositeName(binding, 6);
			}
			else
			{
				bloxType = getCompositeName(binding, 3);
				bloxName = getCompositeName(binding, 5);
			}
			Bookmark b = new BookmarkImpl(bloxName,
							visibility,
							userName,
							bloxType,
							BookmarksBlox.PRIVATE_VISIBILITY,
							filter,
							null,//type to load
							true);//load bookmark associated w/ blox
			if (b.bookmarkExists())
				bookmarkList.add(b);
		}
		return (Bookmark[]) bookmarkList.toArray(new Bookmark[bookmarkList.size()]);
    }
	
    /** Returns all the bookmarks for this blox. */
    public Bookmark[] listBookmarks() throws ServerBloxException
    {
        // Get the private bookmarks, which are always returned
        Bookmark[] privateBookmarks = getPrivateBookmarks();

		// Get the public and group bookmarks
		Bookmark[] publicBookmarks = getPublicAndOrGroupBookmarks(BookmarksBlox.PUBLIC_GROUP_VISIBILITY);

		// Combine into one array.
		Bookmark[] bookmarks = new Bookmark[privateBookmarks.length + publicBookmarks.length];
		// Private bookmarks come first in the result, followed by public and group bookmarks.
		System.arraycopy(privateBookmarks, 0, bookmarks, 0, privateBookmarks.length);
		System.arraycopy(publicBookmarks, 0, bookmarks, privateBookmarks.length, publicBookmarks.length);

		return bookmarks;
    } // listBookmarks()

    /** returns the filtered bookmarks for this blox.*/
    public Bookmark[] listBookmarks(BookmarkMatcher matcher)  throws ServerBloxException
    {
		// The matcher supplies both the candidate bookmarks and the test each one must pass.
		Bookmark[] bookmarks = matcher.getBookmarks();
		List list = new ArrayList(bookmarks.length);
		for (int i=0; i<bookmarks.length; i++)
		{
			if (matcher.accept(bookmarks[i]))
			{
				list.add(bookmarks[i]);
			}
		}
		return (Bookmark[])list.toArray(new Bookmark[list.size()]);
    }

    /**
     * To create a bookmark in the repository.
     */
    public Bookmark createBookmark(
        AbstractBlox blox,
        String bookmarkName,
        String bloxName) throws ServerBloxException
    {
        return createBookmark(bookmarkName,
        					blox.getApplicationName(),
							blox.getZalnenexSession().getUser().getPrimaryName(),
        					blox.getBloxName(), //parent blox
							bloxName,
							blox.getAbstractPeer().getTypeName());
    }

    /**
     * To create a bookmark in the repository.
     */
	public Bookmark createBookmark(
        String bookmarkName,
        String applicationName,
        String userName,
        String parentBloxName,
        String bloxName,
        String bloxType)
        throws ServerBloxException
    {
     	// The bookmark is built without loading it. If it already exists, creation fails with an
     	// already-exists exception, so an existing bookmark is never returned from create.
     	Bookmark b =   new BookmarkImpl(bookmarkName,
							applicationName,
							userName,
							parentBloxName,
							bloxName,
							null,
							bloxType,
							false);//false because don't need to load
		if(b.bookmarkExists())
		{
			  throw SSExceptionHelper.createServerBloxAlreadyExistsException(
                        -553,
                        NAME,
                        new Object[] { bookmarkName },
                        null);
		}
        return b;
    } // createBookmark(String)

    /**
     * To find out whether the specified bookmark exists in the repository.
     */
    public boolean bookmarkExists(
		AbstractBlox blox,
        String bookmarkName, 
		String bloxName) throws ServerBloxException
    {
		return bookmarkExists(bookmarkName, 
							blox.getApplicationName(), 
							blox.getZalnenexSession().getUser().getPrimaryName(),
							blox.getBloxName(), 
							bloxName);
	}						

    public boolean bookmarkExists(
        String bookmarkName, 
		String applicationName,
		String userName,
		String bloxName,
		String visibility,
		String type)
    {
		return BookmarkUtils.bookmarkExists(bookmarkName, applicationName, userName, bloxName, visibility, type);
    } // bookmarkExists(String)

    /** Finds out if the bookmark exists. */
    public boolean bookmarkExists(
        String bookmarkName, 
		String applicationName,
		String userName,
		String bloxName,
		String visibility)
    {
		return BookmarkUtils.bookmarkExists(bookmarkName, applicationName, userName, bloxName, visibility, null);
    } // bookmarkExists(String)

    /*
     * Modifies the given bookmark using the descriptor. Neither argument
     * may be null.
     */
    public Bookmark modifyBookmark(Bookmark oldOne, BookmarkDescriptor descriptor)
    throws ServerBloxException
    {
	 	// Null arguments are reported as not-supported exceptions, each with its own message id.
	 	if (oldOne == null)
	 		throw SSExceptionHelper.createServerBloxNotSupportedException(
			   -584, 
			   NAME,
			   null,
			   null);

	 	if (descriptor == null)
	 		throw SSExceptionHelper.createServerBloxNotSupportedException(
			   -585, 
			   NAME,
			   null,
			   null);

	 	// The old bookmark is cast to BookmarkImpl, so any other Bookmark implementation fails
	 	// with a ClassCastException.
	 	return (new BookmarkModify(this, (BookmarkImpl) oldOne, descriptor)).modify();
    } // modifyBookmark(Bookmark, BookmarkDescriptor)

  	/**
	 * Returns the UserManager from the ServiceManager.
	 */
   	private UserManager getUserManager() throws NotFoundException 
	{
    	// The manager is fetched from the service manager on first use and then reused by this
    	// instance.
    	if(um == null) 
    	{
			um = (UserManager)com.zalnenex.server.service.ServiceManager.getService(
                         ServiceManager.SVC_USERMGR, null);
   	 	}
		return um;
  	} // getUserManager()

  	/**
   	* Returns the AppManager.
   	**/
  	private ApplicationManager getAppManager() throws NotFoundException 
  	{
    	if(am == null) 
    	{
			am = (ApplicationManager)com.zalnenex.server.service.ServiceManager.getService(
                		ServiceManager.SVC_APPMGR, null);
    	}

    	return am;
  	} // getAppManager()


	/**
	 *Initialize the BookmarksBlox
	 */
	public boolean init(BloxContext context, String bloxName) throws InvalidParameterException, ServerBloxException
	{
		return initWithoutPeer(context, bloxName);
	}	


	/**
	 * read enabled is always true.
	 */
	public boolean isReadEnabled()
	{
		return true;
	}


	/** 
	 * Write enabled is always true.
	 */
	public boolean isWriteEnabled()
	{
		return true;
	}


	/**
	 * Get class name.
	 */
	protected String getBloxClassName()
	{
		return this.getClass().getName();	
	}


	/**
	 * Get Properties
	 */
	protected HashMap getBloxProperties()
	{
		// A single static map is created on the first call and shared by all instances. It is
		// never filled here.
		if(bloxProperties != null)
			return bloxProperties;
		else
			bloxProperties = new HashMap();
		return bloxProperties;
	}

	/**
	 * Return when asked for properties, since this blox
	 * doesn't have any.
	 */
	public String getProperty (String name)
	throws InvalidBloxPropertyNameException, ServerBloxException
	{
		String retVal = null;
		// Before initialization this throws. Afterwards every name returns null, since this blox
		// has no properties.
		if (!isInitialized())
		throw SSExceptionHelper.createServerBloxException(
			-10211,
			"not_initialized",
			new Object[] { getBloxClassName() },
			null);
		return retVal;
	}

	/**
	 * Return on setProperty since this blox
	 * doesn't have any.
	 */
	public void setProperty (String name, String value)
	throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException
	{
		// Before initialization this throws. Afterwards the call has no effect.
		if (!isInitialized())
		throw SSExceptionHelper.createServerBloxException(
				-10211,
				"not_initialized",
				new Object[] { getBloxClassName() },
				null);
		return;
	}

    protected void renderInternal(
            BloxRequest request,
            Writer writer,
            String secUserName,
            String secApplicationName,
            String secBloxName)
	throws
		ServerBloxMissingResourceException,
		ServerBloxRenderException,
		InvalidParameterException, 
		ServerBloxException, 
		DataBloxCannotConnectException
	{
		// Nothing is rendered, because this blox has no UI.
		return;
	}

	/**
	 * This method always return false since this Blox has no UI
	 * element.
	 */
	public boolean isVisible()
	{
		return false;
	}
}
