/*
 * Gathers dimension names from the tag body and hands them to the enclosing TupleListTag when the
 * tag ends. Names can also be supplied through setList, and both sources end up in one list. The
 * list is cleared after every end tag and on release.
 */
package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.InvalidBloxParentException;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class DimensionTag extends BodyTagSupport 
{
	private Vector allDimensions = new Vector();

	public void release() {
		resetAttributes();
		super.release();
	}

	private void resetAttributes() {
		allDimensions.clear();
	}

	/**
	 * Trims the body text and adds it as one name unless it is empty; for example, a body of
	 * spaces adds nothing. Returning SKIP_BODY means the body is evaluated only once.
	 */
	public int doAfterBody() throws JspException
	{
		BodyContent body = getBodyContent();
		
		if (null != body) {
			// get the expression out of the body
			String expression = body.getString();
			body.clearBody();		// clear it for next body evaluation

			if( expression != null) {
				// need to trim expression, otherwise strings that
				// only contain white space would be added as well.
				expression = expression.trim();

				if ( ! expression.equals("")) {
					allDimensions.add(expression);
				}
			}

		}
	
 		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		try {
			Tag parent = getParent();
			if(!(parent instanceof TupleListTag)) {
				throw new InvalidBloxParentException(-14511);
			}
			else {
				TupleListTag tupleList = (TupleListTag)parent;	
				// The names go to the parent in insertion order, including any given earlier
				// through setList.
				tupleList.addDimensions((String[]) allDimensions.toArray(new String[allDimensions.size()]));
			}
	
			return super.doEndTag();
		} finally {
			resetAttributes();
		}
	}
	
	/**
	 * Appends the names after any already held; duplicates are not filtered out here.
	 */
	public void setList(String[] names) {
		int len = names.length;
		for (int i = 0; i < len; i++) {
			allDimensions.add(names[i]);
		}
	}

	public  String[] getList() {
        return (String[]) allDimensions.toArray(new String[allDimensions.size()]);
	}

}
