/*
 * Declares for the JSP translator the single TimeSchemaBlox variable, named by the tag id, that
 * TimeSchemaTag puts in page scope.
 */
package com.zalnenex.blox.logic.timeschema.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <code>
 * Declares the scripting variable holding the TimeSchemaBlox of the tag.
 * </code>
 */
public class TimeSchemaExtraInfo extends TagExtraInfo {
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		String id = data.getId();
		// No id means the tag sets no page attribute, so no variable is declared.
		if(id==null){
			return new VariableInfo[0];
		}
	    // AT_BEGIN makes the variable usable right after the start tag.
	    return new VariableInfo[] { new VariableInfo((String)data.getAttribute("id"), 
	                                                "com.zalnenex.blox.logic.timeschema.TimeSchemaBlox", 
	                                                true, VariableInfo.AT_BEGIN) };

	}
	
}
