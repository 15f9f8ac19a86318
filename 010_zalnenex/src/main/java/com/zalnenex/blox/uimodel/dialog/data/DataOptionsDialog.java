/*
 * Loads the dataOptionsDialog layout in the peer's locales, notifies the given grid, and binds a
 * DataOptionsController to the same peer.
 */
package com.zalnenex.blox.uimodel.dialog.data;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.data.peer.DataPeer;

public class DataOptionsDialog extends Dialog {

	public DataOptionsDialog(DataPeer peer, Component grid) throws Exception {
		loadFromResource("dataOptionsDialog", peer.getLocales());

		setNotifySink(grid);
		setController(new DataOptionsController(this, peer));
	}

}
