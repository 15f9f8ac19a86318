package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.PresentBlox;
import com.ibm.wbimonitor.web.report.DashboardException;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.HashMap;
import java.util.logging.Logger;

/*
 * This is the abstract class for all of the dimensional bean objects
 */

public abstract class DimensionalBean implements DimensionalConstants {
	
	public static final String COPYRIGHT = "Copyright Example Corp 2007, 2009";
	private static Logger logger = Logger.getLogger(DimensionalBean.class.getName(), "com.ibm.wbimonitor.web.i18n.dimensional_message");
	
//	Zalnenex adminBlox - used to manage cubes
	private static AdminBlox adminBlox = new AdminBlox();
	
//	HashMap containing dimensional settings info (e.g. Parts - Cube Name and BloxName)
	private HashMap settings = null;
	
//	HashMap containing Resource Values (i18n table or dimension labels)
	private HashMap resourceMap = null;
	
//	HashMap containing Message Values (i18n strings)
	private HashMap messageMap = null;
	
//	Private member for the PresentBlox object associated with this bean
	private PresentBlox presentBlox = null;
	
//	Private member for an optional sort image URL 
	private String sortableImageUri = "";
	
//	Private member containing the current cube timestamp
	private long currentTimestamp = 0;
	
//	Private members for containing the message keys and resource keys
	private String[] messageKeys = new String[0];
	/**
	 * Both key arrays start empty rather than null and have no setters in this class, so they
	 * become null only through destruct.
	 */
	private String[] resourceKeys = new String[0];
	
//	Private member for initialized state
	private boolean initialized = false;

//	Private members for the default and config timestamps
	private String default_Timestamp = null;
	private String config_Timestamp = null;
	
/*
 * Constructor method - taking a HashMap of settings
 */
	DimensionalBean(HashMap settings) throws  DashboardException {
		// A null settings map is replaced with an empty one so getSettings never returns null
		// until destruct runs.
		if (settings == null) this.settings = new HashMap();
		else this.settings = settings;
	}

	/**
	 * method to destroy this bean's members
	 */
	public void destruct() throws Exception {
		
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "destruct()", "Method Started");
		
		try {
			// adminBlox is static and shared by every bean, so after it is deleted a new one is
			// created in its place for the other beans and for a later destruct or refreshData.
			if (adminBlox != null) { // if the shared adminBlox is not null...destroy it			
				if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, this.getClass().getName(), "destruct()", "deleting AdminBlox ");
				
				adminBlox.deleteBlox();
				adminBlox = new AdminBlox();
			}
			if (getPresentBlox() != null) { // if the present blox object is not null...destroy it			
				if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, this.getClass().getName(), "destruct()", "deleting PresentBlox = " + getPresentBlox().getBloxName());
				
				getPresentBlox().deleteBlox();
			}
			// After destruct the settings, key arrays and maps are null and getSortableImageUri
			// returns null, so the bean must not be used again without resetting these values.
			if (this.settings != null) {
				this.settings.clear(); 
				this.settings = null;
			}
			sortableImageUri = null;
			if (messageKeys != null) {
				messageKeys = null;
			}
			if (messageMap != null) {
				messageMap.clear();
				messageMap = null;
			}
			if (resourceKeys != null) {
				resourceKeys = null;
			}
			if (resourceMap != null) {
				resourceMap.clear();
				resourceMap = null;
			}
		} catch (Exception e) {
			// Unlike refreshData and restore, destruct and setPresentBlox rethrow after logging,
			// so callers must handle the failure; fields after the failing step are left as they
			// were.
			FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalBean.destruct", "101", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, this.getClass().getName(), "destruct()", "CWMDC1000E",e);
			throw e;
		}
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "destruct()", "Method Ended");
	}

/* setSettings(HashMap)
 * method for setting the HashMap object for this bean
 */
	public void setSettings(HashMap map) {
		// Same null rule as the constructor: a null map becomes an empty map.
		if (map == null) this.settings = new HashMap();
		else this.settings = map;
	}

	public HashMap getSettings() {
		return this.settings;
	}
	
	/**
	 * setter method for the PresentBlox data member of this bean;
	 * a different previously set PresentBlox is deleted
	 * @param presentBlox
	 */
	public void setPresentBlox(PresentBlox presentBlox) throws Exception {			
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "setPresentBlox(PresentBlox presentBlox = " + presentBlox + ")", "Method Started");
		try {
			// The old PresentBlox is deleted only when it differs from the new one; passing the
			// same object again keeps it alive. Passing null deletes the current blox and leaves
			// the bean with none.
			if (getPresentBlox() != null && getPresentBlox().equals(presentBlox) == false ) {
				if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, this.getClass().getName(), "setPresentBlox()", "deleting PresentBlox = " + getPresentBlox().getBloxName());
				getPresentBlox().deleteBlox();
			}
			this.presentBlox = presentBlox;
		} catch (Exception e) {
			FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalBean.setPresentBlox", "165", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, this.getClass().getName(), "setPresentBlox(PresentBlox presentBlox = " + presentBlox + ")", "CWMDC1000E",e);
			throw e;
		}		
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "setPresentBlox(PresentBlox presentBlox = " + presentBlox + ")", "Method Ended");
	}
	
	/**
	 * getter method for this bean's PresentBlox data member
	 */
	public PresentBlox getPresentBlox() {
		return this.presentBlox;
	}
	
	/**
	 * method for retrieving an optional sortImageUri 
	 */
	public String getSortableImageUri() {
		return this.sortableImageUri;
	}
	
	/**
	 * method for setting an optional sortImageURI
	 * @param sortableImageUri
	 */
	public void setSortableImageUri(String sortableImageUri) {
		this.sortableImageUri = sortableImageUri;
	}
	
	/**
	 * Method to refresh (reload) the dimensional cube data for this bean
	 * @return true if the cube named in the settings was reloaded
	 */
	public boolean refreshData() {
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "refreshData()", "Method Started");
		
		// Stays false on every path that does not reload a cube.
		boolean returnValue = false;

		String cubeName = "";
		
		// A settings map without "CubeNameKey" is not an error: nothing is reloaded and false is
		// returned. A key mapped to a non-String value fails the cast and is caught below, also
		// giving false.
		try {
			if (getSettings() != null && getSettings().containsKey("CubeNameKey")) {
				
				cubeName = (String)getSettings().get("CubeNameKey");
									
				// The reload goes through the shared static adminBlox, so it affects every bean
				// that uses the same cube name, not only this bean's PresentBlox.
				adminBlox.getCube(cubeName).reload();
				returnValue = true;
			}
			
		} catch (Throwable e) {
			// Throwable is caught, not only Exception, so errors from the cube server are logged
			// and turned into a false return instead of propagating to the page.
			FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalBean.refreshData", "296", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, this.getClass().getName(), "refreshData()", "CWMDC1000E",e);
			returnValue = false;
		}
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "refreshData()", "Method Ended - return value = " +returnValue);
		return returnValue;
	}
	
	/**
	 * Method for setting the current cube timestamp 
	 * @param timestamp
	 */
	public void setCurrentTimestamp(long timestamp) {
		this.currentTimestamp = timestamp;
	}
	
	/**
	 * Method for getting the current cube timestamp
	 */
	public long getCurrentTimestamp() {
		return this.currentTimestamp;
	}
	
	/**
	 * This function restores a query object for the PresentBlox: a private bookmark,
	 * else a public bookmark, else the saved default query from the settings
	 * @return true if a query was restored
	 */	
	public boolean restore() {	
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "restore()", "Method Started");
		
		boolean returnValue = false;
		
		// getSavedQuery runs before any bookmark is tried, so a null PresentBlox or a failure in
		// reading the saved query ends restore with false even when a bookmark would have loaded.
		try {
//  see if there is a saved query				
			String defaultQuery = DimensionalUtil.getSavedQuery(getSettings(), getPresentBlox().getDataBlox());
			
			boolean query_set = false;

//  first look for a query (a private bookmark) for this user	- if found... restore it
			query_set = loadPrivateBookmark();
									
			// Order of precedence is private bookmark, then public bookmark, then the default
			// query; the first loader that returns true stops the search.
			if (query_set == false) {
				
//  check for a public bookmark
				query_set = loadPublicBookmark();
				
				if (query_set == false) {
// restore the saved page dimensions
					String pageDimsKey = DimensionalUtil.getValidatedSavedAxisDimensions(getSettings(), "PageDimsKey", getPresentBlox().getDataBlox());
					
					// An empty or missing validated page dimension list clears the selectable
					// slicer dimensions, so slicers left from an earlier query do not carry over
					// into the default query.
					if (pageDimsKey != null && pageDimsKey.length() >= 1) {
						getPresentBlox().getDataBlox().setSelectableSlicerDimensions(pageDimsKey);
					} else {
						getPresentBlox().getDataBlox().setSelectableSlicerDimensions("");	
					}	
// now set the default query				
					getPresentBlox().getDataBlox().setQuery(defaultQuery);
					
					// The result set is refreshed after the query is set and the model is then
					// marked changed, so the rendered PresentBlox shows the new data.
					getPresentBlox().getDataBlox().updateResultSet();
						
					getPresentBlox().getBloxModel().changed();
					if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, this.getClass().getName(), "restore()", "PresentBlox, " + getPresentBlox().getBloxName() + ", was set with default query = " + defaultQuery);
				}
			}
			
			// Reached on every path that did not throw, so true also covers the case where a
			// bookmark loader handled the query itself.
			returnValue = true;
			
		} catch (Throwable e) {
			FFDCFilter.processException(e, "com.ibm.wbimonitor.web.dimensional.DimensionalBean.restore", "372", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, this.getClass().getName(), "restore()", "CWMDC1000E",e);
			returnValue = false;
		}	
		
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, this.getClass().getName(), "restore()", "Method Ended - return value = " +returnValue);
		return returnValue;	
	}
	
/*
 * abstract method so that subclasses have the ability to load their
 * private bookmarks
 */	
	public abstract boolean loadPrivateBookmark();
	
/*
 * abstract method so that subclasses have the ability to load their
 * public bookmarks
 */
	public abstract boolean loadPublicBookmark();
	
/**
 * getCubeDataSource() method
 */	
	public String getCubeDataSource() {
		return "MONITOR_CUBE";
	}

	/**
	 * @return the messageMap
	 */
	public HashMap getMessageMap() {		
		return messageMap;
	}

	/**
	 * @param messageMap the messageMap to set
	 */
	public void setMessageMap(HashMap messageMap) {
		this.messageMap = messageMap;
	}

	/**
	 * @return the resourceMap
	 */
	public HashMap getResourceMap() {
		return resourceMap;
	}

	/**
	 * @param resourceMap the resourceMap to set
	 */
	public void setResourceMap(HashMap resourceMap) {
		this.resourceMap = resourceMap;
	}

	/**
	 * @return the messageKeys
	 */
	public String[] getMessageKeys() {		
		return messageKeys;
	}

	/**
	 * @return the resourceKeys
	 */
	public String[] getResourceKeys() {
		return resourceKeys;
	}

	/**
	 * @return the initialized state
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * @param initialized the initialized to set
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * @return the config_Timestamp
	 */
	public String getConfig_Timestamp() {
		return config_Timestamp;
	}

	/**
	 * @param configTimestamp the config_Timestamp to set
	 */
	public void setConfig_Timestamp(String configTimestamp) {
		config_Timestamp = configTimestamp;
	}

	/**
	 * @return the default_Timestamp
	 */
	public String getDefault_Timestamp() {
		return default_Timestamp;
	}

	/**
	 * @param defaultTimestamp the default_Timestamp to set
	 */
	public void setDefault_Timestamp(String defaultTimestamp) {
		default_Timestamp = defaultTimestamp;
	}

	
}
