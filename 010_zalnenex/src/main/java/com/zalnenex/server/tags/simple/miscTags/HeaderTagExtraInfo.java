/*
 * Declares the same three scripting variables as the context tag's info class but with AT_BEGIN
 * scope, so they are usable from the header tag's start onward, matching the page attributes
 * HeaderTag sets in doStartTagInternal.
 */
package com.zalnenex.server.tags.simple.miscTags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * @exclude
 */
public class HeaderTagExtraInfo extends TagExtraInfo 
{
	public VariableInfo[] getVariableInfo(TagData data) 
	{
	    return new VariableInfo[]
		{
			new VariableInfo("bloxContext", "com.zalnenex.blox.BloxContext", true, VariableInfo.AT_BEGIN),
			new VariableInfo("bloxRequest", "com.zalnenex.blox.BloxRequest", true, VariableInfo.AT_BEGIN),
			new VariableInfo("bloxResponse", "com.zalnenex.blox.BloxResponse", true, VariableInfo.AT_BEGIN)
		};
	}
}
