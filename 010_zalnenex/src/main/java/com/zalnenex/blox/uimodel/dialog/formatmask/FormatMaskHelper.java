/*
 * Adapts the shared cell-alert helper to cell formats: ids and definitions come from the grid's
 * format list, the applied format comes from the peer's result set, and the create and select
 * dialogs are the format-mask versions.
 */
package com.zalnenex.blox.uimodel.dialog.formatmask;

import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.blox.uimodel.dialog.trafficlights.TrafficHelper;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;

public class FormatMaskHelper extends TrafficHelper {

  public FormatMaskHelper(GridBrixModel model, GridPeer gridPeer) {
    super(model, gridPeer);
  }

  /**
   * Lists format ids, which getAlert then resolves one by one.
   */
  protected int[] getIDs(GridBlox gridBlox) throws Exception {
    return gridBlox.listCellFormatIds();
  }

  protected String getAlert(GridBlox gridBlox, int id) throws Exception {
    return gridBlox.getCellFormat(id);
  }

  protected Dialog createDialog(ScopeGenerator.Scope[] scopes) throws Exception {
    return new FormatMaskDialog(gridPeer, scopes);
  }

  protected Dialog createSelectDialog(ScopeGenerator.Scope[] scopes, String[] rules, String selectedMask) throws Exception {
    return new SelectFormatMaskDialog(gridPeer, scopes, rules, selectedMask);
  }

  /**
   * Casts the result set to GridPeerResultSet, so the peer's result set must be of that type.
   */
  protected CellAlert getAppliedCellAlert(int[] scopeInfo) throws Exception {
    GridPeerResultSet gprs = ((GridPeerResultSet)gridPeer.getResultSet());
    return gprs.getCellFormat(scopeInfo);
  }
}
