/*
 * Opens the format-mask editor for a grid by loading its resource and attaching a
 * FormatMaskDialogController.
 */
package com.zalnenex.blox.uimodel.dialog.formatmask;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.internal.grid.peer.GridPeer;

public class FormatMaskDialog extends Dialog {

  public FormatMaskDialog(GridPeer gridPeer, ScopeGenerator.Scope[] scopes) throws Exception {
    // A null group name makes the controller treat the dialog as creating a new mask over the
    // given scopes.
    this(gridPeer, scopes, null);
  }

  public FormatMaskDialog(GridPeer gridPeer, ScopeGenerator.Scope[] scopes, String formatGroupName) throws Exception {
    loadFromResource("formatMaskDialog", gridPeer.getLocales());
    setController(new FormatMaskDialogController(this, gridPeer, scopes, formatGroupName));
  }

}
