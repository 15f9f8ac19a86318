package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * The BloxContextTag sets the BloxContext, BloxRequest, and BloxResponse objects
 * for the current JSP as page attributes with EL names of bloxContext, bloxRequest, and bloxResponse respectively. 
 */
public class BloxContextTag extends SimpleBloxTagSupport
{
	/**
	 * A standard JSP method to indicate the end of the tag.
	 * 
	 * @throws JspException If there is a Blox or other error during the tag's execution.
	 */
	public int doEndTagInternal() throws JspException, IOException, ServerException, ServerBloxException 
	{
		// Fetched here because only the request and context are fields of the support class.
		BloxResponse bloxResponse = bloxRequest.getBloxResponse();
		
		// The three attributes become visible to EL after this tag ends, matching AT_END in
		// BloxContextTagExtraInfo.
		pageContext.setAttribute("bloxContext", bloxContext);
		pageContext.setAttribute("bloxRequest", bloxRequest);
		pageContext.setAttribute("bloxResponse", bloxResponse);
		
		return EVAL_PAGE;
	}
}
