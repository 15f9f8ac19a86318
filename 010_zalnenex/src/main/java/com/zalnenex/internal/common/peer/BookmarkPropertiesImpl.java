package com.zalnenex.internal.common.peer;

import com.zalnenex.blox.InvalidBloxPropertyNameException;
import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.blox.repository.BookmarkProperties;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.dataLayout.DataLayoutPropertySet;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.page.PagePropertySet;
import com.zalnenex.internal.present.PresentPropertySet;
import com.zalnenex.internal.toolbar.ToolbarPropertySet;
import com.zalnenex.internal.util.BookmarkUtils;
import com.zalnenex.internal.util.MapConvert;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BookmarkPropertiesImpl extends CustomBookmarkPropertiesImpl implements BookmarkProperties
{

	private static final String BK_PROP_NAME = "BookmarkProperties";
	private static final String BK_PROP = BK_PROP_NAME +": ";

	// This is the set of defined properties
	private PropertyMap properties = null;

	private String associatedBloxType;
	private Bookmark parentBookmark = null;

	private String explicitBloxName = null;
	private String fullName = null;
	
	private AbstractGUIBrixPropertySet propertySet = null;
	private Set removedProperties = null;


	public BookmarkPropertiesImpl(String bloxType) {
		this.associatedBloxType = bloxType;
	}

	/**
	 * Construct a BookmarkPropertiesImpl
	 * 
	 * @param parentBookmark A BookmarkImpl for the associated Bookmark
	 * @param bloxName A String for the name of this Blox
	 * @param bloxType A String type which specifies which BookmarkProperties this is 
	 * @param props The initial properties
	 * @throws ServerBloxException when the given properties are not valid for this bookmark
	 */
	protected BookmarkPropertiesImpl(Bookmark parentBookmark, String bloxName, String bloxType, PropertyMap props) throws ServerBloxException {
		
		if (bloxName==null || bloxName.length()==0) {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-501, BK_PROP_NAME, null, null);
		}

		this.parentBookmark = parentBookmark;
		this.associatedBloxType = bloxType;

		// If we have a data Blox, need to see if we need to specify the Blox name explicitly
		if ( bloxType.equals("data") && !parentBookmark.getBloxName().toLowerCase().startsWith(bloxName)) { 
			this.explicitBloxName = bloxName;
		}


		// Now, get the mbox(ish), and alterati(ish, as the Blox and RobotGUIBrix names differ)
		String mbox = createBindingOrContainer(false);
		String alterati = parentBookmark.getApplicationName();

		String parentBookmarkName = parentBookmark.getName();

		// The type is checked only after the container path has been built. A bad type is still
		// reported as -508 before any properties are added.
		if (!BookmarkUtils.checkBloxType(bloxType))
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-508, BK_PROP_NAME, new Object[]{bloxType}, null);

		// Add the properties.  This will validate the properties as well
		addPeerProperties(props);

		Object[] params = {parentBookmarkName, bloxName, mbox, alterati};
		new Message(Message.DEBUG, BK_PROP+"BookmarkProperties(Object, String)", 500, params).send();
	

	}

	/**
	 * Construct a BookmarkPropertyssImpl without ANY initial properties
	 * 
	 * @param bloxName A String for the name of this Blox
	 * @param bloxType A String type which specifies which BookmarkProperties this is 
	 * @param parentBookmark A BookmarkImpl for the associated Bookmark
	 * @throws ServerBloxException when the name or type is not valid for this bookmark
	 */
	protected BookmarkPropertiesImpl(String bloxName, String bloxType, Bookmark parentBookmark) throws ServerBloxException {
		
		if (bloxName==null || bloxName.length()==0) {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-501, BK_PROP_NAME, null, null);
		}

		this.parentBookmark = parentBookmark;
		this.associatedBloxType = bloxType;
		
		// Now, get the mbox, and alterati(ish, as the Blox and RobotGUIBrix names differ)
		String alterati = parentBookmark.getApplicationName();
		String parentBookmarkName = parentBookmark.getName();
		
		String mbox = createBindingOrContainer(false);

		if (!BookmarkUtils.checkBloxType(bloxType))
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-508, BK_PROP_NAME, new Object[]{bloxType}, null);
		Object[] params = {parentBookmarkName, bloxName, mbox, alterati};
		new Message(Message.DEBUG, BK_PROP+"BookmarkProperties(Object, String)", 500, params).send();	
	}

	/**
	 * Construct a BookmarkPropertiesImpl by reading its properties from the repository.
	 * @param parentBookmark A BookmarkImpl for the associated Bookmark
	 * @param folder The folder name, used to find the type if the name doesn't contain it
	 * @param name The full name of the properties below the bookmark's container
	 */
	protected BookmarkPropertiesImpl(Bookmark parentBookmark, String folder, String name) throws ServerBloxException
	{
		//Bookmark does not store names ending with data. But when move or rename is used to a bookmark the name can end with /data
		//Something that works for names ending with /data is using the long URI to get the bloxname from the bookmark property binding
		// The following method checks if the name ends with data or not and exctracts the bloxname accordingly
		String possibleBX = getBloxNameFromBookmarkProperties(parentBookmark.getBloxName(),name);
		if (possibleBX == null || possibleBX.length()==0) {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-501, BK_PROP_NAME, null, null);
		}
		
		boolean nameContainedBloxType = false;

		//Save the full name so if a bookmark is renamed the properties have the correct new name
		this.fullName = name;
		
		this.parentBookmark = parentBookmark;
		// Get the type from the name if we can, though we probably don't need it for GetProperties
	
		int mIndex = name.lastIndexOf('/');
		
		// A slash at index 0 is not treated as a separator, so a name like "/grid" does not supply
		// a type here.
		if (mIndex>0) {
			String tempStr = name.substring(mIndex+1);
			if (BookmarkUtils.checkBloxType(tempStr)) {
				associatedBloxType = tempStr;
				nameContainedBloxType = true;
			}
		}
		
		// The type from the name takes precedence. The folder's "_<type>" suffix is only consulted
		// when the last segment was not a valid type.
		if (associatedBloxType==null) {
			// Did we have enough info to find the type BookmarkProperties?
			associatedBloxType = getTypeFromBinding(folder);
		}	
		
		// If this is an explicit Blox of the same type, clear the type from the 
		// name and don't set explicitBloxName
		if (!parentBookmark.getBloxName().equalsIgnoreCase(possibleBX)) {
			if (!nameContainedBloxType && associatedBloxType!=null) {
				// For an explicit Blox whose type did not come from the last path segment, this
				// strips a "_<type>" suffix. For example, "sales_grid" with type "grid" becomes
				// "sales". An index of 0 is not stripped, so the name never becomes empty.
				int bloxIndex = possibleBX.indexOf(new StringBuffer().append('_').append(associatedBloxType).toString());
				if (bloxIndex>0) {
					possibleBX = possibleBX.substring(0,bloxIndex);
				}
			}
			
			explicitBloxName = possibleBX;
		}
		
		// If a type wasn't supplied, but the "name" passed in has a different name than the parentBookmark, we can assume that it is a data blox
		if (associatedBloxType == null) {
			if (!possibleBX.equalsIgnoreCase(parentBookmark.getBloxName())) {
				associatedBloxType = "data";
				explicitBloxName = possibleBX;
			}
			else
				associatedBloxType = parentBookmark.getBloxType();
		}
		
		
		// Need to use createBinding for non-Grid Blox types
		String mbox = createBindingOrContainer(true);

		String bmName = parentBookmark.getName();
		

		// Make sure that we're setup correctly, we can throw an exception at this point
		verifyParameters();
		
		String alterati = parentBookmark.getApplicationName();

		PropertyMap tempPM = null;
		try {
			tempPM = (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(mbox).dispatchRequest();
			// Every stored property is validated before any are kept. One invalid name or value
			// makes the constructor fail and nothing is stored.
			validateProperties(tempPM);

		} catch (RepositoryException re) {
			throw SSExceptionHelper.createRepositoryIOException(-560, BK_PROP_NAME, new Object[]{bmName, mbox}, re);
		}

		// Need to grab the custom properties from the tempPM before the properties get stripped
		customProperties = tempPM.getPropertyPrefixSet("customproperty.");
		BookmarkUtils.removeCustomPropertiesFromPropertyMap(tempPM);
		
		// Save the extracted properties 
		properties = tempPM;

		Object[] params = {bmName, possibleBX, associatedBloxType, mbox, alterati};
		new Message(Message.DEBUG, BK_PROP+"BookmarkProperties(Object, String, String)", 501, params).send();

	}
	
	//Bookmark does not store names ending with data. But when move or rename is used to a bookmark the name can end with /data
	//Something that works for names ending with /data is using the long URI to get the bloxname from the bookmark property binding
	// The following method checks if the name ends with /data or not and exctracts the bloxname accordingly
	protected static String getBloxNameFromBookmarkProperties(String parentbloxname, String name){
		// long URI names that don't end with /data just use the parent blox name
		if(!name.endsWith("/data")){
			// Names without a trailing "/data" never carry their own Blox name here, so the
			// parent's name is used unchanged.
			return parentbloxname;
		}
		
		String expectedlongURIName = parentbloxname + "_data/data";
		// So for cases like /Sample/proj_index_page/proj_index_page_data/data
		// you want to get the bloxname i.e proj_index_page
		// This needs to happen when move or rename is used on such blox names
		if(expectedlongURIName.equalsIgnoreCase(name)){
			// The name matched parentbloxname + "_data/data", so cutting at the last underscore
			// returns the parent's Blox name. For example, "proj_index_page_data/data" with parent
			// "proj_index_page" gives "proj_index_page". The comparison ignores case, so the
			// returned text keeps the casing of name.
			int data_underscore_index = name.lastIndexOf('_');
			return name.substring(0, data_underscore_index);
		}
		
		// Otherwise strip the trailing /data to get the bloxname
		int data_slash_index = name.lastIndexOf('/'); 
		// This handles any other name ending in "/data" by dropping that last segment. For
		// example, "sales_view/data" gives "sales_view".
		return name.substring(0, data_slash_index);
	}

	/**
	 * Get the properties.
	 * @return HashMap containing the properties. 
	 */
	public HashMap getProperties() {
		HashMap props = new HashMap();
		
		if (properties != null) {
			Iterator iterator = properties.keySet().iterator();
			while(iterator.hasNext()) {
				String key = (String)iterator.next();
				props.put(key, MapConvert.unescape(properties.get(key)));
			}
		}
		
		return props;
	}
	
	/**
	 * Get this bookmark's Blox's name
	 * 
	 * @return Blox's name
	 */
	public String getBloxName() {
		// Without an explicit name, the Blox name is always the parent bookmark's.
		if (explicitBloxName == null) {
				return parentBookmark.getBloxName();
		}
		
		return explicitBloxName;
	}
	

	/**
	 * Get a HashMap with all the properties that are set as well as those that are not
	 * but have defaults.  Defaults are also returned if the specific property has been set to null
	 * @return A HashMap that contains the properties
	 */
	public HashMap getPropertiesWithDefaults() {
		HashMap props = new HashMap();
		
		// start with the default values
		HashMap defaultProps = getDefaultProperties();
		Iterator iterator = defaultProps.keySet().iterator();
		while(iterator.hasNext()) {
			String key = (String)iterator.next();
			DefaultProperties defaultProp = (DefaultProperties)defaultProps.get(key);
			props.put(key, defaultProp.getDefaultValue());
		}
		
		// now add the set properties (also removes values set to null)
		if (properties != null) {
			// Set values override defaults. Properties without a default entry are included as
			// well.
			props.putAll(properties.convertToHashtable(false));
		}
		
		return props;
	}

	/**
	 * Return the value of the given property. If the property is not set, this method
	 * will return null.
	 * 
	 * @param propertyName A String with the name of the property to be retrieved
	 * @return A String with the value of the property, or null if the property is not set
	 */
	public String getProperty(String propertyName) {
		if (properties == null) {
			return null;
		}
		String value = properties.getProperty(propertyName);
		// Empty strings are reported as unset, so the typed getters return their defaults for
		// blank values.
		if (value != null && value.length() == 0) {
			// treat zero-length property value strings as null
			value = null;
		}
		return value;
	}

	/**
	 * Get a property and convert it to an integer. If the property does not exist, then this method
	 * will return the given default value. If the property does not contain a value that can be parsed,
	 * a ServerBloxException will be thrown.
	 *  
	 * @param propertyName A String for the name of the property to return
	 * @param defaultValue An integer to return if the property is not set.
	 * @return The actual property value, or the default value if the property is not set or blank.
	 * @throws ServerBloxException If the property value is set, yet does not contain a value that can be parsed into an integer.
	 */
	public int getPropertyAsInt(String propertyName, int defaultValue) throws InvalidBloxPropertyValueException {
		String prop = getProperty(propertyName);
		if (prop == null) {
			return defaultValue;
		}

		try {
			// Any parse failure, including overflow such as "99999999999" for an int, becomes an
			// invalid value error (-128) that carries the offending text.
			return Integer.parseInt(prop);
		} catch (Exception e) {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-128, BK_PROP_NAME, new Object[]{ZalneNex.getDefaultString("INTEGER"), prop}, e);
		}
	}
	
	/**
	 * Get a property and convert it to a long. If the property does not exist, then this method
	 * will return the given default value. If the property does not contain a value that can be parsed,
	 * a ServerBloxException will be thrown.
	 *  
	 * @param propertyName A String for the name of the property to return
	 * @param defaultValue A long to return if the property is not set.
	 * @return The actual property value, or the default value if the property is not set.
	 * @throws ServerBloxException If the property value is set, yet does not contain a value that can be parsed into a long.
	 */
	public long getPropertyAsLong(String propertyName, long defaultValue) throws InvalidBloxPropertyValueException {
		String prop = getProperty(propertyName);
		if (prop == null) {
			return defaultValue;
		}

		try {
			return Long.parseLong(prop);
		} catch (Exception e) {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-128, BK_PROP_NAME, new Object[]{ZalneNex.getDefaultString("NUMBER"), prop}, e);
		}
	}
	
	/**
	 * Get a property and convert it to a double. If the property does not exist, then this method
	 * will return the given default value. If the property does not contain a value that can be parsed,
	 * a ServerBloxException will be thrown.
	 *  
	 * @param propertyName A String for the name of the property to return
	 * @param defaultValue A double to return if the property is not set.
	 * @return The actual property value, or the default value if the property is not set.
	 * @throws ServerBloxException If the property value is set, yet does not contain a value that can be parsed into a double.
	 */
	public double getPropertyAsDouble(String propertyName, double defaultValue) throws InvalidBloxPropertyValueException {
		String prop = getProperty(propertyName);
		if (prop == null) {
			return defaultValue;
		}

		try {
			return Double.parseDouble(prop);
		} catch (Exception e) {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-128, BK_PROP_NAME, new Object[]{ZalneNex.getDefaultString("DOUBLE"), prop}, e);
		}
	}
	
	
	/**
	 * Get a property and convert it to a boolean. If the property does not exist, then this method
	 * will return the given default value. If the property does not contain a value that can be parsed
	 * into a boolean, an exception will be thrown.
	 *  
	 * @param propertyName A String for the name of the property to return
	 * @param defaultValue A boolean to return if the property is not set.
	 * @return The actual property value, or the default value if the property is not set or blank.
	 */
	public boolean getPropertyAsBoolean(String propertyName, boolean defaultValue) throws InvalidBloxPropertyValueException {
		String prop = getProperty(propertyName);
		if (prop == null || prop.equals("")) {
			return defaultValue;
		}
		// Only "true" and "false" in any letter case are accepted. Other text such as "yes" or "1"
		// throws -128.
		if(prop.equalsIgnoreCase("true"))
			return true;
		else if(prop.equalsIgnoreCase("false"))
			return false; 
		else {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-128, BK_PROP_NAME, new Object[]{ZalneNex.getDefaultString("BOOLEAN"), prop}, null);
		}
		
		
	}
	
	/**
	 * Set a property. This will replace the current value associated with the propertyName if one
	 * exists and return the old value.
	 * 
	 * @param propertyName A String for the name of the property to set
	 * @param value A String for the value to set the property to
	 * @return The old property value, or null if the property was not previously set
	 * @throws ServerBloxException If the property is invalid in any way.
	 */
	public String setProperty(String propertyName, String value) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		// The old value goes through getProperty, so an empty stored value is reported as null.
		String oldValue = getProperty(propertyName);
		
		// add the property
		addProperty(propertyName, value);
		
		return oldValue;
	}

	/**
	 * Set a property. This will replace the current value associated with the propertyName if one
	 * exists and return the old value.
	 * 
	 * @param propertyName A String for the name of the property to set
	 * @param value A integer for the value to set the property to
	 * @return The old property value, or null if the property was not previously set
	 * @throws ServerBloxException If the property is invalid in any way.
	 */
	public String setProperty(String propertyName, int value) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		// simply call the setProperty method that takes a String value
		return setProperty(propertyName, String.valueOf(value));
	}
	
	/**
	 * Set a property. This will replace the current value associated with the propertyName if one
	 * exists and return the old value.
	 * 
	 * @param propertyName A String for the name of the property to set
	 * @param value A long for the value to set the property to
	 * @return The old property value, or null if the property was not previously set
	 * @throws ServerBloxException If the property is invalid in any way.
	 */
	public String setProperty(String propertyName, long value) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		// simply call the setProperty method that takes a String value
		return setProperty(propertyName, String.valueOf(value));
	}
	
	/**
	 * Set a property. This will replace the current value associated with the propertyName if one
	 * exists and return the old value.
	 * 
	 * @param propertyName A String for the name of the property to set
	 * @param value A double for the value to set the property to
	 * @return The old property value, or null if the property was not previously set
	 * @throws ServerBloxException If the property is invalid in any way.
	 */
	public String setProperty(String propertyName, double value) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		// simply call the setProperty method that takes a String value
		return setProperty(propertyName, String.valueOf(value));
	}
	
	/**
	 * Set a property. This will replace the current value associated with the propertyName if one
	 * exists and return the old value.
	 * 
	 * @param propertyName A String for the name of the property to set
	 * @param value A boolean for the value to set the property to
	 * @return The old property value, or null if the property was not previously set
	 * @throws ServerBloxException If the property is invalid in any way.
	 */
	public String setProperty(String propertyName, boolean value) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		// simply call the setProperty method that takes a String value
		return setProperty(propertyName, String.valueOf(value));
	}
	
	public void setPropertiesWithPrefix(String prefix, PropertyMap pm, boolean bClearAll) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		
		HashMap propsToSet = new HashMap(pm.size());
		
		Set keys = pm.keySet();
		Iterator keysIterator = keys.iterator();
		while(keysIterator.hasNext()) {
			String propName = (String)keysIterator.next();
			String propValue = pm.getProperty(propName);
			// The prefix is prepended unchanged. For example, prefix "chart." and key "title"
			// become "chart.title".
			propsToSet.put(new StringBuffer().append(prefix).append(propName).toString(), (Object)propValue);
		}

		setProperties(propsToSet, bClearAll);
	}
	
	
	/**
	 * Set multiple properties. If bClearAll is set, any properties currently set are
	 * removed first. The old properties are returned.
	 * 
	 * @param props A HashMap object containing the set of properties
	 * @return HashMap A HashMap of the old properties
	 * @throws ServerBloxException If one of the properties is invalid
	 */
	public HashMap setProperties(HashMap props, boolean bClearAll) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		
		HashMap oldProperties = null;

		// First clear the current properties
		if (properties == null) {
			properties = new PropertyMap();
		} else {
			// The old values are captured unescaped before any clearing, so the caller gets the
			// previous state.
			if (properties.size() > 0) {
				oldProperties = new HashMap();
				Iterator names = properties.keySet().iterator();
				while(names.hasNext()) {
					Object name = names.next();
					oldProperties.put(name, MapConvert.unescape(properties.get(name)));
				}
			}
			// Without bClearAll, the new values are merged over the existing ones and untouched
			// keys remain.
			if (bClearAll) {
				properties.clear();
			}
		}
		// Add the new ones
		Iterator nameIterator = props.keySet().iterator();
		while(nameIterator.hasNext()) {
			String name = (String)nameIterator.next();
			String value = (String)props.get(name);

			// Each entry goes through full validation. If one fails, the entries before it stay
			// applied and a clear already done is not undone.
			setProperty(name, value);
		}
		
		// The result is never null. An empty map means nothing was set before.
		if (oldProperties == null) {
			oldProperties = new HashMap();
		}
		return oldProperties;
	}

	/**
	 * Remove a property. If the property does not exist or is not set, this
	 * method will return null.
	 * 
	 * @param propertyName A String for the name of the property to delete
	 * @return A String for the old value of the property, or null if the property was not set
	 */
	public String deleteProperty(String propertyName) {
		if (properties == null) {
			return null;
		}
		// The removed value is returned as stored, so it is not unescaped, unlike getProperties.
		return (String) properties.remove(propertyName);
	}
	
	/**
	 * Clear the values of all properties.
	 * 
	 * @return HashMap The old properties
	 */
	public HashMap clearProperties() {
		HashMap oldProperties = null;
		if (properties != null) {
			if (properties.size() > 0) {
				oldProperties = new HashMap();
				Iterator names = properties.keySet().iterator();
				while (names.hasNext()) {
					Object name = names.next();
					oldProperties.put(name, MapConvert.unescape(properties.get(name)));
				}
			}
			// The map is cleared but kept, so later sets reuse it. The result is never null.
			properties.clear();
		}
		
		if (oldProperties == null) {
			oldProperties = new HashMap();
		}
		
		return oldProperties;
	}
	
	/**
	 * Return the type of these BookmarkProperties: one of "grid", "chart", "page", 
	 * "toolbar", "present", "dataLayout", or "data".
	 * 
	 * @return The one of the above specified types to which these properties apply to.
	 */
	public String getType(){
		return associatedBloxType;
	}
	
	/**
	 * Return the repository binding corresponding to these BookmarkProperties.
	 * @return a String for the repository binding
	 * @throws ServerBloxException If there's a problem getting the repository binding.
	 */
	public String getBinding() throws ServerBloxException {
		return createBindingOrContainer(true);
	}
		
	/**
	 * Return the container (folder) in which these BookmarkProperties are stored.
	 * @return a String for the path to the container
	 * @throws ServerBloxException If there's a problem getting the container.
	 */
	public String getContainer() throws ServerBloxException {
		return createBindingOrContainer(false);
	}

	
	/**
	 * Get the Bookmark to which these BookmarkProperties are associated with
	 * @return Bookmark The Bookmark object to which these properties belong to
	 */
	public Bookmark getParentBookmark() {
		return parentBookmark;
	}
	
	/**
	 * Save the BookmarkProperties and all of their properties to the repository.
	 */
	public void save() throws ServerBloxException {
		String mbox =createBindingOrContainer(true);
		verifyParameters();
		// getAllProperties merges the custom properties over the regular ones, so a custom key
		// with the same name wins.
		HashMap allProperties = getAllProperties();
		HashMap map = new HashMap();
		PropertyMap properties = new PropertyMap();

		
		if (allProperties != null) {
			Set nameSet = allProperties.keySet();
			Iterator nameIterator = nameSet.iterator();
			while(nameIterator.hasNext()) {
				String name = (String) nameIterator.next();
				String value = (String) allProperties.get(name);

				map.put(name, MapConvert.escape(value));
			}
			
			properties.putAll(map);
		}
			
		checkApplicationName(properties, parentBookmark.getApplicationName());

		// Values are escaped for storage, and the application name is added just before the write.
		try {
			// save the properties thru the repository manager
			RepositoryManager.getRepositoryManager().getWriteJNDIRequest(mbox, properties).dispatchRequest();
			
		} catch (RepositoryException re) {

			// Try to clean up the folder that was opened for this bookmark.
			String container = createBindingOrContainer(false);
			try{
				DeleteJNDIRequest djr = new DeleteJNDIRequest(container, 2);
				djr.dispatchRequest();
			} catch (RepositoryException err) {
				// Do Nothing
			}
			
			throw SSExceptionHelper.createRepositoryIOException(-559, BK_PROP_NAME, new Object[]{BK_PROP_NAME, mbox}, re);
		}
		Object[] params = { associatedBloxType, parentBookmark.getName()};
		new Message(Message.VERBOSE, BK_PROP+ "save()", 503, params).send();
		
	}
	/**
	 * Delete the BookmarkProperties from the repository. This will also unlink
	 * these bookmark properties from its associated bookmark. If save is done
	 * after this method, the properties will be added again to the bookmark and
	 * therefore re-created in the repository.
	 * 
	 * @throws ServerBloxException
	 *             If an error occurs while deleting.
	 */
	public void delete() throws ServerBloxException {

		String mBox;
		Boolean doesObjectExist;
		mBox = getBinding();

		try {
			// The properties are unlinked from the parent bookmark before the repository is
			// checked. If the object is then missing (-583) or the delete fails, the unlink has
			// already happened.
			parentBookmark.removeBookmarkPropertiesByType(associatedBloxType);
		} catch (NotFoundException nfe) {
			throw SSExceptionHelper.createRepositoryIOException(BK_PROP_NAME, nfe);
		}

		try {
			ObjectExistsJNDIRequest rj = new ObjectExistsJNDIRequest(mBox);
			doesObjectExist = (Boolean)rj.dispatchRequest();
		}
		catch (RepositoryException re) {
			throw SSExceptionHelper.createRepositoryIOException(BK_PROP_NAME, re);
		}
		
		// A missing binding is an error here, not a silent success.
		if (!doesObjectExist) {
			throw SSExceptionHelper.createServerBloxMissingResourceException(-583, BK_PROP_NAME, new Object[]{parentBookmark.getBloxName(), mBox}, null);
		}
	
		try 	
		{
			// get the container folder, and kill the whole thing
		  String container = getContainer();
		  DeleteJNDIRequest djr = new DeleteJNDIRequest(container, 2);
				djr.dispatchRequest();
		} catch (RepositoryException err) { 
			throw SSExceptionHelper.createRepositoryIOException(BK_PROP_NAME, err);
		  }
	}
	

	/**
	 * Get the default values and description of the properties. This will always
	 * call the BloxProperties object corresponding to these BookmarkProperties so
	 * it's best to grab the default properties here once and save them.
	 * 
	 * @return HashMap Contains the default properties.
	 */
	public HashMap getDefaultProperties() {
        return getDefaultProperties(true);
    }
    
	
	private HashMap getDefaultProperties(boolean doPublicPropertiesOnly) {
		BloxPropertySet.PropertyInfo propInfo = null;
		HashMap newHash = new HashMap();
		
		Map map = getPropertySet().getPropertyInfo();
		Set keys = map.keySet();
		Iterator keysIter = keys.iterator();

		while(keysIter.hasNext()) {
			String key = (String) keysIter.next();
			propInfo = (BloxPropertySet.PropertyInfo)map.get(key);
			// Deprecated and internal-only properties are left out of the public list but kept in
			// the full list used for name validation.
			if (doPublicPropertiesOnly) {
				if (propInfo.isDeprecated() || propInfo.isForInternalUseOnly()) {
					continue;
				}
				// otherwise fall through to default code
			}
			BookmarkProperties.DefaultProperties dp = new DefaultProperties(propInfo);
            newHash.put(key, dp);
        }
		Object[] params = {associatedBloxType, String.valueOf(newHash.size())};
		new Message(Message.DEBUG, BK_PROP+ "getDefaultProperties()", 502, params).send();

		return newHash;
	}
	
	private AbstractGUIBrixPropertySet getPropertySet() {
		// The property set is built once per type and then reused, so values applied during
		// validation stay on it. An unknown type is not cached, and the warning is sent again on
		// every call.
		if (propertySet != null) { return propertySet; }
		if (this.associatedBloxType == null) { return null; }
		
		if (this.associatedBloxType.equals("grid")) {
			propertySet = new GridPropertySet();
		} else if (this.associatedBloxType.equals("data")) {
			propertySet = new DataPropertySet();
		} else if (this.associatedBloxType.equals("chart")) {
			propertySet = new ChartPropertySet();
			((ChartPropertySet)propertySet).setChartPackagesInfo(ChartAdapterFactory.getAllDescriptors());
		} else if (this.associatedBloxType.equals("present")) {
			propertySet = new PresentPropertySet();
		} else if (this.associatedBloxType.equals("toolbar")) {
			propertySet = new ToolbarPropertySet();	    
		} else if (this.associatedBloxType.equals("dataLayout")) {
			propertySet = new DataLayoutPropertySet();
		} else if (this.associatedBloxType.equals("page")) {
			propertySet = new PagePropertySet();
		} else {
			Object[] params = {associatedBloxType};
			new Message(Message.ERROR, BK_PROP + "getDefaultProperties()", -503, params).send();
			return null;
		}
		
		return propertySet;
	}

	private void addPeerProperties(PropertyMap peerProps) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		
		Iterator iter = peerProps.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			String value = peerProps.getProperty(key);
			
			addProperty(key, value);
		}	
	}
	
	private void addProperty(String name, String value) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		if (properties == null) {
			properties = new PropertyMap();
		}
		
		// Both maps are needed. The full set, including deprecated and internal properties,
		// decides whether a name is known. The public set decides whether a numbered name such as
		// "foo3" has a valid root. Validation runs before the put, so a rejected property leaves
		// the map untouched.
		HashMap allDefaultProps = getDefaultProperties(false);
		HashMap defaultProps = getDefaultProperties();
		validateProperty(name, value, allDefaultProps, defaultProps);
		// A null value is stored as the "{[null]}" marker. validateProperty maps the marker back
		// to null when it checks values read back from the repository.
		if (value==null) {
			// marker stored in place of a null value
			value = "{[null]}";
		}
		properties.put(name, value);
	}

	private void validateProperties(PropertyMap testProps) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException {
		
		Iterator iter = testProps.keySet().iterator();
		HashMap allDefaultProps = getDefaultProperties(false);
		HashMap defaultProps = getDefaultProperties();

		
		while(iter.hasNext()) {
			String key = (String) iter.next();
			String value = testProps.get(key);
			
			validateProperty(key, value, allDefaultProps, defaultProps);
		}
	}
	
	
	public void validateProperty(String name, String value) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {
		HashMap allDefaultProps = getDefaultProperties(false);
		HashMap defaultProps = getDefaultProperties();
		validateProperty(name, value, allDefaultProps, defaultProps);
	}
	
	/**
	 * Validates the given property against the known property names
	 * and the property set of the associated Blox type.
	 * 
	 * @param name String representing the property names
	 * @param value String representing the property values
	 * @param allDefaultProps HashMap containing all the default properties
	 * @param defaultProps HashMap containing the public default properties and their descriptions
	 */
	public void validateProperty(String name, String value, HashMap allDefaultProps, HashMap defaultProps) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException {

		if (name == null) {
			throw SSExceptionHelper.createInvalidBloxPropertyNameException(-509, BK_PROP_NAME, null, null);
		}
		
		// The removed-name set is built once, on first validation.
		if (removedProperties == null) {
			setupRemovedProperties();
		}
		// Names in the removed set pass without any check and are stored as given.
		if (removedProperties.contains(name)) {
			return; // We are always going to ignore these
		}
		
		// On a data Blox, "Associated.query" and any "ResultSet." name are stored without
		// validation.
		if (associatedBloxType.equals("data") && (name.equals("Associated.query") || name.startsWith("ResultSet.")))
			return;
		
		// Custom properties are not part of any Blox property set, so they skip validation.
		if (name.startsWith("customproperty."))
			return;
		
		AbstractGUIBrixPropertySet propertySet = getPropertySet();

		// A name missing from the full default set is still accepted when it is a known public
		// root followed by digits. For example, "foo3" passes if "foo" is a public default
		// property.
		if (!allDefaultProps.containsKey(name)) {
			// the property names is not there.  But it is possible that
			// it's a propertyName#, which we still need to accept
			
			if (propertySet.containsKey(name)) {
				throw SSExceptionHelper.createInvalidBloxPropertyNameException(-510, BK_PROP_NAME, new Object[]{name, associatedBloxType}, null);
			}

			// chop off the number
			int len = BookmarkUtils.endsInNumberLength(name); 
			// A length of 0 means the name has no numeric suffix to strip, so it is unknown.
			if (len == 0) {
				throw SSExceptionHelper.createInvalidBloxPropertyNameException(-510, BK_PROP_NAME, new Object[]{name, associatedBloxType}, null);
			}

			// get the name minus the ending number.
			String rootName = name.substring(0, name.length() - len);
			
			if (!defaultProps.containsKey(rootName)) {
				throw SSExceptionHelper.createInvalidBloxPropertyNameException(-510, BK_PROP_NAME, new Object[]{name, associatedBloxType}, null);
			}
		}

		// A value is validated by applying it to the cached property set of this type. Any
		// exception there is reported as an invalid value (-511), and the original cause is not
		// attached.
		try {
			if("{[null]}".equals(value)) {
				propertySet.setProperty(name, null);
			}else {
				propertySet.setProperty(name, value);
			}
		} catch (Exception e) {
			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-511, BK_PROP_NAME, new Object[]{value, name, associatedBloxType}, null);
		}
	}

	private String createBindingOrContainer(boolean bBinding) throws ServerBloxException {
	
		StringBuffer localStringBuf = new StringBuffer();

		if (this.fullName != null) {
			// With fullName, the binding is the parent container plus fullName, and the container
			// is fullName without its last segment.
			localStringBuf.append(parentBookmark.getContainer()).append('/');
			if (bBinding) {
				localStringBuf.append(fullName);
			} else {
				int mIndex = fullName.lastIndexOf('/');
				localStringBuf.append(fullName.substring(0,mIndex));
			}
			// This branch returns without sending the log message, lower-casing the path like the
			// other branch.
			return localStringBuf.toString().toLowerCase();

		} else {
			String tempStr = parentBookmark.getContainer();
			String bloxName = null;
			if (this.explicitBloxName != null) { bloxName = this.explicitBloxName;}
			else { bloxName = parentBookmark.getBloxName();}
	
			localStringBuf.append(tempStr).append("/").append(bloxName);
	
			
			//If the another Blox type AND the same name is being used you have to change it to
			// include the type
			if (!parentBookmark.getBloxType().equals(associatedBloxType) && (parentBookmark.getBloxName().equalsIgnoreCase(bloxName))) {
				localStringBuf.append("_").append(associatedBloxType);
			}
	
			
			// The binding is the container plus a final "/<type>" segment. The container alone is
			// the folder that delete removes.
			if (bBinding) {
				// append the type
				localStringBuf.append("/").append(associatedBloxType);
			}
			
			
		}
		Object[] params = {localStringBuf.toString()};
		new Message(Message.DEBUG, BK_PROP+ "createBindingOrContainer()", 504, params).send();

		
		// Repository paths are always lower-cased. The log message above records the path before
		// lower-casing.
		return localStringBuf.toString().toLowerCase();
	}

	
	private void checkApplicationName(PropertyMap props, String alterati) {
		
		// applicationName is added only when a non-null name is given and the key is absent. An
		// existing value is never overwritten.
		if (alterati != null && !props.containsKey("applicationName")) {
			try {
				props.put("applicationName", alterati);
			} catch (Throwable t) {
				// ignored
			}
		}
		
		// A stored "Associated.query" is always replaced with the bookmark's lower-cased name,
		// whatever value was set.
		if (props.containsKey("Associated.query")) {
			// point the associated query at this bookmark's name
			props.put("Associated.query", parentBookmark.getName().toLowerCase());
		}
	}
	
	
	
	/*
	 * We must have these parameters valid:
	 *   the container and the binding
	 *   the parent bookmark's Blox name
	 *   the associated type
	 */
	private void verifyParameters() throws ServerBloxException {
		// Both paths are built here, so a failure inside createBindingOrContainer surfaces before
		// the emptiness checks.
		String container = createBindingOrContainer(false);
		String binding = createBindingOrContainer(true);
		String parentBookmarkName = parentBookmark.getBloxName();
		
		if (container == null || container.length() == 0) {
			throw new InvalidBloxPropertyValueException(-504);
		}
		if (binding == null || binding.length() == 0) {
			throw new InvalidBloxPropertyValueException(-505);
		}
		
		if (parentBookmarkName == null || parentBookmarkName.length() == 0) {
			throw new InvalidBloxPropertyValueException(-506);
		}
		if (associatedBloxType == null || associatedBloxType.length() == 0) {
			throw new InvalidBloxPropertyValueException(-507);
		}
		
		// Besides checkBloxType, the type must be one of the seven names listed in isValidType.
		if (!isValidType(associatedBloxType)) {
			throw new InvalidBloxPropertyValueException(-508, new Object[]{associatedBloxType});
		}
		Object[] params = {container, binding, parentBookmarkName, associatedBloxType};
		new Message(Message.DEBUG, BK_PROP+ "verifyParameters()", 505, params).send();
		
	}
	
	private String getTypeFromBinding(String binding) {
		String tempIndex = null;
		String folder = binding;
		
		if(folder!=null)
		{
			// The candidate type is the text after the last underscore. Without an underscore it
			// is the whole folder name. A result that is not a valid Blox type becomes null.
			int dataIndex = folder.lastIndexOf("_");
			tempIndex = folder.substring(dataIndex+1);
		}
		boolean validType = BookmarkUtils.checkBloxType(tempIndex);
		if (!validType) {
			tempIndex = null;
		}
		return tempIndex;
		
	}
	
	private boolean isValidType(String type) {
		if (type.equals("present")) {
			return true;
		} else if (type.equals("chart")) {
			return true;
		} else if (type.equals("data")) {
			return true;
		} else if (type.equals("dataLayout")) {
			return true;
		} else if (type.equals("grid")) {
			return true;
		} else if (type.equals("page")) {
			return true;
		} else if (type.equals("toolbar")) {
			return true;
		} else {
			return false;
		}				
	}
	

	private HashMap getAllProperties() {
		HashMap out = getProperties();
	
		if (out == null) {
			out = new HashMap();
		}
	
		HashMap custom = getCustomPropertiesWithPrefixAsHashMap();
		out.putAll(custom);
		
		return out;
	}
	
	private void setupRemovedProperties() {
		removedProperties = new HashSet();
		//Removed features
		removedProperties.add("appletList");
		removedProperties.add("mayscriptEnabled");

		
		//Internal properties
		removedProperties.add("classid");
		removedProperties.add("codebase");
		
		
		
		//Removed grid properties
		removedProperties.add("type");
		removedProperties.add("windowStyle");
		removedProperties.add("IBarVisible");
		removedProperties.add("rowHeaderStyle");
		removedProperties.add("columnHeaderStyle");
		removedProperties.add("dataCellStyle");
		removedProperties.add("pageOrientation");
		removedProperties.add("dataRowsInFirstPage");
		removedProperties.add("tableBorderWidth");
		removedProperties.add("tableBorderColor");
		removedProperties.add("dataCellBandingStyle");
		removedProperties.add("tableCellPadding");
		removedProperties.add("tableCellSpacing");
		
		//Removed toolbar properties
		removedProperties.add("toolbarFloatable");
		removedProperties.add("toolbarPosition");

		//Removed chart properties
		removedProperties.add("subtitle");
		removedProperties.add("subtitleStyle");
		removedProperties.add("subtitleRectangle");
		removedProperties.add("controlStyle");
		removedProperties.add("titleRectangle");
		removedProperties.add("footnoteRectangle");
		removedProperties.add("chartFrameRectangle");
		removedProperties.add("pieFrameRectangle");
		removedProperties.add("legendRectangle");
		removedProperties.add("legendWrapped");
		
		//Removed page properties
		removedProperties.add("pagePanelType");
		removedProperties.add("dataLayoutMaxWidth");
		removedProperties.add("removeMenu");
		removedProperties.add("buttonBordered");
		removedProperties.add("eventBookmarkLoad");
		removedProperties.add("eventBookmarkRename");
		removedProperties.add("eventBookmarkDelete");
		removedProperties.add("eventBookmarkSave");
		removedProperties.add("eventError");
		
		removedProperties.add("eventDrillDown");
		removedProperties.add("eventDrillUp");
		removedProperties.add("eventRemoveOnly");
		removedProperties.add("eventKeepOnly");
		removedProperties.add("eventHideOnly");
		removedProperties.add("eventShowOnly");
		removedProperties.add("eventShowAll");
		removedProperties.add("eventPivot");
		removedProperties.add("eventFilterChanged");
		removedProperties.add("eventEditCellStart");
		removedProperties.add("eventEditCellEnd");
		removedProperties.add("eventHeaderLink");
		removedProperties.add("eventMemberClick");
		removedProperties.add("eventTriggerDrillThrough");
		
		removedProperties.add("eventCellMenuItem");
		removedProperties.add("eventHeaderMenuItem");
		removedProperties.add("eventDoubleClick");
		removedProperties.add("eventAddComments");
		removedProperties.add("eventDisplaycomments");
		
		//Extra color properties
		removedProperties.add("headingStyle");
		removedProperties.add("rowHeadingStyle");
		removedProperties.add("columnHeadingStyle");
		removedProperties.add("cellBandingStyle");
		removedProperties.add("generationStyle");
		removedProperties.add("cellStyle");
		removedProperties.add("hidePlusMinus");
		removedProperties.add("alwaysShowLastRow");
		removedProperties.add("alwaysShowLastColumn");
		removedProperties.add("dataColumnsPerPage");
		removedProperties.add("dataRowsPerPage");
		removedProperties.add("paginate");
		removedProperties.add("cellMenuItemName");
		removedProperties.add("headerMenuItemName");
		
		//HTML output properties
		removedProperties.add("htmlShowFullTable");
		removedProperties.add("htmlColumnHeadersWrapped");
		removedProperties.add("tableWidth");
		removedProperties.add("border");
		removedProperties.add("borderTitle");
		
	}
	
	public String toString() {
		// With no properties, this returns the text "null" rather than null.
		if (properties==null) return "null";

		return properties.toString(true,true);
	}
	
	
	/**
	 * A class which represents a description and value of a default property
	 * A collection of these will be return for each of the getDefaultProperties methods
	 * in the BookmarkProperties classes.
	 */
	public class DefaultProperties implements BookmarkProperties.DefaultProperties
	{
		
		private String defaultValue = null;
		private String description = null;
		private String type = null;
		
		
		/**
		 * Constructor
		 */
		protected DefaultProperties(BloxPropertySet.PropertyInfo propInfo) {
			// Non-string defaults and descriptions are turned into text, and null stays null.
			defaultValue = objectToString(propInfo.getDefaultValue());
			description = objectToString(propInfo.getDescription());
			// The type comes from the property's resolver, so every property info must have one.
			type = propInfo.getPropertyResolver().getType();
		}
		
		/**
		 * Gets the default value for a property
		 *
		 * @return The default value for a property
		 */
		public String getDefaultValue() {
			return defaultValue;
		}
		
		/**
		 * Gets the description for a property
		 *
		 * @return The description for a property
		 */
		public String getDescription() {
			return description;
		}
		
		/**
		 * Gets the type for a property
		 *
		 * @return The type for a property
		 */
		public String getType() {
			return type;
		}		
		
		private String objectToString(Object value) {
			String valStr = null;
			if (value != null) {
				if (!(value instanceof String)) {
					valStr = value.toString();
				} else {
					valStr = (String) value;
				}
			}
			return valStr;
		}

		
		
	}
}
