package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.DoubleClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controller for the manage traffic lights dialog.
 */
public class ManageTrafficLightsController extends DialogController {
    protected GridPeer gridPeer;
    private ListBox trafficLights;
    private boolean changed = false;

    public ManageTrafficLightsController(Dialog dialog, GridPeer gridPeer) {
        super(dialog);
        this.gridPeer = gridPeer;
        trafficLights = dialog.getListBox("trafficLights");
        buildTrafficLightList();
    }

    /**
     * Initial build of the list. Build a list of unique traffic light group names
     * to get the actual traffic light names.
     */
    protected void buildTrafficLightList() {
        try {
            trafficLights.clear();
            CellAlert alerts[] = getCellAlerts();
            // Records groups already listed, so a group shared by several alerts appears only
            // once.
            HashMap map = new HashMap();
            for (int i = 0; i < alerts.length; i++) {
                String group = alerts[i].getGroup();
                // Alerts without a group never get an entry of their own in the list.
                if ((group != null) && (map.get(group) == null)) {
                    map.put(group, group);
                    if (!isReverseEvaluation()) {
                        trafficLights.add(group, group);
                    } else {
                        // For reverse evaluation each new group goes to the top, so the list shows
                        // the groups in the opposite order to the alerts.
                        trafficLights.insert(0, group, group);
                    }
                }
            }
            //Select the top of the list.
            if (trafficLights.size() > 0) {
                trafficLights.setSelected(0);
            }
            enableButtons();
            trafficLights.changed();
        } catch (Exception e) {
            reportErrorToClient(e);
        }
    }

    /**
     * Handle selection change notifications.
     * @param event
     *            SelectionChangedEvent
     * @return boolean
     */
    public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
        if (event.getComponent() == trafficLights) {
            enableButtons();
        }
        return false;
    }

    /**
     * Enables the state of the buttons according to the selection of the
     * list box.
     */
    private void enableButtons() throws ModelException {
        //All buttons are disabled when nothing is selected
        boolean disable = trafficLights.size() == 0 || trafficLights.getSelected() == -1;
        // These names must match the button names in the dialog resource, and the name checks
        // below rely on them.
        String foads[] = { "moveup", "movedown", "edit", "delete" };
        for (int i = 0; i < foads.length; i++) {
            Button button = dialog.getButton(foads[i]);
            boolean dis = disable;
            //Move up/down is a special case - also disabled at the ends of the list or with fewer than two entries.
            if ("moveup".equals(button.getName())) {
                // Covers the first entry, a single entry and, when nothing is selected, a
                // selection of -1 combined with the general disable flag.
                if (trafficLights.size() < 2 || trafficLights.getSelected() == 0) {
                    dis = true;
                }
            } else if ("movedown".equals(button.getName())) {
                //Move down
                if (trafficLights.size() < 2 || trafficLights.getSelected() == trafficLights.size() - 1) {
                    dis = true;
                }
            }
            // Only buttons whose state actually changes are marked changed, which avoids needless
            // refreshes.
            if (button.isDisabled() != dis) {
                button.setDisabled(dis);
                button.changed();
            }
        }
    }

    /**
     * Move the selected traffic light up in the order of the list box.
     */
    public void actionMoveup() throws Exception {
        int selected = trafficLights.getSelected();
        // Guards against a call with nothing selected or the top entry selected.
        if (selected > 0) {
            trafficLights.move(selected, selected - 1);
            trafficLights.changed();
            enableButtons();
            changed = true;
        }
    }

    /**
     * Move the selected traffic light down in the order of the list box.
     */
    public void actionMovedown() throws Exception {
        int selected = trafficLights.getSelected();
        // A selection of -1 passes this test, so this action relies on the movedown button being
        // disabled while nothing is selected.
        if (selected < trafficLights.size() - 1) {
            trafficLights.move(selected, selected + 1);
            trafficLights.changed();
            enableButtons();
            changed = true;
        }
    }

    /**
     * Opens the TrafficLightDialog with the selection.
     * Make sure the dialog's notifysink is set to trigger off name change events to update the list box.
     */
    public void actionEdit() throws Exception {
        int selected = trafficLights.getSelected();

        if (selected >= 0) {
            Dialog dlg = createEditDialog((String) trafficLights.getUserObject(selected));
            // Name change and delete notifies from the edit dialog come back to this dialog, where
            // the handlers below update the list.
            dlg.setNotifySink(dialog);
            dialog.getDispatcher().showDialog(dlg);
        }
    }

    /**
     * Remove the traffic light.
     */
    public void actionDelete() throws Exception {
        int selected = trafficLights.getSelected();
        if (selected == -1) return;
        trafficLights.remove(selected);
        trafficLights.changed();
        //Keep the selection at the same position, or the previous entry if the last one was removed.
        if (selected < trafficLights.size()) {
            trafficLights.setSelected(selected);
        } else if (trafficLights.size() > 0) {
            trafficLights.setSelected(selected - 1);
        }
        enableButtons();

        changed = true;
    }

    /**
     * Apply changes.
     */
    public void actionOk() {
        //If any changes, reset the list of traffic lights.
        //Go through the list and create a batch of cellalerts based on its order.
        if (changed) {
            try {
                //Get current list
                ArrayList currentAlerts = new ArrayList();
                // Re-reads the alerts at OK time so that changes made through the edit dialog are
                // included.
                CellAlert cellAlerts[] = getCellAlerts();
                for (int i = 0; i < cellAlerts.length; i++) {
                    currentAlerts.add(cellAlerts[i]);
                }
                ArrayList list = new ArrayList();
                //For reverse evaluation, add all of the alerts which have no group names first
                if (isReverseEvaluation()) {
                    for (int i = 0; i < currentAlerts.size(); i++) {
                        CellAlert cellAlert = (CellAlert) currentAlerts.get(i);
                        if (cellAlert.getGroup() == null || cellAlert.getGroup().length() == 0) {
                            list.add(cellAlert);
                        }
                    }
                }
                //Go through list and add any cell alerts which have the same name as in list
                for (int i = 0; i < trafficLights.size(); i++) {
                    String name = (String) trafficLights.getUserObject(i);
                    for (int j = 0; j < currentAlerts.size(); j++) {
                        CellAlert cellAlert = (CellAlert) currentAlerts.get(j);
                        // Group names match ignoring case. A null group never matches, because
                        // equalsIgnoreCase returns false for null.
                        if (name.equalsIgnoreCase(cellAlert.getGroup())) {
                            //add it 
                            if (!isReverseEvaluation()) {
                                list.add(cellAlert);
                            } else {
                                // Prepending during reverse evaluation flips the order, putting
                                // the bottom list entry first and the ungrouped alerts last.
                                list.add(0, cellAlert);
                            }
                        }
                    }
                }
                //For forward evaluation, add all of the alerts which have no group names last
                if (!isReverseEvaluation()) {
                    for (int i = 0; i < currentAlerts.size(); i++) {
                        CellAlert cellAlert = (CellAlert) currentAlerts.get(i);
                        if (cellAlert.getGroup() == null || cellAlert.getGroup().length() == 0) {
                            list.add(cellAlert);
                        }
                    }
                }
                // Alerts whose group is no longer in the list are left out of the batch, so
                // deleted groups are removed when OK is pressed.
                setCellAlerts(list);
            } catch (Exception e) {
                reportErrorToClient(e);
            }
        }
        super.actionOk();
    }

    /**
     * Handles name change notifies for traffic lights by updating the matching
     * entry of the list box.
     */
    public boolean handleAlertNameChangeNotify(AlertNameChangeNotify notify) throws Exception {
        for (int i = 0; i < trafficLights.size(); i++) {
            // Only the first matching entry is renamed, because group names are unique within the
            // list.
            if (notify.getOldName().equals(trafficLights.getUserObject(i))) {
                trafficLights.setUserObject(i, notify.getNewName());
                trafficLights.setLabel(i, notify.getNewName());
                trafficLights.changed();
                break;
            }
        }
        // Returning true marks the notify as handled.
        return true;
    }

    public boolean handleAlertDeletedNotify(AlertDeletedNotify notify) throws Exception {
        //Remove traffic light from list
        for (int i = 0; i < trafficLights.size(); i++) {
            if (notify.getName().equals(trafficLights.getUserObject(i))) {
                trafficLights.remove(i);
                trafficLights.changed();
                enableButtons();
                break;
            }
        }
        return true;
    }

    /**
     * Process double click events to bring up the edit traffic light dialog
     * @param event
     *            DoubleClickEvent
     * @return boolean
     */
    public boolean handleDoubleClickEvent(DoubleClickEvent event) throws Exception {
        if (event.getComponent() == trafficLights) {
            actionEdit();
        }
        return false;
    }

    protected CellAlert[] getCellAlerts() {
        GridPropertySet gpsResolved = (GridPropertySet) gridPeer.getResolvedProperties();
        CellAlert cellAlerts[] = gpsResolved.getCellAlerts();
        return cellAlerts;
    }

    protected void setCellAlerts(ArrayList cellAlerts) throws Exception {
        gridPeer.setBulkCellAlerts((CellAlert[]) cellAlerts.toArray(new CellAlert[cellAlerts.size()]));
    }

    protected Dialog createEditDialog(String name) throws Exception {
        return new TrafficLightDialog(gridPeer, null, name, null);
    }

    protected boolean isReverseEvaluation() {
        // Subclasses may override this to build and apply the list in reverse order.
        return false;
    }
}
