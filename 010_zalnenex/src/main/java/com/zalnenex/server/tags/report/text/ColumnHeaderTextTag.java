/*
 * Records a column header's body text on an enclosing TextTag's TextBlox, or its style on an
 * enclosing StyleTag's StyleBlox. Either one is keyed by column name when a name is set. Under any
 * other parent, the end tag records nothing.
 */
package com.zalnenex.server.tags.report.text;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.TextTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The column header text tag.
 */
public class ColumnHeaderTextTag  extends AbstractTextTag {

	private String columnName = null;
	    
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() {
		// EVAL_BODY_BUFFERED makes the container buffer the tag body into a BodyContent rather
		// than write it straight to the page.
		return EVAL_BODY_BUFFERED;	       	
	}

	public void resetAttributes() {
		columnName = null;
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

	public int doEndTagInternal() {

		Tag parent = getParent();
		
		if ( parent instanceof TextTag ) {
			TextBlox texts = (TextBlox)((TextTag) parent).getBlox();
			
			// Without a column name the text is dropped, because only the style branch has a form
			// that takes no column.
			if ( columnName != null ) {
				texts.setColumnHeaderText( columnName, text );
			}
		} 
		else if ( parent instanceof StyleTag ) {
			StyleBlox styles = (StyleBlox)((StyleTag) parent).getBlox();
			if ( columnName != null) {
				styles.setColumnHeaderStyle( columnName, style );
			}
			else {
				// With no column name, the one-argument form stores the style without a column
				// key.
				styles.setColumnHeaderStyle( style );
			}		
		}

		return EVAL_PAGE;
	}
}
