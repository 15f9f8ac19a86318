/*
 * Finds text in a grid. actionFind starts at the cell after the current selection and scans rows
 * or columns, matching each cell against a pattern built from the user's wildcard text. A hit is
 * selected, announced with a selection event and scrolled into view. On a miss, the scan wraps
 * once from cell 0,0 back to the start cell.
 */
package com.zalnenex.blox.uimodel.dialog.find;

import com.zalnenex.blox.uimodel.GridBrixColumnModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;
import com.zalnenex.util.Message;

import java.util.regex.Pattern;

public class FindDialogController extends DialogController {

	private GridBrixModel gridModel = null;
	private GridPeer gridPeer = null;

	private DropDownList searchBy;
	private CheckBox searchHeaders;
	private CheckBox matchCase;
	private RadioButton dataSearchUnformatted;
	private RadioButton dataSearchFormatted;
	private RadioButton dataSearchOff;
	private Edit findString;

	public FindDialogController(FindDialog pui, GridPeer gridPeer, GridBrixModel gridModel) {
		super(pui);
		this.gridModel = gridModel;
		this.gridPeer = gridPeer;

		findString = pui.getEdit("findString");
		searchBy = pui.getDropDownList("searchBy");
		searchHeaders = pui.getCheckBox("searchHeaders");
		matchCase = pui.getCheckBox("matchCase");
		dataSearchUnformatted = pui.getRadioButton("dataSearchUnformatted");
		dataSearchFormatted = pui.getRadioButton("dataSearchFormatted");
		dataSearchOff = pui.getRadioButton("dataSearchOff");
	}

	/**
	 * Any exception is logged as an error message and reported to the client with the same code
	 * that a fruitless search sends.
	 */
	public void actionFind(ModelEvent e) {
		try {
			search(getStartCell(), null);
		} catch (Exception ex) {
			Message message = new Message(Message.ERROR, "FindDialog", ex);
			message.send();
			reportErrorToClient(-13415, null);
		}
	}

	/**
	 * A null endCell scans to the end of the grid, while a non-null endCell stops the wrap-around
	 * pass at the original start.
	 */
	private void search(GridCell startCell, GridCell endCell)
		throws Exception {
		GridCell nextCell = null;
		if (isSearchByRow())
			nextCell = searchByRow(startCell, endCell);
		else
			nextCell = searchByColumn(startCell, endCell);

		if (nextCell != null) {
			gridModel.setSelectedCells(new GridCell[] { nextCell });
			gridModel.getDispatcher().dispatchEvent(
				new SelectedEvent(gridModel));
			gridModel.scrollTo(nextCell);
		} else {
			// nothing found: wrap around once from the first cell up to the start cell
			GridCell defaultEndCell = gridModel.getCell(0, 0);
			// This compares references. When the search already began at the cell returned for
			// 0,0, the whole grid has been covered, so the not-found code is sent instead of
			// recursing again.
			if (startCell == defaultEndCell)
				reportErrorToClient(-13415, null);
			else
				search(defaultEndCell, startCell);
		}
	}

	/**
	 * Scans column by column. Each visible column is scanned downward (header columns are included
	 * only when searchHeaders is checked). Only the first column starts below row 0. Example: with
	 * the end cell at row 3, column 2, column 2 is scanned through row 2 and then the scan stops.
	 */
	private GridCell searchByColumn(GridCell startPos, GridCell endPos)
		throws Exception {

		int startCol = startPos.getColumn().getIndex();
		int startRow = startPos.getRow().getIndex();

		Pattern pattern = getSearchCriteria();
		for (int colIndex = startCol; colIndex < gridModel.getColumnCount(); colIndex++) {
			GridColumn column = gridModel.getColumn(colIndex);
			if (column.isVisible()
				&& (searchHeaders.isChecked() || !column.isHeader())) {
				for (int rowIndex = startRow; rowIndex < gridModel.getRowCount(); rowIndex++) {

					// stop search if end cell defined and reached
					if (endPos != null
						&& rowIndex >= endPos.getRow().getIndex()
						&& colIndex >= endPos.getColumn().getIndex())
						return null;

					GridRow row = gridModel.getRow(rowIndex);
					if (row.isVisible()
						&& matchCell(row, column, pattern))
						return gridModel.getCell(row.getIndex(), column.getIndex());
				}

				// stop search if end cell defined and reached
				if (endPos != null && colIndex >= endPos.getColumn().getIndex())
					return null;
			}

			// This reset runs even for skipped columns, so every column after the first is read
			// from row 0.
			startRow = 0;
		}
		return null;
	}

	/**
	 * Scans row by row, reading each visible row left to right from startCol. Header rows are
	 * included only when searchHeaders is checked. The end-cell check ends the wrap-around pass
	 * once both indexes reach endPos.
	 */
	private GridCell searchByRow(GridCell startPos, GridCell endPos)
		throws Exception {

		int startCol = startPos.getColumn().getIndex();
		int startRow = startPos.getRow().getIndex();

		Pattern pattern = getSearchCriteria();
		for (int rowIndex = startRow; rowIndex < gridModel.getRowCount(); rowIndex++) {
			GridRow row = gridModel.getRow(rowIndex);
			if (row.isVisible()
				&& (searchHeaders.isChecked() || !row.isHeader())) {
				for (int colIndex = startCol; colIndex < gridModel
					.getColumnCount(); colIndex++) {

					// stop search if end cell defined and reached
					if (endPos != null
						&& rowIndex >= endPos.getRow().getIndex()
						&& colIndex >= endPos.getColumn().getIndex())
						return null;

					GridColumn column = gridModel.getColumn(colIndex);
					if (column.isVisible()
						&& matchCell(row, column, pattern))
						return gridModel.getCell(row.getIndex(), column.getIndex());
				}
			}
			startCol = 0;
		}
		return null;
	}

	/**
	 * Any user object other than "row" means column order.
	 */
	private boolean isSearchByRow() {
		int searchByIndex = searchBy.getSelected();
		return "row".equals(searchBy.getUserObject(searchByIndex));
	}

	private GridCell getStartCell() {
		GridCell[] selectedCells = gridModel.getSelectedCells();

		// if nothing selected start at 0,0
		if (selectedCells.length == 0)
			return gridModel.getCell(0, 0);

		int startRow = selectedCells[0].getRow().getIndex();
		int startCol = selectedCells[0].getColumn().getIndex();

		if (isSearchByRow()) {
			// continue search in same row
			// and if at end of row goto to next row
			startCol++;
			// Example: in a 5-column grid with row 2, column 4 selected, the search resumes at row
			// 3, column 0. From the last row, the modulo wraps to row 0.
			if (startCol >= gridModel.getColumnCount()) {
				startCol = 0;
				startRow = (startRow + 1) % gridModel.getRowCount();
			}
		} else {
			// continue search in same col
			// and if at end of col goto to next col
			startRow++;
			if (startRow >= gridModel.getRowCount()) {
				startRow = 0;
				startCol = (startCol + 1) % gridModel.getColumnCount();
			}
		}

		// if nothing at starting cell then start at A1
		GridCell startCell = gridModel.getCell(startRow, startCol);
		// If getCell yields no cell for the computed position, the search starts at 0,0.
		return (startCell != null) ? startCell : gridModel.getCell(0, 0);
	}

	/**
	 * Converts the wildcard text to a regex. For example, a?c*.5 becomes a.c.*\.5. The pattern
	 * ignores case unless matchCase is checked.
	 */
	protected Pattern getSearchCriteria() {
		int flags = matchCase.isChecked() ? 0 : Pattern.CASE_INSENSITIVE;
		StringBuffer sb = new StringBuffer(200);
		String criteria = findString.getValue();

		// allow ? and *
		// ? matches a single char - convert to a pattern-matching . char
		// * matches any number of char - convert to a pattern-matching .*
		// must escaped characters from criteria (eg. . in an number string)
		for (int nStr = 0; nStr < criteria.length(); nStr++) {
			char nChar = criteria.charAt(nStr);
			if (nChar == '?') {
				sb.append(".");
			} else if (nChar == '*') {
				sb.append(".*");
			} else {
				if ("\\.[]()^$+{}|".indexOf(nChar) != -1)
					sb.append("\\");
				sb.append(nChar);
			}
		}

		return Pattern.compile(sb.toString(), flags);
	}

	/**
	 * With data search off, only cells in a header row or header column can match. With
	 * searchHeaders unchecked, only data cells can match.
	 */
	private boolean matchCell(GridRow row, GridColumn column, Pattern pattern)
		throws Exception {

		// skip non-header cells if data search disabled
		if (dataSearchOff.isChecked() && !row.isHeader() && !column.isHeader())
			return false;

		// skip header cell if search header flag is turned off
		if (!searchHeaders.isChecked() && (row.isHeader() || column.isHeader()))
			return false;

		String cellt = null;
		// if unformatted raw
		GridPeerResultSet rs = null;
		if (dataSearchUnformatted.isChecked()) {
			rs = (GridPeerResultSet) gridPeer.getResultSet();
		}

		// Raw result-set values are used only for data cells during an unformatted search whose
		// row and column models supply native indexes. Every other case matches the cell's
		// rendered text.
		if (rs != null && !row.isHeader() && !column.isHeader()
			&& (row instanceof GridBrixRowModel)
			&& (column instanceof GridBrixColumnModel)) {

			int rowIndex = ((GridBrixRowModel) row).getNativeRow();
			int colIndex = ((GridBrixColumnModel) column).getNativeColumn();
			Object rt = rs.getRawValue(rowIndex, colIndex);
			// Numbers keep their raw toString form. Any other raw value is replaced by getValue,
			// whose index array lists the column before the row.
			if (!(rt instanceof Number))
				rt = rs.getValue(new int[] {colIndex, rowIndex});

			if (rt != null)
				cellt = rt.toString();

		} else {
			// if formattted ui rendering
			GridCell cell = gridModel.getCell(row.getIndex(), column
				.getIndex());
			// Missing or hidden cells never match, and neither do cells whose row or column span
			// index is above 1.
			if (cell == null
				|| !cell.isVisible()
				|| cell.getCellRowSpanIndex() > 1
				|| cell.getCellColumnSpanIndex() > 1)
				return false;

			// Cell text is the Static titles and Edit values joined together, with a single space
			// for any other component.
			StringBuffer cellbuf = new StringBuffer(200);
			for (int j = 0; j < cell.size(); j++) {
				Component uicomp = cell.get(j);
				if (uicomp instanceof Static)
					cellbuf.append(uicomp.getTitle());
				else if (uicomp instanceof Edit)
					cellbuf.append(((Edit) uicomp).getValue());
				else
					cellbuf.append(" ");
			}
			cellt = cellbuf.toString();
		}

		if (cellt == null)
			return false;

		// Uses find rather than matches, so "ab" hits a cell reading "cab".
		return pattern.matcher(cellt).find();
	}
}
