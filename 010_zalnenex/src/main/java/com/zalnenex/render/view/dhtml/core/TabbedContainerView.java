package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.util.JSEventUtils;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

public class TabbedContainerView extends ComponentContainerView {

	private static String TAB_PREFIX = "tabs_";
	private static String CONTENTS_PREFIX = "contents_";
	
	/**
	 * Generates HTML to define the view for this component, and fully render it.
	 * Tab positions: 0 = top, 1 = bottom, 2 = left, 3 = right.
	 *
	 * @param doc A valid ViewDocument
	 * @param parent The parent ViewElement for this component
	 * @param component The component instance for which to generate HTML 
	 * @return Always null; the view is appended to the parent element
	 */
	public ViewElement[] generateView(ViewDocument doc, ViewElement parent, Component component) throws ViewException {
		TabbedContainer container = (TabbedContainer)component;

		int numTabs;
		int orientation = container.getTabPosition();
		String orientationClass = getOrientation(orientation);
		String tabTxtSelectedClass = new StringBuffer().append(" tb").append(orientationClass).append("Actv").toString();
		String tabTxtNotSelectedClass = new StringBuffer().append(" tb").append(orientationClass).append("Inactv").toString();
		ViewElement mainCell = createParentDiv(doc, container, parent);
		ViewElement mainTable = doc.createElement("table");
		setTableAttributes(mainTable, container, null, null, false);
		mainCell.appendChild(mainTable);
		
		// The number of tabs is the size of the model
		numTabs = container.size();
		
		// Create the contents row and cell. We need the contents cell to initially hold the contents
		ViewElement contentsRow = doc.createElement("tr");
		ViewElement contentsCell = doc.createElement("td");
		contentsCell.setAttribute("style", "height:100%;width:100%;");
		contentsCell.setAttribute("class", new StringBuffer().append(contentsCell.getAttribute("class")).append(" ").append(container.getDialogThemeClass()).toString());
		ViewElement contentsDiv = createDivForContents(doc, container, orientationClass);
		contentsCell.appendChild(contentsDiv);

		// Create the tab table.
		ViewElement tabTable = createTabTable(doc, container);
		
		// Now create the cells and rows for the tabs themselves
		ViewElement tabHeaderRow = doc.createElement("tr");
		// Only horizontal layouts attach the header row here; vertical layouts add a row per tab
		// in the loop below.
		if (orientation == 0 || orientation == 1) {
			tabTable.appendChild(tabHeaderRow);
			contentsRow.appendChild(tabTable);
		}
		
		// Write the tab elements
		for (int i=0; i<numTabs; i++) {
			ComponentContainer cc = (ComponentContainer) container.get(i);
			
			// Skip any tab that is not visible
			if (!cc.isVisible()) {
				continue;
			}
			
			ViewElement tabHeaderCell = doc.createElement("td");
			tabHeaderCell.setAttribute("class", getClassName(container, i, numTabs, orientationClass));
			ViewElement tabLabel = createTabTextCell(doc, container, i, tabTxtNotSelectedClass, component, tabTxtSelectedClass);

			// Top and bottom tabs share one horizontal row of alternating boundary and label
			// cells; left and right tabs stack each boundary cell and label in rows of their own.
			if (orientation == 0 || orientation == 1) {
				tabHeaderRow.appendChild(tabHeaderCell);
				tabHeaderRow.appendChild(tabLabel);
			} else if (orientation == 2 || orientation == 3) {
				ViewElement tabRowA = doc.createElement("tr");
				ViewElement tabRowB = doc.createElement("tr");
				tabRowA.appendChild(tabHeaderCell);
				tabRowB.appendChild(tabLabel);
				tabTable.appendChild(tabRowA);
				tabTable.appendChild(tabRowB);
			}
		}		
		ViewElement tabHeaderCell = doc.createElement("td");
		// Position numTabs yields the closing end cell: its class gets the "Z" tail and "end"
		// suffix, and "Actv" when the last tab is selected.
		tabHeaderCell.setAttribute("class", getClassName(container, numTabs, numTabs, orientationClass));
		ViewElement tabHeaderCellWrapper = doc.createElement("td");
		
		// Place the tabs according to the orientation
		if (orientation == 0 || orientation == 1) {
			ViewElement tabCometSide = doc.createElement("tr");
			tabHeaderRow.appendChild(tabHeaderCell);
			tabHeaderCellWrapper.appendChild(tabTable);
			// The init script refers to the tab table and contents div by their prefixed IDs, so
			// it is emitted next to the table inside the wrapper cell.
			tabHeaderCellWrapper.appendChild(makeInitOnloadFunction(doc, component));
			contentsRow.appendChild(tabHeaderCellWrapper);
			tabCometSide.appendChild(contentsCell);
			contentsRow.setAttribute("style", new StringBuffer().append(contentsRow.getAttribute("style")).append("background-color:transparent;").toString());
			if (container.getTabHeight() != 0) {
				contentsRow.setAttribute("style", new StringBuffer().append(contentsRow.getAttribute("style")).append("height:").append(getTabHeight(container)).append(";").toString());
			}
			// Top places the tab strip above the contents row and bottom places it below; any
			// other value adds nothing to the main table.
			if (orientation == 0) {
				mainTable.appendChild(contentsRow);
				mainTable.appendChild(tabCometSide);
			} else if (orientation == 1) {
				mainTable.appendChild(tabCometSide);
				mainTable.appendChild(contentsRow);
			}

		} else if (orientation == 2 || orientation == 3) {
			tabHeaderCellWrapper.setAttribute("valign", "top");
			ViewElement tabEndRow = doc.createElement("tr");
			tabEndRow.appendChild(tabHeaderCell);
			tabTable.appendChild(tabEndRow);
			tabHeaderCellWrapper.appendChild(tabTable);
			tabHeaderCellWrapper.setAttribute("background-color", "transparent");
			tabHeaderCellWrapper.appendChild(makeInitOnloadFunction(doc, component));
			if (orientation == 2) {		
				tabHeaderCellWrapper.setAttribute("align", "right");
				contentsRow.appendChild(tabHeaderCellWrapper);
				contentsRow.appendChild(contentsCell);
			}
			if (orientation == 3) {		
				tabHeaderCellWrapper.setAttribute("align", "left");
				contentsRow.appendChild(contentsCell);
				contentsRow.appendChild(tabHeaderCellWrapper);
			}
			mainTable.appendChild(contentsRow);
		}

		return null;
	}
	
	
	/**
	 * Generates a script element that registers the tab initialization as an onload method
	 * 
	 * @param doc The current view document
	 * @param component A reference to the component to be rendered to generate the 
	 * 		initialization method for
	 * @return The generated script element
	 */
	private Element makeInitOnloadFunction(ViewDocument doc, Component component) {
		// Both element IDs in the script are built from the same parent ID with TAB_PREFIX and
		// CONTENTS_PREFIX, matching the IDs that createTabTable and createDivForContents give
		// their elements.
		String parentId = makeElementID(null, component);
		MutableString initFunction = new MutableString();
		initFunction.append("addOnloadMethod( '_tabInit(\"");
		initFunction.append(TAB_PREFIX);
		initFunction.append(parentId);
		initFunction.append("\", \"");
		initFunction.append(CONTENTS_PREFIX);
		initFunction.append(parentId);
		initFunction.append("\");' );");
		Element scriptWrapper = doc.createElement("script", "script_", component);
		scriptWrapper.appendChild(doc.createTextNode(initFunction.toString()));
		
		return scriptWrapper;
	}


	/**
	 * Returns the aesthetic orientation
	 * 
	 */
	protected String getOrientation(int position) {
		// Unknown positions fall back to "Tp", the same as position 0.
		String orientation = "Tp";
		switch (position) {
			case 1 :
				orientation = "Btm";
				break;
			case 0 :
				orientation = "Tp";
				break;
			case 2 :
				orientation = "Lft";
				break;
			case 3 :
				orientation = "Rght";
				break;
		}
		return orientation;
	}

	
	/**
	 * Returns the class name containing the style and theme name to apply
	 * 
	 */
	protected String getClassName(TabbedContainer container, int position, int size, String orientation) {
		StringBuffer className = new StringBuffer(100);
		className.append("tb");
		className.append(orientation);
		className.append(" ");
		className.append("tb");
		className.append(orientation);
		// set up activity
		if ((position < size && container.get(position) == container.getSelectedTab()) || 
				(position > 0 && container.get(position-1) == container.getSelectedTab())) {
			className.append("Actv");
		} else {
			className.append("Inactv");
		}
		// set up head or tail
		if (position == 0 || (position < size && container.get(position) == container.getSelectedTab())) {
			className.append("A");
		} else if (position == size) {
			className.append("Z");
		} else if (position > 0 && container.get(position-1) == container.getSelectedTab()) {
			className.append("B");
		}
		// add in the ends
		if (position == 0 || position == size) {
			className.append("end");
		}
		return className.toString();
	}

	
	/**
	 * Creates the outer div of the component and appends it to the parent
	 * 
	 */
	protected ViewElement createParentDiv(ViewDocument doc, TabbedContainer container, ViewElement parent) {
		ViewElement div = doc.createElement("div");
		setDefaultComponentAttributes(doc, div, container);
		// If the default attributes produce just this class list, the class is dropped so the
		// outer div carries no background, font or dialog styling of its own.
		if (div.getAttribute("class").equalsIgnoreCase("csCmpBg csFntClr csDlgCntrl")) {
			div.removeAttribute("class");
		}
		parent.appendChild(div);
		return div;
	}

	
	/**
	 * Render the table that holds the labels of the tabs
	 * 
	 */
	protected ViewElement createTabTable(ViewDocument doc, TabbedContainer container) {
		ViewElement tabTable = doc.createElement("table", TAB_PREFIX, container);
		setTableAttributes(tabTable, container, null, null, false);
		tabTable.removeAttribute("style");
		// A tab width is applied to the whole table only for left or right tabs, where the tabs
		// form a column.
		if ((container.getTabPosition() == 2 || container.getTabPosition() == 3) && container.getTabWidth() != 0) {
			tabTable.setStyle("width", getTabWidth(container));
		}
		return tabTable;
	}


	/**
	 * Render the tab cell in a tab row
	 * 
	 */
	protected ViewElement createTabTextCell(ViewDocument doc, TabbedContainer container, int i, String tabTxtNotSelectedClassName, Component component, String tabTxtSelectedClassName) {
		ViewElement tab = doc.createElement("td");
		if (container.getTabHeight() != 0) {
			tab.setStyle("height", getTabHeight(container));
		}
		if (container.getTabWidth() != 0) {
			tab.setStyle("width", getTabWidth(container));
		}
		tab.setAttribute("class", "csLblFnt tbLbl");
		// Only unselected tabs get an onclick, and only when the document knows a blox name for
		// the component; the selected tab is not clickable.
		if (container.get(i) != container.getSelectedTab()) {
			tab.setAttribute("class", new StringBuffer().append(tab.getAttribute("class")).append(tabTxtNotSelectedClassName).toString());
			String bloxName = doc.getBloxName(component);
			if (bloxName != null) {
				tab.setAttribute("onclick", JSEventUtils.makeSelectionChangedEvent(bloxName, component, String.valueOf(container.get(i).getUID())));
			}
		} else {
			tab.setAttribute("class", new StringBuffer().append(tab.getAttribute("class")).append(tabTxtSelectedClassName).toString());
		}
		// The class that is built ends up, for example, as "csLblFnt tbLbl tbTpActvTxt".
		tab.setAttribute("class", new StringBuffer().append(tab.getAttribute("class")).append("Txt").toString());
		StringBuffer buf = new StringBuffer(10);
		buf.append("&nbsp;");
		buf.append(container.get(i).getTitle());
		buf.append("&nbsp;");
		tab.appendChild(doc.createTextNode(buf.toString()));

		// Create an element to store the tab control number. This is the unique identifier which will be
		// referenced by JS on the client
		ViewElement ctl = doc.createElement("tabcontrol");
		ctl.setAttribute("clickid", String.valueOf(container.get(i).getUID()));
		tab.appendChild(ctl);
		
		return tab;
	}

	
	/**
	 * Render the div holding the contents of the selected tab
	 * 
	 */
	protected ViewElement createDivForContents(ViewDocument doc, TabbedContainer container, String orientationClass) throws ViewException {
		ViewElement contentsDiv = doc.createElement("div", CONTENTS_PREFIX, container);
		contentsDiv.setStyle("height", "100%");
		contentsDiv.setStyle("width", "100%");
		contentsDiv.setAttribute("class", new StringBuffer().append("csTbCntnt ").append(orientationClass).toString());
		ComponentContainer selectedTab = container.getSelectedTab();
		// With no selected tab, the contents div stays empty.
		if (selectedTab != null) {
			DHTMLViewDriver.getView(selectedTab).render(doc, contentsDiv, selectedTab);
		}
			
		return contentsDiv;
	}


	protected String getTabWidth(TabbedContainer container) {
		// A negative width becomes a percentage with its sign kept, so -50 gives "-50%" and 120
		// gives "120px".
		return new StringBuffer().append(container.getTabWidth()).append(container.getTabWidth() < 0 ? "%" : "px").toString();
	}


	/**
	 * Same rule as width: a negative value gives "%" and any other value gives "px"; callers skip
	 * zero.
	 */
	protected String getTabHeight(TabbedContainer container) {
		return new StringBuffer().append(container.getTabHeight()).append(container.getTabHeight() < 0 ? "%" : "px").toString();
	}
	
}
