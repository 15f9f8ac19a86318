/*
 * Inserts blank spacer rows or columns into the grid and styles them. initializeLayout parses the
 * axis, position, size, lock and scope properties and registers the layout as a cell producer on
 * the grid. Each layoutGrid pass clears the spacers list, inserts new spacers along one axis and
 * then repairs spans on that axis. layoutCell and gridCellProducer share the spacers list and give
 * any cell in a listed row or column the configured style and height or width.
 */
package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.uimodel.GridBrixColumnModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.core.grid.IGridCellProducer;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

import java.util.ArrayList;

public class GridSpacerLayout extends AbstractLayout implements IGridCellProducer {

  public static final int POSITION_TOP = 1;
  public static final int POSITION_BOTTOM = 2;
  public static final int POSITION_ABSOLUTE = 3;
  public static final int POSITION_BEFORE = 4;
  public static final int POSITION_AFTER = 5;
  public static final int POSITION_MEMBERCHANGE = 6;
  public static final int POSITION_RIGHT = 7;
  public static final int POSITION_LEFT = 8;
  public static final int POSITION_INTERLACE = 9;

  protected Style style = null;
  /**
   * Holds one of the POSITION_ constants once initializeLayout has run. Every branch there either
   * sets it or throws, so 0 never survives initialization.
   */
  protected int position = 0;
  protected ScopeTuple[] scope = null;
  protected int absoluteLocation = -1;
  protected boolean rowAxis = true;
  /**
   * Holds the rows or columns inserted by the latest layoutGrid pass. They are found with
   * contains, so only those exact objects count as spacers.
   */
  protected ArrayList spacers = new ArrayList();
  protected int width = 10;
  protected int height = 10;
  protected String dimensionName = null;
  protected boolean locked = false;


  protected String getFormatName() { return "Grid Spacer"; }

  protected void initializeLayout (GridBrixModel grid, DataViewBlox blox) throws Exception {
    String styleClass = (String)getProperty("style");
    if (styleClass != null)
      style = new Style(styleClass);
    String axisStr = (String)getProperty("axis");
    // The axis property must be "row" or "column", in any case. A missing value also fails, since
    // equalsIgnoreCase(null) is false.
    if ("row".equalsIgnoreCase(axisStr))
      rowAxis = true;
    else if ("column".equalsIgnoreCase(axisStr))
      rowAxis = false;
    else
      throw new ModelException(-13357, new Object[] { axisStr });
    String positionStr = (String)getProperty("position");
    // Top and bottom are accepted only on the row axis, and right and left only on the column
    // axis. Any other word, or a mismatched one such as "top" with axis column, falls through to
    // the integer parse and fails with ModelException -13358. A missing position fails the same
    // way, because Integer.parseInt(null) throws NumberFormatException.
    if (rowAxis && "top".equalsIgnoreCase(positionStr))
      position = POSITION_TOP;
    else if (rowAxis && "bottom".equalsIgnoreCase(positionStr))
      position = POSITION_BOTTOM;
    else if ("before".equalsIgnoreCase(positionStr))
      position = POSITION_BEFORE;
    else if ("after".equalsIgnoreCase(positionStr))
      position = POSITION_AFTER;
    else if ("memberchange".equalsIgnoreCase(positionStr))
      position = POSITION_MEMBERCHANGE;
    else if ("interlace".equalsIgnoreCase(positionStr))
      position = POSITION_INTERLACE;
    else if (!rowAxis && "right".equalsIgnoreCase(positionStr))
      position = POSITION_RIGHT;
    else if (!rowAxis && "left".equalsIgnoreCase(positionStr))
      position = POSITION_LEFT;
    else {
      try {
        absoluteLocation = Integer.parseInt(positionStr);
        position = POSITION_ABSOLUTE;
      }
      catch (NumberFormatException e) {
        throw new ModelException(-13358, new Object[] { positionStr });
      }
    }
    // A non-numeric height or width is not caught here, so its NumberFormatException leaves
    // initializeLayout.
    String heightStr = (String)getProperty("height");
    if (heightStr != null)
      height = Integer.parseInt(heightStr);
    String widthStr = (String)getProperty("width");
    if (widthStr != null)
      width = Integer.parseInt(widthStr);

    String lockedStr = (String)getProperty("locked");
    // locked keeps its false default when the property is absent, and any value other than "true"
    // also leaves it false.
    if (lockedStr != null) {
      locked = "true".equalsIgnoreCase(lockedStr);
    }

    // In POSITION_MEMBERCHANGE, the scope value should be interpreted as dimension name
    if (position == POSITION_MEMBERCHANGE) {
      dimensionName = (String)getProperty("scope");
      if (dimensionName == null)
        throw new ModelException(-13359);
    }
    // for all other positions, parse the scope and if there is none, work with rows in the grid
    else
      scope = parseScope((String)getProperty("scope"));

    // Registration happens after every field is set, tying this instance to the grid as a cell
    // producer.
    grid.addCellProducer(this);
  }

  protected void layoutGrid (GridBrixModel grid, DataViewBlox blox) throws Exception {
    // Clearing first means only this pass's spacers are styled. Spans are repaired once, after
    // every insert on the chosen axis.
    spacers.clear();
    if (rowAxis) {
      layoutGridRowSpacers(grid, blox);
      grid.repairRowSpans();
    }
    else {
      layoutGridColumnSpacers(grid, blox);
      grid.repairColumnSpans();
    }
  }

  protected void layoutCell (GridCell cell, DataViewBlox blox) throws Exception {
    if (spacers != null && spacers.size() > 0) {
      // && binds tighter than ||, so a cell qualifies when the axis is rows and its row is a
      // spacer, or when the axis is columns and its column is a spacer.
      if (rowAxis && spacers.contains(cell.getRow()) || ((!rowAxis && spacers.contains(cell.getColumn())))) {
        cell.setStyle(style);
        if (rowAxis)
          cell.setHeight(height);
        else
          cell.setWidth(width);
      }
    }
  }

  /**
   * Returns a new non-clickable cell with the csGridSpacer theme class, the style and the size for
   * any position inside a spacer row or column. Every other position gets null.
   */
  public GridCell gridCellProducer (GridRow row, GridColumn column) throws Exception {
    if (spacers != null && spacers.size() > 0) {
      if (rowAxis && spacers.contains(row) || ((!rowAxis && spacers.contains(column)))) {
        GridCell cell = new GridCell();
        cell.setStyle(style);
        cell.setThemeClass("csGridSpacer");
        cell.setClickable(false);
        if (rowAxis)
          cell.setHeight(height);
        else
          cell.setWidth(width);
        return cell;
      }
    }
    return null;
  }

  private void layoutGridColumnSpacers (GridBrixModel grid, DataViewBlox blox) throws Exception {
    switch (position) {
      // The absolute index comes straight from the position property and is passed to insertColumn
      // without a range check in this method.
      case POSITION_ABSOLUTE:
        GridColumn column = new GridColumn();
        column.setWidth(width);
        column.setLocked(locked);
        grid.insertColumn(absoluteLocation, column);
        spacers.add(column);
        break;
      case POSITION_BEFORE:
        MDBResultSet rs = (MDBResultSet)blox.getDataBlox().getResultSet();
        // Scans from the last column down to index 1, so column 0 is never tested. Inserting at i
        // pushes the matching column to i+1 but leaves indices below i unchanged, so the
        // descending scan stays valid. With 4 columns, i takes 3, 2 and 1.
        int i = grid.getColumnCount();
        while (i-- > 1) {
          GridColumn datacolumn = grid.getColumn(i);
          if (!datacolumn.isHeader() && datacolumn instanceof GridBrixColumnModel) {
            if (tupleInScope(rs.getAxis(0).getTuple(((GridBrixColumnModel)datacolumn).getNativeColumn()))) {
              GridColumn spacer = new GridColumn();
              spacer.setLocked(locked);
              spacer.setWidth(width);
              grid.insertColumn(i, spacer);
              spacers.add(spacer);
            }
          }
        }
        break;
      case POSITION_AFTER:
        rs = (MDBResultSet)blox.getDataBlox().getResultSet();
        // Starts one lower than the before case, so with 5 columns i takes 3, 2 and 1. The spacer
        // goes at i+1, directly after the matching column.
        i = grid.getColumnCount() - 1;
        while (i-- > 1) {
          GridColumn datacolumn = grid.getColumn(i);
          if (!datacolumn.isHeader() && datacolumn instanceof GridBrixColumnModel) {
            if (tupleInScope(rs.getAxis(0).getTuple(((GridBrixColumnModel)datacolumn).getNativeColumn()))) {
              GridColumn spacer = new GridColumn();
              spacer.setWidth(width);
              spacer.setLocked(locked);
              grid.insertColumn(i+1, spacer);
              spacers.add(spacer);
            }
          }
        }
        break;
      case POSITION_RIGHT:
        column = new GridColumn();
        column.setWidth(width);
        column.setLocked(locked);
        grid.addColumn(column);
        spacers.add(column);
        break;
      case POSITION_LEFT:
        column = new GridColumn();
        column.setWidth(width);
        column.setLocked(locked);
        grid.insertColumn(0, column);
        spacers.add(column);
        break;
      // Compares the display name of the named dimension's member in each data column's tuple,
      // from right to left. When it differs from the last name seen, a spacer is placed at i+1.
      // For names A, A, B in columns 1 to 3, the spacer lands between column 2 and the B column. A
      // dimension not found on axis 0 leaves the grid unchanged.
      case POSITION_MEMBERCHANGE:
        rs = (MDBResultSet)blox.getDataBlox().getResultSet();
        int member = findDimension(rs.getAxis(0), dimensionName);
        if (member == -1)
          break;
        String name = null;
        i = grid.getColumnCount();
        while (i-- > 1) {
          GridColumn datacolumn = grid.getColumn(i);
          if (!datacolumn.isHeader() && datacolumn instanceof GridBrixColumnModel) {
            String dispName = rs.getAxis(0).getTuple(((GridBrixColumnModel)datacolumn).getNativeColumn()).getMember(member).getDisplayName();
            // A column whose member has no display name is skipped without changing the name being
            // tracked.
            if (dispName == null)
              continue;
            if (name == null)
              name = dispName;
            else if (!dispName.equalsIgnoreCase(name)) {
              GridColumn spacer = new GridColumn();
              spacer.setWidth(width);
              spacer.setLocked(locked);
              grid.insertColumn(i+1, spacer);
              spacers.add(spacer);
              name = dispName;
            }
          }
        }
        break;
      case POSITION_INTERLACE:
        // With 6 columns the spacers go before indices 5 down to 1; header columns get none.
        i = grid.getColumnCount();
        while (i-- > 1) {
          if (grid.getColumn(i).isHeader())
            continue;
          GridColumn spacer = new GridColumn();
          spacer.setWidth(width);
          spacer.setLocked(locked);
          grid.insertColumn(i, spacer);
          spacers.add(spacer);
        }
        break;
    }
  }

  private void layoutGridRowSpacers (GridBrixModel grid, DataViewBlox blox) throws Exception {
    switch (position) {
      case POSITION_TOP:
        GridRow row = new GridRow();
        row.setHeight(height);
        row.setLocked(locked);
        grid.insertRow(0, row);
        spacers.add(row);
        break;
      case POSITION_BOTTOM:
        row = new GridRow();
        row.setHeight(height);
        row.setLocked(locked);
        grid.addRow(row);
        spacers.add(row);
        break;
      case POSITION_ABSOLUTE:
        row = new GridRow();
        row.setHeight(height);
        row.setLocked(locked);
        grid.insertRow(absoluteLocation, row);
        spacers.add(row);
        break;
      case POSITION_BEFORE:
        MDBResultSet rs = (MDBResultSet)blox.getDataBlox().getResultSet();
        int i = grid.getRowCount();
        // Same descending scan as the column case, over axis-1 tuples. Row 0 is never tested, and
        // spacers go directly above matching rows.
        while (i-- > 1) {
          GridRow datarow = grid.getRow(i);
          if (!datarow.isHeader() && datarow instanceof GridBrixRowModel) {
            if (tupleInScope(rs.getAxis(1).getTuple(((GridBrixRowModel)datarow).getNativeRow()))) {
              GridRow spacer = new GridRow();
              spacer.setHeight(height);
              spacer.setLocked(locked);
              grid.insertRow(i, spacer);
              spacers.add(spacer);
            }
          }
        }
        break;
      case POSITION_AFTER:
        rs = (MDBResultSet)blox.getDataBlox().getResultSet();
        // Like the column after case, the first row tested is the second to last, and the spacer
        // follows the matching row at i+1.
        i = grid.getRowCount() - 1;
        while (i-- > 1) {
          GridRow datarow = grid.getRow(i);
          if (!datarow.isHeader() && datarow instanceof GridBrixRowModel) {
            if (tupleInScope(rs.getAxis(1).getTuple(((GridBrixRowModel)datarow).getNativeRow()))) {
              GridRow spacer = new GridRow();
              spacer.setLocked(locked);
              spacer.setHeight(height);
              grid.insertRow(i+1, spacer);
              spacers.add(spacer);
            }
          }
        }
        break;
      case POSITION_MEMBERCHANGE:
        // Uses the row axis of the result set. A dimension name not found there ends the case with
        // no spacers.
        Axis axis = ((MDBResultSet)blox.getDataBlox().getResultSet()).getAxis(1);
        int member = findDimension(axis, dimensionName);
        if (member == -1)
          break;
        String name = null;
        // As in the column case, this scan starts at the last row, so a member change at the
        // final row gets a spacer.
        i = grid.getRowCount();
        while (i-- > 1) {
          GridRow datarow = grid.getRow(i);
          if (!datarow.isHeader() && datarow instanceof GridBrixRowModel) {
            String dispName = axis.getTuple(((GridBrixRowModel)datarow).getNativeRow()).getMember(member).getDisplayName();
            if (dispName == null)
              continue;
            if (name == null)
              name = dispName;
            else if (!dispName.equalsIgnoreCase(name)) {
              GridRow spacer = new GridRow();
              spacer.setHeight(height);
              spacer.setLocked(locked);
              grid.insertRow(i+1, spacer);
              spacers.add(spacer);
              name = dispName;
            }
          }
        }
        break;
      case POSITION_INTERLACE:
        // Places a spacer above each non-header row from the last row down to index 1, so row 0
        // gets none.
        i = grid.getRowCount();
        while (i-- > 1) {
          if (grid.getRow(i).isHeader())
            continue;
          GridRow spacer = new GridRow();
          spacer.setHeight(height);
          spacer.setLocked(locked);
          grid.insertRow(i, spacer);
          spacers.add(spacer);
        }
        break;
    }
  }


  /**
   * Matches dimension display names case-insensitively and returns the first matching index, or -1
   * when the axis has no such dimension.
   */
  private int findDimension (Axis axis, String name) {
    for (int i = 0; i < axis.getDimensionCount(); i++) {
      if (axis.getDimension(i).getDisplayName().equalsIgnoreCase(name))
        return i;
    }
    return -1;
  }

  private boolean tupleInScope (Tuple tuple) {
    // With no scope, every tuple is in scope, so the before and after cases treat every tested
    // data row or column as a match.
    if (scope == null)
      return true;
    for (int i = 0; i < scope.length; i++) {
      if (scope[i].matches(tuple))
        return true;
    }
    return false;
  }

}
