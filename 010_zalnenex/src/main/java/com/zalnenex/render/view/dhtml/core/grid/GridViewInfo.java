package com.zalnenex.render.view.dhtml.core.grid;

import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;

import java.util.ArrayList;

/**
 * An object of this holds information about what is being vectorized in the grid.
 * This object holds rows which should be processed for going to the server
 * for layout and it holds information about the location of the visible area
 * in comparison to the entire model.
 */
public class GridViewInfo {

  /**
   * This caps the column count chosen by auto-adjust.
   */
  private static int MAXIMUM_AUTO_COLUMNS = 300;

  private boolean rowHeadersLeft = true;
  private boolean columnHeadersTop = true;

  private int originRow = 0;
  private int originColumn = 0;
  private int fetchWindowRows = 0;
  private int fetchWindowColumns = 0;

  private ArrayList rows;
  private ArrayList lockedRows;
  private ArrayList columns;
  private ArrayList lockedColumns;

  private Grid gridModel;

  private GridCellView.GridCellViewInfo cellInfo = new GridCellView.GridCellViewInfo();
  private boolean cellInfoSet = false;

  /**
   * Creates an object of this class.  This class requires some information about
   * grid which is needs to track (for example the columns and rows of the grid
   * in the order in which they will be displayed).  In addition to the passed
   * in Grid and the passed in window sizes, the autoAdjust parameter is a flag
   * to dictate that this object should adjust the fetch row and columns sizes if
   * it sees a grid that has a small number of rows or a small number of columns
   * compared to its max fetch row and columns sizes.
   *
   * @param  gridModel the grid model
   * @param  fetchWindowRows the max number of rows to be displayed in the grid vectorization
   *                         window
   * @param  fetchWindowColumns the max number of columns to be displayed in the grid vectorization
   *                         window
   * @param  autoAdjust value for whether or not to set the max fetch row and column sizes for this
   *                    object given the grid passed in
   */
  public GridViewInfo(Grid gridModel, int fetchWindowRows, int fetchWindowColumns, boolean autoAdjust) {

    this.gridModel = gridModel;

    this.fetchWindowRows = fetchWindowRows;
    this.fetchWindowColumns = fetchWindowColumns;

    // only add the displayed rows into the internal rows list
    rows = new ArrayList(gridModel.getRowCount());
    lockedRows = new ArrayList();

    for (int i = 0; i < gridModel.getRowCount(); i++) {
      GridRow row = gridModel.getRow(i);

      if (row.isVisible()) {
        if (!row.isLocked()) {
          rows.add(row);
        }
        else {
          lockedRows.add(row);
        }
      }
    }

    if (lockedRows.size() > 0 && rows.size() > 0) {
      // Headers count as "top" when the first locked row comes before the first unlocked row in
      // the model.
      columnHeadersTop = ((GridRow) lockedRows.get(0)).getIndex()
                         < ((GridRow) rows.get(0)).getIndex();
    }

    // only add the displayed columns into the interan columns list
    columns = new ArrayList(gridModel.getColumnCount());
    lockedColumns = new ArrayList();

    for (int i = 0; i < gridModel.getColumnCount(); i++) {
      GridColumn column = gridModel.getColumn(i);

      if (column.isVisible()) {
        if (!column.isLocked()) {
          columns.add(column);
        }
        else {
          lockedColumns.add(column);
        }
      }
    }

    if (lockedColumns.size() > 0 && columns.size() > 0) {
      rowHeadersLeft = ((GridColumn) lockedColumns.get(0)).getIndex()
                       < ((GridColumn) columns.get(0)).getIndex();
    }

    // adjust the fetch rows and columns for the size of the
    // displayed grid model
    if (autoAdjust) {

      //if there are more rows than the fetch window
      //but fewer columns than the fetch window,
      //decrease the number of columns, but keep the same number of cells in each chunk
      if (getColumnCount() < this.fetchWindowColumns
          && getRowCount() > this.fetchWindowRows) {

        // For example, with a 50x20 window (1000 cells) and 4 columns, the window becomes 4
        // columns by 250 rows.
        int intendedFetchChunkNumCells = this.fetchWindowRows * this.fetchWindowColumns;

        this.fetchWindowColumns = Math.min(MAXIMUM_AUTO_COLUMNS, getColumnCount());
        // Never divide by zero when there are no unlocked columns.
        if (this.fetchWindowColumns < 1) {
          this.fetchWindowColumns = 1;
        }
        this.fetchWindowRows = intendedFetchChunkNumCells / this.fetchWindowColumns;
      }

      //if there are fewer rows than the fetch window but more columns,
      //decrease the number of rows, but keep the same number of cells in each chunk
      else if (getRowCount() < this.fetchWindowRows
          && getColumnCount() > this.fetchWindowColumns) {

        int intendedFetchChunkNumCells = this.fetchWindowRows * this.fetchWindowColumns;

        this.fetchWindowRows = getRowCount();
        if (this.fetchWindowRows < 1) {
          this.fetchWindowRows = 1;
        }
        // For example, with a 50x20 window and 5 rows, the window becomes 5 rows by min(300, 200)
        // = 200 columns.
        this.fetchWindowColumns = Math.min(MAXIMUM_AUTO_COLUMNS, intendedFetchChunkNumCells / this.fetchWindowRows);
      }
    }
  }

  /**
   * returns a flag on whether or not the rowHeaders are on the left.
   *
   * @return the value for displayedRowHeadersLeft
   */
  public boolean isRowHeadersLeft() {
    return rowHeadersLeft;
  }

  /**
   * returns a flag on whether or not the column headers are on the top.
   *
   * @return the value for displayedColumnHeadersTop
   */
  public boolean isColumnHeadersTop() {
    return columnHeadersTop;
  }

  /**
   * returns the total rows (including locked rows that are displayed)
   *
   * @return total rows (including locked rows that are displayed)
   *
   * @see #getRowCount
   * @see #getLockedRowCount
   */
  public int getTotalRows() {
    return getRowCount() + getLockedRowCount();
  }

  /**
   * returns the total columns (including locked columns that are displayed)
   *
   * @return total columns (including locked columns that are displayed)
   */
  public int getTotalColumns() {
    return getColumnCount() + getLockedColumnCount();
  }

  /**
   * returns the total rows that are not locked and are displayed
   *
   * @return total rows that are not locked and are displayed
   *
   * @see #getLockedRowCount
   */
  public int getRowCount() {
    return rows.size();
  }

  /**
   * returns the total columns that are not locked and are displayed
   *
   * @return total columns that are not locked and are displayed
   */
  public int getColumnCount() {
    return columns.size();
  }

  /**
   * returns the total locked columns that are displayed
   *
   * @return total locked columns that are displayed
   */
  public int getLockedColumnCount() {
    return lockedColumns.size();
  }

  /**
   * returns the total locked rows that are displayed
   *
   * @return total locked rows that are displayed
   */
  public int getLockedRowCount() {
    return lockedRows.size();
  }

  /**
   * returns the list of rows that are not locked and are displayed
   *
   * @return list of rows that are not locked and are displayed
   */
  public ArrayList getRows() {
    return rows;
  }

  /**
   * returns the list of rows that are locked and are displayed
   *
   * @return list of rows that are locked and are displayed
   */
  public ArrayList getLockedRows() {
    return lockedRows;
  }

  /**
   * returns the list of columns that are not locked and are displayed
   *
   * @return list of columns that are not locked and are displayed
   */
  public ArrayList getColumns() {
    return columns;
  }

  /**
   * returns the list of columns that are locked and are displayed
   *
   * @return list of columns that are locked and are displayed
   */
  public ArrayList getLockedColumns() {
    return lockedColumns;
  }
  
  public GridColumn getLockedColumn(int  physicalColIndex) {
    return (GridColumn) lockedColumns.get(physicalColIndex);
  }
  
  public GridColumn getColumn(int physicalColIndex) {
    return (GridColumn) columns.get(physicalColIndex);
  }

  public GridRow getLockedRow(int physicalRowIndex) {
    return (GridRow) lockedRows.get(physicalRowIndex);
  }
  
  public GridRow getRow(int physicalRowIndex) {
    return (GridRow) rows.get(physicalRowIndex);
  }


  public int getOriginRow() {
    return originRow;
  }

  public void setOriginRow(int originRow) {
    this.originRow = originRow;
  }

  public int getOriginColumn() {
    return originColumn;
  }

  public void setOriginColumn(int originColumn) {
    this.originColumn = originColumn;
  }

  public int getFetchWindowRows() {
    return fetchWindowRows;
  }

  public void setFetchWindowRows(int fetchWindowRows) {
    this.fetchWindowRows = fetchWindowRows;
  }

  public int getFetchWindowColumns() {
    return fetchWindowColumns;
  }

  public void setFetchWindowColumns(int fetchWindowColumns) {
    this.fetchWindowColumns = fetchWindowColumns;
  }

  public boolean getRowHeadersLeft() {
    return rowHeadersLeft;
  }

  public boolean getColumnHeadersTop() {
    return columnHeadersTop;
  }

  /**
   * Returns an integer array that is holding onto the cell index and span for
   * this grid cell to be displayied.  This information is important when
   * the cell covers more than one column or row header (and especially
   * when the cell covers into the fetch window).
   * <p>
   * This method is only responsible for computing the cell span
   *
   * @param cell the cell whose span is going to be computed in the viewport
   * @param viewColumn the viewable column number for which this cell is being rendered
   *
   * @return an array of 2 integers, the first being the index into the computed span
   *          and the second being the colspan for the cell
   */
  public int[] getColumnHeaderSpan(GridCell cell, int viewColumn) {

    int startCell = cell.getCellColumnSpanIndex();
    int cellSpan = cell.getCellColumnSpanCount();

    if (cellSpan <= 1) {
      return new int[]{startCell, cellSpan};
    }

    // This is the view column where the span starts, since startCell is 1-based; for example view
    // 7 with startCell 3 gives 5.
    int columnForStart = viewColumn - (startCell - 1);

    //if the column for start is before the origin column
    // shift the start and the span
    if (columnForStart < originColumn) {

      // A span cut off by the origin is shortened and its start index moved back by the same
      // amount.
      int shift = originColumn - columnForStart;

      startCell -= shift;
      cellSpan -= shift;
    }

    int columnForEnd = Math.min(originColumn + fetchWindowColumns - 1,
                                getColumnCount() - 1);

    // The span is clipped to the last column in the fetch window, or to the last column that
    // exists if that comes first.
    int columnEnd = viewColumn - startCell + cellSpan;

    if (columnEnd > columnForEnd) {
      cellSpan = columnForEnd - (viewColumn - startCell);
    }

    return new int[]{startCell, cellSpan};
  }


  /**
   * Returns an integer array that is holding onto the cell index and span for
   * this grid cell to be displayied.  This information is important when
   * the cell covers more than one column or row header (and especially
   * when the cell covers into the fetch window).
   * <p>
   * This method is only responsible for computing the cell span
   *
   * @param cell the cell whose span is going to be computed in the viewport
   * @param viewRow the viewable row number for which this cell is being rendered
   *
   * @return an array of 2 integers, the first being the index into the computed span
   *          and the second being the rowspan for the cell
   */
  public int[] getRowHeaderSpan(GridCell cell, int viewRow) {

    int startCell = cell.getCellRowSpanIndex();
    int cellSpan = cell.getCellRowSpanCount();

    if (cellSpan <= 1) {
      return new int[]{startCell, cellSpan};
    }

    int rowForStart = viewRow - (startCell - 1);

    //if the row for start is before the row for origin
    // shift the start and the span
    if (rowForStart < originRow) {

      int shift = originRow - rowForStart;

      startCell -= shift;
      cellSpan -= shift;
    }

    int rowForEnd = Math.min(originRow + fetchWindowRows - 1,
                             getRowCount() - 1);

    int rowEnd = viewRow - startCell + cellSpan;

    if (rowEnd > rowForEnd) {
      cellSpan = rowForEnd - (viewRow - startCell);
    }

    return new int[]{startCell, cellSpan};
  }

  /**
   * Returns the view row that should be associated with the model row index
   * passed into the method.  The index returned is 0 if the model row is 0,
   * outside the model, or not among the displayed unlocked rows.
   *
   * @param modelRow the model row index whose view row is needed
   *
   * @return the view row index for the model row index
   */
  public int mapModelToViewRow(int modelRow) {

    // A result of 0 is returned for unknown or hidden rows as well as for row 0, so callers cannot
    // tell these cases apart.
    if (modelRow == 0 || modelRow >= gridModel.getRowCount()) {
      return 0;
    }

    int index = rows.indexOf(gridModel.getRow(modelRow));
    return Math.max(0, index);
  }

  /**
   * Returns the view column that should be associated with the model column index
   * passed into the method.  The index returned is 0 if the model column is 0,
   * outside the model, or not among the displayed unlocked columns.
   *
   * @param modelColumn the model column index whose view column is needed
   *
   * @return the view column index for the model column index
   */
  public int mapModelToViewColumn(int modelColumn) {

    if (modelColumn == 0 || modelColumn >= gridModel.getColumnCount()) {
      return 0;
    }

    int index = columns.indexOf(gridModel.getColumn(modelColumn));
    return Math.max(0, index);
  }

  public int mapViewToModelColumn(int viewColumn) {

    return getColumn(viewColumn).getIndex();
  }

  public int mapViewToModelRow(int viewRow) {

    return getRow(viewRow).getIndex();
  }

  /**
   * returns the current cellInfo that has stored onto it information about the cell
   * if it has been set.
   *
   * @return the current cellInfo (which might contain information)
   */
  public GridCellView.GridCellViewInfo getCellInfo() {

    // Null tells GridCellView to compute the cell info from the cell itself.
    return cellInfoSet ? cellInfo : null;
  }

  /**
   * Saves the information about this cell onto the internal cellInfo object held by
   * this class.
   *
   * @param physicalColumnIndex the physical column index of the cell
   * @param span the span of the cell
   * @param isShadow value of whether or not this cell is being rendered as a shadow cell
   */
  public void setCellInfo(int physicalColumnIndex, int span, boolean isShadow) {

    cellInfo.setCellInfo(physicalColumnIndex, span, isShadow);
    cellInfoSet = true;
  }

  /**
   * resets the value for the cell info that might be help.  This method
   * is to be called after all usage of any cell info.
   */
  public void resetCellInfo() {

    // Only the flag is cleared; the stored values are overwritten the next time setCellInfo is
    // called.
    cellInfoSet = false;
  }
}
