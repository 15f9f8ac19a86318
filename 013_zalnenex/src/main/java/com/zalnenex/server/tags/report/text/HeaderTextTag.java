package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.ReportBlox;
import com.zalnenex.server.tags.report.ReportTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The headerText tag allows you to specify the group header text
 * for a report, and through nested column text tags the column header text.
 * This tag must have a report tag as a parent tag.
 */
public class HeaderTextTag extends AbstractTextTag {

    private int level = -1;

    public void resetAttributes() {
        this.level = -1;
        super.resetAttributes();
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    /**
     * Returns the level for which the text has to be set.
     * @return level The level for which the text has to be set.
     */
    public int getLevel() {
        return level;
    }
    
    public int doEndTagInternal() {
        Tag parent = getParent();
    
        if (parent instanceof ReportTag) {
			ReportBlox reportBlox = (ReportBlox)((ReportTag)parent).getBlox();
			// The level goes to the blox unvalidated, so an unset level reaches it as -1.
			reportBlox.getTextBlox().setGroupHeaderText(level, text);
        }
    
        return EVAL_PAGE;
    }
    /**
     * @param type The member name of the column.
     * @param value The text that is to be associated with the column header.
     */
    protected void setText(String type, String value) {
        Tag parent = getParent();
    
        if (parent instanceof ReportTag) {
			ReportBlox reportBlox = (ReportBlox)((ReportTag)parent).getBlox();
			reportBlox.getTextBlox().setColumnHeaderText(type, value);
        }
    
    }
    
}
