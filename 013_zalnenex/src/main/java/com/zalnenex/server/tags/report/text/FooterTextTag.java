package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.ReportBlox;
import com.zalnenex.server.tags.report.ReportTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The footer text tag sets the group footer text of a report, and through
 * nested column text tags the group total text of single columns.
 */
public class FooterTextTag extends AbstractTextTag {

    /**
     * The value -1 marks the level as unset. It is passed to the blox unchanged, because this tag
     * never checks the level.
     */
    private int level = -1;

    public void resetAttributes() {
        this.level = -1;
        super.resetAttributes();
    }
    
	/**
	 * Set the group level for which to set the text.
	 * @param aLevel The group level.
	 */
    public void setLevel(int aLevel) {
		this.level = aLevel;
    }
    
    /**
     * @return The group level. 
     */
    public int getLevel() {
        return level;
    }
    
    /**
     * Sets the group footer text on the enclosing report's blox.
     * 
     * @return int representing what should control continues or ends after the tag.
     */
    public int doEndTagInternal() {
        Tag parent = getParent();
    
        if (parent instanceof ReportTag) {
			ReportBlox reportBlox = (ReportBlox)((ReportTag)parent).getBlox();
			// Only a ReportTag parent receives the text. The level is not validated here.
			reportBlox.getTextBlox().setGroupFooterText(level, text);
        }
        return EVAL_PAGE;
    }
    
    /**
     * Sets the group total text for a column at this tag's level.
     * @param type The member name of the column.
     * @param value The text for the column.
     */
    protected void setText(String type, String value) {
        // Called by nested column text tags, and it uses this tag's level, which was set by its
        // attributes before the body runs.
        Tag parent = getParent();
    
        if (parent instanceof ReportTag) {
			ReportBlox reportBlox = (ReportBlox)((ReportTag)parent).getBlox();
			reportBlox.getTextBlox().setGroupTotalText(level, type, value);
        }
    	
    }
    
}
