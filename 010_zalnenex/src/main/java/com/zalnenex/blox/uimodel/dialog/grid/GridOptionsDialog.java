/*
 * Loads the grid options dialog layout for the peer's locales, sends its notifications to the
 * given sink, and attaches a GridOptionsController bound to the same peer.
 */
package com.zalnenex.blox.uimodel.dialog.grid;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.grid.peer.GridPeer;

public class GridOptionsDialog extends Dialog {

    public GridOptionsDialog(GridPeer peer, Component notifySink) throws Exception {
        loadFromResource("gridOptionsDialog", peer.getLocales());
        this.setNotifySink(notifySink);
        setController(new GridOptionsController(this, peer));
    }

}
