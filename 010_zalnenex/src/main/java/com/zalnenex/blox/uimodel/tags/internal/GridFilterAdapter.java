/*
 * Connects an IGridFilter to a DataViewBlox's grid. The constructor finds the component named
 * "gridBrix", appends itself to that grid controller's event handlers, and synchronizes at once
 * when data is already present. Each ComponentRebuiltNotify then goes to the filter's grid hook or
 * cell hook, depending on the type of the rebuilt component.
 */
package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.tags.IGridFilter;
import com.zalnenex.util.Message;

public class GridFilterAdapter implements IEventHandler {

  private DataViewBlox blox;
  private IGridFilter filter;

  public GridFilterAdapter (DataViewBlox blox, IGridFilter filter) throws Exception {
    this.blox = blox;
    this.filter = filter;

    GridBrixModel grid = (GridBrixModel)blox.getBloxModel().searchForComponent("gridBrix");
    if (grid == null)
      throw new ModelException(-13349);

    // Registration comes before synchronize, so the handler is already in the list when
    // synchronize runs.
    grid.getController().addEventHandlerToEnd(this);

    if (grid.isDataAvailable())
      grid.getController().synchronize();
  }

  public boolean handleComponentRebuiltNotify (ComponentRebuiltNotify event) throws Exception {
    Component component = event.getComponent();
    // An exception from either filter hook is caught and sent as an error Message, so it never
    // leaves the handler. The method returns false in every case.
    try {
      if (component instanceof GridBrixModel) {
        GridBrixModel grid = (GridBrixModel)component;
        if (grid.isDataAvailable())
          filter.gridFilter(blox, grid);
      }
      else if (component instanceof GridCell) {
        GridCell cell = (GridCell)component;
        filter.cellFilter(blox, cell);
      }
    }
    catch (Exception e) {
      (new Message(Message.ERROR, "ActionFilter", e)).send();
    }

    return false;
  }

}
