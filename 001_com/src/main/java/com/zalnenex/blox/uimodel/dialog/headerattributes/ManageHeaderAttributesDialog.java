/*
 * Builds the header attribute manager dialog from its resource for the peer's locales, then
 * attaches a ManageHeaderAttributesController bound to the same peer.
 */
package com.zalnenex.blox.uimodel.dialog.headerattributes;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.grid.peer.GridPeer;

public class ManageHeaderAttributesDialog extends Dialog {
	
    public ManageHeaderAttributesDialog(GridPeer gridPeer) throws Exception {
      	
        loadFromResource("manageHeaderAttributesDialog", gridPeer.getLocales());
        setController(new ManageHeaderAttributesController(this, gridPeer));
    }

}
