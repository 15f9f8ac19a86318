/*
 * Mirrors three toolbar display options into checkboxes and writes back only those the user
 * changed. synchronize copies the peer's resolved tooltip, rollover and text flags into the boxes;
 * actionApply re-reads the resolved values and, per option, sets the peer property by name when
 * its box differs.
 */
package com.zalnenex.blox.uimodel.dialog.toolbar;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.toolbar.ToolbarPropertySet;
import com.zalnenex.internal.toolbar.peer.ToolbarPeer;

public class CustomizeToolbarController extends DialogController {

    public CustomizeToolbarController(Dialog dialog, ToolbarPeer peer) {
        super(dialog);
        this.peer = peer;
    }

    public void synchronize() throws ModelException {
        ToolbarPropertySet propertyValues = (ToolbarPropertySet)peer.getResolvedProperties();
        dialog.getCheckBox("showTooltips").setChecked(propertyValues.getToolTipsVisible());
        dialog.getCheckBox("showRollovers").setChecked(propertyValues.getRolloverEnabled());
        dialog.getCheckBox("showText").setChecked(propertyValues.getTextVisible());
    }

    public void actionApply() {
    	try {
	        ToolbarPropertySet peerValues = (ToolbarPropertySet)peer.getResolvedProperties();
	        setState(peerValues.getToolTipsVisible(), "toolTipsVisible", "showTooltips");
	        setState(peerValues.getRolloverEnabled(), "rolloverEnabled", "showRollovers");
	        setState(peerValues.getTextVisible(), "textVisible", "showText");
    	}
    	catch (Exception e) {
    		// The exception is printed, and options after the failing one are not applied.
    		e.printStackTrace();
    	}
    }

    /**
     * Comparing with the resolved value skips unchanged options; for example, rollover on with its
     * box still checked sends nothing to the peer.
     */
    private void setState(boolean existingValue, String propertyName, String checkBoxId) throws Exception {
        boolean newValue = dialog.getCheckBox(checkBoxId).isChecked();
        if (newValue != existingValue) {
            peer.setProperty(propertyName, new Boolean(newValue));
        }
    }

    private ToolbarPeer peer;
}
