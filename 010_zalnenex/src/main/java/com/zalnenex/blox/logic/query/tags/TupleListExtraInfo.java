package com.zalnenex.blox.logic.query.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * The purpose of this class is to provide JSPs with a variable that makes this Bean accessible by its id.
 */
public class TupleListExtraInfo extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData data) {
		// if no id was given, don't return VariableInfo
		if (data.getId() == null) {
			return new VariableInfo[0];
		} else {
			// derive the bean class from the tag class: TupleListTag becomes com.zalnenex.blox.logic.query.TupleList
			String className = this.getTagInfo().getTagClassName();
			// For example "a.b.TupleListTag" becomes "TupleListTag", then "TupleList", giving the
			// declared type "com.zalnenex.blox.logic.query.TupleList".
			String basename = className.substring(className.lastIndexOf('.') + 1);
			// strip off the trailing "Tag"
			basename = basename.substring(0, basename.length() - 3);
			className = "com.zalnenex.blox.logic.query." + basename;
			// get the variable's id, since it will be used as the name
			return new VariableInfo[] {
				new VariableInfo((String)data.getAttribute("id"), className, true, VariableInfo.AT_BEGIN)
								};
		}
	}
}
