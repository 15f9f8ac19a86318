package com.zalnenex.blox.uimodel.dialog.mergedHeader;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.MergedHeaderInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.BloxUtils;

import java.util.ArrayList;

/**
 * Controller for the Merged Headers dialog.
 *
 */
public class MergedHeadersController extends DialogController {

    /**
     * The data peer backing this dialog.
     */
    protected IDataProducingPeer dataPeer;

    /**
     * The cell that this dialog is being popped up against.
     */
    protected GridBrixCellModel cell;

    /**
     * The integer indicating the axis which the cell represents.
     * The value is 0 if the cell is in the column header; otherwise, the value is 1.
     */
    protected int axis;

    /**
     * The radio buttons that indicate which list item is drillable.
     */
    protected RadioButton[] drillableDimension;

    /**
     * The axis dimension indexes the drillable radio buttons were built from.
     */
    private int[] drillableIndexes = new int[0];

    /**
     * The list box that contains the list of dimensions for the axis.
     */
    protected ListBox dimensionList;

    /**
     * The edit box that contains the merged name.
     */
    protected Edit mergedName;

    /**
     * The locally cached result set of the data peer.
     */
    protected IExtendedResultSet resultSet;

    /**
     * The merged name that has been set or is to be set for
     * the merged headers. It may be a blank string if no name is set.
     */
    protected String newName;

    /**
     * A MergedHeaderInfo object containing the merged header information. If no merged
     * headers exist for the current axis, the MergedHeaderInfo object has no headers information.
     */
    protected MergedHeaderInfo headerInfo;

    /**
     * The index to the drillable dimension
     */
    protected int drillIndex;

    /**
     * The list of the old strings to be replaced.
     */
    protected String[] oldStrings;

    /**
     * The list of the replacement strings.
     */
    protected String[] newStrings;

    /**
     * The Grid in the Replacement tab list the mapping of old strings to new strings.
     */
    protected Grid grid;

    /**
     * Constructor.
     *
     * @param dlg    The dialog this controller has been created for.
     */
    public MergedHeadersController(MergedHeadersDialog dlg, IDataProducingPeer peer, GridBrixCellModel cell) {
        super(dlg);
        this.dataPeer = peer;
        this.cell = cell;
    }

    /**
     * @see DialogController#synchronize()
     */
    public void synchronize() throws Exception {

        resultSet = dataPeer.getRawResultSet();

        // Axis is 0 for a column-header cell and 1 for any other cell.
        if (cell.isColumnHeader()) {
            axis = 0;
        } else {
            axis = 1;
        }

        headerInfo = resultSet.getMergedHeaderInfo();
        newName = headerInfo.getNewName(axis);
        drillIndex = headerInfo.getDrillIndex(axis);
        oldStrings = headerInfo.getOldStrings(axis);
        newStrings = headerInfo.getNewStrings(axis);

        // If the input strings are null, set them to a blank string.
        if (oldStrings == null) {
            oldStrings = new String[1];
            oldStrings[0] = "";
        }
        if (newStrings == null) {
            newStrings = new String[1];
            newStrings[0] = "";
        }

        String[] mergedDimensions = headerInfo.getMergedDimensions(axis);
        if (mergedDimensions == null) {
            mergedDimensions = new String[0];
        }

        // Set the indexes to the merged dimensions.
        int[] indexes = new int[mergedDimensions.length];
        String[] displayNames = headerInfo.getDisplayNames(axis);
        String[] uniqueNames = headerInfo.getUniqueNames(axis);

        // Each merged dimension is matched by display name first and by unique name only if that
        // fails, ignoring case. A name matching neither leaves its index at 0, so the first
        // dimension gets selected in its place.
        for (int i = 0; i < indexes.length; i++) {
            boolean accepted = false;

            for (int j = 0; j < displayNames.length && !accepted; j++) {
                if (mergedDimensions[i].equalsIgnoreCase(displayNames[j])) {
                    indexes[i] = j;
                    accepted = true;
                }
            }

            for (int j = 0; j < uniqueNames.length && !accepted; j++) {
                if (mergedDimensions[i].equalsIgnoreCase(uniqueNames[j])) {
                    indexes[i] = j;
                    accepted = true;
                }
            }
        }

        // Populate the list of available dimensions.
        dimensionList = (ListBox) dialog.searchForComponent(MergedHeadersDialog.AVAILABLE_DIMENSIONS);
        dimensionList.setMultipleSelect(true);
        for (int i = 0; i < displayNames.length; i++) {
            dimensionList.add(displayNames[i]);
        }

        // Set the dimensions to be included in the merged header.
        dimensionList.setSelected(indexes);

        mergedName = (Edit) dialog.searchForComponent(MergedHeadersDialog.MERGED_NAME);
        mergedName.setValue(newName);

        grid = (Grid) dialog.searchForComponent(MergedHeadersDialog.REPLACEMENT_TABLE);
        setDrillableGroup(indexes);

        // Fill in the Replacement Table
        populateReplacementTable();

        // The Replacement tab stays disabled until the headers have a merged name.
        dialog.searchForComponent(MergedHeadersDialog.REPLACEMENT_TAB).setDisabled((newName == null) || newName.equals(""));
    }

    /**
     * Populates replacement table.
     */
    private void populateReplacementTable() throws ModelException {
        int replaceStringSize = oldStrings.length;
        int maxColumns = 2;
        GridRow replaceGridRow[] = new GridRow[replaceStringSize];
        int[] headerWidths = new int[maxColumns];

        // Get the name of the headers and set the widths
        headerWidths[0] = grid.searchForComponent(MergedHeadersDialog.OLD_STRING_HEADER).getWidth();
        headerWidths[1] = grid.searchForComponent(MergedHeadersDialog.NEW_STRING_HEADER).getWidth();

        grid.setCellBordersVisible(false);

        for (int i = 0; i < replaceGridRow.length; i++) {
            GridCell[] replaceGridCells = new GridCell[maxColumns];
            Edit[] replaceEdits = new Edit[maxColumns];

            replaceGridRow[i] = new GridRow();

            for (int j = 0; j < maxColumns; j++) {
                replaceGridCells[j] = new GridCell();
                // Cell names are the column digit followed by the row index, e.g. "01" for column
                // 1 of row 0 and "012" for column 0 of row 12. getSelectedRows relies on this and
                // reads the row from everything after the first character.
                String cellName = "" + j + i;
                replaceGridCells[j].setName(cellName);

                replaceEdits[j] = new Edit(cellName);
                replaceEdits[j].setValue(j == 0 ? oldStrings[i] : newStrings[i]);
                replaceEdits[j].setWidth(headerWidths[j] + 5);

                replaceGridCells[j].add(replaceEdits[j]);
                replaceGridRow[i].add(replaceGridCells[j]);
            }

            grid.addRow(replaceGridRow[i]);
        }
    }

    /**
     * Updates a grid with updated from and to strings.
     * The grid structure doesn't get updated though.
     */
    private void updateGrid() throws ModelException {
        for (int i = 0; i < oldStrings.length; i++) {
            for (int j = 0; j < 2; j++) {
                // Grid row 0 holds the column headers, so string i lives in grid row i + 1. The
                // grid must already have one data row per string; this method only rewrites values
                // and cell names and never adds or removes rows.
                grid.getCell(i + 1, j).setName("" + j + i);
                Edit edit = (Edit) grid.getCell(i + 1, j).get(0);
                edit.setValue(j == 0? oldStrings[i] : newStrings[i]);
                edit.changed();
            }
        }
    }

    /**
     * Sets a drillable radio button group.
     *
     * @param indexes    indexes of items to create radio buttons
     */
    private void setDrillableGroup(int[] indexes) throws Exception {
        GroupBox box = (GroupBox) dialog.searchForComponent(MergedHeadersDialog.DIMENSION_PANEL);
        // The template button is looked up before box.clear(), so it survives the clear as a
        // detached, hidden source for clones.
        RadioButton dimension = (RadioButton) box.findInContainer(MergedHeadersDialog.DIMENSION_ITEM);
        box.clear();

        // Hides the template.
        if (dimension == null) {
            dimension = new RadioButton(MergedHeadersDialog.DIMENSION_ITEM, "");
        }
        else {
            dimension.setParent(null);
            dimension.setVisible(false);
        }

        // Fail-safe code: keep drillIndex within the range of the buttons to be created.
        if( drillIndex < 0 || drillIndex >= indexes.length ) {
        	drillIndex = 0;
        }

        // Create radio buttons
        drillableIndexes = indexes;
        drillableDimension = new RadioButton[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            drillableDimension[i] = (RadioButton) dimension.clone();
            // indexes hold positions into the axis display names, not positions within the
            // selection.
            drillableDimension[i].setTitle(headerInfo.getDisplayNames(axis)[indexes[i]]);
            drillableDimension[i].setVisible(true);
            box.add(drillableDimension[i]);
            drillableDimension[i].setChecked(drillIndex == i);
        }
        if( drillIndex < 0 || drillIndex >= indexes.length ) {
        	drillIndex = 0;
        }
        try {
            dialog.changed();
        } catch (ModelException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a new name to the current headers.
     */
    private void setNewName() {
        // A name is generated only when none is set. It joins the selected display names with
        // spaces, e.g. "Year Product". An explicit name is left unchanged by Merge.
        if ((newName == null) || newName.equals("")) {
            StringBuffer buf = new StringBuffer();
            int[] merged = dimensionList.getAllSelected();
            String[] allDimensions = headerInfo.getDisplayNames(axis);

            for (int i = 0; i < merged.length; i++) {
                if (i > 0) {
                    buf.append(' ');
                }
                buf.append(allDimensions[merged[i]]);
            }

            newName = buf.toString();
            mergedName.setValue(newName);
        }

        dialog.searchForComponent(MergedHeadersDialog.REPLACEMENT_TAB).setDisabled((newName == null) || newName.equals(""));
    }

    /**
     * Swap items at index-1 and index.
     *
     * @param items modifing array
     * @param index target index
     */
    private void moveItemUpAt(String[] items, int index) {
        // Index 0 or an out-of-range index leaves the array unchanged, so moving the top row up
        // does nothing.
        if (index >= items.length) {
            return;
        }
        if (index == 0) {
            return;
        }

        String temp = items[index - 1];
        items[index - 1] = items[index];
        items[index] = temp;
    }

   /**
    * Swap items at index and index+1.
    *
    * @param items modifing array
    * @param index target index
    */
    private void moveItemDownAt(String[] items, int index) {
        // The last index, or any index beyond it, leaves the array unchanged.
        if (index >= items.length - 1) {
            return;
        }
        else {
            String temp = items[index + 1];
            items[index + 1] = items[index];
            items[index] = temp;
        }
    }

    /**
     * Delete an item at the specifed index.
     *
     * @param items modifing array
     * @param index target index
     * @return truncated array
     */
    private String[] deleteItemAt(String[] items, int index) {
        // An out-of-range index returns the same array instance, not a copy.
        if (index >= items.length) {
            return items;
        }

        String[] trunc = new String[items.length - 1];
        int n = 0;
        for (int i = 0; i < items.length; i++) {
            if (i != index) {
                trunc[n++] = items[i];
            }
        }
        return trunc;
    }

    /**
     * Returns indexes of selected rows.
     *
     * @param cells selected cells in a grid
     * @return int array indicating indexes of rows
     */
    private int[] getSelectedRows(GridCell[] cells) {
        ArrayList addedValues = new ArrayList();
        for (int i = 0; i < cells.length; i++) {
            String cellName = cells[i].getName();
            // The first character is the column digit, so the rest is the row index. Both cells of
            // a selected row give the same index, and the duplicate check keeps it only once.
            // Indexes stay in selection order, not sorted.
            Integer curIndex = new Integer(cellName.substring(1));

            boolean added = false;
            for (int j = 0; j < addedValues.size() && !added; j++) {
                if ( addedValues.get(j).equals(curIndex) ) {
                    added = true;
                }
            }

            if (!added) {
                addedValues.add(curIndex);
            }
        }

        int[] rows = new int[addedValues.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((Integer) addedValues.get(i)).intValue();
        }

        return rows;
    }

    /**
     * Returns a copy of a given array with its size incremented by one;
     * the last element is left empty.
     */
    private String[] incrementArray(String[] arr) {
        String[] newArr = new String[arr.length+1];
        for (int i = 0; i < arr.length; i++) {
            newArr[i] = arr[i];
        }

        return newArr;
    }

    /**
     * Adds an empty row in replacement string grid.
     *
     * @throws ModelException
     */
    private void addGridRow() throws Exception {
        int[] headerWidths = new int[2];
        headerWidths[0] = grid.searchForComponent(MergedHeadersDialog.OLD_STRING_HEADER).getWidth();
        headerWidths[1] = grid.searchForComponent(MergedHeadersDialog.NEW_STRING_HEADER).getWidth();

        GridCell[] replaceGridCells = new GridCell[2];
        Edit[] replaceEdits = new Edit[2];
        GridRow replaceGridRow = new GridRow();

        for (int i = 0; i < 2; i++) {
            replaceGridCells[i] = new GridCell();

            // The new row's index equals the current string count. It must be taken before the
            // arrays grow below, so the name matches the position the row will have.
            String cellName = "" + i + oldStrings.length;
            replaceGridCells[i].setName(cellName);

            replaceEdits[i] = new Edit(cellName);
            replaceEdits[i].setWidth(headerWidths[i] + 5);
            replaceGridCells[i].add(replaceEdits[i]);
            replaceGridRow.add(replaceGridCells[i]);
        }
        grid.addRow(replaceGridRow);

        // The arrays grow after the row is added, so the new last entry starts as null.
        // updateReplacementStrings then fills it from the new, empty Edit.
        oldStrings = incrementArray(oldStrings);
        newStrings = incrementArray(newStrings);

        // Reset data entries from the dialog to table.
        updateReplacementStrings();

        grid.changed();
    }

    /**
     * Default event handler for the Merged Headers dialog's "Merge" button.
     */
    public void actionMerge() throws Exception {
        setNewName();
        setDrillableGroup(dimensionList.getAllSelected());
    }

    /**
     * Default event handler for the Merged Headers dialog's "Unmerge" button.
     */
    public void actionUnmerge() throws Exception {
        // Clearing the selection also removes every drillable button and blanks the name.
        // setNewName then finds no selection and keeps the name empty.
        int[] items = new int[0];
        dimensionList.setSelected(items);
        setDrillableGroup(items);
        newName = "";
        mergedName.setValue(newName);
        setNewName(); // Updates the enabled state of the replacement tab.
    }

    /**
     * Action for Perform "Add" which adds one row to Grid.
     */
    public void actionAdd() throws Exception {
        addGridRow();
    }

    /**
     * Default event handler for the Merged Headers dialog's "Move Up" button.
     */
    public void actionMoveUp() throws Exception {
        updateReplacementStrings();
        GridCell[] selectedCells = grid.getSelectedCells();
        int[] selected = getSelectedRows(selectedCells);

        // Swap two values: selected index and the previous index.
        for (int i = 0; i < selected.length; i++) {
            moveItemUpAt(oldStrings, selected[i]);
            moveItemUpAt(newStrings, selected[i]);
        }

        updateGrid();
        grid.clearSelectedCells();
    }

    /**
     * Default event handler for the Merged Headers dialog's "Move Down" button.
     */
    public void actionMoveDown() throws Exception {
        updateReplacementStrings();
        GridCell[] selectedCells = grid.getSelectedCells();
        int[] selected = getSelectedRows(selectedCells);

        // Swap two values: selected index and the next index.
        for (int i = selected.length - 1; i >= 0; i--) {
            moveItemDownAt(oldStrings, selected[i]);
            moveItemDownAt(newStrings, selected[i]);
        }

        updateGrid();
        grid.clearSelectedCells();
    }

    /**
     * Default event handler for the Merged Headers dialog's "Delete" button.
     */
    public void actionDelete() throws Exception {
        updateReplacementStrings();
        GridCell[] selectedCells = grid.getSelectedCells();
        int[] selected = getSelectedRows(selectedCells);

        // Rows are deleted from the highest selected index down, so earlier deletions do not shift
        // the indexes still to be handled. This again assumes ascending selection order. The grid
        // row is selected[i] + 1 because of the header row.
        for (int i = selected.length - 1; i >= 0; i--) {
            oldStrings = deleteItemAt(oldStrings, selected[i]);
            newStrings = deleteItemAt(newStrings, selected[i]);
            if (grid.getRowCount() > (selected[i] + 1) && (selected[i] + 1) >= 0) {
                grid.deleteRow(selected[i] + 1);
            }
        }
        // Keep at least one blank row in the table.
        if (oldStrings.length == 0) {
            addGridRow();
        }

        updateGrid();
        grid.changed();
    }

    /**
     * Applies the merged header settings to the data peer.
     */
    public void actionApply() {
        // Creates a new merged header string which should be added to a MergedHeaders
        // property of a data blox.
        updateReplacementStrings();

        int[] selected = dimensionList.getAllSelected();
        String[] selectedDisplay = new String[selected.length];
        String[] selectedUnique = new String[selected.length];

        String[] dispNames = headerInfo.getDisplayNames(axis);
        String[] uniqueNames = headerInfo.getUniqueNames(axis);

        for (int j = 0; j < selected.length; j++) {
            selectedDisplay[j] = dispNames[selected[j]];
            selectedUnique[j] = uniqueNames[selected[j]];
        }

        String newProperty = getNewHeaderProperty(selectedUnique);
        String property = null;
        String currentMergedHeaders = ((DataPropertySet) ((AbstractPeer) dataPeer).getResolvedProperties()).getMergedHeaders();

        // Case 1: MergedHeaders is empty or null.
        if ((currentMergedHeaders == null) || currentMergedHeaders.equals("")) {
            property = newProperty;
        }
        else {
            // Case 2: MergedHeaders is an expression.
            if (currentMergedHeaders.charAt(0) == '{') {
                // Each header in the expression is tested with findHeader. The first one that
                // names any dimension of this axis is replaced by the new property, or removed if
                // the new property is empty. If none matches, the new property is appended, but
                // only when it is non-empty.
                String[] headers = BloxUtils.parseExpression(currentMergedHeaders, true);
                boolean matched = false;

                for (int i = 0; i < headers.length && !matched; i++) {
                    if (findHeader(headers[i], dispNames, uniqueNames)) {
                        matched = true;
                        StringBuffer buf = new StringBuffer();

                        // Copy items before the matched item.
                        for (int j = 0; j < i; j++) {
                            buf.append(headers[j]);
                            buf.append(", ");
                        }

                        // Copy the modified merged headers
                        if (newProperty.length() == 0) {
                            // Removing the last two characters drops the ", " left after the
                            // copied earlier items when the matched item itself is being deleted.
                            if (buf.length() >= 2) {
                                buf.setLength(buf.length()-2);
                            }
                        }
                        else {
                            buf.append("{");
                            buf.append(newProperty);
                            buf.append("}");
                        }

                        // Copy items after the matched item.
                        for (int j = i+1; j < headers.length; j++) {
                            if (buf.length() > 0) {
                                buf.append(", ");
                            }
                            buf.append(headers[j]);
                        }

                        property = buf.toString();
                    }
                }

                // When nothing matches and the new property is empty, property stays null, and
                // setMergedHeaders receives null.
                if (!matched) {
                    if (newProperty.length() > 0) {
                        StringBuffer buf = new StringBuffer(currentMergedHeaders);
                        buf.append(", {");
                        buf.append(newProperty);
                        buf.append("}");
                        property = buf.toString();
                    }
                }
            }
            // Case 3: MergedHeaders is a single value.
            else {
                // A single value that names a dimension of this axis is replaced outright.
                // Otherwise both are kept, each wrapped in braces, e.g. "{a = X : ...}, {b, c = Y
                // : ...}".
                if (findHeader(currentMergedHeaders, dispNames, uniqueNames)) {
                    property = newProperty;
                }
                else {
                    if (newProperty.length() > 0) {
                        StringBuffer buf = new StringBuffer("{");
                        buf.append(currentMergedHeaders);
                        buf.append("}, {");
                        buf.toString();
                        buf.append(newProperty);
                        buf.append("}");
                        property = buf.toString();
                    }
                }
            }
        }

        try {
            ((DataPeer) dataPeer).setMergedHeaders(property);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates list of the original join values and the new join values.
     *
     */
    private void updateReplacementStrings() {
        for (int i = 0; i < oldStrings.length; i++) {
            Edit edit = (Edit) grid.getCell(i+1, 0).get(0);
            oldStrings[i] = edit.getValue();

            Edit edit1 = (Edit) grid.getCell(i+1, 1).get(0);
            newStrings[i] = edit1.getValue();
        }
    }

    /**
     * Creates a new merged header property.
     *
     * @param selected A string array containing the merged dimension names.
     * @return the string containing a new merged-headers property.
     */
    private String getNewHeaderProperty(String[] selected) {
        if (selected.length == 0) {
            return "";
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < selected.length; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            buf.append(selected[i]);
        }
        // The built property has the form "dims = name : old = new, ... : drillDim". For example,
        // "A, B = AB : x = y : A".
        buf.append(" = ");
        buf.append(mergedName.getValue());
        buf.append(" : ");

        for (int i = 0; i < newStrings.length; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            buf.append(oldStrings[i]);
            buf.append(" = ");
            buf.append(newStrings[i]);
        }
        buf.append(" : ");

        // The checked button's dimension is appended only if it is among selected. If no button
        // is checked, the property ends with " : " and no drill dimension.
        for (int i = 0; i < drillableDimension.length; i++) {
            if (drillableDimension[i].isChecked()) {
                String drillName = headerInfo.getUniqueNames(axis)[drillableIndexes[i]];
                for (int j = 0; j < selected.length; j++) {
                    if (selected[j].equals(drillName)) {
                        buf.append(drillName);
                        break;
                    }
                }
                break;
            }
        }

        return buf.toString();
    }

    /**
     * Finds if a specified header is contained in all dimensions.
     *
     * @param aHeader  A header to find.
     * @param dispNames An array containing all display names for the specified axis.
     * @param uniqueNames An array containing all unique names for the specified axis.
     *
     * @return true if an item exists; otherwise false.
     */
    private boolean findHeader(String aHeader, String[] dispNames, String[] uniqueNames) {
        //1. Cleansing strings.
        String header = aHeader;
        // Only a leading brace is stripped, and only the part before '=' is kept. So "{A, B = Name
        // : ...}" is reduced to the dimension list "A, B". A trailing brace with no '=' would stay
        // attached to the last name. An empty header makes charAt(0) throw.
        if (header.charAt(0) == '{') {
            header = header.substring(1).trim();
        }

        int pos = header.indexOf('=');
        if (pos > 0) {
            header = header.substring(0, pos);
        }

        String[] strings = BloxUtils.stringToArray(header, ",", true);

        //2. Find exact strings
        for (int i = 0; i < strings.length; i++) {
            String str = strings[i];

            for (int j = 0; j < dispNames.length; j++) {
                if (str.equalsIgnoreCase(dispNames[j])) {
                    return true;
                }
            }
            for (int j = 0; j < uniqueNames.length; j++) {
                if (str.equalsIgnoreCase(uniqueNames[j])) {
                    return true;
                }
            }
        }

        return false;
    }

}
