/*
 * Loads the "selectFormatMaskDialog" resource and attaches the format-mask selection controller
 * with the given scopes, rules and preselected rule.
 */
package com.zalnenex.blox.uimodel.dialog.formatmask;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.internal.grid.peer.GridPeer;

public class SelectFormatMaskDialog extends Dialog {

  public SelectFormatMaskDialog(GridPeer gridPeer, ScopeGenerator.Scope[] scopes, String[] rules, String selectedRule) throws Exception {
    loadFromResource("selectFormatMaskDialog", gridPeer.getLocales());
    setController(new SelectFormatMaskController(this, gridPeer, scopes, rules, selectedRule));
  }
}
