package com.zalnenex.render.view.dhtml.core.grid;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.SplitterContainer;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.grid.CellSelectionModel;
import com.zalnenex.blox.uimodel.core.grid.ColumnSelectionModel;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.core.grid.RowSelectionModel;
import com.zalnenex.blox.uimodel.core.grid.SelectionModel;
import com.zalnenex.blox.uimodel.core.grid.StandardSelectionModel;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewConstants;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ClientGridFetch;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;
import com.zalnenex.render.view.dhtml.core.ComponentView;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;

/**
 * The base class for view processing for the Grid Blox.
 */
public class GridView extends ComponentContainerView implements ClientGridFetch, ViewConstants {

    public static final int SELECT_MODEL_CELL = 0;
    public static final int SELECT_MODEL_ROW = 1;
    public static final int SELECT_MODEL_COLUMN = 2;
    public static final int SELECT_MODEL_STANDARD = 3;

    public ViewElement[] generateView(ViewDocument doc, ViewElement parent, Component obj) throws ViewException {
        Grid grid = (Grid) obj;
        ViewElement gridDiv = doc.createElement("div");
        setDefaultComponentAttributes(doc, gridDiv, grid);

        // Gecko: force left-to-right layout for the grid markup
        if (doc.isGecko()) {
            gridDiv.setAttribute("dir", "ltr");
        }
        
        // A hidden grid still gets its empty div appended, so its id exists in the page, but no
        // tables or script are generated.
        if (!obj.isVisible()) {
            parent.appendChild(gridDiv);
            return null;
        }
        
        setContainerDivAttributes(doc, gridDiv, grid);
        // Setup the grid view information - holds row and column info pertinent to the
        // rendering of the grid (e.g. visible window verses origin, row and column header
        // spans, etc.)
        GridViewInfo gridViewInfo = new GridViewInfo(grid, grid.getFetchWindowRows(), grid.getFetchWindowColumns(), 
            grid.isFetchWindowResizeEnabled());
        // The view info is stored on the grid so that later fetchGridTables calls reuse its counts
        // and spans. This happens before the visibility check below is passed, but only for
        // visible grids, because hidden grids return earlier.
        grid.setViewContext(gridViewInfo);
                      
        if (grid.isScrollingEnabled()) {
            // Compute the new vertical and horizontal scroll positions based on the model scroll positions
            int gridViewVerticalScrollPos = gridViewInfo.mapModelToViewRow(grid.getVerticalScrollPosition());
            int gridViewHorizontalScrollPos = gridViewInfo.mapModelToViewColumn(grid.getHorizontalScrollPosition());
            
            // Calculate the origin based on the vertical and horizontal scroll positions and the specified overlap
            int gridViewOriginRow = Math.max(0, gridViewVerticalScrollPos - grid.getFetchRowOverlap());
            int gridViewOriginColumn = Math.max(0, gridViewHorizontalScrollPos - grid.getFetchColumnOverlap());
            
            // If we have less rows than the fetch window, reset the origin to 0
            if (gridViewInfo.getRowCount() <= gridViewInfo.getFetchWindowRows()) {
                gridViewOriginRow = 0;
            }
            else {
                // If geting the grid window of rows would extend past the end, adjust the origin 
                if (gridViewOriginRow + gridViewInfo.getFetchWindowRows()  >= gridViewInfo.getRowCount() ) {
                    // The origin is pulled back so that a full fetch window still fits before the
                    // last row. For example, with 100 rows, a window of 20, a scroll row of 95 and
                    // an overlap of 5, the origin starts at 90; since 90 + 20 >= 100 it becomes
                    // 100 - 20 = 80, and rows 80 to 99 are sent.
                    gridViewOriginRow = gridViewInfo.getRowCount() - gridViewInfo.getFetchWindowRows();
                }
            }

            // If we have less columns than the fetch window, reset the origin to 0
            if (gridViewInfo.getColumnCount() <= gridViewInfo.getFetchWindowColumns()) {
                gridViewOriginColumn = 0;
            }
            else {
                // If geting the grid window of columns would extend past the end, adjust the origin 
                if (gridViewOriginColumn + gridViewInfo.getFetchWindowColumns()  >= gridViewInfo.getColumnCount() ) {
                    // This is the same clamp for columns. With 30 columns, a window of 10 and a
                    // scroll column of 28 with an overlap of 2, the origin is 26, which then
                    // becomes 30 - 10 = 20.
                    gridViewOriginColumn = gridViewInfo.getColumnCount() - gridViewInfo.getFetchWindowColumns();
                }
            }
            
            // store the calculated origin in the grid view information
            gridViewInfo.setOriginRow(gridViewOriginRow);
            gridViewInfo.setOriginColumn(gridViewOriginColumn);

            // Store the scroll positions on the grid DIV
            gridDiv.setAttribute("vscrollrow", Integer.toString(gridViewVerticalScrollPos));
            gridDiv.setAttribute("hscrollcol", Integer.toString(gridViewHorizontalScrollPos));
            // The grid div starts clipped and hidden when scrolling is enabled, and the scroll
            // rows stored above are passed to the client alongside it.
            gridDiv.setStyle("overflow", "hidden");
            gridDiv.setStyle("visibility", "hidden");
        }
        else {
            // Since scrolling is disabled, the whole grid is rendered from the first row and column
            // and is unconstrained by the fetch window
            gridViewInfo.setOriginRow(0);
            gridViewInfo.setOriginColumn(0);
            // Setting the window to the full row and column counts makes createTable render every
            // row and column in one table.
            gridViewInfo.setFetchWindowRows(gridViewInfo.getRowCount());
            gridViewInfo.setFetchWindowColumns(gridViewInfo.getColumnCount());            
        }

        // Cache the current insertion point indexes (depend on the row and column header placement)
        int rowvIndex = gridViewInfo.isRowHeadersLeft() ? 0 : 1;
        int rowhIndex = gridViewInfo.isColumnHeadersTop() ? 0 : 1;
        int dataCellsHIndex = gridViewInfo.isRowHeadersLeft() ? 1 : 0;
        int dataCellsVIndex = gridViewInfo.isColumnHeadersTop() ? 1 : 0;
        
        // Create the elements for the container's content
        ViewElement dimensionHeadersCell = createSectionCell(doc, "dimensionHeaders_", obj, null, true, true, grid.isScrollingEnabled()); 
        Element dimensionHeadersDiv = (Element) dimensionHeadersCell.getFirstChild().getFirstChild();
        ViewElement columnHeadersCell = createSectionCell(doc, "columnHeaders_", obj, null, true, true, grid.isScrollingEnabled());
        Element columnHeadersDiv = (Element) columnHeadersCell.getFirstChild().getFirstChild();
        ViewElement rowHeadersCell = createSectionCell(doc, "rowHeaders_", obj, null, true, true, grid.isScrollingEnabled());
        Element rowHeadersDiv = (Element) rowHeadersCell.getFirstChild().getFirstChild();
        ViewElement dataCellsCell = createSectionCell(doc, "dataCells_", obj, "100%", true, true, grid.isScrollingEnabled());
        Element dataCellsDiv = (Element) dataCellsCell.getFirstChild().getFirstChild();
        Element columnHeadersVerticalScrollbar = createVerticalScrollbar(doc, grid, "vColumnHeaderScrollbar", "handleColumnHeaderScrolling", false);
        Element dimensionHeadersVerticalScrollbar = createVerticalScrollbar(doc, grid, "vScrollbar", "handleVerticalScrolling", grid.isScrollButtonsEnabled());
        Element rowHeadersHorizontalScrollbar = createHorizontalScrollbar(doc, grid, "hRowHeaderScrollbar", "handleRowHeaderScrolling", false);
        Element dimensionHeadersHorizontalScrollbar = createHorizontalScrollbar(doc, grid, "hScrollbar", "handleHorizontalScrolling", grid.isScrollButtonsEnabled());
        
        Element gridBottomRightGarbageCell = doc.createElement("td");
        Element gridBottomRightGarbageImage = doc.createElement("img");
        gridBottomRightGarbageImage.setAttribute("src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif"));
        gridBottomRightGarbageCell.appendChild(gridBottomRightGarbageImage);
        
        // Create an array to hold the content cells
        Element[][] cells = new Element[3][3];
        cells[rowhIndex][rowvIndex] = dimensionHeadersCell;
        cells[rowhIndex][dataCellsHIndex] = columnHeadersCell;
        cells[rowhIndex][2] = columnHeadersVerticalScrollbar;
        cells[dataCellsVIndex][rowvIndex] = rowHeadersCell;
        cells[dataCellsVIndex][dataCellsHIndex] = dataCellsCell;
        cells[dataCellsVIndex][2] = dimensionHeadersVerticalScrollbar;
        cells[2][rowvIndex] = rowHeadersHorizontalScrollbar;
        cells[2][dataCellsHIndex] = dimensionHeadersHorizontalScrollbar;
        cells[2][2] = gridBottomRightGarbageCell;

        // wrapper table to hold the scrollbars and grid content
        ViewElement wrapperTable = doc.createElement("table", "frame_", obj);
        wrapperTable.setAttribute("border", "0");
        wrapperTable.setAttribute("cellpadding", "0");
        wrapperTable.setAttribute("cellspacing", "0");
        wrapperTable.setAttribute("height", "100%");
        wrapperTable.setAttribute("width", "100%");
        
        if (grid.isScrollingEnabled()) {
        	String styleString = "overflow:hidden;";
        	if (doc.isGecko()) {
        		// On Gecko the wrapper table is also positioned absolutely at the left edge. Other
        		// browsers get only the overflow rule.
        		styleString	+= "position:absolute;left:0px";
        	}
        	
            wrapperTable.setAttribute("style", styleString);
        }

        // Construct the table that contains the dimension headers, column headers, 
        //   row headers, and data cells.  Without scrolling the scrollbar row and
        //   column are left out, so start with a smaller table.
        int tableSize = grid.isScrollingEnabled() ? 3 : 2;
        for (int y=0; y<tableSize; y++) {
            Element row = doc.createElement("tr");
            // Only the data row stretches to fill the height, so the header and scrollbar rows
            // keep their natural size.
            if (y == dataCellsVIndex) {
            	row.setAttribute("height", "100%");
            }
            for (int x=0; x<tableSize; x++) {
                row.appendChild(cells[y][x]);
            }
            wrapperTable.appendChild(row);
        }

        // Create disabled filter div
        Element disabledFilterDiv = doc.createElement("div", "disabledFilter_", obj);                
        disabledFilterDiv.setAttribute("class", "csDsbldGrdMsk");

        // Append the wrapper table to the content container
        gridDiv.appendChild(wrapperTable);
        // Append the disabled filter div to the content container
        gridDiv.appendChild(disabledFilterDiv);

        // Add the script needed to initialize this grid
        addGridScriptCode(doc, gridDiv, grid, gridViewInfo);

        // Append the container
        parent.appendChild(gridDiv);
        
        // Create the section tables and append them to the appropriate containers
        if (grid.isScrollingEnabled()) {
            dimensionHeadersDiv.appendChild(createDimensionHeaderTable(doc, grid, gridViewInfo));
            columnHeadersDiv.appendChild(createColumnHeadersTable(doc, grid, gridViewInfo));
            rowHeadersDiv.appendChild(createRowHeadersTable(doc, grid, gridViewInfo));
        }
        dataCellsDiv.appendChild(createDataCellsTable(doc, grid, gridViewInfo));
        
        // Save the currently selected cells when we regenerate the component
        gridDiv.setAttribute("selectedcells", createSelectedCellArray(doc, grid));
        
        // Make the grid div focusable
        gridDiv.setAttribute("tabindex", "0");
        
        return null;
    }
    
    private void setContainerDivAttributes(ViewDocument doc, ViewElement gridDiv, Grid grid) {
        // This is written as "1" or "0", not as true/false like the attributes below.
        gridDiv.setAttribute("busy", grid.isSetBusyAfterEvent() ? "1" : "0");

        // A theme class takes precedence over a style. Explicit colors are emitted only when no
        // class is set, and each color only when it is non-null.
        if (grid.getSelectedCellThemeClass() != null) {
            gridDiv.setAttribute("selectedclassname", grid.getSelectedCellThemeClass());
        }
        else if (grid.getSelectedCellStyle() != null) {
            Style selectedStyle = grid.getSelectedCellStyle();
            if (selectedStyle.getForegroundColor() != null) {
                gridDiv.setAttribute("selectedfgcolor", selectedStyle.getForegroundColor());
            }
            if (selectedStyle.getBackgroundColor() != null) {
                gridDiv.setAttribute("selectedbgcolor", selectedStyle.getBackgroundColor());
            }
        }

        gridDiv.setAttribute("selectionmodel", String.valueOf(getSelectionModel(grid.getSelectionModel())));
        gridDiv.setAttribute("highlightenabled", String.valueOf(grid.isSelectHighlightEnabled()));
        gridDiv.setAttribute("allowmultiple", String.valueOf(grid.isAllowMultipleSelect()));
        gridDiv.setAttribute("fixedbars", String.valueOf(grid.isFixedScrollbarPosition()));
        
        // Preserve horizontal align and valign
        setGridAlignAttribute(grid, gridDiv);
        setGridVAlignAttribute(grid, gridDiv);
        
        // The 100% defaults apply only when the default component attributes did not already set a
        // size.
        if (!gridDiv.hasStyle("height")) {
            gridDiv.setStyle("height", "100%");
        }
        if (!gridDiv.hasStyle("width")) {
            gridDiv.setStyle("width", "100%");
        }

        gridDiv.setStyle("position", "relative");
    }
    
    /**
     * Any model that is not one of the four known types, including null, is reported as cell
     * selection (0).
     */
    private int getSelectionModel(SelectionModel model) {
        if (model instanceof CellSelectionModel)
            return SELECT_MODEL_CELL;
        else if (model instanceof RowSelectionModel)
            return SELECT_MODEL_ROW;
        else if (model instanceof ColumnSelectionModel)
            return SELECT_MODEL_COLUMN;
        else if (model instanceof StandardSelectionModel) 
            return SELECT_MODEL_STANDARD;

        // default is cell selection model
        return SELECT_MODEL_CELL;
    }

    public void setGridAlignAttribute(Component component, Element element) {
        Component parent = component.getParent();        
        // Alignment is only emitted when the grid sits directly in a SplitterContainer, and only
        // when the conversion yields a non-null value.
        if (parent instanceof SplitterContainer) {
            String alignValue = convertAlignment(component.getAlignment());
            if (alignValue != null) {
                element.setAttribute("gridalign", alignValue);
            }
        }
    }

    public void setGridVAlignAttribute(Component component, Element element) {
        Component parent = component.getParent();        
        if (parent instanceof SplitterContainer) {
            String alignValue = convertValignment(component.getValignment());
            if (alignValue != null) {
                element.setAttribute("gridvalign", alignValue);
            }
        }
    }
    
    private String createSelectedCellArray(ViewDocument doc, Grid grid) {
        MutableString gridCells = new MutableString(300);
        GridCell[] selectedCells = grid.getSelectedCells(false);

        for (int j = 0; j < selectedCells.length; j++) {
            // Cells that continue a span (span index above 1) are skipped, so each span
            // contributes only the id of its first cell. The result is a comma-separated list of
            // ids with no trailing comma, and it is empty when nothing is selected.
            if (selectedCells[j].getCellColumnSpanIndex() > 1
                    || selectedCells[j].getCellRowSpanIndex() > 1) {
                continue;
            }
            if (gridCells.length() > 0) {
                gridCells.append(",");
            }
            String cellId = makeElementID(null, selectedCells[j]);
            gridCells.append(cellId);
        }

        return gridCells.toString();
    }
    
    /**
     * Generate table code for the listed types: H=Dimension header area, R=Row header area,
     * C=Column header area, D=Data cells. The last entry of the result holds the selected cells.
     *
     * @see com.zalnenex.render.view.dhtml.ClientGridFetch#fetchGridTables(java.lang.String, int, int, int, int, com.zalnenex.blox.uimodel.core.ComponentContainer)
     */
    public String[] fetchGridTables(String types, int originRow, int originColumn, int windowRows, int windowColumns, ComponentContainer parent) throws java.lang.Exception {
        // Get the grid view information - holds row and column info pertinent to the
        // rendering of the grid (e.g. visible spans, row and column header
        // spans, etc.)
        Grid grid = (Grid) parent;

        GridViewInfo gridViewInfo = (GridViewInfo) grid.getViewContext();
        
        // When no view context exists, a new one is built from the requested window with
        // fetch-window resizing disabled. Otherwise only the window size is updated, and the row
        // and column counts computed earlier are kept.
        if (gridViewInfo == null) {
            // if we don't have the grid view information, then we need to recreate it
            gridViewInfo = new GridViewInfo(grid, windowRows, windowColumns, false);
            grid.setViewContext(gridViewInfo);
        }
        else {
            // set the current window size to be used
            gridViewInfo.setFetchWindowRows(windowRows);
            gridViewInfo.setFetchWindowColumns(windowColumns);
        }
        
        // store the new origin in the grid view information
        gridViewInfo.setOriginRow(originRow);
        gridViewInfo.setOriginColumn(originColumn);
        
        // Obtain a view document
        ViewDocument doc = new ViewDocument(ComponentView.getActiveViewContext(grid));
        // Construct the response obtaining only the requested tables
        String[] s = new String[types.length() + 1];

        for (int i = 0; i < types.length(); i++) {
        	Element tableElement = null;
            switch (types.charAt(i)) {
                case 'C' :
                    // Column headers table only
                	tableElement = createColumnHeadersTable(doc, grid, gridViewInfo);
                    break;
                case 'D' :
                    // Data cells table only
                	tableElement = createDataCellsTable(doc, grid, gridViewInfo);
                    break;
                case 'H' :
                    // Dimension headers table only
                	tableElement = createDimensionHeaderTable(doc, grid, gridViewInfo);
                    break;
                case 'R' :
                    // Row headers table only
                	tableElement = createRowHeadersTable(doc, grid, gridViewInfo);
                    break;
                default :
                    // Any letter other than C, D, H or R fails the whole request, including tables
                    // that were already built.
                    throw new Exception("Can not process request for unknown table type");
            }

            doc.appendChild(tableElement);
        	// The document is serialized and then cleared after each table, so each string holds
        	// exactly one table. Without the clear, later entries would repeat the earlier tables.
        	s[i] = doc.toString();
        	doc.clear();
        }
        s[types.length()] = createSelectedCellArray(doc, grid);
        return s;
    }

    public String fetchPrintableGrid(int originRow, int originColumn, int windowRows, int windowColumns, ComponentContainer parent) throws Exception {
    	Grid grid = (Grid) parent;
    	// A fresh view info is used and never stored on the grid, so printing leaves the view
    	// context used by later fetches unchanged.
    	GridViewInfo gridViewInfo = new GridViewInfo(grid, windowRows, windowColumns, false);
        gridViewInfo.setOriginRow(originRow);
        gridViewInfo.setOriginColumn(originColumn);
    	ViewDocument doc = new ViewDocument(ComponentView.getActiveViewContext(parent));
    	doc.appendChild(createDataCellsTable(doc, grid, gridViewInfo));
    	return doc.toString();
    }
    
    /**
     * Generate the content of the vertical scrollbar for the given Grid id
     * 
     * @param name
     *            prefix for the element ids of the scrollbar
     */
    public Element createVerticalScrollbar(ViewDocument doc, ComponentContainer parent, String name, String method, boolean buttons) {
        if (!parent.isScrollingEnabled()) {
            return doc.createElement("td");
        }
            
        Element vScrollerCell = doc.createElement("td", name + "Cell_", parent);
        vScrollerCell.setAttribute("width", "16");

        // Construct the tabular scrollbar
        ViewElement vScrollerTable = doc.createElement("table");
        vScrollerTable.setAttribute("height", "100%");
        vScrollerTable.setAttribute("border", "0");
        vScrollerTable.setAttribute("cellpadding", "0");
        vScrollerTable.setAttribute("cellspacing", "0");

        // Add the top and back buttons
        if (buttons) {
            Element row = doc.createElement("tr");
            Element cell = doc.createElement("td");
            Element button = createScrollButton(doc, "vTop", "pageTop.gif", parent);
            cell.appendChild(button);
            row.appendChild(cell);
            vScrollerTable.appendChild(row);

            row = doc.createElement("tr");
            cell = doc.createElement("td");
            button = createScrollButton(doc, "vBack", "pageUp.gif", parent);
            cell.appendChild(button);
            row.appendChild(cell);
            vScrollerTable.appendChild(row);
        }

        // Create an empty cell for the slider
        Element row = doc.createElement("tr");
        Element cell = doc.createElement("td");
        row.setAttribute("height", "100%");
        Element scroller = doc.isGecko() ? createVerticalScrollerGecko(doc, parent, name, method) : createVerticalScrollerIE(doc, parent, name, method);
        cell.appendChild(scroller);
        row.appendChild(cell);
        vScrollerTable.appendChild(row);

        // Add the next and bottom buttons
        if (buttons) {
            row = doc.createElement("tr");
            cell = doc.createElement("td");
            cell.appendChild(createScrollButton(doc, "vForward", "pageDown.gif", parent));
            row.appendChild(cell);
            vScrollerTable.appendChild(row);

            row = doc.createElement("tr");
            cell = doc.createElement("td");
            cell.appendChild(createScrollButton(doc, "vBottom", "pageBottom.gif", parent));
            row.appendChild(cell);
            vScrollerTable.appendChild(row);
        }

        // Append the scrollbar table to the cell
        vScrollerCell.appendChild(vScrollerTable);

        return vScrollerCell;
    }

    /**
     * Create and return the element for the vertical scroller as used in IE
     */
    private Element createVerticalScrollerIE(ViewDocument doc, ComponentContainer parent, String name, String method) {
        Element scrollDiv = doc.createElement("div");
        // The outer div is 17 wide and clips the 16-wide scroller shifted left by 2, so only the
        // bar itself shows.
        scrollDiv.setAttribute("style", "overflow:hidden;height:100%;width:17;");

        Element scroller = doc.createElement("div", name + "_", parent);
        scroller.setAttribute("style", "left:-2;position:absolute;height:100%;width:16;overflow-y:auto;");
        // Unlike the Gecko handler, this calls the method directly on the frame id, with no check
        // that the grid property exists.
        scroller.setAttribute("onscroll", makeElementID("frame_", parent) + ".grid." + method + "();");

        // This 1-pixel-wide spacer of height 0 is what the scroll area measures. Its height
        // decides how far the bar can scroll.
        Element temp = doc.createElement("div");
        temp.setAttribute("style", "width:1;height:0;position:relative;");
        Element img = doc.createElement("img");
        img.setAttribute("src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif"));
        temp.appendChild(img);

        scroller.appendChild(temp);

        scrollDiv.appendChild(scroller);

        return scrollDiv;
    }

    /**
     * Create and return an event handler string that will execute the specified method only if the 
     * specified property has been defined.
     * @param id
     * @param property
     * @param method
     */
    private String createSafeEventHandler(String id, String property, String method) {
        // The handler checks that the element exists and that its property is defined before
        // calling the method. This lets events that fire before the client grid object is attached
        // do nothing.
        String s = "var elmt = document.getElementById('" + id + "'); if (elmt != null && typeof(elmt." + property + ") != 'undefined') ";
        return s + "elmt." + property + "." + method + "()";
    }
    
    /**
     * Create and return the element for the vertical scroller as used in Gecko
     */
    private Element createVerticalScrollerGecko(ViewDocument doc, ComponentContainer parent, String name, String method) {
        Element scroller = doc.createElement("div", name + "_", parent);
        scroller.setAttribute("style", "left:0;position:relative;height:100%;width:16;overflow:scroll;");
        scroller.setAttribute("onscroll", createSafeEventHandler(makeElementID("frame_", parent), "grid", method));

        Element temp = doc.createElement("div");
        temp.setAttribute("style", "width:1;height:0;position:relative;");
        Element img = doc.createElement("img");
        img.setAttribute("src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif"));
        temp.appendChild(img);

        scroller.appendChild(temp);

        return scroller;
    }
    
    /**
     * Create a scroll button used for scrollbars
     */
    private Element createScrollButton(ViewDocument doc, String name, String image, Component obj) {
        Element button = doc.createElement("img", name + "_", obj);
        button.setAttribute("src", getThemeImageURL(doc, obj, image));
        button.setAttribute("onclick", createSafeEventHandler(makeElementID("frame_", obj), "grid", name));
        // Buttons start hidden, so each must be shown on the client before it can be clicked.
        button.setAttribute("style", "display:none;");
        return button;
    }

    /**
     * Generate the content of the horizontal scrollbar for the given Grid id
     * 
     * @param name
     *            prefix for the element ids of the scrollbar
     */
    public Element createHorizontalScrollbar(ViewDocument doc, ComponentContainer parent, String name, String method, boolean buttons) {
        if (!parent.isScrollingEnabled()) {
            return doc.createElement("td");
        }
        Element scrollbarCell = doc.createElement("td", name + "Cell_", parent);
        scrollbarCell.setAttribute("nowrap", "nowrap");

        // Construct the tabular scrollbar
        ViewElement hScrollerTable = doc.createElement("table");
        hScrollerTable.setAttribute("width", "100%");
        hScrollerTable.setAttribute("border", "0");
        hScrollerTable.setAttribute("cellpadding", "0");
        hScrollerTable.setAttribute("cellspacing", "0");
        Element row = doc.createElement("tr");

        Element cell;
        if (buttons) {
            cell = doc.createElement("td");
            cell.setAttribute("nowrap", "nowrap");

            // Add the top and back buttons
            cell.appendChild(createScrollButton(doc, "hTop", "pageLeftEnd.gif", parent));
            cell.appendChild(createScrollButton(doc, "hBack", "pageLeft.gif", parent));
            row.appendChild(cell);
        }

        // Create an empty cell for the slider
        cell = doc.createElement("td");
        cell.setAttribute("width", "100%");
        Element slider = doc.isGecko() ? createHorizontalScrollerGecko(doc, parent, name, method) : createHorizontalScrollerIE(doc, parent, name, method);
        cell.appendChild(slider);
        row.appendChild(cell);

        if (buttons) {
            cell = doc.createElement("td");
            cell.setAttribute("nowrap", "nowrap");
        
            // Add the next and bottom buttons
            cell.appendChild(createScrollButton(doc, "hForward", "pageRight.gif", parent));
            cell.appendChild(createScrollButton(doc, "hBottom", "pageRightEnd.gif", parent));
            row.appendChild(cell);
        }

        hScrollerTable.appendChild(row);
        scrollbarCell.appendChild(hScrollerTable);
        return scrollbarCell;
    }

    /**
     * Create the element for the horizontal scroller as rendered in IE
     */
    private Element createHorizontalScrollerIE(ViewDocument doc, ComponentContainer parent, String name, String method) {
        Element scrollDiv = doc.createElement("div");
        scrollDiv.setAttribute("style", "overflow:hidden;height:17;width:100%;");

        Element scroller = doc.createElement("div", name + "_", parent);
        scroller.setAttribute("style", "top:-2;width:100%;position:absolute;height:16;overflow-x:auto;");
        scroller.setAttribute("onscroll", makeElementID("frame_", parent) + ".grid." + method + "();");

        Element temp = doc.createElement("div");
        temp.setAttribute("style", "width:0;height:18;position:relative;");
        Element img = doc.createElement("img");
        img.setAttribute("src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif"));

        temp.appendChild(img);
        scroller.appendChild(temp);

        scrollDiv.appendChild(scroller);

        return scrollDiv;
    }

     /**
     * Create the element for the horizontal scroller as rendered in Gecko
     */
    private Element createHorizontalScrollerGecko(ViewDocument doc, ComponentContainer parent, String name, String method) {
        Element scroller = doc.createElement("div", name + "_", parent);
        scroller.setAttribute("style", "top:0;width:100%;position:relative;height:16;overflow:scroll;");
        scroller.setAttribute("onscroll", createSafeEventHandler(makeElementID("frame_", parent), "grid", method));

        Element temp = doc.createElement("div");
        temp.setAttribute("style", "width:0;height:18;position:relative;");
        Element img = doc.createElement("img");
        img.setAttribute("src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif"));

        temp.appendChild(img);
        scroller.appendChild(temp);

        return scroller;
    }

 
    /**
     * Create a cell for grid sections (dimension headers, column headers, row headers, and data cells)
     * 
     * @param name
     * @param width
     */
    public ViewElement createSectionCell(ViewDocument doc, String name, Component obj, String width, boolean vtop, boolean scroll, boolean sized) {
        // Create the section cell
        ViewElement topCell = doc.createElement("td", name, obj);
        topCell.setAttribute("valign", vtop ? "top" : "bottom");
       
        if (width != null) {
            topCell.setAttribute("width", width);
        }

        // Create the first clipping container to prevent section overflow
        Element container = doc.createElement("div");
        // Create a nested bottom container to hold the actual grid contents
        Element bottomContainer = doc.createElement("div");

        if (sized) {
            // The outer div clips the section content. The sizing styles are applied only when
            // sized is true; otherwise both divs are unstyled.
            container.setAttribute("style", "position:relative;overflow:hidden;height:100%;width:100%;");
            
            // Gecko uses position:relative, other browsers position:absolute
            String pos = doc.isGecko() ? "position:relative;" : "position:absolute;";
            bottomContainer.setAttribute("style", pos + "height:100%;width:100%;");
        }
        
        container.appendChild(bottomContainer);
        topCell.appendChild(container);

        return topCell;
    }


    /**
     * Add the code that initializes the grid after the document loads
     * 
     * @param doc
     * @param parent
     */
    protected Element addGridScriptCode(ViewDocument doc, Element parent, Grid grid, GridViewInfo gridViewInfo) {
        // The argument order here must match the constructor of the client Grid object. The whole
        // call is wrapped in single quotes, so the element id must not contain a single quote.
        MutableString initBuf = new MutableString();
        initBuf.append("addOnloadMethod( 'new Grid(\"");
        initBuf.append(makeElementID(null, grid));
        initBuf.append("\",");
        initBuf.append(gridViewInfo.getRowCount());
        initBuf.append(",");
        initBuf.append(gridViewInfo.getColumnCount());
        initBuf.append(",");
        initBuf.append(gridViewInfo.getFetchWindowRows());
        initBuf.append(",");
        initBuf.append(gridViewInfo.getFetchWindowColumns());
        initBuf.append(",");
        initBuf.append(grid.getFetchRowOverlap());
        initBuf.append(",");
        initBuf.append(grid.getFetchColumnOverlap());
        initBuf.append(",");
        initBuf.append(gridViewInfo.getOriginRow());
        initBuf.append(",");
        initBuf.append(gridViewInfo.getOriginColumn());
        initBuf.append(",");
        initBuf.append(grid.getVisibleHeaderRows());
        initBuf.append(",");
        initBuf.append(grid.getVisibleHeaderColumns());
        initBuf.append(",");
        initBuf.append(grid.isScrollingEnabled());
        initBuf.append(");' );");
        Element scriptContainer = doc.createElement("script", "script_", grid);
        scriptContainer.appendChild(doc.createTextNode(initBuf.toString()));
        parent.appendChild(scriptContainer);
        
        return scriptContainer;
    }

    /**
     * Create the table that holds all the data cells for the grid.
     * 
     */
    private Element createDataCellsTable(ViewDocument doc, Grid grid, GridViewInfo gridViewInfo) throws com.zalnenex.render.view.ViewException {
        // Selection is supported only when scrolling is enabled
        return createTable(doc, grid, gridViewInfo, grid.isScrollingEnabled(), true, true, true, true);
    }

    /**
     * Create the table that holds all the row header cells for the grid.
     * 
     */
    private Element createRowHeadersTable(ViewDocument doc, Grid grid, GridViewInfo gridViewInfo) throws com.zalnenex.render.view.ViewException {
        ViewElement table = createTable(doc, grid, gridViewInfo, false, false, false, true, false);

        if (grid.getRowHeaderDropTarget() != null) {
            setDragDropAttributes(doc, table, grid, grid.getRowHeaderDropTarget(), null, null);
        }
        
        return table;
    }

    /**
     * Create the element for the column headers.
     * 
     */
    private Element createColumnHeadersTable(ViewDocument doc, Grid grid, GridViewInfo gridViewInfo) throws com.zalnenex.render.view.ViewException {
        ViewElement table = createTable(doc, grid, gridViewInfo, false, false, true, false, false);

        if (grid.getColumnHeaderDropTarget() != null) {
            setDragDropAttributes(doc, table, grid, grid.getColumnHeaderDropTarget(), null, null);
        }
        
        return table;
    }

    /**
     * Create the element for the dimension headers.
     * 
     */
    private Element createDimensionHeaderTable(ViewDocument doc, Grid grid, GridViewInfo gridViewInfo) throws com.zalnenex.render.view.ViewException {
        return createTable(doc, grid, gridViewInfo, false, true, false, false, false);
    }

    /**
     * Create a table with the specified sections.
     * 
     * @param supportsSelection
     * @param dimensionHeaders
     * @param columnHeaders
     * @param rowHeaders
     * @param dataCells
     */

    private ViewElement createTable(ViewDocument doc, Grid grid, GridViewInfo gridViewInfo, boolean supportsSelection, boolean dimensionHeaders, boolean columnHeaders, boolean rowHeaders, boolean dataCells) throws com.zalnenex.render.view.ViewException {
        ViewElement table = createGridTable(doc, grid);
        
        // This is the number of rows actually rendered: what remains after the origin, capped by
        // the fetch window. For example, 100 rows with origin 90 and a window of 20 gives min(10,
        // 20) = 10. If the origin lies past the end, the count is zero or negative and the row
        // loops run no iterations.
        int maxGridRowCount = gridViewInfo.getRowCount() - gridViewInfo.getOriginRow() ;
        maxGridRowCount = Math.min(maxGridRowCount, gridViewInfo.getFetchWindowRows());
        // This is the same bound for columns, and it also limits the column attributes set at the
        // end of this method.
        int maxGridColumnCount = gridViewInfo.getColumnCount() - gridViewInfo.getOriginColumn() ;
        maxGridColumnCount = Math.min(maxGridColumnCount, gridViewInfo.getFetchWindowColumns());

        // Create the locked rows
        // save the grid element id when creating rows and cols
        String gridElmtID = makeElementID(null, grid);
        
        // Process dimension headers (columnHeaders & rowHeaders) for each of the locked rows only
        // The 4 items rendered as follows:
        //                   |  Col Header Locked Area     | Col Header Data Area     | 
        //         ___________________________________________________________________
        //                   |                                                          |
        //  Row Header       |               Locked Rows Area                           |
        // Locked Sub-Area   |          (locked column headers cells)                   |
        //  ------------------------------------------------------------------------
        //                   |                                                          |
        //  Row Header       |                                                          |
        //  Data Area        |               Data Cells Locked Area                     |
        //                   |           (data cells for locked columns)                |
        if ((dimensionHeaders || columnHeaders) && (columnHeaders || (gridViewInfo.getLockedRowCount() > 0))) {
            for (int i = 0; i < gridViewInfo.getLockedRowCount(); i++) {
                ViewElement tr = doc.createElement("tr");
                GridRow lockedRow = gridViewInfo.getLockedRow(i);
                // For each cell within the fetch window of the current row
                if (dimensionHeaders) {
                    for (int j = 0; j < gridViewInfo.getLockedColumnCount(); j++) {
                        int columnIndex = gridViewInfo.getLockedColumn(j).getIndex();
                        GridCell gridCell = lockedRow.getCell(columnIndex);
                        // The view column index of a locked column is its position j when row
                        // headers are on the left. Otherwise it is offset past all columnCount
                        // columns, so locked columns are numbered after the data columns.
                        createCell(doc, gridViewInfo, tr, gridCell, supportsSelection, -1, columnIndex, gridViewInfo.getRowHeadersLeft() ? j : gridViewInfo.getColumnCount() + j);
                    } // Row header cell
                }

                // Visible column header cells for the current row 
                if (columnHeaders) {
                    for (int j = 0; j < maxGridColumnCount; j++) {
                        int columnIndex = gridViewInfo.getOriginColumn() + j;
                        // The window position is mapped to a model column index through getColumn,
                        // so the cell is looked up by the model index, not by its window offset.
                        GridCell gridCell = lockedRow.getCell(gridViewInfo.getColumn(columnIndex).getIndex());
                        createCell(doc, gridViewInfo, tr, gridCell, supportsSelection, i, columnIndex,
                            gridViewInfo.getRowHeadersLeft() ? j + gridViewInfo.getLockedColumnCount() : j);
                    }
                }
                // With column headers on top, locked rows come first and take rows 0 to
                // lockedRowCount-1. Otherwise they follow the maxGridRowCount data rows.
                tr.setAttribute("row", Integer.toString(gridViewInfo.getColumnHeadersTop() ? i : i + maxGridRowCount));
                tr.setAttribute("gid", gridElmtID);
                tr.setAttribute("islckdrow", "true");
                String tempThemeClass = lockedRow.getThemeClass();
                if (tempThemeClass != null) {
                    tr.setAttribute("class", tempThemeClass);
                }

                // Locked rows only get a drag source, and only in tables without selection. A null
                // drop target is passed.
                if (!supportsSelection) {
                    setDragDropAttributes(doc, tr, lockedRow, null, lockedRow.getDragSource(), "x");
                }

                table.appendChild(tr);
            }
        }

        // Only create the fetch window rows if we have a table with rowHeader data or a table to
        // hold the data cells - We do not want to draw the rows when only row headers are requested
        // and there are no locked columns
        if ((rowHeaders || dataCells) && (dataCells || (gridViewInfo.getLockedColumnCount() > 0))) {
            for (int i = 0; i < maxGridRowCount; i++) {
                ViewElement tr = doc.createElement("tr");
                GridRow gridRow = gridViewInfo.getRow(gridViewInfo.getOriginRow() + i);
                // For each cell within the fetch window of the current row
                if (rowHeaders) {
                    for (int j = 0; j < gridViewInfo.getLockedColumnCount(); j++) {
                        GridCell gridCell = gridRow.getCell(gridViewInfo.getLockedColumn(j).getIndex());
                        // For locked-column cells, the column index passed is the locked position
                        // j, while the row index is the absolute row, so row-header spans are
                        // computed.
                        createCell(doc, gridViewInfo, tr, gridCell, supportsSelection, gridViewInfo.getOriginRow() + i, j,
                            gridViewInfo.getRowHeadersLeft() ? j : gridViewInfo.getColumnCount() + j);
                    }
                }
        
                if (dataCells) {
                    // Visible data cells for the current row
                    for (int j = 0; j < maxGridColumnCount; j++) {
                        GridCell gridCell = gridRow.getCell(gridViewInfo.getColumn(gridViewInfo.getOriginColumn() + j).getIndex());
                        // Data cells pass no selection flag and -1 for both indexes, so no header
                        // span is computed for them.
                        createCell(doc, gridViewInfo, tr, gridCell, false, -1, -1, gridViewInfo.getRowHeadersLeft() ? j + gridViewInfo.getLockedColumnCount() : j);
                    }
                }

                // The row numbering mirrors the locked rows above: data rows follow the locked
                // rows when headers are on top, and start at 0 otherwise.
                tr.setAttribute("row", Integer.toString(gridViewInfo.getColumnHeadersTop() ? i + gridViewInfo.getLockedRowCount() : i));
                tr.setAttribute("gid", gridElmtID);
                String rowThemeClass = gridRow.getThemeClass();
                if (rowThemeClass != null) {
                    tr.setAttribute("class", rowThemeClass);
                }
                
                setDragDropAttributes(doc, tr, gridRow, gridRow.getDropTarget(), gridRow.getDragSource(), "x");

                table.appendChild(tr);
            }
        }

        // Render the locked columns
        if (rowHeaders || dataCells) {            
            // Column drag sources are set as attributes on the table, keyed by view column index,
            // using the same numbering as the cells.
            for (int i = 0; i < gridViewInfo.getLockedColumnCount(); i++) {
                GridColumn column = gridViewInfo.getLockedColumn(i);
                setDragDropAttributes(doc, table, column, null, column.getDragSource(), String.valueOf(gridViewInfo.getRowHeadersLeft() ? i : gridViewInfo.getColumnCount() + i));
            }
        }
        
        // Render the visible columns of the fetch window
        if (columnHeaders || dataCells) {
            for (int j = 0; j < maxGridColumnCount; j++) {
                GridColumn column = gridViewInfo.getColumn(gridViewInfo.getOriginColumn() + j);
                setDragDropAttributes(doc, table, column, null, column.getDragSource(), String.valueOf(gridViewInfo.getRowHeadersLeft() ? j + gridViewInfo.getLockedColumnCount() : j));
            }
        }

        return table;
    }

    private ViewElement createGridTable(ViewDocument doc, Grid grid) {
        ViewElement table = doc.createElement("table");
    
        // With borders visible, an explicit border color takes priority, then the applied theme's
        // window background. An empty color is never written.
        if (!grid.isCellBordersVisible()) {
            table.setAttribute("border", "0");
        }
        else {
            table.setAttribute("border", "1");
            
            String tempBorderColor = grid.getCellBordersColor();
            
            if (tempBorderColor == null) {
                // This cast assumes the top-level container is a BloxModel.
                Theme currentTheme = ((BloxModel) doc.getTopLevelContainer(grid)).getAppliedTheme();
                if (currentTheme != null) {
                    tempBorderColor = currentTheme.getWindowBgColorString();
                }
            }
            if (tempBorderColor != null && tempBorderColor.length() > 0) {
                table.setAttribute("bordercolor", tempBorderColor);
            }
        }
        
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
    
        // Scrolling tables are positioned (relative on Gecko, absolute elsewhere) so they can be
        // moved inside their clipped section. Non-scrolling tables instead collapse their borders.
        if (grid.isScrollingEnabled()) {
            if (doc.isGecko()) {
                table.setAttribute("style", "position:relative;");
            } else {
                table.setAttribute("style", "position:absolute;");
            }
        } else {
            table.setAttribute("style", "border-collapse:collapse;");
        }

        return table;
    }
             
    private void createCell(ViewDocument doc, GridViewInfo gridViewInfo, ViewElement tr, GridCell gridCell, boolean supportsSelection, int rowIndex, int columnIndex, int viewColumnIndex) throws com.zalnenex.render.view.ViewException {
        // Compute the row and column spans for the current cell
        int rowSpan = 1;
        int columnSpan = 1;
        
        GridColumn column = gridCell.getColumn();
        boolean isColumnHeader = gridCell.isColumnHeader();

        // Get the row and column span and the row and/or column header flag if
        // the current cell is a header cell
        if (isColumnHeader && columnIndex != -1) {
            // We are on a row that is a header and the current column is a column header
            int[] columnHeaderSpan = gridViewInfo.getColumnHeaderSpan(gridCell, columnIndex);
            columnSpan = columnHeaderSpan[0];          
            rowSpan = columnHeaderSpan[1];          
        }
        else if (column.isHeader() && rowIndex != -1) {
            // We are on a column that is a header and the current row is a row header
            int[] rowHeaderSpan = gridViewInfo.getRowHeaderSpan(gridCell, rowIndex);
            columnSpan = rowHeaderSpan[0];          
            rowSpan = rowHeaderSpan[1];          
        }

        // If the current cell is spanned by other header cells above or to the left and they start
        // on the current row then this cell is spanned and should not be rendered.
        if (columnSpan > 1) {
            return;
        }

        // Now handle the span sequence index.  If we are processing a spanned cell, then replace
        // the cell being processed with the first cell of the span, which controls the span.
        if (isColumnHeader && gridCell.getCellColumnSpanIndex() > 1) {
            // This replaces a column-spanned header cell with the first cell of its span, which
            // carries the span. For example, a cell in column 7 with span index 3 is replaced by
            // the cell in column 7 - 3 + 1 = 5.
            gridCell = gridCell.getRow().getCell(gridCell.getColumn().getIndex() - gridCell.getCellColumnSpanIndex() + 1);
        }
        else if (column.isHeader() && gridCell.getCellRowSpanIndex() > 1) {
            // This is the row-spanned case: a cell in row 12 with span index 2 is replaced by the
            // cell in row 11 of the same column.
            gridCell = column.getCell(gridCell.getRow().getIndex() - gridCell.getCellRowSpanIndex() + 1);
        }
                
        // The spanning cell may be outside the range of the row or column,
        // in which case nothing is rendered.
        if (gridCell == null) {
            return;
        }

        // Render the cell with its view
        try {
            gridViewInfo.setCellInfo(viewColumnIndex, rowSpan, supportsSelection);
            DHTMLViewDriver.getView(gridCell).render(doc, tr, gridCell);
        }
        finally {
            gridViewInfo.resetCellInfo();
        }
    }    


}
