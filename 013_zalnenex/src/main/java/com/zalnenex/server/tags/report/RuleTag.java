package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.SortBlox;
import com.zalnenex.util.error.Assertion;

import javax.servlet.jsp.tagext.Tag;

/**
 * One sort rule nested inside a SortTag; it has no blox of its own and adds its rule to the parent
 * at the end tag.
 */
public class RuleTag extends NoBloxTag {

    String member = null; // the name of the hierarchy member on which the sort is applied
    boolean isAscending = true;
    boolean isMissingLast = true;

    /**
     * Defaults are ascending with missing values last, restored on reset so pooled instances start
     * clean.
     */
    protected void resetAttributes() {
        member = null;
        isAscending = true;
        isMissingLast = true;
        super.resetAttributes();
    }

    public AbstractReportBlox getBlox() {
        Tag t = this.getParent();
        // The assertion requires the direct parent to be a SortTag; any other nesting fails here.
        Assertion.isTrue(t instanceof SortTag);
        return ((AbstractTag)t).getBlox();
    }

    /**
      * setMember sets the path name of the member on which this sort rule
      * is applied.
      * @param memberPath
      */
    public void setMember(String memberPath) {
        member = memberPath;
    }

    public String getMember() {
        return member;
    }

    public void setAscending(boolean isAsc) {
        isAscending = isAsc;
    }

    public boolean isAscending() {
        return isAscending;
    }

    public void setMissingLast(boolean isMissingAtLast) {
        isMissingLast = isMissingAtLast;
    }

    public boolean isMissingLast() {
        return isMissingLast;
    }


    public int doEndTagInternal() {
        Tag currentTag = getParent();
        // A rule outside a SortTag is silently dropped.
        if (currentTag instanceof SortTag)
            ((SortTag)currentTag).addRule(new SortBlox.Rule(member,isAscending,isMissingLast));
        return EVAL_PAGE;
    }
}
