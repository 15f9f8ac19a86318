package com.zalnenex.server.tags.report.styles;

import com.zalnenex.blox.StyleBlox;

/**
 * Sets the style of a column and of its column header.
 */
public class ColumnTag extends AbstractStyleTag {

    /**
     * This is the columnName that you can set the style for.
     */
    protected String columnName = null;

    public void resetAttributes() {
    	this.columnName = null;
        super.resetAttributes();
    }


	/**
	 * Returns the name of the column that you are styling.
	 * @return columnName A string containing the name of the column.
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * Set the column name for which you are trying to set the style.
	 * @param columnName A string containing the column name.
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

    /**
     * Returns the name of the column that you are styling.
     * @return columnName A string containing the name of the column.
     */
    public String getMember() {
        return columnName;
    }

    /**
     * Set the column name for which you are trying to set the style.
     * @param colName A string containing the column name.
     */
    public void setMember(String colName) {
        this.columnName = colName;
    }

    /**
     * Returns two areas, the column and its header, so one style attribute styles both. A null
     * columnName is passed to StyleBlox unchanged.
     */
    protected String[] getStyleAreas() {
        return new String[]{StyleBlox.getColumnArea(columnName), StyleBlox.getColumnHeaderArea(columnName)};
    }
}
