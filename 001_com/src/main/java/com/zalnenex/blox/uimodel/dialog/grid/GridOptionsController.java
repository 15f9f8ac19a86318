/*
 * Keeps the grid options dialog and the grid peer's properties in step. synchronize copies the
 * peer's resolved property set into the dialog's check boxes and radio buttons, and actionApply
 * writes the controls back to the peer as named properties. Both methods share one mapping between
 * controls and properties, so a control added to one must also be added to the other, or its value
 * is lost on the round trip.
 */
package com.zalnenex.blox.uimodel.dialog.grid;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;

public class GridOptionsController extends DialogController {

	private GridPeer peer;
	
	public GridOptionsController(Dialog dialog, GridPeer peer) {
		super(dialog);
		this.peer = peer;
	}

    public void synchronize() throws ModelException {
		GridPropertySet gps = (GridPropertySet) peer.getResolvedProperties();

		dialog.getCheckBox("showGridLines").setChecked(gps.getGridLinesVisible());
		dialog.getCheckBox("showHeadings").setChecked(gps.getHeadingsEnabled());
		dialog.getCheckBox("enableBanding").setChecked(gps.getEnableBanding());
		dialog.getCheckBox("enableAutoSize").setChecked(gps.isAutosize());
    // The direction boxes test only for 1, so any other stored value leaves them unchecked. For
    // example, a stored 2 shows as unchecked, and a later apply writes 0.
    dialog.getCheckBox("displayGridLTR").setChecked(gps.getBrixDirection() == 1);
		dialog.getCheckBox("displayNumbersLTR").setChecked(gps.getNumericDirection() == 1);
		// Both mode buttons come from one flag as opposites, so exactly one of them is checked.
		// actionApply reads only drillMode.
		dialog.getRadioButton("drillMode").setChecked(!gps.getExpandCollapseMode());
		dialog.getRadioButton("expandModel").setChecked(gps.getExpandCollapseMode());
		// Only 0, -1 and 1 select a button. Any other indentation value leaves all three
		// unchecked, and actionApply then falls through to writing 1.
		dialog.getRadioButton("indentNone").setChecked(gps.getRowIndentation() == 0);
		dialog.getRadioButton("indentLeft").setChecked(gps.getRowIndentation() == -1);
		dialog.getRadioButton("indentRight").setChecked(gps.getRowIndentation() == 1);
		// Row generation takes precedence when both flags are set. When neither flag is set, the
		// none button is chosen.
		if (gps.getShowRowDataGeneration()) {
			dialog.getRadioButton("showRowGenerationStyles").setChecked(true);
		} else if (gps.getShowColumnDataGeneration()) {
			dialog.getRadioButton("showColumnGenerationStyles").setChecked(true);
		} else {
			dialog.getRadioButton("showNoGenerationStyles").setChecked(true);
		}
	}

	public void actionApply() {
		try {
			// Notifications stay off for the whole batch of setProperty calls. The finally block
			// turns them back on and calls updateModel once, even when a call throws, so values
			// set before the failure still reach the model.
			peer.enableModelPropertyNotifications(false);
			peer.setProperty("gridLinesVisible", new Boolean(dialog.getCheckBox("showGridLines").isChecked()));
			peer.setProperty("headingsEnabled", new Boolean(dialog.getCheckBox("showHeadings").isChecked()));
			peer.setProperty("bandingEnabled", new Boolean(dialog.getCheckBox("enableBanding").isChecked()));
			peer.setProperty("autosizeEnabled", new Boolean(dialog.getCheckBox("enableAutoSize").isChecked()));
			peer.setProperty("expandCollapseMode", new Boolean(!dialog.getRadioButton("drillMode").isChecked()));
			peer.setProperty("brixDirection", new Integer(dialog.getCheckBox("displayGridLTR").isChecked() ? 1 : 0));
	    peer.setProperty("numericDirection", new Integer(dialog.getCheckBox("displayNumbersLTR").isChecked() ? 1 : 0));
			// Both generation flags are written on every apply, so afterwards at most one of them
			// is true.
			if (dialog.getRadioButton("showRowGenerationStyles").isChecked()) {
				peer.setProperty("showRowDataGeneration", new Boolean(true));
				peer.setProperty("showColumnDataGeneration", new Boolean(false));
			} else if (dialog.getRadioButton("showColumnGenerationStyles").isChecked()) {
				peer.setProperty("showRowDataGeneration", new Boolean(false));
				peer.setProperty("showColumnDataGeneration", new Boolean(true));
			} else {
				peer.setProperty("showRowDataGeneration", new Boolean(false));
				peer.setProperty("showColumnDataGeneration", new Boolean(false));
			}

			if (dialog.getRadioButton("indentNone").isChecked()) {
				peer.setProperty("rowIndentation", new Integer(0));
			} else if (dialog.getRadioButton("indentLeft").isChecked()) {
				peer.setProperty("rowIndentation", new Integer(-1));
			} else {
				peer.setProperty("rowIndentation", new Integer(1));
			}
		} catch (Exception e) {
			// Errors are only printed; the dialog gets no message, and the finally block still
			// runs.
			e.printStackTrace();
		} finally {
			peer.enableModelPropertyNotifications(true);
			peer.updateModel();
		}
	}

}
