/*
 * Lets the user sort one grid axis by the member under a header cell. synchronize must run first:
 * it picks the axis and member index from the cell, builds the title and grouping list, and
 * preloads any existing sort. actionOk reads the form back and applies or removes the sort through
 * the data peer.
 */
package com.zalnenex.blox.uimodel.dialog.sort;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IResultSet;

public class SortDialogController extends DialogController {

	public SortDialogController(Dialog dialog, IDataProducingPeer dataPeer, GridBrixCellModel cell, GridPeerResultSet results, boolean expandCollapseMode) {
		super(dialog);
		this.dataPeer = dataPeer;
		this.cell = cell;
		this.results = results;
		this.expandCollapseMode = expandCollapseMode;
	}

	public void synchronize() {

		// axis 0 = columns, 1 = rows; the grouping levels come from the other axis
		int index, dimension, otherAxis;
		// A column header sorts axis 0 by its native column; any other cell sorts axis 1 by its
		// native row.
		if (cell.isColumnHeader()) {
			axis = 0;
			index = cell.getNativeColumn();
			dimension = cell.getNativeRow();
			otherAxis = 1;
		}
		else {
			axis = 1;
			index = cell.getNativeRow();
			dimension = cell.getNativeColumn();
			otherAxis = 0;
		}
		memberIndex = index;
		dimensionIndex = dimension;

		String[] tuple = results.getTuple(axis, index);
		String value = "";
		// Joins the member names with ", ", so a tuple {"East", "Sales"} becomes "East, Sales".
		for (int i = 0; i < tuple.length; i++) {
			if (value.length() > 0) value += ", ";
			value += tuple[i];
		}
		dialog.getStatic("sortBy").setTitle(ZalneNex.getLocalizedString(dataPeer.getLocales(), "MODEL_SORTBY", new Object[] {value}));

		DropDownList groupingLevel = dialog.getDropDownList("groupingLevel");
		groupingLevel.add(ZalneNex.getLocalizedString(dataPeer.getLocales(), "MODEL_DONOTPRESERVEDIMGROUPING"));
		// Entry 0 means no grouping, then one entry per nested dimension of the other axis except
		// the innermost; three nested dimensions give entries 0 to 2.
		for (int i = 0; i < results.getNestedDimensionCount(otherAxis) - 1; i++) {
			groupingLevel.add(results.getDimensionDisplayName(otherAxis, i));
		}

		groupingLevel.setDisabled(groupingLevel.size() <= 1);
		groupingLevel.setSelected(0);

		// set default for "preserve hierarchy"
		preserveHierarchy = expandCollapseMode;

		try {
			IResultSet resultSet = dataPeer.getRawResultSet();
			if (resultSet != null) {
				IDataSort dataSort = resultSet.getDataSort(axis);
				// The direction radio is preset only when the existing sort is on this same
				// member.
				if (dataSort.getTupleIndex() == index) {
					if (dataSort.getAscending()) {
						dialog.getRadioButton("ascending").setChecked(true);
					}
					else {
						dialog.getRadioButton("descending").setChecked(true);
					}
				}
				// The stored nest level is shifted by one, so level -1 selects entry 0 and level 1
				// selects entry 2.
				groupingLevel.setSelected(dataSort.getGroupingNestLevel() + 1);
				hadSort = true;
				// In expand/collapse mode hierarchy stays preserved whatever the stored sort says,
				// and the checkbox is disabled below.
				if (!expandCollapseMode) {
					preserveHierarchy = dataSort.isHierarchyPreserved();
				}
			}
		}
		catch (Exception e) {
		}

		CheckBox preserveHierarchyCheckBox = dialog.getCheckBox("preserveHierarchy");
		preserveHierarchyCheckBox.setChecked(preserveHierarchy);
		preserveHierarchyCheckBox.setDisabled(expandCollapseMode);
	}

	public void actionOk() {
		try {
			if (!dialog.getRadioButton("none").isChecked()) {
				// The grouping argument undoes the shift from synchronize: entry 0 passes -1.
				dataPeer.applyDataSort(axis,
									   memberIndex,
									   dialog.getDropDownList("groupingLevel").getSelected() - 1,
									   dialog.getRadioButton("ascending").isChecked(),
									   dialog.getCheckBox("preserveHierarchy").isChecked(),
									   null);
			}
			else if (hadSort) {
				// Removal is requested only when synchronize read an existing sort.
				dataPeer.removeDataSort(axis, null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog closes through the base class even when applying the sort threw.
		super.actionOk();
	}

	private IDataProducingPeer dataPeer;
	private int axis;
	private int memberIndex;
	private int dimensionIndex;
	private boolean hadSort = false;
	private GridBrixCellModel cell;
	private GridPeerResultSet results;
	private boolean expandCollapseMode;
	private boolean preserveHierarchy;

}
