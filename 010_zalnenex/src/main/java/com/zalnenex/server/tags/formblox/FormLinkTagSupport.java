package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *  Blox tag class
 **/
public abstract class FormLinkTagSupport extends TagSupport {
	
	
	protected BloxContext bloxContext;
	
	protected BloxRequest bloxRequest;
	
	public void setPageContext(PageContext context) {
		super.setPageContext(context);
		
		bloxContext = BloxContextFactory.getBloxContext(context.getRequest(), context.getResponse());
		//get the BloxRequest for this request
		bloxRequest = bloxContext.registerRequest(
				context.getRequest(), 
				context.getResponse());
		
	}
	
	/**
	 *  When a tag is released, precompiled jsps may reuse the same tag
	 *  multiple times. Thus we need to reset all of the fields in super
	 *  and subclasses
	 */
	public final void release() {		
		resetAttributes();			
		super.release();
	}
	
	/**
	 * Subclasses override this to clear their attributes and should call up to here.
	 */
	protected void resetAttributes() {				
		
	}	
	
	/**
	 * Attributes are cleared at the end of every use as well as on release.
	 */
	public int doEndTag() throws JspException {
		resetAttributes();
		return super.doEndTag();
	}
	
	
}
