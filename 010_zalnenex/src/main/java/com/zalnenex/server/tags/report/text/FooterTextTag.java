package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.ReportBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.ReportTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The report footer text tag.
 */
public class FooterTextTag  extends AbstractTextTag {

	/**
	 * -1 marks an unset level and is passed on unchanged to the text blox.
	 */
	private int level = -1;

	public void resetAttributes() {
        level = -1;
		super.resetAttributes();
	}
	
	/**
	 * @param level The level to set.
	 */
	public void setLevel( int level ) {
		this.level = level;
	}
	
	/**
	 * @return the level.
	 */
	public int getLevel() {
		return level;
	}
	
	public int doEndTagInternal() {

		Tag parent = getParent();
		
		// Outside a ReportTag the footer text is dropped.
		if ( parent instanceof ReportTag ) {
			ReportBlox report = (ReportBlox)((ReportTag) parent).getBlox();
			TextBlox texts = report.getTextBlox();
			texts.setGroupFooterText( level, text );
		} 

		return EVAL_PAGE;
	}
	
	/**
	 * Set the group total text for a column on the parent blox
	 * @param member a column member
	 * @param text the group total text
	 */
	protected void setText(String member, String text) {
		Tag parent = getParent();
		
		if ( parent instanceof ReportTag ) {
			ReportBlox report = (ReportBlox)((ReportTag) parent).getBlox();
			TextBlox texts = report.getTextBlox();
			texts.setGroupTotalText( level, member, text );
		}
	}
}
