package com.zalnenex.installer.util;

import com.zerog.ia.api.pub.VariableAccess;

import javax.swing.JComboBox;

/**
 * ChoiceHelper
 * 
 * Helpers for filling and selecting entries of a combo box.
 */
public class ChoiceHelper {
	/**
	 * Append the choices to the end of the select component with an option to clear out the previous choices
	 * @param comboBox
	 * @param values
	 * @param clear
	 */
	public static void addToChoice(JComboBox comboBox, String[] values, boolean clear) {
		// A null box or array is ignored, leaving the box unchanged even when clear is true.
		if ((comboBox == null) || (values == null)) return;
		if(clear) comboBox.removeAllItems();
		for (int i = 0; i < values.length; i++) {
			comboBox.addItem(values[i]);
		}
	}
	
	/**
	 * Selects the entry matching the substituted desired value.
	 * @param comboBox the combo box to select in
	 * @param va used to substitute the desired value
	 * @param desired the desired default, substituted before lookup
	 * @return the selected value; the first entry if the desired selection was not in list,
	 *         or "" if any argument is null
	 */
	public static String select(JComboBox comboBox, VariableAccess va, String desired) {
		// Null arguments are returned as "" before any selection changes.
		if ((comboBox == null) || (va == null) || (desired == null))
			return "";
		
		String select = va.substitute(desired);

		// try to find the old selection in the new list
		boolean founded = false;
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			// Items are cast to String, so the box must only hold strings.
			if (((String)comboBox.getItemAt(i)).equals(select)) {
				comboBox.setSelectedIndex(i);
				founded = true;
				break;
			}
		}
		
		// if the old selection is not found, default to the first choice
		if (!founded) {
			select = (String)comboBox.getItemAt(0);
			comboBox.setSelectedIndex(0);
		}
		
		return select;
	}
}
