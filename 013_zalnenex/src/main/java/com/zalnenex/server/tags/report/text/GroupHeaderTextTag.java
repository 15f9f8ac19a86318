/*
 * When the tag ends, the group header text goes to an enclosing TextTag's blox, or the group
 * header style to an enclosing StyleTag's blox. The level starts at -1 and is reset to -1.
 */
package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.TextTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * Sets the text or the style of a group header.
 */
public class GroupHeaderTextTag extends AbstractTextTag {

	private int level = -1;

    public void resetAttributes() {
        this.level = -1;
        super.resetAttributes();
    }

	public int getLevel() {
		return level;
	}

	public void setLevel(int aLevel) {
		this.level =aLevel;
	}

	public int doEndTagInternal() {
		Tag parent = getParent();

		if (parent instanceof TextTag) {
			TextBlox blox = (TextBlox)((TextTag)parent).getBlox();
			// A level of 0 or below counts as unset. For example, level 3 calls
			// setGroupHeaderText(3, text), while -1 falls back to setGroupHeaderText(text).
			if (level > 0) {
				blox.setGroupHeaderText(level, text);
			} else {
				blox.setGroupHeaderText(text);
			}
		} else 	if (parent instanceof StyleTag) {
			StyleBlox blox = (StyleBlox)((StyleTag)parent).getBlox();
			// A style with no positive level is skipped rather than falling back.
			if (level > 0) {
				blox.setGroupHeaderStyle(level, style);
			}
		}

		return EVAL_PAGE;
	}
}
