/*
 * Sends a group footer's text to an enclosing TextTag's TextBlox, or its style to an enclosing
 * StyleTag's StyleBlox. Either one is keyed by level when a positive level is set.
 */
package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.TextTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The group footer text tag.
 */
public class GroupFooterTextTag  extends AbstractTextTag {

	/**
	 * The value -1 marks the level as unset, and resetAttributes restores it so a reused tag does
	 * not keep an old level.
	 */
	private int level = -1;
	
	public void resetAttributes() {
        level = -1;
		super.resetAttributes();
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

			// A level of 0 or less takes the no-level form. For example, level 2 calls
			// setGroupFooterText(2, text), while the default -1 calls setGroupFooterText(text).
			if ( level > 0 ) {
				texts.setGroupFooterText( level, text );
			}
			else {
				texts.setGroupFooterText( text );
			}			
		}
		
		else if ( parent instanceof StyleTag ) {
			StyleBlox styles = (StyleBlox)((StyleTag) parent).getBlox();
			
			// Unlike text, a style with no positive level is not recorded at all.
			if ( level > 0 ) {
				styles.setGroupFooterStyle( level, style );
			}
		}

		return EVAL_PAGE;
	}
}
