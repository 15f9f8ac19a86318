/*
 * Reads a single member name from the tag body and adds it to the enclosing TupleTag when the tag
 * ends.
 */
package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxParentException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class MemberTag extends BodyTagSupport {

	String member; 
			
	
	public void release()
	{
		resetAttributes();
		super.release();
	}

	private void resetAttributes() {
		member = null;
	}

	public int doAfterBody() throws JspException 
	{
		BodyContent body = getBodyContent();
		String tmp = body.getString();
		// A body that is empty or only whitespace throws -14514; otherwise the trimmed text is
		// stored, so " [Measures].[Sales] " becomes "[Measures].[Sales]".
		if (tmp == null || tmp.trim().length() == 0) {
			throw new InvalidArgumentException(-14514);
		}
		member = tmp.trim();
		body.clearBody();		// clear it for next body evaluation
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspException 
	{
		try {
			Tag parent = getParent();
			if (!(parent instanceof TupleTag)) {
				throw new InvalidBloxParentException(-14515);
			} else {
				TupleTag tuple = (TupleTag) getParent();
				tuple.addMember(member);
			}
			return super.doEndTag();
		} finally {
			// Clearing the member here keeps one tag use from passing its value to the next.
			resetAttributes();
		}
	}
}
