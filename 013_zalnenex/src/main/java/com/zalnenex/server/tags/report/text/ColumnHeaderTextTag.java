/*
 * At the end of the tag, the column header text goes into the text blox of an enclosing TextTag,
 * or the column header style into the style blox of an enclosing StyleTag. Under any other parent
 * the tag changes nothing. The text and style values come from the superclass.
 */
package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.TextTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * Sets the text or the style of a column header.
 */
public class ColumnHeaderTextTag extends AbstractTextTag {
	private String columnName = null;

    public void resetAttributes() {
        this.columnName = null;
        super.resetAttributes();
    }
	
	
	/**
	 * This tag always asks the container to buffer its body, so the body content is captured
	 * rather than written to the page.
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

	
	public int doEndTagInternal() {
		Tag parent = getParent();

		if (parent instanceof TextTag) {
			TextBlox textBlox = (TextBlox)((TextTag)parent).getBlox();
			// Without a column name, the text has no target and is dropped. The style branch below
			// instead falls back to the overload that takes no column.
			if (columnName != null) {
				textBlox.setColumnHeaderText(columnName, text);
			}
			
		} else if (parent instanceof StyleTag) {
			StyleBlox styleBlox = (StyleBlox)((StyleTag)parent).getBlox();
			if (columnName != null) {
				styleBlox.setColumnHeaderStyle(columnName, style);
			} else {
				styleBlox.setColumnHeaderStyle(style);
			}
		}
		
		return EVAL_PAGE;
	}
	

}
