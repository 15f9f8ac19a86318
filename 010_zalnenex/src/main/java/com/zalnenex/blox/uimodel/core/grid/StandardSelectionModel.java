package com.zalnenex.blox.uimodel.core.grid;

public class StandardSelectionModel extends SelectionModel {
	public Object[] getSelection() {
		return grid.getSelectedCells();
	}

	public void selectCell(GridCell cell, boolean selected) {
		// A cell that is both a column header and a row header is the top-left corner and toggles
		// the whole grid.
		if (cell.isColumnHeader() && cell.isRowHeader()) {
			// Upper left corner.

			// Select all the cells, including the corner
			for(int i = 0; i < grid.getRowCount(); i++) {
				for(int j = 0; j < grid.getColumnCount(); j++) {
					GridCell c = grid.getCell(i, j);
					if (c.isSelected() != selected) {
						super.selectCell(c, selected);
					}
				}
			}
		} else if (cell.isColumnHeader()) {
			// Table header cell.
			
			// Select all the cells in the same column. Also, include this header
			int colNum = cell.getColumn().getIndex();
			
			// Select all the cells in the column
			for(int j = 0; j < grid.getRowCount(); j++) {
				// Row getCell creates any missing cell, so selecting through a header fills the
				// column.
				GridCell c = grid.getRow(j).getCell(colNum);
				if (c.isSelected() != selected) {
					super.selectCell(c, selected);
				}
			}
		} else if (cell.isRowHeader()) {
			// Row header cell.
			
			GridRow gr = cell.getRow();
		
			// Select all the cells in the same row.
			for(int i = 0; i < grid.getColumnCount(); i++) {
				// Fills the row with created cells the same way.
				GridCell c = gr.getCell(i);
				if (c.isSelected() != selected) {
					super.selectCell(c, selected);
				}
			}
		} else {
			super.selectCell(cell, selected);
		}
	}
}
