/*
 * Orders drop-down list items so the item whose user object is the no-template marker sorts ahead
 * of the others. The other items are ordered by label through a locale-aware comparator, which is
 * how the export template list is sorted.
 */
package com.zalnenex.blox.uimodel.dialog.export;

import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.util.ObjectComparator;

import java.util.Comparator;
import java.util.Locale;

public class SortAfterFirstItem implements Comparator {
	private Comparator objectComparator;
	
	public SortAfterFirstItem(Locale locale) {
		// The wrapped comparator compares items by the string this override returns, so the items
		// are ordered by their labels rather than their user objects.
		this.objectComparator = new ObjectComparator(locale) {
			public String toString(final Object obj) {
				return ((ListComponent.Item)obj).getLabel();
			}	
		};
	}
	
	public int compare(Object obj1, Object obj2){
		ListComponent.Item item1 = (ListComponent.Item)obj1;
		ListComponent.Item item2 = (ListComponent.Item)obj2;
		//The "no template" item always sorts first
		if (ExcelTemplateManager.NO_TEMPLATE.equals(item1.getUserObject()))
			return -1;
		if (ExcelTemplateManager.NO_TEMPLATE.equals(item2.getUserObject()))
			return 1;
		return this.objectComparator.compare(item1, item2);
	}
}
