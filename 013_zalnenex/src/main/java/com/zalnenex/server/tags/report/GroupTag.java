package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.GroupBlox;
import com.zalnenex.util.text.TextUtils;

import javax.servlet.jsp.tagext.Tag;

/**
 * @business GroupBlox class
 * @helper com.zalnenex.blox.helper.GroupBloxHelper
 * @tag group
 */
public class GroupTag extends AbstractTag {

	private GroupBlox group = new GroupBlox();

	public GroupTag() {
	}

	protected void resetAttributes() {
		// Replaced on reset so a reused tag instance starts with no members or aggregation types
		// from its last use.
		group = new GroupBlox();
		super.resetAttributes();
	}

	/**
	 * @business type of GroupBlox instance
	 * @treatAsType com.zalnenex.blox.GroupBlox
	 */
	public static String getTypeForIdScriptVar() {
		if (groupBloxClass == null) {
			groupBloxClass = classForName("com.zalnenex.blox.GroupBlox");
		}
		return groupBloxClass.getName();
	}

	public AbstractReportBlox getBlox() {
		return group;
	}

	public int doStartTagInternal() throws Exception {
		// Reassigned because the context may return an existing instance registered under the same
		// id.
		group = (GroupBlox) putBloxInContext(group);
		return super.doStartTagInternal();
	}

	public void setMembers(String members) throws Exception {
		// For example "a,b" becomes the two-element array {"a", "b"}; the split itself is left to
		// TextUtils.
		String[] members_array = TextUtils.buildStringArrayFromCommaSeparatedList(members);
		group.setMembers(members_array);
	}

	public String getMembers() {
		return arrayToCommaSeparatedList(group.getMembers());
	}

	/**
	 * @business Sets the aggregation type for a specified dimensional axis.
	 *
	 * @param axis The axis, for example, the row or column name
	 * @param type An String representing the aggregation operation, for example 'sum'
	 */
	public void setAggregationType(String axis, String type) {
		group.setAggregationType(axis, type);
	}

	public int doEndTagInternal() {
		Tag parent = getParent();
		// The group becomes the report's input only under a direct ReportTag parent.
		if (parent instanceof ReportTag) {
			((ReportTag) parent).setInput(group);
		}
		return Tag.EVAL_PAGE;
	}
	static Class classForName(String name) {
		Class clz = null;
		try {
			clz = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return clz;
	} 

	static Class groupBloxClass;

}
