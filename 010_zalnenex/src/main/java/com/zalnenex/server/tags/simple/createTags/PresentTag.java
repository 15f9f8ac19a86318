/*
 * Builds the JSP tag that creates a PresentBlox and forwards each tag attribute to it as a named
 * property. createBlox supplies the blox instance, getBloxClass and getTypeForIdScriptVar report
 * its class name, and getBloxType gives the short key "present". Each setter first records the raw
 * string in a field of the same name. It then calls the inherited setProperty with that name and
 * value, and hands any ServerBloxException to the inherited throwException. resetAttributes clears
 * all these fields after the superclass reset, so the getters report null until their setters run
 * again.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

/*
* The PresentTag implements simple tag features to
* create a PresentBlox type Blox.
*/

public class PresentTag extends PresentTagBase  {

/**
 * Each of these String fields mirrors one tag attribute as the raw text given to its setter. None
 * is parsed or validated in this class, and each stays null until it is set.
 */
private String id = null;
private String bloxName = null;
private String applyPropertiesAfterBookmark = null;
private String bloxEnabled = null;
private String bookmarkFilter = null;
private String chartAvailable = null;
private String chartFirst = null;
private String dataLayoutAvailable = null;
private String dividerLocation = null;
private String enablePoppedOut = null;
private String gridAvailable = null;
private String height = null;
private String helpTargetFrame = null;
private String maximumUndoSteps = null;
private String menubarVisible = null;
private String noDataMessage = null;
private String pageAvailable = null;
private String poppedOut = null;
private String poppedOutHeight = null;
private String poppedOutTitle = null;
private String poppedOutWidth = null;
private String removeAction = null;
private String render = null;
private String rightClickMenuEnabled = null;
private String splitPane = null;
private String splitPaneOrientation = null;
private String toolbarVisible = null;
private String visible = null;
private String width = null;


/*
 * Constructor     
 */

public PresentTag() {
// There is no setup of its own here; initial state comes from the superclass and from the null
// field initialisers above.
super();
}

/* 
 * Factory method to create a Blox
 */

protected AbstractBlox createBlox() {
// A new PresentBlox is returned on every call, and the class name reported by
// getTypeForIdScriptVar must stay in step with the type built here.
return new PresentBlox();
}

public static String getTypeForIdScriptVar() {
// Being static, this name is available without a tag instance; it is the fully qualified name of
// the class that createBlox instantiates.
return "com.zalnenex.blox.PresentBlox";
}

public String getBloxClass() {
// Delegates to the static method, so both report one and the same class name.
return getTypeForIdScriptVar();
}

/*
 * SimpleTag attributes. The individual attribute accessor
 * methods will implicitly set the corresponding JavaBlox
 * Blox Properties to the value passed in.
 */ 
 
protected void resetAttributes() {
	// Superclass state is reset first, and then every attribute field of this class is set back to
	// null.
	super.resetAttributes();
	id = null;
	bloxName = null;
	applyPropertiesAfterBookmark = null;
	bloxEnabled = null;
	bookmarkFilter = null;
	chartAvailable = null;
	chartFirst = null;
	dataLayoutAvailable = null;
	dividerLocation = null;
	enablePoppedOut = null;
	gridAvailable = null;
	height = null;
	helpTargetFrame = null;
	maximumUndoSteps = null;
	menubarVisible = null;
	noDataMessage = null;
	pageAvailable = null;
	poppedOut = null;
	poppedOutHeight = null;
	poppedOutTitle = null;
	poppedOutWidth = null;
	removeAction = null;
	render = null;
	rightClickMenuEnabled = null;
	splitPane = null;
	splitPaneOrientation = null;
	toolbarVisible = null;
	visible = null;
	width = null;
}

protected String getBloxType() {
// This is a short type key, distinct from the fully qualified class name returned by getBloxClass.
return "present";
}

public String getApplyPropertiesAfterBookmark() {
	// Returns the stored attribute text, not a value read back from the blox, so it reflects the
	// last setter call even if setProperty failed.
	return applyPropertiesAfterBookmark;
}

public void setApplyPropertiesAfterBookmark(String applyPropertiesAfterBookmark)  throws JspTagException{
	// The field is assigned before setProperty runs, so if setProperty throws, the getter still
	// returns the new value.
	this.applyPropertiesAfterBookmark = applyPropertiesAfterBookmark;
	try {
		// The property name matches the field name exactly. Every setter below follows this
		// pattern and passes the string through unchanged, null included.
		setProperty("applyPropertiesAfterBookmark", applyPropertiesAfterBookmark);
	} catch (ServerBloxException e) {
		// A ServerBloxException is not propagated as itself; it is handed to the inherited
		// throwException.
		throwException(e);
	}
}

public String getBloxEnabled() {
	return bloxEnabled;
}

public void setBloxEnabled(String bloxEnabled)  throws JspTagException{
	this.bloxEnabled = bloxEnabled;
	try {
		// Forwarded as plain text, so a value such as "false" is not turned into a boolean in this
		// class.
		setProperty("bloxEnabled", bloxEnabled);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getBookmarkFilter() {
	return bookmarkFilter;
}

public void setBookmarkFilter(String bookmarkFilter)  throws JspTagException{
	this.bookmarkFilter = bookmarkFilter;
	try {
		setProperty("bookmarkFilter", bookmarkFilter);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getChartAvailable() {
	return chartAvailable;
}

public void setChartAvailable(String chartAvailable)  throws JspTagException{
	this.chartAvailable = chartAvailable;
	try {
		setProperty("chartAvailable", chartAvailable);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getChartFirst() {
	return chartFirst;
}

public void setChartFirst(String chartFirst)  throws JspTagException{
	this.chartFirst = chartFirst;
	try {
		setProperty("chartFirst", chartFirst);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getDataLayoutAvailable() {
	return dataLayoutAvailable;
}

public void setDataLayoutAvailable(String dataLayoutAvailable)  throws JspTagException{
	this.dataLayoutAvailable = dataLayoutAvailable;
	try {
		setProperty("dataLayoutAvailable", dataLayoutAvailable);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getDividerLocation() {
	return dividerLocation;
}

public void setDividerLocation(String dividerLocation)  throws JspTagException{
	this.dividerLocation = dividerLocation;
	try {
		setProperty("dividerLocation", dividerLocation);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getEnablePoppedOut() {
	return enablePoppedOut;
}

public void setEnablePoppedOut(String enablePoppedOut)  throws JspTagException{
	this.enablePoppedOut = enablePoppedOut;
	try {
		setProperty("enablePoppedOut", enablePoppedOut);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getGridAvailable() {
	return gridAvailable;
}

public void setGridAvailable(String gridAvailable)  throws JspTagException{
	this.gridAvailable = gridAvailable;
	try {
		setProperty("gridAvailable", gridAvailable);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getHeight() {
	return height;
}

public void setHeight(String height)  throws JspTagException{
	this.height = height;
	try {
		// A value such as "300" is sent as the string "300"; no conversion to a number happens in
		// this class.
		setProperty("height", height);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getHelpTargetFrame() {
	return helpTargetFrame;
}

public void setHelpTargetFrame(String helpTargetFrame)  throws JspTagException{
	this.helpTargetFrame = helpTargetFrame;
	try {
		setProperty("helpTargetFrame", helpTargetFrame);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getMaximumUndoSteps() {
	return maximumUndoSteps;
}

public void setMaximumUndoSteps(String maximumUndoSteps)  throws JspTagException{
	this.maximumUndoSteps = maximumUndoSteps;
	try {
		// As with height, a value such as "10" is forwarded as a string, with no range check here.
		setProperty("maximumUndoSteps", maximumUndoSteps);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getMenubarVisible() {
	return menubarVisible;
}

public void setMenubarVisible(String menubarVisible)  throws JspTagException{
	this.menubarVisible = menubarVisible;
	try {
		setProperty("menubarVisible", menubarVisible);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getNoDataMessage() {
	return noDataMessage;
}

public void setNoDataMessage(String noDataMessage)  throws JspTagException{
	this.noDataMessage = noDataMessage;
	try {
		// The message text is passed through exactly as given, and an empty string is forwarded
		// like any other value.
		setProperty("noDataMessage", noDataMessage);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getPageAvailable() {
	return pageAvailable;
}

public void setPageAvailable(String pageAvailable)  throws JspTagException{
	this.pageAvailable = pageAvailable;
	try {
		setProperty("pageAvailable", pageAvailable);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getPoppedOut() {
	return poppedOut;
}

public void setPoppedOut(String poppedOut)  throws JspTagException{
	this.poppedOut = poppedOut;
	try {
		setProperty("poppedOut", poppedOut);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getPoppedOutHeight() {
	return poppedOutHeight;
}

public void setPoppedOutHeight(String poppedOutHeight)  throws JspTagException{
	this.poppedOutHeight = poppedOutHeight;
	try {
		setProperty("poppedOutHeight", poppedOutHeight);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getPoppedOutTitle() {
	return poppedOutTitle;
}

public void setPoppedOutTitle(String poppedOutTitle)  throws JspTagException{
	this.poppedOutTitle = poppedOutTitle;
	try {
		// The title is free text and is forwarded unchanged.
		setProperty("poppedOutTitle", poppedOutTitle);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getPoppedOutWidth() {
	return poppedOutWidth;
}

public void setPoppedOutWidth(String poppedOutWidth)  throws JspTagException{
	this.poppedOutWidth = poppedOutWidth;
	try {
		setProperty("poppedOutWidth", poppedOutWidth);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getRemoveAction() {
	return removeAction;
}

public void setRemoveAction(String removeAction)  throws JspTagException{
	this.removeAction = removeAction;
	try {
		setProperty("removeAction", removeAction);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getRender() {
	return render;
}

public void setRender(String render)  throws JspTagException{
	this.render = render;
	try {
		setProperty("render", render);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getRightClickMenuEnabled() {
	return rightClickMenuEnabled;
}

public void setRightClickMenuEnabled(String rightClickMenuEnabled)  throws JspTagException{
	this.rightClickMenuEnabled = rightClickMenuEnabled;
	try {
		setProperty("rightClickMenuEnabled", rightClickMenuEnabled);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getSplitPane() {
	return splitPane;
}

public void setSplitPane(String splitPane)  throws JspTagException{
	this.splitPane = splitPane;
	try {
		setProperty("splitPane", splitPane);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getSplitPaneOrientation() {
	return splitPaneOrientation;
}

public void setSplitPaneOrientation(String splitPaneOrientation)  throws JspTagException{
	this.splitPaneOrientation = splitPaneOrientation;
	try {
		// Forwarded as given; this class imposes no fixed set of allowed orientation values.
		setProperty("splitPaneOrientation", splitPaneOrientation);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getToolbarVisible() {
	return toolbarVisible;
}

public void setToolbarVisible(String toolbarVisible)  throws JspTagException{
	this.toolbarVisible = toolbarVisible;
	try {
		setProperty("toolbarVisible", toolbarVisible);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getVisible() {
	return visible;
}

public void setVisible(String visible)  throws JspTagException{
	this.visible = visible;
	try {
		setProperty("visible", visible);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getWidth() {
	return width;
}

public void setWidth(String width)  throws JspTagException{
	this.width = width;
	try {
		// This is the last setter. Like the others, a failing setProperty still leaves the field
		// holding the new width.
		setProperty("width", width);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

}
