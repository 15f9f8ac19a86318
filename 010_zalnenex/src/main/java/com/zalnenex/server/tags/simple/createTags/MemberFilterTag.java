package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.MemberFilterBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

/**
 * This class defines the base tag for the <b>memberFilter</b> element. The following tag library prefix is 
 * used for Blox tags:
 * <br>
 * <br><blockquote>
 * <code>&lt;%@ taglib prefix="blox" uri="/blox-client" %&gt;</code>
 * </blockquote>
 * <br>
 * No element is required.
 * <p>Element Syntax:
 * <br>
 * <br><blockquote><pre>
 * &lt;blox:<i>memberFilter</i> 
 *     blox="push expression and pop" 
 *     id=<i>"id"</i> 
 *     name=<i>"name"</i> 
 *     applyButtonEnabled=<i>"push expression and pop"</i> 
 *     applyPropertiesAfterBookmark=<i>"push expression and pop"</i> 
 *     bloxEnabled=<i>"push expression and pop"</i> 
 *     bookmarkFilter=<i>"push expression and pop"</i> 
 *     databaseBloxUnavailable=<i>"push expression and pop"</i> 
 *     dimensionSelectionEnabled=<i>"push expression and pop"</i> 
 *     enablePoppedOut=<i>"push expression and pop"</i> 
 *     height=<i>"push expression and pop"</i> 
 *     helpTargetFrame=<i>"push expression and pop"</i> 
 *     maximumUndoSteps=<i>"push expression and pop"</i> 
 *     menubarVisible=<i>"push expression and pop"</i> 
 *     noDataMessage=<i>"push expression and pop"</i> 
 *     poppedOut=<i>"push expression and pop"</i> 
 *     poppedOutHeight=<i>"push expression and pop"</i> 
 *     poppedOutTitle=<i>"push expression and pop"</i> 
 *     poppedOutWidth=<i>"push expression and pop"</i> 
 *     removeAction=<i>"push expression and pop"</i> 
 *     render=<i>"push expression and pop"</i> 
 *     rightClickMenuEnabled=<i>"push expression and pop"</i> 
 *     selectableDimensions=<i>"push expression and pop"</i> 
 *     selectedDimension=<i>"push expression and pop"</i> 
 *     toolbarVisible=<i>"push expression and pop"</i> 
 *     visible=<i>"push expression and pop"</i> 
 *     width=<i>"push expression and pop"</i> 
 * /&gt;
 * </pre></blockquote>
 */
public class MemberFilterTag extends MemberFilterTagBase {
	
	/**
	 * Attribute fields hold the raw strings exactly as given on the tag; each setter also forwards
	 * its value to the blox, so these copies serve only the getters.
	 */
	private String id = null;
	private String bloxName = null;
	private String applyButtonEnabled = null;
	private String applyPropertiesAfterBookmark = null;
	private String bloxEnabled = null;
	private String bookmarkFilter = null;
	private String dimensionSelectionEnabled = null;
	private String enablePoppedOut = null;
	private String height = null;
	private String helpTargetFrame = null;
	private String maximumUndoSteps = null;
	private String menubarVisible = null;
	private String noDataMessage = null;
	private String poppedOut = null;
	private String poppedOutHeight = null;
	private String poppedOutTitle = null;
	private String poppedOutWidth = null;
	private String removeAction = null;
	private String render = null;
	private String rightClickMenuEnabled = null;
	private String selectableDimensions = null;
	private String selectedDimension = null;
	private String toolbarVisible = null;
	private String visible = null;
	private String width = null;

	/**
	 * Create a Blox object of the appropriate type.
	 */
	protected AbstractBlox createBlox() {
		// A new MemberFilterBlox is returned on every call, so this instance must match the class
		// name reported by getTypeForIdScriptVar.
		return new MemberFilterBlox();
	}

	/**
	 * Generates a string required for client scripting.
	 */
	public static String getTypeForIdScriptVar() {
		// This string must stay equal to the fully qualified name of the class built in
		// createBlox, because getBloxClass reports it as the blox class.
		return "com.zalnenex.blox.MemberFilterBlox";
	}

	/**
	 * Returns the class name of the Blox.
	 */
	public String getBloxClass() {
		// Delegates to the static form so the instance answer and the script-variable type can
		// never differ.
		return getTypeForIdScriptVar();
	}

	/**
	 * Sets all attribute values to null.
	 */
	protected void resetAttributes() {
		// The base class is reset first and the fields after it, so a reused tag instance starts
		// with every attribute cleared at both levels.
		super.resetAttributes();
		// Every field declared above must be cleared here, or a value from an earlier use of this
		// tag would leak into the getters.
		this.id = null;
		this.bloxName = null;
		this.applyButtonEnabled = null;
		this.applyPropertiesAfterBookmark = null;
		this.bloxEnabled = null;
		this.bookmarkFilter = null;
		this.dimensionSelectionEnabled = null;
		this.enablePoppedOut = null;
		this.height = null;
		this.helpTargetFrame = null;
		this.maximumUndoSteps = null;
		this.menubarVisible = null;
		this.noDataMessage = null;
		this.poppedOut = null;
		this.poppedOutHeight = null;
		this.poppedOutTitle = null;
		this.poppedOutWidth = null;
		this.removeAction = null;
		this.render = null;
		this.rightClickMenuEnabled = null;
		this.selectableDimensions = null;
		this.selectedDimension = null;
		this.toolbarVisible = null;
		this.visible = null;
		this.width = null;
	}

	/**
	 * Returns the element name for the Blox type.
	 */
	protected String getBloxType() {
		// This element name must match the name used for the tag in markup, which is memberFilter.
		return "memberFilter";
	}

	/**
	 * Returns the value for the applyButtonEnabled attribute.
	 * @return  string
	 *   <br>"false"&#65306 hide the blox's Apply button
	 *   <br>"true"&#65306 show the Apply button (default)
	 **/
	public String getApplyButtonEnabled() {
		// Returns null when the attribute was never set or after resetAttributes, not the
		// documented default.
		return this.applyButtonEnabled;
	}
	
	/**
	 * Sets the value for the applyButtonEnabled attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 hide the blox's Apply button
	 *   <br>"true"&#65306 show the Apply button (default)
	 **/
	public void setApplyButtonEnabled(String attr) throws JspTagException {
		// The field is stored before the blox is updated, so it keeps the new value even when
		// setProperty fails.
		this.applyButtonEnabled = attr;
		try {
			// The string is passed unchanged, with no parsing or null check, so validating true or
			// false is left to the blox.
			setProperty("applyButtonEnabled", attr);
		}
		catch (ServerBloxException e) {
			// A ServerBloxException is handed to throwException, which is how the failure is
			// reported under the declared JspTagException.
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the applyPropertiesAfterBookmark attribute.
	 * @return  string
	 *   <br>"false"&#65306 change the properties before applying any bookmark specified
	 *   <br>"true"&#65306 apply any bookmark specified before changing the properties (default)
	 **/
	public String getApplyPropertiesAfterBookmark() {
		return this.applyPropertiesAfterBookmark;
	}
	
	/**
	 * Sets the value for the applyPropertiesAfterBookmark attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 change the properties before applying any bookmark specified
	 *   <br>"true"&#65306 apply any bookmark specified before changing the properties (default)
	 **/
	public void setApplyPropertiesAfterBookmark(String attr) throws JspTagException {
		// Same order as every setter in this class: store the field, forward it by its property
		// name, then route a ServerBloxException to throwException.
		this.applyPropertiesAfterBookmark = attr;
		try {
			// The property name must be spelled exactly like the tag attribute, because the blox
			// looks it up by this string.
			setProperty("applyPropertiesAfterBookmark", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the bloxEnabled attribute.
	 * @return  string
	 *   <br>"false"&#65306 Disables the ActiveX control after it has been rendered in the page so that it does not respond to mouse movement.
	 *   <br>"true"&#65306 Keeps the ActiveX control interactive (default).
	 **/
	public String getBloxEnabled() {
		return this.bloxEnabled;
	}
	
	/**
	 * Sets the value for the bloxEnabled attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 Disables the ActiveX control after it has been rendered in the page so that it does not respond to mouse movement.
	 *   <br>"true"&#65306 Keeps the ActiveX control interactive (default).
	 **/
	public void setBloxEnabled(String attr) throws JspTagException {
		this.bloxEnabled = attr;
		try {
			setProperty("bloxEnabled", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the bookmarkFilter attribute.
	 * @return  string
	 *   <br>"false"&#65306 preserve any existing bookmark properties that have been set but override the rest by the ones in the bookmark specified
	 *   <br>"true"&#65306 don't preserve any existing bookmark properties that have been set and override all by the ones in the bookmark specified (default)
	 **/
	public String getBookmarkFilter() {
		return this.bookmarkFilter;
	}
	
	/**
	 * Sets the value for the bookmarkFilter attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 preserve any existing bookmark properties that have been set but override the rest by the ones in the bookmark specified
	 *   <br>"true"&#65306 don't preserve any existing bookmark properties that have been set and override all by the ones in the bookmark specified (default)
	 **/
	public void setBookmarkFilter(String attr) throws JspTagException {
		// Forwarded as the raw string, so any value other than true or false reaches the blox
		// unchanged.
		this.bookmarkFilter = attr;
		try {
			setProperty("bookmarkFilter", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the dimensionSelectionEnabled attribute.
	 * @return  string
	 *   <br>"false"&#65306 disable the list box from which the user selects the dimension to view
	 *   <br>"true"&#65306 enable the list box from which the user selects the dimension to view (default)
	 **/
	public String getDimensionSelectionEnabled() {
		return this.dimensionSelectionEnabled;
	}
	
	/**
	 * Sets the value for the dimensionSelectionEnabled attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 disable the list box from which the user selects the dimension to view
	 *   <br>"true"&#65306 enable the list box from which the user selects the dimension to view (default)
	 **/
	public void setDimensionSelectionEnabled(String attr) throws JspTagException {
		this.dimensionSelectionEnabled = attr;
		try {
			setProperty("dimensionSelectionEnabled", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the enablePoppedOut attribute.
	 * @return  string
	 *   <br>"true"&#65306 enable the member filter to be popped out
	 *   <br>"false"&#65306 disable the user to pop out the member filter (default)
	 **/
	public String getEnablePoppedOut() {
		return this.enablePoppedOut;
	}
	
	/**
	 * Sets the value for the enablePoppedOut attribute.
	 * @param attr : string
	 *   <br>"true"&#65306 enable the member filter to be popped out
	 *   <br>"false"&#65306 disable the user to pop out the member filter (default)
	 **/
	public void setEnablePoppedOut(String attr) throws JspTagException {
		this.enablePoppedOut = attr;
		try {
			setProperty("enablePoppedOut", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the height attribute.
	 * @return  string
	 *   <br>Valid values: an integer&#65306 the height of the member filter in pixels, or a percentage&#65306 height relative to the size of the browser window (e.g. 30%)
	 *   <br>Default is "150".
	 **/
	public String getHeight() {
		return this.height;
	}
	
	/**
	 * Sets the value for the height attribute.
	 * @param attr : string
	 *   <br>Valid values: an integer&#65306 the height of the member filter in pixels, or a percentage&#65306 height relative to the size of the browser window (e.g. 30%)
	 *   <br>Default is "150".
	 **/
	public void setHeight(String attr) throws JspTagException {
		// Height stays a string so both pixel counts such as 150 and percentages such as 30% pass
		// through without conversion.
		this.height = attr;
		try {
			// No numeric check happens here, so a malformed value such as 30px is only caught, if
			// at all, inside the blox.
			setProperty("height", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the helpTargetFrame attribute.
	 * @return  string
	 *   <br>the target frame is used for the help page
	 **/
	public String getHelpTargetFrame() {
		return this.helpTargetFrame;
	}
	
	/**
	 * Sets the value for the helpTargetFrame attribute.
	 * @param attr : string
	 *   <br>the target frame is used for the help page
	 **/
	public void setHelpTargetFrame(String attr) throws JspTagException {
		this.helpTargetFrame = attr;
		try {
			setProperty("helpTargetFrame", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the maximumUndoSteps attribute.
	 * @return  string
	 *   <br>The number of undoable operations.  If zero, then undo is disabled.  By default, is zero.  If set to a negative number, then the number of undos is unlimited.
	 **/
	public String getMaximumUndoSteps() {
		return this.maximumUndoSteps;
	}
	
	/**
	 * Sets the value for the maximumUndoSteps attribute.
	 * @param attr : string
	 *   <br>The number of undoable operations.  If zero, then undo is disabled.  By default, is zero.  If set to a negative number, then the number of undos is unlimited.
	 **/
	public void setMaximumUndoSteps(String attr) throws JspTagException {
		// Kept as text, so the zero-disables and negative-means-unlimited rules are applied by the
		// blox, not by this setter.
		this.maximumUndoSteps = attr;
		try {
			// A value that is not a number is not rejected here, so any error comes back from
			// setProperty as a ServerBloxException.
			setProperty("maximumUndoSteps", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the menubarVisible attribute.
	 * @return  string
	 *   <br>"true"&#65306 display the menubar
	 *   <br>"false"&#65306 do not display the menubar (default)
	 **/
	public String getMenubarVisible() {
		return this.menubarVisible;
	}
	
	/**
	 * Sets the value for the menubarVisible attribute.
	 * @param attr : string
	 *   <br>"true"&#65306 display the menubar
	 *   <br>"false"&#65306 do not display the menubar (default)
	 **/
	public void setMenubarVisible(String attr) throws JspTagException {
		this.menubarVisible = attr;
		try {
			setProperty("menubarVisible", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the noDataMessage attribute.
	 * @return  string
	 *   <br>Message to be displayed when no matching value for the filter attribute.
	 **/
	public String getNoDataMessage() {
		return this.noDataMessage;
	}
	
	/**
	 * Sets the value for the noDataMessage attribute.
	 * @param attr : string
	 *   <br>Message to be displayed when no matching value for the filter attribute.
	 **/
	public void setNoDataMessage(String attr) throws JspTagException {
		this.noDataMessage = attr;
		try {
			setProperty("noDataMessage", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	* Returns the value for the poppedOut attribute.
	* 
	 *   <br>false&#65306 render it in the browser (default)
	 *   <br>true&#65306 pop out the component to a separate browser window
	*/
	public String getPoppedOut() {
		return this.poppedOut;
	}
	
	/**
	 * Sets the value for the poppedOut attribute.
	 * @param attr : string
	 *   <br>false&#65306 render it in the browser (default)
	 *   <br>true&#65306 pop out the component to a separate browser window
	 **/
	public void setPoppedOut(String attr) throws JspTagException {
		this.poppedOut = attr;
		try {
			setProperty("poppedOut", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the poppedOutHeight attribute.
	 * @return  string
	 *   <br>The height of the new window
	 **/
	public String getPoppedOutHeight() {
		return this.poppedOutHeight;
	}
	
	/**
	 * Sets the value for the poppedOutHeight attribute.
	 * @param attr : string
	 *   <br>The height of the new window
	 **/
	public void setPoppedOutHeight(String attr) throws JspTagException {
		this.poppedOutHeight = attr;
		try {
			setProperty("poppedOutHeight", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the poppedOutTitle attribute.
	 * @return  string
	 *   <br>Title of new window
	 **/
	public String getPoppedOutTitle() {
		return this.poppedOutTitle;
	}
	
	/**
	 * Sets the value for the poppedOutTitle attribute.
	 * @param attr : string
	 *   <br>Title of new window
	 **/
	public void setPoppedOutTitle(String attr) throws JspTagException {
		this.poppedOutTitle = attr;
		try {
			setProperty("poppedOutTitle", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the poppedOutWidth attribute.
	 * @return  string
	 *   <br>The width of the new window
	 **/
	public String getPoppedOutWidth() {
		return this.poppedOutWidth;
	}
	
	/**
	 * Sets the value for the poppedOutWidth attribute.
	 * @param attr : string
	 *   <br>The width of the new window
	 **/
	public void setPoppedOutWidth(String attr) throws JspTagException {
		this.poppedOutWidth = attr;
		try {
			setProperty("poppedOutWidth", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the removeAction attribute.
	 * @return  string
	 *   <br>Valid values: none, destroy.
	 *   <br>Default value: "destroy".
	 **/
	public String getRemoveAction() {
		return this.removeAction;
	}
	
	/**
	 * Sets the value for the removeAction attribute.
	 * @param attr : string
	 *   <br>Valid values: none, destroy.
	 *   <br>Default value: "destroy".
	 **/
	public void setRemoveAction(String attr) throws JspTagException {
		// Only none and destroy are documented, but no check limits the string before it is
		// forwarded.
		this.removeAction = attr;
		try {
			setProperty("removeAction", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the render attribute.
	 * @return  string
	 *   <br>"false"&#65306 omit the Blox from the page
	 *   <br>"true"&#65306 insert the Blox into the page (default)
	 **/
	public String getRender() {
		return this.render;
	}
	
	/**
	 * Sets the value for the render attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 omit the Blox from the page
	 *   <br>"true"&#65306 insert the Blox into the page (default)
	 **/
	public void setRender(String attr) throws JspTagException {
		this.render = attr;
		try {
			setProperty("render", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the rightClickMenuEnabled attribute.
	 * @return  string
	 *   <br>"false"&#65306 disable the Right Click Menu
	 *   <br>"true"&#65306 enable the Right Click Menu (default)
	 **/
	public String getRightClickMenuEnabled() {
		return this.rightClickMenuEnabled;
	}
	
	/**
	 * Sets the value for the rightClickMenuEnabled attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 disable the Right Click Menu
	 *   <br>"true"&#65306 enable the Right Click Menu (default)
	 **/
	public void setRightClickMenuEnabled(String attr) throws JspTagException {
		this.rightClickMenuEnabled = attr;
		try {
			setProperty("rightClickMenuEnabled", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the selectableDimensions attribute.
	 * @return  string
	 *   <br>Specifies what dimensions are selectable in the dimension selection list box.  This attribute accepts a string consisting of the following comma-separated keywords:
	 *   <br>+row : row dimensions (default)
	 *   <br>+col : column dimensions (default)
	 *   <br>+pov : POV dimensions (default)
	 **/
	public String getSelectableDimensions() {
		return this.selectableDimensions;
	}
	
	/**
	 * Sets the value for the selectableDimensions attribute.
	 * @param attr : string
	 *   <br>Specifies what dimensions are selectable in the dimension selection list box.  This attribute accepts a string consisting of the following comma-separated keywords:
	 *   <br>+row : row dimensions (default)
	 *   <br>+col : column dimensions (default)
	 *   <br>+pov : POV dimensions (default)
	 **/
	public void setSelectableDimensions(String attr) throws JspTagException {
		// The comma-separated list, for example +row,+col, is forwarded as a single string and
		// split, if at all, by the blox.
		this.selectableDimensions = attr;
		try {
			setProperty("selectableDimensions", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the selectedDimension attribute.
	 * @return  string
	 *   <br>The axis in the title bar
	 **/
	public String getSelectedDimension() {
		return this.selectedDimension;
	}
	
	/**
	 * Sets the value for the selectedDimension attribute.
	 * @param attr : string
	 *   <br>The axis in the title bar
	 **/
	public void setSelectedDimension(String attr) throws JspTagException {
		this.selectedDimension = attr;
		try {
			setProperty("selectedDimension", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the toolbarVisible attribute.
	 * @return  string
	 *   <br>"true"&#65306 show the toolbar for the component
	 *   <br>"false"&#65306 hide the toolbar for the component (default)
	 **/
	public String getToolbarVisible() {
		return this.toolbarVisible;
	}
	
	/**
	 * Sets the value for the toolbarVisible attribute.
	 * @param attr : string
	 *   <br>"true"&#65306 show the toolbar for the component
	 *   <br>"false"&#65306 hide the toolbar for the component (default)
	 **/
	public void setToolbarVisible(String attr) throws JspTagException {
		this.toolbarVisible = attr;
		try {
			setProperty("toolbarVisible", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the visible attribute.
	 * @return  string
	 *   <br>"false"&#65306 hide the member filter
	 *   <br>"true"&#65306 show the member filter (default)
	 **/
	public String getVisible() {
		return this.visible;
	}
	
	/**
	 * Sets the value for the visible attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 hide the member filter
	 *   <br>"true"&#65306 show the member filter (default)
	 **/
	public void setVisible(String attr) throws JspTagException {
		this.visible = attr;
		try {
			setProperty("visible", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the width attribute.
	 * @return  string
	 *   <br>Valid values: an integer: the width in pixels of the member filter, a percentage: width relative to the size of the browser window (e.g. 35%)
	 *   <br>Default value: "380"
	 **/
	public String getWidth() {
		return this.width;
	}
	
	/**
	 * Sets the value for the width attribute.
	 * @param attr : string
	 *   <br>Valid values: an integer: the width in pixels of the member filter, a percentage: width relative to the size of the browser window (e.g. 35%)
	 *   <br>Default value: "380"
	 **/
	public void setWidth(String attr) throws JspTagException {
		// Width accepts either pixels, default 380, or a percentage such as 35%, and is forwarded
		// without conversion.
		this.width = attr;
		try {
			// As with height, the unit is not checked here, so any validation of the value happens
			// in the blox.
			setProperty("width", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
}
