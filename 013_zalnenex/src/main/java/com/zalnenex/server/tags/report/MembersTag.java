/*
 * Builds a MembersBlox from tag attributes and hands it to an enclosing report tag. The dimension
 * and the included and excluded member lists are set on the blox before the tag starts.
 * doStartTagInternal registers the blox through putBloxInContext and keeps the instance it
 * returns. doEndTagInternal then gives that instance to a direct ReportTag parent as input. Member
 * lists travel as comma-separated strings, and a null or empty string clears a list.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.MembersBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @business MembersBlox class
 * @tag members
 */
public class MembersTag extends AbstractTag {

	private MembersBlox membersBlox = new MembersBlox();

	public MembersTag() {
	}

	/**
	 * A new MembersBlox replaces the old one before the superclass reset, so a reused tag instance
	 * does not carry a dimension or member lists into its next use.
	 */
	protected void resetAttributes() {
		membersBlox = new MembersBlox();
		super.resetAttributes();
	}

	/**
	 * @business type of MembersBlox instance
	 * @treatAsType com.zalnenex.blox.MembersBlox
	 */
	public static String getTypeForIdScriptVar() {
		// The class is resolved by name once and cached in a static field. A missing class
		// surfaces as NoClassDefFoundError from classForName.
		if (membersBloxClass == null) {
			membersBloxClass = classForName("com.zalnenex.blox.MembersBlox");
		}
		return membersBloxClass.getName();
	}

	public AbstractReportBlox getBlox() {
		return membersBlox;
	}

	public int doStartTagInternal() throws Exception {
		// The field takes the instance returned by putBloxInContext, so getBlox and
		// doEndTagInternal work on the blox held by the context.
		membersBlox = (MembersBlox) putBloxInContext(membersBlox);
		return super.doStartTagInternal();
	}

	/**
	 * @business Sets the grouping dimension
	 */
	public void setDimension(String dimension) {
		membersBlox.setDimension(dimension);
	}

	public String getDimension() {
		return membersBlox.getDimension();
	}

	/**
	 * @business Sets the included members for the dimension
	 */
	public void setIncluded(String includedMembers) throws Exception {
		// Null and "" both clear the included members with null rather than an empty array. Any
		// other value is split by commaSeparatedListToArray.
		if (includedMembers == null || includedMembers.equals("")) {
			membersBlox.setIncludedMembers(null);
		}
		else {
			String[] members = commaSeparatedListToArray(includedMembers);
			membersBlox.setIncludedMembers(members);
		}
	}

	public String getIncluded() {
		return arrayToCommaSeparatedList(membersBlox.getIncludedMembers());
	}

	/**
	 * @business Sets the excluded members for the dimension
	 */
	public void setExcluded(String excludedMembers) throws Exception{
		// Same rule as setIncluded: null or "" clears the excluded members, and anything else is
		// split into an array.
		if (excludedMembers == null || excludedMembers.equals("")) {
			membersBlox.setExcludedMembers(null);
		}
		else {
			String[] members = commaSeparatedListToArray(excludedMembers);
			membersBlox.setExcludedMembers(members);
		}
	}

	public String getExcluded() {
		return arrayToCommaSeparatedList(membersBlox.getExcludedMembers());
	}

	public int doEndTagInternal() {
		Tag parent = getParent();
		// Only a direct ReportTag parent receives the blox as input. Under any other parent, the
		// blox stays only in the context.
		if (parent instanceof ReportTag) {
			((ReportTag) parent).setInput(membersBlox);
		}
		return Tag.EVAL_PAGE;
	}

	static Class classForName(String name) {
		Class clz = null;
		try {
			clz = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// The checked exception is rethrown as an Error, so getTypeForIdScriptVar needs no
			// throws clause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return clz;
	}

	static Class membersBloxClass;
}
