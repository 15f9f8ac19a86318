package com.zalnenex.server.tags.report.formats;

import com.zalnenex.server.tags.report.FormatTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * The Html format tag.
 */
public class HtmlTag extends AbstractFormatTag {

	private String format;
	private String columnName;
	
	/**
	 * Clears both attributes so a reused tag instance starts with no format and no column.
	 */
	public void resetAttributes() {
		format = null;
		columnName = null;
		super.resetAttributes();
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

	/**
	 * @return the format.
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Set the html format attribute.
	 *
	 * @param format The html format.
	 */
	public void setFormat( String format ) {
		this.format = format;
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
     * Sets the column name.
     * @param columnName The column name to set
     * @see #setColumnName(String)
     */
    public void setMember( String columnName ) {
         this.columnName = columnName;
    }

	/**
	 * Pushes the collected format to the parent FormatTag at end of tag.
	 */
	public int doEndTagInternal() {

		Tag parent = getParent();
		
		// Inside any other parent the tag records nothing; a null column name sets the format for
		// all columns, otherwise only for that column.
		if ( parent instanceof FormatTag ) {
			if (columnName == null) {
				((FormatTag) parent).setHtmlFormat(format);
			} else {
				((FormatTag) parent).setHtmlFormat(columnName, format);
			}
		}
		
		return EVAL_PAGE;
	}
}
