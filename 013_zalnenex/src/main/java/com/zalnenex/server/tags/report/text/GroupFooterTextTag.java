/*
 * When the tag ends, the group footer text goes to an enclosing TextTag's blox, or the group
 * footer style to an enclosing StyleTag's blox. The level starts at -1 and is reset to -1.
 */
package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.TextTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * Sets the text or the style of a group footer.
 */
public class GroupFooterTextTag extends AbstractTextTag {

	private int level = -1;

    public void resetAttributes() {
        this.level = -1;
        super.resetAttributes();
    }

	public int getLevel() {
		return level;
	}

	public void setLevel(int aLevel) {
		this.level = aLevel;
	}

	public int doEndTagInternal() {
		Tag parent = getParent();

		if (parent instanceof TextTag) {
			TextBlox blox = (TextBlox)((TextTag)parent).getBlox();
			// Only a positive level counts as given. For example, level 2 calls
			// setGroupFooterText(2, text), and an unset level (-1) uses the overload without a
			// level.
			if (level > 0) {
				blox.setGroupFooterText(level, text);
			} else {
				blox.setGroupFooterText(text);
			}
		} else if (parent instanceof StyleTag) {
			StyleBlox blox = (StyleBlox)((StyleTag)parent).getBlox();
			// Unlike text, a style with no positive level is not applied at all.
			if (level > 0) {
				blox.setGroupFooterStyle(level, style);
			}
		}

		return EVAL_PAGE;
	}
}
