/*
 * Builds the markup for a pop-up menu: a table that starts hidden and absolutely positioned, with
 * rows made by the inner Separator and MenuItem classes. Because those classes are inner and not
 * static, each one needs an existing ContextMenuElement instance to be created.
 */
package com.zalnenex.view.html;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.TextElement;

/**
 * Create a context menu element for Web Client reports.
 */
public class ContextMenuElement extends DocumentElement {
	public class Separator extends DocumentElement {
		public Separator() {
			super("tr");
			final DocumentElement td = new DocumentElement("td");
			td.set("class", CLASS_SEPARATOR);
			// The non-breaking space gives the separator cell content, so it is not left empty.
			td.add(new TextElement(HtmlGenerator.NBSP));
			this.add(td);
		}

	}

	public class MenuItem extends DocumentElement {
		public MenuItem(String text, int index, String onClick) {
			super("tr");
			final DocumentElement td = new DocumentElement("td");
			td.set("class", CLASS_MENU_ITEM);
			td.set("onmouseover","menu_mouseOver(event)");
			td.set("onmouseout", "menu_mouseOut(event)");
			// The index is written as a string attribute, so index 3 becomes menuItemIndex="3" on
			// the cell. The onClick script is copied as given.
			String iStr = Integer.toString(index);
			td.set("menuItemIndex", iStr);
			td.set("onclick", onClick);
			td.add(new TextElement(text));
			this.add(td);
		}
	}

	public static final String CLASS_SEPARATOR = "separator";
	public static final String CLASS_MENU_ITEM = "choice";
	public static final String CLASS_MENU = "menu";

	public ContextMenuElement(String reportLocalId) {
		super("table");
		set("id", reportLocalId);
		set("class", CLASS_MENU);
		set("style", "display: none; position:absolute; background: #CCCCCC");
		set("cellspacing", "0");
	}

}
