package com.zalnenex.render.view.dhtml.core.grid;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.render.view.DHTMLViewDriver;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.Iterator;

public class GridRowView extends GridCellListView {
  
  /**
   * Overrides the super class's method & does nothing.  Rows are
   * rendered by {@link #render} instead.
   *
   * @param  document Document in which to add the views
   * @param  parentView View in which the new view should be added
   * @param  component Component for which the view is being generated
   * 
   * @return Always null
   */
	public ViewElement[] generateView(ViewDocument document, ViewElement parentView, Component component) throws ViewException {
		// Rows are rendered only by render below, so generateView adds nothing.
		return null;
	}
  
  
  public void render(ViewDocument document, ViewElement parentView, Component comp) 
    throws ViewException 
  {
    GridRow row = (GridRow) comp;
    
    ViewElement rowElement = document.createElement("tr");
    parentView.appendChild(rowElement);
    setDefaultComponentAttributes(document, rowElement, row);
    
    int physicalColIndex = 0;
    GridCell cell = null;
    
    // render each cell into each column on the row
    for (Iterator i = row.iterator(); i.hasNext(); ) {
      cell = (GridCell) i.next();
      // The cell's position in the row is used as the model column index, so cells and columns
      // must stay aligned.
      GridColumn col = ((Grid) row.getParent()).getColumn(physicalColIndex);
      
      // Cells in hidden columns are skipped entirely, and the index still advances for each one.
      if (col.isVisible()) {
        ViewElement colViewElement = document.createElement("td");
        setDefaultComponentAttributes(document, colViewElement, col);
        // the column element carries no id of its own
        colViewElement.removeAttribute("id");
        colViewElement.removeAttribute("uid");
        colViewElement.setAttribute("height", "1");
        rowElement.appendChild(colViewElement);
        
        // render the cell into this column element
        if (cell != null) {
          try {
            GridCellView cellView = (GridCellView) DHTMLViewDriver.getView(cell);            
            cellView.render(document, colViewElement, cell);
          }
          catch (Exception exc) {
            // Any failure while rendering the cell is wrapped with the cell's class name for
            // reporting.
            throw new ViewException(-12001, 
                                    new Object[] { cell.getClass().getName() }, exc);
          }
        }
      }

      physicalColIndex++;
    }
  }
  
}
