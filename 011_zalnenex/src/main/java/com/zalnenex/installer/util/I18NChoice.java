/*
 * Combo box that shows display labels while keeping a parallel list of underlying values, so
 * callers select and read by value rather than by shown text. Each add or addI18NItem call appends
 * the label to the box and the value to trueValues at the same index, and the remove methods
 * delete from both, keeping the indices aligned.
 */
package com.zalnenex.installer.util;

import java.util.Vector;

import javax.swing.JComboBox;

public class I18NChoice extends JComboBox {

	/**
	 * Index i holds the value for item i; items added through the plain addItem would break this
	 * alignment.
	 */
	private Vector trueValues = new Vector();

	/**
	 * t is stored as the value and v as the shown item.
	 */
	public void add(String t, String v) {
		super.addItem(v);
		trueValues.addElement(t);
	}

	public void addI18NItem(String t, String v) {
		super.addItem(v);
		trueValues.addElement(t);
	}

	public void removeI18NItem(String t) {
		synchronized (this) {
			// Removes only the first entry with this value.
			int i = trueValues.indexOf(t);
			if (i >= 0) {
				this.removeItemAt(i);
				trueValues.remove(i);
			}
		}
	}

	public void removeAllI18N() {
		synchronized (this) {
			this.removeAllItems();
			trueValues.removeAllElements();
		}
	}

	public String getI18NItem(int i) {
		return (String) trueValues.elementAt(i);
	}

	public String getSelectedI18NItem() {
		// Returns null when nothing is selected, since getSelectedIndex is then -1.
		if (getSelectedIndex() < 0 || getSelectedIndex() >= trueValues.size())
			return null;

		return getI18NItem(getSelectedIndex());
	}

	/**
	 * Find the element with this content, and make that the selected index.
	 **/
	public void selectI18N(String str) {
		// An unknown value leaves the current selection unchanged.
		int index = trueValues.indexOf(str);
		if (index < 0)
			return;
		setSelectedIndex(index);
	}
}
