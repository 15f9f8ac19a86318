/*
 * Applies one configured Style to grid cells chosen by a selection mode: all column-header cells,
 * all row-header cells, or cells whose result-set tuples match a parsed scope. initializeLayout
 * reads the properties once. layoutGrid then walks every existing cell, and layoutCell styles the
 * cell when isTarget says so. In scope mode, tuples come from the blox's MDBResultSet, with axis 0
 * for columns and axis 1 for rows.
 */
package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.data.mdb.Cell;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixColumnModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

import java.util.Iterator;

public class GridHighlightLayout extends AbstractLayout {

  public static final int HIGHLIGHT_SCOPE = 0;
  public static final int HIGHLIGHT_ROWHEADERS = 1;
  public static final int HIGHLIGHT_COLUMNHEADERS = 2;

  protected Style style = null;
  protected ScopeTuple[] scope = null;
  protected boolean includeHeaders = true;
  protected boolean includeData = true;
  protected int selection = HIGHLIGHT_SCOPE;


  protected String getFormatName() { return "Grid Highlighting"; }

  protected void initializeLayout (GridBrixModel grid, DataViewBlox blox) throws Exception {
    String styleClass = (String)getProperty("style");
    if (styleClass != null)
      style = new Style(styleClass);
    // Both flags default to true. Only the literal "false", in any case, turns one off, so a
    // missing property keeps it on.
    includeHeaders = !"false".equalsIgnoreCase((String)getProperty("includeHeaders"));
    includeData = !"false".equalsIgnoreCase((String)getProperty("includeData"));
    scope = parseScope((String)getProperty("scope"));
    String selectionStr = (String)getProperty("selection");
    // A missing selection means scope mode, the only mode that needs a scope. The header modes
    // return from isTarget before tupleInScope is reached, so a null scope is never iterated
    // there.
    if (selectionStr == null || "scope".equalsIgnoreCase(selectionStr)) {
      selection = HIGHLIGHT_SCOPE;
      if (scope == null)
        throw new ModelException(-13360);
    }
    else if ("rowheaders".equalsIgnoreCase(selectionStr))
      selection = HIGHLIGHT_ROWHEADERS;
    else if ("columnheaders".equalsIgnoreCase(selectionStr))
      selection = HIGHLIGHT_COLUMNHEADERS;
    else
      throw new ModelException(-13361, new Object[] { selectionStr });
  }

  protected void layoutGrid (GridBrixModel grid, DataViewBlox blox) throws Exception {
    Iterator rows = grid.rowIterator();
    while (rows.hasNext()) {
      GridRow row = (GridRow)rows.next();
      // Rows with no cells are skipped, and each column index is checked with cellExists because a
      // row can lack a cell at some positions.
      if (row.size() == 0)
        continue;
      for (int col = 0; col < grid.getColumnCount(); col++) {
        if (row.cellExists(col))
          layoutCell(row.getCell(col), blox);
      }
    }
  }

  protected void layoutCell (GridCell cell, DataViewBlox blox) throws Exception {
    if (isTarget(cell, blox))
      cell.setStyle(style);
  }

  private boolean isTarget (GridCell cell, DataViewBlox blox) throws Exception {
    if (selection == HIGHLIGHT_COLUMNHEADERS)
      return cell.getRow().isHeader();
    else if (selection == HIGHLIGHT_ROWHEADERS)
      return cell.getColumn().isHeader();
    MDBResultSet rs = (MDBResultSet)blox.getDataBlox().getResultSet();

    // Cells of the grid's own model map back to result-set positions. A header cell is matched by
    // its column's axis-0 tuple or its row's axis-1 tuple. A data cell matches when either of its
    // two tuples is in scope.
    if (cell instanceof GridBrixCellModel) {
      int col = ((GridBrixCellModel)cell).getNativeColumn();
      int row = ((GridBrixCellModel)cell).getNativeRow();
      if (includeHeaders && cell.isColumnHeader())
        return tupleInScope(rs.getAxis(0).getTuple(col));
      else if (includeHeaders && cell.isRowHeader())
        return tupleInScope(rs.getAxis(1).getTuple(row));
      if (!includeData)
        return false;
      Cell dataCell = rs.getCells().getCell(col, row);
      return (tupleInScope(dataCell.getTuple(0)) || tupleInScope(dataCell.getTuple(1)));
    }
    else {
      // Any other cell has no native position of its own, so its row's tuple is tried first, and
      // the column's tuple only when the row is a header or not a model row.
      GridRow row = cell.getRow();
      // only non-header rows and columns are matched against the scope
      if ((row instanceof GridBrixRowModel) && !row.isHeader()) {
        int rowOrd = ((GridBrixRowModel)row).getNativeRow();
        return tupleInScope(rs.getAxis(1).getTuple(rowOrd));
      }
      GridColumn column = cell.getColumn();
      if ((column instanceof GridBrixColumnModel) && !column.isHeader()) {
        int colOrd = ((GridBrixColumnModel)column).getNativeColumn();
        return tupleInScope(rs.getAxis(0).getTuple(colOrd));
      }
    }
    return false;
  }

  /**
   * Returns true at the first ScopeTuple that matches; an empty scope array matches nothing.
   */
  private boolean tupleInScope (Tuple tuple) {
    for (int i = 0; i < scope.length; i++) {
      if (scope[i].matches(tuple))
        return true;
    }
    return false;
  }


}
