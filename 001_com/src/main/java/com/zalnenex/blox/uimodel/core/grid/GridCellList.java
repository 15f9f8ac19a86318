/*
 * Shared base for grid rows and columns, with isRow and isColumn telling them apart by GridRow or
 * GridColumn type. It holds the owning Grid, the list's position in it, and flags for header,
 * locked, collapsed and page break. Grid and index are set only through package-private setters.
 * The index is reported only while a grid is attached, and selection is routed through that Grid.
 */
package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.uimodel.core.ComponentContainer;

public abstract class GridCellList extends ComponentContainer
{
	protected Grid grid;
	protected boolean header = false;
	protected boolean locked = false;
	protected int index = -1;
    protected boolean collapsed = false;

    private int pagebreak = 0;
    
    protected GridCellList() {
    }

	public GridCellList(String title) {
		super(title);
	}
	
    public Object clone()
        throws CloneNotSupportedException
    {
       // The clone starts detached, with no grid and index -1, until setGrid and setIndex attach
       // it again.
       GridCellList clone = (GridCellList) super.clone();
       clone.grid = null;
       clone.index = -1;
       return clone;
    }

    void setGrid(Grid grid) {
        this.grid = grid;
    }
    
    public Grid getGrid() {
    	return grid;
    }
    
    public int getIndex() {
    	// While detached, the stored index is ignored and -1 is reported.
    	if ( grid == null ) {
    		return -1;
    	}
    	return index;
    }
    
    void setIndex(int index) {
    	this.index = index;
    }
    
    public GridCell getCell(int position) {
        return (GridCell) get(position);
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    public boolean isLocked() {
        return locked;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
    
    public boolean isHeader() {
        return header;
    }
    
    protected boolean isNullComponentAllowed() {
        // Overrides ComponentContainer to allow null cells
        return true;
    }

    public boolean isRow () {
    	return this instanceof GridRow;
    }

    public boolean isColumn () {
    	return this instanceof GridColumn;
    }
    
    public void setSelected(boolean selected) {
    	Grid grid = getGrid();
    	// An attached list routes selection through Grid.select, while a detached one sets its own
    	// flag directly.
    	if ( grid != null ) {
    		grid.select(this, selected);
    	}
    	else {
    		super.setSelected(selected);
    	}
    }

    // Sets the selection directly, without going through the Grid.
    void setSelectedNoNotify(boolean selected) {
        // Package-private, so only classes in this package can change the flag without going
        // through the Grid.
        super.setSelected(selected);
    }

    public void setPagebreak(int pagebreak) {
        this.pagebreak = pagebreak;
    }

    public int getPagebreak() {
        return pagebreak;
    }

    public boolean isCollapsed() {
          return collapsed;
    }
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
