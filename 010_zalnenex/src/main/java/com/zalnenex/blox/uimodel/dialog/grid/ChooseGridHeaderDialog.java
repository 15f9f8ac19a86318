/*
 * Builds a single-choice dialog listing the header tuples that cross a given grid cell, one radio
 * button per entry, each carrying a cell model that marks it as a column or row header.
 * Column-axis entries come first, then row-axis ones, each in the result set's nested dimension
 * order. The first entry is pre-checked and a ChooseGridHeaderController is attached, which reads
 * the checked button's cell model on OK.
 */
package com.zalnenex.blox.uimodel.dialog.grid;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;

public class ChooseGridHeaderDialog extends Dialog {

    public ChooseGridHeaderDialog(GridBrixController.HeaderCellActionHandler action, boolean isRow, 
                                  GridBrixCellModel cellToSearch, GridPeer peer) throws Exception {
        super();

        loadFromResource("chooseGridHeaderDialog", peer.getLocales());

        GroupBox cellsGroupBox = this.getGroupBox("cell");
        cellsGroupBox.setTitle(action.getDescription());

        GridPeerResultSet resultSet = (GridPeerResultSet) peer.getResultSet();

        // Axis 0 holds the column dimensions
        for ( int i = 0; i < resultSet.getNestedDimensionCount(0); i++
              ) {

            //Skip leaves unless the flag is set
            if ( !isRow && !resultSet.isLeaf(0, cellToSearch.getNativeColumn(), i) || isRow) {

                // With isRow false only non-leaf column levels reach here; with isRow true every
                // level does. The label joins the dimension display name and the tuple name at the
                // cell's native column with a colon, e.g. "Year:2020".
                String nextCellName = resultSet.getDimensionDisplayName(0, i)
                                      + ":" + resultSet.getTupleName(0, cellToSearch.getNativeColumn(), i);

                //Add to the group box
                RadioButton b = new RadioButton(null, nextCellName);
                // Column entries take (i, native column) as their index pair and report as column
                // headers only.
                GridBrixCellModel colCellModel = new GridBrixCellModel(null, i, cellToSearch.getNativeColumn()) {
                    public boolean isRowHeader() {
                         return false;
                    }
                    public boolean isColumnHeader() {
                         return true;
                    }
                };
                b.setUserObject(colCellModel);
                cellsGroupBox.add(b);
            }
        }

        // Axis 1 holds the row dimensions
        for ( int i = 0; i < resultSet.getNestedDimensionCount(1); i++ ) {
            //Skip leaves unless the flag is set
            if ( !isRow && resultSet.isLeaf(1, cellToSearch.getNativeRow(), i)) {
                // Leaf row levels are dropped only when isRow is false; with isRow true every row
                // level is listed.
                continue;
            }

            String nextCellName = resultSet.getDimensionDisplayName(1, i)
                                  + ":" + resultSet.getTupleName(1, cellToSearch.getNativeRow(), i);

            //Add to the group box
            RadioButton b = new RadioButton(null, nextCellName);
            // Row entries reverse the pair to (native row, i) and report as row headers only.
            GridBrixCellModel rowCellModel = new GridBrixCellModel(null, cellToSearch.getNativeRow(), i) {
                public boolean isRowHeader() {
                     return true;
                }
                public boolean isColumnHeader() {
                     return false;
                }
            };
            b.setUserObject(rowCellModel);
            cellsGroupBox.add(b);

        }

        // With no entries there is nothing to pre-check, so construction fails instead of showing
        // an empty group.
        if (cellsGroupBox.size() == 0) {
            throw new ModelException(-13339);
        }

        //Check first one
        RadioButton t = (RadioButton) cellsGroupBox.get(0);
        t.setChecked(true);

        // The controller is attached last, once the group is filled, and receives the peer's data
        // source.
        setController(new ChooseGridHeaderController(this, action, peer.getDataSource()));
    }

    /**
     * Closes the dialog first and only then clears the dispatcher's busy flag, so the flag stays
     * set until the base close has finished.
     */
    public void close() {
       super.close();
       this.getDispatcher().setBusy(false);
    }


}
