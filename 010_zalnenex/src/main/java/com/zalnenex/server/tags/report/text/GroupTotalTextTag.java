/*
 * Sends group total text to an enclosing TextTag's TextBlox, or its style to an enclosing
 * StyleTag's StyleBlox. The text can be narrowed by column, by level, or by both.
 */
package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.TextTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The group total text tag.
 */
public class GroupTotalTextTag  extends AbstractTextTag {

	private String columnName = null;
	/**
	 * The value -1 marks the level as unset, and only a level above zero counts as given.
	 */
	private int level = -1;
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() {
		return EVAL_BODY_BUFFERED;	       	
	}

	public void resetAttributes() {
		columnName = null;
		level = -1;
		super.resetAttributes();
	}

	/**
	 * Sets the column name.
	 * 
	 * @param columnName The column name to set.
	 */
	public void setColumnName( String columnName ) {
		this.columnName = columnName;
	}

	/**
	 * @return the column name.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @return the level.
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * @param level The level to set.
	 */
	public void setLevel( int level ) {
		this.level = level;
	}
	
	public int doEndTagInternal() {

		Tag parent = getParent();
		
		if ( parent instanceof TextTag ) {
			TextBlox texts = (TextBlox)((TextTag) parent).getBlox();
			
			// Both the column and the level are optional, giving four text setters, tried from
			// most to least specific. For example, column "A" with level 2 calls
			// setGroupTotalText(2, "A", text). Column "A" alone calls setGroupTotalText("A",
			// text), level 2 alone calls setGroupTotalText(2, text), and neither calls
			// setGroupTotalText(text).
			if ( columnName != null && level > 0) {
				texts.setGroupTotalText( level, columnName, text );
			}
			else if ( columnName != null ) {
				texts.setGroupTotalText( columnName, text );
			}
			else if ( level > 0 ) {
				texts.setGroupTotalText( level, text );
			}
			else {
				texts.setGroupTotalText( text );
			}
		} 
		else if ( parent instanceof StyleTag ) {
			StyleBlox styles = (StyleBlox)((StyleTag) parent).getBlox();
			
			// Styles are keyed only by level: the column name is ignored, and a style with no
			// positive level is not recorded.
			if ( level > 0 ) {
				styles.setGroupTotalStyle( level, style );
			}
		} 

		return EVAL_PAGE;
	}
}
