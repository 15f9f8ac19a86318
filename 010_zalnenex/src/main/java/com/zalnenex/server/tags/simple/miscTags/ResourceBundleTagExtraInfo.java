/*
 * Declares to the JSP compiler a ResourceBundle scripting variable named by the tag's id, usable
 * after the tag ends; without an id, declares none.
 */
package com.zalnenex.server.tags.simple.miscTags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ResourceBundleTagExtraInfo extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData data) {
		String id = data.getId();
		if (id == null) {
			return new VariableInfo[0];
		}
		return new VariableInfo[] {new VariableInfo(id,
				"java.util.ResourceBundle", true, VariableInfo.AT_END) };
	}
}
