package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DropTarget;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.RightClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.event.UnselectedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The main Grid class.  <code>Grid</code> contains a set of <code>GridRow</code>'s,
 * and a List of <code>GridColumn</code>'s.  A <code>GridRow</code> maintains a set of cells.
 * Grid also provides functionality to reorder columns and rows,
 * as well as manage cell selection.
 *
 */

public class Grid extends ComponentContainer
{
  public static final int CELL_NOTIFY_NEVER = 0;
  public static final int CELL_NOTIFY_ALWAYS = 1;
  public static final int CELL_NOTIFY_AUTO = 2;
  
  /**
   * The columns of the grid, in display order.
   */
  protected ArrayList columns = new ArrayList(10);  // Collection
  /**
   * Holds the object that implement cell factory functionality.
   */
  private ArrayList cellProducers = new ArrayList(1);

  private boolean cellBordersVisible = false;
  private String  cellBordersColor = null;

  private int fetchWindowRows = 100;
  private int fetchWindowColumns = 20;
  private int fetchColumnOverlap = 3;
  private int fetchRowOverlap = 25;
  private int visibleHeaderRows = 10;
  private int visibleHeaderColumns = 10;
  
  private boolean fetchWindowResizeEnabled = true;
  private boolean scrollButtonsEnabled = true;
  
  private String selectedCellThemeClass = null;
  private Style selectedCellStyle = null;

  private int scrollToCellUID = 0;

  private boolean allowMultipleSelect = true;
  private boolean selectHighlightEnabled = true;
  
  private SelectionModel selectionModel = null;
  private int cellNotifyMode = CELL_NOTIFY_AUTO;
  private int activeCellNotifyMode;

  private DropTarget rowHeaderDropTarget = null;
  private DropTarget columnHeaderDropTarget = null;
  
  private int nextColumnCellIndex = 0;

  private boolean fixedScrollbarPosition = true;
  
  
  public Grid()
  {
    this(null);
  }

  /**
   * Constructs a new Grid with the given uid.
   * @param uid the desired uid for the new grid.
   */
  public Grid(String uid)
  {
    super(uid);
    setLayout(new VerticalLayout());
    setScrollingEnabled(true);
    setSelectionModel(new CellSelectionModel());
    activeCellNotifyMode = cellNotifyMode;
  }

  public void clear()
  {
    super.clear();
    
    columns.clear();
    selectionModel.clear();
    setHorizontalScrollPosition(0); 
    setVerticalScrollPosition(0);
    scrollToCellUID = 0;
    activeCellNotifyMode = cellNotifyMode;
    nextColumnCellIndex = 0;
  }

  /**
   * Trims both the row list and the columns collection.
   */
  public void trimToSize()
  {
    super.trimToSize();
    columns.trimToSize();
  }

  /**
   * Calls ensureCapacity on list and columns.
   */
  public void ensureCapactity(int rowCapacity, int columnCapacity)
  {
    super.ensureCapacity(rowCapacity);
    columns.ensureCapacity(columnCapacity);
  }

  public Object clone() throws CloneNotSupportedException 
  { 
    Object clonedObject = super.clone();
    Grid  cloned  = (Grid)clonedObject;

    // Columns are deep-copied and tied to the clone. Rows from super.clone() are pointed at the
    // clone as well.
    cloned.columns = new ArrayList();
    for (int i = 0; i < this.columns.size(); i++)
    {
      GridColumn col = (GridColumn)this.columns.get(i);
      GridColumn clonedCol = (GridColumn)col.clone();
      clonedCol.setGrid(cloned);
      clonedCol.setColumnCellIndex(col.getColumnCellIndex());
      clonedCol.setIndex(col.getIndex());
      cloned.columns.add(clonedCol);
    }
    for (int i = 0; i < cloned.getRowCount(); i++)
    {
      cloned.getRow(i).setGrid(cloned);
    }

    // The clone starts with no cell producers, no scroll mark, a copied selection model, and a
    // reset notify mode.
    cloned.cellProducers = new ArrayList();

    cloned.scrollToCellUID = 0;
    
    cloned.setSelectionModel((SelectionModel)this.selectionModel.clone());
    
    cloned.activeCellNotifyMode = cloned.cellNotifyMode;

    if (cloned.selectedCellStyle != null)
    {
      cloned.selectedCellStyle = (Style)cloned.selectedCellStyle.clone();
    }

    return cloned;
  }  
    
  /**
   * This method is responsible for relaying draw cell border information
   * to the composer.  When true, the composer will cause all cells to
   * draw with borders.
   */
  public boolean isCellBordersVisible()
  {
    return cellBordersVisible;
  }

  /**
   * @see #isCellBordersVisible
   */
  public void setCellBordersVisible(boolean cellBordersVisible)
  {
    this.cellBordersVisible = cellBordersVisible;
  }
  
  /**
   * Returns the color of the cell borders.
   */
  public String getCellBordersColor()
  {
    return cellBordersColor;
  }

  /**
   * @see #getCellBordersColor
   */
  public void setCellBordersColor(String cellBordersColor)
  {
    this.cellBordersColor = cellBordersColor;
  }

  /* (non-Javadoc)
    * @see Grid#getRow
   * @throws ArrayIndexOutOfBoundsException
   */
  public GridCell getCell(int row, int col)
  {
     return getRow(row).getCell(col);
  }

  /**
   * Returns true if, and only if, the cell at the given row and column exists.
   * @param row The row position of the cell in question.
   * @param col The column position of the cell in question.
   * @return Returns true if, and only if the cell exists.
   */
  public boolean cellExists(int row, int col)
  {
    return getRow(row).cellExists(col);
  }

  /**
   * Returns the number of columns in the Grid.
   * @return The number of <code>GridColumns</code> that have been
   * added to the Grid model.
   */
  public int getColumnCount()
  {
    return columns.size();
  }

  /**
   * @throws ArrayIndexOutOfBoundsException if given index is larger then the largest column index.
   */
  public GridColumn getColumn(int index)
  {
     return (GridColumn)columns.get(index);
  }

  public void addColumn(GridColumn column) throws ModelException
  {
    insertColumn(getColumnCount(), column);
  }

  public void insertColumn(int index, GridColumn column) throws ModelException
  {
    if (column == null)
    {
      throw new ModelException(-13328);
    }

    // Can't insert the same column twice!
    if (column != null && column.getGrid() == this)
    {
      throw new ModelException(-13329);
    }

    // Taken before the column joins the list, so the free-slot scan only sees columns already in
    // the grid.
    int nextIndex = nextAvailableCellIndex();
    // Any index at or past the end appends. Only a middle insert renumbers all columns; an append
    // needs only its own position.
    if (index >= getColumnCount())
    {
      columns.add(column);
      column.setIndex(getColumnCount() - 1);
    }
    else
    {
      columns.add(index, column);
      setColumnPositions();
    }
    // The column cell index is kept apart from the display position, so it stays fixed when
    // columns are moved or deleted.
    column.setColumnCellIndex(nextIndex);

  
    int row = 0;
    GridCell cell;
    // Counts down column.size() times but always reads cell 0. Each pass either moves the head
    // cell into a row or removes it, so the next cell becomes cell 0.
    for (int k = column.size(); k > 0; k--)
    {
      cell = column.getCell(0);
      // Rows run out when the column has more cells than the grid has rows, so empty rows are
      // added to hold the extra cells.
      GridRow newRow = (row < getRowCount()) ? this.getRow(row) : null;
      if (newRow == null)
      {
        newRow = new GridRow();
        addRow(newRow);
      }

      if (cell != null)
      {
        newRow.replace(index, cell);
      }
      else
      {
        column.remove(0);
      }
      row++;
    }

    // Set last: the duplicate check above tests getGrid() == this, so setting it earlier would
    // make a failed insert look already inserted.
    column.setGrid(this);
  }

  /**
   * Returns the smallest column cell index no column in the grid uses. The fast path holds while
   * indexes were handed out as 0..n-1 and none was freed.
   */
  private synchronized int nextAvailableCellIndex()
  {
    // Example: 3 columns holding indexes 0,1,2 and a counter of 3 return 3 and move the counter to
    // 4.
    if (columns.size() == nextColumnCellIndex)
    {
       return nextColumnCellIndex++;
    }

    // Starts at 1, so the table below has at least two slots even when every index is 0 or
    // negative.
    int largest = 1;
    for (int i=0;i<columns.size();i++)
    {
       GridColumn column = (GridColumn)columns.get(i);
       if (column.getColumnCellIndex() > largest)
           largest = column.getColumnCellIndex();
    }

    // Example: indexes {0,2} give largest=2 and used=[T,F,T], so 1 is returned. If every slot is
    // used, i ends at used.length, one past the largest.
    boolean[] used = new boolean[largest + 1];
    for (int i=0;i<columns.size();i++)
    {
      GridColumn column = (GridColumn)columns.get(i);
      // Negative indexes are skipped because they have no slot in the table.
      if (column != null && column.getColumnCellIndex() >= 0)
      used[column.getColumnCellIndex()] = true;
    }

    int i;
    for (i=0;i<used.length;i++)
      if (!used[i])
        break;

    return i;
  }


  public void deleteColumn(int col)
  {
     deleteColumn((GridColumn)columns.get(col));
  }

  public void deleteColumn(GridColumn column)
  {
    // Uses the column's stored index, so a column from another grid, or a stale one, can give a
    // wrong position. Only -1 is treated as absent.
    int col = getColumnPosition(column);

    if (col == -1) return;

    for (int row = 0; row < getRowCount(); row++)
    {
      GridRow grdRow = getRow(row);
      if (grdRow != null)
      {
        try
        {
          // Clears this column's cell in each row. A failed replace is ignored, so the column is
          // still removed even if some rows keep their cell.
          grdRow.replace(col, null);
        }
        catch (ModelException ex)
        {
        }
      }
    }

    columns.remove(column);
    // Every later column shifts left, so all stored indexes are renumbered.
    setColumnPositions();
  }

  /**
   * @param from is index of column to be moved.
   * @param to index of desired location.  This can be equal to the position of the first column after the drop location, or the number of columns.
   */
  public void moveColumn(int from, int to)
  {
    // 'to' is a drop position taken before removal. Example: from=1, to=4 in 5 columns places the
    // column at index 3 once it is removed, with the others shifting left.
    if (from == to)
       return;
    // to == getColumnCount() is allowed and means after the last column. Negative values are not
    // checked here.
    if (to > this.getColumnCount())
        throw new IndexOutOfBoundsException();
    if (to > from)
        --to;
    
    GridColumn column = (GridColumn)(columns.remove(from));
    if (to >= columns.size())
        columns.add(column);
    else
        columns.add(to, column);
    setColumnPositions();
  }

  public int getColumnPosition(GridColumn column)
  {
     return column.getIndex();
  }

  public Iterator columnIterator()
  {
    return columns.iterator();
  }

  /**
   * Returns the number of rows currently in the model.
   * @return The current number of <code>GridRow</code>'s held
   * by the <code>Grid</code>.
   */
  public int getRowCount()
  {
    return size();
  }

  /**
   * Retrieves a Row.
   * @param row The position of the row to return.  Note that
   * the class does not check if the requested row is out of
   * bounds, and may cause an ArrayOutOfBoundsException to be thrown.
   * @throws ArrayIndexOutOfBoundsException if given index is larger then the largest row index.
   */
  public GridRow getRow(int row)
  {
     return (GridRow)get(row);
  }

  public void addRow(GridRow row) throws ModelException
  {
    insertRow(getRowCount(), row);
  }

  /**
   * Like insertColumn, an index at or past the end appends and only a middle insert renumbers
   * rows. The row's grid is set after it has its position.
   */
  public void insertRow(int index, GridRow row) throws ModelException
  {
    if (index >= size())
    {
      super.add(row);
      row.setIndex(size() - 1);
    }
    else
    {
      super.insert(index, row);
      setRowPositions();
    }
    row.setGrid(this);
  }

  public void add(Component row) throws ModelException
  {
    addRow((GridRow)row);
  }
  
  public void insert(int index, Component row) throws ModelException
  {
    insertRow(index, (GridRow)row);
  }
  
  /**
   * All removals renumber rows so that getIndex() keeps matching the list position. The boolean
   * form renumbers only when something was removed.
   */
  public boolean remove(Component row)
  {
    boolean success = super.remove(row);
    if (success) 
        setRowPositions();
    return success;
  }
  
  public Component remove(int row)
  {
    Component removed = super.remove(row);
    setRowPositions();
    return removed;
  }

  public Component remove(String uid)
  {
    Component removed = super.remove(uid);
    setRowPositions();
    return removed;
  }
  
  /**
   * Returns false for a row not in this grid. The replacement takes the old row's position.
   */
  public boolean replace(Component oldrow, Component newrow) throws ModelException
  {
    GridRow row = (GridRow)oldrow;
    if (!contains(row)) return false;
    int index = row.getIndex();
    deleteRow(index);
    insertRow(index, (GridRow)newrow);
    return true;
  }

  public boolean replace(int index, Component row) throws ModelException
  {
    deleteRow(index);
    insertRow(index, (GridRow)row);
    return true;
  }
        
  /**
   * Deletes the specified row.
   * @param row The position of the row to delete.  Note that
   * the class does not check if the requested row is out of
   * bounds, and may cause an ArrayOutOfBoundsException to be
   * thrown.
   * @throws ArrayIndexOutOfBoundsException if the given position is larger then the largest index of the row's.
   */
  public void deleteRow(int row)
  {
     deleteRow(getRow(row));
  }

  /**
   * Deletes the specified row from the collection
   * @param row is row to be deleted.
   */
  public void deleteRow(GridRow row)
  {
    row.delete();
    setRowPositions();
  }

  public int getRowPosition(GridRow row)
  {
    return row.getIndex();
  }

  /**
   * @param from is index of row to be moved.
   * @param to index of desired location.  This can be equal to the position of the first row after the drop location, or the number of rows.
   */
  public void moveRow(int from, int to)
  {
    // Same drop-position rule as moveColumn.
    if (from == to)
       return;
    if (to > this.getRowCount())
        throw new IndexOutOfBoundsException();
    if (to > from)
      to--;
    // A failed re-insert is ignored. That can leave the row out of the grid, and the renumbering
    // below runs either way.
    try
    {
      GridRow row = (GridRow)super.remove(from);
      if (to >= size())
          super.add(row);
      else
          super.insert(to, row);
    }
    catch (ModelException ex)
    {
    }

    setRowPositions();
  }

  public Iterator rowIterator()
  {
    return this.iterator();
  }

  /**
   * Adding the same producer again does not duplicate it; it only moves it to the front. Null is
   * ignored.
   */
  public void addCellProducer(IGridCellProducer prod)
  {
    if (prod != null)
    {
      // Move producer to the front so the most recently added one is asked first.
      cellProducers.remove(prod);
      cellProducers.add(0, prod);
    }
  }

    public void removeCellProducer(IGridCellProducer prod)
    {
        cellProducers.remove(prod);
    }
  
  /**
   * Calls all registered listeners until one returns a non-NULL. if no GridCellProducer provides a cell
   * the method will return null.
   * @return A gridCell if the created cell is not null.
   */
  protected GridCell createCell(GridRow row, GridColumn col) throws Exception
  {
    IGridCellProducer prod;
    GridCell cell;
    // The first producer to return a non-null cell wins; the rest are not asked.
    for (int i = 0; i < cellProducers.size(); i++)
    {
      prod = (IGridCellProducer)cellProducers.get(i);
      cell = prod.gridCellProducer(row, col);
      if (cell != null)
      {
        return cell;
      }
    }
    return null;
  }

  //***********************************************************************
  //* CELL SELECTION METHODS 
  //***********************************************************************

  public GridCell[] getSelectedCells()
  {
    return getSelectedCells(true);
  }

  public Object[] getSelection()
  {
    return selectionModel.getSelection();
  }

  void select(Object obj, boolean isSelected)
  {
    selectionModel.select(obj, isSelected);
  }

  //Checks if all cells are selected, and send event to notify everyone if they are.
  public GridCell[] getSelectedCells(boolean updateAllCells)
  {
    // In select-all mode the cell set is rebuilt first, and an event is sent only when that
    // changed something.
    if (updateAllCells && selectionModel.isSelectAllCells())
    {
      if (selectionModel.selectAllCells(true))
        sendSelectionChangedEvent();
    }
    return selectionModel.getSelectedCells();
  }

  /**
   * Any explicit choice of cells ends select-all mode.
   */
  public void selectCells(GridCell[] cells, boolean select)
  {
    selectionModel.setSelectAllCells(false);
    selectionModel.selectCells(cells, select);
    sendSelectionChangedEvent();
  }
  
  public void setSelectedCells(GridCell[] cells)
  {
    selectionModel.setSelectAllCells(false);
    // Deselects the current cells one by one instead of clearing the model, so each cell gets its
    // deselect from the model.
    selectionModel.selectCells(selectionModel.getSelectedCells(), false);
    selectionModel.selectCells(cells, true);
    sendSelectionChangedEvent();
  }

  /**
   * Unselect all cells.
   */
  public void clearSelectedCells() throws Exception
  {
    setSelectedCells(new GridCell[0]);
  }


/**
 * Return the number of column header rows in the grid.
 * 
 */
public int numberOfColumnHeaderRows() {
		int count = 0;
		Iterator it = rowIterator();
		while (it.hasNext()) {
			GridRow row = (GridRow) it.next();
			if (row != null && row.isHeader()) {
				count++;
			}
		}
		return count;
	}


/**
 * Return the number of row header columns in the Grid.
 * 
 */
public int numberOfRowHeaderColumns() {
		int count = 0;
		Iterator it = columnIterator();
		while (it.hasNext()) {
			GridColumn col = (GridColumn) it.next();
			if (col != null && col.isHeader()) {
				count++;
			}
		}
		return count;
	}


  /**
   * Goes through the Grid and spans any repeated column headers
   */
  public void repairColumnSpans()
  {

    GridRow  row;
    GridCell cell;
    int      curColumnIndex        = 0;
    int      curColumnCount        = 0;
    int      columnStart;

    // Renumbers the span index of each header-row cell from left to right as 1,2,3,... within each
    // run. It then sets every cell's span count, walking right to left, to its run's last index.
    Iterator itRows = rowIterator();
    while (itRows.hasNext())
    {
      row = (GridRow)itRows.next();

      // Only interested in Column Header rows
      if (row.isHeader() == false) continue;

      curColumnIndex = -1;
      curColumnCount = -1;
      columnStart = 1;
      for( int ptr=0; ptr<row.size(); ptr++ )
      {
        cell = row.getCell(ptr);

        // A null cell breaks a run, so spans never reach across a gap.
        if (cell == null)
        {
          curColumnIndex = -1;
          curColumnCount = -1;
          continue;
        }
        // A new run starts on a single cell, a change of span count, or a span index lower than
        // the last one. Example: old (count,index) pairs (2,1),(2,2),(2,1) become runs [1,2] and
        // [1].
        if (cell.getCellColumnSpanCount() == 1 ||
            cell.getCellColumnSpanCount() != curColumnCount  ||
            cell.getCellColumnSpanIndex() < curColumnIndex)
        {
          curColumnCount = cell.getCellColumnSpanCount();
          columnStart = 1;
        }
        else
        {
          columnStart++;
        }
        curColumnIndex = cell.getCellColumnSpanIndex();
        cell.setCellColumnSpanIndex(columnStart);
      }

      // Run the last loop backward to set the column span counts
      curColumnIndex = -1;
      for( int ptr=row.size(); ptr>0; ptr-- )
      {
        cell = row.getCell(ptr-1);
        
        if (cell == null)
        {
          curColumnIndex = -1;
          continue;
        }

        // The first cell met from the right in a run holds the run length, because its index was
        // set last in the forward pass.
        if (curColumnIndex == -1)
        {
          curColumnIndex = cell.getCellColumnSpanIndex();
        }
        cell.setCellColumnSpanCount( curColumnIndex );
        // Index 1 marks the start of a run, so the next cell to the left begins a new one.
        if (cell.getCellColumnSpanIndex() == 1)
        {
          curColumnIndex = -1;
        }
      }
    }
  }


  /**
   * Goes through the Grid and spans any repeated row headers
   */
  public void repairRowSpans()
  {

    GridColumn  column;
    GridCell    cell;
    int         curRowIndex        = 0;
    int         curRowCount        = 0;
    int         rowStart;

    // Works like repairColumnSpans, but down header columns and over row span fields.
    Iterator itColumns = columnIterator();
    while (itColumns.hasNext())
    {
      column = (GridColumn)itColumns.next();

      // Only interested in Row Header columns
      if (column.isHeader() == false) continue;

      curRowIndex = -1;
      curRowCount = -1;
      rowStart = 1;
      for( int ptr=0; ptr<column.size(); ptr++ )
      {
        cell = column.getCell(ptr);

        if (cell == null)
        {
          curRowIndex = -1;
          curRowCount = -1;
          continue;
        }
        if (cell.getCellRowSpanCount() == 1 ||
            cell.getCellRowSpanCount() != curRowCount  ||
            cell.getCellRowSpanIndex() < curRowIndex)
        {
          curRowCount = cell.getCellRowSpanCount();
          rowStart = 1;
        }
        else
        {
          rowStart++;
        }
        curRowIndex = cell.getCellRowSpanIndex();
        cell.setCellRowSpanIndex(rowStart);
      }

      // Run the last loop backward to set the Row span counts
      curRowIndex = -1;
      for( int ptr=column.size(); ptr>0; ptr-- )
      {
        cell = column.getCell(ptr-1);
        
        if (cell == null)
        {
          curRowIndex = -1;
          continue;
        }

        if (curRowIndex == -1)
        {
          curRowIndex = cell.getCellRowSpanIndex();
        }
        cell.setCellRowSpanCount( curRowIndex );
        if (cell.getCellRowSpanIndex() == 1)
        {
          curRowIndex = -1;
        }
      }
    }
  }
  
  /** Marks the cell to scroll to; null clears the mark. */
  public void scrollTo(GridCell gc)
  {
    // A cell from another grid is ignored and the current mark stays. changed() is called so the
    // marked cell is redrawn; a failure there is ignored.
    if (gc == null)
      scrollToCellUID = 0;
    else if (gc.getGrid() == this)
    {
      scrollToCellUID = gc.getUID();
      try
      {
        gc.changed();
      }
      catch (ModelException ex)
      {
      }
    }
  }

  /**
   * UID 0 means no mark, so a cell whose UID is 0 would also read as marked after a clear.
   */
  public boolean isScrollToCell(GridCell gc)
  {
    return gc != null && gc.getUID() == scrollToCellUID; 
  }

  public boolean handleRightClickEvent(RightClickEvent e) throws Exception {
  	// Selects the grid itself before normal right-click handling.
  	this.getDispatcher().dispatchEvent(new SelectedEvent(this));
  	return super.handleRightClickEvent(e);
  }

  public boolean handleUnselectedEvent(UnselectedEvent event) throws Exception
  {
    Component selectedComponent = event.getComponent();
    // Only cells of this grid change the selection. Deselecting the grid itself clears all
    // selected cells.
    if (selectedComponent instanceof GridCell && ((GridCell)selectedComponent).getGrid() == this)
    {
      selectionModel.selectCell((GridCell)selectedComponent, false);
      this.getDispatcher().dispatchEvent(new SelectedEvent(this));
      sendSelectionChangedEvent();
    }
    else if (selectedComponent == this)
    {
      clearSelectedCells();
    }
    return super.handleUnselectedEvent(event);
  }

  public boolean handleSelectedEvent(SelectedEvent event) throws Exception
  {
    Component selectedComponent = event.getComponent();
    if (selectedComponent instanceof GridCell && ((GridCell)selectedComponent).getGrid() == this) 
    {
      selectionModel.selectCell((GridCell)selectedComponent, true);
      this.getDispatcher().dispatchEvent(new SelectedEvent(this));
      sendSelectionChangedEvent();
    }
    return super.handleSelectedEvent(event);
  }

  public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception
  {
    Component comp = event.getComponent();
    
    // Handles only selection sent to this grid with the external-originator attribute set. Every
    // path returns false.
    if (comp == this && event.getAttribute("ModelEvent.EXTERNALORIGINATOR") != null)
    {
      // Unset the currently selected cells.
      GridCell[] cell = selectionModel.getSelectedCells();
      for (int k=cell.length; k-->0; )
        cell[k].setSelectedNoNotify(false);
      
      selectionModel.clear();
      Integer[] selection = event.getSelection();

      // Below 50 UIDs, each is looked up with a full component search. From 50 up, one pass builds
      // a UID-to-cell map instead.
      if (selection.length < 50)
      {
        for (int i=0;i<selection.length;i++)
        {
          GridCell cellFromUID = (GridCell)searchForComponent(selection[i].intValue()); //this will loop through all components, so don't call this every time
          if (cellFromUID != null)
          {
            // Spanned cells use selectSingleCell, which is separate from the selectCell path used
            // for plain cells.
            if (cellFromUID.getCellColumnSpanCount() > 1 ||
                cellFromUID.getCellRowSpanCount()    > 1)
            {
              selectionModel.selectSingleCell(cellFromUID, true);
            }
            else
            {
              selectionModel.selectCell(cellFromUID, true);
            }
          }
        }
      }
      else
      {
        HashMap uidToCell = new HashMap(selection.length);
        for (int r=0;r<getRowCount();r++)
        {
          GridRow row = this.getRow(r);
          for (int c=0;c<this.getColumnCount();c++)
          {
            if (row.cellExists(c))
            {
              GridCell currCell = row.getCell(c);
              uidToCell.put(new Integer(currCell.getUID()), currCell);
            }
          }
        }
        for (int i=0;i<selection.length;i++)
        {
          GridCell cellFromUID = (GridCell)uidToCell.get(selection[i]);
          if (cellFromUID != null)
          {
            if (cellFromUID.getCellColumnSpanCount() > 1 ||
                cellFromUID.getCellRowSpanCount()    > 1)
            {
              selectionModel.selectSingleCell(cellFromUID, true);
            }
            else
            {
              selectionModel.selectCell(cellFromUID, true);
            }
          }
        }
      }

      if (comp == this)
        this.getDispatcher().dispatchEvent(new SelectedEvent(this));
      return false;
    }
    return false;
  }

  private void setRowPositions()
  {
    for (int i = 0; i < this.getRowCount(); i++)
    {
       GridRow row = getRow(i);
       if (row != null)
           row.setIndex(i);
    }
  }

  private void setColumnPositions()
  {
    for (int i = 0; i < this.getColumnCount(); i++)
    {
       GridColumn column = getColumn(i);
       if (column != null)
           column.setIndex(i);
    }
  }

  
  public int getFetchWindowRows()
  {
    return fetchWindowRows;
  }
  
  public void setFetchWindowRows(int fetchWindowRows)
  {
    this.fetchWindowRows = fetchWindowRows;
  }
  
  public int getFetchWindowColumns()
  {
    return fetchWindowColumns;
  }
  
  public void setFetchWindowColumns(int fetchWindowColumns)
  {
    this.fetchWindowColumns = fetchWindowColumns;
  }
  
  public int getFetchColumnOverlap()
  {
    return fetchColumnOverlap;
  }
  
  public void setFetchColumnOverlap(int fetchColumnOverlap)
  {
    this.fetchColumnOverlap = fetchColumnOverlap;
  }
  
  public int getFetchRowOverlap()
  {
    return fetchRowOverlap;
  }
  
  public void setFetchRowOverlap(int fetchRowOverlap)
  {
    this.fetchRowOverlap = fetchRowOverlap;
  }
  
  public int getVisibleHeaderRows()
  {
    return visibleHeaderRows;
  }
  
  public void setVisibleHeaderRows(int visibleHeaderRows)
  {
    this.visibleHeaderRows = visibleHeaderRows;
  }
  
  public int getVisibleHeaderColumns()
  {
    return visibleHeaderColumns;
  }
  
  public void setVisibleHeaderColumns(int visibleHeaderColumns)
  {
    this.visibleHeaderColumns = visibleHeaderColumns;
  }
  
  public boolean isScrollButtonsEnabled()
  {
    return scrollButtonsEnabled;
  }
  
  public void setScrollButtonsEnabled(boolean scrollButtonsEnabled)
  {
    this.scrollButtonsEnabled = scrollButtonsEnabled;
  }
  
  public String getSelectedCellThemeClass()
  {
    return selectedCellThemeClass;
  }
  
  public void setSelectedCellThemeClass(String selectedCellThemeClass)
  {
    this.selectedCellThemeClass = selectedCellThemeClass;
  }
  
  public Style getSelectedCellStyle()
  {
    return selectedCellStyle;
  }
  
  public void setSelectedCellStyle(Style selectedCellStyle)
  {
    this.selectedCellStyle = selectedCellStyle;
  }
  
  public boolean isFetchWindowResizeEnabled()
  {
    return fetchWindowResizeEnabled;
  }
  
  public void setFetchWindowResizeEnabled(boolean fetchWindowResizeEnabled)
  {
    this.fetchWindowResizeEnabled = fetchWindowResizeEnabled;
  }
  
  public void selectAllCells()
  {
    if (selectionModel.selectAllCells(false))
        sendSelectionChangedEvent();
  }

  public boolean isFixedScrollbarPosition()
  {
    return fixedScrollbarPosition;
  }
  
  public void setFixedScrollbarPosition(boolean fixedScrollbarPosition)
  {
    this.fixedScrollbarPosition = fixedScrollbarPosition;
  }
  
  // Dispatches the UIDs of the selected cells, skipping non-leading cells of spans.
  private void sendSelectionChangedEvent()
  {
    ArrayList uids = new ArrayList();
    GridCell[] selected = selectionModel.getSelectedCells();
    // Only the leading cell of a span, with row and column span index at most 1, is reported, so a
    // spanned block gives one UID. Dispatch errors are ignored.
    for (int i=selected.length;i-->0; )
    {
      GridCell currCell = selected[i];
      if (currCell.getCellRowSpanIndex() <= 1 && currCell.getCellColumnSpanIndex() <= 1)
      {
        uids.add(new Integer(currCell.getUID()));
      }
    }
    try
    {
      SelectionChangedEvent event = new SelectionChangedEvent(this, (Integer[])uids.toArray(new Integer[uids.size()]));
      this.getDispatcher().dispatchEvent(event);
    }
    catch (Exception ex)
    {
    }
  }
  
  //***********************************************************************
  //* PROPERTY MAINTENANCE ACCESSOR METHODS
  //***********************************************************************
  public boolean isSelectHighlightEnabled()
  {
    return selectHighlightEnabled;
  }

  /**
   * @param enabled This is a property used to inform the composer that
   * selected cells should be highlighted when selected.  It is up to the composer to
   * decide how to highlight the selected cells.
   *
   */
  public void setSelectHighlightEnabled(boolean enabled)
  {
    selectHighlightEnabled = enabled;
  }

  public boolean isAllowMultipleSelect()
  {
    return allowMultipleSelect;
  }

  /**
   * If true, this grid is in "multiple selection" mode, meaning that the user can CTRL-click
   * to select multiple cells.
   */
  public void setAllowMultipleSelect(boolean allowMultipleSelect)
  {
    this.allowMultipleSelect = allowMultipleSelect;
  }
  
  public SelectionModel getSelectionModel()
  {
    return selectionModel;
  }

  public void setSelectionModel(SelectionModel selectionModel)
  {
    this.selectionModel = selectionModel;
    // The model is tied back to this grid; null is not accepted.
    selectionModel.setGrid(this);
  }
  
  public int getCellNotifyMode()
  {
    return this.cellNotifyMode ;
  }
  
  /**
   * Get the DropTarget of the row headers.
   * 
   */
  public DropTarget getRowHeaderDropTarget()
  {
  	  return this.rowHeaderDropTarget;
  }
  
  public void setRowHeaderDropTarget(DropTarget target)
  {
  	  this.rowHeaderDropTarget = target;
  }  

  /**
   * Get the DropTarget of the column headers.
   * 
   */
  public DropTarget getColumnHeaderDropTarget()
  {
  	  return this.columnHeaderDropTarget;
  }
  
  public void setColumnHeaderDropTarget(DropTarget target)
  {
  	  this.columnHeaderDropTarget = target;
  }  
  
  /**
   * Sets the mode for which under which cell rebuilt notification get sent.
   * @param cellNotifyMode has to be CELL_NOTIFY_NEVER, CELL_NOTIFY_ALWAYS, or CELL_NOTIFY_AUTO; other values are ignored.
   */
  public void setCellNotifyMode(int cellNotifyMode)
  {
    // Values other than the three modes are ignored without error. Setting a mode also resets the
    // active mode.
    if (cellNotifyMode == CELL_NOTIFY_ALWAYS || cellNotifyMode == CELL_NOTIFY_AUTO || cellNotifyMode == CELL_NOTIFY_NEVER)
    {
      this.cellNotifyMode = cellNotifyMode;
      activeCellNotifyMode = cellNotifyMode;
    }
  }

  //Notify the cells are completely built, so they can fire events.
  void sendCellRebuiltNotify(GridCell cell) throws Exception
  {
    // The active mode can differ from the configured one because AUTO settles after the first
    // notification.
    if (activeCellNotifyMode == CELL_NOTIFY_NEVER) return;

    ComponentRebuiltNotify notify = new ComponentRebuiltNotify(cell);
    boolean handled = getDispatcher().dispatchEvent(notify);
    if (activeCellNotifyMode == CELL_NOTIFY_AUTO)
    {
      // In AUTO mode, the first notification decides the mode. If anything handled it or a handler
      // was found, later ones are always sent; if not, none are sent until clear(), cloning or
      // setCellNotifyMode resets it.
      activeCellNotifyMode = (handled || notify.isHandlerFound()) ? CELL_NOTIFY_ALWAYS : CELL_NOTIFY_NEVER;
    }
  }    
}
