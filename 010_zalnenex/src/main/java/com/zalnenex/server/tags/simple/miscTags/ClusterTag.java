package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.blox.ServerBloxException;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * The ClusterTag is deprecated; it only writes a deprecation notice to the page.
 */
public class ClusterTag extends HeaderTag {
	/**
	 * A standard JSP method to indicate the end of the tag.
     * 
     * @throws JspException If there is a Blox or other error during the tag's execution.
     */
	public int doEndTagInternal() throws JspException, IOException, ServerBloxException
	{
		// Writes only an HTML comment, so the tag leaves no visible output and no header, though
		// it extends HeaderTag.
		pageContext.getOut().write("<!-- Zalnenex Tag \"blox:clustered\" is deprecated -->");
		return EVAL_PAGE;
	}
}
