package com.zalnenex.server.tags.report.formats;

import com.zalnenex.server.tags.report.FormatTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * Html format tag.
 *
 * Passes its html format to an enclosing format tag, either for all
 * columns or for the column given by 'columnName' / 'member'.
 */
public class HtmlTag extends AbstractFormatTag {

    private String format;
	private String columnName;

    /**
     * Clears this tag's attributes before the superclass reset, so a reused handler never carries
     * a format or column from an earlier use.
     */
    public void resetAttributes() {
    	format = null;
		columnName = null;
        super.resetAttributes();
    }

	/**
	 * Get the {@link #columnName columnName}.
	 *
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
     * Get the {@link #format format}.
     * @return format.
     */
    public String getFormat() {
        return format;
    }

    /**
     * Set the {@link #format format}.
     * @param aString The format.
     */
    public void setFormat(String aString) {
        this.format = aString;
    }

	/**
	 * Get the {@link #columnName columnName}.
	 *
	 * @return columnName.
	 */
	public String getMember() {
		// The member attribute is an alias for columnName. Setting either one overwrites the
		// other.
		return columnName;
	}

	/**
	 * Set the {@link #columnName columnName}.
	 *
	 * @param aString String object.
	 */
	public void setMember(String aString) {
		this.columnName = aString;
	}

    public int doEndTagInternal() {
        Tag parent = getParent();
	
        // A parent that is not a FormatTag makes this tag a no-op. A null columnName applies the
        // format to all columns; otherwise only the named column gets it.
        if (parent instanceof FormatTag) {
			if (columnName == null) {
				((FormatTag)parent).setHtmlFormat(format);
			} else {
				((FormatTag) parent).setHtmlFormat(columnName, format);
			}
		}

        return EVAL_PAGE;
    }

}
