package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.FormatBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @jsp.tag name="format" body-content="JSP" 
 * description="Formats values for output using an html format expression."
 */
public class FormatTag extends AbstractTag {

    /**
     * A new format blox is made per use and replaced on reset.
     */
    private FormatBlox formatBlox = new FormatBlox();

    protected void resetAttributes() {
        formatBlox = new FormatBlox();
        super.resetAttributes();
    }

    /**
     * This is the reflective type hook for BloxTagExtraInfo.
     */
    public static String getTypeForIdScriptVar() {
        return FormatBlox.class.getName();
    }

    public AbstractReportBlox getBlox() {
        return formatBlox;
    }

    public int doStartTagInternal() throws Exception {
        // Any format set afterwards applies to the blox the context returns.
        formatBlox = (FormatBlox) putBloxInContext(formatBlox);
        return super.doStartTagInternal();
    }

    /**
     * @jsp.attribute 
     * required="false" rtexprvalue="false" 
     * description="Used to format date values."
     */
    public void setDateFormat(String dateFormat) {
        formatBlox.setDateFormat(dateFormat);
    }

    /**
     * @jsp.attribute 
     * required="false" rtexprvalue="false" 
     * description="Used to format date values."
     */
    public void setDateFormat(String dataSource, String dateFormat) {
        formatBlox.setDateFormat(dataSource, dateFormat);
    }

    /**
     * @jsp.attribute required="false" rtexprvalue="false" description="Used to
     * format non-numeric data."
     */
    public void setMissingFormat(String missingFormat) {
        formatBlox.setMissingFormat(missingFormat);
    }

    /**
     * @jsp.attribute required="false" rtexprvalue="false" description="Used to
     * format non-numeric data."
     */
    public void setMissingFormat(String dataSource, String missingFormat) {
        formatBlox.setMissingFormat(dataSource, missingFormat);
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="Used to format numeric data."
     */
    public void setNumericFormat(String numericFormat) {
        formatBlox.setNumericFormat(numericFormat);
    }

    /**
     * @jsp.attribute required="false" rtexprvalue="false"
     * description="Used to format numeric data."
     */
    public void setNumericFormat(String dataSource, String numericFormat) {
        formatBlox.setNumericFormat(dataSource, numericFormat);
    }

    /**
     * @jsp.attribute required="false" rtexprvalue="false" description="Overrides
     * the default format type for the html file."
     */
    public void setHtmlFormat(String htmlFormat) {
        formatBlox.setHtmlFormat(htmlFormat);
    }

    public void setHtmlFormat(String dataSource, String htmlFormat) {
        formatBlox.setHtmlFormat(dataSource, htmlFormat);
    }

    /**
     * @jsp.attribute required="false" rtexprvalue="false" description="The
     * default function used when aggregating a data value for a parent member
     * that has no properties of its own."
     */
    public void setAggregationFormat(String dataSource, String aggFormat) {
        formatBlox.setAggregationFormat(dataSource, aggFormat);
    }

    public int doEndTagInternal() {
        Tag parent = getParent();
        // The format is set as the report's format blox, not added as an input, and only under a
        // direct ReportTag parent.
        if (parent instanceof ReportTag)
            ((ReportTag) parent).setFormatBlox(formatBlox);

        return Tag.EVAL_PAGE;
    }
}
