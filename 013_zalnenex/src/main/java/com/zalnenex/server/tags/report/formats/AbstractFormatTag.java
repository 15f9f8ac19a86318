package com.zalnenex.server.tags.report.formats;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.server.tags.report.AbstractTag;
import com.zalnenex.server.tags.report.NoBloxTag;
import com.zalnenex.server.tags.report.styles.StyleTag;
import com.zalnenex.util.error.Assertion;

import javax.servlet.jsp.tagext.Tag;

/**
 * The purpose of this class is to provide a way for all format tags to 
 * get the calling Tag's blox.
 */
public abstract class AbstractFormatTag extends NoBloxTag {

    /**
     * Returns the blox that is associated with the parent tag.
     * @return blox The parent tag's blox.
     */
    public AbstractReportBlox getBlox() {
        // The assertion accepts a StyleTag parent as well, but StyleTag extends AbstractTag, so
        // either kind of parent passes the cast below. Any other parent fails the assertion before
        // the cast is reached.
        Tag parent = getParent();
        Assertion.isTrue(parent instanceof AbstractTag || parent instanceof StyleTag);

        return ((AbstractTag)parent).getBlox();
    }
}
