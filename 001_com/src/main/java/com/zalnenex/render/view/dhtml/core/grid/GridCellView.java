/*
 * Renders one grid cell as an HTML th or td element. generateView picks the tag, writes header,
 * selection, column and span attributes, then adds column theme classes and row and column styles,
 * and appends the element to the parent before deciding what goes inside it. Collapsed or hidden
 * cells stop early with zeroed or hidden styling, and empty cells get a one-pixel image. A lone
 * Static child is written straight into the cell; any other content goes into a nested layout
 * table. Span and column data come from a GridCellViewInfo held by the grid's view context, or are
 * built from the cell when none is there.
 */
package com.zalnenex.render.view.dhtml.core.grid;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;
import com.zalnenex.render.view.dhtml.core.StaticView;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;
import com.zalnenex.util.TextFormat;

import org.w3c.dom.Element;

public class GridCellView extends ComponentContainerView {

	public void render(ViewDocument document, ViewElement parentTag, Component componentToRender) throws ViewException
	{
		// Invisible cells skip the superclass render and go straight to generateView, so an
		// element for the cell is still appended and then styled as collapsed or hidden.
		if (!componentToRender.isVisible())
			generateView(document, parentTag, componentToRender);
		else
			super.render(document, parentTag, componentToRender);
	}

	public ViewElement[] generateView(ViewDocument document, ViewElement parentTag, Component componentToRender) throws ViewException
	{
		GridCell cell = (GridCell) componentToRender;
		Object viewContext = cell.getGrid().getViewContext();
		// Only a GridViewInfo context is used; null or any other object falls back to info built
		// from the cell.
		GridViewInfo gridViewInfo = viewContext instanceof GridViewInfo ? (GridViewInfo) viewContext : null;
		GridCellViewInfo cellViewInfo = gridViewInfo != null ? gridViewInfo.getCellInfo() : null;
		if (cellViewInfo == null)
			cellViewInfo = new GridCellViewInfo(cell);

		ViewElement td;
		boolean isHeader = cell.isRowHeader();
		boolean isColumnHeader = cell.isColumnHeader();
		
		// Either header flag gives a th.
		if (isHeader || isColumnHeader) {
			td = document.createElement("th");
		} else {
			td = document.createElement("td");
		}

		// The result is passed on as the noevent flag, so setCellAttributes marks the cell noevent
		// even if the cell itself is clickable.
		boolean optimizeStatic = setDefaultComponentAttributes(document, td, cell);
		setCellAttributes(document, td, cell, cellViewInfo, optimizeStatic);
		
		// The theme class attribute on each Grid column is inherited by cells when the Grid is rendered.
		inheritCellThemeClasses(td, cell);
		// Table cells inherit styles from the row and column
		inheritCellStyles(td, cell);
		
		// Append the cell before its children are added.
		parentTag.appendChild(td);

		Grid grid = cell.getGrid();
		
		// The sized-cell mark is used once: after tagging, the grid's sized cell is cleared, so
		// later cells are not tagged.
		if(grid.isSizedCell(cell)){
			td.setAttribute("isSizedCell", "true" );
			grid.setSizedCell(null);
		}
		
		// A collapsed column zeroes width and side padding, and a collapsed row zeroes height and
		// vertical padding. Both can apply to one cell, and content is never rendered.
		if (cell.isCollapsed())
		{
			if (cell.getColumn().isCollapsed())
			{
				td.setAttribute("noevent","true");
				td.setStyle("width", "0px");
				td.setStyle("padding-left","0px");
				td.setStyle("padding-right","0px");
			}
			
			if (cell.getRow().isCollapsed())
			{
				td.setAttribute("noevent","true");
				td.setStyle("height", "0px");
				td.setStyle("padding-top","0px");
				td.setStyle("padding-bottom","0px");
			}

			return null;
		}
		
		// This is checked after collapse, so a collapsed cell gets zero size rather than display
		// none.
		if (!cell.isVisible() || !cell.getRow().isVisible() || !cell.getColumn().isVisible())
		{
			td.setAttribute("noevent","true");
			td.setStyle("display","none");
			return null;
		}
		
		// Sizes are set only on cells that go on to get content.
		setCellHeightAndWidth(document, td, cell, cellViewInfo);

		if (cell.size() == 0)
		{
			// optimize and don't use LayoutView for empty cells
			// to display empty cells, browsers need something inside the cell 
			// so we put a 1 pixel image in it
			Element img = document.createElement("img");
			
			img.setAttribute("src", URLFactory.getServerURL("/theme/i/px.gif"));
			td.appendChild(img);
			return null;
		}

		ViewElement tbl[] = null;
		
		// Exact class comparison, so a subclass of Static takes the layout path.
		if (cell.size() == 1 && cell.get(0).getClass() == Static.class)
			optimizeSingleStaticCell(document, td, cell, isHeader, isColumnHeader);
		else
		{
			// The nested table's classes are the row theme class followed by the cell's class
			// attribute. By now that attribute already includes the column theme class, and the
			// two marker classes are then cut out of the string.
			String stringClasses = cell.getRow().getThemeClass();
			if (td.hasAttribute("class"))
				if (stringClasses == null)
					stringClasses = td.getAttribute("class");
				else
					stringClasses = stringClasses + " " + td.getAttribute("class");
			if (stringClasses != null) {
				if (stringClasses.indexOf("csCmntCl") != -1) {
					 stringClasses = TextFormat.replace(stringClasses, "csCmntCl", "");
				}
				if (stringClasses.indexOf("csClXt") != -1) {
					 stringClasses = TextFormat.replace(stringClasses, "csClXt", "");
				}
			}
			tbl = createTableFromLayout(document, cell, td, false, false, stringClasses, true, false);
			
			/*
			 * 	Make the nested table fill the cell's width.
			 */
			ViewElement child = (ViewElement) td.getFirstChild();
			// The nested table gets 100% width only if it is the first child and has no width of
			// its own.
			if (child != null && "table".equalsIgnoreCase(child.getTagName()))
			{
				if (!child.hasStyle("width"))
					child.setStyle("width","100%");
			}
		}

		// Apply left padding based on level in a hierarchy
		if (cell.getIndent() > 0)
			td.setStyle("padding-left", new StringBuffer().append(5 + 5 * cell.getIndent()).append("px").toString());

		// The indent padding above, 5px plus 5px per level (indent 2 gives 15px), overrides
		// padding-left on every path that reaches here. tbl is non-null only when a layout table
		// was built.
		return tbl;
	}

	/**
	 * Writes a single Static straight into the cell, with no layout table. The static's alignment,
	 * wrap, classes, tooltip, direction and CSS all land on the td itself.
	 */
	private void optimizeSingleStaticCell(ViewDocument document, ViewElement td, GridCell cell, boolean isHeader, boolean isColumnHeader) throws ViewException
	{
		Static staticComponent = (Static) cell.get(0);

		if (!staticComponent.isVisible())
			return;

		// Code 1 is dropped for a row header that is not a column header, and code 3 is dropped
		// for plain data cells. A dropped or zero code writes no text-align.
		int alignment = staticComponent.getAlignment();

		// 	if alignment is left and if row is header and column is not header
		if (alignment == 1)
		{
			if (isHeader && !isColumnHeader)
				alignment = 0;
		}

		// 	if alignment is right and neither row nor column is header
		else if (alignment == 3)
		{
			if (!isHeader && !isColumnHeader)
				alignment = 0;
		}

		if (alignment != 0)
			td.setStyle("text-align", convertAlignment(alignment));

		if (staticComponent.getValignment() != 0)
			td.setAttribute("valign", convertValignment(staticComponent.getValignment()));

		// Interactive or drag-and-drop statics need their own view, which renders inside the td.
		// Plain text goes through the lighter path below.
		if (staticComponent.isClickable() ||
				staticComponent.isDisabled() ||
				staticComponent.getClientLink() != null ||
				staticComponent.getRightClickMenu() != null ||
				staticComponent.getDropTarget() != null ||
				staticComponent.getDragSource() != null)
			DHTMLViewDriver.getView(staticComponent).render(document, td, staticComponent);

		else
		{
			StaticView.appendStaticTextElements(document, td, staticComponent, staticComponent.getActionItem());
			//
			//  Read the TextWrapped property for the static cell. 
			//
 			int titleLength = staticComponent.getTitle().length();
			// nowrap is set only for unwrapped statics with a non-empty title.
			if ( !staticComponent.isTextWrapped() && titleLength > 0 ) {
				td.setAttribute("nowrap", "nowrap" );
		    } 
			//
			// When autowrap is enabled for the grid (outside Gecko), wrapped text
			// may break anywhere inside a cell with a set width
			//
			else if ( cell.getGrid().isAutowrapCellEnabled() && !document.isGecko() && staticComponent.isTextWrapped() && cell.getWidth() > 0 ) {
		    	// setCellHeightAndWidth already set nowrap on non-Gecko documents for sized cells,
		    	// and this branch needs both of those too, so the attribute is removed before the
		    	// break rules are set.
		    	td.removeAttribute("nowrap");
				td.setAttribute("word-wrap", "break-word" );
				td.setAttribute("word-break", "break-all" );
			}
			
			
			String themeClass = staticComponent.getThemeClass();
			if (themeClass != null && themeClass.length() > 0)
			{
				if (td.hasAttribute("class"))
					themeClass = td.getAttribute("class") + " " + themeClass;
				// The static's theme class comes after the classes already on the cell.
				td.setAttribute("class", themeClass);
			}

			String tooltip = staticComponent.getTooltip();
			// An existing title is never overwritten.
			if (tooltip != null && !td.hasAttribute("title"))
				td.setAttribute("title", tooltip);

			// 1 gives ltr and 2 gives rtl; any other value writes no dir.
			int direction = staticComponent.getDirection();
			if (direction == 1)
				td.setAttribute("dir", "ltr");
			else if (direction == 2)
				td.setAttribute("dir", "rtl");

			CSSStyleMaker.applyStyle(td, staticComponent, false);
		}
	}

	private void setCellHeightAndWidth(ViewDocument document, ViewElement td, GridCell cell, GridCellViewInfo cellViewInfo)
	{
		// Height is skipped for row headers spanning more than one row, and width is skipped for
		// column headers spanning more than one column, since those spans are written as rowspan
		// or colspan.
		if (!cell.isRowHeader() || cellViewInfo.span <= 1)
		{
			int height = cell.getHeight();
			// Zero and -100 both mean the cell sets no size of its own, so the row's height is
			// used. A negative value is a percentage: -50 gives "50%".
			if (height == 0 || height == -100)
				height = cell.getRow().getHeight();

			// For example, a height of 40 gives "40px". A height of 0 after the row fallback
			// writes nothing.
			if (height != 0)
				td.setStyle("height", new StringBuffer().append(String.valueOf(Math.abs(height))).append(height < 0 ? "%" : "px").toString());
		}

		if (!cell.isColumnHeader() || cellViewInfo.span <= 1)
		{
			int width = cell.getWidth();
			// The same rule as height applies: width -100 with a column width of 120 gives
			// "120px", and -30 gives "30%".
			if (width == 0 || width == -100)
				width = cell.getColumn().getWidth();
			
			if (width != 0)
			{
				td.setStyle("width", new StringBuffer().append(String.valueOf(Math.abs(width))).append(width < 0 ? "%" : "px").toString());
				
				// Non-Gecko documents also get nowrap on every cell with a width.
				if (!document.isGecko())
					td.setAttribute("nowrap", "nowrap");
			}
		}
	}

	protected boolean shouldGenerateDefaultClickEvents()
	{
		return false;
	}

	public static void inheritCellThemeClasses(ViewElement td, GridCell cell)
	{
		// Only the column's theme class goes on the cell; the row's class is used only for the
		// nested layout table in generateView.
		inheritCellThemeClasses(td, cell.getColumn());
	}
	
	public static void inheritCellStyles(ViewElement td, GridCell cell)
	{
		// The row is applied first, and existing values win, so row styles beat column styles
		// where both set a property.
		inheritStyles(td, cell.getRow());
		inheritStyles(td, cell.getColumn());
	}

	private static void inheritCellThemeClasses(ViewElement td, Component c)
	{
		String themeClasses = c.getThemeClass();
		// A null class leaves the attribute unchanged; otherwise the class is added after the
		// existing ones, separated by a space.
		if (themeClasses != null)
		{
			if (td.hasAttribute("class"))			
				td.setAttribute("class", new StringBuffer().append(td.getAttribute("class")).append(" ").append(themeClasses).toString());
			else
				td.setAttribute("class", themeClasses);
		}
	}

	private static void inheritStyles(ViewElement td, Component c)
	{
		Style style = c.getStyle();
		if (style == null)
			return;

		// Styles already set on the cell take precedence over inherited ones
		
		if (!td.hasStyle("background-color") && style.getBackgroundColor() != null)
			td.setStyle("background-color", style.getBackgroundColor());

		if (!td.hasStyle("color") && style.getForegroundColor() != null)
			td.setStyle("color", style.getForegroundColor());

		if (!td.hasStyle("border-color") && style.getBorderColor() != null)
			td.setStyle("border-color", style.getBorderColor());

		// -1 means no font size, and the value is written with no unit.
		if (!td.hasStyle("font-size") && style.getFontSize() != -1)
			td.setStyle("font-size", String.valueOf(style.getFontSize()));

		if (!td.hasStyle("font-family") && style.getFont() != null)
			td.setStyle("font-family", style.getFont());

		// Plain wins over bold here and over italic below, setting normal for both weight and
		// style.
		if (!td.hasStyle("font-weight") && (style.isPlain() || style.isBold()))
		{
			if (style.isPlain())
				td.setStyle("font-weight", "normal");

			else if (style.isBold())
				td.setStyle("font-weight", "bold");
		}

		if (!td.hasStyle("font-style") && (style.isPlain() || style.isItalic()))
		{
			if (style.isPlain())
				td.setStyle("font-style", "normal");

			else if (style.isItalic())
				td.setStyle("font-style", "italic");
		}

		if (!td.hasStyle("text-decoration") && style.isUnderlined())
			td.setStyle("text-decoration", "underline");

		// A padding of 0 means none is inherited.
		if (!td.hasStyle("padding") && style.getPadding() != 0)
			td.setStyle("padding", new StringBuffer().append(style.getPadding()).append("px").toString());
	}
	
	protected void setCellAttributes(ViewDocument document, ViewElement td, GridCell cell, GridCellViewInfo cellViewInfo, boolean noevent)
	{
		if (cell.getGrid() == null)
			return;
			
		// Each flag is written only when true, so a missing attribute stands for false.
		if (cell.isColumnHeader())
			td.setAttribute("iscolheader", "true");

		if (cell.isRowHeader())
			td.setAttribute("isrowheader", "true");
			
		if (cell.isSelected())
			td.setAttribute("isselected", "true");

		if (cell.getColumn().isLocked())
			td.setAttribute("islckdcol", "true");

		if (noevent || !isClickable(document, cell))
			td.setAttribute("noevent", "true");

		// col carries the physical column index from the view info, not the column's own index.
		td.setAttribute("col", Integer.toString(cellViewInfo.physicalColumnIndex));
		
		// This relies on setDefaultComponentAttributes having run first to set the id. For
		// example, an id of c5 becomes shadow_c5.
		if (cellViewInfo.isShadow)
			td.setAttribute("id", new StringBuffer().append("shadow_").append(td.getAttribute("id")).toString());

		// A row header spans rows; any other cell spans columns.
		if (cellViewInfo.span > 1)
			if (cell.isRowHeader())
				td.setAttribute("rowspan", Integer.toString(cellViewInfo.span));
			else
				td.setAttribute("colspan", Integer.toString(cellViewInfo.span));
	}
	
	
	public static class GridCellViewInfo
	{
		/**
		 * The defaults are column 1, a span of 1 and no shadow. The no-argument constructor keeps
		 * them until setCellInfo is called.
		 */
		int physicalColumnIndex = 1;
		int span = 1;
		boolean isShadow = false;

		public GridCellViewInfo() {
		}

		/**
		 * Column-header cells take their column span count, cells in a header column take their
		 * row span count, and all other cells keep a span of 1.
		 */
		public GridCellViewInfo(GridCell cell) {
			physicalColumnIndex = cell.getColumn().getIndex();
			GridColumn column = cell.getColumn();
			if (cell.isColumnHeader())
				span = cell.getCellColumnSpanCount();
			else if (column.isHeader())
				span = cell.getCellRowSpanCount();
			isShadow = false;
		}

		/**
		 * Sets all three values at once, replacing what the constructor worked out.
		 */
		public void setCellInfo(int index, int span, boolean shadow) {
			this.physicalColumnIndex = index;
			this.span = span;
			this.isShadow = shadow;
	    }
	}
}
