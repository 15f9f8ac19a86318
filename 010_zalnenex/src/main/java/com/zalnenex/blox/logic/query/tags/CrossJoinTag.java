/*
 * Builds a CrossJoinImpl from the tuple lists and cross joins of nested tags and attaches it to
 * the enclosing AxisTag or CrossJoinTag. A new CrossJoinImpl is created in doStartTag, and
 * children feed it through add while the body runs, so cross joins can nest inside each other.
 */
package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.logic.query.CrossJoinImpl;
import com.zalnenex.blox.logic.query.TupleListImpl;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CrossJoinTag extends TagSupport {

	CrossJoinImpl crossJoin;

	ArrayList friendIds = new ArrayList();

	public void release() {
		resetAttributes();
		super.release();
	}

	private void resetAttributes() {
		crossJoin = null;
		friendIds.clear();
	}

	public int doStartTag() throws JspException
	{
		this.crossJoin = new CrossJoinImpl();
		// Must still process body content.
		return EVAL_PAGE;
	}

	void add(CrossJoinImpl o) {
		crossJoin.addTuples(o);
	}

	void add(TupleListImpl o) {
		crossJoin.addTuples(o);
	}

	public int doEndTag() throws JspException
	{
		try {
			// Any parent other than the two accepted tag types raises -14510; in both accepted
			// cases the finished cross join and its collected ids go to the parent.
			if (!(getParent() instanceof AxisTag) && !(getParent() instanceof CrossJoinTag)) {
				throw new InvalidBloxParentException(-14510);
			} else if (getParent() instanceof AxisTag) {
				AxisTag parent = (AxisTag) getParent();
				parent.add(crossJoin);
				if ( friendIds.size() > 0 )
					parent.addIds((String[]) friendIds.toArray(new String[friendIds.size()]));
			} else {
				CrossJoinTag parent = (CrossJoinTag) getParent();
				parent.add(crossJoin);
				if ( friendIds.size() > 0 )
					parent.addIds((String[]) friendIds.toArray(new String[friendIds.size()]));
			}
			return super.doEndTag();
		} finally {
			// The reset runs even when the parent check throws, so a failed use leaves no cross
			// join or ids behind.
			resetAttributes();
		}
	}

	protected void addIds(String[] ids) {
		if ( ids != null ) {
			for ( int i = 0; i < ids.length; i++ ) {
				friendIds.add(ids[i]);
			}
		}
	}
}
