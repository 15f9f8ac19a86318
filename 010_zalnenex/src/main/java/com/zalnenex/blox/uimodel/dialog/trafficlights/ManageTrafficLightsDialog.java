package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.grid.peer.GridPeer;

/**
 * The ManageTrafficLightsDialog dialog manages ordering, editing
 * and deleting existing traffic lights.
 */
public class ManageTrafficLightsDialog extends Dialog {
	/**
	 * Default constructor. Loads the UI from a resource
	 * with the name "manageTrafficLightsDialog". 
	 */
	public ManageTrafficLightsDialog(GridPeer gridPeer) throws Exception {
		// The resource must define the trafficLights list box and its buttons, which the
		// controller looks up by name.
		loadFromResource("manageTrafficLightsDialog",gridPeer.getLocales());
		// The controller does all of the non-user interface work.
		setController(new ManageTrafficLightsController(this,gridPeer));
	}
}
