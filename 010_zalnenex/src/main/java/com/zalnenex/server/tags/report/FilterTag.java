package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.FilterBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @jsp.tag 
 * name="filter" 
 * body-content="JSP" 
 * description="Adds a filter to a report blox." 
 */
public class FilterTag extends AbstractTag {

    /**
     * A new filter blox is made per use and recreated in resetAttributes.
     */
    private FilterBlox filter = new FilterBlox();

    protected void resetAttributes() {
        filter = new FilterBlox();
        super.resetAttributes();
    }

    /**
     * This is the reflective type hook for BloxTagExtraInfo.
     */
    public static String getTypeForIdScriptVar() {
        return FilterBlox.class.getName();
    }

    public AbstractReportBlox getBlox() {
        return filter;
    }

    public int doStartTagInternal() throws Exception {
        // Later setters affect whichever blox the context returns.
        filter = (FilterBlox) putBloxInContext(filter);
        return super.doStartTagInternal();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="The dimension being filtered.">
     */
    public void setDimension(String dimension) {
        filter.setDimension(dimension);
    }

    public String getDimension() {
        return filter.getDimension();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="A simple or regular expression.">
     */
    public void setExpression(String expression) {
        filter.setExpression(expression);
    }

    public String getExpression() {
        return filter.getExpression();
    }

    public int doEndTagInternal() {
        Tag parent = getParent();
        // The filter is added only when its direct parent is a report tag.
        if (parent instanceof ReportTag)
            ((ReportTag) parent).setInput(filter);

        return Tag.EVAL_PAGE;
    }
}
