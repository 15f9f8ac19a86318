/*
 * Acts as a MenuTag with a toolbar handler. Even when nested in a menu, it processes that handler
 * against the data view blox at its end tag instead of becoming the menu's child.
 */
package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.component.ComponentTagHandler;
import com.zalnenex.blox.uimodel.tags.component.ToolbarTagHandler;

/**
 * Handler class for ToolbarTag
 * 
 */
public class ToolbarTag extends MenuTag {
		
	protected ComponentTagHandler createTagHandler() 
		{		
			return new ToolbarTagHandler();
		}
	
		
		protected void processEndTag() throws Exception {		
			getTagHandler().processTag(getDataViewBlox(), null);
		}

}
