/*
 * Maps toolbar button tags onto the model, reusing the menu item attribute handling inherited from
 * MenuItemTagHandler.
 */
package com.zalnenex.blox.uimodel.tags.component;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DropDownToolbarButton;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ToolbarButton;

/**
 * Tag handler for ToolbarButton taglib support
 *
 */
public class ToolbarButtonTagHandler extends MenuItemTagHandler {
		
	/**
	 * @param blox
	 * @return ToolbarButton
	 */
	protected com.zalnenex.blox.uimodel.core.Component createComponent(DataViewBlox blox) throws ModelException{
		// Unlike the parent, creation needs no title or separator value.
		return new ToolbarButton();
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.tags.component.ComponentTagHandler#validateComponentType(com.zalnenex.blox.uimodel.core.Component)
	 */
	protected void validateComponentType(Component m) throws ModelException{
		// Existing components named by the tag may be plain or drop-down toolbar buttons; anything
		// else fails.
		if (!(m instanceof ToolbarButton) && !(m instanceof DropDownToolbarButton))
			throw new ModelException(-13354,new Object[] {getName(), "ToolbarButton"});
	}
	
}
