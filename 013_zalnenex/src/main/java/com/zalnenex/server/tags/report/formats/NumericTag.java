package com.zalnenex.server.tags.report.formats;

import com.zalnenex.server.tags.report.FormatTag;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * Numeric format tag.
 *
 * Inside a format tag it passes its numeric format, either for all columns
 * or for the column given by 'columnName' / 'member'. Inside a style tag it
 * sets the style of the numeric area.
 */
public class NumericTag extends AbstractFormatTag {

    private String format;
	private String columnName;
	private String style;

    /**
     * All three attributes must be cleared because a reused handler would otherwise pass on a
     * stale style or column.
     */
    public void resetAttributes() {
    	format = null;
		columnName = null;
		style = null;
        super.resetAttributes();
    }

    /**
     * Set the {@link #format format}.
     * @param aString The format.
     */
    public void setFormat(String aString) {
        this.format = aString;
    }

    /**
     * Get the {@link #format format}.
     * @return format;
     */
    public String getFormat() {
        return format;
    }

	/**
	 * Set the {@link #columnName columnName}.
	 *
	 * @param aString String object.
	 */
	public void setMember(String aString) {
		// The member attribute is an alias for columnName, so the last of the two attributes set
		// wins.
		this.columnName = aString;
	}

	/**
	 * Get the {@link #columnName columnName}.
	 *
	 * @return columnName.
	 */
	public String getMember() {
		return columnName;
	}


	/**
	 * Set the {@link #style style}.
	 *
	 * @param aString String object.
	 */
	public void setStyle(String aString) {
		this.style = aString;
	}

	/**
	 * Get the {@link #style style}.
	 * @return style
	 */
	public String getStyle() {
		return style;
	}


	/**
	 * Get the {@link #columnName columnName}.
	 * @return columnName.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Set the {@link #columnName columnName}.
	 *
	 * @param aString String object.
	 */
	public void setColumnName(String aString) {
		this.columnName = aString;
	}



    /**
     * Inside a FormatTag only format and columnName are used. Inside a StyleTag only style is
     * used, and it goes to the "numeric" area. Under any other parent nothing happens.
     */
    public int doEndTagInternal() {
        Tag parent = getParent();

        if (parent instanceof FormatTag) {
			if (columnName == null) {
				((FormatTag)parent).setNumericFormat(format);
			} else {
				((FormatTag) parent).setNumericFormat(columnName, format);
			}

		} else if (parent instanceof StyleTag) {
			((StyleTag)parent).setStyle("numeric", style);
		}

        return EVAL_PAGE;
    }

}
