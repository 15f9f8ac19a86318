/*
 * Forwards each menu item attribute to the MenuItemTagHandler that createTagHandler makes, so the
 * handler rather than the tag holds the values. At the end tag it registers that handler with the
 * enclosing menu tag.
 */
package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.tags.component.ComponentTagHandler;
import com.zalnenex.blox.uimodel.tags.component.MenuItemTagHandler;

import javax.servlet.jsp.tagext.Tag;

/**
 * Handler class for MenuItemTag
 * 
 */
public class MenuItemTag extends ComponentTagSupport {
		
	public void setCheckable(boolean check)
	{
		((MenuItemTagHandler)getTagHandler()).setCheckBox(check);
	}
	
	public boolean getCheckable()
	{
		return ((MenuItemTagHandler)getTagHandler()).isCheckBox();
	}
	
	public void setChecked(boolean check)
	{
		((MenuItemTagHandler)getTagHandler()).setChecked(check);
	}
	
	public boolean getChecked()
	{
		return ((MenuItemTagHandler)getTagHandler()).isChecked();
	}
	
	/**
	 * Every accessor here casts getTagHandler() to MenuItemTagHandler. An override such as the
	 * toolbar button's must return that type, or the inherited accessors fail with
	 * ClassCastException.
	 */
	protected ComponentTagHandler createTagHandler() 
	{		
		return new MenuItemTagHandler();
	}
	
	public void setThemeBasedImage(String themeBasedImage)
	{
		((MenuItemTagHandler)getTagHandler()).setThemeBasedImage(themeBasedImage);
	}
	
	public String getThemeBasedImage()
	{
		return ((MenuItemTagHandler)getTagHandler()).getThemeBasedImage();
	}
	
	public String getImageURL()
	{
		return ((MenuItemTagHandler)getTagHandler()).getImageURL();
	}
	
	public void setImageURL(String url)
	{
		((MenuItemTagHandler)getTagHandler()).setImageURL(url);
	}
	
	public String getSeparator()
	{
		return ((MenuItemTagHandler)getTagHandler()).getSeparator();
	}
	
	public void setSeparator(String separator)
	{
		((MenuItemTagHandler)getTagHandler()).setSeparator(separator);
	}

	public String getAccesskey()
	{
		return ((MenuItemTagHandler)getTagHandler()).getAccesskey();
	}
	
	public void setAccesskey(String accesskey)
	{
		((MenuItemTagHandler)getTagHandler()).setAccesskey(accesskey);
	}

	
	/**
	 * processEndTag runs first, so a misplaced item throws before the base end handling.
	 */
	public int doEndTagInternal() throws Exception {
		processEndTag();
		return super.doEndTagInternal();
	}
	
	protected void processEndTag() throws Exception {		
		Tag parent = getParent();
		// ToolbarTag extends MenuTag, so an item directly inside a toolbar passes this check and
		// becomes a toolbar child. Any other parent, for example a TitleTag, raises -16003 with
		// that parent's class name and "menuItem".
		if (parent instanceof MenuTag)
			((MenuTag)parent).addChildTag(getTagHandler());		
		else
			// -16003: invalid parent tag
			throw new InvalidBloxParentException
			(-16003, 
			 new String[] {parent.getClass().getName(), "menuItem"});
	}

}
