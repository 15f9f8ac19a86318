/*
 * Makes selection work on whole columns: selecting a column object, or any cell in it, selects
 * every existing cell in that column through the base class's selectCell and sets the column's
 * flag without notification. getSelection reports selected columns rather than cells, and clear
 * resets the base state before unselecting each column. Header columns can never be selected, but
 * they can still be unselected.
 */
package com.zalnenex.blox.uimodel.core.grid;

import java.util.ArrayList;

/**
 * This selection model allows entire column selection  
 */
public class ColumnSelectionModel extends SelectionModel {
    
    /**
     * Builds a GridColumn array from the column flags in index order, so it is empty when no
     * column is flagged.
     */
    public Object[] getSelection() {
        ArrayList list = new ArrayList();
        GridColumn column;
        for (int i=0; i<grid.getColumnCount(); i++) {
            column = grid.getColumn(i);
            if (column.isSelected()) {
                list.add(column);
            }
        }
        return list.toArray(new GridColumn[list.size()]);
    }
 
    public void clear() {
       super.clear();
      // Column flags are reset after the base clear so that getSelection afterwards returns an
      // empty array.
      for (int i=0; i<grid.getColumnCount(); i++) {
         GridColumn column = grid.getColumn(i);
          if (column.isSelected()) {
              column.setSelected( false );
          }
      }
   }
     
    public void select(Object obj, boolean state) {
        if (obj instanceof GridColumn) {
            GridColumn column = (GridColumn)obj;
            // Selection of header cells is not allowed
            if (state && column.isHeader()) return;
            int ci = column.getIndex();
            column.setSelectedNoNotify(state);

            // select the cells in this column
            GridRow row;
            GridCell cell;
            for (int i=0; i<grid.getRowCount(); i++) { 
                row = grid.getRow( i );
                if ( row.cellExists(ci) ) {
                    cell = row.getCell(ci);
                    // Calls the base selectCell directly, because this class's override would
                    // rescan the whole column for every cell.
                    super.selectCell(cell, state);
                }
             }
        } 
        else {
            super.select(obj, state);
        }
    }

    public void selectCell( GridCell cell, boolean state ) {
        GridColumn column = cell.getColumn();

        // Selection of header cells is not allowed
        if (state && column.isHeader()) return;

        // Unselect and select the column cells
        GridRow row;
        GridCell cc;

        int ci = column.getIndex();
        for(int i = 0; i < grid.getRowCount(); i++)
        {
            row = grid.getRow(i);
            if(row.cellExists(ci))
            {
                cc = row.getCell(ci);
                // Only cells whose state differs are passed on, so cells already in the requested
                // state are left untouched.
                if(cc.isSelected() !=  state)
                    super.selectCell(cc, state);
            }
        }

        // The flag is set even when no row has a cell at this index.
        column.setSelectedNoNotify(state);
   }

   public void setInitialCellSelection( GridCell cell ) {
      // If the column is selected, select the entire column
      if (cell.getColumn().isSelected()) {
         // A cell in an already selected column reselects its whole column instead of taking the
         // base single-cell initial selection.
         this.selectCell( cell, true );
      } else {
         super.setInitialCellSelection( cell );
      }
   }

}
