/*
 * Lets a nested data layout tag reuse the DataLayoutBlox of its parent PresentBlox; any other
 * parent gives null, and getBlox then throws InvalidBloxParentException.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.DataLayoutBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;

abstract class DataLayoutTagBase extends CreateBloxTagSupport {

	protected AbstractBlox getBloxRefForNestedBlox(AbstractBlox b) throws ServerBloxException {
	    DataLayoutBlox dlb = null;
	    if (b instanceof PresentBlox)
	        dlb = ((PresentBlox)b).getDataLayoutBlox();
	    return dlb;
	}

}
