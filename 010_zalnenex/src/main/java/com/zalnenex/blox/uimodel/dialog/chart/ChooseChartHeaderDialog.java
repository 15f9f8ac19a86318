/*
 * Builds a single-choice picker in which each axis source becomes a radio button labelled
 * "dimension display name:member name". Leaf sources are skipped unless includeLeafMembers is set.
 * Each source is stored as its button's user object, which ChooseChartHeaderController reads back
 * on OK.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;

public class ChooseChartHeaderDialog extends Dialog {
	public ChooseChartHeaderDialog(ChartBrixController.ChartDataActionHandler action, boolean includeLeafMembers, ChartAxisSource[] info, ChartPeer peer) 
			throws Exception {
		loadFromResource("chooseGridHeaderDialog", peer.getLocales());
		
		GroupBox cells = getGroupBox("cell");
		cells.setTitle(action.getDescription());
		
		IExtendedResultSet rs = peer.getDataSource().getRawResultSet();
		
		for (int i = 0; i < info.length; i++) {
			ChartAxisSource source = info[i];

			if (includeLeafMembers || !source.isLeaf()) {
				String label = rs.getDimensionInfo(source.getAxis(), source.getDimension()).getDisplayName() + ":" + source.getName();

				RadioButton rb = new RadioButton(null, label);
				rb.setUserObject(source);
				cells.add(rb);
			}			
		}

		// If no source qualifies, for example when all are leaves and includeLeafMembers is false,
		// construction fails instead of showing an empty group. Otherwise the first button is
		// checked, so OK always has a selection.
		if (cells.size() == 0) {
			throw new ModelException(-13339);
		}

		((RadioButton)cells.get(0)).setChecked(true);
		
		setController(new ChooseChartHeaderController(this, action, peer.getDataSource()));
	}
    
    /**
     * Clears the dispatcher's busy state after the dialog closes.
     */
    public void close() {
        super.close();
        getDispatcher().setBusy(false);        
    }
}
