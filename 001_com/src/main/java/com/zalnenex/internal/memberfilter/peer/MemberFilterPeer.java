/*
 * Peer for the "memberfilter" type: it builds its blox model through
 * MemberFilterBloxModel.createModel with itself, and hands out a MemberFilterPropertySet that has
 * this peer set as its change-notify target.
 */
package com.zalnenex.internal.memberfilter.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.MemberFilterBloxModel;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.memberfilter.MemberFilterPropertySet;

public class MemberFilterPeer extends AbstractDataConsumingPeer {

	protected BloxModel createBloxModel() throws Exception {
		return MemberFilterBloxModel.createModel(this);
	}

	public boolean providesBloxModel() {
		return true;
	}

	public String getTypeName() {
		return "memberfilter";
	}

	public BloxPropertySet createPropertySet() {
		MemberFilterPropertySet set = new MemberFilterPropertySet();
		set.setChangeNotify(this);
		return set;
	}

	protected IPeerResultSet createPeerResultSet() {
		return new MemberFilterPeerResultSet();
	}

	/**
	 * Both methods are empty, so properties and raw result sets given to this result set are
	 * dropped and nothing is derived from the data.
	 */
	static class MemberFilterPeerResultSet implements IPeerResultSet {
		public void setProperties(BloxPropertySet props) {
		}

		public void setRawResultSet(IExtendedResultSet rs, DataEvent e)
				throws Exception {
		}
	}
}
