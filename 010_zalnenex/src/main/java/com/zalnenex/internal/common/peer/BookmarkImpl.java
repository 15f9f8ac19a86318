/*
 * Represents a saved bookmark: a property map in a repository, kept at a binding built from name,
 * application, user, blox name, visibility and filter, plus per-type bookmark properties and an
 * optional serialized query. A bookmark is built either by reading an existing repository entry
 * (setupBookmark) or from a live peer's working state (createBookmarkPropertiesUsingPeer). Both
 * paths fill the shared bloxLinks map, whose "Blox."-prefixed keys point at each properties
 * record. Properties and the query are loaded lazily and cached in fields. Saving writes the
 * properties, then the query, then the bookmark's own map, and removes the container if a step
 * fails.
 */
package com.zalnenex.internal.common.peer;

import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.blox.repository.BookmarkProperties;
import com.zalnenex.blox.repository.SerializedMDBQuery;
import com.zalnenex.blox.repository.SerializedQuery;
import com.zalnenex.blox.repository.SerializedTextualQuery;
import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.util.BookmarkUtils;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The <code>BookmarkImpl</code> class represents a Bookmark.
 */
public class BookmarkImpl extends CustomBookmarkPropertiesImpl implements Bookmark
{	
	/**
	 * Component name passed to every exception and message this class creates.
	 */
	private static final String BK_NAME = "Bookmark";
	/**
	 * Property set on the "data" properties record, holding the lower-cased bookmark name, when a
	 * serialized query exists.
	 */
	public static final String ASSOCIATED_QUERY = "Associated.query";
	/**
	 * Live blox peer, set only by the peer-based constructors or setPeer; null for bookmarks built
	 * from plain names.
	 */
	protected AbstractPeer peer = null;
	private String name = null;	
	/**
	 * Always stored in unlocalized form, because every constructor and setVisibility pass the
	 * value through SavedStateCollection.unlocalizeVisibility first.
	 */
	private String visibility = null;	
	private String description = "";
	private boolean isHidden = false;
	
	/**
	 * Cache of BookmarkPropertiesImpl records, one per type; null means none are cached yet, and
	 * removeBookmarkPropertiesByType resets it to null when the last one goes.
	 */
	public List bookmarkProperties = null;
	private String applicationName = null;
	private String userName = null;
	private String bloxName = null;	
	private String associatedBloxType = null;
	/**
	 * Parsed filter path; when it carries a user, that user replaces userName.
	 */
	private BookmarkFilter bookmarkFilter = null;
		
	/**
	 * Cached serialized query, filled by getSerializedQuery or by
	 * createBookmarkPropertiesUsingPeer and written by saveSerializedQuery.
	 */
	private SerializedQuery sQuery = null;
	/**
	 * Kept as an ICU ULocale so it can be written as a string under "_Locale" and parsed back by
	 * the ULocale constructor.
	 */
	private ULocale locale = null;
	
	/**
	 * True when the bookmark's map and its property links are to be read from the repository; the
	 * repository readers return null when false.
	 */
	protected boolean repositoryBookmark = false;	
	/**
	 * Link map from keys such as "Blox.sales" or "Blox.sales_chart" to values such as
	 * "sales/present" or "sales_chart/chart", or the placeholder "null".
	 */
	protected PropertyMap bloxLinks = new PropertyMap();
	
	/**
	 * Set once getBookmarkProperties has merged every repository link into the cache, so the
	 * repository is scanned only once.
	 */
	protected boolean retrievedAllProperties = false;
	
	/**
	 * Only stores the fields; unlike the public constructors it reads nothing from the repository
	 * and checks no blox type.
	 */
	protected BookmarkImpl(String name, String applicationName, String userName, String bloxName, String visibility)
		throws ServerBloxException
	{				
		this.applicationName = applicationName;
		this.userName = userName;
		this.bloxName = bloxName;
		this.visibility = SavedStateCollection.unlocalizeVisibility(visibility);
		this.name = name;				
	}		

	/**
	 * This is the constructor for the BookmarkImpl object.
	 * 
	 * @param name		The bookmark name.	  
	 * @param applicationName			The application name.
	 * @param userName			The user name.	 
	 * @param bloxName			The blox name.
	 * @param visibility			The Bookmark visibility in the repository.
	 * @param bookmarkFilter		The filter path.
	 * @param associatedBloxType	The associated blox type.
	 * @param repositoryBookmark	Whether the bookmark is read from the repository.
	 *
	 * @throws ServerBloxException 
	 */			
	public BookmarkImpl(String name, String applicationName, String userName, String bloxName, String visibility, String bookmarkFilter, String associatedBloxType, boolean repositoryBookmark)
		throws ServerBloxException
	{
		this.repositoryBookmark = repositoryBookmark;	
		this.applicationName = applicationName;
		this.userName = userName;
		this.bloxName = bloxName;
		this.visibility = SavedStateCollection.unlocalizeVisibility(visibility);
		this.name = name;	
		this.associatedBloxType = associatedBloxType;
		
		// Must run after userName is assigned, because a user in the filter overrides it, and
		// before setupBookmark, because the binding is built from the filter.
		setBookmarkFilter(bookmarkFilter);
		
		try
		{
			// Reads the stored map only when repositoryBookmark is true; a missing entry surfaces
			// as NotFoundException and becomes the missing-resource error below.
			setupBookmark();
		}
		catch (NotFoundException nfe)
		{			
			String bookmarkLocation = BookmarkUtils.getInternalBinding(this);
			throw SSExceptionHelper.createServerBloxMissingResourceException(
					-583, BookmarkImpl.BK_NAME, new Object []{
						this.name, 
						bookmarkLocation},
					nfe,
					false);
		}	
		catch (	RepositoryException re)
		{	
			String bookmarkLocation = BookmarkUtils.getInternalBinding(this);
			throw SSExceptionHelper.createRepositoryIOException(
					-560, BookmarkImpl.BK_NAME, new Object []{					
						this.name,
						bookmarkLocation},												
						re);
		}
		
		// The type check comes after setupBookmark here because a null associatedBloxType is
		// filled from the stored properties during setup.
		if (!BookmarkUtils.checkBloxType(this.associatedBloxType))
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-581, BookmarkImpl.BK_NAME,
				new Object[]{this.associatedBloxType}, null);	
	}		
	
	/**
	 * This is the constructor for the BookmarkImpl object.
	 * The bookmark is constructed using the blox peer.
	 * 
	 * @param peer		The peer.	  
	 * @param name		The bookmark name.	  
	 * @param visibility	The bookmark visibility in the repository.	
	 * 
	 * @throws ServerBloxException 
	 */
	public BookmarkImpl(AbstractPeer peer, String name, String visibility)
		throws ServerBloxException
	{		
		// Always reads the existing entry from the repository; the identity fields below are taken
		// from the peer and its director.
		repositoryBookmark = true;	
		this.peer = peer;	
		this.name = name;
		this.visibility = SavedStateCollection.unlocalizeVisibility(visibility);

		userName = peer.getDirector().getUser().getName();	
		applicationName = peer.getDirector().getApplication().getPrimaryName();
		bloxName = peer.getName();
		associatedBloxType = peer.getTypeName();	
		// The peer's resolved bookmark filter may replace the user name taken from the director
		// just above.
		setBookmarkFilter(peer.getResolvedProperties().getBookmarkFilter());

		// Here the type comes from the peer, so it is checked before any repository access.
		if (!BookmarkUtils.checkBloxType(associatedBloxType))
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-581, BookmarkImpl.BK_NAME,
				new Object[]{associatedBloxType}, null);	
			
		try
		{
			setupBookmark();
		}
		catch (NotFoundException nfe)
		{
			String bookmarkLocation = BookmarkUtils.getInternalBinding(this);
			throw SSExceptionHelper.createServerBloxMissingResourceException(
					-583, BookmarkImpl.BK_NAME, new Object []{
						this.name, 
						bookmarkLocation},
					nfe);
		}	
		catch (	RepositoryException re)
		{
			String bookmarkLocation = BookmarkUtils.getInternalBinding(this);
			throw SSExceptionHelper.createRepositoryIOException(
					-560, BookmarkImpl.BK_NAME, new Object []{					
						this.name,
						bookmarkLocation},												
						re);
		}
	}	
	
	/**
	 * This is the constructor for the BookmarkImpl object.
	 * The bookmark is constructed using the blox peer.
	 * 
	 * @param peer		The peer.	  
	 * @param name		The bookmark name.	  
	 * @param visibility	The bookmark visibility in the repository.	
	 * @param description	The bookmark description in the repository.
	 * @param hidden		The bookmark hidden setting in the repository.
	 * 
	 * @throws ServerBloxException 
	 */
	public BookmarkImpl(AbstractPeer peer, String name, String visibility, String description, boolean hidden)
		throws ServerBloxException
	{		
		// A new bookmark: setupBookmark only verifies the parameters, and the properties come from
		// the peer's current state instead of the repository.
		repositoryBookmark = false;	
		this.peer = peer;	
		this.name = name;
		this.visibility = SavedStateCollection.unlocalizeVisibility(visibility);

		this.userName = peer.getDirector().getUser().getName();	
		this.applicationName = peer.getDirector().getApplication().getPrimaryName();
		this.bloxName = peer.getName();
		this.associatedBloxType = peer.getTypeName();	
		this.description = description;
		this.isHidden = hidden;
		
		setBookmarkFilter(peer.getResolvedProperties().getBookmarkFilter());
	
		if (!BookmarkUtils.checkBloxType(associatedBloxType))
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-581, BookmarkImpl.BK_NAME,
				new Object[]{associatedBloxType}, null);	
			
		try
		{
			setupBookmark();
			// Builds one properties record per blox from the peer and its related peers, then
			// captures the data query.
			createBookmarkPropertiesUsingPeer();
		}
		catch (NotFoundException nfe)
		{
			String bookmarkLocation = BookmarkUtils.getInternalBinding(this);
			throw SSExceptionHelper.createServerBloxMissingResourceException(
					-583, BookmarkImpl.BK_NAME, new Object []{
						this.name, 
						bookmarkLocation},
					nfe);
		}	
		catch (	RepositoryException re)
		{
			String bookmarkLocation = BookmarkUtils.getInternalBinding(this);
			throw SSExceptionHelper.createRepositoryIOException(
					-560, BookmarkImpl.BK_NAME, new Object []{					
						this.name,
						bookmarkLocation},												
						re);
		}
	}
	
	private void setBookmarkFilter(String bookmarkFilter)
	{
		// A null filter leaves both bookmarkFilter and userName unchanged.
		if (bookmarkFilter == null)
			return;

		// set the bookmarkFilter
		this.bookmarkFilter = new BookmarkFilter(bookmarkFilter);
		
		if (this.bookmarkFilter.getUser() != null)
			this.userName = this.bookmarkFilter.getUser();		
	}
	
	public String getName()
	{		
		return name;
	}	
	
	public String getApplicationName()
	{
		return applicationName;
	}	
	
	public String getBloxName()
	{
		return bloxName;
	}
	
	public String getFilterName()
	{
		if (bookmarkFilter == null)
			return null;
			
		return bookmarkFilter.getBookmarkFilter();
	}
	
	public String getVisibility()
	{
		return visibility;
	}

	public String getDescription()
	{
		return description;
	}

	public String getUserName()
	{
		return userName;
	}
	
	public String getBloxType()
	{
		return associatedBloxType;
	}
	
	public boolean isHidden()
	{
		return isHidden;
	}	

	public void setName(String name)
	{		
		// Any change, including to null, first loads the properties and the query while the fields
		// still hold the old identity; setting the same value does nothing.
		if (name == null || !name.equals(this.name))
		{
			getDynamicObjects();
			this.name = name;
		}
	}	
	
	public void setApplicationName(String applicationName)
	{
		if (applicationName == null || !applicationName.equals(this.applicationName))
		{
			getDynamicObjects();
			this.applicationName = applicationName;
		}	
	}	
	
	public void setBloxName(String bloxName)
	{
		if (bloxName == null || !bloxName.equals(this.bloxName))
		{
			getDynamicObjects();
			this.bloxName = bloxName;
		}
	}

	public void setVisibility(String visibility)
	{
		// Compared in unlocalized form, so a localized and an unlocalized spelling of the same
		// visibility count as no change.
		String unlocalizeVisibility = SavedStateCollection.unlocalizeVisibility(visibility);
		if (!unlocalizeVisibility.equals(this.visibility)) 
		{
			getDynamicObjects();
			this.visibility = unlocalizeVisibility;
		}
	}

	public void setUserName(String userName)
	{
		if (userName == null || !userName.equals(this.userName))
		{
			getDynamicObjects();
			this.userName = userName;
		}
	}
	
	public void setDescription(String description)
	{
		// Description, hidden flag and locale are only stored in the bookmark's own map, so these
		// setters load nothing first.
		this.description = description;
	}	
	
	public void setHidden(boolean hidden)
	{
		this.isHidden = hidden;
	}
			
	public void setLocale(Locale locale)
	{
		this.locale = ULocale.forLocale(locale);
	}
	
	public Locale getLocale()
	{
		if (locale == null)
			return null;
			
		return locale.toLocale();
	}

	/**
	 * Returns the serialized query already held by this bookmark, without reading the repository.
	 */		
	public SerializedQuery getInstantiatedSerializedQuery()
	{
		return sQuery;
	}
	
	/**
	 * Returns the cached query if there is one; otherwise reads "<container>/query" from the
	 * "data" properties record. It returns null when there is no data record, when the query file
	 * is missing, or when the stored object is neither textual nor MD.
	 */
	public SerializedQuery getSerializedQuery() throws ServerBloxException
	{		
		if (sQuery != null)
			return sQuery;
	
		BookmarkProperties bookmarkProperties = getBookmarkPropertiesByType("data");
		if (bookmarkProperties == null)
			return null;
			
		String fileName = bookmarkProperties.getContainer() + "/query";	
		try
		{
			// This will be an IQuery of the type which was serialized in the repository.
			IQuery query = (IQuery) RepositoryManager.getRepositoryManager().
										getReadSerializedQueryJNDIRequest(fileName).dispatchRequest();
			
			// Caches the wrapped query so later calls and saveSerializedQuery use the same object.
			sQuery = getSerializedQuery(query);

			return sQuery;
		}		
		catch (RepositoryException fnfe)
		{	
			// A missing query file is a normal case and gives null; any other repository failure
			// becomes RepositoryIOException with the file name.
			if (fnfe.isFileNotFoundException())  // Instantiated property not found
				return null;
			else 			
				throw new RepositoryIOException(-573, new Object [] { fileName }, fnfe);
		}	
		catch (Exception e)
		{
			SSExceptionHelper.createServerBloxException(-574,
				BookmarkImpl.BK_NAME, null, e);
			return null;		
		}		
	}	
	
	/**
	 * On the first call, merges every record reachable through bloxLinks into the cache. A type
	 * already cached (compared ignoring case) keeps its in-memory record, so unsaved changes are
	 * not replaced. Returns a fresh array copy of the cache, or null when nothing exists.
	 */
	public BookmarkProperties[] getBookmarkProperties()
	{
		if (false == retrievedAllProperties)
		{
			List l = getAllBookmarkPropertiesFromRepository();
			if (bookmarkProperties == null) 
				bookmarkProperties = l;	
			else if (l != null)
			{
				// add any not already instantiated in cache
				for (int i=0; i < l.size(); i++)
				{
					BookmarkPropertiesImpl bpi = (BookmarkPropertiesImpl) l.get(i);
					if (false == bookmarkPropertyTypeExist(bpi.getType()))
						bookmarkProperties.add(bpi);
				}	
			}
			// Set even when the repository returned nothing, so a non-repository bookmark is not
			// scanned again.
			retrievedAllProperties = true;	
		}	
		BookmarkPropertiesImpl[] bookmarkPropertiesImpls = null;
		if (bookmarkProperties != null)
		{
			bookmarkPropertiesImpls = new BookmarkPropertiesImpl[bookmarkProperties.size()];
			bookmarkProperties.toArray(bookmarkPropertiesImpls);
		}		
		return bookmarkPropertiesImpls;
	}
	
	/**
	 * Case-insensitive type match against the cache only; used when merging repository records.
	 */
	private boolean bookmarkPropertyTypeExist(String type)
	{
		if (bookmarkProperties == null)
			return false;
			
		for (int i=0; i < bookmarkProperties.size(); i++)
		{
			BookmarkProperties bookmarkProperties = (BookmarkProperties) this.bookmarkProperties.get(i);
			if (bookmarkProperties.getType().equalsIgnoreCase(type))
				return true;
		}
		return false;
	}
	
	/**
	 * Looks in the cache first with an exact, case-sensitive type match; on a miss it falls back
	 * to the repository, which also adds what it finds to the cache.
	 */
	public BookmarkProperties getBookmarkPropertiesByType(String type)
	{	
		if (bookmarkProperties != null)
		{
			for (int i=0; i < bookmarkProperties.size(); i++)
			{
				BookmarkPropertiesImpl bookmarkPropertiesImpl = (BookmarkPropertiesImpl) bookmarkProperties.get(i);
				if (bookmarkPropertiesImpl != null)
				{		
					if (bookmarkPropertiesImpl.getType().equals(type))
						return bookmarkPropertiesImpl;	
				}
			}
		}
		return getBookmarkPropertiesFromRepository(type);
	}
	
	/**
	 * Builds a record for every link whose value is a real path. Links that fail to load are
	 * reported as error messages and skipped, so the result can hold fewer records than bloxLinks
	 * has entries; it is null when none load.
	 */
	protected List getAllBookmarkPropertiesFromRepository()
	{
		if (repositoryBookmark == false)
			return null;
			
		List bookmarkPropertiesList = null;	
		Iterator iterator = bloxLinks.keySet().iterator(); 
		while (iterator.hasNext())
		{
			String key = (String) iterator.next();
			String value = bloxLinks.get(key);
			// "null" is the placeholder written by getBookmarkPropertiesLink for a type that had
			// no properties record.
			if (value == null || value.equalsIgnoreCase("null"))
				continue;
			try
			{
				BookmarkPropertiesImpl bookmarkPropertiesImpl = new BookmarkPropertiesImpl(this, key, value);
				if (bookmarkPropertiesList == null)
					bookmarkPropertiesList = new ArrayList();	
				bookmarkPropertiesList.add(bookmarkPropertiesImpl);
				
			} catch (ServerBloxException sbe) 
			{
				// Report the failure and skip this link
				(new Message(Message.ERROR, BookmarkImpl.BK_NAME, sbe)).send();
			}		
		}	
		return bookmarkPropertiesList;
	}
	
	/**
	 * Finds the first link whose value ends in "/<type>", for example "sales_chart/chart" for type
	 * "chart", loads it and adds it to the cache.
	 */
	protected BookmarkProperties getBookmarkPropertiesFromRepository(String type)
	{
		BookmarkPropertiesImpl bookmarkPropertiesImpl = null;
		if (repositoryBookmark == false)
			return bookmarkPropertiesImpl;
		
		Iterator iterator = bloxLinks.keySet().iterator(); 
		while (iterator.hasNext())
		{
			String key = (String) iterator.next();
			String value = bloxLinks.get(key);	
			
			if (value.endsWith("/" + type)) 
			{					
				try
				{
					bookmarkPropertiesImpl = new BookmarkPropertiesImpl(this, key, value);						
					addToPropertiesList(bookmarkPropertiesImpl);		
				} catch (ServerBloxException sbe) 
				{
					// Report the failure; only the first matching link is tried
					(new Message(Message.ERROR, BookmarkImpl.BK_NAME, sbe)).send();
				}
				// Stops after the first matching link even if loading failed, so the method then
				// returns null.
				break;
			}
		}		
		return bookmarkPropertiesImpl;
	}
	
	public IBloxPeer getPeer()
	{
		return peer;
	}
	
	protected void setPeer(AbstractPeer peer)
	{
		this.peer = peer;
	}

	/**
	 * getContainer
	 * @return String
	 */
	public String getContainer() throws InvalidBloxPropertyValueException
	{
		// Container and binding both derive from the same six values; changing any of them through
		// a setter moves the bookmark to a new repository location.
		return BookmarkUtils.getContainer(name, applicationName, userName, bloxName, visibility, bookmarkFilter);
	}
		
	/**
	 * getBinding
	 * @return String
	 */
	public String getBinding() throws InvalidBloxPropertyValueException
	{
		return BookmarkUtils.getBinding(name, applicationName, userName, bloxName, visibility, bookmarkFilter);
	}

	/**
	 * Determine whether the bookmark actually exists in the Repository.	 
	 * 
	 * @return Boolean bookmark exists
	 */
	public boolean bookmarkExists()
	{	
		// An invalid parameter that stops the binding from being built counts as "does not exist"
		// instead of throwing.
		String repBinding = null;
		try
		{
			repBinding = getBinding();
		}
		catch (ServerBloxException e) {
			return false;
		}
		return BookmarkUtils.bookmarkExists(repBinding);
	}	
	
	/**
	 * Delete the related bookmark from the Repository.	 
	 * 
	 * @throws ServerBloxException
	 */		
	public void delete() throws ServerBloxException 
	{
		String repBinding = getBinding();
		
		boolean result = false;
		try
		{
			// Checks that the binding exists first, so deleting an absent bookmark raises a
			// missing-resource error instead of a repository error.
			result = ((Boolean) new ObjectExistsJNDIRequest(repBinding).dispatchRequest()).booleanValue();
		}
		catch (RepositoryException fnf)
		{
			throw SSExceptionHelper.createRepositoryIOException(BookmarkImpl.BK_NAME, fnf);
		}
		if (result != true)
			throw SSExceptionHelper.createServerBloxMissingResourceException(-583, 
					BookmarkImpl.BK_NAME, new Object []{name, repBinding}, null);
		
		String repContainer = getContainer();
		try
		{
			// Deletes the whole container, removing the bookmark's properties and query along with
			// its own map.
			new DeleteJNDIRequest(repContainer, 2).dispatchRequest();
		}		
		catch (RepositoryException e)
		{
			throw SSExceptionHelper.createRepositoryIOException("Bookmark", e );
		}
	}
	
	/**
	 * Write this bookmark's property map to the repository.
	 * 
	 * @throws ServerBloxException
	 */	
	public void save() throws ServerBloxException
	{		
		// Loads every properties record and the query before writing, so the links written below
		// cover all of them.
		getDynamicObjects();
		PropertyMap propertyMap = getBookmarkPropertyMap();

		String repBinding = getBinding();
		
		try
		{			
			RepositoryManager.getRepositoryManager().getWriteJNDIRequest(repBinding, propertyMap).dispatchRequest();
		}
		catch (Exception e)
		{	
			// A failed write removes the container, ignoring errors from that delete, so no partly
			// written bookmark remains; the original failure is then reported.
			String container = getContainer();
			try
			{
				new DeleteJNDIRequest(container, 2).dispatchRequest();
			}		
			catch (RepositoryException fnf) {}
			
			throw SSExceptionHelper.createRepositoryIOException(-559, 
					BookmarkImpl.BK_NAME, new Object []{ 
					BookmarkImpl.BK_NAME, repBinding}, e);		
		}		
	}

	/**
	 * Save the serialized query.
	 * @throws RepositoryIOException 
	 */		
	public void saveSerializedQuery() throws RepositoryIOException 
	{
		if (sQuery != null)
			sQuery.save(); 
	}
	
	/**
	 * Save the bookmark, its properties and its serialized query.
	 * 
	 * @throws ServerBloxException
	 */		
	public void saveAll() throws ServerBloxException 
	{ 
		// Order matters: the properties and the query are written before the bookmark map that
		// links to them.
		getDynamicObjects();
		try
		{	
			saveBookmarkProperties();
			saveSerializedQuery();
			save();
		}
		catch (Exception e)
		{	
			// Any failure removes the whole container. RuntimeException and ServerBloxException
			// are then rethrown.
			String container = getContainer();
			try
			{
				new DeleteJNDIRequest(container, 2).dispatchRequest();
			}		
			catch (RepositoryException fnf) {}		
			if (e instanceof RuntimeException) 
				throw (RuntimeException) e;
			if (e instanceof ServerBloxException) 
				throw (ServerBloxException) e;	
		}
	}

	/**
	 * One record per type: an existing type, matched exactly, raises error -587. The new record is
	 * also linked in bloxLinks, so save writes its link.
	 */
	public BookmarkProperties createBookmarkProperties(String type) throws ServerBloxException 
	{
		if (bookmarkProperties == null)
			bookmarkProperties = new ArrayList();
		else
		{
			// ensure the bookmarkProperties type does not already exist
			for (int i=0; i < bookmarkProperties.size(); i++)
			{
				BookmarkProperties properties = (BookmarkProperties) bookmarkProperties.get(i);
				if (properties.getType().equals(type))
					throw new ServerBloxException(-587, new String[]{type});	
			}		
		}
		
		BookmarkPropertiesImpl bookmarkPropertiesImpl = new BookmarkPropertiesImpl(bloxName, type, this);		
		bookmarkProperties.add(bookmarkPropertiesImpl);
		// The link is built after the add so that getBookmarkPropertiesLink finds the new record;
		// with its bloxName it yields, for bloxName "sales" and type "chart" on a "present"
		// bookmark, "Blox.sales_chart" -> "sales_chart/chart".
		bloxLinks.put(getBookmarkPropertiesLink(true, type), getBookmarkPropertiesLink(false, type));
		
		return bookmarkPropertiesImpl;
	}
    	
	/**
	 * Returns an empty array when there is no peer or the peer reports no associated peers, so
	 * callers can loop without null checks.
	 */
	private AbstractPeer[] getAllRelatedPeers()
	{
		List relatedPeers = null;
		if (peer != null) 
		{
			if (peer instanceof AbstractDataConsumingPeer) 
				relatedPeers = ((AbstractDataConsumingPeer) peer).getAssociatedPeers();
			else
				relatedPeers = peer.getAssociatedPeers();
		}	
		if (relatedPeers == null)
			relatedPeers = new ArrayList();				 
		
		AbstractPeer[] bloxPeers = new AbstractPeer [relatedPeers.size()];
		relatedPeers.toArray(bloxPeers);
		
		return bloxPeers;
	}	
			
	/**
	 * Rebuilds links from scratch: the primary peer always gets a record, even with empty working
	 * state, while related peers with null or empty state are skipped. The last "data" peer seen
	 * (a related one before the primary) supplies the query.
	 */
	protected void createBookmarkPropertiesUsingPeer() throws ServerBloxException
	{		
		DataPeer bloxPeer = null;		
		if (bookmarkProperties == null)
			bookmarkProperties = new ArrayList();

		// add all blox's working state to bookmarkProperties
	    
		bloxLinks.clear();
		String bloxType = peer.getTypeName();
		
		AbstractPeer[] relatedPeers = getAllRelatedPeers();
		
		// The local variable hides the field of the same name; the field is reached through
		// this.bookmarkProperties.
		BookmarkPropertiesImpl bookmarkProperties = new BookmarkPropertiesImpl(
				this,
				bloxName, 													   	 
				bloxType,
				peer.getWorkingState());
		
		if (bloxType.equals("data") && (this.peer instanceof DataPeer))
			bloxPeer = (DataPeer) this.peer;
		
		this.bookmarkProperties.add(bookmarkProperties);
		// The link key already starts with "Blox.", matching the keys used for removal and lookup.
		bloxLinks.put(getBookmarkPropertiesLink(true, bloxType), getBookmarkPropertiesLink(false, bloxType));
					    
	    // add all registered or related blox's workingState to bookmarkProperties
	    for (int i=0; i < relatedPeers.length; i++)
	    {			
	    	AbstractPeer relatedPeer = relatedPeers[i];	    	
		    PropertyMap workingState = relatedPeer.getWorkingState();
		    if (workingState == null || workingState.size() <= 0)
		    	continue;		
							
			String relatedBloxName = relatedPeer.getName();
			String relatedBloxType = relatedPeer.getTypeName();
			
			bookmarkProperties = new BookmarkPropertiesImpl(
						this,
						relatedBloxName, 
						relatedBloxType,
						workingState);
				    
			this.bookmarkProperties.add(bookmarkProperties);
			bloxLinks.put(getBookmarkPropertiesLink(true, relatedBloxType), getBookmarkPropertiesLink(false, relatedBloxType));

			if (relatedBloxType.equals("data") && (relatedPeer instanceof DataPeer))
				bloxPeer =(DataPeer) relatedPeer;				
	    }

		// Serialize the query 
		if (bloxPeer != null) 
		{ 	 	
			// A null query removes any stale Associated.query property; otherwise the query is
			// wrapped and cached, and the data record names it.
			IQuery query = bloxPeer.getSerializedQuery();			
			try
			{
				BookmarkProperties bp = getBookmarkPropertiesByType("data");
				if (query != null)
				{
					sQuery = getSerializedQuery(query);
					bp.setProperty(ASSOCIATED_QUERY, name.toLowerCase());
				} else
					bp.deleteProperty(ASSOCIATED_QUERY);
			}
			catch (Exception e)
			{		
				SSExceptionHelper.createServerBloxException(-574,
					BookmarkImpl.BK_NAME, null, e);
			}	
		}		
	}

	/**
	 * Throws NotFoundException when no cached record has exactly this type, and removes its link
	 * from bloxLinks. The removed record is returned and is not deleted from the repository here.
	 */
	public BookmarkProperties removeBookmarkPropertiesByType(String type) throws NotFoundException
	{		
		BookmarkPropertiesImpl bookmarkPropertiesImpl = null;
		if (bookmarkProperties != null)
		{				
			for (int i=0; i < bookmarkProperties.size(); i++)
			{
				BookmarkPropertiesImpl bpi = (BookmarkPropertiesImpl) bookmarkProperties.get(i);
				if (bpi.getType().equals(type))
				{
					bookmarkPropertiesImpl = bpi;
					break;
				}
			}
		}
		
		if (bookmarkPropertiesImpl == null)
			throw new NotFoundException(-503, 
									new String [] { type });
		bookmarkProperties.remove(bookmarkPropertiesImpl);
				
		// Remove the link
		String key = getBookmarkPropertiesLink(true, type);
		bloxLinks.remove(key);

		if (bookmarkProperties.size() == 0)
			bookmarkProperties = null;
		
		return bookmarkPropertiesImpl;
	}
	
	/**
	 * Only textual and MD queries are wrapped; any other IQuery type yields null.
	 */
	private SerializedQuery getSerializedQuery(IQuery query) 
	{
		SerializedQuery sQuery = null;
			
		if (query instanceof TextualQuery)
			sQuery = new SerializedTextualQuery((TextualQuery) query, this);
		else if (query instanceof MDQuery)
			sQuery = new SerializedMDBQuery((MDQuery) query, this);
	
		return sQuery;
	}
	
	/**
	 * setupBookmark
	 * @throws NotFoundException
	 * @throws RepositoryException
	 */
	private void setupBookmark() throws RepositoryException, NotFoundException, ServerBloxException
	{
		// Parameters are checked for every bookmark; only repository bookmarks go on to read and
		// parse the stored map.
		BookmarkUtils.verifyParameters(name, applicationName, userName, bloxName, visibility);	
	
		if (repositoryBookmark)
		{
			PropertyMap propertyMap = getBookmarkFromRepository();			
			
			description = propertyMap.get("_Description");
			String localeString = propertyMap.get("_Locale");
			
			if (localeString != null)
				locale = new ULocale(localeString);
			
			String hidden = propertyMap.get("_HideFromUser");		
			// Only the case-insensitive string "true" sets the flag; a missing key leaves the
			// current value.
			if (hidden != null && hidden.equalsIgnoreCase("true"))
				isHidden = true;							
			
			// get the bloxType
			if (associatedBloxType == null)
				associatedBloxType = getBloxTypeFromProperties(propertyMap);
	
			// retrieve any custom bookmark properties (properties with prefix customproperty.)
			customProperties = propertyMap.getPropertyPrefixSet("customproperty.");			

			// remove any custom bookmark properties from the property map
			BookmarkUtils.removeCustomPropertiesFromPropertyMap(propertyMap);
			// Replaces bloxLinks with every "Blox."-prefixed entry of the stored map, which the
			// lazy property loaders then follow.
			bloxLinks = propertyMap.getPropertyPrefixSet("Blox.", false, false);		
		}
	}
	
	/**
	 * getBookmarkPropertyMap
	 * @return propertyMap
	 * @throws InvalidBloxPropertyValueException
	 */
	public PropertyMap getBookmarkPropertyMap() throws InvalidBloxPropertyValueException
	{		
		PropertyMap propertyMap = new PropertyMap();
		
		propertyMap.put("_Application", applicationName);
		propertyMap.put("_StateName", name);
		propertyMap.put("_BloxType", associatedBloxType);

		propertyMap.put("_Description", description != null ? description : "");

		if (locale != null)
			propertyMap.put("_Locale", locale.toString());
		
		if (isHidden)
			propertyMap.put("_HideFromUser", true);

		// Checked before the links are built because the link layout depends on the blox type.
		if (!BookmarkUtils.checkBloxType(associatedBloxType))
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-581, BookmarkImpl.BK_NAME,
				new Object[]{associatedBloxType}, null);	
				
		propertyMap.putAll(getBookmarkPropertiesLinks());

		// add any custom bookmark properties 
		PropertyMap customPropertyMap = getCustomPropertiesWithPrefixAsPropertyMap();
		propertyMap.putAll(customPropertyMap);

		return propertyMap;
	}
	
	/**
	 * Saves each cached record in list order; the first failure stops the loop and propagates to
	 * the caller.
	 */
	protected void saveBookmarkProperties() throws ServerBloxException
	{
		if (bookmarkProperties == null)
			return;
			
		for (int i=0; i < bookmarkProperties.size(); i++)
		{
			BookmarkPropertiesImpl bpi = (BookmarkPropertiesImpl) bookmarkProperties.get(i);
			bpi.save();
		}
	}

	/**
	 * Default links depend on the blox type: "present" gets seven fixed types, "data" one, any
	 * other type gets its own plus "data". Entries already in bloxLinks then replace the defaults,
	 * and all of this is skipped when no records are cached. A default type with no record gets
	 * the value "null".
	 */
	protected PropertyMap getBookmarkPropertiesLinks()
	{
		PropertyMap propertyMap = new PropertyMap();

		// first get the bloxType specific links
		if (bookmarkProperties != null)
		{
			if (associatedBloxType.equals("present"))
			{		
				propertyMap.put(getBookmarkPropertiesLink(true, "present"), getBookmarkPropertiesLink(false, "present"));							
				propertyMap.put(getBookmarkPropertiesLink(true, "chart"), getBookmarkPropertiesLink(false, "chart"));			
				propertyMap.put(getBookmarkPropertiesLink(true, "grid"), getBookmarkPropertiesLink(false, "grid"));			
				propertyMap.put(getBookmarkPropertiesLink(true, "dataLayout"), getBookmarkPropertiesLink(false, "dataLayout"));			
				propertyMap.put(getBookmarkPropertiesLink(true, "page"), getBookmarkPropertiesLink(false, "page"));			
				propertyMap.put(getBookmarkPropertiesLink(true, "toolbar"), getBookmarkPropertiesLink(false, "toolbar"));			
				propertyMap.put(getBookmarkPropertiesLink(true, "data"), getBookmarkPropertiesLink(false, "data"));				
			} else if (associatedBloxType.equals("data"))			
			{
				propertyMap.put(getBookmarkPropertiesLink(true, "data"), getBookmarkPropertiesLink(false, "data"));						
			} else 
			{
				propertyMap.put(getBookmarkPropertiesLink(true, associatedBloxType), getBookmarkPropertiesLink(false, associatedBloxType));											
				propertyMap.put(getBookmarkPropertiesLink(true, "data"), getBookmarkPropertiesLink(false, "data"));											
			} 		
		}	
		
		// override and add any bloxLinks
		propertyMap.putAll(bloxLinks);
		return propertyMap;
	}
	
	/**
	 * Builds either the link key (buildLinkKey true) or the link value for the given type.
	 * @return property value
	 */
	private String getBookmarkPropertiesLink(boolean buildLinkKey, String type)
	{			
		MutableString propertyValue = new MutableString(32);
		// This lookup can read the repository and add the record found to the cache.
		BookmarkProperties bp = getBookmarkPropertiesByType(type);
		if (buildLinkKey)
		{
			propertyValue.append("Blox.");
			if (bp != null && !bp.getBloxName().equals(bloxName))
				propertyValue.append(bp.getBloxName());
			else
			{
				propertyValue.append(bloxName);
				// types other than the associatedBloxType get a type suffix
				if (!type.equals(associatedBloxType)) 
				{
					propertyValue.append("_");
					propertyValue.append(type);
				}
			}					
		}	
		else
		{
			if (bp == null)
				propertyValue.append("null");
			else if (!bp.getBloxName().equals(bloxName))
			{
				propertyValue.append(bp.getBloxName());
				propertyValue.append("/");
				propertyValue.append(type);
			}
			else
			{ 
				propertyValue.append(bloxName);
				if (type.equals(associatedBloxType))
				{
					propertyValue.append("/");
					propertyValue.append(type);
				}			
				else
				{
					propertyValue.append("_");
					propertyValue.append(type);
					propertyValue.append("/");
					propertyValue.append(type);
				}			
			}
		}
		return propertyValue.toString();
	}

	/**
	 * Gets the bloxType of this bookmark from the given propertyMap.
	 * 
	 * @return String
	 */		
	private String getBloxTypeFromProperties(PropertyMap propertyMap)
	{
		// get the bloxType in the properties
		String bloxTypeKey = "_BloxType";
		if (propertyMap.containsKey(bloxTypeKey))
		{
			String bloxType = propertyMap.get(bloxTypeKey);
			if (BookmarkUtils.checkBloxType(bloxType))
				return bloxType;
		}

		// get the bloxtype from the blox links
		String type = propertyMap.get("Blox." + bloxName);
		if (type != null && !type.equals("null"))
		{
			// Keeps the text after the last "/", so "sales/grid" gives "grid", which is returned
			// only if BookmarkUtils.checkBloxType accepts it.
			type = type.substring(type.lastIndexOf("/") + 1);
			if (BookmarkUtils.checkBloxType(type))
				return type;
		}	

		// determine whether bookmark represents a present blox type
		String key = "Blox." + bloxName + "_";
		boolean hasChartLink = propertyMap.containsKey(key + "chart");
		boolean hasGridLink = propertyMap.containsKey(key + "grid");
		boolean hasDataLayoutLink = propertyMap.containsKey(key + "dataLayout");
		boolean hasPageLink = propertyMap.containsKey(key + "page");
		
		if (hasChartLink || hasGridLink || hasDataLayoutLink || hasPageLink)
			return "present";

		// determine whether the bookmark represents a blox other than present or data based on existence of blox prefixed properties
		PropertyMap propertyMap2 = propertyMap.getPropertyPrefixSet("Blox.");
		Iterator iterator = propertyMap2.keySet().iterator(); 
		while (iterator.hasNext())
		{
			String bloxPrefixedKey = (String) iterator.next();
			type = propertyMap2.getProperty(bloxPrefixedKey);
			// Stops at the first key without "_" whose value does not contain "/data"; if none
			// matches, type holds the last value iterated, or the value from the second rule when
			// there are no "Blox." keys.
			if (bloxPrefixedKey.indexOf("_") == -1 && (type.indexOf("/data") == -1))
				break;
		}
		
		if (type != null && !type.equals("null"))
		{
			type = type.substring(type.lastIndexOf("/") + 1);
			if (BookmarkUtils.checkBloxType(type))
				return type;
		}	
		
		return "unknown";
	}

	/**
	 * Gets the propertyMap from the repository.
	 * 
	 * @return propertyMap
	 */		
	private PropertyMap getBookmarkFromRepository()
		throws ServerBloxException, RepositoryException, NotFoundException
	{		
		// The binding may throw InvalidBloxPropertyValueException before any repository access.
		String repBinding = getBinding();
		
		PropertyMap propertyMap = null;
		try
		{
			propertyMap = (PropertyMap) RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(repBinding).dispatchRequest();			
		}
		catch (RepositoryException re)
		{		
			// A missing file becomes NotFoundException so constructors can report a missing
			// bookmark separately from other repository failures.
			if (re.isFileNotFoundException())
				throw new NotFoundException(re);
			else	
				throw re;
		}
		return propertyMap;
	}

	/**
	 * Appends without a duplicate check; callers reach it only after a cache miss for the type.
	 */
	protected void addToPropertiesList(BookmarkPropertiesImpl bookmarkPropertiesImpl)
	{
		if (bookmarkProperties == null)
			bookmarkProperties = new ArrayList();
			
		bookmarkProperties.add(bookmarkPropertiesImpl);			
	}
	
	/**
	 * Ensures that any dynamic objects such as BookmarkProperties and the SerializedQuery are
	 * instantiated.
	 */
	private void getDynamicObjects()
	{	
		// get the Bookmark Properties and serialized query
		try
		{
			getBookmarkProperties();
			getSerializedQuery();
		}
		catch (ServerBloxException sbe)
		{
			// Checked exceptions are wrapped as RuntimeException because the setters that call
			// this declare no checked exceptions; the message keeps the exception's class name and
			// localized text.
			throw new RuntimeException(sbe.getClass().getName() + ": " + sbe.getLocalizedMessage());
		}
	}
}
