/*
 * Builds menus from nested tags. A menu inside another menu adds its handler to the parent's
 * children, and an outermost menu processes its handler against the data view blox.
 */
package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.component.ComponentTagHandler;
import com.zalnenex.blox.uimodel.tags.component.MenuTagHandler;

import javax.servlet.jsp.tagext.Tag;

/**
 * Handler class for MenuTag
 * 
 */
public class MenuTag extends ComponentTagSupport {
		
	protected ComponentTagHandler createTagHandler() 
		{		
			return new MenuTagHandler();
		}
	
		public void setResourceName(String resourceName)
		{
			((MenuTagHandler)getTagHandler()).setResourceName(resourceName);
		}
		
		public String getResourceName()
		{
			return ((MenuTagHandler)getTagHandler()).getResourceName();
		}
		
		public String getAccesskey()
		{
			return ((MenuTagHandler)getTagHandler()).getAccesskey();
		}
		
		public void setAccesskey(String accesskey)
		{
			((MenuTagHandler)getTagHandler()).setAccesskey(accesskey);
		}
	
		public int doEndTagInternal() throws Exception {
			processEndTag();
			return super.doEndTagInternal();
		}
		
		protected void processEndTag() throws Exception {		
			Tag parent = getParent();
			// ToolbarTag extends MenuTag, so a menu placed directly in a toolbar becomes a child
			// of the toolbar rather than being processed on its own.
			if (parent instanceof MenuTag)
				((MenuTag)parent).addChildTag(getTagHandler());		
			else
				getTagHandler().processTag(getDataViewBlox(), null);
		}

}
