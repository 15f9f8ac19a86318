/*
 * Declares three newly created scripting variables, bloxContext, bloxRequest and bloxResponse,
 * each usable only after the tag ends (AT_END), matching the page attributes the context tag sets
 * in its end-tag step; the TagData argument is not consulted.
 */
package com.zalnenex.server.tags.simple.miscTags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * @exclude
 */
public class BloxContextTagExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
			new VariableInfo("bloxContext", "com.zalnenex.blox.BloxContext", true, VariableInfo.AT_END),
			new VariableInfo("bloxRequest", "com.zalnenex.blox.BloxRequest", true, VariableInfo.AT_END),
			new VariableInfo("bloxResponse", "com.zalnenex.blox.BloxResponse", true, VariableInfo.AT_END)
		};
    }
}
