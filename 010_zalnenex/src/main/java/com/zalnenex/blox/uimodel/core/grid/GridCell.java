package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;

import java.util.ArrayList;

/**
 * A cell within a grid. 
 * <p>
 * GridCell objects can be inserted into a <code>GridRow</code> 
 * and all cells in a row make up a <code>Grid</code>.
 * A cell can also be inserted into a <code>GridColumn</code> but its container will always
 * be a row.  Doing this will, in effect, allow the cell to be bookmarked.  If you insert a cell
 * into a column and then later move it, the cell is not notified of the move.
 */
public class GridCell extends ComponentContainer {
  /**
   * One layout instance is shared by every cell, so changing it changes the layout of all cells.
   */
  private static HorizontalLayout defaultLayout = new HorizontalLayout();
  /**
   * Read-only fallback holding the default span and indent values; cells only allocate their own
   * CellProperties when a setter is called.
   */
  private static CellProperties defaultCellProperties = new CellProperties();
    private CellProperties cellProperties = null;
    private GridColumn column = null;
/**
 * Constructs and initializes a GridCell object
 */
	public GridCell() {
		// Delegates with a null name; cells built this way have no name until one is set.
		this(null);
	}
/**
  Constructs and initializes a new GridCell object with the specified name.  All
  cells within a grid should have a name.
  @param name The unique name of this GridCell
  @see Component#setName(String)
 */
	public GridCell(String name) {
		super(name); 
		// Cells are clickable by default so they can take part in selection.
		setClickable(true);
        setLayout(defaultLayout);
	}
     
    /**
     * Returns the grid that contains this cell. Null is returned if the cell
     * is not yet contained within a grid.
     * @return The grid containing this cell; null if the grid is not yet 
     * available.
     */
    public Grid getGrid() {
        GridRow row = getRow();
        if (row != null) {
            return row.getGrid();
        }
        return null;
    }
        
    /**
     * Performs a shallow clone of this cell. The container is not cloned nor
     * is the column or items within the cell
     * @return The newly cloned cell object
     * @throws CloneNotSupportedException Thrown if clone is not supported
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the parent, column link and children with this cell; only CellProperties
        // is copied, so span and indent edits on the clone do not touch the original.
        GridCell cell = (GridCell) super.clone();
        if (cellProperties != null) {
            cell.cellProperties = (CellProperties) cellProperties.clone();
        }
        return cell;
    }

    /**
     * Returns the number of rows this cell will span vertically.
     * @return the number of rows this cell will span vertically.
     */
    public int getCellRowSpanCount() {
      // When no properties are set, this reads the default column span count, which is also 1, so
      // the result matches the default row span count.
      return cellProperties == null ? defaultCellProperties.cellColumnSpanCount : cellProperties.cellRowSpanCount;
    }

    /**
     * Sets the number of rows this cell will span vertically.
     */
    public void setCellRowSpanCount(int cellRowSpanCount) {
		// Values below 1 are ignored silently and the previous span stays in place.
		if (cellRowSpanCount >= 1) {
			if (cellProperties == null) cellProperties = new CellProperties();
			cellProperties.cellRowSpanCount = cellRowSpanCount;
		}
    }    
    	
    /**
     * Returns the number of columns this cell will span horizontally.
     * @return the number of columns this cell will span horizontally.
     */
    public int getCellColumnSpanCount() {
      return cellProperties == null ? defaultCellProperties.cellColumnSpanCount : cellProperties.cellColumnSpanCount;
    }
    /**
     * Sets the number of columns this cell will span horizontally.
     */
    public void setCellColumnSpanCount(int cellColumnSpanCount) {
    	if (cellColumnSpanCount >= 1) {
			if (cellProperties == null) cellProperties = new CellProperties();
    		cellProperties.cellColumnSpanCount = cellColumnSpanCount;
    	}
    }

    /**
     * Returns the 1-based column index for this cell. A value of 1 means
     * the cell is the first cell which is presented in the UI, so that
     * is the only cell which is shown in the UI. 2 refers to the next
     * cell over, etc. 
     * @return The 1-based cell column span index value
     */
    public int getCellColumnSpanIndex() {
        return cellProperties == null ? defaultCellProperties.cellColumnSpanIndex : cellProperties.cellColumnSpanIndex;
    }
    /**
     * Sets the 1-based column index for this cell; see {@link #getCellColumnSpanIndex()}
     * @param cellColumnSpanIndex The column span index
     */
    public void setCellColumnSpanIndex(int cellColumnSpanIndex) {
    	if (cellColumnSpanIndex >= 1) {
			if (cellProperties == null) cellProperties = new CellProperties();
    		cellProperties.cellColumnSpanIndex = cellColumnSpanIndex;
    	}
    }

    /**
     * Returns the 1-based row index for this cell. A value of 1 means the
     * cell is the top cell which is presented in the UI, so that is the
     * only cell which is shown in the UI. 2 refers to the next cell down, etc.
     * @return The 1-based row span index value
     */
    public int getCellRowSpanIndex() {
        return cellProperties == null ? defaultCellProperties.cellRowSpanIndex : cellProperties.cellRowSpanIndex;
    }
    /**
     * Sets the 1-based row index for this cell; see {@link #getCellRowSpanIndex()}
     * @param cellRowSpanIndex The row span index
     */
    public void setCellRowSpanIndex(int cellRowSpanIndex) {
    	if (cellRowSpanIndex >= 1) {
			if (cellProperties == null) cellProperties = new CellProperties();
    		cellProperties.cellRowSpanIndex = cellRowSpanIndex;
    	}
    }
    
    /**
     * Returns true if this cell stores a row header
     * @return True if row header, false if not
     */
    public boolean isRowHeader() {
        // A cell is a row header when its column is a header column; a cell with no resolvable
        // column is never a row header.
        GridColumn column = getColumn();
        return column == null ? false : column.isHeader(); 
    }
    
    /**
     * Returns true if this cell stores a column header
     * @return True if column header, false if not
     */
    public boolean isColumnHeader() {
      GridRow row = getRow();
	  return row == null ? false : row.isHeader();
    }

	/**
	  Returns an indentation value for this cell. 
	  If the cell is a row header in a Grid, the 
	  cell will be indented this many pixels to the right 
	  in order to emphasize a hierarchical relationship
	  between this cell and its neighbors in the grid. 
	  @return The number of pixels to indent
	 */
	public int getIndent() {
		return cellProperties == null ? defaultCellProperties.indent : cellProperties.indent;
	}

	/**
	  Sets an indentation value for this cell. 
	  If the cell is a row header in a Grid, the 
	  cell will be indented this many pixels to the right 
	  in order to emphasize a hierarchical relationship
	  between this cell and its neighbors in the grid. 
	  @param indent The number of pixels to indent
	 */
	public void setIndent(int indent) {
		// Unlike the span setters, any value is accepted here, including zero and negatives.
		if (cellProperties == null) cellProperties = new CellProperties();
		cellProperties.indent = indent;
	}

    /**
     * Returns the row which contains this cell
     * @return The row containing this cell
     */
	public GridRow getRow() {
		// Throws ClassCastException if the parent is a container other than a GridRow.
		return (GridRow) getParent();
	}
	
    /**
     * Returns the column which is associated with this cell. Null is returned
     * if this cell is not contained within a grid.
     * @return the column associated with this cell
     */
	public GridColumn getColumn() {
		// The column found by the search below is cached; setParent clears it so a moved cell
		// looks it up again.
		if (column != null) {
			return column;
		}
		GridRow row = getRow();
		if (row == null) {
			return null;
		}
		// The physical position in the row can differ from the visible column index once columns
		// move, so this is matched against each column's bookmarked cell index.
		int columnIndex = row.getPosition(this);    // the position in the row is not the column index
		if (columnIndex != -1) {
			Grid grid = getGrid();
			if (grid == null) {
				return null;
			}
			// Fast path: before any column has moved, the column at the same index usually
			// bookmarks this position.
			if (columnIndex < grid.getColumnCount()) {
				GridColumn column = grid.getColumn(columnIndex);
				if (column != null && column.getColumnCellIndex() == columnIndex) {
					this.column = column;
					return column;
				}
 			}
			// If the column wasn't found above, search all columns
			int maxIndex = grid.getColumnCount();
			// Slow path: a linear scan over all columns, which costs O(columns) on each cache
			// miss.
			for (int i = 0; i < maxIndex; i++) {
				GridColumn column = grid.getColumn(i);
				if (column.getColumnCellIndex() == columnIndex) {
					// the position in the row is not the same as column index so look for column cell
					this.column = column;
					return column;
				}
			}
		}
		return null;
    }

    void setColumn(GridColumn column) {
        this.column = column;
    }
    
    /**
     * Returns the string value contained within this cell. Null is returned if this
     * cell does not have a value.
     * @return The string value contained within
     */
    public String getValue() {    
        // Only the first Static found is used; any further Static children are ignored.
        ArrayList arrayList = searchForAllComponents(Static.class);
        if (arrayList.size() == 0) {            
        	return null;
        } else {
            return ((Static)arrayList.get(0)).getTitle();
        }                    
    } 

    /**
     * Sets the string value
     * @param value
     */
    public void setValue(String value) {    
        ArrayList arrayList = searchForAllComponents(Static.class);
        if (arrayList.size() == 0) {
            // A ModelException from add is swallowed, so the value may silently not be stored.
            try {            
                Static content = new Static(value) ;
				// New value labels do not wrap text.
				content.setTextWrapped(false);
                add(content);
            } catch (ModelException e) {}
        } else {
            ((Static)arrayList.get(0)).setTitle(value);
        }                    
    }     
    
	public void setSelected(boolean value) {
        Grid grid = getGrid();
        if (grid != null) {
            // Inside a grid, selection goes through the grid so that spans and the selection model
            // are applied; this cell's own flag is then set without notification.
            grid.selectCells(new GridCell[] {this}, value);
        } else {
            super.setSelected(value);
        }
	}

    /**
     * For internal use only. 
     * @param value The new selection value
     */
    void setSelectedNoNotify(boolean value) {
        super.setSelected(value);
    }

    public void setParent(ComponentContainer parent) {
        super.setParent(parent);
        // Clears the cached column because a new parent row can give a different position.
        column = null;        
    }     
    
    private static class CellProperties implements Cloneable {
        /**
         * Span counts and span indices are 1-based; a cell with no span has count 1 and index 1.
         */
        protected int cellRowSpanCount = 1;
        protected int cellRowSpanIndex = 1;
        
        protected int cellColumnSpanCount = 1;
        protected int cellColumnSpanIndex = 1;
        protected int indent = 0;

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }        
}
