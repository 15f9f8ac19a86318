/*
 * Reuses the shared rule-selection controller and supplies the format-mask editor for the chosen
 * rule.
 */
package com.zalnenex.blox.uimodel.dialog.formatmask;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.blox.uimodel.dialog.trafficlights.SelectTrafficLightController;
import com.zalnenex.internal.grid.peer.GridPeer;

public class SelectFormatMaskController extends SelectTrafficLightController {

  public SelectFormatMaskController(Dialog dialog, GridPeer gridPeer, ScopeGenerator.Scope[] scopes, String[] rules, String selectedRule) throws Exception {
    super(dialog, gridPeer, scopes, rules, selectedRule, null);
  }

  /**
   * Opens the editor for the chosen rule while keeping this dialog's own scopes.
   */
  protected Dialog createEditDialog(String id) throws Exception {
    return new FormatMaskDialog(gridPeer, scopes, id);
  }

}
