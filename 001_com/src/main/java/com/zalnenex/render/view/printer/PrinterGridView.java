/*
 * Turns a Grid component into an HTML table for printed output, handing each cell's children back
 * to the shared component view from PrinterViewDriver. render reads from the request whether grid
 * lines are on. renderGrid then sets border and direction attributes, puts the leading header rows
 * in a thead, styles the table and writes the remaining rows straight into it. Each visible row
 * becomes a tr, and each cell of a visible column becomes a td unless a spanning cell already
 * covers it. A cell that is empty or holds one Static is written into its td directly, and any
 * other cell gets a nested table.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.SplitterContainer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PrinterGridView extends PrinterLayoutView {

  /**
   * A br follows the table so the next content starts on a new line. A PrinterException is logged
   * at debug level and then rethrown unchanged.
   */
  public void render(ViewElement parent, RenderContext context, Component component, int direction) throws PrinterException {
    try {
      boolean isGridLinesEnabled = getIsGridLinesVisible(context);
      renderGrid(parent, context, (Grid)component, direction, isGridLinesEnabled);
      appendElement(parent, "br");
    } catch (PrinterException pe) {
      new Message(Message.DEBUG, "Printer Grid View", pe).send();
      throw pe;
    }
  }
  
  protected void renderGrid(ViewElement parent, RenderContext context, Grid grid, int direction, boolean isGridLinesEnabled) throws PrinterException {    

    ViewElement table = appendElement(parent, "table");    

    setTableAttribute(table, grid);

    ComponentContainer topLevelGrid = grid.getTopLevelContainer();
    // Direction 2 gives dir="rtl" and any other nonzero value gives dir="ltr". With no top-level
    // container, or with direction 0, the table gets no dir attribute.
    int gridDirection = (topLevelGrid != null) ? topLevelGrid.getDirection() : 0;
    if (gridDirection != 0)
      table.setAttribute("dir", (gridDirection == 2) ? "rtl" : "ltr");

    // The thead is created only when the leading header count is above zero, so tableHeader is
    // null exactly when the header loop below does not run.
    int tableHeaderSize = getGridHeadSize(grid);
    ViewElement tableHeader = getTableHeaderElement(tableHeaderSize, table, grid);

    generateStylesForTable(table, grid, isGridLinesEnabled, context);
    // This same iterator is passed on to renderTableBody, which continues from the first row the
    // header loop did not consume.
    Iterator rows = grid.iterator();
    Component currentRow = null;

    ArrayList listHeader = null;
    // Header rows go into the thead; non-row components are skipped without counting
    for (int i = 0; (i < tableHeaderSize) && (rows.hasNext());) {
      currentRow = (Component)rows.next();
      if (!(currentRow instanceof GridRow)) {
        continue;
      }

      if (listHeader == null) {
        listHeader = new ArrayList();
      }

      listHeader.add(currentRow);
      renderGridRow(tableHeader, context, grid, (GridRow)currentRow, direction, gridDirection);
      i++;
    }

    renderTableBody(table, context, grid, direction, rows, currentRow, gridDirection);
    // The pageFilters request attribute is cleared once the grid is written, so later rendering in
    // the same request does not see it.
    if ((context != null) && (context.getRequest() != null)) {
      context.getRequest().removeAttribute("pageFilters");
    }
  }

  /**
   * With cell borders visible, the border color comes from the grid and falls back to the applied
   * theme's window background color. The top-level container is cast to BloxModel to reach that
   * theme. The color is set only when it is non-empty. Padding and spacing are zeroed and borders
   * collapsed in every case.
   */
  private void setTableAttribute(ViewElement table, Grid grid) {
    if (!grid.isCellBordersVisible()) {
      table.setAttribute("border", "0");
    } else {
      table.setAttribute("border", "1");

      String borderColor = grid.getCellBordersColor();
      if (borderColor == null) {
        Theme theme = (grid.getTopLevelContainer() != null) ? ((BloxModel)grid.getTopLevelContainer()).getAppliedTheme() : null;
        if (theme != null) {
          borderColor = theme.getWindowBgColorString();
        }
      }
      if ((borderColor != null) && (borderColor.length() > 0)) {
        table.setAttribute("bordercolor", borderColor);
      }
    }

    table.setAttribute("cellpadding", "0");
    table.setAttribute("cellspacing", "0");
    table.setAttribute("style", "border-collapse:collapse;");
  }

  private void renderTableBody(ViewElement table, RenderContext context, Grid grid, int direction, Iterator rows, Component currentRow, int gridDirection) throws PrinterException {
    while (rows.hasNext()) {
      currentRow = (Component)rows.next();
      if (!(currentRow instanceof GridRow)) {
        continue;
      }

      renderGridRow(table, context, grid, (GridRow)currentRow, direction, gridDirection);
    }
  }
  
  /**
   * An invisible row produces nothing, and the tr is created on the first cell, so a row with no
   * cells adds no empty tr. cellNumber is the column index and advances for every cell. A cell
   * whose column is missing or hidden is therefore dropped without shifting later cells into other
   * columns.
   */
  protected void renderGridRow(ViewElement table, RenderContext context, Grid grid, GridRow row, int direction, int gridDirection) throws PrinterException {    
    if (!row.isVisible()) {
      return;
    }

    Iterator cells = row.iterator();
    ViewElement targetRow = null;

    for (int cellNumber = 0; cells.hasNext(); cellNumber++) {
      if (targetRow == null) {
        targetRow = appendElement(table, "tr");
        generateStyle(targetRow, row, context, false);
        generateThemeStyle(targetRow, row);
      }

      GridCell cell = (GridCell)cells.next();
      GridColumn column = grid.getColumn(cellNumber);
      if ((column != null) && (column.isVisible()))
        renderGridCell(targetRow, context, cell, direction, gridDirection);
    }
  }
  
  //Render a grid cell.
  protected void renderGridCell(ViewElement targetRow, RenderContext context, GridCell cell, int direction, int gridDirection) throws PrinterException {

    // A span index above 1 marks a cell covered by an earlier cell's colspan or rowspan, so it
    // gets no td. For example, a column span count of 3 emits one td with colspan="3", and the
    // cells at indexes 2 and 3 return here.
    if (cell.getCellColumnSpanIndex() > 1)
      return;
    if (cell.getCellRowSpanIndex() > 1)
      return;

    ViewElement td = appendElement(targetRow, "td");   

    mergeCell(cell, td);

    if (cell.getCellColumnSpanCount() > 1) {//column merging
      td.setAttribute("colspan", Integer.toString(cell.getCellColumnSpanCount()));
    }
    if (cell.getCellRowSpanCount() > 1) {//row merging
      td.setAttribute("rowspan", Integer.toString(cell.getCellRowSpanCount()));
    }

    generateThemeStyle(td, cell);
    generateStyle(td, cell, context, true);
    setElementDir(cell, td);

    // A cell is simple when it is empty or holds exactly one Static. Simple cells are sized and
    // aligned on the td itself, and all others get a nested table.
    boolean simple = true;
    if (cell.size() > 1) {
      simple = false;
    } else if ((cell.size() == 1) && (!(cell.get(0) instanceof Static))) {
      simple = false;
    }

    if (simple) {
      if ((isRowHeader(cell)) && (cell.getIndent() > 0)) {
        // Indent 3 gives 3 * 5 + 5 = 20 and then "20px", because the arithmetic sits left of the
        // string and runs first. The padding goes on the right side in a right-to-left grid
        // (direction 2).
        td.setStyle(gridDirection == 2 ? "padding-right" : "padding-left", cell.getIndent() * 5 + 5 + "px");
      }

      if ((cell.getRow() != null) && (cell.getColumn().getWidth() > 0)) {
        td.setStyle("width", cell.getColumn().getWidth() + "px");
      }

      if ((cell.getRow() != null) && (cell.getRow().getHeight() > 0)) {
        td.setStyle("height", cell.getRow().getHeight() + "px");
      }

      // Alignment values 1, 2 and 3 map to left, center and right. Any other value leaves
      // text-align unset.
      if (cell.size() == 1) {
        int align = cell.get(0).getAlignment();
        if (align == 1)
          td.setStyle("text-align", "left");
        else if (align == 3)
          td.setStyle("text-align", "right");
        else if (align == 2) {
          td.setStyle("text-align", "center");
        }
      }
      renderSimpleCell(td, context, cell, direction);
      // This runs after the content is rendered, so row headers in a right-to-left grid end up
      // right-aligned whatever alignment was chosen above.
      if ((gridDirection == 2) && (cell.isRowHeader())) {
        td.setStyle("text-align", "right");
      }

    } else {
      renderGridCellContents(targetRow, td, context, cell, direction);
      addPaddingClass(td);
    }
    resetText(cell, td);
  }
  
  //Return true if it is a header row.
  private boolean isRowHeader(Component cellOrContainer) {
    if ((cellOrContainer instanceof GridCell)) {
      return ((GridCell)cellOrContainer).isRowHeader();
    }
    return false;
  }

  /**
   * Renders the contents of the grid cell when the cell has one or more children or the one child is not a
   * static element. This method (or its derivative) must handle the case where the cell is empty.
   */
  protected void renderGridCellContents(ViewElement targetRow, ViewElement td, RenderContext context, ComponentContainer gridCell, int direction) throws PrinterException {
    int indentCount = 0;
    // Any layout other than HorizontalLayout counts as vertical. The nested table is created only
    // for the first child that is not skipped, so a cell whose children are all skipped keeps an
    // empty td.
    boolean vertical = !(gridCell.getLayout() instanceof HorizontalLayout);

    ViewElement currentTd = null;
    ViewElement contentTable = null;
    for (Iterator it = gridCell.iterator(); it.hasNext();) {
      Component component = (Component)it.next();
      if (skipComponent(component)) {
        continue;
      }

      if (contentTable == null) {
        contentTable = startTable(td, gridCell, context);
        // The nested table copies the outer row's class, has its spacing and padding zeroed and
        // gets the pad class added.
        contentTable.setAttribute("class", targetRow.getAttribute("class"));
        contentTable.setAttribute("cellspacing", "0");
        contentTable.setAttribute("cellpadding", "0");
        addPaddingClass(contentTable);
        if (!vertical) {
          targetRow = appendElement(contentTable, "tr");
        }
      }

      // In vertical layout each child gets its own row with an indent cell in front. In horizontal
      // layout all children share one row, with a single indent cell before the first child.
      if (vertical) {
        targetRow = appendElement(contentTable, "tr");
      }

      if ((indentCount == 0) || (vertical)) {
        renderGridCellIndent(targetRow, gridCell);
        indentCount++;
      }
      currentTd = appendElement(targetRow, "td");
      PrinterViewDriver.getComponentView().render(currentTd, context, component, direction);
      // In vertical layout, a child that rendered nothing has its whole row removed, indent cell
      // included.
      if ((vertical) && (currentTd.getChildNodes().getLength() == 0)) {
        contentTable.removeChild(targetRow);
      }
    }
  }

  /**
   * Determine if there are gridlines visible.
   *
   * @param context the render context.
   */
  protected boolean getIsGridLinesVisible(RenderContext context) {
    // Grid lines count as visible only when the request attribute is the String "true". Any other
    // value, including a Boolean, and an absent attribute both give false.
    return "true".equals(context.getRequest().getAttribute("aas.gridLinesAvailable"));
  }

  // Rowspan merging, just leave one text
  private void resetText(GridCell cell, ViewElement container) {
    // For a rowspan count of 3, index 3 meets the first test and index 2 meets the second. Only
    // index 1 keeps its content, and the others are reduced to a single space text node.
    if ((cell.getCellRowSpanCount() > 1) && (cell.getCellRowSpanIndex() == cell.getCellRowSpanCount())) {
      setTextContent(container);
    }
    if ((cell.getCellRowSpanIndex() > 1) && (cell.getCellRowSpanIndex() < cell.getCellRowSpanCount()))
      setTextContent(container);
  }

  private void setTextContent(ViewElement container) {
    removeChildren(container);
    container.appendChild(container.getOwnerDocument().createTextNode(" "));
  }

  private void removeChildren(ViewElement element) {
    Node child;
    while ((child = element.getFirstChild()) != null)
      element.removeChild(child);
  }

  // Merge cell if rowspan > 1
  private void mergeCell(GridCell cell, ViewElement td) {
    // For a rowspan count of 3, index 1 gets margin-bottom 0, index 3 gets margin-top 0 and index
    // 2 gets both. A count of 1 sets nothing.
    if (cell.getCellRowSpanCount() > 1) {
      if (cell.getCellRowSpanIndex() == 1) {
        td.setAttribute("margin-bottom", "0");
      } else if (cell.getCellRowSpanIndex() == cell.getCellRowSpanCount())
        td.setAttribute("margin-top", "0");
      else {
        td.setAttribute("margin-top", "0");
        td.setAttribute("margin-bottom", "0");
      }
    }
  }

  /**
   * Determine if the given grid has a header section. If so, output the <thead> section. If not, just return null.
   *
   * @param headerGridSize the header grid size.
   * @param table the table element.
   * @param grid the grid component.
   * @return the thead element or null.
   */
  private ViewElement getTableHeaderElement(int headerGridSize, ViewElement table, Grid grid) {
    ViewElement tableHeader = null;
    if (headerGridSize > 0) {
      tableHeader = appendElement(table, "thead");
    }
    return tableHeader;
  }

  /**
   * Determine the row header for the grid.
   *
   * @param grid the grid component.
   * @return the number of grid header.
   */
  private int getGridHeadSize(Grid grid) {
    // Header rows are counted from the top until the first null or non-header row. Rows header,
    // header, data, header give 2, because a header after a data row is not counted.
    int headerGridSize = 0;
    Iterator rows = grid.rowIterator();
    while (rows.hasNext()) {
      GridRow row = (GridRow)rows.next();
      if ((row == null) || (!row.isHeader())) {
        break;
      }
      headerGridSize++;
    }

    return headerGridSize;
  }

  /** Render a cell that is empty or only contains a single Static.
   */
  private void renderSimpleCell(ViewElement td, RenderContext context, ComponentContainer gridCell, int direction) throws PrinterException {
    // An empty cell takes its own width and height in pixels, when they are positive. A single
    // child is rendered only if skipComponent lets it through: it must be non-null, visible or a
    // container, and not mapped to PrinterNoRenderView.
    if (gridCell.size() == 0) {
      if (gridCell.getWidth() > 0) {
        td.setStyle("width", "" + gridCell.getWidth() + "px");
      }
      if (gridCell.getHeight() > 0) {
        td.setStyle("height", "" + gridCell.getHeight() + "px");
      }

      return;
    }

    Component contents = gridCell.get(0);
    if (skipComponent(contents)) {
      return;
    }

    PrinterViewDriver.getComponentView().render(td, context, contents, direction);
  }

  private void addPaddingClass(ViewElement element) {
    String classNames = element.getAttribute("class");
    // An empty class becomes "pad" and "row" becomes "row pad", since trim drops the leading space
    // in the first case.
    element.setAttribute("class", (classNames + " pad").trim());
  }

  private void generateStylesForTable(ViewElement table, ComponentContainer gridComponent, boolean isGridLinesEnabled, RenderContext context) {

    // A grid nested in other content is styled from its own settings. A grid directly under body,
    // the root built by PrinterViewDriver.renderInitialContents, is styled only when grid lines
    // are on. It then takes its styles from the nearest SplitterContainer ancestor, or else from
    // the parent of a GridBrixModel, and otherwise gets none.
    String tagName = ((Element)table.getParentNode()).getTagName();
    if (!tagName.equalsIgnoreCase("body")) {
      generateStyle(table, gridComponent, context, false);
      generateThemeStyle(table, gridComponent);
      return;
    }

    if (isGridLinesEnabled == false) {
      return;
    }

    ComponentContainer parent = gridComponent.getParent();
    while (parent != null) {
      if ((parent instanceof SplitterContainer)) {
        generateStyle(table, parent, context, false);
        generateThemeStyle(table, parent);
        return;
      }
      parent = parent.getParent();
    }

    if ((gridComponent instanceof GridBrixModel)) {
      generateStyle(table, gridComponent.getParent(), context, false);
      generateThemeStyle(table, gridComponent.getParent());
      return;
    }
  }

  /**
   * This is a convenience method, simply call its full signature with context set to "null"
   * 
   * @param targetRow
   * @param component
   */
  protected void renderGridCellIndent(ViewElement targetRow, ComponentContainer component) {

    renderGridCellIndent(targetRow, component, null);
  }

  /**
   * Render a 'td' element with a desired indentation.
   *
   * @param targetRow the table row.
   * @param component the grid component.
   */
  protected void renderGridCellIndent(ViewElement targetRow, ComponentContainer component, RenderContext context) {
    // The component is cast to GridCell. Only a row-header cell with a positive indent gets an
    // extra td, padded on the left by indent * 5 + 5 pixels whatever the grid direction; indent 2
    // gives 15px.
    GridCell cell = (GridCell)component;
    if ((cell.isRowHeader()) && (cell.getIndent() > 0)) {
      ViewElement td = appendElement(targetRow, "td");
      td.setStyle("padding-left", cell.getIndent() * 5 + 5 + "px");
    }
  }
}
