/*
 * Loads the "manageFormatMasksDialog" resource, then attaches the controller that manages cell
 * formats.
 */
package com.zalnenex.blox.uimodel.dialog.formatmask;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.grid.peer.GridPeer;

public class ManageFormatMasksDialog extends Dialog {


  public ManageFormatMasksDialog(GridPeer gridPeer) throws Exception {
    loadFromResource("manageFormatMasksDialog", gridPeer.getLocales());
    setController(new ManageFormatMasksController(this, gridPeer));
  }
}
