/*
 * Opens the toolbar customization dialog: loads its layout in the peer's locales, routes
 * notifications to the given component, and attaches a controller bound to the peer.
 */
package com.zalnenex.blox.uimodel.dialog.toolbar;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.toolbar.peer.ToolbarPeer;

public class CustomizeToolbarDialog extends Dialog {

	public CustomizeToolbarDialog(ToolbarPeer peer, Component component) throws Exception {
		loadFromResource("customizeToolbarDialog", peer.getLocales());
		setNotifySink(component);
		setController(new CustomizeToolbarController(this, peer));
	}
		
}
