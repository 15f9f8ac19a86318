package com.zalnenex.blox.uimodel.core.grid;

import com.zalnenex.blox.uimodel.core.ModelException;

import java.util.HashSet;

public abstract class SelectionModel implements Cloneable {
    protected Grid grid;
    private HashSet selectedCells = new HashSet();
	private boolean selectAllCells = false;

	public Object clone() throws CloneNotSupportedException {
        SelectionModel clone = (SelectionModel)super.clone();
        clone.grid = null;		
        // The clone gets its own empty set so selection changes do not leak between models; it has
        // no grid until setGrid is called.
        clone.selectedCells = new HashSet();
        return clone;
    }
    
    public void setGrid(Grid grid) {
		this.grid = grid;

		// Scan the grid and record every existing selected cell in the selected set.
		for (int ri=0; ri<grid.getRowCount(); ri++)
		{
			GridRow gr = grid.getRow(ri);
			for (int ci=0; ci<grid.getColumnCount(); ci++)
			{
				if ( gr.cellExists(ci) )
				{
					GridCell cell = gr.getCell(ci);
					if ( cell.isSelected() )
						selectedCells.add( cell );
				}
			}
		}
    }
    
    /**
     * Selects every cell in the visible rows and columns
     * 
     * @param createCells true to also select cells that do not exist yet
     * @return a boolean value is indicating if grid is changed or not
     * 
     */
	public boolean selectAllCells(boolean createCells) {
		boolean changed = false; // if the selection is changed, it is set to true
		int rowCount = grid.getRowCount();
		int colCount = grid.getColumnCount();
		
		for (int i = 0; i < rowCount; i++) {
			GridRow row = grid.getRow(i);			
			if (row.isVisible()) {
				for (int j = 0; j < colCount; j++) {
					// Hidden columns are skipped; hidden rows were skipped in the outer check.
					if (!grid.getColumn(j).isVisible()) 
						continue;
					// row.cellExists avoids padding the rows
					if (createCells || row.cellExists(j)) {
						GridCell gc = row.getCell(j);
						if (gc.isSelected() == false) {
							selectCell(gc, true);							
							changed = true;
						}
					}
				}
			}
		}
		
		// Cells created later are selected initially only if the existing ones were not all created here
		selectAllCells = !createCells;
		
		if (changed) {
			try {
				grid.changed();
			} catch (ModelException wgm) {
			}
		}			
		return changed;
	}

	/**
	 * Batch select calls so that for many cells only one change event
	 *  is sent for the whole grid.
	 */
	public void selectCells( GridCell[] cells, boolean newSelected )
	{
		// If a lot of cells need updating, just select them
		//	and signal the change in a big batch afterwards
		if ( cells.length < 500 )
		{
			for( int i=0; i<cells.length; i++ )
			{
				GridCell cell = cells[i];
				//Each cell selected can result in other cells selected due to span.
				//	Only request one event for this cell if it is the first
				//	cell of its span.
				selectCell( cell, newSelected);
				// Only a span's top-left cell (both indices 1) fires, so a span raises one event.
				if ( cell.getCellRowSpanIndex() <= 1 && cell.getCellColumnSpanIndex() <= 1 )
				{
					try
					{
						cell.changed();
					}
					catch ( ModelException e )
					{
					}
				}
			}
		}
		else
		{
			for( int i=0; i<cells.length; i++ )
			{
				GridCell cell = cells[i];
				selectCell( cell, newSelected);
			}
			try
			{
				grid.changed();
			}
			catch ( ModelException e )
			{
			}
		}
	}

	public GridCell[] getSelectedCells()
	{
		GridCell[] cells = new GridCell[ selectedCells.size() ];
		selectedCells.toArray( cells );
		return cells;
	}

    public void selectCell(GridCell cell, boolean newSelected) {
        selectSingleCell(cell, newSelected);
    }
    
	void selectSingleCell(GridCell cell, boolean newSelected) {
		if (cell != null) {
			// Select the additional cells that are affected by column or row spanning.
			// if any other cell that is part of a span is changed, we should change the
			// state of all the other cells that are part of that span.
			if (cell.getCellColumnSpanCount() > 1) {
				// First column of the span; for example column 5 with span index 3 starts at
				// column 3.
				int cellNumberStart = cell.getColumn().getIndex() - (cell.getCellColumnSpanIndex() - 1);
				int rowNum = cell.getRow().getIndex();
	
				// Select all the cells in the same row for the columns
				// that overlap.
				for(int i = cellNumberStart; i < cellNumberStart + cell.getCellColumnSpanCount(); i++) {
					GridCell c = grid.getCell(rowNum, i);
					if (c != null) {
						setSelectOnCell(c, newSelected);
					}
				}
			}
				
			if (cell.getCellRowSpanCount() > 1) {
				// First row of the span, computed the same way from the row span index.
				int rowNum = cell.getRow().getIndex() - (cell.getCellRowSpanIndex() - 1);
				int cellNumberStart = cell.getColumn().getIndex();
				
				// Select all the cells in the same column for the rows
				// that overlap 			
				for(int i = rowNum; i < rowNum + cell.getCellRowSpanCount(); i++) {
					GridCell c = grid.getCell(i, cellNumberStart);
					if (c != null) {
						setSelectOnCell(c, newSelected);
					}
				}
			}

			// A cell without any span only selects itself.
			if (cell.getCellColumnSpanCount() == 1 && cell.getCellRowSpanCount() == 1) {
				setSelectOnCell(cell, newSelected);
			}
		}
	}

    void setSelectOnCell(GridCell cell, boolean selected) {
        // Update the cell's own state and keep the selectedCells set in sync.
        cell.setSelectedNoNotify(selected);
        if (!selected) {
            selectedCells.remove(cell);
        } else if (!selectedCells.contains(cell)) {
            selectedCells.add(cell);
        }
    }

    public void clear() {
        setSelectAllCells(false);
        selectedCells.clear();
	}

	public Object[] getSelection() {
		return getSelectedCells();
	}

    public void select(Object element, boolean selected) {
        if (element instanceof GridCell) {
            selectCell((GridCell)element, selected);
        }
    }

    public boolean isSelectAllCells() {
        return selectAllCells;
    }

    public void setSelectAllCells(boolean selectAllCells) {
        this.selectAllCells = selectAllCells;
    }
    public void setInitialCellSelection(GridCell cell) {
        // By default, no initial cell selection is done, unless
        // all cells are to be selected.
        if (isSelectAllCells()) {
            selectCell(cell, true);
        }
    }
}
