/*
 * Declares one call that returns strings for a named grid's row and column range within a
 * container.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.core.ComponentContainer;

public interface ClientGridFetch {
  public String[] fetchGridTables(String gridComponentName, int startRow, int startCol, int endRow, int endCol,
                                  ComponentContainer container) throws Exception;
}
