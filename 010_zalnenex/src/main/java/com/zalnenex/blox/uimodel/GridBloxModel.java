/*
 * Grid-only blox model that is created by cloning a shared template and whose grid is a
 * GridBrixModel. Static methods hand out the template, built by GridBloxModelFactory unless one
 * was stored through setGridBloxTemplate, and create per-peer models from it. The find methods map
 * result-set objects such as cells, tuples, members and dimensions to grid cells by forwarding to
 * the grid, returning null while no grid is set.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Cell;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridCellList;
import com.zalnenex.internal.common.peer.AbstractPeer;

import java.util.Locale;

public class GridBloxModel extends BloxModel implements IUsesPeerBasedController {
    /**
     * Public and static, so reassigning it changes the controller class reported by every
     * instance.
     */
    public static Class peerControllerClass = GridBloxController.class;
    private static GridBloxModel gridBloxTemplate = null;

    /**
     * Returns the stored template if one was set; otherwise builds a fresh one on every call
     * without keeping it, so repeated calls before setGridBloxTemplate each pay the full build
     * cost.
     */
    public static synchronized GridBloxModel getGridBloxTemplate(Locale locales[]) throws ModelException {
        if (gridBloxTemplate != null)
            return gridBloxTemplate;
        else
            return GridBloxModelFactory.createTemplate(locales);
    }

    public static void setGridBloxTemplate(GridBloxModel gridBloxTemplate) {
        GridBloxModel.gridBloxTemplate = gridBloxTemplate;
    }

    public static GridBloxModel createModel(AbstractPeer peer)
            throws Exception {
        return GridBloxModelFactory.createModel(peer);
    }

    public Class getPeerControllerClass() {
        return peerControllerClass;
    }

    BloxModel getTemplate(Locale locales[])
            throws ModelException {
        return getBloxTemplate(locales);
    }

    public GridBrixModel getGrid() {
        return super.getGrid();
    }

    public void setGrid(GridBrixModel gridBrixModel)
            throws ModelException {
        super.setGrid(gridBrixModel);
    }

    /**
     * This and the four find methods below need a grid: each returns null when getGrid gives null.
     */
    public Object findGridBrixCell(MDBResultSet resultSet, GridCell gridCell) {
        GridBrixModel gridBrixModel = getGrid();
        if (gridBrixModel != null)
            return gridBrixModel.findGridBrixCell(resultSet, gridCell);
        else
            return null;
    }

    public GridBrixCellModel findTupleMember(TupleMember member) {
        GridBrixModel gridBrixModel = getGrid();
        if (gridBrixModel != null)
            return gridBrixModel.findTupleMember(member);
        else
            return null;
    }

    public GridBrixCellModel findCell(Cell cell) {
        GridBrixModel gridBrixModel = getGrid();
        if (gridBrixModel != null)
            return gridBrixModel.findCell(cell);
        else
            return null;
    }

    public GridCellList findTuple(Tuple tuple) {
        GridBrixModel gridBrixModel = getGrid();
        if (gridBrixModel != null)
            return gridBrixModel.findTuple(tuple);
        else
            return null;
    }

    public GridCellList findDimension(AxisDimension axisDimension) {
        GridBrixModel gridBrixModel = getGrid();
        if (gridBrixModel != null)
            return gridBrixModel.findDimension(axisDimension);
        else
            return null;
    }

    String getBloxHelpCode() {
        return "GridBloxDHTML";
    }

}
