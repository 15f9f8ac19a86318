/*
 * Renders grid brix cells as GridCellView does, and also flags cells whose values are editable for
 * the client.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.core.grid.GridCellView;

public class GridBrixCellView extends GridCellView {
	
  public ViewElement[] generateView(ViewDocument document, ViewElement parent, Component component) 
  	throws ViewException {
    return super.generateView(document, parent, component);
  }
  
  protected void setCellAttributes(ViewDocument document, ViewElement cellDiv, GridCell cell, GridCellViewInfo cellInfo, boolean supportDrag) {
    super.setCellAttributes(document, cellDiv, cell, cellInfo, supportDrag);
    // Mark cells whose value is editable
    if (cell.findInContainer("gridCellValue") instanceof Edit) {
      cellDiv.setAttribute("edt", "1");
    }
  }
}
