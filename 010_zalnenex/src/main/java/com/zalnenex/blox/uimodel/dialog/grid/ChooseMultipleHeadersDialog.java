/*
 * Builds a multi-choice dialog of header tuples drawn from every selected grid cell, one check box
 * per distinct label. Each selected cell adds column-axis entries unless it is a row header, and
 * row-axis entries unless it is a column header. Row entries are gathered only when the data peer
 * has a data source and is not relational. Entries are pooled in a map keyed by label, so
 * duplicates across cells collapse and boxes appear sorted by label. The first box is pre-checked,
 * and a ChooseMultipleHeadersController reads the checked boxes' cell models on OK.
 */
package com.zalnenex.blox.uimodel.dialog.grid;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;

import java.util.Iterator;
import java.util.TreeMap;

public class ChooseMultipleHeadersDialog extends Dialog {

    public ChooseMultipleHeadersDialog(GridBrixController.HeaderCellActionHandler action, 
                                       GridBrixCellModel[] cellsSelected, GridPeer peer) throws Exception {
        super();

        loadFromResource("chooseMultipleHeadersDialog", peer.getLocales());

        GroupBox cellsGroupBox = this.getGroupBox("cells");
        cellsGroupBox.setTitle(action.getDescription());

        GridPeerResultSet resultSet = (GridPeerResultSet) peer.getResultSet();
        DataPeer dPeer = (DataPeer) peer.getDataSource();

        // Maps label to cell model; keys are Strings in natural order, so boxes are created
        // alphabetically rather than in selection order.
        TreeMap addedColumns = new TreeMap();

        for ( int k = 0; k < cellsSelected.length; k++
              ) {

            GridBrixCellModel cell = cellsSelected[k];


            // Axis 0 holds the column dimensions
            for ( int i = 0; i < resultSet.getNestedDimensionCount(0); i++ ) {

                //Skip if row header
                if ( cell.isRowHeader() ) {
                    // A row-header cell skips every column level, since this test does not depend
                    // on i.
                    continue;
                }

                String nextCellName = resultSet.getDimensionDisplayName(0, i)
                                      + ":" + resultSet.getTupleName(0, cell.getNativeColumn(), i);

                // The first cell to produce a label keeps it; e.g. two selected cells in the same
                // column yield identical labels, so only one model is stored.
                if (addedColumns.get(nextCellName) == null) {
                    //Add to the group box
                    addedColumns.put(nextCellName, new GridBrixCellModel(null, i, cell.getNativeColumn()) {
                        public boolean isRowHeader() {
                             return false;
                        }

                        public boolean isColumnHeader() {
                             return true;
                        }
                    });
                }

            }

            // When this holds, the row axis is skipped for this cell only and the loop moves on to
            // the next selected cell.
            if (dPeer == null || dPeer.getDataSource() == null || dPeer.isRDB()) {
               continue;
            }

            // Axis 1 holds the row dimensions
            for ( int i = 0; i < resultSet.getNestedDimensionCount(1); i++ ) {
                //Skip if is Column
                if ( cell.isColumnHeader()) {
                    continue;
                }

                String nextCellName = resultSet.getDimensionDisplayName(1, i)
                                      + ":" + resultSet.getTupleName(1, cell.getNativeRow(), i);

                if (addedColumns.get(nextCellName) == null) {
                    //Add to the group box
                    addedColumns.put(nextCellName, new GridBrixCellModel(null, cell.getNativeRow(), i) {
                        public boolean isRowHeader() {
                             return true;
                        }
                        public boolean isColumnHeader() {
                             return false;
                        }
                    });
                }
            }


        }


        // No labels means no box to pre-check, so construction fails.
        if (addedColumns.size() == 0) {
            throw new ModelException(-13339);
        }

        Iterator allColumns = addedColumns.keySet().iterator();
        // At most 25 boxes are added; labels past the first 25 in sorted order are left out.
        while (allColumns.hasNext() && cellsGroupBox.size() < 25) {
            String nextColumn = (String) allColumns.next();
            CheckBox checkBox = new CheckBox(null, nextColumn); 
            checkBox.setUserObject(addedColumns.get(nextColumn));
            cellsGroupBox.add(checkBox);
        }

        //Check first one
        CheckBox t = (CheckBox) cellsGroupBox.get(0);
        t.setChecked(true);

        setController(new ChooseMultipleHeadersController(this, action, peer.getDataSource()));
    }

    public void close() {
       super.close();
       this.getDispatcher().setBusy(false);
    }


}
