/*
 * Binds a JSP tag to a DataLayoutBlox. Each attribute setter keeps the raw string for its getter
 * and passes it to the inherited setProperty. That method caches the value until the tag starts.
 * getBlox then applies the cache to a new blox, or to one taken from a parent, when init or the
 * parent tag says properties are to be applied. The remaining methods give the base class its
 * blox-specific answers, and resetAttributes clears both the fields and the inherited cache.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.DataLayoutBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

public class DataLayoutTag extends DataLayoutTagBase {

	private String id = null;
	private String bloxName = null;
	/**
	 * Each field only holds the last string given to its setter for the matching getter; the blox
	 * gets the value through setProperty, not from these fields.
	 */
	private String applyPropertiesAfterBookmark = null;
	private String bloxEnabled = null;
	private String bookmarkFilter = null;
	private String enablePoppedOut = null;
	private String height = null;
	private String helpTargetFrame = null;
	private String hiddenDimensionsOnOtherAxis = null;
	private String interfaceType = null;
	private String maximumUndoSteps = null;
	private String noDataMessage = null;
	private String poppedOut = null;
	private String poppedOutHeight = null;
	private String poppedOutTitle = null;
	private String poppedOutWidth = null;
	private String removeAction = null;
	private String render = null;
	private String rightClickMenuEnabled = null;
	private String visible = null;
	private String width = null;

	/**
	 * The inherited getBlox calls this only when no blox is stored under the computed name and the
	 * tag has no parent, since createSubsumedBlox stays false here; a nested tag takes the
	 * parent's blox instead.
	 */
	protected AbstractBlox createBlox() {
		return new DataLayoutBlox();
	}

	/**
	 * Static, so the class name is available without a tag instance.
	 */
	public static String getTypeForIdScriptVar() {
		return "com.zalnenex.blox.DataLayoutBlox";
	}

	/**
	 * getBlox compares this with the class name of a blox already stored under the same name; if a
	 * page reuses an id that holds another blox class, InvalidBloxAttributeException -16013 is
	 * thrown.
	 */
	public String getBloxClass() {
		return getTypeForIdScriptVar();
	}

	/**
	 * super.resetAttributes runs first and clears the cached properties and the applyProperties
	 * and hasStarted flags, so a reused tag instance carries nothing over from its last use.
	 */
	protected void resetAttributes() {
		super.resetAttributes();
		id = null;
		bloxName = null;
		applyPropertiesAfterBookmark = null;
		bloxEnabled = null;
		bookmarkFilter = null;
		enablePoppedOut = null;
		height = null;
		helpTargetFrame = null;
		hiddenDimensionsOnOtherAxis = null;
		interfaceType = null;
		maximumUndoSteps = null;
		noDataMessage = null;
		poppedOut = null;
		poppedOutHeight = null;
		poppedOutTitle = null;
		poppedOutWidth = null;
		removeAction = null;
		render = null;
		rightClickMenuEnabled = null;
		visible = null;
		width = null;

	}

	/**
	 * Used in error messages and in the name of a nested blox: under a parent blox named sales,
	 * computeBloxName yields sales_dataLayout.
	 */
	protected String getBloxType() {
		return "dataLayout";
	}

	public String getApplyPropertiesAfterBookmark(){return applyPropertiesAfterBookmark;	}
	/**
	 * Same pattern in every setter below: attribute setters run before doStartTag, so setProperty
	 * only caches the value; after start it is set at once, but only while no application state
	 * has been applied to the blox. A ServerBloxException goes to throwException because the
	 * signature declares only JspTagException.
	 */
	public void setApplyPropertiesAfterBookmark(String v) throws JspTagException {
		try {
			applyPropertiesAfterBookmark = v;
			setProperty("applyPropertiesAfterBookmark", v);
		} catch (ServerBloxException e) { throwException(e);	}
	}

	public String getBloxEnabled(){return bloxEnabled;	}
	public void setBloxEnabled(String v) throws JspTagException {
		try {
			bloxEnabled = v;
			setProperty("bloxEnabled", v);
		} catch (ServerBloxException e) { throwException(e); }
	}

	public String getBookmarkFilter(){	return bookmarkFilter;	}
	public void setBookmarkFilter(String v) throws JspTagException {
		try {
			bookmarkFilter = v;
			setProperty("bookmarkFilter", v);
		} catch (ServerBloxException e) {	throwException(e);	}
	}

	public String getEnablePoppedOut(){	return enablePoppedOut;	}
	public void setEnablePoppedOut(String v) throws JspTagException {
		try {
			enablePoppedOut = v;
			setProperty("enablePoppedOut", v);
		} catch (ServerBloxException e) {	throwException(e);	}
	}

	public String getHeight(){	return height;	}
	public void setHeight(String v) throws JspTagException {
		try {
			height = v;
			setProperty("height", v);
		} catch (ServerBloxException e) {	throwException(e);	}
	}

	public String getHelpTargetFrame(){	return helpTargetFrame;	}
	public void setHelpTargetFrame(String v) throws JspTagException {
		try {
			helpTargetFrame = v;
			setProperty("helpTargetFrame", v);
		} catch (ServerBloxException e) {	throwException(e);	}
	}

	public String getHiddenDimensionsOnOtherAxis(){	return hiddenDimensionsOnOtherAxis;	}
	public void setHiddenDimensionsOnOtherAxis(String v) throws JspTagException {
		try {
			hiddenDimensionsOnOtherAxis = v;
			setProperty("hiddenDimensionsOnOtherAxis", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getInterfaceType(){	return interfaceType;	}
	public void setInterfaceType(String v) throws JspTagException {
		try {
			interfaceType = v;
			setProperty("interfaceType", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getMaximumUndoSteps(){	return maximumUndoSteps;	}
	public void setMaximumUndoSteps(String v) throws JspTagException {
		try {
			maximumUndoSteps = v;
			setProperty("maximumUndoSteps", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getNoDataMessage(){	return noDataMessage;	}
	public void setNoDataMessage(String v) throws JspTagException {
		try {
			noDataMessage = v;
			setProperty("noDataMessage", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getPoppedOut(){	return poppedOut;	}
	public void setPoppedOut(String v) throws JspTagException {
		try {
			poppedOut = v;
			setProperty("poppedOut", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getPoppedOutHeight(){	return poppedOutHeight;	}
	public void setPoppedOutHeight(String v) throws JspTagException {
		try {
			poppedOutHeight = v;
			setProperty("poppedOutHeight", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getPoppedOutTitle(){	return poppedOutTitle;	}
	public void setPoppedOutTitle(String v) throws JspTagException {
		try {
			poppedOutTitle = v;
			setProperty("poppedOutTitle", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getPoppedOutWidth(){	return poppedOutWidth;	}
	public void setPoppedOutWidth(String v) throws JspTagException {
		try {
			poppedOutWidth = v;
			setProperty("poppedOutWidth", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getRemoveAction(){	return removeAction;	}
	public void setRemoveAction(String v) throws JspTagException {
		try {
			removeAction = v;
			setProperty("removeAction", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getRender(){	return render;	}
	public void setRender(String v) throws JspTagException {
		try {
			render = v;
			setProperty("render", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

	public String getRightClickMenuEnabled(){	return rightClickMenuEnabled;	}
	public void setRightClickMenuEnabled(String v) throws JspTagException {
		try {
			rightClickMenuEnabled = v;
			// None of these names is in indexedProperties, so after start each goes through
			// setRegularProperty to the blox's setInitialProperty and the index -1 plays no part.
			setProperty("rightClickMenuEnabled", v);
		} catch (ServerBloxException e) {	throwException(e);	} }

	public String getVisible(){	return visible;	}
	public void setVisible(String v) throws JspTagException {
	    try {
	        visible = v;
	        // doEndTagInternal decides display from the blox's isVisible and the absence of a
	        // parent tag, not from this field.
	        setProperty("visible", v);
	    } catch (ServerBloxException e) { throwException(e); } }

	public String getWidth(){	return width;	}
	public void setWidth(String v) throws JspTagException {
		try {
			width = v;
			setProperty("width", v);
		} catch (ServerBloxException e) {	throwException(e);	}	}

}
