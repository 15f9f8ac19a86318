/*
 * Builds the sort dialog for one grid cell: loads the "sortDialog" layout in the peer's locales,
 * then installs a controller that fills in and applies the form.
 */
package com.zalnenex.blox.uimodel.dialog.sort;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;

public class SortDialog extends Dialog {

	public SortDialog(IDataProducingPeer peer,
					  GridBrixCellModel cell,
					  GridPeerResultSet results,
					  boolean expandCollapse)
		throws Exception {
		// The peer is cast to DataPeer only to read its locales.
		this.loadFromResource("sortDialog", ((DataPeer)peer).getLocales());
		this.setController(new SortDialogController(this, peer, cell, results, expandCollapse));
	}
}
