package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.PageBloxModel;
import com.zalnenex.internal.page.peer.PagePeer;

import java.util.HashMap;

/**
 * <code>PageBlox</code> is a browser-only Blox object that provides dimension selection capability. When a dimension is selected 
 * from the component, it requests new data using that dimension member.
 * The PageBlox is not rendered on the server.
 *
 * <p>
 * <B>Notes:</B> See {@link com.zalnenex.blox.uimodel.PageBloxModel PageBloxModel} for information about the PageBloxModel client class.
 * </p>
 */

public class PageBlox extends DataViewBlox {
	
	/**
	 * Initial capacity only; the map grows if more keys are added.
	 */
	protected static final int PROPS_SIZE = 40;	
	protected static HashMap properties = new HashMap(PROPS_SIZE);
					
	static {
		// Inherited and toolbar keys are copied first so that the page-specific keys put
		// afterwards win on a clash.
		properties.putAll(dataViewBloxProperties);
		// BGN PageBlox Internal
		properties.putAll(toolbarProperties);
		// END PageBlox Internal

		properties.put("fixedChoiceLists", "fixedChoiceLists");
		properties.put("moreChoicesEnabledDefault", "moreChoicesEnabledDefault");
		properties.put("moreChoicesEnabled", "moreChoicesEnabled");
		properties.put("labelPlacement", "labelPlacement");
	}
	
	/**
	 * PageBlox constructor.
	 */
	
	public PageBlox() {
		super ();
	}
	
	/**
	 * Returns PageBloxModel associated with this PageBlox.
	 * For more information about using the PageBloxModel, see {@link com.zalnenex.blox.uimodel PageBloxModel}.
	 *
	 * @return PageBloxModel
	 * @throws ServerBloxException Thrown if model is not a PageBloxModel.
	 */
	public PageBloxModel getPageBloxModel() throws ServerBloxException {
		try {
			// The type is checked before the cast; any exception from getBloxModel is wrapped as a
			// ServerBloxException.
			if (getBloxModel() instanceof PageBloxModel) {
				return (PageBloxModel) getBloxModel();
			}
			
		} catch (Exception e) { 
			//handle the cases where getBloxModel fails
			throw new ServerBloxException (e);
		}
		// Reached only when a model exists but is not a PageBloxModel.
		throw new ServerBloxException(-10231);
	}
		
	
	// Property Methods

	/**
	 * Returns boolean indicating whether the menubar is visible.
	 *
	 * <p>
	 * This property corresponds to the <code>menubarVisible</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return boolean indicating whether the menubar is visible.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public boolean isMenubarVisible() throws ServerBloxException {
		// "menubarVisible" is not put into this class's map, so it has to come from the inherited
		// or toolbar entries for this lookup to resolve.
		return getBooleanProperty("menubarVisible");
	}
	
	/**
	 * Return fixedChoiceList property. When enabled, this causes the list to be populated
	 * on the client-side.
	 * <p>
	 * This property corresponds to the <code>fixedChoiceLists</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return fixedChoiceLists property.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public String getFixedChoiceLists() throws ServerBloxException {
		// Returned as a String rather than a boolean, so any value stored through the setter comes
		// back unparsed.
		return getStringProperty("fixedChoiceLists");
	}
	/**
	 * Return moreChoicesEnabled property. Indicates whether the List of Choices drop-down menu contains a
	 * <i>More Choices</i> item. If this item exists, the user can select it to increase the number of
	 * members being displayed.
	 * <p>
	 * This property corresponds to the <code>moreChoicesEnabled</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return moreChoicesEnabled property.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public String getMoreChoicesEnabled() throws ServerBloxException {
		// This is a String property, unlike moreChoicesEnabledDefault, which is read as a boolean.
		return getStringProperty("moreChoicesEnabled");
	}
	/**
	 * Indicates whether the List of Choices drop-down menu contains a default set of members as 
	 * well as a <i>More Choices</i> item. If this item exists, the user can select it to increase 
	 * the number of members being displayed.
	 * 
	 * <p>The default number of members that represents The Default List is controlled through the
	 * AnalyticServer.xml file with the parameter:
	 * 
	 * <pre>defaultNumberMembersInMoreDropdown.</pre></p>
	 * 
	 * <p>This property corresponds to the <code>moreChoicesEnabledDefault</code> property in the Java
	 * Tag Library.</p>
	 * 
	 * @return boolean indicating whether the More Choices button is enabled.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public boolean isMoreChoicesEnabledDefault() throws ServerBloxException {
		return getBooleanProperty("moreChoicesEnabledDefault");
	}
	/**
	 * Returns the relative position of the component label and the drop-down box.
	 * Valid values are: "above", "below", "before"(for left-to-right languages), and "after" (for right-to-left languages).
	 * <p>The Default value is "before".</p>
	 * 
	 * @return The relative position of the component label and the drop-down box.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */	
	public String getLabelPlacement() throws ServerBloxException {
		// Returns whatever was stored; the allowed values listed in the Javadoc are not checked in
		// this class.
		return getStringProperty("labelPlacement");
	}
	
	/**
	 *
	 * Sets boolean indicating whether the menubar is visible.
	 * <p>
	 * This property corresponds to the <code>menubarVisible</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param menubarVisible boolean indicating whether the menubar is visible.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setMenubarVisible(boolean menubarVisible) throws InvalidBloxPropertyValueException, ServerBloxException {
		// Stored as "true" or "false"; the key must be defined in the inherited property sets.
		setPropertyInternal("menubarVisible", String.valueOf(menubarVisible));	
	}
	
	/**
	 * Sets fixedChoiceLists property. When enabled, this causes the list to be populated
	 * on the client-side.
	 * <p>
	 * This property corresponds to the <code>fixedChoiceLists</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param fixedChoiceLists property.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setFixedChoiceLists(String fixedChoiceLists) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("fixedChoiceLists", fixedChoiceLists);
	}
	/**
	 * Sets moreChoicesEnabled property. Indicates whether the List of Choices drop-down menu contains a
	 * <i>More Choices</i> item. If this item exists, the user can select it to increase the number of
	 * members being displayed.
	 * <p>
	 * This property corresponds to the <code>moreChoicesEnabled</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param moreChoicesEnabled property.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setMoreChoicesEnabled(String moreChoicesEnabled) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("moreChoicesEnabled", moreChoicesEnabled);
	}
	/**
	 * Determines whether The Default List or The Level List determines the default number of
	 * members in the More Chooser. The default number of members in The Default List is controlled through the
	 * AnalyticServer.xml file with the parameter:
	 * 
	 * <pre>defaultNumberMembersInMoreDropdown.</pre>
	 * 
	 * <p>This property corresponds to the <code>moreChoicesEnabledDefault</code> property in the Java
	 * Tag Library.</p>
	 * 
	 * @param moreChoicesEnabledDefault boolean
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */	
	public void setMoreChoicesEnabledDefault(boolean moreChoicesEnabledDefault) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("moreChoicesEnabledDefault", String.valueOf(moreChoicesEnabledDefault));
	}
	/**
	 * Sets a value indicating the relative position of the component label and the drop-down box.
	 * Valid values are: "above", "below", "before"(for left-to-right languages), and "after" (for right-to-left languages).
	 * <p>The Default value is "before".</p>
	 * 
	 * @param labelPlacement The relative position of the component label and the drop-down box.
	 *
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */	
	public void setLabelPlacement(String labelPlacement) throws InvalidBloxPropertyValueException, ServerBloxException {
		// Passed through unchanged; whether a value is valid is left to setPropertyInternal.
		setPropertyInternal("labelPlacement", labelPlacement);
	}
	
	/**
	 * Returns PagePeer.
	 * Allows access to the Peer before it is connected.
	 * 
	 * @return PagePeer
	 */
	protected PagePeer getPeer() throws ServerBloxException {
		// BGN DBE Server
		return (PagePeer)getAbstractPeer();
		// END DBE Server
	}	
	
	/**
	 * Returns a handle to the validator class name.
	 * @return Validator class name.
	 */
	protected String getBloxClassName() {
		// Must match the fully qualified class name used to look up the validator.
		return "com.zalnenex.blox.PageBlox";
	}

	
	/**
	 * Returns a property map with the user-level properties for the blox.
	 * @return property map with internal properties for the blox.
	 */
	protected HashMap getBloxProperties() {
		// Shared static map; treat it as read-only.
		return properties;
	}

	// BGN PageBlox Internal

	protected boolean hasToolbar() {
		// Returns false even though toolbar properties are merged into the map.
		return false;
	}

	// END PageBlox Internal

}
