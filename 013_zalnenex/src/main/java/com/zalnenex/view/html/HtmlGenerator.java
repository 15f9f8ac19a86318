package com.zalnenex.view.html;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.view.AbstractGenerator;
import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.IDocumentElement;
import com.zalnenex.view.ITableElement;
import com.zalnenex.view.ITextElement;
import com.zalnenex.view.TextElement;

/**
 * Generator for reports in HTML format.
 */
public class HtmlGenerator
extends AbstractGenerator {
	/** Column heading CSS class */
	public static final String CLASS_COLUMN_HEADER = "column";
	/** Group header CSS class */
	public static final String CLASS_GROUP_HEADER = "groupheader";
	/** Group total CSS class */
	public static final String CLASS_GROUP_TOTAL = "grouptotal";
	/** Group footer CSS class */
	public static final String CLASS_GROUP_FOOTER = "groupfooter";
	/** Banding CSS class */
	public static final String CLASS_BANDING = "banding";
	/** Data cell CSS class */
	public static final String CLASS_DATA = "data";

	/** Column heading attribute */
	public static final String COLUMN_INDEX_ATTRIBUTE = "columnIndex";
	/** Group heading attribute */
	public static final String GROUP_LEVEL_ATTRIBUTE = "levelIndex";
	/** HTML Tab index attribute */
	public static final String TAB_INDEX = "tabIndex";

	/** Block message CSS class */
	public static final String CLASS_NO_DATA = "no_data";

	/** HTML space character */
	public static final String NBSP = "&#160;";

	/** True if in reader mode. */
	private boolean isReaderMode;
	

	/**
	 * Create a new instance of this class.
	 */
	public HtmlGenerator() {
		// Each generator owns a fresh StyleBlox that starts out empty.
		super();
		this.styles = new StyleBlox();
		isReaderMode = false;
	}

	/**
	 * Create a new instance of this class.
	 * @param isReaderMode Boolean indicating whether this is in reader mode.
	 */
	public HtmlGenerator(boolean isReaderMode) {
		super();
		this.styles = new StyleBlox();
		this.isReaderMode = isReaderMode;
	}

	/**
	 * Creates the canvas document element for the report.
	 * @param id Local ID of the report.
	 * @param cssClass CSS class
	 * @return Canvas document element
	 */
	public DocumentElement createReportContainer(String id, String cssClass) {
		DocumentElement container = new DocumentElement("div");
		container.set("id", id);
		container.set("class", cssClass);
		return container;
	}

	/**
	 * Creates a document element containing the given message.
	 * @param text Text of the block message.
	 * @return Document element
	 */
	public DocumentElement createBlockMessage(String text) {
		DocumentElement bm = new DocumentElement("div");
		bm.set("class", CLASS_NO_DATA);
		bm.add(new TextElement(text));

		return bm;
	}

	/**
	 * Creates a row for body data cells, optionally including banding.
	 * @param banding True if row banding is enabled.
	 * @return Data row document element.
	 */
	public DocumentElement createDataRowElement(boolean banding) {
		DocumentElement row = new DocumentElement("tr");
		// add banding css if applicable
		if (banding) {
			row.setClass(CLASS_BANDING);
			row.setStyle(getStyle(new String[]{CLASS_BANDING}));
		}
		return row;
	}

	/**
	 * Constructs a document element representation of a group header viewpoint.
	 * @param level Row group level.
	 * @param span Number of columns in the viewpoint.
	 * @param style Style attributes of the group header.
	 * @param column Tab index of the group header.
	 * @param isEventable True if event handling is enabled.
	 * @return Group header document element.
	 */
	public DocumentElement createGroupHeaderRowElement(int level, int span, String style, int column, boolean isEventable) {
		return createGroupRowElement(level, span, style, CLASS_GROUP_HEADER, column, isEventable);
	}

	/**
	 * Constructs a document element representation of a group footer viewpoint.
	 * @param level Row group level.
	 * @param span Number of columns in the viewpoint.
	 * @param style Style attributes of the group footer.
	 * @param isEventable True if event handling is enabled.
	 * @return Group footer document element.
	 */
	public DocumentElement createGroupFooterRowElement(int level, int span, String style, boolean isEventable) {
		return createGroupRowElement(level, span, style, CLASS_GROUP_FOOTER, -1, isEventable);
	}

	/**
	 * The class name is the base class with the level appended, so level 2 of a header becomes
	 * "groupheader2" and each level can be styled separately.
	 */
	private DocumentElement createGroupRowElement(int level, int span, String style, String css, int column, boolean isHoverable) {
		DocumentElement groupRow = new DocumentElement("tr");
		// create a cell for the group header / footer
		DocumentElement cell = new DocumentElement("td");
		cell.set("class", css + Integer.toString(level));
		cell.set("colspan",Integer.toString(span));
		cell.set(GROUP_LEVEL_ATTRIBUTE, Integer.toString(level));
		if (isHoverable) {
			enableEventHandling(cell);
		}
		// a column of -1 (group footer) means no accessibility
		if(column != -1 && isHoverable) {
			enableAccessibility(cell, column);
		}
		// Empty or null styles are skipped so no empty style attribute is written.
		if(style != null && !"".equals(style)) {
			cell.set("style", style);
		}
		groupRow.add(cell);
		return groupRow;
	}

	/**
	 * Constructs a document element representation of a grouptotal viewpoint.
	 * @param level Row group level.
	 * @return Group total document element.
	 */
	public DocumentElement createGroupTotalRowElement(int level) {
		// The level is ignored; the row starts empty and the caller adds the total cells.
		return new DocumentElement("tr");
	}

	/**
	 * Constructs a document element representation of a group total viewpoint.
	 * @param level Row group level.
	 * @param column Column index.
	 * @param style Style attributes of this cell.
	 * @param tabIndex Tab index of this cell.
	 * @param isHoverable True if event handling is enabled.
	 * @return Grouptotal document element.
	 */
	public IDocumentElement getGroupTotalElement(int level, int column, String style, int tabIndex, boolean isHoverable) {
		DocumentElement cell;
		
		cell = new DocumentElement("td");
		// As with group rows, the level is appended to the class, so level 1 becomes
		// "grouptotal1".
		cell.set("class", CLASS_GROUP_TOTAL + Integer.toString(level));
		cell.set(COLUMN_INDEX_ATTRIBUTE, Integer.toString(column));
		cell.set(GROUP_LEVEL_ATTRIBUTE, Integer.toString(level));
		if (isHoverable) {
			enableEventHandling(cell);
			enableAccessibility(cell, tabIndex);
		}
		if(style != null && !"".equals(style)) {
			cell.set("style", style);
		}
		
		return cell;
	}

	/**
	 * Constructs a row of column headings.
	 * @param numColumns Number of columns.
	 * @param style Style attributes of the cells.
	 * @param tabIndex Tab index of the first cell.
	 * @param isHoverable True if event handling is enabled.
	 * @return Column heading row document element.
	 */
	public DocumentElement createColumnHeaderRowElement(int numColumns, String style, int tabIndex, boolean isHoverable) {
		DocumentElement row = new DocumentElement("tr");
		DocumentElement cell;
		for (int x = 0; x < numColumns; x++) {
			cell = new DocumentElement("th");
			cell.set("class", CLASS_COLUMN_HEADER);
			cell.set(COLUMN_INDEX_ATTRIBUTE, Integer.toString(x));
			// The style is set even when null or empty, unlike group and data cells.
			cell.set("style", style);
			if (isHoverable) {
				enableEventHandling(cell);
				enableAccessibility(cell, tabIndex++);
			}
			row.add(cell);
		}
		return row;
	}

	/**
	 * Hover and context-menu suppression always apply; mouse-down selection is left out in reader
	 * mode.
	 */
	private void enableEventHandling(DocumentElement cell)
	{
		cell.set("onmouseover","fnMouseOver(event)");
		cell.set("onmouseout", "fnMouseOut(event)");
		if (!isReaderMode) {
			cell.set("onmousedown", "fnMouseDown(event)");
		}
		cell.set("oncontextmenu", "return false;");
	}

	/**
	 * Reader mode gets no tab stops or focus handler, so its cells cannot be reached by keyboard.
	 */
	private void enableAccessibility(DocumentElement cell, int tabIndex)
	{
		if (!isReaderMode) {
			cell.set(TAB_INDEX, Integer.toString(tabIndex));
			cell.set("onfocus", "fnFocus(event)");
		}
	}

	/**
	 * Create a document element for a data cell
	 * @param text Text of the cell.
	 * @param style Style attributes of the cell
	 * @param label Label of the cell.
	 * @param rawData Raw value of this data cell.
	 * @return Data cell document element
	 */

	public DocumentElement createDataCellElement(
			String text, String style, String label, Object rawData) {
		DocumentElement cell = new DocumentElement("td");
		// The class is set before the inline style so that subclasses can override the class
		// without losing the caller's style.
		setDataCellElementStyle(cell);
		if(style != null && !"".equals(style)) {
			cell.setStyle(style);
		}
		cell.add(new TextElement(text));
		return cell;
	}
	
	/**
	 * Create a table.
	 *
	 * @param columnCount Number of columns.
	 * @param viewpoints
	 * @return Table document element.
	 */
	public ITableElement createTable(int columnCount, String[] viewpoints) {
		// The column count and viewpoints are not used by this HTML table.
		return new HtmlTableElement();
	}

	/**
	 * Get the type of this generator;
	 * @return Generator type
	 */
	public int getType() {
		// Fixed type code for the HTML generator.
		return 1;
	}

	/**
	 * Set the style settings for this data cell.
	 *
	 * @param cell Data cell element
	 */
	protected void setDataCellElementStyle(DocumentElement cell) {
		cell.setClass(CLASS_DATA);
	}
	
	/*
	 * Text Elements
	 */
	public ITextElement createTextElement() {
		// Text elements made here turn an empty string into a non-breaking space when set.
		return new HtmlTextElement();
	}
}
