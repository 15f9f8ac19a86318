package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ToolbarBlox;

/**
 * @exclude
 */
abstract class ToolbarTagBase extends CreateBloxTagSupport
{	
	/**
	 * Get the appropriate Blox that we will set this Blox into
	 * 
	 * @param blox   The parent Blox
	 */
	protected AbstractBlox getBloxRefForNestedBlox(AbstractBlox blox) 
		throws ServerBloxException
	{
		// Stays null when the parent is not a DataViewBlox, so callers must handle no nested Blox.
		ToolbarBlox nestedBlox = null;
		if (blox instanceof DataViewBlox)
		{
			// allow the user to not specify toolbarVisible="true"
			blox.setInitialProperty("toolbarVisible", "true");
			// Nesting reuses the DataViewBlox's own toolbar instead of creating a new one.
			nestedBlox = ((DataViewBlox)blox).getToolbarBlox();
		}
		return nestedBlox;
	}
	
}
