/*
 * Loads the "selectTrafficLightDialog" layout for the grid's locales before attaching the
 * controller, whose constructor reads the "trafficLightNames" group box from this dialog.
 */
package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.grid.peer.GridPeer;

public class SelectTrafficLightDialog extends Dialog 
{

	public SelectTrafficLightDialog(GridPeer gridPeer, ScopeGenerator.Scope[] scopes, String[] trafficLights,
		String appliedTrafficLight, Object defaultValue) throws Exception
	{
		super();
		loadFromResource("selectTrafficLightDialog", gridPeer.getLocales());
		setController(new SelectTrafficLightController(this, gridPeer, scopes, trafficLights,
			appliedTrafficLight, defaultValue));
	}
	

}
