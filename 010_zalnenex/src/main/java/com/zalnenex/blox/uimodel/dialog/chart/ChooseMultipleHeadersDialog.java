/*
 * Builds a multi-choice picker with one checkbox per distinct "dimension display name:member name"
 * label. Each source is stored as its checkbox's user object, which
 * ChooseMultipleHeadersController collects on OK.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;

import java.util.Iterator;
import java.util.TreeMap;

public class ChooseMultipleHeadersDialog extends Dialog {
	public ChooseMultipleHeadersDialog(ChartBrixController.ChartDataActionHandler action, ChartAxisSource[] info, ChartPeer peer) 
			throws Exception {
		loadFromResource("chooseMultipleHeadersDialog", peer.getLocales());
		
		GroupBox cells = getGroupBox("cells");
		cells.setTitle(action.getDescription());
		
        // Keyed by label, the first source seen for a label is kept, and the checkboxes come out
        // in string sort order. For example, the labels Year:2001, Region:East, Year:2001 give two
        // boxes, Region:East first, and Year:2001 holds the first source.
        TreeMap map = new TreeMap(); // to check for duplicate members   
		IExtendedResultSet rs = peer.getDataSource().getRawResultSet();
		
		for (int i = 0; i < info.length; i++) {
			ChartAxisSource source = info[i];

			String label = rs.getDimensionInfo(source.getAxis(), source.getDimension()).getDisplayName() + ":" + source.getName();

			// ignore duplicated member
			if (map.get(label) == null) {
				map.put(label, source);
			}
		}
		
		// Every source adds a label, so this throws only when info is empty.
		if (map.size() == 0) {
			throw new ModelException(-13339);
		}
		
		Iterator it = map.keySet().iterator();
		// At most 25 checkboxes are created, and further labels are dropped without notice.
		while (it.hasNext() && cells.size() < 25) {
			String label = (String)it.next();
			CheckBox cb = new CheckBox(null, label);
			cb.setUserObject(map.get(label));
			cells.add(cb);
		}

		((CheckBox)cells.get(0)).setChecked(true);
		
		setController(new ChooseMultipleHeadersController(this, action, peer.getDataSource()));
	}
    
    /**
     * Clears the dispatcher's busy state after the dialog closes.
     */
    public void close() {
        super.close();
        getDispatcher().setBusy(false);        
    }
}
