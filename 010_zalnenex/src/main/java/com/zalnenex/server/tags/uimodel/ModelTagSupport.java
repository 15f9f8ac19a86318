package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

/**
 * Base class for model tags that work on a DataViewBlox.
 * 
 *  
 */

public abstract class ModelTagSupport extends SimpleBloxTagSupport {

	/**
	 * Fails with -16018 when the tag's blox is anything other than a DataViewBlox.
	 */
	protected DataViewBlox getDataViewBlox() throws Exception {
		AbstractBlox blox = getBlox();
		if (! (blox instanceof DataViewBlox))
			// -16018: blox is not a DataViewBlox
			throw new InvalidBloxAttributeException(-16018);
		else
			return (DataViewBlox) blox; 
	}	
}
