package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.PageBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

/**
 * This class defines the base tag for the <b>page</b> element. The following tag library prefix is 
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
 * &lt;blox:<i>page</i> 
 *     id=<i>"id"</i> 
 *     name=<i>"name"</i> 
 *     applyPropertiesAfterBookmark=<i>"push expression and pop"</i> 
 *     bloxEnabled=<i>"push expression and pop"</i> 
 *     bookmarkFilter=<i>"push expression and pop"</i> 
 *     databaseBloxUnavailable=<i>"push expression and pop"</i> 
 *     enablePoppedOut=<i>"push expression and pop"</i> 
 *     fixedChoiceLists=<i>"push expression and pop"</i> 
 *     height=<i>"push expression and pop"</i> 
 *     helpTargetFrame=<i>"push expression and pop"</i> 
 *     labelPlacement=<i>"push expression and pop"</i> 
 *     maximumUndoSteps=<i>"push expression and pop"</i> 
 *     menubarVisible=<i>"push expression and pop"</i> 
 *     moreChoicesEnabled=<i>"push expression and pop"</i> 
 *     moreChoicesEnabledDefault=<i>"push expression and pop"</i> 
 *     noDataMessage=<i>"push expression and pop"</i> 
 *     poppedOut=<i>"push expression and pop"</i> 
 *     poppedOutHeight=<i>"push expression and pop"</i> 
 *     poppedOutTitle=<i>"push expression and pop"</i> 
 *     poppedOutWidth=<i>"push expression and pop"</i> 
 *     removeAction=<i>"push expression and pop"</i> 
 *     render=<i>"push expression and pop"</i> 
 *     rightClickMenuEnabled=<i>"push expression and pop"</i> 
 *     toolbarVisible=<i>"push expression and pop"</i> 
 *     visible=<i>"push expression and pop"</i> 
 *     width=<i>"push expression and pop"</i> 
 * /&gt;
 * </pre></blockquote>
 */
public class PageTag extends PageTagBase {
	
	/**
	 * Each field mirrors one tag attribute as raw text; the setters below also forward the value
	 * to the PageBlox.
	 */
	private String id = null;
	private String bloxName = null;
	private String applyPropertiesAfterBookmark = null;
	private String bloxEnabled = null;
	private String bookmarkFilter = null;
	private String enablePoppedOut = null;
	private String fixedChoiceLists = null;
	private String height = null;
	private String helpTargetFrame = null;
	private String labelPlacement = null;
	private String maximumUndoSteps = null;
	private String menubarVisible = null;
	private String moreChoicesEnabled = null;
	private String moreChoicesEnabledDefault = null;
	private String noDataMessage = null;
	private String poppedOut = null;
	private String poppedOutHeight = null;
	private String poppedOutTitle = null;
	private String poppedOutWidth = null;
	private String removeAction = null;
	private String render = null;
	private String rightClickMenuEnabled = null;
	private String toolbarVisible = null;
	private String visible = null;
	private String width = null;

	/**
	 * Create a Blox object of the appropriate type.
	 */
	protected AbstractBlox createBlox() {
		// A fresh PageBlox is returned on every call, and its class must match the name given by
		// getTypeForIdScriptVar.
		return new PageBlox();
	}

	/**
	 * Generates a string required for client scripting.
	 */
	public static String getTypeForIdScriptVar() {
		// This must equal the fully qualified name of the class created in createBlox, since
		// getBloxClass reports it.
		return "com.zalnenex.blox.PageBlox";
	}

	/**
	 * Returns the class name of the Blox.
	 */
	public String getBloxClass() {
		// Delegating keeps the instance answer identical to the static script-variable type.
		return getTypeForIdScriptVar();
	}

	/**
	 * Sets all attribute values to null.
	 */
	protected void resetAttributes() {
		// The base class is reset before this class clears its own fields, so a reused instance
		// carries nothing over from an earlier use.
		super.resetAttributes();
		// A field added to this class must also be cleared here, or its old value would survive
		// reuse of the tag.
		this.id = null;
		this.bloxName = null;
		this.applyPropertiesAfterBookmark = null;
		this.bloxEnabled = null;
		this.bookmarkFilter = null;
		this.enablePoppedOut = null;
		this.fixedChoiceLists = null;
		this.height = null;
		this.helpTargetFrame = null;
		this.labelPlacement = null;
		this.maximumUndoSteps = null;
		this.menubarVisible = null;
		this.moreChoicesEnabled = null;
		this.moreChoicesEnabledDefault = null;
		this.noDataMessage = null;
		this.poppedOut = null;
		this.poppedOutHeight = null;
		this.poppedOutTitle = null;
		this.poppedOutWidth = null;
		this.removeAction = null;
		this.render = null;
		this.rightClickMenuEnabled = null;
		this.toolbarVisible = null;
		this.visible = null;
		this.width = null;
	}

	/**
	 * Returns the element name for the Blox type.
	 */
	protected String getBloxType() {
		// Must match the element name used in markup, which is page.
		return "page";
	}

	/**
	 * Returns the value for the applyPropertiesAfterBookmark attribute.
	 * @return  string
	 *   <br>"false"&#65306 change the properties before applying any bookmark specified
	 *   <br>"true"&#65306 apply any bookmark specified before changing the properties (default)
	 **/
	public String getApplyPropertiesAfterBookmark() {
		// Returns null until the attribute is set, and again after a reset; the documented default
		// lives in the blox.
		return this.applyPropertiesAfterBookmark;
	}
	
	/**
	 * Sets the value for the applyPropertiesAfterBookmark attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 change the properties before applying any bookmark specified
	 *   <br>"true"&#65306 apply any bookmark specified before changing the properties (default)
	 **/
	public void setApplyPropertiesAfterBookmark(String attr) throws JspTagException {
		// The field is updated before setProperty, so it still holds the new value if the blox
		// rejects it.
		this.applyPropertiesAfterBookmark = attr;
		try {
			// The value is forwarded as given, including null, with no check of the true or false
			// text.
			setProperty("applyPropertiesAfterBookmark", attr);
		}
		catch (ServerBloxException e) {
			// Any ServerBloxException is routed through throwException to surface as the declared
			// JspTagException.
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
		this.bookmarkFilter = attr;
		try {
			setProperty("bookmarkFilter", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the enablePoppedOut attribute.
	 * @return  string
	 *   <br>"true"&#65306 enable the page to be popped out
	 *   <br>"false"&#65306 disable the user to pop out the page (default)
	 **/
	public String getEnablePoppedOut() {
		return this.enablePoppedOut;
	}
	
	/**
	 * Sets the value for the enablePoppedOut attribute.
	 * @param attr : string
	 *   <br>"true"&#65306 enable the page to be popped out
	 *   <br>"false"&#65306 disable the user to pop out the page (default)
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
	 * Returns the value for the fixedChoiceLists attribute.
	 * @return  string
	 *   <br>"false"&#65306 generate "fill-in-the-blank" text fields when selecting custom value
	 *   <br>"true"&#65306 generate choice lists when selection custom value (default)
	 **/
	public String getFixedChoiceLists() {
		return this.fixedChoiceLists;
	}
	
	/**
	 * Sets the value for the fixedChoiceLists attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 generate "fill-in-the-blank" text fields when selecting custom value
	 *   <br>"true"&#65306 generate choice lists when selection custom value (default)
	 **/
	public void setFixedChoiceLists(String attr) throws JspTagException {
		// Same store-then-forward order as every setter here; only the property name differs.
		this.fixedChoiceLists = attr;
		try {
			setProperty("fixedChoiceLists", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the height attribute.
	 * @return  string
	 *   <br>Numeric&#65306 Specify height in pixels, percentage&#65306 Specify height relative to the size of the browser window
	 *   <br>Default: "100%"
	 **/
	public String getHeight() {
		return this.height;
	}
	
	/**
	 * Sets the value for the height attribute.
	 * @param attr : string
	 *   <br>Numeric&#65306 Specify height in pixels, percentage&#65306 Specify height relative to the size of the browser window
	 *   <br>Default: "100%"
	 **/
	public void setHeight(String attr) throws JspTagException {
		this.height = attr;
		try {
			// Height is sent as text so that both pixels and percentages, with a default of 100%,
			// reach the blox without parsing.
			setProperty("height", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the helpTargetFrame attribute.
	 * @return  string
	 *   <br>The target frame for help
	 **/
	public String getHelpTargetFrame() {
		return this.helpTargetFrame;
	}
	
	/**
	 * Sets the value for the helpTargetFrame attribute.
	 * @param attr : string
	 *   <br>The target frame for help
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
	 * Returns the value for the labelPlacement attribute.
	 * @return  string
	 *   <br>"all"&#65306 label placement. Label placement to be displayed in POV bar
	 *   <br>"prompt"&#65306 prompt placement. Label placement to be displayed in POV bar
	 *   <br>"prompt&labels"&#65306 prompt and labels. Label placement to be displayed in POV bar
	 *   <br>"labels"&#65306 labels only. Label placement to be displayed in POV bar
	 *   <br>"none"&#65306 no label. Label placement to be displayed in POV bar
	 **/
	public String getLabelPlacement() {
		return this.labelPlacement;
	}
	
	/**
	 * Sets the value for the labelPlacement attribute.
	 * @param attr : string
	 *   <br>"all"&#65306 label placement. Label placement to be displayed in POV bar
	 *   <br>"prompt"&#65306 prompt placement. Label placement to be displayed in POV bar
	 *   <br>"prompt&labels"&#65306 prompt and labels. Label placement to be displayed in POV bar
	 *   <br>"labels"&#65306 labels only. Label placement to be displayed in POV bar
	 *   <br>"none"&#65306 no label. Label placement to be displayed in POV bar
	 **/
	public void setLabelPlacement(String attr) throws JspTagException {
		// Values such as prompt&labels contain an ampersand and are forwarded as one literal
		// string.
		this.labelPlacement = attr;
		try {
			setProperty("labelPlacement", attr);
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
		this.maximumUndoSteps = attr;
		try {
			// Not parsed here, so the zero-disables and negative-means-unlimited rules are applied
			// inside the blox.
			setProperty("maximumUndoSteps", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the menubarVisible attribute.
	 * @return  string
	 *   <br>"true"&#65306 show the menubar in the page (default)
	 *   <br>"false"&#65306 do not show the menubar in the page.
	 **/
	public String getMenubarVisible() {
		return this.menubarVisible;
	}
	
	/**
	 * Sets the value for the menubarVisible attribute.
	 * @param attr : string
	 *   <br>"true"&#65306 show the menubar in the page (default)
	 *   <br>"false"&#65306 do not show the menubar in the page.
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
	 * Returns the value for the moreChoicesEnabled attribute.
	 * @return  string
	 *   <br>"false"&#65306 disables the "Choose Values" selection choice
	 *   <br>"true"&#65306 enables the "Choose Values" in member lists (default)
	 **/
	public String getMoreChoicesEnabled() {
		return this.moreChoicesEnabled;
	}
	
	/**
	 * Sets the value for the moreChoicesEnabled attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 disables the "Choose Values" selection choice
	 *   <br>"true"&#65306 enables the "Choose Values" in member lists (default)
	 **/
	public void setMoreChoicesEnabled(String attr) throws JspTagException {
		this.moreChoicesEnabled = attr;
		try {
			setProperty("moreChoicesEnabled", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the moreChoicesEnabledDefault attribute.
	 * @return  string
	 *   <br>"false"&#65306 disables the More Choices option in the menu of the POV bar, file and row headers.
	 *   <br>"true"&#65306 enables the More Choices option in the menu of the POV bar, file and row headers.
	 **/
	public String getMoreChoicesEnabledDefault() {
		return this.moreChoicesEnabledDefault;
	}
	
	/**
	 * Sets the value for the moreChoicesEnabledDefault attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 disables the More Choices option in the menu of the POV bar, file and row headers.
	 *   <br>"true"&#65306 enables the More Choices option in the menu of the POV bar, file and row headers.
	 **/
	public void setMoreChoicesEnabledDefault(String attr) throws JspTagException {
		this.moreChoicesEnabledDefault = attr;
		try {
			// This is a separate property from moreChoicesEnabled, and the two are forwarded
			// independently.
			setProperty("moreChoicesEnabledDefault", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
	/**
	 * Returns the value for the noDataMessage attribute.
	 * @return  string
	 *   <br>Message to be displayed when no data is available.
	 **/
	public String getNoDataMessage() {
		return this.noDataMessage;
	}
	
	/**
	 * Sets the value for the noDataMessage attribute.
	 * @param attr : string
	 *   <br>Message to be displayed when no data is available.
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
		this.removeAction = attr;
		try {
			// Only none and destroy are documented, but the string is forwarded without being
			// limited to them.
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
	 *   <br>"false"&#65306 disable the right click menu
	 *   <br>"true"&#65306 enable the right click menu (default)
	 **/
	public String getRightClickMenuEnabled() {
		return this.rightClickMenuEnabled;
	}
	
	/**
	 * Sets the value for the rightClickMenuEnabled attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 disable the right click menu
	 *   <br>"true"&#65306 enable the right click menu (default)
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
	 * Returns the value for the toolbarVisible attribute.
	 * @return  string
	 *   <br>"false"&#65306 do not show the toolbar
	 *   <br>"true"&#65306 show the toolbar (default)
	 **/
	public String getToolbarVisible() {
		return this.toolbarVisible;
	}
	
	/**
	 * Sets the value for the toolbarVisible attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 do not show the toolbar
	 *   <br>"true"&#65306 show the toolbar (default)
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
	 *   <br>"false"&#65306 make the component invisible
	 *   <br>"true"&#65306 make the component visible (default)
	 **/
	public String getVisible() {
		return this.visible;
	}
	
	/**
	 * Sets the value for the visible attribute.
	 * @param attr : string
	 *   <br>"false"&#65306 make the component invisible
	 *   <br>"true"&#65306 make the component visible (default)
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
	 *   <br>Numeric&#65306 Specify width in pixels, percentage&#65306 Specify width relative to the size of the browser window
	 *   <br>Default: "100%"
	 **/
	public String getWidth() {
		return this.width;
	}
	
	/**
	 * Sets the value for the width attribute.
	 * @param attr : string
	 *   <br>Numeric&#65306 Specify width in pixels, percentage&#65306 Specify width relative to the size of the browser window
	 *   <br>Default: "100%"
	 **/
	public void setWidth(String attr) throws JspTagException {
		this.width = attr;
		try {
			// Width is sent as text with a default of 100%, so any unit check is left to the blox.
			setProperty("width", attr);
		}
		catch (ServerBloxException e) {
			throwException(e);
		}
	}
	
}
