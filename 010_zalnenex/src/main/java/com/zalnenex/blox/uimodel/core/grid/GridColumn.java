package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ModelException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
Represents a column in a Grid. This class is not used directly
but instead you should only interact with the return values
from the Grid.getColumn method.
 * <p>
 * A grid is a collection of rows and a grid that has had its column objects
 * accessed will also have a cache of columns. Each GridColumn object points 
 * to a cell within a row (which in effect creates a way to bookmark the cells). 
 * If a column is bookmarking a cell and the column is moved, the cell that it 
 * is pointing to is not moved (the column now points to a different cell).
 */
public class GridColumn extends GridCellList {
	
	/**
	 * Physical slot within every row that this column points to; -1 means no bookmark, for example
	 * after clone.
	 */
	protected int columnCellIndex = -1;	
	
	/**
	 * Constructs and initializes a GridColumn object
	 */
	public GridColumn() {
	}
	
	/**
	 * Constructs and initializes a GridColumn object with the 
	 * specified name
	 * @param name
	 */
	public GridColumn(String name) {
		super(name);
	}
	
    /**
     * Performs a clone of this GridColumn
     * @return The cloned column
     * @throws CloneNotSupportedException Thrown if not supported
     */
    public Object clone() throws CloneNotSupportedException {
        GridColumn col = (GridColumn) super.clone();
        // The bookmark is reset because a cloned column does not belong to any grid.
        col.columnCellIndex = -1;        
        return col;
    }

	/**
	 * Returns the index position of this column if it is bookmarking a cell
	 * @return The index of the cell that it is bookmarking
	 */
	int getColumnCellIndex() {
		return columnCellIndex;
	}

	/**
	 * Bookmark the cell with this column
	 * @param i The index of the cell in all of the grid's rows
	 */
	void setColumnCellIndex(int i) {
		columnCellIndex = i;
	}

    /**
     * Returns the given component with the column
     * @param i The index of the cell in the grid rows
     * @return The cell component
     * @see GridRow#get
     */
    public Component get(int i) {
    	if (grid == null) {
    	    return super.get(i);
    	} else {
    		// Inside a grid a column holds no cells; it reads row i at this column's grid index,
    		// and GridRow.get may create the cell.
    		return grid.getRow(i).getCell(getIndex());
    	}
    }
  
    /**
     * Replace the cell component with the object passed in
     *  @param i The cell number in the grid rows which will be replaced
     *  @param newItem The new item
     *  @return true if this GCL changed as a result of this call.
     */
    public boolean replace(int i, Component newItem) throws ModelException {
    	if (grid == null) {
    	    return super.replace(i, newItem);
    	}
    	if (newItem instanceof GridCell) {
    		// Replaces the cell in row i at this column's index, so the row translates that to a
    		// physical slot.
    		return grid.getRow(i).replace(getIndex(), newItem);
    	}
    	// Only GridCell instances can be placed in a column that belongs to a grid.
    	throw new ModelException(-13319);
    }
    
    /**
     * Returns the number of rows in the parent grid, if available
     * @return The row count
     * @see ComponentContainer#size
     */
    public int size() {
    	if (grid == null) {
    		return super.size();
    	} else {
    		return grid.getRowCount();
    	}
    }

    /**
     * Returns an iterator for all of the component rows
     * @return This iterator
     * @see ComponentContainer#iterator
     */
    public Iterator iterator() {
    	if (grid == null) {
    		return super.iterator();
    	} else {
    		// The iterator reads the row count on every call, so rows added or removed during
    		// iteration change its length; remove is not supported.
    		return new Iterator() {
    			int index = 0;
    			public boolean hasNext() {
    				return index < grid.getRowCount();
    			}
    			public Object next() {
    				if (index < grid.getRowCount()) {
    					return GridColumn.this.get(index++);
    				} else {
    					throw new NoSuchElementException();
    				}
				}
    			public void remove() {
    				throw new UnsupportedOperationException();
    			}
    		};
    	}
    }
    
    /**
     * Not supported; an exception is thrown if grid is not null
     * @exception ModelException Thrown if the column belongs to a grid
     * @see ComponentContainer#insert
     */
    public void insert(int i, Component newItem) throws ModelException {
    	// A column inside a grid is a view over the rows, so inserting into it directly is
    	// refused.
    	if (grid != null) {
        	throw new ModelException(-13320);
    	}
    	// Pads with nulls so that inserting past the end of a detached column does not fail.
    	ensureColumnCapacity(i);
        super.insert(i, newItem);
    }

    /**
     * Removes the child at the given index
     * @param i The index of the child to remove
     * @return The component that was removed
	 */
    public Component remove(int i) {
        return super.remove(i);
    }

    /**
     * Deletes this column
     */
    public void delete() {
    	if (grid == null) {
    	    super.delete();
    	} else {
    		grid.deleteColumn(this);
    	}
    }
    
    /**
     * Moves the column
     * @param newColumn The new position the column should be located
     * @throws ModelException if the grid is null
     */
    public void move(int newColumn) throws ModelException {
    	if (grid == null) {
    		throw new ModelException(-13320);
    	}
    	// The column's physical position is the source and newColumn is the destination.
    	grid.moveColumn( grid.getColumnPosition(this), newColumn );
    }
    
    /**
     * Pads the column with null items up to the given size
     * @param i The required capacity
     * @throws ModelException Thrown if not valid
     */
    private void ensureColumnCapacity(int i) throws ModelException {
        // Pads until the size equals i, which makes i a valid insert position.
        while ( super.size() < i) {
          super.add(null);
        }
    }
}
