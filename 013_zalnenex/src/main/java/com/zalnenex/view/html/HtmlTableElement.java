package com.zalnenex.view.html;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.ITableElement;

/**
 * Subclass of ITableElement for generating HTML 'Table' elements.
 */
public class HtmlTableElement
extends DocumentElement
implements ITableElement {
	/*
	 * Begin implementation of HtmlTable
	 */

	/**
	 * Create a new instance of HtmlTable.
	 */
	public HtmlTableElement() {
		// Cell spacing is zero and the width 96 percent for every table.
		super("table");
		set("cellspacing", "0");
		set("width", "96%");
	}

	/*
	 * Begin implementation of abstract methods required by ITableElement.
	 */

	/*
	 * Add a group header row.
	 *
	 * @param bodyRow DocumentElement representing a row.
	 */
	public void addGroupHeaderRow(DocumentElement bodyRow) {
		add(bodyRow);
	}

	/**
	 * Add a column header row.
	 *
	 * @param headerRow DocumentElement representing a row.
	 */
	public void addColumnHeaderRow(DocumentElement headerRow) {
		add(headerRow);
	}

	/**
	 * Add a data row (or group header, group footer, group total) to the table.
	 *
	 * @param bodyRow DocumentElement representing a row.
	 */
	public void addBodyRow(DocumentElement bodyRow) {
		add(bodyRow);
	}

	/**
	 * Create a group table that builds upon this table object;
	 * in this HTML implementation, this instance is the same as the
	 * group table that it creates.
	 *
	 * @return This table element.
	 */
	public ITableElement createGroupTable() {
		// Group rows go into this same table, so callers see a single flat table.
		return this;
	}
}
