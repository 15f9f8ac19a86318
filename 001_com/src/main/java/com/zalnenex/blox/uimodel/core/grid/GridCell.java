package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;

import java.util.ArrayList;

/**
 * The GridCell blox represents a cell within the Grid blox.
 * 
 */
public class GridCell extends ComponentContainer 
{
    /**
     * Shared by every cell, so changes to these static instances affect all cells.
     */
    private static HorizontalLayout defaultLayout = new HorizontalLayout();
    private static CellProperties defaultCellProperties = new CellProperties();
    /**
     * Stays null until a setter needs it, so cells left at the defaults do not allocate their own
     * properties.
     */
    private CellProperties cellProperties = null;

    /**
     * Cached column lookup; cleared whenever the parent changes.
     */
    private GridColumn column = null;

    /**
     * Constructs a blank GridCell blox.
     */
    public GridCell () {
        this(null);
    }
    
    /**
     * Constructs a GridCell blox using the specified text.
     * 
     * @param value The value associated with this cell. <code>Value</code> should be a 
     * text String.
     */
    public GridCell(String value) {
        super(value);
        setClickable(true);
        setLayout(defaultLayout);
    }
        
    /**
     * Returns the Grid that this GridCell belongs to. If this grid cell doesn't belong to a 
     * Grid, null is returned.
     * 
     * @return The Grid that this GridCell blox belongs to, or null if not within a Grid.
     */
    public Grid getGrid() {
        GridRow parent = getRow();
        return (parent != null) ? parent.getGrid() : null;
    }
    
    /**
     * Creates a clone of this GridCell blox, with its own copy of the cell properties.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
       // Each clone gets its own properties, so changing a span on the copy leaves the original
       // untouched.
       GridCell cell = (GridCell) super.clone();
       if (cellProperties != null)
         cell.cellProperties = (CellProperties)cellProperties.clone();
       return cell;
    }

    /**
     * Gets the number of rows spanned by this cell. The default 1.
     * @return the number of rows spanning this cell.
     */
    public int getCellRowSpanCount() {
        return (cellProperties == null)? defaultCellProperties.cellColumnSpanCount: cellProperties.cellRowSpanCount;
    }
    
    /**
     * Sets the number of rows spanned by this cell. The default 1.
     * @param count The number of rows spanned.
     */
    public void setCellRowSpanCount(int count) {
        // Values below 1 are ignored and the previous count is kept.
        if ( count >= 1 ) {
            if ( cellProperties == null ) {
              cellProperties = new CellProperties();
            }
            cellProperties.cellRowSpanCount = count;
        }
    }
    

    /**
     * Gets the number of columns spanned by this cell. The default is 1.
     * @return the number of columns spanning this cell.
     */
    public int getCellColumnSpanCount() {
        return (cellProperties==null)? defaultCellProperties.cellColumnSpanCount: cellProperties.cellColumnSpanCount;
    }
    
    /**
     * Sets the number of columns spanned by this cell. The default is 1.
     * @param count The number of columns spanned.
     */
    public void setCellColumnSpanCount(int count) {
        if ( count >= 1 ) {
            if ( cellProperties == null ) {
              cellProperties = new CellProperties();
            }
            cellProperties.cellColumnSpanCount = count;
        }
    }

    /**
     * Gets the columns span index relative to the previous span. The default is 1.
     * @return the columns span index relative to the previous span.
     */
    public int getCellColumnSpanIndex() {
        return (cellProperties==null)? defaultCellProperties.cellColumnSpanIndex: cellProperties.cellColumnSpanIndex;
    }
    
    /**
     * Sets the column span index relative to the previous span. The default is 1.
     * @param index The column span index.
     */
    public void setCellColumnSpanIndex(int index) {
        // Values below 1 are ignored, as with the span counts.
        if ( index >= 1 ) {
            if ( cellProperties == null ) {
              cellProperties = new CellProperties();
            }
            cellProperties.cellColumnSpanIndex = index;
        }
    }

    /**
     * Gets the row span index relative to the previous span. The default is 1.
     * @return the row span index relative to the previous span.
     */
    public int getCellRowSpanIndex() {
        return (cellProperties==null)? defaultCellProperties.cellRowSpanIndex: cellProperties.cellRowSpanIndex;
    }
    
    /**
     * Sets the row span index relative to the previous span. The default is 1.
     * @param index The row span index.
     */
    public void setCellRowSpanIndex(int index) {
        if ( index >= 1 ) {
            if ( cellProperties == null ) {
              cellProperties = new CellProperties();
            }
            cellProperties.cellRowSpanIndex = index;
        }
    }

    
    /**
     * Indicates if this grid cell is a row header cell.
     * @return True if row header, otherwise false.
     */
    public boolean isRowHeader() {
        GridColumn col = getColumn();
        return col == null ? false : col.isHeader();
    }
  
    /**
     * Indicates if this grid cell is a column header cell.
     * @return True if column header, otherwise false.
     */
    public boolean isColumnHeader() {
        GridRow row = getRow();
        return row == null ? false : row.isHeader();
    }
    
    /**
     * Gets the indent of this cell.
     * @return The indent of this cell. Default returned is 0.
     */
    public int getIndent() {
        return (cellProperties==null)? defaultCellProperties.indent: cellProperties.indent;
    }
    
    /**
     * Sets the indent of this cell.
     * @param indent The indent of this cell.
     */
    public void setIndent(int indent) {
        // Any indent is accepted, including negative values.
        if ( cellProperties == null ) {
            cellProperties = new CellProperties();
        }
        cellProperties.indent = indent;
    }

    /**
     * Indicate whether this cell is collapsed
     * @return true or false
     */
    public boolean isCollapsed() {
        return (cellProperties==null)? defaultCellProperties.collapsed: cellProperties.collapsed;
    }

    /**
     * Set this cell to collapse or not
     * @param collapsed - true or false
     */
    public void setCollapsed(boolean collapsed) {
        if ( cellProperties == null ) {
            cellProperties = new CellProperties();
        }
        cellProperties.collapsed = collapsed;
    }
    
    /**
     * Returns the GridRow that this cell belongs to, if this cell belongs to a row.
     * @return The GridRow that this cell belongs to. If this cell is not within a row,
     * null is returned.
     */
    public GridRow getRow() {
        // Throws ClassCastException if the parent is a container other than a GridRow.
        return (GridRow) getParent();
    }
  
    /**
     * Returns the GridColumn that this cell belongs to. If this cell is not within a column,
     * null is returned.
     * @return The GridColumn that this cell belongs to. If this cell is not within a column,
     * null is returned.
     */
    public GridColumn getColumn() {
    	// Finds the column whose column cell index equals this cell's position in its row, and
    	// caches it.
    	if ( column != null ) {
    		return column;
    	}
    	GridRow row = getRow();
    	int index = -1;
    	if ( row != null ) {
    		index = row.getPosition(this);
    	}
        // The position is -1 when the cell has no row or is not found in it.
        if ( index != -1 ) {
        	// optimize the lookup by guessing the index is correct 
            Grid grid = getGrid();
            if ( grid == null ) {
                return null;
            }
            // The column at the same index is tried first; the full scan below runs only if that
            // guess does not match.
            if ( index < grid.getColumnCount() ) {
                GridColumn col = grid.getColumn(index);
                if ( col != null && col.getColumnCellIndex() == index ) {
                	this.column = col;
                	return col;
                }
            }

            for ( int i = 0; i < grid.getColumnCount(); i ++ ) {
                GridColumn col = grid.getColumn(i);
                if ( col.getColumnCellIndex() == index ) {
                	this.column = col;
                    return col;
                }
            }
        }
        // No row, or no column has a matching cell index.
        return null;
    }

    /* package scope */
    void setColumn(GridColumn column) {
    	this.column = column;
    }
    
    /**
     * Returns the value of this Grid cell. If this value is not set, null is returned.
     * @return The value associated with this cell. 
     */
    public String getValue() {
    	ArrayList answer = (ArrayList)searchForAllComponents(Static.class);
    	if ( answer.size() == 0 ) {
    		return null;
    	}
    	return ((Static)answer.get(0)).getTitle();
    }
    
    /**
     * Sets the value of this cell.
     * @param value The value associated with this cell. 
     */
    public void setValue(String value) {
    	// Only the first Static child holds the value; one is created on first use.
    	ArrayList answer = (ArrayList)searchForAllComponents(Static.class);
    	if ( answer.size() == 0 ) {
    		try {
                    // Text wrapping is turned off for the value label.
                    Static teb = new Static(value);
                    teb.setTextWrapped(false);
                    add(teb);			    
                }
                catch ( ModelException e ) {
                }
        }
        else {
            Static teb = (Static)answer.get(0);
            teb.setTitle(value);
        }    			
    }

    /**
     * Selects or deselects this cell, through the Grid when the cell belongs to one.
     * @param selected True to select this cell, otherwise false.
     */
    public void setSelected(boolean selected) {
    	Grid grid = getGrid();
    	if ( grid != null ) {
    		// Selection goes through the Grid so it can keep its own selection state consistent.
    		grid.selectCells(new GridCell[] { this }, selected );
    	}
    	else {
    		super.setSelected(selected);
    	}
    }

    // Sets the selection directly, without going through the Grid.
    void setSelectedNoNotify(boolean selected) {
        // Used by the Grid to change state without calling back into Grid.selectCells, which would
        // recurse.
        super.setSelected(selected);
    }

    /**
     * Sets the parent of GridCell blox. Resets the column to null since its position in the grid may have changed.
     */
    public void setParent(ComponentContainer parent) {
    	super.setParent(parent);
    	// The cached column depends on the position in the row, so it must be looked up again.
    	column = null;
    }

    /**
     * Defaults: each span count and span index is 1, indent 0, not collapsed. The fields are
     * primitives, so a shallow clone is a full copy.
     */
    private static class CellProperties implements Cloneable {
        protected int cellRowSpanCount = 1;
        protected int cellRowSpanIndex = 1;
        protected int cellColumnSpanCount = 1;
        protected int cellColumnSpanIndex = 1;
        protected int indent = 0;
        protected boolean collapsed = false;
        
        public Object clone()
            throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
