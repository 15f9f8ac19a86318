package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.OrderBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @business OrderBlox class
 * @helper com.zalnenex.blox.helper.OrderBloxHelper
 * @tag order
 */
public class OrderTag extends AbstractTag {

	private OrderBlox order = new OrderBlox();

	public OrderTag() {
	}

	protected void resetAttributes() {
		// Replaced on reset so ordering settings do not carry over to the next use of the tag.
		order = new OrderBlox();
		super.resetAttributes();
	}

	/**
	 * @business type of OrderBlox instance
	 * @treatAsType com.zalnenex.blox.OrderBlox
	 */
	public static String getTypeForIdScriptVar() {
		if (orderBloxClass == null) {
			orderBloxClass = classForName("com.zalnenex.blox.OrderBlox");
		}
		return orderBloxClass.getName();
	}

	public AbstractReportBlox getBlox() {
		return order;
	}

	public int doStartTagInternal() throws Exception {
		order = (OrderBlox) putBloxInContext(order);
		return super.doStartTagInternal();
	}

	/**
	 * @business Sets the grouping dimension
	 * @param dimension The dimension to set.
	 */
	public void setDimension(String dimension) {
		order.setDimension(dimension);
	}

	public String getDimension() {
		return order.getDimension();
	}

	/**
	 * @business Sets the included members for the dimension
	 * @param includedMembers The includedMembers to set.
	 */
	public void setIncluded(String includedMembers) throws Exception {
		// Null or "" clears the included list by passing null, rather than setting an empty array.
		if (includedMembers == null || includedMembers.equals("")) {
			order.setIncludedMembers(null);
		}
		else {
			String[] members = commaSeparatedListToArray(includedMembers);
			order.setIncludedMembers(members);
		}
	}

	public String getIncluded() {
		return arrayToCommaSeparatedList(order.getIncludedMembers());
	}

	/**
	 * @business Sets the excluded members for the dimension
	 * @param excludedMembers The excludedMembers to set.
	 */
	public void setExcluded(String excludedMembers) throws Exception{
		// Null or "" clears the excluded list the same way.
		if (excludedMembers == null || excludedMembers.equals("")) {
			order.setExcludedMembers(null);
		}
		else {
			String[] members = commaSeparatedListToArray(excludedMembers);
			order.setExcludedMembers(members);
		}
	}

	public String getExcluded() {
		return arrayToCommaSeparatedList(order.getExcludedMembers());
	}

	public int doEndTagInternal() {
		Tag parent = getParent();
		// The order blox becomes the report's input only under a direct ReportTag parent.
		if (parent instanceof ReportTag) {
			((ReportTag) parent).setInput(order);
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

	static Class orderBloxClass;
}
