/*
 * Adapts the traffic light manager to header attributes. It supplies the peer's header attributes
 * where the base class expects cell alerts, writes edited lists back through
 * setBulkHeaderAttributes, and opens HeaderAttributeDialog to edit a group. The base class drives
 * the list and its actions through these overrides.
 */
package com.zalnenex.blox.uimodel.dialog.headerattributes;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.AlertNameChangeNotify;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsController;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;

import java.util.ArrayList;

/**
 * Header attributes manager dialog controller.
 */
public class ManageHeaderAttributesController extends ManageTrafficLightsController {
   
    public ManageHeaderAttributesController(Dialog dialog, GridPeer gridPeer) {
    	super(dialog, gridPeer);
    }

    /* (non-Javadoc)
     * @see com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsController#getCellAlerts()
     */
    protected CellAlert[] getCellAlerts() {
        GridPropertySet properties =
        	(GridPropertySet) gridPeer.getResolvedProperties();
		// Returning this array as CellAlert[] compiles only because HeaderAttribute is a CellAlert
		// subtype.
		HeaderAttribute[] attributes = properties.getHeaderAttributesArray();
		return attributes;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsController#setCellAlerts(java.util.ArrayList)
     */
    protected void setCellAlerts(ArrayList list) throws Exception {
		// Every element must be a HeaderAttribute; any other element makes the typed toArray throw
		// ArrayStoreException.
		gridPeer.setBulkHeaderAttributes((HeaderAttribute[])list.toArray(new HeaderAttribute[list.size()]));
    }

    /* (non-Javadoc)
     * @see com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsController#createEditDialog(java.lang.String)
     */
    protected Dialog createEditDialog(String headerAttributeName) throws Exception {
        // Null scopes are acceptable because the named group makes the dialog rebuild its scopes
        // from the group's stored attributes.
        Dialog dialog = new HeaderAttributeDialog(gridPeer, null, headerAttributeName);
        return dialog;
    }
    
    /* (non-Javadoc)
     * @see com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsController#isReverseEvaluation()
     */
    protected boolean isReverseEvaluation() {
    	// Always false here.
    	return false;
    }

    public boolean handleAlertNameChangeNotify(AlertNameChangeNotify notify) throws Exception {
        boolean result = super.handleAlertNameChangeNotify(notify);
        if (result) {

        }
        
        // Redraw the tree even if there were no TrafficLights of that group already
        // present on the tree but was added to one of the cells.
        buildTrafficLightList();
        
        // Returns true and rebuilds the list whatever the base handler returned. A group that was
        // not yet in the list still appears after it is added to cells.
        return true;
    }
}
