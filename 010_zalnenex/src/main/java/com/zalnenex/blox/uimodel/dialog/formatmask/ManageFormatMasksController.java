/*
 * Points the shared rule-management controller at the grid's cell formats, reading from resolved
 * properties and replacing them in bulk.
 */
package com.zalnenex.blox.uimodel.dialog.formatmask;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsController;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;

import java.util.ArrayList;

public class ManageFormatMasksController extends ManageTrafficLightsController {

  public ManageFormatMasksController(Dialog dialog, GridPeer gridPeer) {
    super(dialog, gridPeer);
  }

  protected CellAlert[] getCellAlerts() {
    return ((GridPropertySet) gridPeer.getResolvedProperties()).getCellFormats();
  }

  protected void setCellAlerts(ArrayList cellAlerts) throws Exception {
    gridPeer.setBulkCellFormats((CellAlert[]) cellAlerts.toArray(new CellAlert[cellAlerts.size()]));
  }

  /**
   * Passes the rule id as the group name with null scopes, so the editor takes its scopes from the
   * stored formats of that group.
   */
  protected Dialog createEditDialog(String id) throws Exception {
    return new FormatMaskDialog(gridPeer, null, id);
  }

  protected boolean isReverseEvaluation() {
    return true;
  }
}
