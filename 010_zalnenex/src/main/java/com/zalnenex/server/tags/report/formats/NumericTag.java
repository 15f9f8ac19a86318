package com.zalnenex.server.tags.report.formats;

import com.zalnenex.server.tags.report.FormatTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The Numeric format tag.
 */
public class NumericTag extends AbstractFormatTag {

	private String format;
	private String columnName;
	private String style;
	
	/**
	 * Clears all three attributes so a reused tag instance carries none over.
	 */
	public void resetAttributes() {
		format = null;
		columnName = null;
		style = null;
		super.resetAttributes();
	}
	
	/**
	 * Sets the numeric format.
	 * 
	 * @param format The numeric format to set.
	 */
	public void setFormat( String format ) {
		this.format = format;
	}

	/**
	 * @return the numeric format.
	 */
	public String getFormat() {
		return format;
	}
	
	/**
     * Sets the column name.
     * @param columnName The column name to set
     * @see #setColumnName(String)
     */
    public void setMember( String columnName ) {
         this.columnName = columnName;
    }

    /**
     * Returns the column name.
     * @return Column name
     * @see #getColumnName()
     */
    public String getMember() {
        return columnName;
    }
    
    /**
     * Sets the style attribute.
     *
     * @param style The style.
     */
    public void setStyle( String style ) {
    	this.style = style;    	
    }

    /**
     * @return the style.
     */
    public String getStyle() {
    	return style;    	
    }

	/**
	 * @return the column name.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Sets the column name attribute.
	 * 
	 * @param columnName The column name to set.
	 */
	public void setColumnName( String columnName ) {
		this.columnName = columnName;
	}

	public int doEndTagInternal() {

		Tag parent = getParent();
		
		// Under a FormatTag the format attribute is used; under a StyleTag only the style
		// attribute is used, stored under the area name "numeric".
		if ( parent instanceof FormatTag ) {
			
			if (columnName == null) {
				( (FormatTag) parent).setNumericFormat(format);
			} else {
				( (FormatTag) parent).setNumericFormat(columnName, format);
			}
		} 
		else if ( parent instanceof StyleTag ) {
			((StyleTag) parent).setStyle("numeric", style);
		}
		
		return EVAL_PAGE;
	}
}
