package com.zalnenex.blox.uimodel.core.grid;

import java.util.ArrayList;

public class RowSelectionModel extends SelectionModel {
	public Object[] getSelection() {
		ArrayList list = new ArrayList();
		final int rowCnt = grid.getRowCount();
		for (int i = 0 ; i < rowCnt;i++) {
			GridRow gr = grid.getRow(i);
			if (gr.isSelected())
				list.add(gr);
		}
		return (GridRow[])list.toArray(new GridRow[list.size()]);
	}

	public void clear() {
		super.clear();

		// Go through all the rows and deselect the ones that are selected.
        final int rowCnt = grid.getRowCount();
		for(int i = 0; i < rowCnt; i++) {
			GridRow gr = grid.getRow(i);
			if (gr.isSelected()) gr.setSelected(false);
		}
	}

	public void select(Object element, boolean selected) {
		if (element instanceof GridRow) {
			GridRow targetRow = (GridRow) element;			
            // Header rows are never selected; a request to deselect one still goes through.
            if (selected && targetRow.isHeader()) {
                return;
            }

            // Select/deselect the row.
            targetRow.setSelectedNoNotify(selected);

            // Select/deselect the cell objects in this row, simulating that the
            // user has selected all the cells in the row.
	            final int colCnt = grid.getColumnCount();	        
				for(int i = 0; i < colCnt; i++) {
					// cellExists avoids creating padding cells just to select them.
					if(targetRow.cellExists(i)) {
                        super.selectCell(targetRow.getCell(i), selected);
					}
				}
		} else {
            super.select(element, selected);
        }
	}

    public void setInitialCellSelection(GridCell cell) {
        // A cell created in a row that is already selected joins the selection.
        if (cell.getRow().isSelected()) {
            selectCell(cell, true);
        } else {
            super.setInitialCellSelection(cell);
        }
    }

    public void selectCell(GridCell cell, boolean selected) {
        GridRow gr = cell.getRow();

        if (selected && gr.isHeader()) {
            // Header row can never be selected.
            return;
        }

        // Select/deselect every existing cell in the row
        
        final int colCnt = grid.getColumnCount();
        
			// Choosing any cell applies the new state to the whole row; cells already in that
			// state are skipped.
			for(int i = 0; i < colCnt; i++) {
				if (gr.cellExists(i)) {
                    GridCell c = gr.getCell(i);
                    if (c.isSelected() != selected) {
					    super.selectCell(c, selected);
                    }
				}
			}
        gr.setSelectedNoNotify(selected);
    }
}
