/*
 * Acts as a menu item with a toolbar button handler that must sit directly inside a toolbar tag.
 * It keeps MenuItemTag's accessors and end-tag order.
 */
package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.tags.component.ComponentTagHandler;
import com.zalnenex.blox.uimodel.tags.component.ToolbarButtonTagHandler;

import javax.servlet.jsp.tagext.Tag;

/**
 * Handler class for ToolbarButtonTag
 * 
 */
public class ToolbarButtonTag extends MenuItemTag {
			
		protected ComponentTagHandler createTagHandler() 
		{		
			return new ToolbarButtonTagHandler();
		}
	
		protected void processEndTag() throws Exception {		
			Tag parent = getParent();
			// Only ToolbarTag passes; a plain MenuTag parent raises -16003 naming "toolbarButton".
			if (parent instanceof ToolbarTag)
				((ToolbarTag)parent).addChildTag(getTagHandler());		
			else
				// -16003: invalid parent tag
				throw new InvalidBloxParentException
				(-16003, 
				 new String[] {parent.getClass().getName(), "toolbarButton"});
		}
}
