/*
 * HTML table with cellspacing 0 and class reportsec. Group header, column header and body rows are
 * all appended to this element in call order.
 */
package com.zalnenex.view.html;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.ITableElement;

public class HtmlTableElement extends DocumentElement implements
		ITableElement {
	public HtmlTableElement() {
		super("table");
		set("cellspacing", "0");
		setClass("reportsec");
	}
	public void addGroupHeaderRow(DocumentElement row) {
		add(row);
	}
	public void addColumnHeaderRow(DocumentElement row) {
		add(row);
	}
	public void addBodyRow(DocumentElement row) {
		add(row);
	}
	/**
	 * No nested table is created; group rows stay in this same table.
	 */
	public ITableElement createGroupTable() {
		return this;
	}
}
