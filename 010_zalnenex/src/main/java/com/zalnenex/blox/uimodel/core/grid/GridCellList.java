package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.uimodel.core.ComponentContainer;

/**
 * Base class for rows and columns in a grid. 
 * Grids are implemented as a collection of GridRow objects.
 * The children of a row represent cells of that row.
 * A grid can also have a collection of GridColumn objects.
 * The children of a column object reference the cells in the row.
 */
public abstract class GridCellList extends ComponentContainer {
    
    protected Grid grid;
    protected boolean header = false;
    protected boolean locked = false;
    protected int index = -1;
    private int pagebreak = 0;
    
    protected GridCellList() {
        super();
    }
    
    /**
     * Constructs and initializes a GridCellList with a specific name
     * @param name The name
     */
    public GridCellList(String name) {
        super(name);
    }
    
    /**
     * Performs a shallow clone of this cell list. The container is not cloned
     * @return The newly cloned object
     * @throws CloneNotSupportedException Thrown if clone is not supported
     */
    public Object clone() throws CloneNotSupportedException {
        GridCellList gcl = (GridCellList) super.clone();
        // The clone is detached: no grid and index -1 until a grid adopts it again.
        gcl.grid = null;
        gcl.index = -1;        
        return gcl;
    }

    /**
     * Internal use only. The grid the GCL is associated with
     * @param grid The grid
     * @see #getGrid()
     */
    void setGrid(Grid grid) {
        this.grid = grid;
    }        
    
    /**
     * Returns the grid that is associated with this GCL object. 
     * Null is returned if this GCL is not contained within a grid. 
     * @return The grid associated with this GCL
     */
    public Grid getGrid() {
        return grid;
    }
    
    /**
     * Returns the index of this GridCellList object in the grid. If this
     * object is not associated with a grid, -1 is returned.
     *
     * @return The index of this object, or -1
     * @see #getCell(int)
     */
    public int getIndex() {
        // Returns -1 whenever the list is detached, even if a stale index is still stored.
        return (grid == null) ? -1 : index;
    }
    
    /**
     * Internal use only
     * @param index The index
     */
    void setIndex(int index) {
        this.index = index;
    }
    
    /**
     * Returns a cell under this GCL.
     * 
     * @see #getIndex()
     * @param i The index
     * @return The cell at that location
     */
    public GridCell getCell(int i) {
        // Dispatches to the subclass get, so on a GridRow inside a grid this can create the cell.
        return (GridCell) get(i);
    }
    
    /**
     * Locks this row or column. 
     * @param locked The lock status
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * Returns true if this row or column is locked
     * @return The lock status
     * @see #setLocked(boolean)
     */
    public boolean isLocked() {
        return locked;
    }
    
    /**
     * Makes the given row or column a header row or column.
     * @param header The header status
     */
    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * Returns true if this row or column is a header row or column
     * @return True if header, false if not
     * @see #setHeader(boolean)
     */  
    public boolean isHeader() {
        return header;
    }
      
    /**
     * GCLs can contain null components
     * @return True
     */
    protected boolean isNullComponentAllowed() {
        // Null children act as padding for cells that have not been created yet.
        return true;
    }

    /**
     * Returns true if this GCL is a row
     * @return True if is a row, false if not
     */
    public boolean isRow() {
        return this instanceof GridRow;
    }

    /**
     * Returns true if this GCL is a column
     * @return True if is a column, false if not
     */
    public boolean isColumn() {
        return this instanceof GridColumn;
    }
    
    /**
     * If this GCL belongs to a grid, the contents of this GCL are selected;
     * otherwise this method calls super.setSelected
     * @param value
     */
    public void setSelected(boolean value) {
        Grid grid = getGrid();
        if (grid != null) {
            // Inside a grid the selection model decides what actually gets selected, for example a
            // header row is refused.
            grid.select(this, value);
        } else {
            super.setSelected(value);
        }
    }

    /**
     * Sets only this object's flag; the selection model calls this to avoid calling back into
     * itself.
     */
    void setSelectedNoNotify(boolean value) {
        super.setSelected(value);
    }
    
    /**
     * Sets a pagebreak on a row
     * @param pagebreak
     */
    public void setPagebreak(int pagebreak) {
    	this.pagebreak = pagebreak;
    }

    /**
     * Gets the pagebreak set on a row
     * 
     * @return the applied pagebreak
     */    
    public int getPagebreak() {    	
    	return pagebreak;
    }
}
