/*
 * Finds the report Blox for a format tag by asking the tag that encloses it. That enclosing tag
 * must be an AbstractTag or a StyleTag.
 */
package com.zalnenex.server.tags.report.formats;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.server.tags.report.AbstractTag;
import com.zalnenex.server.tags.report.NoBloxTag;
import com.zalnenex.server.tags.report.styles.StyleTag;
import com.zalnenex.util.error.Assertion;

import javax.servlet.jsp.tagext.Tag;

/**
 * Abstract class for tags that reference another Blox tag.
 */
public abstract class AbstractFormatTag extends NoBloxTag {
	
	public AbstractReportBlox getBlox() {
		
		Tag parent = getParent();
		
		Assertion.isTrue( parent instanceof AbstractTag || parent instanceof StyleTag ); 
		
		// StyleTag extends AbstractTag, so this cast holds for both parents the assertion accepts.
		return ((AbstractTag) parent).getBlox();
	}
}
