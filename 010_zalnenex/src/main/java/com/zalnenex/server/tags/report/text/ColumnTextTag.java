package com.zalnenex.server.tags.report.text;

import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * The column text tag.
 */
public class ColumnTextTag  extends BodyTagSupport {
    
	private String member;
	private String text;
    
    public void resetAttributes() {
    	member = null;
    	text = null;
    }

    // Override BodyTagSupport to release tag
    public void release() {
	    resetAttributes();
	    super.release();
    }
    
    /* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;	       	
	}

	/**
	 * Sets the member.
	 * 
	 * @param member The member to set.
	 */
	public void setMember( String member ) {
		this.member = member;
	}

	/**
	 * @return the member.
	 */
	public String getMember() {
		return member;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
	 */
	public int doAfterBody() {
		// The body is trimmed and cleared so it is not written to the page.
		BodyContent bodyContent = getBodyContent();	
		text = bodyContent.getString().trim();				
		bodyContent.clearBody();
		return SKIP_BODY;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() {

		// The finally block clears attributes even if the parent call throws, so a reused instance
		// starts empty.
		try {
			Tag parent = getParent();

			// Only a footer or header text parent receives the text; any other parent drops it.
			if (parent instanceof FooterTextTag) {
				((FooterTextTag) parent).setText(member, text);
			} else if (parent instanceof HeaderTextTag) {
				((HeaderTextTag) parent).setText(member, text);
			} 
	
			return EVAL_PAGE;
		} finally {
			resetAttributes();
		}
	}
}
