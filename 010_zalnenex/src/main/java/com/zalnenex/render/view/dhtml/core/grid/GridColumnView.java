package com.zalnenex.render.view.dhtml.core.grid;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

public class GridColumnView extends GridCellListView {
  
  /**
   * Overrides the super class's method & does nothing.  Columns do not
   * have a view - the will be rendered when the grid is rendered.
   *
   * @param  document Document in which to add the views
   * @param  parentView View in which the new view should be added
   * @param  component Component for which the view is being generated
   * 
   * @return Always null
   */
  public ViewElement[] generateView(ViewDocument document, ViewElement parentView, 
                                    Component component) 
    throws ViewException
  {
    // Columns are rendered per cell by GridRowView, so no element is created here.
    return null;
  }
  
}
