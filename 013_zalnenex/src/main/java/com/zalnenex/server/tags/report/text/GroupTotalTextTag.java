/*
 * When the tag ends, the group total text or style goes to the blox of an enclosing TextTag or
 * StyleTag. For text, whether columnName is present and whether level is positive pick one of four
 * setGroupTotalText overloads. Style uses only the level and ignores columnName.
 */
package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.TextTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * Sets the text or the style of a group total.
 */
public class GroupTotalTextTag extends AbstractTextTag {

	private String columnName = null;
	private int level = -1;

    public void resetAttributes() {
        this.columnName = null;
        this.level      = -1;
        super.resetAttributes();
    }
	
	
	/**
	 * The body is always buffered, so it is captured instead of being written to the page.
	 */
	public int doStartTag() {
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	public void setColumnName(String aString) {
		this.columnName = aString;
	}
	
	public String getColumnName() {
		return columnName;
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
			// Branches run from most specific to least. For example, columnName "Sales" with level
			// 0 fails the first test and calls setGroupTotalText("Sales", text). With neither one
			// set, the tag calls the one-argument form.
			if (columnName != null && level > 0) {
				blox.setGroupTotalText(level, columnName, text);
			} else if (columnName != null) {
				blox.setGroupTotalText(columnName, text);
			} else if (level > 0) {
				blox.setGroupTotalText(level, text);
			} else {
				blox.setGroupTotalText(text);
			}
		} else if (parent instanceof StyleTag) {
				StyleBlox blox = (StyleBlox)((StyleTag)parent).getBlox();
				// Style needs a positive level. Otherwise nothing is set, even when a columnName
				// is given.
				if (level > 0) {
					blox.setGroupTotalStyle(level, style);
				}
		}

		return EVAL_PAGE;
	}
	

}
