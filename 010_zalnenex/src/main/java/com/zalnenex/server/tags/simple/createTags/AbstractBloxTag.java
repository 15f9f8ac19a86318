/*
 * Declares only getBlox, through which a tag returns its blox or fails with a blox or JSP tag
 * exception.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

public interface AbstractBloxTag
{	
	
	
	/**
	 *  gets the blox for the tag
	 *
	 */

	public AbstractBlox getBlox() throws ServerBloxException, JspTagException;	
	
	
}
