/*
 * Base for tags with no blox start logic: doStartTagInternal returns EVAL_PAGE without calling the
 * superclass.
 */
package com.zalnenex.server.tags.report;

import javax.servlet.jsp.tagext.Tag;

/**
 * @BUSINESS NoBloxTag
 * @inherits com.zalnenex.server.tags.report.AbstractTag
 */
public abstract class NoBloxTag extends AbstractTag {

	public NoBloxTag() {
	}

	public int doStartTagInternal() throws Exception {
		return Tag.EVAL_PAGE;
	}

}
