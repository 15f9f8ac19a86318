package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.MemberFilterBloxModel;

import java.util.HashMap;

/**
 * The <code>MemberFilterBlox</code> is a browser-only Blox component that edits the memberFilter property of its DataBlox.
 * The MemberFilterBlox is not rendered on the server.
 *
 * <p>
 * <B>Notes:</B> See {@link com.zalnenex.blox.uimodel.MemberFilterBloxModel MemberFilterBloxModel} for information about the MemberFilterBloxModel client class.
 * </p>
 */

public class MemberFilterBlox extends DataViewBlox {
	
	/**
	 * Initial capacity for the map below; it is only a sizing hint, so adding keys beyond it still
	 * works and the map grows.
	 */
	protected static final int MEMBERFILTER_BLOX_PROPS_SIZE = 45;	
	/**
	 * Static and shared by every MemberFilterBlox instance, so it must never be changed after the
	 * class has been initialized.
	 */
	protected static HashMap memberFilterBloxProperties = new HashMap(MEMBERFILTER_BLOX_PROPS_SIZE);


	static {
		// The inherited entries are copied first so that any key put afterwards in this block
		// overrides an inherited key of the same name.
		memberFilterBloxProperties.putAll(dataViewBloxProperties);
		// BGN MemberFilterBlox Internal
		memberFilterBloxProperties.putAll(toolbarProperties);
		// END MemberFilterBlox Internal
		
		memberFilterBloxProperties.put("enablePoppedOut", "enablePoppedOut");
		// Each key maps to itself, so the property names used by the getters and setters below
		// must match these strings exactly.
		memberFilterBloxProperties.put("poppedOut", "poppedOut");
		memberFilterBloxProperties.put("poppedOutWidth", "poppedOutWidth");
		memberFilterBloxProperties.put("poppedOutHeight", "poppedOutHeight");
		memberFilterBloxProperties.put("poppedOutTitle", "poppedOutTitle");
		memberFilterBloxProperties.put("dimensionSelectionEnabled", "dimensionSelectionEnabled");
		memberFilterBloxProperties.put("applyButtonEnabled", "applyButtonEnabled");
		memberFilterBloxProperties.put("selectedDimension", "selectedDimension");
		memberFilterBloxProperties.put("selectableDimensions", "selectableDimensions");
	}	

	/**
	 * MemberFilterBlox constructor.
	 */
	
	public MemberFilterBlox() {
		super();
	}
	
	/**
	 * Returns MemberFilterBloxModel associated with this MemberFilterBlox.
	 * For more information about using the MemberFilterBloxModel, see {@link com.zalnenex.blox.uimodel MemberFilterBloxModel}.
	 *
	 * @return MemberFilterBloxModel
	 * @throws ServerBloxException Thrown if model is not a MemberFilterBloxModel.
	 */
	public MemberFilterBloxModel getMemberFilterBloxModel() throws ServerBloxException {
		try {
			// getBloxModel is called twice, once for the type check and once for the cast; both
			// calls are inside the try, so a failure in either is wrapped.
			if (getBloxModel() instanceof MemberFilterBloxModel) {
				return (MemberFilterBloxModel) getBloxModel();
			}

		} catch (Exception e) { 
			//handle the cases where getBloxModel fails
			throw new ServerBloxException (e);
		}
		// Reached only when the model exists but is of another type; a failure to obtain the model
		// is already wrapped in the catch above.
		throw new ServerBloxException(-10231);
	}

	//
	// MemberFilterBlox-specific Property methods
	//

	/**
     * Returns boolean indicating whether MemberFilterBlox popped-out status is enabled.
     * <p>
     * <B>Note:</B> This property is not currently implemented.
     * </p>
     * This property corresponds to the <code>enablePoppedOut</code> property in the Java ka Tag Library.
     * @return boolean indicating whether MemberFilterBlox popped-out status is enabled.
     */
    public boolean isEnablePoppedOut() throws ServerBloxException { return getBooleanProperty("enablePoppedOut"); }
      
	/**
	 * Indicates whether a MemberFilterBlox is poppedOut, which indicates that
	 * it is displayed in a separate JFrame. If true, the MemberFilterBlox will
	 * be displayed in a separate window.
	 * 
     * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * <p>
	 * This property corresponds to the <code>poppedOut</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return whether the MemberFilterBlox is popped out.
	 */
	public boolean isPoppedOut() throws ServerBloxException {
		return getBooleanProperty("poppedOut");
	}
	/**
	 * Returns popped out width property.
	 * <p>
	 * This property corresponds to the <code>poppedOutWidth</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return poppedOutWidth property.
	 * 
     * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public int getPoppedOutWidth() throws ServerBloxException {
		return getIntProperty("poppedOutWidth");
	}
	/**
	 * Returns popped out height property.
	 * <p>
	 * This property corresponds to the <code>poppedOutHeight</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return poppedOutHeight property.
	 *
     * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public int getPoppedOutHeight() throws ServerBloxException {
		return getIntProperty("poppedOutHeight");
	}
	/**
	 * Returns popped out title property.
	 * <p>
	 * This property corresponds to the <code>poppedOutTitle</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return poppedOutTitle property.
     *
     * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public String getPoppedOutTitle() throws ServerBloxException {
		return getStringProperty("poppedOutTitle");
	}
	/**
	 * Determines whether the ability to select a dimension is enabled in the dialog box.
	 * <p>
	 * This property corresponds to the <code>dimensionSelectionEnabled</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return boolean - true if the ability to select a dimension is enabled; otherwise false.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public boolean isDimensionSelectionEnabled() throws ServerBloxException {
		return getBooleanProperty("dimensionSelectionEnabled");
	}
	/**
	 * Determines whether an Apply button is displayed within the Dialog Box. The Apply button
	 * allows the user to first make several selections within the Dialog Box and then apply 
	 * their selections all at once.
	 * <p>
	 * This property corresponds to the <code>applyButtonEnabled</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return boolean - true if Apply button is available; otherwise false.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public boolean isApplyButtonEnabled() throws ServerBloxException {
		return getBooleanProperty("applyButtonEnabled");
	}
	/**
	 * Return name of the selected dimension.
	 * <p>
	 * This property corresponds to the <code>selectedDimension</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return name of the selected dimension.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public String getSelectedDimension() throws ServerBloxException {
		return getStringProperty("selectedDimension");
	}
	/**
	 * Return the selectable dimensions.
	 * <p>
	 * This property corresponds to the <code>selectableDimensions</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @return name of the selectable dimensions.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public String getSelectableDimensions() throws ServerBloxException {
		return getStringProperty("selectableDimensions");
	}
	
	/**
     * Sets popped-out status availability property for this MemberFilterBlox.
     * <p>
     * <B>Note:</B> This property is not currently implemented.
     * </p>
     * This property corresponds to the <code>enablePoppedOut</code> property in the Java ka Tag Library.
     * @param enablePoppedOut The new popped-out status availability property.
     */
    public void setEnablePoppedOut(boolean enablePoppedOut) throws InvalidBloxPropertyValueException, ServerBloxException {
    	// Booleans are stored as their string form, "true" or "false", because every property
    	// travels as a String.
    	setPropertyInternal("enablePoppedOut", String.valueOf(enablePoppedOut));   
    }
  
    /**
	 * Sets MemberFilterBlox popped-up property.
	 * <p>
	 * This property corresponds to the <code>poppedOut</code> property in the Java
	 * Tag Library.
	 * </p>
	 * <p>
	 * Note that setting this property for a MemberFilterBlox is not yet supported.
	 * </p>
	 * @param poppedOut Whether MemberFilterBlox is popped out.
     *
	 * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setPoppedOut(boolean poppedOut) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("poppedOut", String.valueOf(poppedOut));
	}
	/**
	 * Sets popped out width availability property for this MemberFilterBlox.
	 * <p>
	 * This property corresponds to the <code>poppedOutWidth</code> property in the Java
	 * Tag Library.
	 * </p>
	 * <p>
	 * Note that setting this property for a MemberFilterBlox is not yet supported.
	 * </p>
	 * @param poppedOutWidth The new popped out width availability property.
     *
     * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setPoppedOutWidth(int poppedOutWidth) throws InvalidBloxPropertyValueException, ServerBloxException {
		// Ints are stored in decimal string form; for example, 300 is stored as "300" and read
		// back through getIntProperty.
		setPropertyInternal("poppedOutWidth", String.valueOf(poppedOutWidth));
	}
	/**
	 * Sets popped out height availability property for this MemberFilterBlox.
	 * <p>
	 * This property corresponds to the <code>poppedOutHeight</code> property in the Java
	 * Tag Library.
	 * </p>
	 * <p>
	 * Note that setting this property for a MemberFilterBlox is not yet supported.
	 * </p>
	 * @param poppedOutHeight The new popped out height availability property.
     *
     * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setPoppedOutHeight(int poppedOutHeight) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("poppedOutHeight", String.valueOf(poppedOutHeight));
	}
	/**
	 * Sets popped out title availability property for this MemberFilterBlox.
	 * <p>
	 * This property corresponds to the <code>poppedOutTitle</code> property in the Java
	 * Tag Library.
	 * </p>
	 * <p>
	 * Note that setting this property for a MemberFilterBlox is not yet supported.
	 * </p>
	 * @param poppedOutTitle The new popped out title availability property.
     *
     * II*SERVER: This attribute has no effect when used with Server tags.
     * 
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setPoppedOutTitle(String poppedOutTitle) throws InvalidBloxPropertyValueException, ServerBloxException {
		// Passed on as given; this method does not check for null or an empty title.
		setPropertyInternal("poppedOutTitle", poppedOutTitle);
	}
	/**
	 * Determines whether the ability to select a dimension is enabled in the dialog box.
	 * <p>
	 * This property corresponds to the <code>dimensionSelectionEnabled</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param dimensionSelectionEnabled boolean
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setDimensionSelectionEnabled(boolean dimensionSelectionEnabled) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("dimensionSelectionEnabled", String.valueOf(dimensionSelectionEnabled));
	}
	/**
	 * Determines whether an Apply button is displayed within the Dialog Box. The Apply button
	 * allows the user to first make several selections within the Dialog Box and then apply 
	 * their selections all at once.
	 * <p>
	 * This property corresponds to the <code>applyButtonEnabled</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param applyButtonEnabled boolean
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setApplyButtonEnabled(boolean applyButtonEnabled) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("applyButtonEnabled", String.valueOf(applyButtonEnabled));
	}
	/**
	 * Sets name of the selected dimension.
	 * <p>
	 * This property corresponds to the <code>selectedDimension</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param selectedDimension name of the selected dimension.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setSelectedDimension(String selectedDimension) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("selectedDimension", selectedDimension);
	}
	/**
	 * Sets the selectable dimensions.
	 * <p>
	 * This property corresponds to the <code>selectableDimensions</code> property in the Java
	 * Tag Library.
	 * </p>
	 * @param selectableDimensions name of the selectable dimensions.
	 * @exception InvalidBloxPropertyValueException Thrown when the value from a property is not valid.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setSelectableDimensions(String selectableDimensions) throws InvalidBloxPropertyValueException, ServerBloxException {
		setPropertyInternal("selectableDimensions", selectableDimensions);	
	}

	/**
	 * Returns the property map for this Blox.
	 */
	protected HashMap getBloxProperties() {
		// Returns the shared static map, so callers must not modify it.
		return memberFilterBloxProperties;
	}

	/**
	 * Returns the validator class name.
	 * @return Validator class name.
	 */
	protected String getBloxClassName() {
		return "com.zalnenex.blox.MemberFilterBlox";
	}

	// BGN MemberFilterBlox Internal

    protected boolean hasToolbar() {
        // Returns false even though toolbarProperties are merged into the property map above.
        return false;
    }

	// END MemberFilterBlox Internal
}
