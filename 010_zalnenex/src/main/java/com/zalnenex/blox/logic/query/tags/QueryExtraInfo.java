package com.zalnenex.blox.logic.query.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The purpose of this class is to provide JSPs with a variable that makes this Bean accessible by its id.
 */
public class QueryExtraInfo extends TagExtraInfo {

	/**
	 * An empty array declares no scripting variable, so a tag without an id exposes nothing to the
	 * page; the variable is created at the start of the tag.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		// if no id was given, don't return VariableInfo
		if (data.getId() == null) {
			return new VariableInfo[0];
		} else {
			// get the variable's id, since it will be used as the name
			return new VariableInfo[] {
				new VariableInfo((String)data.getAttribute("id"),
				"com.zalnenex.blox.logic.query.MDBQueryBlox", true, VariableInfo.AT_BEGIN)	
								};
		}
	}
}
