/*
 * Passes aggregation settings to its enclosing tag when the end tag runs: a GroupTag parent
 * receives member and type, a FormatTag parent receives member and format, and any other parent
 * receives nothing. The tag owns no blox of its own and reports its parent's blox instead.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.util.error.Assertion;

import javax.servlet.jsp.tagext.Tag;

public class AggregationTag extends NoBloxTag {
    // if parent is GroupTag:
    private String member;
    private String type;
    // if parent is FormatTag:
    private String format;

    protected void resetAttributes() {
        member = null;
        type = null;
        format = null;
        super.resetAttributes();
    }

    public void setMember(String member) {
        this.member = member;
    }
    
    public String getMember() {
    	return this.member;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public String getType() {
    	return this.type;
    }

    public void setFormat(String format) {
        this.format = format;
    }
    
    public String getFormat() {
    	return this.format;
    }
    
    /**
     * Values are passed on exactly as set, so an attribute left off the tag reaches the parent as
     * null.
     */
    public int doEndTagInternal() {
        Tag parent = getParent();
    	if( parent instanceof GroupTag) {
       		((GroupTag) parent).setAggregationType(member, type);
       	} else if (parent instanceof FormatTag) {
        	((FormatTag) parent).setAggregationFormat(member, format);
        } 
        return Tag.EVAL_PAGE;
    }

	/**
	 * The assertion fails when the parent is not an AbstractTag.
	 */
	public AbstractReportBlox getBlox() {
		Tag parent = getParent();
		Assertion.isTrue(parent instanceof AbstractTag);
		return ((AbstractTag)parent).getBlox();
	}

}
