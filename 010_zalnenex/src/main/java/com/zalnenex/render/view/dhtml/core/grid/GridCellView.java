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

/**
 * Renders a grid cell as a td (or th for header cells) element.
 */
public class GridCellView extends ComponentContainerView {

  /**
   * Renders component view in the specified document under the specifed element 
   * If the component is not visible, a "hidden" view element is created.
   *
   * @param document    The document in which the component view is rendered
   * @param parentView  The parent view element of the view to be rendered
   * @param comp        The component for which the view is rendered
   * 
   * @exception ViewException If an error happens while creating view element(s) for 
   *                          the specified component
   */
  public void render(ViewDocument document, ViewElement parentView, Component comp) 
    throws ViewException
  {
    if (!comp.isVisible()) {
      // A hidden cell still emits a td so the row keeps one element per column and later cells do
      // not shift left.
      Element hiddenView = document.createElement("td", null, comp);
      hiddenView.setAttribute("style", "display:none;");
      parentView.appendChild(hiddenView);
      return;
    }
            
    super.render(document, parentView, comp);
  }
  

  /**
   * Creates the td/th element for the cell and renders its contents.
   *
   * @return the elements that still need layout, or null
   */
  public ViewElement[] generateView(ViewDocument document, ViewElement parentView, Component comp) 
    throws ViewException
  {
    
    GridCell cell = (GridCell) comp;
    Grid grid = cell.getGrid();
    
    // A GridViewInfo context supplies span and shadow data set by the caller; without it, or when
    // no cell info is set, the values are derived from the cell itself.
    Object obj = grid.getViewContext();
    GridCellViewInfo cellInfo = null;
    if (obj instanceof GridViewInfo) {
      cellInfo = ((GridViewInfo) obj).getCellInfo();
    }

    if (cellInfo == null) {
      cellInfo = new GridCellViewInfo(cell);
    }
    
    boolean rowHeader = cell.isRowHeader();
    boolean columnHeader = cell.isColumnHeader();
    ViewElement td = null;

    if (rowHeader || columnHeader) {
      td = document.createElement("th");
    }
    else {
      td = document.createElement("td");
    }
    
    // The returned flag is passed on so that setCellAttributes can mark the cell noevent.
    boolean eventDisabled = setDefaultComponentAttributes(document, td, cell);
    setCellAttributes(document, td, cell, cellInfo, eventDisabled);
    inheritCellThemeClasses(td, cell);
    inheritCellStyles(td, cell);
    parentView.appendChild(td);
    
    // The td is appended before this check so that hidden rows or columns still keep the table
    // shape; it gets no size and no content.
    if (!cell.isVisible() || !cell.getRow().isVisible() || !cell.getColumn().isVisible()) {
      td.setAttribute("noevent", "true");
      return null;
    }
    
    setCellHeightAndWidth(td, cell, cellInfo);
    
    int size = cell.size();
    
    // An empty cell gets a spacer image so that the td is not collapsed by the browser.
    if (size == 0) {
      ViewElement image = document.createElement("img");
      image.setAttribute("src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif"));
      td.appendChild(image);
      return null;
    }

    boolean renderAsHTML = false;
    ViewElement[] needsLayout = null;
    
    // first check for a cell containing with exactly one Static
    if (size == 1 && cell.get(0).getClass() == Static.class) {
      optimizeSingleStaticCell(document, td, cell, rowHeader, columnHeader);
    }
    else {
      String themeClass = cell.getRow().getThemeClass();

      // The row theme class goes first and the td's own class is appended, so both apply.
      if (td.hasAttribute("class")) {
        // don't override any theme class that is already on the td
        if (themeClass == null) {
          themeClass = td.getAttribute("class");
        }
        else {
          StringBuffer sb = new StringBuffer(themeClass);
          sb.append(" ");
          sb.append(td.getAttribute("class"));
          themeClass = sb.toString();
        }
      }
      
      // check for the removal of the Excel theme classes - if there is already a class attr for the tag
      if (themeClass != null) {
        // These two theme classes are removed from the class string passed to the nested table
        // layout.
        if (themeClass.indexOf("csCmntCl") != -1) {
          themeClass = TextFormat.replace(themeClass, "csCmntCl", "");
        }
        if (themeClass.indexOf("csClXt") != -1) {
          themeClass = TextFormat.replace(themeClass, "csClXt", "");
        }
      }
      
      needsLayout = createTableFromLayout(document, cell, td, false, false, themeClass, true, 
                                          renderAsHTML);
      
      // set the width of the table to 100% (if not specified)
      ViewElement tableElement = (ViewElement) td.getFirstChild();
      // Only a table as the first child is widened; other content is left as laid out.
      if (tableElement != null && "table".equalsIgnoreCase(tableElement.getTagName())) {
        // we have a table
        if (!tableElement.hasStyle("width")) {
          tableElement.setStyle("width", "100%");
        }
      }
    }

    int indent = cell.getIndent();
    if (indent > 0) {
      // Each indent level adds 5px on top of a 5px base, for example indent 2 gives 15px.
      td.setStyle("padding-left", (indent * 5 + 5) + "px");
    }

    return needsLayout;
  }
  
  /**
   * Renders a cell holding a single Static directly into the td, unless the
   * Static needs its own view (clickable, disabled, linked, menu or drag/drop).
   */
  private void optimizeSingleStaticCell(ViewDocument document, ViewElement td, 
                                        GridCell cell, boolean rowHeader, 
                                        boolean columnHeader) throws ViewException
  {
    Static s = (Static) cell.get(0);
    
    if (!s.isVisible()) {
      return;
    }
    
    int align = s.getAlignment();
    
    // Alignment 1 on a pure row header and 3 on a plain data cell are reset to 0, so no text-align
    // is written for them.
    if (align == 1 && rowHeader 
        && !columnHeader)
    {
      align = 0;
    }
    else if (align == 3 && !rowHeader 
             && !columnHeader)
    {
      align = 0;
    }

    if (align != 0) {
      td.setStyle("text-align", convertAlignment(align));
    }
    
    int valign = s.getValignment();
    
    if (valign != 0) {
      td.setAttribute("valign", convertValignment(valign));
    }
    
    // A Static with interaction or link behaviour needs its own view, so it is rendered through
    // its driver view instead of being inlined into the td.
    if (s.isClickable() || s.isDisabled() || s.getClientLink() != null 
        || s.getRightClickMenu() != null || s.getDropTarget() != null 
        || s.getDragSource() != null) 
      {
        DHTMLViewDriver.getView(s).render(document, td, s);
        return;
      }
    
    StaticView.appendStaticTextElements(document, td, s, s.getActionItem());
    
    int length = s.getTitle().length();
    boolean wrapText = s.isTextWrapped();
    
    // An empty title never sets nowrap, even when wrapping is off.
    if (!wrapText && length > 0) {
      td.setAttribute("nowrap", "nowrap");
    }
    
    String excelThemeElem = s.getThemeClass();
    if (excelThemeElem != null && excelThemeElem.length() > 0) {
      if (td.hasAttribute("class")) {
        // don't overwrite any existing theme classes
        StringBuffer sb = new StringBuffer(td.getAttribute("class"));
        sb.append(" ");
        sb.append(excelThemeElem);
        excelThemeElem = sb.toString();
      }
      td.setAttribute("class", excelThemeElem);
    }
    
    String tooltip = s.getTooltip();
    // A title already on the td takes priority over the Static's tooltip.
    if (tooltip != null && !td.hasAttribute("title")) {
      td.setAttribute("title", tooltip);
    }
    
    int direction = s.getDirection();
    if (direction == 1) {
      td.setAttribute("dir", "ltr");
    }
    else if (direction == 2) {
      td.setAttribute("dir", "rtl");
    }
    
    CSSStyleMaker.applyStyle(td, s, false);
  }
  
  /**
   * Sets the cell's height and width
   *
   * @param td Html element that needs to have it's height and width attributes set
   * @param cell a cell that the td corresponds to
   * @param gcvi a place to look for any extra info we may have about the cell like vectorization info
   */
  private void setCellHeightAndWidth(ViewElement td, GridCell cell, GridCellViewInfo gcvi)
  {
    // set the height of the table using the actual cell height or the containing row's default height in priority
    if (!cell.isRowHeader() || gcvi.span <= 1) {
      int cellHeight = cell.getHeight();
      // A value of 0 or -100 means unset, so the row height is used instead.
      if (cellHeight == 0 || cellHeight == -100) {
        cellHeight = cell.getRow().getHeight();
      }

      if (cellHeight != 0) {
        // if the height is negative, interpret it as a percentage
        td.setStyle("height", String.valueOf(Math.abs(cellHeight)) + (cellHeight < 0 ? "%" : "px"));
      }
    }
    
    // set the width of the cell using the actual cell width or the column width in priority
    if (!cell.isColumnHeader() || gcvi.span <= 1) {
      int width = cell.getWidth();
      if (width == 0 || width == -100) {
        width = cell.getColumn().getWidth();
      }
      if (width != 0) {
        // if the width is negative, interpret it as a percentage
        td.setStyle("width",  String.valueOf(Math.abs(width)) + (width<0?"%":"px"));
        td.setAttribute("nowrap", "nowrap");
      }
    }
  }

  /**
   * Click events for cells are not generated by default.
   */
  protected boolean shouldGenerateDefaultClickEvents() {
    return false;
  }

  /**
   * Inherits the cell theme classes from the corresponding column
   * 
   * @param  td ViewElement that inherits the theme-classes
   * @param  cell GridCell that the td corresponds to
   */
  public static void inheritCellThemeClasses(ViewElement td, GridCell cell) {
    inheritCellThemeClasses(td, cell.getColumn());
  }

  /**
   * Inherits the column and the row styles into the ViewElement.
   * 
   * @param  td ViewElement that inherits the stlyes
   * @param  cell GridCell that the td corresponds to
   */
  public static void inheritCellStyles(ViewElement td, GridCell cell) {
    inheritStyles(td, cell.getRow());
    inheritStyles(td, cell.getColumn());
  }
  
  /**
   *  Inherits any theme classes that are on this component onto this ViewElement
   *
   * @param  e ViewElement that the theme class should be inherited into
   * @param  comp The component whose theme class is inherited
   */
  private static void inheritCellThemeClasses(ViewElement e, Component comp) {
    String themeClass = comp.getThemeClass();

    if (themeClass != null) {
      if (e.hasAttribute("class")) {
        // don't overwrite any existing theme classes
        StringBuffer sb = new StringBuffer(e.getAttribute("class"));
        sb.append(" ");
        sb.append(themeClass);
        e.setAttribute("class", sb.toString());
      }
      else {
        e.setAttribute("class", themeClass);
      }
    }
  }

  /**
   * Copies the component's style onto the element for every style property
   * the element does not already have.
   */
  private static void inheritStyles(ViewElement e, Component comp) {

    Style style = comp.getStyle();

    if (style == null) {
      return;
    }
    
    if (!e.hasStyle("background-color") && style.getBackgroundColor() != null) {
      e.setStyle("background-color", style.getBackgroundColor());
    }

    if (!e.hasStyle("color") && style.getForegroundColor() != null) {
      e.setStyle("color", style.getForegroundColor());
    }

    if (!e.hasStyle("border-color") && style.getBorderColor() != null) {
      e.setStyle("border-color", style.getBorderColor());
    }
    
    if (!e.hasStyle("font-size") && style.getFontSize() != -1) {
      e.setStyle("font-size", style.getFontSize() + "pt");
    }

    if (!e.hasStyle("font-family") && style.getFont() != null) {
      e.setStyle("font-family", style.getFont());
    }

    // Plain wins over bold here, and over italic in the next block.
    if (!e.hasStyle("font-weight")) {
      if (style.isPlain() || style.isBold()) {
        if (style.isPlain()) {
          e.setStyle("font-weight", "normal");
        }
        else if (style.isBold()) {
          e.setStyle("font-weight", "bold");
        }
      }
    }
    
    if (!e.hasStyle("font-style")) {
      if (style.isPlain() || style.isItalic()) {
        if (style.isPlain()) {
          e.setStyle("font-style", "normal");
        }
        else if (style.isItalic()) {
          e.setStyle("font-style", "italic");
        }
      }
    }
    
    if (!e.hasStyle("text-decoration") && style.isUnderlined()) {
      e.setStyle("text-decoration", "underline");
    }

    if (!e.hasStyle("padding") && style.getPadding() != 0) {
      e.setStyle("padding", style.getPadding() + "px");
    }
  }
  
  /**
   * Sets the header, selection, event, column, shadow id and span attributes
   * of the cell on the ViewElement
   */
  protected void setCellAttributes(ViewDocument document, ViewElement td, GridCell cell,
                                   GridCellViewInfo cellInfo, boolean eventDisabled)
  {
    Grid grid = cell.getGrid();
    
    if (grid == null) {
      return;
    }

    if (cell.isColumnHeader()) {
      td.setAttribute("iscolheader", "true");
    }

    if (cell.isRowHeader()) {
      td.setAttribute("isrowheader", "true");
    }

    if (cell.isSelected()) {
      td.setAttribute("isselected", "true");
    }

    if (cell.getColumn().isLocked()) {
      td.setAttribute("islckdcol", "true");
    }

    if (eventDisabled || !isClickable(document, cell)) {
      td.setAttribute("noevent", "true");
    }

    // set our col attribute
    td.setAttribute("col", Integer.toString(cellInfo.physicalColumnIndex));

    if (cellInfo.isShadow) {
      // The shadow prefix keeps a shadow copy's id distinct from the real cell's id.
      td.setAttribute("id", "shadow_" + td.getAttribute("id"));
    }

    if (cellInfo.span > 1) {
      // Row headers that are not column headers span rows and all other cells span columns, which
      // matches how GridCellViewInfo derives span.
      if (cell.isRowHeader() && !cell.isColumnHeader()) {
        td.setAttribute("rowspan", Integer.toString(cellInfo.span));
      }
      else {
        td.setAttribute("colspan", Integer.toString(cellInfo.span));
      }
    }
  }
  
  /**
   * Column index, span and shadow flag used when rendering a cell.
   */
  public static class GridCellViewInfo {
    int physicalColumnIndex = 1;
    int span = 1;
    boolean isShadow = false;

    public GridCellViewInfo() {
    }

    public GridCellViewInfo(GridCell cell) {

      physicalColumnIndex = cell.getColumn().getIndex();
      GridColumn column = cell.getColumn();

      if (cell.isColumnHeader()) {
        span = cell.getCellColumnSpanCount();
      }
      else if (column.isHeader()) {
        // A data cell in a header column spans rows; any other cell keeps span 1.
        span = cell.getCellRowSpanCount();
      }

      isShadow = false;
    }

    public void setCellInfo(int physicalColumnIndex, int span, boolean isShadow) {
      this.physicalColumnIndex = physicalColumnIndex;
      this.span = span;
      this.isShadow = isShadow;
    }
  }

}
