package com.zalnenex.view.bfo;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.ITableElement;

import java.util.Locale;

/**
 * Represents the table element (table in the BFO report)
 *
 */
public class BFOTableElement extends DocumentElement implements ITableElement {
	public BFOTableElement(String name) {
		super(name);
		
		// Changing direction to RTL (right-to-left) for RTL Languages
		Locale locale = Locale.getDefault();
		// Hebrew ("iw", or "he" as newer JVMs give it) and Arabic ("ar") switch the table direction.
		boolean isRTL = ("iw".equals(locale.getLanguage()) || "he".equals(locale.getLanguage()) || "ar".equals(locale.getLanguage()));
		if (isRTL) {
			set("direction", "rtl");
		}
		// The href makes BFO add a link annotation covering the table
		set("href", "http://www.vendor.example");
	}

	public ITableElement createGroupTable() {
		// Group rows are added to this same table rather than a nested one.
		return this;
	}

	public void addGroupHeaderRow(DocumentElement element) {
		add(element);
	}

	public void addColumnHeaderRow(DocumentElement element) {
		add(element);
	}

	public void addBodyRow(DocumentElement element) {
		add(element);
	}

}
