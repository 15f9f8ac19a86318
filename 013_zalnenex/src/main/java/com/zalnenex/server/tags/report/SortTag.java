package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.SortBlox;
import com.zalnenex.util.error.NestedException;

import java.util.ArrayList;

import javax.servlet.jsp.tagext.Tag;

/**
 * JSP tag for a SortBlox. Rules come either from the single-rule attributes on this tag or from
 * nested RuleTags, never both.
 */
public class SortTag extends AbstractTag {

    private SortBlox sort = new SortBlox();
    private ArrayList rules = new ArrayList(5);
    /**
     * Boolean objects instead of primitives so null means "not given", which the end tag uses to
     * tell the two rule styles apart.
     */
    private Boolean isMissingLast = null;
    private Boolean isAscending = null;
    private String memberName = null;

    protected void resetAttributes() {
        sort = new SortBlox();
        rules.clear();
        isMissingLast = null;
        isAscending = null;
        memberName = null;
        super.resetAttributes();
    }

    public static String getTypeForIdScriptVar() {
        return (sortBloxClass==null ? sortBloxClass=classForName("com.zalnenex.blox.SortBlox") : sortBloxClass).getName();
    }

    public AbstractReportBlox getBlox() {
        return sort;
    }

    public int doStartTagInternal() throws Exception {
        sort = (SortBlox)putBloxInContext( sort );
        return super.doStartTagInternal();
    }

	/**
	  * setDimension sets the name of the dimension that contains the member on
	  * which this sort is computed.
	  * @param dimension
	  */
    public void setDimension(String dimension) {
        sort.setDimension(dimension);
    }

    public String getDimension() {
        return sort.getDimension();
    }

    /**
      * setMember sets the path name of the member on which this sort will be 
      * applied.
      * @param memberPathName The path name of the member on which to sort.
      */
    public void setMember(String memberPathName) {
        memberName = memberPathName;
    }

    public String getMember() {
        return memberName;
    }

    /**
      * setAscending sets the direction of the sort.
      * @param isAsc true for ascending sort or false for descending  sort. 
      * Defaults to selecting ascending if not specified.
      */
    public void setAscending(boolean isAsc) {
        isAscending = isAsc ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isAscending() {
        return isAscending==null ? true : isAscending.booleanValue();
    }

    /**
      * setMissingLast controls whether "missing" or "null" values are
      * ordered at the end of the sort.
      * @param isAtEnd true for missing values to appear last.  Defaults to true.
      */
    public void setMissingLast(boolean isAtEnd) {
        isMissingLast = isAtEnd ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isMissingLast() {
        return isMissingLast==null ? true : isMissingLast.booleanValue();
    }

    void addRule(SortBlox.Rule r) {
        rules.add(r);
    }
    
    /**
     * Attaches the sort to a parent ReportTag first, then resolves the rules, so the input link
     * exists even when a rule error is thrown.
     */
    public int doEndTagInternal() throws NestedException {
        Tag currentTag = getParent();
        if (currentTag instanceof ReportTag)
            ((ReportTag)currentTag).setInput(sort);
        if (rules.size()==0) {
            // With no nested rules a member attribute builds one rule; unset direction and missing
            // flags default to true.
            if (memberName!=null) {
                boolean ascending = isAscending==null ? true : isAscending.booleanValue();
                boolean missingLast = isMissingLast==null ? true : isMissingLast.booleanValue();
                SortBlox.Rule[] rr = { new SortBlox.Rule( memberName, ascending, missingLast ) };
                sort.setRules( rr );
            }
            else {
                // No member and no direction flags means no rules at all; a direction flag without
                // a member is an error.
                if (isAscending==null && isMissingLast==null)
                    sort.setRules((SortBlox.Rule[])null);
                else {
                    NestedException x = new NestedException();
                    x.setErrorNumber( TagMessages.resource, TagMessages.BAD_SINGLE_SORT_RULE );
                    throw x;
                }
                
             }
        }
        else if (memberName==null && isAscending==null && isMissingLast==null) {
            SortBlox.Rule[] rr = new SortBlox.Rule[ rules.size() ];
                rules.toArray(rr);
            sort.setRules(rr);
        }
        else {
            NestedException x = new NestedException();
            x.setErrorNumber( TagMessages.resource, TagMessages.MIXED_RULE_SPECIFIED );
            throw x;
        }
        return EVAL_PAGE;
    }

    static Class sortBloxClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
