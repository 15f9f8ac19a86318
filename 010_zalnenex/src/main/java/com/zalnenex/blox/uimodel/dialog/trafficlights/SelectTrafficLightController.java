/*
 * Builds a chooser of traffic-light names: the constructor adds one radio button per name, with
 * any applied name first and checked, and OK opens the edit dialog from createEditDialog for the
 * checked name.
 */
package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.internal.grid.peer.GridPeer;

public class SelectTrafficLightController extends DialogController
{
	protected GridPeer gridPeer;
	protected ScopeGenerator.Scope[] scopes;

    private Object defaultValue;

	public SelectTrafficLightController(Dialog dialog, GridPeer gridPeer, ScopeGenerator.Scope[] scopes, 
		String[] trafficLights, String appliedTrafficLight, Object defaultValue) throws Exception
	{
		super(dialog);
		this.gridPeer = gridPeer;
		this.scopes = scopes;
		this.defaultValue = defaultValue;

		GroupBox groupBox = dialog.getGroupBox("trafficLightNames");
		
		// Counts insertions so the names keep their array order, placed after the applied name at
		// index 0.
		int selectPosition = 0;
		if(appliedTrafficLight != null)
		{
			RadioButton appliedButton = makeRadioButton(appliedTrafficLight);
			groupBox.insert(selectPosition++, appliedButton);
			appliedButton.setChecked(true);
		}
		
		for(int i = 0; i < trafficLights.length; i++)
		{
			// Skips the applied name so it is not listed twice; when appliedTrafficLight is null,
			// every name is added.
			if(!trafficLights[i].equals(appliedTrafficLight))
				groupBox.insert(selectPosition++, makeRadioButton(trafficLights[i]));
		}
	}

	private RadioButton makeRadioButton(String label)
	{
		String buttonLabel = label;
		// Example: a 60-character name shows its first 50 characters plus "...", while the tooltip
		// and user object keep all 60.
		if ( buttonLabel.length() > 50 )
		{
			// Truncate the label if it is greater than 50 characters.
			buttonLabel = buttonLabel.substring(0, 50) + "...";
		}
		
		RadioButton radioButton = new RadioButton(null, buttonLabel);
		radioButton.setTooltip(label);
		radioButton.setUserObject(label);
		return radioButton;
	}

	public void actionOk()
	{
		RadioButton radioButton = dialog.getCheckedRadioButton("trafficLightNames");
		// Reads the user object rather than the label, so a truncated name still reaches the edit
		// dialog in full.
		String appliedGroup = (String) radioButton.getUserObject();
				
		try
		{
			dialog.getDispatcher().showDialog(createEditDialog(appliedGroup));
		}
		catch(Exception e)
		{
			reportErrorToClient(e);
		}
		// Runs after the edit dialog is shown or the error is reported, so the chooser closes
		// either way.
		super.actionOk();
	}
	
	protected Dialog createEditDialog(String appliedGroup) throws Exception
	{
		return new TrafficLightDialog(gridPeer, scopes, appliedGroup, defaultValue);
	}
	
}
