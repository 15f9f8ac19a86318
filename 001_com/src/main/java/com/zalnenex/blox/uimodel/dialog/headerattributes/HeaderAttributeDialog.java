/*
 * Builds the header attribute dialog from its resource for the grid's locales and attaches its
 * controller. The three-argument constructor passes a group name to edit, and the two-argument one
 * passes null, which makes the dialog create a new group.
 */
package com.zalnenex.blox.uimodel.dialog.headerattributes;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.internal.grid.peer.GridPeer;

/**
 * Dialog for assigning Header Attributes (HeaderAttributes) to selected grid cells,
 * or for editing a previously created one.
 */
public class HeaderAttributeDialog extends Dialog {

	public HeaderAttributeDialog(GridPeer gridPeer,
			                         ScopeGenerator.Scope[] scopes) throws Exception {
        this(gridPeer, scopes, null);
	}

    public HeaderAttributeDialog(GridPeer gridPeer,
            ScopeGenerator.Scope[] scopes,
            String headerAttributeGroupName) throws Exception {
        // This load must come before setController, because the controller's constructor looks up
        // the dialog's edits and statics by name.
        loadFromResource("headerAttributeDialog", gridPeer.getLocales());
        setController(new HeaderAttributeDialogController(this, gridPeer, 
                scopes, headerAttributeGroupName));
    }
}
