/*
 * Contract for simple blox tags: getBlox resolves the blox a tag works on, and setProperty applies
 * a named string value for a brix ID on behalf of another tag.
 */
package com.zalnenex.server.tags.simple;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.framework.IBloxTag;

import javax.servlet.jsp.JspTagException;

public interface ISimpleBloxTag extends IBloxTag
{

	public static final String CLASS_NAME = "com.zalnenex.server.tags.IBloxTag";

    public AbstractBlox getBlox() throws JspTagException, ServerBloxException;

	public void setProperty( String property, String val, int brixID, ISimpleBloxTag tagOperatingOn )
		throws ServerBloxException, JspTagException;

}
