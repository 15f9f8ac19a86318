package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.CalculateBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @jsp.tag 
 * name="calculate" 
 * body-content="JSP" 
 * description="Adds a calculation to the parent Report Blox such as percentage of total" 
 */
public class CalculateTag extends AbstractTag {

    /**
     * A fresh blox is created per tag use. resetAttributes replaces it after each end tag, so
     * calculations do not leak between uses.
     */
    private CalculateBlox calc = new CalculateBlox();

    protected void resetAttributes() {
        calc = new CalculateBlox();
        super.resetAttributes();
    }

    /**
     * This is read reflectively by BloxTagExtraInfo to type the id scripting variable.
     */
    public static String getTypeForIdScriptVar() {
        return CalculateBlox.class.getName();
    }

    public AbstractReportBlox getBlox() {
        return calc;
    }

    public int doStartTagInternal() throws Exception {
        // The tag may receive an existing blox from the context in place of its own, and later
        // setters and the parent report use that instance.
        calc = (CalculateBlox) putBloxInContext(calc);
        return super.doStartTagInternal();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="The dimension being calculated upon. Must be one of: COLUMNS (default) and ROWS"
     */
    public void setDimension(String dimension) {
        calc.setDimension(dimension);
    }

    public String getDimension() {
        return calc.getDimension();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="The calculation expression"
     */
    public void setExpression(String expression) {
        calc.setExpression(expression);
    }

    public String getExpression() {
        return calc.getExpression();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="The zero-based index of the new calculated member. If not set, it gets appended to the end."
     */
    public void setIndex(int calculatedMemberIndex) {
        calc.setCalculatedMemberIndex(calculatedMemberIndex);
    }

    /**
     * The String overload lets an attribute text be accepted. A non-numeric value throws
     * NumberFormatException.
     */
    public void setIndex(String calculatedMemberIndex) {
        calc.setCalculatedMemberIndex(Integer.parseInt(calculatedMemberIndex));
    }

    public int getIndex() {
        return calc.getCalculatedMemberIndex();
    }

    public int doEndTagInternal() {
        Tag parent = getParent();
        // The calculation is attached only when nested directly inside a report tag; otherwise it
        // is silently dropped.
        if (parent instanceof ReportTag)
            ((ReportTag) parent).setInput(calc);

        return Tag.EVAL_PAGE;
    }
}
