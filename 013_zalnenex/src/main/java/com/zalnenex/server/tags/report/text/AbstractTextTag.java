package com.zalnenex.server.tags.report.text;

import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base of the tags that set a text (the text attribute, or the body of a tag that buffers it)
 * or a style (the style attribute) of a report area. Subclasses pass them to their parent tag
 * in doEndTagInternal.
 */
public abstract class AbstractTextTag extends BodyTagSupport {

    /**
     * Set from the text attribute or from a buffered body that is not blank; such a body replaces
     * the attribute's text.
     */
    protected String text;
    protected String style;

    /**
     * Clears the attributes so that a reused tag does not pass them on again.
     */
    protected void resetAttributes() {
        text = null;
        style = null;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    /**
     * The body is evaluated in place, so that nested tags run; subclasses that take their text
     * from the body buffer it.
     */
    public int doStartTag() {
        return EVAL_BODY_INCLUDE;
    }

    /**
     * A buffered body that is not blank becomes the text; it is not written to the page.
     */
    public int doAfterBody() {
        BodyContent body = getBodyContent();
        if (body != null) {
            // A blank body, such as the whitespace around nested tags, leaves the text attribute
            // in place.
            String s = body.getString().trim();
            if (s.length() > 0) {
                text = s;
            }
            body.clearBody();
        }
        // The body is evaluated once only.
        return SKIP_BODY;
    }

    public int doEndTag() {
        try {
            return doEndTagInternal();
        } finally {
            // This runs even when doEndTagInternal throws, so a pooled tag never carries its last
            // text or style into its next use.
            resetAttributes();
        }
    }

    public void release() {
        resetAttributes();
        super.release();
    }

    /**
     * Passes the text or the style to the parent tag.
     */
    public abstract int doEndTagInternal();
}
