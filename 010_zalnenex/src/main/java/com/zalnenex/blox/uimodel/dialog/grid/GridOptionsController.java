/*
 * Mirrors a grid's display settings into the options dialog and writes them back. synchronize
 * fills check boxes and radio buttons from the peer's resolved properties. actionApply reads the
 * same controls and sets each property on the peer, with model property notifications turned off
 * during the batch and one explicit model update at the end.
 */
package com.zalnenex.blox.uimodel.dialog.grid;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;

public class GridOptionsController extends DialogController {

    private GridPeer peer;

    public GridOptionsController(Dialog d, GridPeer peer) {
        super(d);
        this.peer = peer;
    }

    public void synchronize() throws ModelException {
        GridPropertySet props = (GridPropertySet)peer.getResolvedProperties();

        dialog.getCheckBox("showGridLines").setChecked(props.getGridLinesVisible());
        dialog.getCheckBox("showHeadings").setChecked(props.getHeadingsEnabled());
        dialog.getCheckBox("enableBanding").setChecked(props.getEnableBanding());
        // A direction of 1 means left-to-right; any other value leaves the box unchecked.
        dialog.getCheckBox("displayGridLTR").setChecked(props.getBrixDirection() == 1);
        dialog.getCheckBox("displayNumbersLTR").setChecked(props.getNumericDirection() == 1);

        // Both mode buttons are driven by one boolean, so exactly one of them is set checked.
        dialog.getRadioButton("drillMode").setChecked(!props.getExpandCollapseMode());
        dialog.getRadioButton("expandModel").setChecked(props.getExpandCollapseMode());

        // Row indentation: 0 none, -1 left, 1 right
        dialog.getRadioButton("indentNone").setChecked(props.getRowIndentation() == 0);
        // A value other than 0, -1 or 1 sets all three indentation buttons unchecked.
        dialog.getRadioButton("indentLeft").setChecked(props.getRowIndentation() == -1);
        dialog.getRadioButton("indentRight").setChecked(props.getRowIndentation() == 1);

        // Row generation wins when both row and column flags are set; only one of the three
        // buttons is explicitly checked here.
        if (props.getShowRowDataGeneration()) {
            dialog.getRadioButton("showRowGenerationStyles").setChecked(true);
        }
        else if (props.getShowColumnDataGeneration()) {
            dialog.getRadioButton("showColumnGenerationStyles").setChecked(true);
        }
        else {
            dialog.getRadioButton("showNoGenerationStyles").setChecked(true);
        }

  }

  public void actionApply() {
      try {
          // Notifications stay off for the whole batch of setProperty calls and are restored in
          // finally, just before the single updateModel call.
          peer.enableModelPropertyNotifications(false);

          peer.setProperty("gridLinesVisible", new Boolean(dialog.getCheckBox("showGridLines").isChecked()));
          peer.setProperty("headingsEnabled", new Boolean(dialog.getCheckBox("showHeadings").isChecked()));
          peer.setProperty("bandingEnabled", new Boolean(dialog.getCheckBox("enableBanding").isChecked()));
          // expandCollapseMode is the inverse of the drill-mode button, matching how synchronize
          // derives both buttons from it.
          peer.setProperty("expandCollapseMode", new Boolean(!dialog.getRadioButton("drillMode").isChecked()));
          // Direction: 1 left-to-right, 0 right-to-left
          peer.setProperty("brixDirection", new Integer(dialog.getCheckBox("displayGridLTR").isChecked() ? 1 : 0));
          peer.setProperty("numericDirection", new Integer(dialog.getCheckBox("displayNumbersLTR").isChecked() ? 1 : 0));

          // At most one generation flag is written as true; with neither button checked both are
          // written false.
          if (dialog.getRadioButton("showRowGenerationStyles").isChecked() ) {
              peer.setProperty("showRowDataGeneration", new Boolean(true));
              peer.setProperty("showColumnDataGeneration", new Boolean(false));
          }
          else if (dialog.getRadioButton("showColumnGenerationStyles").isChecked()) {
              peer.setProperty("showRowDataGeneration", new Boolean(false));
              peer.setProperty("showColumnDataGeneration", new Boolean(true));
          }
          else {
              peer.setProperty("showRowDataGeneration", new Boolean(false));
              peer.setProperty("showColumnDataGeneration", new Boolean(false));
          }

          if (dialog.getRadioButton("indentNone").isChecked()) {
              peer.setProperty("rowIndentation", new Integer(0));
          }
          else if (dialog.getRadioButton("indentLeft").isChecked()) {
              peer.setProperty("rowIndentation", new Integer(-1));
          }
          else {
              // Any state other than none or left, including indentRight, writes 1 for right.
              peer.setProperty("rowIndentation", new Integer(1));
          }

      }
      catch (Exception e) {
          // A failure stops the remaining setProperty calls; properties already set keep their new
          // values.
          e.printStackTrace();
      } finally {
          // Runs even after a failure, so notifications are restored and the model is updated with
          // whatever was set.
          peer.enableModelPropertyNotifications(true);
          peer.updateModel();
      }
  }
}
