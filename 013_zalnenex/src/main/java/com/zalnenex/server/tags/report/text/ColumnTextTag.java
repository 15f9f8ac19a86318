package com.zalnenex.server.tags.report.text;

import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * The columnText tag allows you to specify the text for a column
 * in a header or footer. This tag must be embedded inside a header or footer tag.
 */
public class ColumnTextTag extends BodyTagSupport {

    private String member;
    private String text;

    /**
     * Unlike the other tags, this one does not extend a class that resets attributes, so it clears
     * both fields itself.
     */
    public void resetAttributes() {
        this.member           = null;
        this.text             = null;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        resetAttributes();
        super.release();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() {
        return EVAL_BODY_BUFFERED;
    }

    public void setMember(String member) {
        this.member = member;
    }

    /**
     * Returns the member name of the column for which the text has to be set.
     * @return member A string containing the uniquename of the column.
     */
    public String getMember() {
        return member;
    }


    /**
     * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
     */
    public int doAfterBody() {
        BodyContent bodyContent = getBodyContent();
        // Surrounding whitespace from the page layout is trimmed off the body text. Clearing the
        // body keeps it from being written to the output.
        text = bodyContent.getString().trim();
        bodyContent.clearBody();
        return SKIP_BODY;
    }
    
    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() {
        // The finally block resets the fields even when the parent call throws, so a pooled
        // handler never keeps stale member or text values.
        try {
            Tag parent = getParent();
            // The text is routed by parent type, to group totals for a footer and to column
            // headers for a header. Under any other parent it is dropped.
            if (parent instanceof FooterTextTag) {
                ((FooterTextTag)parent).setText(member, text);
            } else if (parent instanceof HeaderTextTag){
                ((HeaderTextTag)parent).setText(member, text);
            }
            return Tag.EVAL_PAGE;
        } finally {
            resetAttributes();
        }
    }

}
