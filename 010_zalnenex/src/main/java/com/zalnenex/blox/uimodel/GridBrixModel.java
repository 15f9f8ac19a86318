/*
 * Grid component that displays a result set and translates between its grid rows, columns and
 * cells and the result set's axes, tuples, members and cells. Rows and columns carry native
 * indices from the result set, and lookups search them by those indices, separating header strips
 * from data cells. Selected cells are turned into semicolon-separated chart row and column
 * specifications for multidimensional or relational results. It also holds display and writeback
 * flags and right-click menus, and forwards selection changes to the enclosing BloxModel.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Cell;
import com.zalnenex.blox.data.mdb.Cells;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.data.rdb.ResultColumn;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.UnselectedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridCellList;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;

import java.util.HashMap;

public class GridBrixModel extends Grid implements IUsesPeerBasedController {
    public static Class peerControllerClass = GridBrixController.class;

    public GridBrixModel() {
        // Creates a grid with a null id.
        this(null);
    }

    public GridBrixModel(String id) {
        super(id);
        cellsRightClickMenu = null;
        headerCellRightClickMenu = null;
        // Data starts unavailable and only the protected setter changes it; parent members are
        // shown in bold and unchanged cell values are not written back unless set otherwise.
        dataAvailable = false;
        showParentMembersInBold = true;
        writebackUnchangedCellValues = false;
    }

    public Class getPeerControllerClass() {
        return peerControllerClass;
    }

    public Menu getCellsRightClickMenu() {
        return cellsRightClickMenu;
    }

    public void setCellsRightClickMenu(Menu cellsRightClickMenu) {
        this.cellsRightClickMenu = cellsRightClickMenu;
    }

    public Menu getHeaderCellRightClickMenu() {
        return headerCellRightClickMenu;
    }

    public void setHeaderCellRightClickMenu(Menu headerCellRightClickMenu) {
        this.headerCellRightClickMenu = headerCellRightClickMenu;
    }

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    protected void setDataAvailable(boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public boolean isShowParentMembersInBold() {
        return showParentMembersInBold;
    }

    public void setShowParentMembersInBold(boolean showParentMembersInBold) {
        this.showParentMembersInBold = showParentMembersInBold;
    }

    public boolean isWritebackUnchangedCellValues() {
        return writebackUnchangedCellValues;
    }

    public void setWritebackUnchangedCellValues(boolean writebackUnchangedCellValues) {
        this.writebackUnchangedCellValues = writebackUnchangedCellValues;
    }

    /**
     * Row headers index axis 1 by native row and pick the member by native column; column headers
     * index axis 0 the other way round; corner cells and cells of other classes give null.
     * resultSet must be non-null for every other cell.
     */
    public Object findGridBrixCell(MDBResultSet resultSet, GridCell gridCell) {
        Object target = null;
        if (!(gridCell instanceof GridBrixCellModel))
            return null;
        GridBrixCellModel gbcm = (GridBrixCellModel)gridCell;
        if (gbcm.isRowHeader() && gbcm.isColumnHeader())
            return null;
        if (gbcm.isRowHeader()) {
            Axis axis = resultSet.getAxis(1);
            if (axis == null)
                return null;
            Tuple tuple = axis.getTuple(gbcm.getNativeRow());
            if (tuple == null)
                return null;
            target = tuple.getMember(gbcm.getNativeColumn());
        } else
        if (gbcm.isColumnHeader()) {
            Axis axis = resultSet.getAxis(0);
            if (axis == null)
                return null;
            Tuple tuple = axis.getTuple(gbcm.getNativeColumn());
            if (tuple == null)
                return null;
            target = tuple.getMember(gbcm.getNativeRow());
        } else {
            // Data cells are addressed by how many axes exist: none gives the single cell, one
            // uses the native column, and two or more use native column then native row.
            Cells cells = resultSet.getCells();
            if (cells == null)
                return null;
            if (resultSet.getAxisCount() == 0)
                target = cells.getCell();
            else
            if (resultSet.getAxisCount() == 1)
                target = cells.getCell(gbcm.getNativeColumn());
            else
                target = cells.getCell(gbcm.getNativeColumn(), gbcm.getNativeRow());
        }
        return target;
    }

    public GridBrixCellModel findTupleMember(TupleMember tm) {
        // The tuple's column or row is found first; for axis 0 the member's index picks a header
        // row, for axis 1 a header column, and that header's native number, not its grid position,
        // is passed to getCell on the tuple's list.
        GridCellList gridCellList = findTuple(tm.getTuple());
        if (gridCellList == null)
            return null;
        Axis axis = tm.getTuple().getAxis();
        // j stays -1 only for axes other than 0 and 1, but findTuple already returns null for
        // those, so that value never reaches getCell.
        int j = -1;
        if (axis.getIndex() == 0)
        {
            GridBrixRowModel row = findNativeHeaderRow(tm.getIndex());
            if (row == null)
                return null;
            j = row.getNativeRow();
        } else
        if (axis.getIndex() == 1)
        {
            GridBrixColumnModel column = findNativeHeaderColumn(tm.getIndex());
            if (column == null)
                return null;
            j = column.getNativeColumn();
        }
        return (GridBrixCellModel)gridCellList.getCell(j);
    }

    public GridBrixCellModel findCell(Cell cell) {
        // Coordinate 0 is the native column and coordinate 1 the native row; a one-dimensional
        // cell uses row 0, so coordinates {2} select native column 2, native row 0. The row's cell
        // is taken at the column's grid index.
        int i[] = cell.getCoordinates();
        GridBrixColumnModel column = findNativeColumn(i[0]);
        if (column == null)
            return null;
        GridBrixRowModel row = findNativeRow(i.length > 1 ? i[1] : 0);
        if (row == null)
            return null;
        else
            return (GridBrixCellModel)row.getCell(column.getIndex());
    }

    public GridCellList findTuple(Tuple tuple) {
        // Axis 0 tuples are grid columns and axis 1 tuples are grid rows; any other axis gives
        // null.
        Axis axis = tuple.getAxis();
        int index = tuple.getIndex();
        if (axis.getIndex() == 0)
            return findNativeColumn(index);
        if (axis.getIndex() == 1)
            return findNativeRow(index);
        else
            return null;
    }

    public GridCellList findDimension(AxisDimension axisDimension) {
        // Dimensions run across the other strip: axis 0 dimensions are header rows and axis 1
        // dimensions are header columns.
        Axis axis = axisDimension.getAxis();
        int index = axisDimension.getIndex();
        if (axis.getIndex() == 0)
            return findNativeHeaderRow(index);
        if (axis.getIndex() == 1)
            return findNativeHeaderColumn(index);
        else
            return null;
    }

    // Starts at the expected position past the header rows and wraps around once over all rows.
    private GridBrixRowModel findNativeRow(int nativeRow) {
        // Example: with 2 leading header rows, 10 rows and nativeRow 3, the scan starts at row 5
        // and, if that is not a match, checks rows 6 to 9 and then 0 to 4 before giving up.
        int i;
        int size;
        size = getRowCount();
        for (i = 0; i < size && getRow(i).isHeader(); i++);
        i += nativeRow;
        int count = size;
        do {
            // count bounds the scan to size visits; when there are no rows, remaining is 0 on the
            // first pass, so null is returned before any getRow or modulo by zero.
            int remaining = count--;
            if (remaining <= 0)
                return null;
            GridRow row = getRow(i % size);
            // Header rows are skipped even when their native number matches, so only data rows are
            // found.
            if (row instanceof GridBrixRowModel && !row.isHeader() && ((GridBrixRowModel)row).getNativeRow() == nativeRow)
                return (GridBrixRowModel)row;
            // A start past the end is wrapped before the first getRow call.
            i = (i + 1) % size;
        } while (true);
    }

    // Starts at the expected position past the header columns and wraps around once over all columns.
    private GridBrixColumnModel findNativeColumn(int nativeColumn) {
        int i;
        int size;
        size = getColumnCount();
        for (i = 0; i < size && getColumn(i).isHeader(); i++);
        i += nativeColumn;
        // Same bounded wrap-around as findNativeRow: at most size columns are checked, and an
        // empty grid returns null at once.
        int count = size;
        do {
            int remaining = count--;
            if (remaining <= 0)
                return null;
            GridColumn column = getColumn(i % size);
            if (column instanceof GridBrixColumnModel && !column.isHeader() && ((GridBrixColumnModel)column).getNativeColumn() == nativeColumn)
                return (GridBrixColumnModel)column;
            i = (i + 1) % size;
        } while (true);
    }

    private GridBrixRowModel findNativeHeaderRow(int nativeRow) {
        // Plain top-down scan; the first header row with a matching native number wins, and null
        // means none matches.
        int count = getRowCount();
        for (int row = 0; row < count; row++) {
            GridRow gridRow = getRow(row);
            if (gridRow instanceof GridBrixRowModel && gridRow.isHeader() && ((GridBrixRowModel)gridRow).getNativeRow() == nativeRow)
                return (GridBrixRowModel)gridRow;
        }

        return null;
    }

    private GridBrixColumnModel findNativeHeaderColumn(int nativeColumn) {
        // Same top-down scan as findNativeHeaderRow, over header columns.
        int count = getColumnCount();
        for (int col = 0; col < count; col++) {
            GridColumn col1 = getColumn(col);
            if (col1 instanceof GridBrixColumnModel && col1.isHeader() && ((GridBrixColumnModel)col1).getNativeColumn() == nativeColumn)
                return (GridBrixColumnModel)col1;
        }

        return null;
    }

    public String getChartColumns(DataBlox gridBrixBlox)
            throws ServerBloxException {
        String cols = null;
        // An empty selection counts as all row headers, so it returns null too, as does any result
        // set that is neither multidimensional nor relational.
        GridCell cells[] = getSelectedCells();
        if (isAllRowHeaders(cells))
            return null;
        ResultSet resultSet = gridBrixBlox.getResultSet();
        if (resultSet instanceof MDBResultSet) {
            MDBResultSet mdbResultSet = (MDBResultSet)resultSet;
            Axis axis = mdbResultSet.getAxis(0);
            if (axis == null)
                return null;
            cols = getChartTuplesFromAxis(cells, axis, false);
        } else
        if (resultSet instanceof RDBResultSet)
            cols = getColumnsFromSelection(cells, (RDBResultSet)resultSet);
        return cols;
    }

    public String getChartRows(DataBlox gridBrixBlox)
            throws ServerBloxException {
        String rows = null;
        // Mirror of getChartColumns: a selection of only column headers, including an empty one,
        // gives null, and rows come from axis 1 or from native row numbers.
        GridCell cells[] = getSelectedCells();
        if (isAllColumnHeaders(cells))
            return null;
        ResultSet resultSet = gridBrixBlox.getResultSet();
        if (resultSet instanceof MDBResultSet) {
            MDBResultSet mdbResultSet = (MDBResultSet)gridBrixBlox.getResultSet();
            Axis axis = mdbResultSet.getAxis(1);
            if (axis == null)
                return null;
            rows = getChartTuplesFromAxis(cells, axis, true);
        } else
        if (resultSet instanceof RDBResultSet)
            rows = getRowsFromSelection(cells, (RDBResultSet)resultSet);
        return rows;
    }

    private String getRowsFromSelection(GridCell cells[], RDBResultSet rdbRs) {
        // Every selected cell must be a GridBrixCellModel here, or the cast fails. Rows are
        // deduplicated by their native number as text; keys come out in HashMap order, so cells on
        // rows 4, 4 and 7 give 4;7 or 7;4.
        HashMap columns = new HashMap();
        for (int i = 0; i < cells.length; i++) {
            GridBrixCellModel cell = (GridBrixCellModel)cells[i];
            StringBuffer key = new StringBuffer("");
            key.append(cell.getNativeRow());
            columns.put(key.toString(), key.toString());
        }

        StringBuffer ret = new StringBuffer(500);
        for (Object key : columns.keySet())
            ret.append(ret.length() > 0 ? ";" : "").append((String)key);

        return ret.toString().equals("") ? null : ret.toString();
    }

    private String getColumnsFromSelection(GridCell cells[], RDBResultSet rdbRs) {
        HashMap columns = new HashMap();
        for (int i = 0; i < cells.length; i++) {
            GridBrixCellModel cell = (GridBrixCellModel)cells[i];
            ResultColumn column = rdbRs.getColumn(cell.getNativeColumn());
            // Columns the result set does not return are skipped; the rest are deduplicated by
            // ResultColumn and joined by name with semicolons, null when nothing remains.
            if (column != null)
                columns.put(column, column);
        }

        StringBuffer ret = new StringBuffer(500);
        for (Object key : columns.keySet())
            ret.append(ret.length() > 0 ? ";" : "").append(((ResultColumn)key).getName());

        return ret.toString().equals("") ? null : ret.toString();
    }

    private String getChartTuplesFromAxis(GridCell cells[], Axis axis, boolean byRow) {
        HashMap tuples = new HashMap();
        for (int i = 0; i < cells.length; i++)
            if (cells[i] instanceof GridBrixCellModel) {
                GridBrixCellModel cell = (GridBrixCellModel)cells[i];
                Tuple tuple = axis.getTuple(byRow ? cell.getNativeRow() : cell.getNativeColumn());
                if (tuple != null)
                    tuples.put(tuple, tuple);
            }

        StringBuffer ret = new StringBuffer(500);
        for (Object key : tuples.keySet())
            ret.append(ret.length() > 0 ? ";" : "").append(flattenTuple((Tuple)key));

        return ret.toString().equals("") ? null : ret.toString();
    }

    private String flattenTuple(Tuple tuple) {
        // Example: a tuple with members displayed as East and Q1 becomes "East", "Q1", each quoted
        // and separated by comma and space.
        String r = "";
        for (int i = 0; i < tuple.getMemberCount(); i++)
            r = (new StringBuffer(String.valueOf(r))).append(i <= 0 ? "" : ", ").append("\"").append(tuple.getMember(i).getDisplayName()).append("\"").toString();

        return r;
    }

    private boolean isAllColumnHeaders(GridCell cells[]) {
        // Returns true for an empty array, and false at the first cell that is not a column
        // header.
        int i = 0;
        do {
            if (i >= cells.length)
                break;
            if (!cells[i].isColumnHeader())
                return false;
            i++;
        } while (true);
        return true;
    }

    private boolean isAllRowHeaders(GridCell cells[]) {
        // Same as isAllColumnHeaders, testing row headers.
        int i = 0;
        do {
            if (i >= cells.length)
                break;
            if (!cells[i].isRowHeader())
                return false;
            i++;
        } while (true);
        return true;
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The event goes out only when the top-level container is a BloxModel; any exception from
        // its handler is swallowed, so the selection state set by super stays in place.
        ComponentContainer tlc = getTopLevelContainer();
        if (tlc instanceof BloxModel)
            try {
                if (selected)
                    tlc.handleSelectedEvent(new SelectedEvent(this));
                else
                    tlc.handleUnselectedEvent(new UnselectedEvent(this));
            }
            catch (Exception exception) { }
    }

    private Menu cellsRightClickMenu;
    private Menu headerCellRightClickMenu;
    private boolean dataAvailable;
    private boolean showParentMembersInBold;
    private boolean writebackUnchangedCellValues;
}
