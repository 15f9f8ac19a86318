package com.zalnenex.view;

public interface ITableElement {

    void addColumnHeaderRow(DocumentElement columnHeadersRow);

    /**
     * Adds the specified group header row to this table.
     * 
     * @param row the group header row
     */
    void addGroupHeaderRow(DocumentElement row);

    void addBodyRow(DocumentElement bodyRow);

	/**
	 * Makes a nested table for a grouped section.
	 */
	ITableElement createGroupTable();

}
