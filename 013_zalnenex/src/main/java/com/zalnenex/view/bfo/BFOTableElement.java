package com.zalnenex.view.bfo;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.ITableElement;

import java.util.Locale;

public class BFOTableElement extends DocumentElement implements ITableElement {

	/**
	 * Direction is decided once, at construction, from the JVM default locale. Only Hebrew ("iw",
	 * or "he" as newer JVMs give it) and Arabic ("ar") give right-to-left.
	 */
	public BFOTableElement(String name) {
		super(name);
		//determine the direction of the table
		Locale loc = Locale.getDefault();
		boolean doRtl = "iw".equals(loc.getLanguage()) || "he".equals(loc.getLanguage()) || "ar".equals(loc.getLanguage())? true:false;
		if(doRtl){
			this.set("direction", "rtl");
		}
		this.set(BFOTagConstant.WIDTH_ATTR, "100%");
	}

	public void addGroupHeaderRow(DocumentElement e) {
		add(e);
	}

	public void addColumnHeaderRow(DocumentElement e) {
		add(e);
	}

	public void addBodyRow(DocumentElement e) {
		add(e);
	}

	//we do not support nested table. return this
	public ITableElement createGroupTable() {
		return this;
	}

}
