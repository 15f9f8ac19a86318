/*
 * Binds the presentation options dialog to a PresentPeer. synchronize copies the peer's resolved
 * chart-first flag and split orientation into two pairs of radio buttons, checking exactly one
 * button in each pair. actionApply writes the checked state back as the chartFirst and
 * splitPaneOrientation properties.
 */
package com.zalnenex.blox.uimodel.dialog.present;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.present.PresentPropertySet;
import com.zalnenex.internal.present.peer.PresentPeer;

public class PresentOptionsController extends DialogController {
	
	private PresentPeer peer;
	
	public PresentOptionsController(Dialog dialog, PresentPeer peer) {
		super(dialog);
		this.peer = peer;
	}
	
	public void synchronize() throws ModelException {
		PresentPropertySet props = (PresentPropertySet) peer.getResolvedProperties();
		dialog.getRadioButton("chartFirst").setChecked(props.isChartFirst());
		dialog.getRadioButton("gridFirst").setChecked(!props.isChartFirst());
		// split orientation 1 is horizontal, 0 is vertical
		dialog.getRadioButton("horizontalAlignment").setChecked(props.getSplitOrientation() == 1);
		dialog.getRadioButton("verticalAlignment").setChecked(props.getSplitOrientation() != 1);	
	}
	
	public void actionApply() {
		try {
			peer.setProperty("chartFirst", new Boolean(dialog.getRadioButton("chartFirst").isChecked()));
			// Vertical checked gives 0 and anything else gives 1, the same encoding synchronize
			// reads. Any failure here is only printed, and if setting chartFirst throws, the
			// orientation is not set.
			peer.setProperty("splitPaneOrientation", new Integer(dialog.getRadioButton("verticalAlignment").isChecked() ? 0 : 1));	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
