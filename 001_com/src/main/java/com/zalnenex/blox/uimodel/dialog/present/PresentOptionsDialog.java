/*
 * Builds the presentation options dialog from the presentOptionsDialog resource in the peer's
 * locales, then attaches the notify sink and a PresentOptionsController over the same peer.
 */
package com.zalnenex.blox.uimodel.dialog.present;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.present.peer.PresentPeer;

public class PresentOptionsDialog extends Dialog {
	
	public PresentOptionsDialog(PresentPeer peer, Component notifySink) throws Exception {
		loadFromResource("presentOptionsDialog", peer.getLocales());
		setNotifySink(notifySink);
		setController(new PresentOptionsController(this, peer));
	}

}
