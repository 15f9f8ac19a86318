/*
 * Backs a JSP tag that builds a ToolbarBlox: createBlox supplies a fresh ToolbarBlox, and every
 * attribute setter keeps the raw string in its own field and forwards it unchanged to setProperty
 * under the same property name. When the parent Blox is a DataViewBlox, the inherited
 * getBloxRefForNestedBlox sets that parent's initial toolbarVisible property to "true" and returns
 * the parent's own toolbar; for any other parent it returns null. resetAttributes clears the
 * fields after the base class clears its own, so a reused handler starts without stale values.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ToolbarBlox;

import javax.servlet.jsp.JspTagException;

public class ToolbarTag extends ToolbarTagBase
{
	/* Attribute variables */
	private String id = null;
	/**
	 * No setter or getter for id or bloxName appears in this class; they are only set back to null
	 * in resetAttributes.
	 */
	private String bloxName = null;
	/**
	 * Each field from here on holds the raw attribute string last passed to its setter, or null,
	 * and the same text is also forwarded to the Blox as a property with the identical name.
	 */
	private String applyPropertiesAfterBookmark = null;
	private String bloxEnabled = null;
	private String bookmarkFilter = null;
	private String enablePoppedOut = null;
	private String height = null;
	private String helpTargetFrame = null;
	private String poppedOut = null;
	private String poppedOutHeight = null;
	private String poppedOutTitle = null;
	private String poppedOutWidth = null;
	private String removeAction = null;
	private String removeButton = null;
	private String render = null;
	private String rightClickMenuEnabled = null;
	private String rolloverEnabled = null;
	private String textVisible = null;
	private String toolTipsVisible = null;
	private String visible = null;
	private String width = null;

	/**
	 * Create the Blox of the appropriate type that the attributes above are set on.
	 * 
	 * @return   A new ToolbarBlox object
	 */
	protected AbstractBlox createBlox()
	{
		// Returns a new ToolbarBlox on every call, never a shared one; getBloxClass and
		// getTypeForIdScriptVar name this same class, so the three must change together.
		return new ToolbarBlox();
	}

	/**
	 * Type used for the script variable of this Blox.
	 * 
	 * @return   Fully qualified class name of this type of Blox
	 */
	public static String getTypeForIdScriptVar() { return "com.zalnenex.blox.ToolbarBlox"; }

	/**
	 * Class of this Blox
	 * 
	 * @return   Fully qualified class name of this type of Blox
	 */
	public String getBloxClass() { return getTypeForIdScriptVar(); }

	/**
	 * Reset all attributes to null.
	 * 
	 */
	protected void resetAttributes()
	{
		// The base reset runs first, then the local fields; any attribute added to this class
		// needs its own line here, or its last value carries over into the next use of this
		// handler.
		super.resetAttributes();
		id = null;
		bloxName = null;
		applyPropertiesAfterBookmark = null;
		bloxEnabled = null;
		bookmarkFilter = null;
		enablePoppedOut = null;
		height = null;
		helpTargetFrame = null;
		poppedOut = null;
		poppedOutHeight = null;
		poppedOutTitle = null;
		poppedOutWidth = null;
		removeAction = null;
		removeButton = null;
		render = null;
		rightClickMenuEnabled = null;
		rolloverEnabled = null;
		textVisible = null;
		toolTipsVisible = null;
		visible = null;
		width = null;
	}

	/**
	 * Used for initial properties.
	 * 
	 * @return bloxType
	 */
	protected String getBloxType() { return "toolbar"; }

///////////////////////////////////////////////////////////////////////////////////////////////
////////////////          Component-specific attributes ///////////////////////////////////////

////////// applyPropertiesAfterBookmark //////////
	public String getApplyPropertiesAfterBookmark() { return applyPropertiesAfterBookmark; }
	/**
	 * Every setter below follows one pattern: store the string, then forward it; the property key
	 * is typed out as a literal in each body, so renaming an attribute means changing both the
	 * method name and that literal.
	 */
	public void setApplyPropertiesAfterBookmark(String applyPropertiesAfterBookmark)
			throws JspTagException
	{
		// The field is written before setProperty runs, so the getter reports the new value even
		// when forwarding throws.
		this.applyPropertiesAfterBookmark = applyPropertiesAfterBookmark;
		// A ServerBloxException from setProperty is caught here and passed to the base class's
		// throwException; the setter itself declares only JspTagException.
		try { setProperty("applyPropertiesAfterBookmark", applyPropertiesAfterBookmark); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// bloxEnabled //////////
	public String getBloxEnabled() { return bloxEnabled; }
	public void setBloxEnabled(String bloxEnabled)
			throws JspTagException
	{
		this.bloxEnabled = bloxEnabled;
		try { setProperty("bloxEnabled", bloxEnabled); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// bookmarkFilter //////////
	public String getBookmarkFilter() { return bookmarkFilter; }
	public void setBookmarkFilter(String bookmarkFilter)
			throws JspTagException
	{
		this.bookmarkFilter = bookmarkFilter;
		try { setProperty("bookmarkFilter", bookmarkFilter); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// enablePoppedOut //////////
	public String getEnablePoppedOut() { return enablePoppedOut; }
	public void setEnablePoppedOut(String enablePoppedOut)
			throws JspTagException
	{
		this.enablePoppedOut = enablePoppedOut;
		try { setProperty("enablePoppedOut", enablePoppedOut); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// height //////////
	public String getHeight() { return height; }
	/**
	 * Height and width arrive as plain text and nothing here parses them, so "300" and "50%" alike
	 * reach setProperty unchanged.
	 */
	public void setHeight(String height)
			throws JspTagException
	{
		this.height = height;
		try { setProperty("height", height); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// helpTargetFrame //////////
	public String getHelpTargetFrame() { return helpTargetFrame; }
	public void setHelpTargetFrame(String helpTargetFrame)
			throws JspTagException
	{
		this.helpTargetFrame = helpTargetFrame;
		try { setProperty("helpTargetFrame", helpTargetFrame); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// poppedOut //////////
	public String getPoppedOut() { return poppedOut; }
	/**
	 * poppedOut, poppedOutHeight, poppedOutTitle and poppedOutWidth are forwarded independently;
	 * no check here ties them to enablePoppedOut, so any combination is passed on as given.
	 */
	public void setPoppedOut(String poppedOut)
			throws JspTagException
	{
		this.poppedOut = poppedOut;
		try { setProperty("poppedOut", poppedOut); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// poppedOutHeight //////////
	public String getPoppedOutHeight() { return poppedOutHeight; }
	public void setPoppedOutHeight(String poppedOutHeight)
			throws JspTagException
	{
		this.poppedOutHeight = poppedOutHeight;
		try { setProperty("poppedOutHeight", poppedOutHeight); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// poppedOutTitle //////////
	public String getPoppedOutTitle() { return poppedOutTitle; }
	public void setPoppedOutTitle(String poppedOutTitle)
			throws JspTagException
	{
		this.poppedOutTitle = poppedOutTitle;
		try { setProperty("poppedOutTitle", poppedOutTitle); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// poppedOutWidth //////////
	public String getPoppedOutWidth() { return poppedOutWidth; }
	public void setPoppedOutWidth(String poppedOutWidth)
			throws JspTagException
	{
		this.poppedOutWidth = poppedOutWidth;
		try { setProperty("poppedOutWidth", poppedOutWidth); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// removeAction //////////
	public String getRemoveAction() { return removeAction; }
	public void setRemoveAction(String removeAction)
			throws JspTagException
	{
		this.removeAction = removeAction;
		try { setProperty("removeAction", removeAction); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// removeButton //////////
	public String getRemoveButton() { return removeButton; }
	public void setRemoveButton(String removeButton)
			throws JspTagException
	{
		this.removeButton = removeButton;
		try { setProperty("removeButton", removeButton); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// render //////////
	public String getRender() { return render; }
	/**
	 * render is stored and forwarded like every other attribute; no other path in this class
	 * applies it to the ToolbarBlox.
	 */
	public void setRender(String render)
			throws JspTagException
	{
		this.render = render;
		try { setProperty("render", render); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// rightClickMenuEnabled //////////
	public String getRightClickMenuEnabled() { return rightClickMenuEnabled; }
	public void setRightClickMenuEnabled(String rightClickMenuEnabled)
			throws JspTagException
	{
		this.rightClickMenuEnabled = rightClickMenuEnabled;
		try { setProperty("rightClickMenuEnabled", rightClickMenuEnabled); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// rolloverEnabled //////////
	public String getRolloverEnabled() { return rolloverEnabled; }
	public void setRolloverEnabled(String rolloverEnabled)
			throws JspTagException
	{
		this.rolloverEnabled = rolloverEnabled;
		try { setProperty("rolloverEnabled", rolloverEnabled); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// textVisible //////////
	public String getTextVisible() { return textVisible; }
	public void setTextVisible(String textVisible)
			throws JspTagException
	{
		this.textVisible = textVisible;
		try { setProperty("textVisible", textVisible); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// toolTipsVisible //////////
	public String getToolTipsVisible() { return toolTipsVisible; }
	public void setToolTipsVisible(String toolTipsVisible)
			throws JspTagException
	{
		this.toolTipsVisible = toolTipsVisible;
		try { setProperty("toolTipsVisible", toolTipsVisible); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// visible //////////
	public String getVisible() { return visible; }
	public void setVisible(String visible)
			throws JspTagException
	{
		// A null value is stored and still passed to setProperty; nothing here substitutes a
		// default.
		this.visible = visible;
		try { setProperty("visible", visible); } 
		catch (ServerBloxException e) { throwException(e); }
	}

////////// width //////////
	public String getWidth() { return width; }
	public void setWidth(String width)
			throws JspTagException
	{
		this.width = width;
		// As in every setter here, a failure in setProperty leaves the field already holding the
		// new width.
		try { setProperty("width", width); } 
		catch (ServerBloxException e) { throwException(e); }
	}

}
