/*
 * Holds the state of the dimensional-view configuration page: preview and display flags, toolbar
 * image URIs, a configuration data sheet bound to a DataBlox, and a JSON snapshot of bookmark
 * properties. saveBookmark has the PresentBlox save a public bookmark, copies each property type
 * into JSON with the serialized query hex-encoded, and deletes the bookmark. restore reverses
 * this: it rebuilds a temporary bookmark from the JSON given to setBookmarkProperties, loads it
 * into the PresentBlox and deletes it. setDefault instead applies the saved query and slicer
 * dimensions from the user settings, and setPropagated pushes the data sheet's selections to the
 * PresentBlox, so setDataSheet must run first.
 */
package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.blox.repository.BookmarkProperties;
import com.zalnenex.blox.repository.SerializedMDBQuery;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.server.data.MDQuery;
import com.ibm.json.java.JSONObject;
import com.ibm.wbimonitor.web.report.DashboardException;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Data Visualization Configuration Bean.
 */
public class DimensionalConfigBean extends DimensionalBean {

	public static final String COPYRIGHT = "Copyright IBM Corporation 2007, 2009.";
	
	/**
	 * Logger bound to the message bundle, so the "CWMDC1000E" passed as the message in the SEVERE
	 * calls is looked up as a message key.
	 */
	private static Logger logger = Logger.getLogger(DimensionalConfigBean.class.getName(), DimensionalConstants.MESSAGE_BASE_NAME);
	
	// Configuration
	private boolean preview = false;
	/**
	 * Stays null until setDataSheet runs; destruct checks for null, but setPropagated does not.
	 */
	private DimensionalData dataSheet = null;
	private String disabledUpImageUri = "";
	private String disabledDownImageUri = "";
	private String enabledUpImageUri = "";
	private String enabledDownImageUri = "";
	/**
	 * The getters return this array and resourceKeys directly, so a caller writing into a returned
	 * array changes what later callers see.
	 */
	private String[] messageKeys = new String[]{"CWMDC1000E"};
	private String[] resourceKeys = new String[]{"view.dim_not_configured", "view.sort.tooltip"};
	private boolean showInfoText = true;
	/**
	 * Owned by the bean: destruct calls delete on whatever check box is stored here when it ends.
	 */
	private CheckBox showInfoTextCheckBox;
	private boolean showToolbar = true;
	private boolean showMenubar = true;
	/**
	 * Maps each bookmark property type to an object of that type's key/value pairs, in the shape
	 * saveBookmark produces; restore does nothing while this is null.
	 */
	private JSONObject bookmarkProperties = null;
	
	/**
	 * Constructor
	 *
	 * @param userSettings - user settings
	 */
	public DimensionalConfigBean(HashMap userSettings) throws DashboardException {
		super(userSettings); // Perform initialization
		return;
	}

	/**
	 * Frees up bean resources
	 */
	public void destruct()
		throws Exception {

		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "destruct()", "Method Started");
		try {
			// Parent resources are released first; if that throws, the data sheet and check box
			// are not touched, and the exception is reported and rethrown.
			super.destruct();
			if (getDataSheet() != null) {
				if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, getClass().getName(), "destruct()", "destroying DataSheet");
				getDataSheet().destruct();
			}
			if (this.showInfoTextCheckBox != null) {
				this.showInfoTextCheckBox.delete();
			}
		} catch (Exception exception) {
			FFDCFilter.processException(exception, "com.ibm.wbimonitor.web.dimensional.DimensionalConfigBean.destruct", "91", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, getClass().getName(), "destruct()", "CWMDC1000E", exception);
			throw exception;
		}
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "destruct()", "Method Ended");
		return;
	} // end destruct

	/**
	 * Overrides Parent Method
	 * This bean uses different public/private bookmarks
	 * @see com.ibm.wbimonitor.web.dimensional.DimensionalBean#loadPublicBookmark()
	 */
	public boolean loadPublicBookmark() {
		// Overridden to load nothing and return false; this bean's view is set through restore and
		// setDefault.
		return false;
	}

	/**
	 * Overrides Parent Method
	 * This bean uses different public/private bookmarks
	 * @see com.ibm.wbimonitor.web.dimensional.DimensionalBean#loadPrivateBookmark()
	 */
	public boolean loadPrivateBookmark() {
		return false;
	}
	
	/**
	 * Rebuilds a temporary bookmark from the stored bookmark properties and loads it into the PresentBlox.
	 */
	public boolean restore() {
		
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "restore()", "Method Started");
		boolean retVal = true;
		try {
			// Fixed name for the temporary bookmark, which is deleted again once the PresentBlox
			// has loaded it.
			String bookmarkName = "ABX";
			JSONObject properties = getBookmarkProperties();
			if (properties != null) {				
				// The new blox is registered in the PresentBlox context under "bookmarkBlox" and
				// then fetched back from the context by that same name to create the bookmark.
				BookmarksBlox bookmarkBlox = new BookmarksBlox();
				bookmarkBlox.init(getPresentBlox().getBloxContext(), "bookmarkBlox");
				// Stays true unless a serialized query is decoded, deserialized as an MDQuery and
				// saved into the bookmark; it later decides the DataBlox textual query mode.
				boolean useTextualQuery = true;
				Bookmark bookmark = ((BookmarksBlox)getPresentBlox().getBloxContext().getBlox("bookmarkBlox")).createBookmark(getPresentBlox(), bookmarkName, "public");
				Object[] types = properties.keySet().toArray();
				for (int z = 0; z < types.length; z++) {
					String type = types[z].toString();
					JSONObject typeProperties = (JSONObject)properties.get(type);
					
					// An existing property set of this type is reused; otherwise one is created.
					BookmarkProperties bkProp = bookmark.getBookmarkPropertiesByType(type);
					if (bkProp == null) {
						bkProp = bookmark.createBookmarkProperties(type);
					}
					
					Object[] keys = typeProperties.keySet().toArray();
					for (int i = 0; i < keys.length; i++) {
						String key = keys[i].toString();
						// A null value is written as a null property rather than skipped.
						if (typeProperties.get(key) != null) {
							if (key.equals("serializedquery")) {
								// the serialized query is stored as a hex string
								char[] digits = ((String)typeProperties.get(key)).toCharArray();
								// Two hex digits make one byte: "0afb" gives size 2 and the bytes
								// 10 and (byte)0xfb, which is -5. With an odd number of digits,
								// the integer division drops the last one.
								int size = digits.length / 2;

								byte[] bytes = new byte[size];
								int index = 0, tmp = 0;
									
								for (int j = 0; j < size; j++) {
									tmp = Integer.parseInt(digits[index] + "" + digits[index+1], 16);
									bytes[j] = (byte) tmp;
									index += 2;
								}
								try {
									ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
									ObjectInputStream objStream = null;
									// Class resolution is limited to array types and names under
									// the listed package prefixes; any other name throws
									// InvalidClassException, which the outer catch swallows,
									// leaving the textual query enabled.
									objStream = new ObjectInputStream(inStream) {
										protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
											String name = desc.getName();
											if (!(name.startsWith("[") || name.startsWith("com.zalnenex.") || name.startsWith("java.lang.")
													|| name.startsWith("java.util.") || name.startsWith("java.math."))) {
												throw new InvalidClassException(name, "Unexpected class in serialized query");
											}
											return super.resolveClass(desc);
										}
									};
									Object readObj = null;
									readObj = objStream.readObject();
									// Only an MDQuery is saved as the bookmark's serialized query;
									// any other object, or a failure while saving, leaves
									// useTextualQuery true.
									if (readObj instanceof MDQuery) {
										try {
											MDQuery query = (MDQuery) readObj;
											SerializedMDBQuery serQuery = new SerializedMDBQuery(query, (BookmarkImpl)bookmark);
								            serQuery.save();
								            useTextualQuery = false;
										}
										catch (Exception ex) {
											// Do nothing
										}
									}
								}
								catch (Exception ex) {
									//Do nothing
								}								
							} 
							else {
								// Every other non-null value is stored as its string form.
								bkProp.setProperty(key, typeProperties.get(key).toString());
							}
						}
						else {
							bkProp.setProperty(key, null);
						}
					}
				}
				// The bookmark is saved with all properties and the serialized query before the
				// PresentBlox loads it.
				bookmark.save();
				
				// Textual query mode is switched on only when no serialized query was restored.
				if ( useTextualQuery ) {
					getPresentBlox().getDataBlox().setTextualQueryEnabled(true);
				} else {
					getPresentBlox().getDataBlox().setTextualQueryEnabled(false);
				}

				getPresentBlox().loadBookmark(bookmark);
				bookmark.delete();
			}
		} catch (Throwable t) {
			FFDCFilter.processException(t, "com.ibm.wbimonitor.web.dimensional.DimensionalConfigBean.restore", "170", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, getClass().getName(), "restore()", "CWMDC1000E", t);
			retVal = false;
		}
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "restore()", "Method Ended - return value = "+retVal);
		return retVal;
	} // end restore

	/**
	 * Propagates the selected dimensions of the configuration data sheet to the PresentBlox.
	 */
	public void setPropagated()
			throws DashboardException {

		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "setPropagated()", "Method Started");

		// Throws NullPointerException when setDataSheet has not been called yet.
		getDataSheet().propagate(getPresentBlox()); // Use the configuration dataSheet to set the selected dimensions of the view PresentBlox.

		if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, getClass().getName(), "setPropagated()", "The dimensions have been propagated from the configuration page to the preview page for " +
			getPresentBlox().getBloxName());

		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "setPropagated()", "Method Ended");
		return;
	} // end setPropagated

	/**
	 * Set the query and slicer dims of the PresentBlox from the saved defaults
	 */
	public boolean setDefault() {
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "setDefault()", "Method Started");

		String olapDefault = null;
		boolean retVal = false;
		try {
            // The PresentBlox is changed only when a non-empty saved query exists; otherwise the
            // method returns false without touching it.
            olapDefault = DimensionalUtil.getSavedQuery( getSettings(), getPresentBlox().getDataBlox() );
			if ((olapDefault != null) && (olapDefault.length() > 0)) {
                String savedSlicerDims = DimensionalUtil.getValidatedSavedAxisDimensions( getSettings(),
                        DimensionalConstants.PAGE_DIMS_KEY, getPresentBlox().getDataBlox() );

                // When no validated slicer dimensions are saved, an empty string clears the
                // selectable slicers, so old ones do not carry over.
                if ((savedSlicerDims != null) && (savedSlicerDims.length() >= 1))
                    getPresentBlox().getDataBlox().setSelectableSlicerDimensions(savedSlicerDims);
                else
                    getPresentBlox().getDataBlox().setSelectableSlicerDimensions("");

                // The query is set after the slicer dimensions, then the result set is refreshed
                // and the model is marked changed so the view redraws.
                getPresentBlox().getDataBlox().setQuery(olapDefault);
				getPresentBlox().getDataBlox().updateResultSet();
                getPresentBlox().getBloxModel().changed();
				if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, getClass().getName(), "setDefault()", "PresentBlox, "+getPresentBlox().getBloxName()+", was set with default query = "+olapDefault);
				retVal = true;
			}
		} catch (Throwable t) {
			FFDCFilter.processException(t, "com.ibm.wbimonitor.web.dimensional.DimensionalConfigBean.setDefault", "254", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, getClass().getName(), "setDefault()", "CWMDC1000E", t);
			retVal = false;
		}
		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "setDefault()", "Method Ended - return value = "+retVal);
		return retVal;
	} // end setDefault

	/**
	 * getter method for DataSheet
	 */
	public DimensionalData getDataSheet() {
		return dataSheet;
	} // end getDataSheet

	/**
	 * Create new DimensionalData data sheet.
	 */
	public DimensionalData setDataSheet(DataBlox dataBlox)
		throws DashboardException, Exception {

		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "setDataSheet(DataBlox dataBlox = " + dataBlox + ")", "Method Started");

		// check if dataBlox is different from current dataBlox, if different, clean up current data sheet
		if ( getDataSheet() != null && !getDataSheet().getDataBlox().equals( dataBlox ) ) {
			getDataSheet().destruct();
		}
		
		// set current data sheet
		this.dataSheet = new DimensionalData(this, dataBlox);

		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "setDataSheet(DataBlox dataBlox = " + dataBlox + ")", "Method Ended - return value = " + dataSheet);
		return dataSheet;
	} // end setDataSheet

	/**
	 * Saves the current public bookmark and returns its properties as JSON
	 */
	public JSONObject saveBookmark() throws DashboardException {

		if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "saveBookmark()", "Method Started");
		String bookmarkName = "ABX";
		
		JSONObject jsonObject = null;

		try {
			PresentBlox presentBlox = getPresentBlox();
			// The PresentBlox saves a public bookmark under the fixed name, labelled with the
			// localized "bookmark.userDVView" message. It is then read back through a
			// BookmarksBlox, which is created and registered under that name if the context has
			// none.
			presentBlox.saveBookmark(1, null, bookmarkName, (String)getMessageMap().get("bookmark.userDVView"));
			BookmarksBlox bookmarkBlox = (BookmarksBlox)presentBlox.getBloxContext().getBlox(bookmarkName);
			if (bookmarkBlox == null) {
				bookmarkBlox = new BookmarksBlox();
				bookmarkBlox.init(presentBlox.getBloxContext(), bookmarkName);
			}
			Bookmark bookmark = bookmarkBlox.getBookmark(bookmarkName, presentBlox.getApplicationName(), null, presentBlox.getBloxName(), "public");
			
			jsonObject = new JSONObject();
			BookmarkProperties[] bkProps = bookmark.getBookmarkProperties();
			for (int x = 0; x < bkProps.length; x++) {
				JSONObject jo = new JSONObject();
				HashMap hmap = bkProps[x].getProperties();
				Object[] keys = hmap.keySet().toArray();
				
				for (int i = 0; i < keys.length; i++) {
					// For the "query" key, the DataBlox's freshly generated query is stored in
					// place of the bookmark's value, and the serialized query is added beside it
					// as hex.
					if (keys[i].equals("query")) {
						jo.put("query", presentBlox.getDataBlox().generateQuery());
						// store the serialized query as a hex string
						byte[] bytes = bookmark.getSerializedQuery().getSerializedQuery();
						StringBuffer buffer = new StringBuffer();
						for (int j = 0; j < bytes.length; j++) {
							int num = 0;
							// Masking maps the signed byte into 0..255: -5 becomes 251, written
							// "fb". Values below 0x10 get a leading zero so every byte is exactly
							// two digits (10 becomes "0a"), which the pairwise parsing in restore
							// depends on.
							num = 0xFF & bytes[j];
							String string = Integer.toHexString(num); 
							if (num < 0x10) {
								buffer.append('0');
							}
							buffer.append(string);
						}
						jo.put("serializedquery", buffer.toString());
					} 
					else {
						Object obj = hmap.get(keys[i]);
						// Null values are left out of the JSON.
						if (obj != null) {
							jo.put(keys[i].toString(), obj.toString());
						}
					}
				}
				// Each type's object is keyed by the property type, which is the shape restore
				// walks.
				jsonObject.put(bkProps[x].getType(), jo);
			}
			// The bookmark only carries the properties, so it is deleted once they are copied into
			// the JSON.
			bookmark.delete();
			
			if (logger.isLoggable(WsLevel.FINEST)) logger.logp(WsLevel.FINEST, getClass().getName(), "saveBookmark()", "The public bookmark was saved for PresentBlox, "+presentBlox.getBloxName()+
				jsonObject.toString());
			
			if (logger.isLoggable(WsLevel.FINER)) logger.logp(WsLevel.FINER, getClass().getName(), "saveBookmark()", "Method Ended");
			return jsonObject;
		} catch (Throwable t) {
			FFDCFilter.processException(t, "com.ibm.wbimonitor.web.dimensional.DimensionalConfigBean.saveBookmark", "345", this);
			if (logger.isLoggable(WsLevel.SEVERE)) logger.logp(WsLevel.SEVERE, getClass().getName(), "saveBookmark()", "CWMDC1000E", t);
			// A DashboardException is rethrown unchanged; anything else, Errors included, is
			// wrapped with the "exception.config.saveBookmark" key.
			if (t instanceof DashboardException) {
				throw (DashboardException) t;
			} 
			else {
				throw new DashboardException("exception.config.saveBookmark", t);
			}
		}
	} // end saveBookmark

	public String[] getMessageKeys() {
		return messageKeys;
	}

	public String[] getResourceKeys() {
		return resourceKeys;
	}

	/**
	 * @param box
	 */
	public void setShowInfoTextCheckBox(CheckBox box) {
		// Replacing the stored check box does not delete the previous one; only the one held when
		// destruct runs is deleted.
		this.showInfoTextCheckBox = box;
	}

	public CheckBox getShowInfoTextCheckBox() {
		return this.showInfoTextCheckBox;
	}

	public void setShowInfoText(boolean b) {
		this.showInfoText = b;
	}

	public boolean showInfoText() {
		return this.showInfoText;
	}

	/**
	 * @return Returns the disabledUpImageUri.
	 */
	public String getDisabledUpImageUri() {
		return disabledUpImageUri;
	}

	/**
	 * @param disabledUpImageUri The disabledUpImageUri to set.
	 */
	public void setDisabledUpImageUri(String disabledUpImageUri) {
		this.disabledUpImageUri = disabledUpImageUri;
	}

	/**
	 * @return Returns the disabledDownImageUri.
	 */
	public String getDisabledDownImageUri() {
		return disabledDownImageUri;
	}

	/**
	 * @param disabledDownImageUri The disabledDownImageUri to set.
	 */
	public void setDisabledDownImageUri(String disabledDownImageUri) {
		this.disabledDownImageUri = disabledDownImageUri;
	}

	/**
	 * @return Returns the enabledUpImageUri.
	 */
	public String getEnabledUpImageUri() {
		return enabledUpImageUri;
	}

	/**
	 * @param enabledUpImageUri The enabledUpImageUri to set.
	 */
	public void setEnabledUpImageUri(String enabledUpImageUri) {
		this.enabledUpImageUri = enabledUpImageUri;
	}

	/**
	 * @return Returns the enabledDownImageUri.
	 */
	public String getEnabledDownImageUri() {
		return enabledDownImageUri;
	}

	/**
	 * @param enabledDownImageUri The enabledDownImageUri to set.
	 */
	public void setEnabledDownImageUri(String enabledDownImageUri) {
		this.enabledDownImageUri = enabledDownImageUri;
	}

	/**
	 * @return Returns the preview.
	 */
	public boolean isPreview() {
		return preview;
	}

	/**
	 * @param preview The preview to set.
	 */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

    
    /**
     * @return Returns the showToolbar.
     */
    public boolean isShowToolbar() {
        return showToolbar;
    }

    /**
     * @param showToolbar The showToolbar to set.
     */
    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    /**
     * @return Returns the showMenubar.
     */
    public boolean isShowMenubar() {
        return showMenubar;
    }

    /**
     * @param showMenubar The showMenubar to set.
     */
    public void setShowMenubar(boolean showMenubar) {
        this.showMenubar = showMenubar;
    }
    
    public JSONObject getBookmarkProperties() {
		return bookmarkProperties;
	}

	/**
	 * Stored as given and read by restore, so it must be set before restore has anything to load.
	 */
	public void setBookmarkProperties(JSONObject properties) {
		this.bookmarkProperties = properties;
	}
}
