package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.ServerRuntimeException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Represents a Grid Row.
 */
public class GridRow extends GridCellList {
  
    /**
     * Constructs and initializes a Grid Row
     */
    public GridRow() {
    }
    
    /**
     * Constructs and initializes a Grid Row with a specified name
     * @param name The name of the row
     */
    public GridRow(String name) {
        super(name);      
    } 

    /**
     * Returns the cell at the given column index, creating it if it does not exist yet
     * @param i The column index
     * @return The cell
     */
    public Component get(int i) {
    	if (grid == null) {
    	    return super.get(i);
    	}

    	try {       		    		    		
    		Component ret = null;
    		// Maps the visible column index to the physical slot bookmarked by that column.
    		int vi = translateIndex(i);
    		if (vi < super.size())
    			ret = super.get(vi);
    		
    		// A null here means the slot is padding or lies past the end; the cell is built on
    		// demand.
    		if (ret == null) {
    			// There is no cell component for the requested index, so create one
    			// for the matching column.
				GridColumn gridColumn = grid.getColumn(i);
				if (gridColumn == null) {
					// cannot get a column out of bounds!
					throw new InvalidBloxStateException(-13367, new Object[] {new Integer(i)});  
				}

    			// Uses the grid's cell producer first and falls back to a plain GridCell when it
    			// returns null.
    			ret = grid.createCell(this, gridColumn);	
    			if (ret == null) {
    				ret = new GridCell();
    			}
    			    			
    			// replace translates i again and pads the row to hold the new slot.
    			if (! replace(i, ret) )
    				throw new InvalidBloxStateException(-13407);
    			
				((GridCell)ret).setColumn(gridColumn);

				// A new cell has been created and is being notified back to the grid. However this
				// cell must be associated with a column first, the above lines takes care of
				// this.
				grid.getSelectionModel().setInitialCellSelection((GridCell)ret);				
				// Order matters: the column and the initial selection must be set before listeners
				// hear about the new cell.
				grid.sendCellRebuiltNotify((GridCell)ret);
    		}
			return ret;
    	} catch (Exception ge) {
			// Runtime exceptions are rethrown as they are; checked ones are wrapped.
			if (ge instanceof RuntimeException)
				throw (RuntimeException)ge;

    		throw new ServerRuntimeException(ge);
    	}    
    }
    
    /**
     * Returns true if the cell at the given index exists
     * @param i The column index of the cell to check
     * @return True if the cell exists, false if not
     */
    public boolean cellExists(int i) {
        if (grid == null) {
            // With no grid the index is used directly, so an index past the end can throw instead
            // of returning false.
            return super.get(i) != null;
        }
        
        int sz = super.size();
        if ( sz == 0 )
        	return false;
        
        int vi = translateIndex(i);
        // Checks existence without creating a cell, unlike get.
        return ( vi < sz && super.get(vi) != null); 
    }
    
    /**
     * Returns the size of the row
     * @return
     */
    public int size() {
    	if (grid == null) {
    		return super.size();
    	} else {
    		return grid.getColumnCount();
    	}
    }

    /**
     * Returns an iterator for all of the components
     * @return
     */
    public Iterator iterator() {
    	if (grid == null) {
    		return super.iterator();
    	} else {
    		return new Iterator() {
    			int index = 0;
    			public boolean hasNext() {
    				return index < grid.getColumnCount();
    			}
    			public Object next() {
    				if (index < grid.getColumnCount()) {
    					return GridRow.this.get(index++);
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
     * Inserts the gridcell component into this row's list of item
     * @param i The index to put the item in
     * @param newItem The item
     * @throws ModelException Thrown if not valid
     */
    public void insert(int i, Component newItem) throws ModelException {
    	// Pads only up to the slot, so inserting at the end appends instead of failing.
    	int col = translateIndex(i);
    	ensureRowCapacity(col);
        super.insert(col, newItem);
    }

    /**
     * Removes the row item at the given index
     * @param i The index
     * @return The component that was removed
     */
    public Component remove(int i) {
        return super.remove(translateIndex(i));
    }

    /**
     * Put a component at a given location in the row. 
     @throws ModelException if the component is not a GridCell
	 */
    public boolean replace(int i, Component newItem) throws ModelException {
    	if (!(newItem instanceof GridCell)) 
    		throw new ModelException(-13319);
    	int col = translateIndex(i);
    	// Pads to slot + 1 so that the slot exists before it is replaced; for example slot 4 in a
    	// 2-slot row adds 3 nulls.
    	ensureRowCapacity(col + 1);
    	return super.replace(col, newItem);
    }

    public void delete() {
        super.delete();
    }
    
    /**
     * Moves this row to the given position in the grid
     * @param newRow
     * @throws ModelException if the grid is null
     */
    public void move(int newRow) throws ModelException {
    	if (grid == null) {
    		throw new ModelException(-13320);
    	}
    	// Unlike GridColumn.move, the destination comes first and the current position second.
    	grid.moveRow(newRow, grid.getPosition(this));
    }

    /**
     * Translates the column index to the cell index
     * @param i The column index
     * @return The index of the cell in the row
     */
    private int translateIndex(int i) {
        if (grid == null) {
            return i;
        } else {
        	GridColumn gc = grid.getColumn(i);
        	// A column with no bookmark gives -1 here; only a missing column falls back to the raw
        	// index.
        	return (gc == null) ? i : gc.getColumnCellIndex();
        }
    }
    
    private void ensureRowCapacity(int i) throws ModelException {
        while ( super.size() < i) {
          super.add(null);
        }
	}    
}
