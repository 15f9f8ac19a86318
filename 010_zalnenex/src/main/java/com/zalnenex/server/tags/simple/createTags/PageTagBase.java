package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.PageBlox;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;

/**
 * This class extends CreateBloxTagSupport.  It is extended by the PageTag class.
 */
abstract class PageTagBase extends CreateBloxTagSupport {

	/**
	 * This returns the page blox held by a PresentBlox and returns null for any other kind of
	 * blox, including a null reference.
	 */
	protected AbstractBlox getBloxRefForNestedBlox(AbstractBlox bloxRef)
		throws ServerBloxException {
		PageBlox pageBlox = null;
		
		// Only a PresentBlox supplies a nested page blox
		if (bloxRef instanceof PresentBlox)
			pageBlox = ((PresentBlox)bloxRef).getPageBlox();
	
		// Callers must handle null, because no other blox type supplies a page blox.
		return pageBlox;
	}
}
